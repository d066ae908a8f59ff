/*
 * Drives the cart, checkout and address screens end to end against ShopServer and the app's SQLite
 * tables. It checks what the screens show, which activities they start with which extras, and
 * which rows end up in mcart, address and orderid. Carts are built with addToCart and addresses
 * with addAddress, then read back through query. Tests that leave a cart or checkout screen and
 * come back keep its ActivityController and pause/resume it, so the screen reloads from the
 * database. Checkout tests call noon() first so that the offered delivery slots are predictable.
 */
package com.example.wwjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.base.Headlayout;
import com.example.cart.Mycart4Activity;
import com.example.cart.ShoppingRetActivity;
import com.example.cart.mycartActivity;
import com.example.dialog.ShoppingActivity;
import com.example.manage.NewAddadressActivity;
import com.example.manage.addressListActivity;
import com.example.manage.orderActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppHarness {
	@Test
	public void emptyCartGoesBackToTheMainScreen() {
		CartActivity cart = open(CartActivity.class);
		click(cart, R.id.cartlayout_shopping);
		// With no cart rows, the shopping button leads back to MainActivity.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void cartTotalsTheCheckedRowsAndLeadsToCheckout() {
		addToCart("1", 1);
		addToCart("3", 1);
		mycartActivity cart = open(mycartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		// With both rows checked the fee is 0 and the total covers both books.
		assertEquals("运费：0元", text(cart, R.id.mcartlayout0_fee));
		assertEquals("合计：22.3元", text(cart, R.id.mcarlayout0_totalcost));

		// Unchecking the second row (book 3) leaves only book 1. Its total of 3.5 is book 1's unit
		// price of 2.5 plus the fee of 1 that now appears.
		click(list.getChildAt(1).findViewById(R.id.mcartlist_ischeckbox));
		assertEquals("运费：1元", text(cart, R.id.mcartlayout0_fee));
		assertEquals("合计：3.5元", text(cart, R.id.mcarlayout0_totalcost));

		// Signed out, the account button starts the login screen instead of checkout.
		click(cart, R.id.mycartlayout0_account_button);
		assertEquals(loginActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn();
		click(cart, R.id.mycartlayout0_account_button);
		Intent checkout = nextStarted();
		assertEquals(Mycart4Activity.class.getName(), checkout.getComponent().getClassName());
		// Only checked rows are passed, as parallel lists of ids and quantities. total_cost
		// carries 2.5, book 1's price without the fee.
		assertEquals(Arrays.asList("1"), checkout.getStringArrayListExtra("list_id"));
		assertEquals(Arrays.asList(1), checkout.getIntegerArrayListExtra("list_num"));
		assertEquals(2.5, checkout.getDoubleExtra("total_cost", 0), 0.001);
	}

	@Test
	public void rowsAreEditedOnTheShoppingScreenKeepingTheirChecksAndTheCartClears() {
		addToCart("1", 1);
		addToCart("3", 1);
		// The controller is kept so that pause().resume() can make the cart reload after the
		// shopping screen changes the database.
		ActivityController<mycartActivity> controller = Robolectric.buildActivity(mycartActivity.class).setup();
		mycartActivity cart = controller.get();
		ListView list = (ListView) cart.findViewById(R.id.listView1);
		// Book 3 is unchecked before the edit; the reload below shows that the check state
		// survives.
		click(list.getChildAt(1).findViewById(R.id.mcartlist_ischeckbox));

		click(list.getChildAt(0).findViewById(R.id.mcartlist_edit));
		Intent edit = nextStarted();
		assertEquals("1", edit.getStringExtra("id"));
		// The edit intent carries the row's id and its unit price as jiage.
		assertEquals(2.5, edit.getDoubleExtra("jiage", 0), 0.001);
		ShoppingActivity shopping = open(ShoppingActivity.class, edit);
		click(shopping, R.id.shopping_add);
		click(shopping, R.id.cartlayout_shopping);
		assertTrue(shopping.isFinishing());
		// Confirming the shopping screen writes the new quantity and finishes it.
		assertEquals(2, Headlayout.getNum());
		controller.pause().resume();
		// The reload is asynchronous. Afterwards the edited book 1 is row 1, with quantity 2, and
		// book 3 is row 0, still unchecked. The total is 2 × 2.5 + fee 1 = 6.0.
		waitUntil(() -> text(list.getChildAt(1), R.id.numedit).equals("数量：2"));
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.mcartlist_ischeckbox)).isChecked());
		assertEquals("合计：6.0元", text(cart, R.id.mcarlayout0_totalcost));

		shopping = open(ShoppingActivity.class, edit);
		click(shopping, R.id.shopping_add);
		click(shopping, R.id.shopping_cancel);
		// Cancel discards the extra unit, so booknum stays at 2.
		assertEquals(2, query("select booknum from mcart where bookid=?", "1").getInt(0));

		click(list.getChildAt(0).findViewById(R.id.mcartlist_edit));
		shopping = open(ShoppingActivity.class, nextStarted());
		// Row 0 is now book 3 with quantity 1, so one subtraction takes it to 0. Confirming a zero
		// quantity asks before deleting: the negative button keeps the screen and both rows, and
		// the positive one deletes the row and finishes.
		click(shopping, R.id.shopping_sub);
		click(shopping, R.id.cartlayout_shopping);
		click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(shopping.isFinishing());
		assertEquals(2, query("select count(*) from mcart").getInt(0));
		click(shopping, R.id.cartlayout_shopping);
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(shopping.isFinishing());
		controller.pause().resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, Headlayout.getNum());

		// Clearing empties mcart, sets the header count to 0 and starts the empty-cart screen.
		click(cart, R.id.mcartlayout0_clear_mcart);
		assertEquals(0, query("select count(*) from mcart").getInt(0));
		assertEquals(0, Headlayout.getNum());
		assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void checkoutSendsTheOrderAndEmptiesTheCart() {
		// Signing in first lets the account button go straight to checkout.
		signIn();
		addToCart("1", 2);
		// The only address becomes the default even without ticking the box (see the address form
		// test), so checkout fills it in.
		addAddress("李四", "13900000000", false);
		noon();
		click(open(mycartActivity.class), R.id.mycartlayout0_account_button);
		Mycart4Activity checkout = follow(Mycart4Activity.class);
		assertEquals("李四", text(checkout, R.id.mcart5layout_name));
		assertEquals("男", text(checkout, R.id.mcart5layout_sex));
		assertEquals("13900000000", text(checkout, R.id.mcart5layout_tel));
		assertEquals("湖北汽车工业学院桃一3楼305", text(checkout, R.id.mcart5layout_address));
		// Two of book 1 at 2.5 plus the fee of 1 gives 6.0.
		assertEquals("6.0元", text(checkout, R.id.mcart5layout_totalcost));

		// The payment button only toasts; one payment method is offered.
		click(checkout, R.id.mycart5layout_add_method);
		assertEquals("现阶段只支持货到付款", toast());
		click(checkout, R.id.mycart5layout_add_address);
		Intent pickAddress = nextStarted();
		assertEquals(addressListActivity.class.getName(), pickAddress.getComponent().getClassName());
		// Changing the address opens the address list in picking mode through the ismcart extra.
		assertTrue(pickAddress.getBooleanExtra("ismcart", false));

		// With the local time set to noon by noon(), the first slot after it is preselected;
		// dialog item 1 is the next slot.
		assertEquals("12:30-1:30", text(checkout, R.id.mcart5layout_time));
		pick(checkout, R.id.mycart5layout_add_time, 1);
		assertEquals("14:30-15:30", text(checkout, R.id.mcart5layout_time));
		click(checkout, R.id.mcart5layout_ok);
		ShoppingRetActivity result = follow(ShoppingRetActivity.class);
		assertEquals("6.0元", text(result, R.id.shoppingret_total));
		// The order is sent on a background thread, so the test waits for both the empty cart and
		// the single orderid row.
		waitUntil(() -> query("select count(*) from mcart").getInt(0) == 0
				&& query("select count(*) from orderid").getInt(0) == 1);
		ListView orders = (ListView) open(orderActivity.class).findViewById(R.id.mydorderlist);
		waitUntil(() -> rows(orders) == 1);
		// The order id shown on the result screen matches the first row of the order list.
		assertEquals(text(result, R.id.shoppingret_orderid), text(orders.getChildAt(0), R.id.num_orderlist));
		click(result, R.id.shoppingret_ret);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void checkoutRefusalsLeaveTheButtonWorking() {
		signIn();
		// Nine of book 19 exceeds its stock on the server, so checkout is refused by the server
		// with an error that names the book.
		addToCart("19", 9);
		noon();
		click(open(mycartActivity.class), R.id.mycartlayout0_account_button);
		// The controller lets the checkout screen resume and pick up the address added later.
		ActivityController<Mycart4Activity> controller = Robolectric.buildActivity(Mycart4Activity.class, nextStarted()).setup();
		Mycart4Activity checkout = controller.get();
		// Each refusal is tried twice: the second click proves the button still reacts after the
		// first refusal, and resetting the toasts keeps a stale toast from passing.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			click(checkout, R.id.mcart5layout_ok);
			// With no address yet, checkout refuses with the incomplete-information message.
			assertEquals("亲,信息填写完整了吗？", toast());
		}
		addAddress("李四", "13900000000", false);
		controller.pause().resume();
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			click(checkout, R.id.mcart5layout_ok);
			assertEquals("错误：库存不足：平凡的世界 全三册", toast());
		}
		// The refused order leaves the cart row untouched at 9.
		assertEquals(9, query("select booknum from mcart where bookid=?", "19").getInt(0));
	}

	@Test
	public void addressFormChecksItsFieldsInOrderAndItsPickersFollowEachOther() {
		click(open(addressListActivity.class), R.id.addresslist_add);
		NewAddadressActivity form = follow(NewAddadressActivity.class);
		// Pickers are guarded in order: floor needs a hotel, and room needs a floor.
		click(form, R.id.add_num_select1);
		assertEquals("请选择寝室", toast());
		click(form, R.id.add_num_select);
		assertEquals("请选择楼层", toast());
		click(form, R.id.andress_ok);
		// With nothing picked, the confirm button reports the same message as the floor picker.
		assertEquals("请选择寝室", toast());

		pick(form, R.id.add_hotel_select, 2);
		assertEquals("桃四", text(form, R.id.bankingHotel));
		click(form, R.id.andress_ok);
		assertEquals("请选择寝室号", toast());
		click(form, R.id.add_num_select1);
		// Dialog items are 0-based. For the hotel at index 2 there are 8 floors, and item 3 gives
		// the fifth floor. There are 59 rooms, and item 58, the last, gives 559.
		assertEquals(8, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(3);
		assertEquals("5楼", text(form, R.id.bankingNum1));
		click(form, R.id.add_num_select);
		assertEquals(59, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(58);
		assertEquals("559", text(form, R.id.bankingNum));

		click(form, R.id.andress_ok);
		// The text fields are checked after the pickers: name first, then phone.
		assertEquals("请填写姓名", toast());
		((EditText) form.findViewById(R.id.bankingYourNameEditText)).setText("李四");
		click(form, R.id.andress_ok);
		assertEquals("请填写电话", toast());
		((EditText) form.findViewById(R.id.bankingContactTelEditText)).setText("13900000000");
		click(form, R.id.andress_ok);
		assertTrue(form.isFinishing());
		Cursor row = query("select hotel, num, isdefault from address");
		// The hotel column stores the hotel name with the floor appended. The room goes to its own
		// column, and the only address is saved as default.
		assertEquals("桃四5楼", row.getString(0));
		assertEquals("559", row.getString(1));
		assertEquals(1, row.getInt(2));
	}

	@Test
	public void addressesAreEditedDeletedAndPicked() {
		addAddress("李四", "13900000000", false);
		addAddress("王五", "13700000000", true);
		assertEquals("王五", query("select name from address where isdefault=1").getString(0));
		// Adding a second address with the default box ticked moves the default to it, leaving
		// exactly one default row.
		assertEquals(1, query("select count(*) from address where isdefault=1").getInt(0));

		addressListActivity list = open(addressListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.addresslist_list);
		assertEquals(2, rows.getAdapter().getCount());
		click(rows.getChildAt(0).findViewById(R.id.addressitem_edit));
		NewAddadressActivity form = follow(NewAddadressActivity.class);
		assertEquals("李四", ((EditText) form.findViewById(R.id.bankingYourNameEditText)).getText().toString());
		click(form, R.id.andress_ok);
		// Saving an edit with no change is refused with a no-change toast.
		assertEquals("没有任何修改", toast());

		// Row 1 is the default address; deleting it after confirming leaves no default at all.
		click(rows.getChildAt(1).findViewById(R.id.addressitem_delete));
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(0, query("select count(*) from address where isdefault=1").getInt(0));

		addressListActivity picker = open(addressListActivity.class,
				new Intent(app, addressListActivity.class).putExtra("ismcart", true));
		ListView pickRows = (ListView) picker.findViewById(R.id.addresslist_list);
		// In picking mode the delete button is hidden. Tapping a row finishes the list and makes
		// that address the default.
		assertEquals(View.GONE, pickRows.getChildAt(0).findViewById(R.id.addressitem_delete).getVisibility());
		shadowOf(pickRows).performItemClick(0);
		assertTrue(picker.isFinishing());
		assertEquals("李四", query("select name from address where isdefault=1").getString(0));
	}
}

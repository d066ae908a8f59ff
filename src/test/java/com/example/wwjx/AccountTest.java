package com.example.wwjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.Share.Welcome;
import com.example.base.user;
import com.example.cart.Mycart4Activity;
import com.example.cart.ShoppingRetActivity;
import com.example.cart.mycartActivity;
import com.example.listview.commodityActivity;
import com.example.manage.OrderInfoActivity;
import com.example.manage.addressListActivity;
import com.example.manage.modifyinfoActivity;
import com.example.manage.orderActivity;
import com.example.manage.passwordmodifyActivity;
import com.example.sqlite.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppHarness {

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the toast that answers. */
	static void expect(Activity screen, int button, String toast) {
		ShadowToast.reset();
		click(screen, button);
		waitUntil(() -> toast.equals(toast()));
	}

	@Test
	public void signInChecksItsFieldsKeepsTheUserAndSignsInAgainAtTheNextStart() {
		loginActivity login = open(loginActivity.class);
		expect(login, R.id.loginlayout_login, "请填写用户名");
		type(login, R.id.loginlayout_username, "test");
		expect(login, R.id.loginlayout_login, "请填写密码");
		type(login, R.id.loginlayout_password, "wrong");
		expect(login, R.id.loginlayout_login, "用户名或密码错误");
		assertNull(user.customer);

		EditText password = (EditText) login.findViewById(R.id.loginlayout_password);
		click(login, R.id.loginlayou_isplaintext_password);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, R.id.loginlayou_isplaintext_password);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		type(login, R.id.loginlayout_password, "123456");
		expect(login, R.id.loginlayout_login, "登陆成功");
		assertTrue(login.isFinishing());
		assertEquals("test", user.customer.getname());

		user.customer = null;
		open(Welcome.class);
		waitUntil(() -> user.customer != null && user.customer.getsid() != null);
	}

	@Test
	public void registerChecksItsFieldsInOrderAndShowsTheResult() {
		registerActivity register = open(registerActivity.class);
		expect(register, R.id.reglayout_regok, "请填写用户名");
		type(register, R.id.reglayout_name, "test");
		expect(register, R.id.reglayout_regok, "请填写email");
		type(register, R.id.reglayout_email, "new@shop.example");
		expect(register, R.id.reglayout_regok, "请填写用户名密码");
		type(register, R.id.reglayout_password1, "12345");
		expect(register, R.id.reglayout_regok, "密码位数太低，不安全哦");
		type(register, R.id.reglayout_password1, "123456");
		expect(register, R.id.reglayout_regok, "两次输入密码不匹配");
		type(register, R.id.reglayout_password2, "123456");
		type(register, R.id.reglayout_email, "not-an-email");
		expect(register, R.id.reglayout_regok, "不是有效的email地址，请再次输入");
		assertEquals("", text(register, R.id.reglayout_email));

		type(register, R.id.reglayout_email, "new@shop.example");
		click(register, R.id.reglayout_regok);
		regResultActivity refused = follow(regResultActivity.class);
		assertEquals("用户名已存在", text(refused, R.id.reg_result_view_textview));
		click(refused, R.id.reg_result_again_reg);
		assertTrue(refused.isFinishing());
		assertEquals(registerActivity.class.getName(), nextStarted().getComponent().getClassName());
		refused = open(regResultActivity.class, new Intent(app, regResultActivity.class).putExtra("message", "x"));
		click(refused, R.id.reg_result_giveup);
		assertTrue(refused.isFinishing());

		type(register, R.id.reglayout_name, "new bie");
		click(register, R.id.reglayout_regok);
		regResultActivity done = follow(regResultActivity.class);
		assertTrue(register.isFinishing());
		assertEquals("注册成功", text(done, R.id.reg_result_view_textview));
		click(done, R.id.reg_result_login);
		assertEquals(loginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(user.getInstance().init(app, "new bie", "123456"));
		addAddress("李四", "13900000000", false);
		noon();
		placeOrder();
		waitUntil(() -> query("select count(*) from orderid").getInt(0) == 1);
	}

	@Test
	public void personCenterShowsTheUserAndLinksOnAndSignsOut() {
		signIn();
		PersonCenterActivity center = open(PersonCenterActivity.class);
		assertEquals("用户名：test", text(center, R.id.personcenter_id));
		assertEquals("邮箱：test@shop.example", text(center, R.id.personcenter_email));
		assertEquals("积分：0", text(center, R.id.personcenter_total));
		int[] links = { R.id.personcenter_roder, R.id.personcenter_password, R.id.personcenter_person,
				R.id.personcenter_address, R.id.personcenter_message };
		Class<?>[] screens = { orderActivity.class, passwordmodifyActivity.class, modifyinfoActivity.class,
				addressListActivity.class, MessageActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(center, links[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		click(center, R.id.personcenter_exit);
		assertEquals("注销成功 ", toast());
		assertNull(user.customer);
		assertEquals(0, query("select count(*) from user").getInt(0));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void infoShowsTheUsersFieldsAndSwitchesThemToEditable() {
		signIn();
		modifyinfoActivity info = open(modifyinfoActivity.class);
		assertEquals("test", text(info, R.id.modifyintfo_name));
		assertEquals("test@shop.example", text(info, R.id.modifyinfo_email));
		assertEquals("13800138000", text(info, R.id.modifyinfo_tel));
		assertEquals("张三", text(info, R.id.modifyinfo_realname));
		View tel = info.findViewById(R.id.modifyinfo_tel);
		assertFalse(tel.isFocusable());

		click(info, R.id.modityinfo_edit);
		assertTrue(tel.isFocusableInTouchMode());
		assertEquals(View.VISIBLE, info.findViewById(R.id.modifyinfo_ok).getVisibility());
		click(info, R.id.modifyinfo_ok);
		assertEquals("sorry，本功能暂未完成", toast());
		assertFalse(tel.isFocusable());
		click(info, R.id.modityinfo_edit);
		click(info, R.id.modifyinfo_cancel);
		assertFalse(tel.isFocusable());
		assertEquals(View.VISIBLE, info.findViewById(R.id.modityinfo_edit).getVisibility());
	}

	@Test
	public void passwordChecksItsFieldsAndChangesOnTheServer() {
		signIn();
		passwordmodifyActivity screen = open(passwordmodifyActivity.class);
		expect(screen, R.id.passwordmodify_ok, "请输入原密码");
		type(screen, R.id.passwordmodify_old, "000000");
		expect(screen, R.id.passwordmodify_ok, "请输入新密码");
		type(screen, R.id.passwordmodify_new, "654321");
		expect(screen, R.id.passwordmodify_ok, "请输入确定密码");
		type(screen, R.id.passwordmodify_againnew, "654320");
		expect(screen, R.id.passwordmodify_ok, "两次输入密码不同，请再次输入");
		assertEquals("", text(screen, R.id.passwordmodify_new));
		click(screen, R.id.passwordmodify_isplaintext);
		EditText shown = (EditText) screen.findViewById(R.id.passwordmodify_new);
		assertEquals(InputType.TYPE_CLASS_TEXT, shown.getInputType() & InputType.TYPE_MASK_CLASS);

		type(screen, R.id.passwordmodify_new, "654321");
		type(screen, R.id.passwordmodify_againnew, "654321");
		expect(screen, R.id.passwordmodify_ok, "修改密码失败原密码错误");
		assertFalse(screen.isFinishing());
		type(screen, R.id.passwordmodify_old, "123456");
		expect(screen, R.id.passwordmodify_ok, "修改密码成功");
		assertTrue(screen.isFinishing());
		assertNull(user.getInstance().init(app, "test", "654321"));
	}

	@Test
	public void messagesAreSentAndListedTenAPage() {
		signIn();
		MessageActivity board = open(MessageActivity.class);
		ListView list = (ListView) board.findViewById(R.id.message_listview);
		waitUntil(() -> rows(list) == 2);

		click(board, R.id.message_send);
		assertEquals("请输入内容 为空，请输入", shadowOf(dialog()).getMessage().toString());
		type(board, R.id.message_edit, new String(new char[141]).replace('\0', '字'));
		click(board, R.id.message_send);
		assertEquals("您输入的内容超过140字，请检查 ", shadowOf(dialog()).getMessage().toString());
		for (int i = 1; i <= 10; i++) {
			type(board, R.id.message_edit, "留言" + i);
			click(board, R.id.message_send);
			assertEquals("确认留言吗？", shadowOf(dialog()).getMessage().toString());
			click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
			assertEquals("留言成功", toast());
		}

		board = open(MessageActivity.class);
		ListView all = (ListView) board.findViewById(R.id.message_listview);
		waitUntil(() -> rows(all) == 10);
		all.setSelection(9);
		waitUntil(() -> rows(all) == 12);
	}

	/** Buys one book through the cart and the checkout. */
	void placeOrder() {
		addToCart("1", 1);
		click(open(mycartActivity.class), R.id.mycartlayout0_account_button);
		click(follow(Mycart4Activity.class), R.id.mcart5layout_ok);
		follow(ShoppingRetActivity.class);
		waitUntil(() -> query("select count(*) from mcart").getInt(0) == 0);
	}

	@Test
	public void ordersAreFetchedAtSignInAndAfterABuyAndListedTenAPage() {
		signIn();
		addAddress("李四", "13900000000", false);
		noon();
		for (int i = 0; i < 11; i++) {
			placeOrder();
		}
		waitUntil(() -> query("select count(*) from orderid").getInt(0) == 11);
		new DatabaseHelper(app, "my_db").getReadableDatabase().delete("orderid", null, null);
		loginActivity login = open(loginActivity.class);
		type(login, R.id.loginlayout_username, "test");
		type(login, R.id.loginlayout_password, "123456");
		expect(login, R.id.loginlayout_login, "登陆成功");
		waitUntil(() -> query("select count(*) from orderid").getInt(0) == 11);

		orderActivity orders = open(orderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.mydorderlist);
		waitUntil(() -> rows(list) == 10);
		list.setSelection(9);
		waitUntil(() -> rows(list) == 11);

		shadowOf(list).performItemClick(0);
		Intent detail = nextStarted();
		OrderInfoActivity info = open(OrderInfoActivity.class, detail);
		assertEquals("订单号：" + detail.getStringExtra("id"), text(info, R.id.orderinfodetailid));
		assertEquals("合计：3.5元", text(info, R.id.orderinfodateilprice));
		assertEquals("姓名：李四", text(info, R.id.orderinfodateilname));
		assertEquals("电话：13900000000", text(info, R.id.orderinfodateiltel));
		ListView products = (ListView) info.findViewById(R.id.orderinfodateillist);
		assertEquals(1, products.getAdapter().getCount());
		shadowOf(products).performItemClick(0);
		Intent product = nextStarted();
		assertEquals(commodityActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("bookid"));
		click(info, R.id.orderinfodateilback);
		assertTrue(info.isFinishing());
	}
}

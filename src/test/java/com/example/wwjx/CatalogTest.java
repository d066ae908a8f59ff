/*
 * Exercises the catalog screens against ShopServer: the category drawer, the paged product list,
 * product detail, the image cache and search. The list screen is opened with LIST_URL plus one
 * filter extra through openList. It loads pages on background threads, so tests wait on rows()
 * before checking contents. row() reads the ViewHolder items the list adapter holds, and cartNum
 * reads mcart directly to see what adding from the list or the detail screen stored.
 */
package com.example.wwjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Share.Welcome;
import com.example.base.Headlayout;
import com.example.fenlei.SortActivity;
import com.example.listview.TestListViewActivity;
import com.example.listview.ViewHolder;
import com.example.listview.commodityActivity;
import com.example.listview.notProductActivity;
import com.example.search.searchactivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class CatalogTest extends AppHarness {
	/**
	 * The list screen takes the endpoint to query from its "url" extra.
	 */
	static final String LIST_URL = "http://api.catalog.example/web/Api/listpro.asp";

	/**
	 * The adapter's items are ViewHolder objects carrying bookid, name and currentcost.
	 */
	static ViewHolder row(ListView list, int i) {
		return (ViewHolder) list.getAdapter().getItem(i);
	}


	TestListViewActivity openList(String extra, Object value) {
		Intent intent = new Intent(app, TestListViewActivity.class).putExtra("url", LIST_URL);
		// The value's type picks the putExtra overload. smallid must arrive as an int and keyword
		// or brandname as a String, and any other type would fail the cast.
		if (value instanceof Integer) {
			intent.putExtra(extra, (Integer) value);
		} else {
			intent.putExtra(extra, (String) value);
		}
		return open(TestListViewActivity.class, intent);
	}

	int cartNum(String bookid) {
		Cursor c = query("select booknum from mcart where bookid=?", bookid);
		// -1 means the book has no cart row.
		return c.isAfterLast() ? -1 : c.getInt(0);
	}

	@Test
	public void categoriesFillTheDrawerAndOpenTheList() {
		click(open(HomeActivity.class), R.id.home_select_classify);
		SortActivity sort = follow(SortActivity.class);
		ListView big = (ListView) sort.findViewById(R.id.MainActivityGrid);
		ListView small = (ListView) sort.findViewById(R.id.left_drawer);
		assertEquals(5, big.getAdapter().getCount());

		shadowOf(big).performItemClick(2);
		// Category index 2 only toasts and leaves the subcategory drawer without an adapter.
		assertEquals("即将推出", toast());
		assertNull(small.getAdapter());

		shadowOf(big).performItemClick(0);
		assertEquals(2, small.getAdapter().getCount());
		shadowOf(small).performItemClick(0);
		Intent list = nextStarted();
		assertEquals(TestListViewActivity.class.getName(), list.getComponent().getClassName());
		// The first subcategory of category 0 opens the list with smallid 711 as an int extra.
		assertEquals(711, list.getIntExtra("smallid", 0));
	}

	@Test
	public void productListPagesSortsRefreshesAndAddsToCart() {
		TestListViewActivity screen = openList("smallid", 711);
		ListView list = (ListView) screen.findViewById(R.id.viewBookList);
		// The first page holds 10 rows.
		waitUntil(() -> rows(list) == 10);

		click(screen, R.id.main_price);
		waitUntil(() -> rows(list) == 10);
		// The price button toggles: the first click puts the cheapest book (1.2) first, and the
		// second puts the dearest (19.8) first. Each click reloads the first page.
		assertEquals(1.2, row(list, 0).currentcost, 0.001);
		click(screen, R.id.main_price);
		waitUntil(() -> rows(list) == 10);
		assertEquals(19.8, row(list, 0).currentcost, 0.001);
		click(screen, R.id.main_sale);
		waitUntil(() -> rows(list) == 10);
		// The sales button toggles the same way; after its second click book 7 comes first.
		assertEquals("真彩中性笔 0.5mm 黑色", row(list, 0).name);
		click(screen, R.id.main_sale);
		waitUntil(() -> rows(list) == 10);
		assertEquals(7, row(list, 0).bookid);

		list.setSelection(rows(list) - 1);
		// Scrolling to the last row fetches the next page, which adds 2 rows for 12.
		waitUntil(() -> rows(list) == 12);

		list.setSelection(0);
		TextView footer = (TextView) screen.findViewById(R.id.pulldown_footer_text);
		// The pull-down header reacts only with the list at its top and the footer idle, so the
		// test waits for both.
		waitUntil(() -> list.getFirstVisiblePosition() == 0 && footer.getText().toString().equals("更多"));
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0);
		list.dispatchTouchEvent(down);
		// A 100-pixel drag down (y 50 to 150) arms the refresh; releasing starts it, and the
		// header hides once the reload finishes.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
		TextView header = (TextView) screen.findViewById(R.id.pulldown_header_text);
		assertEquals("松开刷新", header.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 150, 0));
		assertEquals("正在刷新...", header.getText().toString());
		View headerView = screen.findViewById(R.id.pulldown_header_date);
		waitUntil(() -> !((View) headerView.getParent()).isShown());

		click(list.getChildAt(0).findViewById(R.id.list_image));
		assertEquals("成功加入购物车", toast());
		// Tapping a row's image adds one of that book to the cart and updates the badge at once.
		assertEquals(1, Headlayout.getNum());
		assertEquals("1", text(screen, R.id.head_num));
		assertEquals(1, cartNum(String.valueOf(row(list, 0).bookid)));

		shadowOf(list).performItemClick(1);
		Intent detail = nextStarted();
		assertEquals(commodityActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping a row opens the detail screen with the bookid as a String extra.
		assertEquals(String.valueOf(row(list, 1).bookid), detail.getStringExtra("bookid"));
	}

	@Test
	public void queryWithNoMatchOpensTheNoProductScreen() {
		TestListViewActivity screen = openList("keyword", "xyz");
		// A search with no results finishes the list and starts the no-product screen instead.
		assertTrue(screen.isFinishing());
		notProductActivity none = follow(notProductActivity.class);
		assertEquals("没有找到相关商品", text(none, R.id.notproductlayout_tv));
		click(none, R.id.notproductlayout_back);
		assertTrue(none.isFinishing());
	}

	@Test
	public void productDetailSetsTheNumberAndReplacesTheCartRow() {
		Intent intent = new Intent(app, commodityActivity.class).putExtra("bookid", "1");
		commodityActivity detail = open(commodityActivity.class, intent);
		assertEquals("晨光中性笔 0.5mm 黑色", text(detail, R.id.product_name));
		assertEquals("单价：2.5元", text(detail, R.id.product_price));
		assertEquals("商品数量：200", text(detail, R.id.product_ProductNum));
		// The visit count comes from the server, which counts each detail view: 13 here and 14 on
		// reopening.
		assertEquals("游览次数：13", text(detail, R.id.product_visittotimes));
		assertEquals("赠送积分：1", text(detail, R.id.product_score));
		click(detail, R.id.commodity_jia);
		click(detail, R.id.commodity_jia);
		click(detail, R.id.product_putin);
		// Starting from 1, two increments give 3. Putting it in writes 3 and closes the screen.
		assertEquals(3, cartNum("1"));
		assertTrue(detail.isFinishing());

		detail = open(commodityActivity.class, intent);
		assertEquals("游览次数：14", text(detail, R.id.product_visittotimes));
		for (int i = 0; i < 3; i++) {
			click(detail, R.id.commodity_jian);
		}
		// Decrements stop at 0.
		assertEquals("0", text(detail, R.id.commodity_num));
		click(detail, R.id.commodity_jia);
		click(detail, R.id.product_putin);
		// Putting in again replaces the row's quantity with 1 instead of adding to 3, so the cart
		// still has one row.
		assertEquals(1, cartNum("1"));
		assertEquals(1, Headlayout.getNum());

		detail = open(commodityActivity.class, intent);
		click(detail, R.id.commodity_back);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void productWithoutStockIsRefused() {
		commodityActivity detail = open(commodityActivity.class,
				new Intent(app, commodityActivity.class).putExtra("bookid", "11"));
		click(detail, R.id.product_putin);
		// Book 11 has no stock, so the screen stays open and no cart row is written.
		assertEquals("库存不足，请原谅", toast());
		assertFalse(detail.isFinishing());
		assertEquals(-1, cartNum("11"));
	}

	@Test
	public void productImagesLoadIntoTheCacheWhenStorageIsMounted() {
		// Images are cached only when storage reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open(Welcome.class);
		File storage = Environment.getExternalStorageDirectory();
		TestListViewActivity screen = openList("smallid", 711);
		ListView list = (ListView) screen.findViewById(R.id.viewBookList);
		waitUntil(() -> rows(list) == 10);
		// List images are written under wwjx8 and shown as bitmaps. The detail image comes from
		// the shop directory, which ends with exactly one file.
		waitUntil(() -> new File(storage, "wwjx8").list().length > 0
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.tupian)).getDrawable() instanceof BitmapDrawable);

		commodityActivity detail = open(commodityActivity.class,
				new Intent(app, commodityActivity.class).putExtra("bookid", "1"));
		assertTrue(((ImageView) detail.findViewById(R.id.product_iamge)).getDrawable() instanceof BitmapDrawable);
		assertEquals(1, new File(storage, "shop").list().length);
	}

	@Test
	public void searchOpensTheListAndKeepsItsHistory() {
		// The controller is kept so resume can reload the search history.
		ActivityController<searchactivity> controller = Robolectric.buildActivity(searchactivity.class).setup();
		searchactivity search = controller.get();
		GridView history = (GridView) search.findViewById(R.id.history_search_grid);
		click(search, R.id.search_button);
		// An empty search starts nothing, synchronously, so no wait is needed.
		assertNull(shadowOf(app).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_whatText)).setText("中性笔");
		click(search, R.id.search_button);
		assertEquals("中性笔", nextStarted().getStringExtra("keyword"));

		// The brand radio button sends the text as brandname instead of keyword; the brand matches
		// 6 products.
		click(search, R.id.search_brand_radio);
		((EditText) search.findViewById(R.id.search_whatText)).setText("晨光");
		click(search, R.id.search_button);
		Intent brand = nextStarted();
		assertEquals("晨光", brand.getStringExtra("brandname"));
		ListView list = (ListView) open(TestListViewActivity.class, brand).findViewById(R.id.viewBookList);
		waitUntil(() -> rows(list) == 6);

		controller.pause().resume();
		// After resuming, both searches appear in the history. Item 0 reruns the first as a
		// keyword search with no brandname, so each entry keeps its kind.
		assertEquals(2, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		Intent again = nextStarted();
		assertEquals("中性笔", again.getStringExtra("keyword"));
		assertNull(again.getStringExtra("brandname"));

		click(search, R.id.search_clear);
		// Clearing empties the history grid.
		assertEquals(0, history.getAdapter().getCount());
	}
}

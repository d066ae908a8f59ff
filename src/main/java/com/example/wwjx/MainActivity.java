/*
 * Hosts five tabs (home, person center, cart, search, more) inside one screen. Each tab's click
 * handler stores its index in flag, calls showView and gives only its own tab the pressed
 * background. showView replaces the body layout's content with the window decor view of a child
 * activity started through the local activity manager, so the child runs embedded rather than as a
 * separate screen. The back key uses flag to return to the home tab first, and only offers to exit
 * from there.
 */
package com.example.wwjx;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.example.base.user;
import com.example.cart.mycartActivity;
import com.example.more.MoreActivity;
import com.example.search.searchactivity;
import com.example.sqlite.DatabaseHelper;

public class MainActivity extends ActivityGroup {
	/**
	 * Container whose single child is the decor view of the tab activity being shown; showView
	 * empties it before adding a new one.
	 */
	private LinearLayout bodyView;
	private LinearLayout headview;
	private LinearLayout home;
	private LinearLayout personcenter;
	private LinearLayout cart;
	private LinearLayout search;
	private LinearLayout more;
	/**
	 * Index of the selected tab, from 0 for home through 4 for more; it is set before each
	 * showView call and read by onKeyDown.
	 */
	private int flag = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.view_mian);
		initMainView();
		// flag is still 0 here, so the home tab is embedded on launch and its background is the
		// only pressed one.
		showView(flag);// 显示界面内容
		home.setBackgroundResource(R.drawable.frame_button_background);
		personcenter.setBackgroundResource(R.drawable.frame_button_nopressbg);
		cart.setBackgroundResource(R.drawable.frame_button_nopressbg);
		search.setBackgroundResource(R.drawable.frame_button_nopressbg);
		more.setBackgroundResource(R.drawable.frame_button_nopressbg);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag = 0;
				showView(flag);
				home.setBackgroundResource(R.drawable.frame_button_background);
				personcenter
						.setBackgroundResource(R.drawable.frame_button_nopressbg);
				cart.setBackgroundResource(R.drawable.frame_button_nopressbg);
				search.setBackgroundResource(R.drawable.frame_button_nopressbg);
				more.setBackgroundResource(R.drawable.frame_button_nopressbg);
			}

		});

		personcenter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				flag = 1;
				showView(flag);
				home.setBackgroundResource(R.drawable.frame_button_nopressbg);
				personcenter
						.setBackgroundResource(R.drawable.frame_button_background);
				cart.setBackgroundResource(R.drawable.frame_button_nopressbg);
				search.setBackgroundResource(R.drawable.frame_button_nopressbg);
				more.setBackgroundResource(R.drawable.frame_button_nopressbg);
			}
		});

		cart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				flag = 2;
				showView(flag);
				home.setBackgroundResource(R.drawable.frame_button_nopressbg);
				personcenter
						.setBackgroundResource(R.drawable.frame_button_nopressbg);
				cart.setBackgroundResource(R.drawable.frame_button_background);
				search.setBackgroundResource(R.drawable.frame_button_nopressbg);
				more.setBackgroundResource(R.drawable.frame_button_nopressbg);
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				flag = 3;
				showView(flag);
				home.setBackgroundResource(R.drawable.frame_button_nopressbg);
				personcenter
						.setBackgroundResource(R.drawable.frame_button_nopressbg);
				cart.setBackgroundResource(R.drawable.frame_button_nopressbg);
				search.setBackgroundResource(R.drawable.frame_button_background);
				more.setBackgroundResource(R.drawable.frame_button_nopressbg);
			}

		});

		more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				flag = 4;
				showView(flag);
				home.setBackgroundResource(R.drawable.frame_button_nopressbg);
				personcenter
						.setBackgroundResource(R.drawable.frame_button_nopressbg);
				cart.setBackgroundResource(R.drawable.frame_button_nopressbg);
				search.setBackgroundResource(R.drawable.frame_button_nopressbg);
				more.setBackgroundResource(R.drawable.frame_button_background);
			}

		});
	}

	/**
	 * Must run before showView and before any listener is attached, because both dereference these
	 * fields.
	 */
	public void initMainView() {
		bodyView = (LinearLayout) findViewById(R.id.body);
		home = (LinearLayout) findViewById(R.id.home);
		personcenter = (LinearLayout) findViewById(R.id.personcenter);
		cart = (LinearLayout) findViewById(R.id.cart);
		search = (LinearLayout) findViewById(R.id.search);
		more = (LinearLayout) findViewById(R.id.more);
	}

	public void showView(int flag) {
		View v;
		Intent intent;

		switch (flag) {
		case 0:
			bodyView.removeAllViews();
			v = getLocalActivityManager().startActivity("HomeActivity",
					new Intent(MainActivity.this, HomeActivity.class))
					.getDecorView();
			bodyView.addView(v);
			break;
		case 1:
			// When no customer is loaded, the login screen opens as a normal activity and the body
			// keeps its current content. Otherwise the person center is embedded, with
			// FLAG_ACTIVITY_CLEAR_TOP on its intent.
			if (user.customer == null) {
				intent = new Intent(getApplicationContext(), loginActivity.class);
				startActivity(intent);
			} else {
				bodyView.removeAllViews();
				bodyView.addView(getLocalActivityManager()
						.startActivity("PersonCenterActivity",
								new Intent(MainActivity.this, PersonCenterActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView());
			}
			break;
		case 2:
			// Picks the cart view by table content: at least one row in "mcart" embeds
			// mycartActivity, and an empty table embeds CartActivity. The cursor and database are
			// closed in both branches before the child starts.
			DatabaseHelper helper = new DatabaseHelper(this, "my_db");
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.query("mcart", null, null, null, null, null,
					null);
			if (c.moveToFirst()) {
				c.close();
				db.close();
				bodyView.removeAllViews();
				bodyView.addView(getLocalActivityManager()
						.startActivity("mycartActivity",
								new Intent(MainActivity.this, mycartActivity.class))
						.getDecorView());
			} else {
				c.close();
				db.close();
				bodyView.removeAllViews();
				bodyView.addView(getLocalActivityManager()
						.startActivity("CartActivity",
								new Intent(MainActivity.this, CartActivity.class))
						.getDecorView());
			}
			break;
		case 3:
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager()
					.startActivity("searchactivity",
							new Intent(MainActivity.this, searchactivity.class))
					.getDecorView());
			break;
		case 4:
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager()
					.startActivity("MoreActivity",
							new Intent(MainActivity.this, MoreActivity.class))
					.getDecorView());
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On any tab but home, back simulates a click on the home tab, which resets flag to 0 and
		// redraws the body. For example, back from search (3) goes to home, and a second back then
		// shows the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.flag != 0) {
				home.performClick();
			} else {
				AlertDialog isExit = new AlertDialog.Builder(this).create();
				isExit.setTitle("提示");
				isExit.setMessage("确定要退出物吧吗");
				isExit.setButton("确定", listener);
				isExit.setButton2("取消", listener);
				isExit.show();
			}

		}
		// Returns false for every key, including back, so the event is never reported as consumed.
		return false;
	}

	/**
	 * Shared by both dialog buttons, which which tells apart: BUTTON1 is the button set by
	 * setButton ("确定") and BUTTON2 the one set by setButton2.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON1:
				// Confirming exit first brings up the home screen in a new task, then kills this
				// app's own process.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				android.os.Process.killProcess(android.os.Process.myPid());
				MainActivity.this.finish();
				break;
			// Cancel and neutral do nothing here; the dialog closes by itself.
			case AlertDialog.BUTTON2:// "取消第二个按钮" 
				break;
			case AlertDialog.BUTTON3:// "取消中立按钮"
				break;
			}
		}
	};
}

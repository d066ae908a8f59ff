/*
 * Covers the tabbed MainActivity, an ActivityGroup whose LocalActivityManager holds the shown tab,
 * along with the shared header, the More screen and the screens that nothing else opens. shown()
 * reads which activity the group currently shows, and background() reads which drawable resource a
 * tab button was given. The selected tab has frame_button_background and the others have
 * frame_button_nopressbg. Cart and sign-in state set during a test change which screen a tab or
 * header button leads to.
 */
package com.example.wwjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.Share.Welcome;
import com.example.cart.mycartActivity;
import com.example.manage.personalinformation;
import com.example.more.ContactActivity;
import com.example.more.MoreActivity;
import com.example.more.VerSionActivity;
import com.example.more.aboutActivity;
import com.example.more.joinActivity;
import com.example.net.NetErrorActivity;
import com.example.search.searchactivity;

import org.junit.Test;

public class MainTest extends AppHarness {

	static int background(Activity main, int tab) {
		// The shadow reports the resource id the background drawable was inflated from, which can
		// be compared with R.drawable constants.
		return shadowOf(main.findViewById(tab).getBackground()).getCreatedFromResId();
	}

	static Activity shown(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void tabsShowTheirScreensAndBackReturnsHome() {
		MainActivity main = open(MainActivity.class);
		assertTrue(shown(main) instanceof HomeActivity);
		assertEquals(R.drawable.frame_button_background, background(main, R.id.home));
		assertEquals(R.drawable.frame_button_nopressbg, background(main, R.id.more));

		click(main, R.id.personcenter);
		// Signed out, the person-center tab starts the login screen instead of switching tabs.
		assertEquals(loginActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn();
		click(main, R.id.personcenter);
		assertTrue(shown(main) instanceof PersonCenterActivity);
		assertNotNull(tab(main).findViewById(R.id.personcenter_id));
		assertEquals(R.drawable.frame_button_background, background(main, R.id.personcenter));
		assertEquals(R.drawable.frame_button_nopressbg, background(main, R.id.home));

		click(main, R.id.cart);
		assertTrue(shown(main) instanceof CartActivity);
		addToCart("1", 1);
		click(main, R.id.cart);
		// The cart tab shows CartActivity while the cart is empty and mycartActivity once a row
		// exists.
		assertTrue(shown(main) instanceof mycartActivity);
		click(main, R.id.search);
		assertTrue(shown(main) instanceof searchactivity);
		click(main, R.id.more);
		assertTrue(shown(main) instanceof MoreActivity);
		assertEquals(R.drawable.frame_button_background, background(main, R.id.more));

		// Back from another tab returns to Home. Back on Home shows the exit dialog, and its
		// negative button closes the dialog while MainActivity stays open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shown(main) instanceof HomeActivity);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = dialog();
		assertEquals("确定要退出物吧吗", shadowOf(exit).getMessage().toString());
		assertEquals("确定", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void headerOpensHomeAndTheCartAndCountsTheBooks() {
		aboutActivity screen = open(aboutActivity.class);
		// With the count at 0 the badge is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.head_num).getVisibility());
		click(screen, R.id.head_home);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(screen, R.id.head_cart);
		// The header's cart button starts CartActivity for an empty cart and mycartActivity once
		// rows exist. The badge shows 2 after two books are added.
		assertEquals(CartActivity.class.getName(), nextStarted().getComponent().getClassName());

		addToCart("1", 1);
		addToCart("3", 1);
		screen = open(aboutActivity.class);
		assertEquals("2", text(screen, R.id.head_num));
		click(screen, R.id.head_cart);
		assertEquals(mycartActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void moreShowsItsTextsAndTheVersionOnceStored() {
		MoreActivity more = open(MoreActivity.class);
		click(more, R.id.more_join);
		// Until a version row is stored, the join button only toasts.
		assertEquals("暂无版本信息", toast());
		click(more, R.id.more_about);
		assertTrue(text(follow(aboutActivity.class), R.id.more_about_textview).contains("关于云谷优选"));
		click(more, R.id.more_lianxi);
		assertTrue(text(follow(ContactActivity.class), R.id.more_lianxi_textview).contains("service@shop.example"));

		open(Welcome.class);
		// Opening Welcome fetches the version info from the server and stores it in the ver table
		// on a background thread.
		waitUntil(() -> query("select count(*) from ver").getInt(0) == 1);
		click(more, R.id.more_join);
		VerSionActivity version = follow(VerSionActivity.class);
		assertEquals("1.0", text(version, R.id.versionlayout_curr));
		assertEquals("1.1", text(version, R.id.versionlayout_now));
		assertEquals("2013-05-20", text(version, R.id.versionlayout_time));
		assertTrue(text(version, R.id.versionlayout_content).startsWith("1.1 版更新"));
		click(version, R.id.versionlayout_do);
		Intent download = nextStarted();
		// The download button hands the package URL to ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://shop.example/download/wwjx.apk", download.getDataString());
	}

	@Test
	public void screensNothingOpensAreRegisteredAndShowTheirText() {
		for (Class<?> screen : new Class<?>[] { joinActivity.class, NetErrorActivity.class, personalinformation.class }) {
			// resolveActivity returns non-null only for activities the manifest registers.
			assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, screen), 0));
		}
		assertTrue(text(open(joinActivity.class), R.id.more_join_textview).contains("service@shop.example"));
		ViewGroup content = (ViewGroup) open(personalinformation.class).findViewById(android.R.id.content);
		// personalinformation shows a single plain TextView as its content.
		assertEquals("personal information", ((TextView) content.getChildAt(0)).getText().toString());
		NetErrorActivity error = open(NetErrorActivity.class);
		assertEquals("网络错误", text(error, R.id.head_text));
		click(error, R.id.neterror_cancel);
		assertTrue(error.isFinishing());
	}
}

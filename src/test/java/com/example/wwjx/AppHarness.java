/*
 * Base class for the Robolectric UI tests. Before each test it makes sure a ShopServer is
 * listening on port 80: the server is started once, and its data is reset for later tests. It also
 * clears the signed-in customer and the header's cart count. After each test it restores the
 * default time zone that noon() may have changed. Its helpers open activities, click views and
 * drain the main looper, pick items from list dialogs, read the app's SQLite database and poll
 * with waitUntil for work done on background threads. nextStarted and follow take started intents
 * off a queue in order, so an intent left unread is returned by the next call.
 */
package com.example.wwjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.base.user;
import com.example.listview.commodityActivity;
import com.example.manage.NewAddadressActivity;
import com.example.sqlite.DatabaseHelper;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopServer;

/**
 * Runs the app's screens under Robolectric against the shop server stand-in, on fresh data for
 * every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/**
	 * Static so one server lives for the whole JVM and is shared by every subclass; later tests
	 * only reset its data instead of binding port 80 again.
	 */
	private static ShopServer server;
	protected Application app;
	/**
	 * Read when JUnit builds the test instance, before the test body runs, so restoreZone puts
	 * back whatever zone was in force before noon() changed it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void freshShop() throws Exception {
		if (server == null) {
			server = ShopServer.start(80);
		} else {
			server.reset();
		}
		app = RuntimeEnvironment.getApplication();
		// Sign-in and the header badge count live in static fields, so they are cleared here to
		// keep one test's login or cart count from reaching the next.
		user.customer = null;
		Headlayout.SetNum(0);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Sets the clock's zone so that it is noon here now: every delivery slot after it is open. */
	protected static void noon() {
		long day = 24 * 60;
		// The current UTC minute of the day is subtracted from 720 (noon) and wrapped into
		// 0..1439, then shifted into -719..720 so the offset stays a valid zone. Example: at 09:00
		// UTC the minute is 540, and 720-540 gives 180, so GMT+03:00. At 20:00 UTC, 720-1200 wraps
		// to 960, which becomes -480, so GMT-08:00.
		long minutes = Math.floorMod(day / 2 - System.currentTimeMillis() / 60000 % day, day);
		minutes = minutes > day / 2 ? minutes - day : minutes;
		// The hours carry the sign and two digits; the minutes are written without sign. For
		// example, -450 gives GMT-07:30.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:%02d", minutes / 60, Math.abs(minutes % 60))));
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected Cursor query(String sql, String... args) {
		// Opens the app's "my_db" through its own helper and moves to the first row, so callers
		// can read column 0 at once; when nothing matches the cursor sits after the last row,
		// which cartNum in CatalogTest checks.
		Cursor c = new DatabaseHelper(app, "my_db").getReadableDatabase().rawQuery(sql, args);
		c.moveToFirst();
		return c;
	}

	protected void addToCart(String bookid, int num) {
		commodityActivity detail = open(commodityActivity.class,
				new Intent(app, commodityActivity.class).putExtra("bookid", bookid));
		// Starts at 1 because the detail screen's quantity starts at 1 (CatalogTest sees two
		// increments give 3), so num-1 presses reach num.
		for (int i = 1; i < num; i++) {
			click(detail, R.id.commodity_jia);
		}
		click(detail, R.id.product_putin);
	}

	protected static void pick(Activity form, int picker, int item) {
		click(form, picker);
		// The picker click shows a list dialog, and the item is chosen in the latest dialog shown.
		shadowOf(dialog()).clickOnItem(item);
	}

	protected void addAddress(String name, String tel, boolean isDefault) {
		NewAddadressActivity form = open(NewAddadressActivity.class);
		// Hotel, floor and room are picked in that order because the floor and room pickers refuse
		// to open until the one before has a value.
		pick(form, R.id.add_hotel_select, 0);
		pick(form, R.id.add_num_select1, 2);
		pick(form, R.id.add_num_select, 4);
		((EditText) form.findViewById(R.id.bankingYourNameEditText)).setText(name);
		((EditText) form.findViewById(R.id.bankingContactTelEditText)).setText(tel);
		if (isDefault) {
			click(form, R.id.addaddress_is_def);
		}
		click(form, R.id.andress_ok);
		// The form finishes only after a successful save, so this confirms the address was
		// accepted.
		assertTrue(form.isFinishing());
	}

	/** Lets background threads and the main looper run until done holds. */
	protected static void waitUntil(BooleanSupplier done) {
		// Gives up after 20 seconds of wall time. Each round sleeps 50 ms so background threads
		// progress, then advances the paused main looper by 50 ms so posted and delayed messages
		// run before the check repeats.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	protected Intent nextStarted() {
		// The one-element array lets the lambda keep the intent it took; getNextStartedActivity
		// removes the intent from the queue, so it could not be read a second time.
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The screen that the app started last, opened as Android would. */
	protected <T extends Activity> T follow(Class<T> screen) {
		Intent intent = nextStarted();
		// Fails when the app started a different screen from the one the test expects, before
		// trying to build it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, as the system
		// would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app, screen));
	}

	/** The view of the tab that an ActivityGroup shows in its body. */
	protected static View tab(Activity group) {
		// The tab's view is child 0 of the body container.
		return ((android.view.ViewGroup) group.findViewById(R.id.body)).getChildAt(0);
	}

	/** The rows of a list, less its footer. */
	protected static int rows(ListView list) {
		// The list's load-more footer is counted by the adapter the ListView wraps around its own,
		// so it is subtracted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	protected static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		// Idling the main looper after the click runs whatever the click posted, such as a toast,
		// a dialog or a started activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// This can still be a toast from an earlier click, which is why loops that expect the same
		// message call ShadowToast.reset first.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Signs in the stand-in's seeded user through the app's own login call. */
	protected void signIn() {
		// The assertion expects init to return null when the login succeeds.
		assertNull(user.getInstance().init(app, "test", "123456"));
	}
}

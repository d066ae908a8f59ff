package com.example.wwjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.base.Headlayout;
import com.example.base.user;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
	private static ShopServer server;
	protected Application app;

	@Before
	public void freshShop() throws Exception {
		if (server == null) {
			server = ShopServer.start(80);
		} else {
			server.reset();
		}
		app = RuntimeEnvironment.getApplication();
		user.customer = null;
		Headlayout.SetNum(0);
	}

	/** Lets background threads and the main looper run until done holds. */
	protected static void waitUntil(BooleanSupplier done) {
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
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The screen that the app started last, opened as Android would. */
	protected <T extends Activity> T follow(Class<T> screen) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app, screen));
	}

	/** The view of the tab that an ActivityGroup shows in its body. */
	protected static View tab(Activity group) {
		return ((android.view.ViewGroup) group.findViewById(R.id.body)).getChildAt(0);
	}

	protected static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Signs in the stand-in's seeded user through the app's own login call. */
	protected void signIn() {
		assertNull(user.getInstance().init(app, "test", "123456"));
	}
}

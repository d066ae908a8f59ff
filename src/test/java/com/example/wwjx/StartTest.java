/*
 * Robolectric tests of the launch flow. On a first start, Welcome is expected to lead to
 * GuideActivity, whose last of four pages has a start button that finishes the guide before
 * MainActivity follows. A second start goes straight to MainActivity with HomeActivity as its
 * current tab. Another test starts with no active network and checks the toast text.
 */
package com.example.wwjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.example.Share.GuideActivity;
import com.example.Share.Welcome;

import org.junit.Test;

public class StartTest extends AppHarness {

	@Test
	public void launcherShowsGuideOnFirstUseAndMainWithHomeTabAfterwards() {
		open(Welcome.class);
		GuideActivity guide = follow(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		click(guide, R.id.startBtn);
		assertTrue(guide.isFinishing());
		follow(MainActivity.class);

		open(Welcome.class);
		MainActivity main = follow(MainActivity.class);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		assertNotNull(tab(main).findViewById(R.id.home_select_classify));
	}

	@Test
	public void startWithoutNetworkSaysSoAndGoesOn() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting null network info makes the app see no connection before Welcome starts.
		shadowOf(manager).setActiveNetworkInfo(null);
		open(Welcome.class);
		follow(GuideActivity.class);
		assertEquals("亲，您联网了吗？？？", toast());
	}
}

/*
 * Starts the app from the package's launch intent and follows the screens it opens: the guide on a
 * first run, and the ad screen when a login is saved, once with the portal up and once with it
 * stopped. Host.launch creates an activity from an intent and Host.nextStarted waits for the next
 * intent the app starts; screen reads its class name. Each test writes the "isFirst" preference
 * and the saved phone and password before launching, since they decide the route. Tests that stop
 * the portal restart it on the same port in a finally block.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.util.SharedPerferencesUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The start, from the launcher activity to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
	}

	private static Intent launcher() {
		// The launch intent comes from the package manager, the same intent the home screen would
		// send.
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideAndItsLastPageEntersMain() throws Exception {
		Host.launch(launcher());
		Intent guide = Host.nextStarted(5000);
		assertEquals(LoandingActivity.class.getName(), screen(guide));

		Activity loanding = Host.launch(guide);
		ViewPager pager = (ViewPager) loanding.findViewById(R.id.loanding_viewpager);
		// Jumps to the last page without smooth scrolling; the 100 ms idle lets the pager lay out
		// its page views.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		Host.idleUntil(Host.never(), 100);
		View start = null;
		// The pager holds several page views at once, and only the last page's start button is
		// visible; if none is visible start stays null and the click fails the test.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.loanding_page_start);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
		assertEquals(MainActivity.class.getName(), screen(Host.nextStarted(5000)));
		assertTrue(loanding.isFinishing());
		// 第二次打开不再显示引导页
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).getBoolean("isFirst", true));
	}

	@Test
	public void savedLoginLogsInFetchesConfigAndTheAdLeadsToMain() throws Exception {
		final ObnorioApplication app = (ObnorioApplication) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the skipped guide is in place before the launch reads
		// it.
		app.getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", false).commit();
		SharedPerferencesUtil.SetConfig(app, "config_username", "filepath_username", "", "13800138000");
		SharedPerferencesUtil.SetConfig(app, "config_password", "filepath_password", "", "abc12345");

		Host.launch(launcher());
		// Up to 15 s because the splash logs in and fetches the config before starting the ad.
		Intent ad = Host.nextStarted(15000);
		assertEquals(PermanentActivity.class.getName(), screen(ad));
		assertTrue(app.isLogin());
		assertEquals("13800138000", ObnorioApplication.username);
		assertNotNull(ObnorioApplication.configInfo.getGuideConfig());
		// Waits up to 5 s for the portal to record exactly one device for the login.
		assertTrue(Host.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PortalServer.devices().size() == 1;
			}
		}, 5000));

		Activity permanent = Host.launch(ad);
		final TextView countdown = (TextView) permanent.findViewById(R.id.countdown);
		assertTrue(Host.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A text ending in the seconds character shows the ad's countdown is running.
				return countdown.getText().toString().endsWith("秒");
			}
		}, 3000));
		permanent.findViewById(R.id.perlayout).performClick();
		Intent main = Host.nextStarted(3000);
		assertEquals(MainActivity.class.getName(), screen(main));
		// The ad's link is handed to the main screen in the "adUrl" extra.
		assertEquals("/goPage?page=2&id=103", main.getStringExtra("adUrl"));
	}

	/** Offline at the start with a saved login: the splash goes on to the ad and, once finished, logs in no more. */
	@Test
	public void offlineSavedLoginGoesOnToTheAdAndStopsTrying() throws Exception {
		ObnorioApplication app = (ObnorioApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("isFirst", 0).edit().putBoolean("isFirst", false).commit();
		SharedPerferencesUtil.SetConfig(app, "config_username", "filepath_username", "", "13800138000");
		SharedPerferencesUtil.SetConfig(app, "config_password", "filepath_password", "", "abc12345");

		int port = MainScreens.stopPortal();
		try {
			Host.launch(launcher());
			assertEquals(PermanentActivity.class.getName(), screen(Host.nextStarted(15000)));
			// Keeps the app offline for another 500 ms after the ad screen starts.
			Host.idleUntil(Host.never(), 500);
		} finally {
			PortalServer.start(port);
		}
		// Idles 1.5 s with the portal back up; still logged out means the finished splash made no
		// further login attempt.
		Host.idleUntil(Host.never(), 1500);
		assertFalse(app.isLogin());
	}
}

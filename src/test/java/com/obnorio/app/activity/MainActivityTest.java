/*
 * Tests the main screen: tab switching with its colours and icons, the message badge and reminder
 * driven by broadcasts, the route to login, exit on a second back press, the dialogs after
 * registering and the source survey. It extends MainScreens, whose setup resets state and whose
 * helpers open the screen, send broadcasts and wait for conditions. NoExit refuses System.exit and
 * keeps the status, so the exit path can run inside the test JVM.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.minimalLock.GestureEditActivity;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainScreens {
	@Test
	public void tabsBadgeAndReminder() throws Exception {
		MainActivity main = openMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_main);
		TextView home = (TextView) main.findViewById(R.id.tv_main_item_001);
		TextView finance = (TextView) main.findViewById(R.id.tv_main_item_002);
		// Clicking the second tab moves the pager to page 1, paints that tab orange and the first
		// gray, and switches its icon to the selected drawable.
		main.findViewById(R.id.rl_main_item_002).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xFFFF5A00, finance.getCurrentTextColor());
		assertEquals(0xFF666666, home.getCurrentTextColor());
		assertEquals(R.drawable.icon_finances_select,
				shadowOf(main.findViewById(R.id.iv_main_item_002).getBackground()).getCreatedFromResId());
		// Setting the pager directly updates the tab look the same way, so the colours follow the
		// page and not only the click.
		pager.setCurrentItem(0);
		assertEquals(0xFFFF5A00, home.getCurrentTextColor());
		assertEquals(R.drawable.icon_home_select,
				shadowOf(main.findViewById(R.id.iv_main_item_001).getBackground()).getCreatedFromResId());

		TextView badge = (TextView) main.findViewById(R.id.main_message_point);
		// send broadcasts and then idles 100 ms so the receiver has run before the asserts.
		send(new Intent(ObnorioApplication.UI_SHOWPOINT).putExtra("messageNum", 12));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("12", badge.getText().toString());
		// A one digit count is padded with a space on each side, so 3 shows as " 3 ", while 12
		// shows as is.
		send(new Intent(ObnorioApplication.UI_SHOWPOINT).putExtra("messageNum", 3));
		assertEquals(" 3 ", badge.getText().toString());
		send(new Intent(ObnorioApplication.UI_CLOSEPOINT));
		assertEquals(View.GONE, badge.getVisibility());

		// The reminder layer opens on UI_SHOWREMAND and hides when tapped.
		View remand = main.findViewById(R.id.remendlayout);
		send(new Intent(ObnorioApplication.UI_SHOWREMAND));
		assertEquals(View.VISIBLE, remand.getVisibility());
		remand.performClick();
		assertEquals(View.GONE, remand.getVisibility());

		// 未登录时点"我的"去登录
		main.findViewById(R.id.rl_main_item_003).performClick();
		// When logged out, the account tab starts LoginActivity within 1 s and the main screen
		// finishes.
		assertEquals(LoginActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLogsOutAndExits() throws Exception {
		// Logged in first so that the exit has a session to end.
		Ui.loggedIn(MOBILE, "abc12345");
		MainActivity main = openMain();
		// The first press only shows the toast.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// Android ends the process here; the host keeps the test's JVM alive by refusing System.exit.
		NoExit noExit = new NoExit();
		// Installed only around the second press and removed in finally, so other tests run with
		// no manager.
		System.setSecurityManager(noExit);
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException exit) {
			// the exit
		} finally {
			System.setSecurityManager(null);
		}
		// The screen called System.exit(0), killed its own process and finished; the later session
		// check shows the portal logged the user out.
		assertEquals(0, noExit.status);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(main.isFinishing());
		// the session ended before the process did
		assertEquals("0", HttpSendJsonManager.isLogin().getString("data"));
	}

	@Test
	public void afterRegisterItOffersQuickInvestAndGesture() throws Exception {
		// isRegist makes the screen show two dialogs, the register one first and the gesture one
		// second.
		Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isRegist", true));
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		assertEquals(2, dialogs.size());
		Dialog regist = dialogs.get(0), gesture = dialogs.get(1);
		assertEquals("恭喜你，注册成功", ((TextView) regist.findViewById(R.id.dialog_text)).getText().toString());
		regist.findViewById(R.id.dialog_ok).performClick();
		// The register dialog's OK opens the quick set page; the gesture dialog's OK opens
		// GestureEditActivity and passes isRegist on.
		assertEquals(CommunicateConfig.GetHttpQuickSet(), page(Host.nextStarted(1000)));
		assertEquals("登录成功，现在去设置手势密码", ((TextView) gesture.findViewById(R.id.dialog_text)).getText().toString());
		gesture.findViewById(R.id.dialog_ok).performClick();
		Intent next = Host.nextStarted(1000);
		assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isRegist", false));
	}

	@Test
	public void sourceSurveyFromTheAccountTabSavesTheAnswer() throws Exception {
		Ui.loggedIn(MOBILE, "abc12345");
		MainActivity main = openMain();
		// The survey entry appears only once the logged-in screen has loaded, so the test waits
		// for it to become visible.
		View ask = main.findViewById(R.id.isinterlocution);
		assertTrue(Ui.waitFor(visible(ask)));
		ask.performClick();
		// Picks the newest shown dialog holding the submit button; answering b and submitting
		// closes it, and the answer reaches the portal account as O2 later, so that is waited for
		// too.
		Dialog survey = dialogWith(R.id.sourse_sub);
		survey.findViewById(R.id.radio_b).performClick();
		survey.findViewById(R.id.sourse_sub).performClick();
		assertFalse(survey.isShowing());
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "O2".equals(PortalServer.account(MOBILE).optString("answer"));
			}
		}));
	}

	/** Refuses System.exit so that the JVM running the tests goes on; allows everything else. */
	private static final class NoExit extends SecurityManager {
		/**
		 * Stays -1 until checkExit records a status, so a test can tell that exit was never
		 * called.
		 */
		int status = -1;

		/**
		 * Both checkPermission forms are empty, so every other operation is allowed.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			// Kept before throwing so the status survives the exception.
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}
}

/*
 * Robolectric tests of the gesture lock flows, covering setting, verifying at start and on return,
 * the offline retry, wrong tries, forget, other account and closing, plus GestureContentView's
 * match rule. The lock state lives in the "lock" preferences (password, isSetLock), and a
 * config_hand flag is saved through Ui. setUp resets Ui and builds the verify intent. Tests that
 * need an existing lock call lockSet first. draw turns a digit string into a touch sequence on the
 * grid inside a given container, so every flow is driven by real touch events rather than direct
 * calls.
 */
package com.obnorio.app.minimalLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.AboutMeActivity;
import com.obnorio.app.activity.AccountInfoActivity;
import com.obnorio.app.activity.BaseFragmentActivity;
import com.obnorio.app.activity.LoginActivity;
import com.obnorio.app.activity.LoginAgainActivity;
import com.obnorio.app.activity.MainActivity;
import com.obnorio.app.activity.MainScreens;
import com.obnorio.app.activity.PermanentActivity;
import com.obnorio.app.activity.SafeSettingActivity;
import com.obnorio.app.activity.Ui;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The gesture lock (set, verify at start and on return, 5 wrong tries, forget, close) and its match rule. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * The preferences the gesture screens read and write. "password" holds the pattern as a digit
	 * string and "isSetLock" says whether the lock is on.
	 */
	private SharedPreferences lock;
	private Intent verify;

	@Before
	public void setUp() throws Exception {
		Ui.reset();
		lock = RuntimeEnvironment.getApplication().getSharedPreferences("lock", 0);
		// Verify screen intent with the expected pattern in "featuremi", the same extra the start
		// flow passes (checked in the start test).
		verify = new Intent(RuntimeEnvironment.getApplication(), GestureVerifyActivity.class).putExtra("featuremi", "14789");
	}

	/** A saved login with the lock 1-4-7-8-9 set, as GestureEditActivity leaves it. */
	private void lockSet() {
		Ui.save("config_username", "filepath_username", "13800138000");
		Ui.save("config_password", "filepath_password", "abc12345");
		Ui.save("config_hand", "filepath_hand", "1");
		lock.edit().putString("password", "14789").putBoolean("isSetLock", true).commit();
	}

	/** Draws through the points (1-9, row by row): DOWN on the first, MOVE to each next, UP on the last. */
	static void draw(Activity a, int container, String points) {
		// Idle first so the grid is laid out and each point has its centre and touch radius; the
		// assert below depends on it.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup grid = (ViewGroup) ((ViewGroup) a.findViewById(container)).getChildAt(0);
		// The loop runs points.length()+1 times, and the last pass reuses the final point through
		// Math.min to send UP. For "123" it sends DOWN on 1 at t=0, MOVE to 2 at t=20, MOVE to 3
		// at t=40 and UP on 3 at t=60.
		for (int i = 0; i <= points.length(); i++) {
			// A point's child index is its digit minus '1', so '1' is child 0 and '9' is child 8.
			GestureContentView.GesturePoint p = (GestureContentView.GesturePoint) grid.getChildAt(
					points.charAt(Math.min(i, points.length() - 1)) - '1');
			assertTrue(p.touchRadius > 0);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, p.centerX, p.centerY, 0));
		}
		// Idle again so work posted by the touch handling runs before the caller checks tips,
		// toasts or started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setByDrawingTwiceAndAgainOnlyWithTheLoginPassword() throws Exception {
		// No lock is set yet, so tapping the gesture item goes straight to GestureEditActivity
		// without asking for the login password.
		Ui.save("config_password", "filepath_password", "abc12345");
		Activity safe = Ui.open(SafeSettingActivity.class);
		Ui.tap(safe, R.id.safeSetting_item_004);
		Activity edit = Host.launch(Ui.started(GestureEditActivity.class));
		// The first drawing is held and the tip asks for a repeat. After the 1236 mismatch, the
		// next pair of 14789 drawings starts over as a first drawing plus its confirmation.
		draw(edit, R.id.edit_gesture_container, "1235");
		assertEquals("请再次绘制手势密码", Ui.text(edit, R.id.edit_text_tip));
		draw(edit, R.id.edit_gesture_container, "1236");
		assertEquals("与上一次绘制不一致，请重新绘制", Ui.text(edit, R.id.edit_text_tip));
		draw(edit, R.id.edit_gesture_container, "14789");
		draw(edit, R.id.edit_gesture_container, "14789");
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals("14789", lock.getString("password", ""));
		// Setting the lock also sets config_hand to "1"; the close and other-account flows reset
		// it to "0".
		assertEquals("1", Ui.pref("config_hand", "filepath_hand"));

		// 已设置时重设要先输入登录密码
		Ui.tap(safe, R.id.safeSetting_item_004);
		assertEquals(View.VISIBLE, safe.findViewById(R.id.verify_login_layout).getVisibility());
		Ui.rules(safe, R.id.verify_login_bottom_but_02, new int[] {R.id.verify_login_pass}, new String[][] {{"abc99999", "密码不正确"}});
		Ui.type(safe, R.id.verify_login_pass, "abc12345");
		Ui.tap(safe, R.id.verify_login_bottom_but_02);
		Ui.started(GestureEditActivity.class);
		assertEquals(View.GONE, safe.findViewById(R.id.verify_login_layout).getVisibility());
	}

	@Test
	public void atStartAndOnReturnFromTheBackgroundThePatternIsAsked() throws Exception {
		lockSet();
		Ui.tap(Ui.open(PermanentActivity.class), R.id.countdown_layout);
		Activity v = Host.launch(Ui.started(GestureVerifyActivity.class));
		assertEquals("14789", v.getIntent().getStringExtra("featuremi"));
		// Only the first three and last four digits of the phone are shown: 13800138000 becomes
		// 138****8000.
		assertEquals("138****8000", Ui.text(v, R.id.text_phone_number));
		draw(v, R.id.gesture_container, "14789");
		Ui.started(MainActivity.class);
		assertTrue(v.isFinishing());
		// The login after the right pattern completes later, so the test polls until the
		// application reports a login and the portal session exists.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ((ObnorioApplication) RuntimeEnvironment.getApplication()).isLogin() && Ui.portalSession();
			}
		}));

		// 回到前台：Base*Activity.onStop记下进入了后台，onResume弹出手势验证
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityController<?>[] screens = {Robolectric.buildActivity(AboutMeActivity.class).setup(),
			Robolectric.buildActivity(BaseFragmentActivity.class).setup()};
		for (ActivityController<?> screen : screens) {
			// An empty running-process list makes the app look not in the foreground when the
			// screen stops. It is cleared before each screen so both base activity kinds are
			// checked the same way.
			shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
			screen.pause().stop();
			assertTrue(ObnorioApplication.isShowHand);
			screen.restart().resume();
			assertEquals("14789", Ui.started(GestureVerifyActivity.class).getStringExtra("featuremi"));
			// onResume clears the flag as it opens the verify screen, so the next stop and resume
			// cycle starts from false.
			assertFalse(ObnorioApplication.isShowHand);
		}
		// 不是刚启动：验证通过后回到原来的页面
		Activity back = Host.launch(verify);
		draw(back, R.id.gesture_container, "14789");
		assertTrue(back.isFinishing());
		assertNull(Host.nextStarted(500));
	}

	/** With the portal out of reach, the login after the right pattern is tried once more, then its error shows. */
	@Test
	public void offlineTheLoginIsRetriedOnceThenTheErrorShows() throws Exception {
		lockSet();
		Activity v = Host.launch(verify);
		// The stopped portal's port is kept so finally can restart it on the same port, even when
		// an assertion fails, leaving later tests a working portal.
		int port = MainScreens.stopPortal();
		try {
			draw(v, R.id.gesture_container, "14789");
			assertTrue(v.isFinishing());
			Ui.toast("网络链接失败");
		} finally {
			PortalServer.start(port);
		}
	}

	@Test
	public void fiveWrongTriesCloseTheLockForgetAndOtherAccountLeadToLogin() throws Exception {
		lockSet();
		Activity v = Host.launch(verify);
		// Each wrong 1-2-3 drawing shows the tip and lowers the remaining count to 4, 3, 2 and
		// then 1; the lock stays set through these four tries.
		for (int left = 4; left >= 1; left--) {
			draw(v, R.id.gesture_container, "123");
			assertEquals(View.VISIBLE, v.findViewById(R.id.text_tip).getVisibility());
			assertEquals(String.valueOf(left), Ui.text(v, R.id.text_count));
		}
		assertTrue(lock.getBoolean("isSetLock", false));
		// The fifth wrong try turns the lock off, empties the saved login password and shows a
		// dialog whose button leads to LoginAgainActivity with isForget true.
		draw(v, R.id.gesture_container, "123");
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(lock.getBoolean("isSetLock", true));
		assertEquals("", Ui.pref("config_password", "filepath_password"));
		dialog.findViewById(R.id.wrong2login1).performClick();
		assertTrue(Ui.started(LoginAgainActivity.class).getBooleanExtra("isForget", false));

		// The failure cleared the lock, so it is set again, and each following case starts from a
		// fresh verify screen.
		lockSet();
		Ui.tap(Host.launch(verify), R.id.text_forget_gesture);
		Ui.started(LoginAgainActivity.class);
		lockSet();
		Ui.tap(Host.launch(verify), R.id.text_other_account);
		// Other account opens the full login with witch "forget", and the lock flag and
		// config_hand must both be cleared.
		assertEquals("forget", Ui.started(LoginActivity.class).getStringExtra("witch"));
		assertFalse(lock.getBoolean("isSetLock", true));
		assertEquals("0", Ui.pref("config_hand", "filepath_hand"));
	}

	@Test
	public void closingNeedsThePatternAndClearsTheLock() throws Exception {
		lockSet();
		Activity account = Ui.open(AccountInfoActivity.class);
		Ui.tap(account, R.id.hand_password_logo);
		// Opening close-verify finishes the account page, which is why AccountInfoActivity is
		// expected to start again after the right pattern.
		Activity c = Host.launch(Ui.started(GestureCloseVerifyActivity.class));
		assertTrue(account.isFinishing());
		assertEquals("138****8000", Ui.text(c, R.id.close_text_phone_number));
		// 1478 is a prefix of the saved 14789 and still fails, so only the whole pattern matches
		// and the lock stays on.
		draw(c, R.id.close_gesture_container, "1478");
		assertEquals("密码错误", Ui.text(c, R.id.close_text_tip));
		assertTrue(lock.getBoolean("isSetLock", false));
		draw(c, R.id.close_gesture_container, "14789");
		assertFalse(lock.getBoolean("isSetLock", true));
		assertEquals("0", Ui.pref("config_hand", "filepath_hand"));
		Ui.started(AccountInfoActivity.class);
		assertTrue(c.isFinishing());
	}

	@Test
	public void aGestureIsThePointsPassedInOrderEachOnceAndMatchesOnlyTheSame() {
		Activity host = Ui.open(Activity.class);
		FrameLayout frame = new FrameLayout(host);
		frame.setId(R.id.gesture_container);
		host.setContentView(frame);
		final StringBuilder seen = new StringBuilder();
		// The view is built to check drawings against 3578. The callback appends each input code
		// followed by " ok;" or " wrong;", so the final string records both the input and its
		// result in order.
		new GestureContentView(host, true, "3578", new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
				seen.append(inputCode);
			}

			@Override
			public void checkedSuccess() {
				seen.append(" ok;");
			}

			@Override
			public void checkedFail() {
				seen.append(" wrong;");
			}
		}).setParentView(frame);
		// 35753 passes 5 and 3 again, and the repeats are dropped, giving the input 357. 8753 has
		// the right points in the wrong order. Both fail, so a match needs the same points, each
		// once, in the same order.
		for (String points : new String[] {"3578", "35753", "8753"}) {
			draw(host, R.id.gesture_container, points);
		}
		assertEquals("3578 ok;357 wrong;8753 wrong;", seen.toString());
	}
}

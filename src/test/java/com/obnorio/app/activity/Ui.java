package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do on the screens: open, type, tap, read toasts and the next started screen. */
public final class Ui {

	private Ui() {
	}

	/** Fresh portal, the service running, and the app's statics as after a cold start (the update check only in UpdateVersionTest). */
	public static void reset() throws Exception {
		Host.resetPortal();
		Host.runStartedService();
		ObnorioApplication.ISLOGIN = false;
		ObnorioApplication.showUpdate = true;
		ObnorioApplication.configInfo = null;
		ObnorioApplication.userShowAnswer = "";
		ObnorioApplication.isShowHand = false;
		ObnorioApplication.isfirst = true;
		ObnorioApplication.isRealNameAuth = 0;
		ObnorioApplication.isBankBind = 0;
		ObnorioApplication.activityList.clear();
		ObnorioApplication.exitLoginActivityList.clear();
		CommUtil.clazz = null;
		CommUtil.currentPageIndex = 0;
		CommUtil.productType = 0;
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view; the toasts shown before are forgotten. */
	public static void tap(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	/** Waits for the latest toast to read so. */
	public static void toast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Each row: the values typed into the fields, then the toast that tapping submit shows. */
	public static void rules(Activity a, int submit, int[] fields, String[][] rows) throws Exception {
		for (String[] row : rows) {
			for (int i = 0; i < fields.length; i++) {
				type(a, fields[i], row[i]);
			}
			tap(a, submit);
			toast(row[fields.length]);
		}
	}

	/** The next screen the app started, which must be of the given class. */
	public static Intent started(Class<?> screen) throws Exception {
		Intent next = Host.nextStarted(10000);
		assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The next screen is the web page with this address. */
	public static void web(String url) throws Exception {
		assertEquals(url, started(WebViewActivity.class).getStringExtra("url"));
	}

	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		return Host.idleUntil(condition, 10000);
	}

	public static String pref(String config, String key) {
		return SharedPerferencesUtil.getConfig(RuntimeEnvironment.getApplication(), config, key);
	}

	public static void save(String config, String key, String value) {
		SharedPerferencesUtil.SetConfig(RuntimeEnvironment.getApplication(), config, key, "", value);
	}

	/** As after a login: portal session, saved phone and password, login flags. */
	public static void loggedIn(String mobile, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("200", HttpSendJsonManager.login(app, mobile, password).getString("code"));
		save("config_password", "filepath_password", password);
		((ObnorioApplication) app).setLogin(true);
	}

	/** Whether the portal still holds a logged-in session for the app. */
	public static boolean portalSession() throws Exception {
		return "1".equals(HttpSendJsonManager.isLogin().getString("data"));
	}
}

/*
 * Tests the login and login-again screens against the portal: field checks, saving the
 * credentials, which screen opens next, and exit on a second back press. Ui helpers type into
 * fields, tap buttons and read preferences, and setUp resets shared state before each test. login
 * builds a LoginActivity intent with one extra, so the redirect cases differ only by that extra.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpAnalyJsonManager;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Login (LoginActivity) and login again (LoginAgainActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The two fields that Ui.rules fills, in the column order of each rule row.
	 */
	private static final int[] FIELDS = {R.id.et_login_username, R.id.et_login_password};

	@Before
	public void setUp() throws Exception {
		Ui.reset();
	}

	private static Activity login(String extra, String value) throws Exception {
		return Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(extra, value));
	}

	@Test
	public void loginChecksTheFieldsSavesTheLoginAndOpensTheNextScreen() throws Exception {
		Activity a = Ui.open(LoginActivity.class);
		// Each row gives phone, password and the message expected on submit; the last row has a
		// valid phone, and that value stays in the field for the real login below.
		Ui.rules(a, R.id.btn_login_submit, FIELDS, new String[][] {{"", "abc12345", "请输入手机号"},
			{"13800138000", "", "请输入密码"}, {"1380013800", "abc12345", "手机号长度不正确"},
			{"12800138000", "abc12345", "请输入正确的手机号码"}, {"13800138000", "abc99999", "登录密码错误"}});
		// Only the password is retyped; the phone still holds 13800138000 from the last rule row.
		Ui.type(a, R.id.et_login_password, "abc12345");
		Ui.tap(a, R.id.btn_login_submit);
		Ui.started(MainActivity.class);
		assertTrue(a.isFinishing());
		// Success sets the global ISLOGIN flag and stores both phone and password in preferences.
		assertTrue(ObnorioApplication.ISLOGIN);
		assertEquals("13800138000", Ui.pref("config_username", "filepath_username"));
		assertEquals("abc12345", Ui.pref("config_password", "filepath_password"));

		// 从项目页、其他页面来的：登录后回到那个页面（输入框里是保存的登录）
		Activity buy = login("proId", "103");
		// The stored phone is prefilled, shown in groups of 3, 4 and 4 digits.
		assertEquals("138 0013 8000", Ui.text(buy, R.id.et_login_username));
		Ui.tap(buy, R.id.btn_login_submit);
		// With proId, login opens the first-buy page for that project and also passes it on as
		// projectId.
		Intent project = Ui.started(WebViewActivity.class);
		assertEquals(CommunicateConfig.GetHttpFirstBuy("103"), project.getStringExtra("url"));
		assertEquals("103", project.getStringExtra("projectId"));
		// With reqUrl of page 4, the login ends on the my-invest address from CommunicateConfig.
		Ui.tap(login("reqUrl", "/goPage?page=4"), R.id.btn_login_submit);
		Ui.web(CommunicateConfig.GetHttpMyInvest());
	}

	@Test
	public void registerAndForgetOpenTheirScreensAndBackTwiceExits() throws Exception {
		Activity a = Ui.open(LoginActivity.class);
		Ui.tap(a, R.id.regist);
		Ui.started(RegistActivity.class);
		Ui.tap(a, R.id.btn_forgetPassword);
		Ui.started(VerifyForgetActivity.class);

		// The first back press only warns with a toast and keeps the screen open.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// 第二次：结束进程（System.exit在这里被拦下）
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Refusing exit turns System.exit into an exception so the test JVM survives; the
				// message carries the status to check.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second press must reach System.exit; reaching fail means it did not.
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so that later tests run without this manager.
			System.setSecurityManager(null);
		}
		assertTrue(a.isFinishing());
		// Before exiting, the screen finishes and kills its own process, which the Robolectric
		// process shadow records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void loginAgainShowsTheStoredPhoneMaskedAndLogsIn() throws Exception {
		Ui.save("config_username", "filepath_username", "13800138000");
		Activity a = Ui.open(LoginAgainActivity.class);
		// Login again hides the middle four digits of the stored phone.
		assertEquals("138 **** 8000", Ui.text(a, R.id.phone));
		Ui.rules(a, R.id.btn_login_submit, new int[] {R.id.et_login_password},
				new String[][] {{"", "请输入密码"}, {"abc99999", "登录密码错误"}});
		Ui.type(a, R.id.et_login_password, "abc12345");
		Ui.tap(a, R.id.btn_login_submit);
		Ui.started(MainActivity.class);
		assertTrue(Ui.portalSession());
		assertEquals("abc12345", Ui.pref("config_password", "filepath_password"));

		Activity again = Ui.open(LoginAgainActivity.class);
		// Forget password from login again opens LoginActivity and finishes the current screen;
		// that login screen hides its back button.
		Ui.tap(again, R.id.btn_forgetPassword);
		Intent change = Ui.started(LoginActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(View.GONE, Host.launch(change).findViewById(R.id.login_back).getVisibility());
	}

	/** A login answer without the optional fields (no head picture, no card) is saved. */
	@Test
	public void aLoginAnswerWithoutOptionalFieldsIsSaved() throws Exception {
		// Feeds a portal answer without head picture or card fields straight to the parser, with
		// the password passed separately; the user is still stored in the database and preferences
		// and marked logged in.
		HttpAnalyJsonManager.login(RuntimeEnvironment.getApplication(), "{\"code\":\"200\",\"msg\":\"登录成功\","
				+ "\"data\":{\"mobile\":\"13700137000\",\"id\":\"10002\",\"isRealNameAuth\":\"0\",\"isBankBind\":\"0\"}}", "test1234");
		assertEquals("13700137000", ObnorioApplication.dbService.findUserData().getUserPhone());
		assertEquals("13700137000", Ui.pref("config_username", "filepath_username"));
		assertTrue(ObnorioApplication.ISLOGIN);
	}
}

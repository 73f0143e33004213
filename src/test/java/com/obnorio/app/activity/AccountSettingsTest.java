/*
 * Robolectric tests that open the account info, settings, about and safe-setting screens as a
 * logged-in user. They tap each row and check which web page or activity follows, then tap logout
 * and check that the stored login state is gone. setUp seeds a gesture lock before every test, so
 * logout must clear it too.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpPostUtil;
import com.obnorio.app.minimalLock.GestureCloseVerifyActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Account settings (AccountInfoActivity), SettingActivity + AboutMeActivity, SafeSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
		// 设置了手势密码：退出登录要清除它
		RuntimeEnvironment.getApplication().getSharedPreferences("lock", 0).edit()
				.putString("password", "14789").putBoolean("isSetLock", true).commit();
		Ui.save("config_hand", "filepath_hand", "1");
	}

	/**
	 * Runs right after a logout tap. isSetLock is read with a default of true, so logout must
	 * write false; merely removing the key would fail.
	 */
	private static void loggedOut() throws Exception {
		Ui.started(LoginActivity.class);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("lock", 0).getBoolean("isSetLock", true));
		assertEquals("", Ui.pref("config_hand", "filepath_hand"));
		assertEquals("", Ui.pref("config_password", "filepath_password"));
		assertFalse(ObnorioApplication.ISLOGIN);
		assertFalse(Ui.portalSession());
	}

	@Test
	public void accountInfoRowsFollowInfoNewAndLogoutEndsTheSession() throws Exception {
		Ui.loggedIn("13800138000", "abc12345");
		// 标志还是旧的：打开页面时由infoNew刷新（刷新可能在打开时就到，故只查刷新之后）
		ObnorioApplication.isBankBind = 1;
		final AccountInfoActivity a = Ui.open(AccountInfoActivity.class);
		// item_01 turning visible marks the refresh as landed, so the flag and visibility asserts
		// below read refreshed state.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.findViewById(R.id.item_01).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals(1, ObnorioApplication.isRealNameAuth);
		assertEquals(View.GONE, a.findViewById(R.id.item_05).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.item_03).getVisibility());

		// Each row pairs a view id with either a URL string, checked as a web page, or an activity
		// class; the instanceof test in the loop picks the check.
		Object[][] pages = {{R.id.item_01, CommunicateConfig.GetHttpOpenAccount()}, {R.id.item_02, CommunicateConfig.GetHttpMyBindCard()},
			{R.id.item_04, CommunicateConfig.GetHttpMessage()}, {R.id.item_05, CommunicateConfig.GetHttpRestPayPass()},
			{R.id.item_09, CommunicateConfig.GetHttpHelp()}, {R.id.item_10, CommunicateConfig.GetHttpAboutCompany()},
			{R.id.item_06, ChangePasswordActivity.class}, {R.id.item_03, ChangeBankCardActivity.class}};
		for (Object[] page : pages) {
			a.lastClick = 0;
			Ui.tap(a, (Integer) page[0]);
			if (page[1] instanceof String) {
				Ui.web((String) page[1]);
			} else {
				Ui.started((Class<?>) page[1]);
			}
		}
		a.lastClick = 0;
		Ui.tap(a, R.id.item_11);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
		// Host.nextStarted idles the main looper for up to 5000 real ms until the dialog's OK
		// starts an intent, and null would fail the next line.
		Intent dial = Host.nextStarted(5000);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		a.lastClick = 0;
		Ui.tap(a, R.id.setting_item_004);
		loggedOut();
	}

	@Test
	public void settingAboutAndSafeSettingOpenTheirPagesAndTheCardRowFollowsTheStatus() throws Exception {
		Ui.loggedIn("13700137000", "test1234");
		Activity s = Ui.open(SettingActivity.class);
		assertEquals(View.GONE, s.findViewById(R.id.setting_item_000).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.setting_item_005).getVisibility());
		// Before any upload, this row is checked against ChangeBankCardTwoActivity. After the
		// upload below, the same tap is checked against a toast instead.
		Ui.tap(s, R.id.setting_item_005);
		Ui.started(ChangeBankCardTwoActivity.class);
		// 上传了证明照片以后（状态1：审核中）
		File proof = File.createTempFile("proof", ".jpg");
		proof.deleteOnExit();
		// One three-byte temp file is posted under all four proof names, with both data types set
		// to 1.
		Files.write(proof.toPath(), new byte[] {1, 2, 3});
		Map<String, String> types = new HashMap<String, String>();
		types.put("originalCardDataType", "1");
		types.put("newCardDataType", "1");
		Map<String, String> files = new HashMap<String, String>();
		for (String name : new String[] {"idCardPositiveImage", "idCardVersoImage", "originalBankCardLossProve", "newBankCardAccountProver"}) {
			files.put(name, proof.getPath());
		}
		HttpPostUtil.post(CommunicateConfig.GetHttPUploadBankFiles(), types, null, files, null);
		Ui.tap(s, R.id.setting_item_005);
		Ui.toast("您已提交换卡申请，请耐心等待");
		Ui.tap(s, R.id.setting_item_001);
		Ui.web(CommunicateConfig.GetHttpMyBindCard());
		Ui.tap(s, R.id.setting_item_002);
		Ui.started(SafeSettingActivity.class);
		Ui.tap(s, R.id.setting_item_003);
		// Host.launch builds the started activity from its intent so its version label and row can
		// be checked.
		Activity about = Host.launch(Ui.started(AboutMeActivity.class));
		assertEquals("版本号 V" + ObnorioApplication.packver, Ui.text(about, R.id.about_version));
		Ui.tap(about, R.id.about_item_001);
		Ui.web(CommunicateConfig.GetHttpAboutCompany());

		// The safe-setting screen is opened on its own, separately from the one the settings row
		// started.
		Activity safe = Ui.open(SafeSettingActivity.class);
		assertEquals(View.VISIBLE, safe.findViewById(R.id.safeSetting_item_001).getVisibility());
		Ui.tap(safe, R.id.safeSetting_item_001);
		Ui.web(CommunicateConfig.GetHttpRestPayPass());
		Ui.tap(safe, R.id.safeSetting_item_002);
		Ui.started(ChangePasswordActivity.class);
		Ui.tap(safe, R.id.safe_logo_003);
		Ui.started(GestureCloseVerifyActivity.class);

		// Logout is tapped on the settings activity opened earlier, after all the other screens
		// have been checked.
		Ui.tap(s, R.id.setting_item_004);
		loggedOut();
	}
}

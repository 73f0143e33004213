/*
 * Checks the login password change form against each of its rules in order. A successful change
 * must then end the session everywhere: the portal stores the new password, the saved password is
 * emptied, and neither the application nor the portal still counts the user as logged in.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Change the login password (ChangePasswordActivity); success ends the session. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
	}

	@Test
	public void oldPasswordAndRulesThenTheSessionEnds() throws Exception {
		Ui.loggedIn("13800138000", "abc12345");
		Activity a = Ui.open(ChangePasswordActivity.class);
		// Each row holds the three field values and the toast expected after tapping submit; the
		// rows run top to bottom, so only the last one makes the real change.
		Ui.rules(a, R.id.btn_changepass_submit, new int[] {R.id.et_old_pass, R.id.et_change_pass, R.id.et_change_pass_again},
				new String[][] {{"", "", "", "请输入旧密码"}, {"abc99999", "new12345", "new12345", "旧密码不正确"},
					{"abc12345", "", "", "请输入新密码"}, {"abc12345", "abc12", "abc12", "密码长度为6-14位"},
					{"abc12345", "abcdefgh", "abcdefgh", "密码为6-14位数字、字母组合"},
					{"abc12345", "new12345", "", "再次输入新密码为空"},
					{"abc12345", "new12345", "new54321", "两次输入密码不一致"},
					{"abc12345", "new12345", "new12345", "修改成功"}});
		// Success must start LoginActivity, and the form must be finishing.
		Ui.started(LoginActivity.class);
		assertTrue(a.isFinishing());
		assertEquals("new12345", PortalServer.account("13800138000").getString("password"));
		assertEquals("", Ui.pref("config_password", "filepath_password"));
		assertFalse(((ObnorioApplication) a.getApplication()).isLogin());
		assertFalse(Ui.portalSession());
	}
}

/*
 * Tests the identity, code and pay password screens and the password reset chain. Each step is
 * launched from the intent the step before started and is checked to finish itself. setUp stores a
 * phone so the code screens can show it masked, and code runs the checks shared by the code
 * screens and submits code 123456.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obnorio.app.Host;
import com.obnorio.app.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Identity -> pay password, and the pay password reset. These screens do not call the portal:
 * the code screens only count down and check that a code was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
		Ui.save("config_username", "filepath_username", "13800138000");
	}

	/** The code screen shows the masked phone, counts down from 60 s as it opens (59, 58, ...) and wants a code. */
	private static Activity code(final Activity a, int phone, final int send, int code, int submit) throws Exception {
		// The mask keeps the first three and last four digits.
		assertEquals("138****8000", Ui.text(a, phone));
		// The send button counts down right after opening; a text of 50 to 59 seconds shows the
		// countdown has started.
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Ui.text(a, send).matches("5\\d秒后重发");
			}
		}));
		Ui.rules(a, submit, new int[] {code}, new String[][] {{"", "请输入短信验证码"}});
		Ui.type(a, code, "123456");
		Ui.tap(a, submit);
		return a;
	}

	@Test
	public void identityThenCodeThenPayPasswordLeadToSafeSetting() throws Exception {
		Activity auth = Ui.open(AuthenticationActivity.class);
		// The rejected number in the last row differs from the accepted one below only in its last
		// digit.
		Ui.rules(auth, R.id.btn_authentication_submit, new int[] {R.id.et_name, R.id.et_idCard},
				new String[][] {{"", "", "请输入姓名"}, {"张三", "", "请输入身份证号"},
					{"张三", "110101199003078514", "身份证无效，不是合法的身份证号码"}});
		Ui.type(auth, R.id.et_idCard, "110101199003078515");
		Ui.tap(auth, R.id.btn_authentication_submit);
		// Host.launch runs the started PayPassSentCodeActivity so its countdown and checks can be
		// driven.
		Activity sent = Host.launch(Ui.started(PayPassSentCodeActivity.class));
		assertTrue(auth.isFinishing());
		code(sent, R.id.paypass_phone, R.id.rl_paypass_sendCodes, R.id.et_paypass_code, R.id.btn_paypass_submit);
		Activity pay = Host.launch(Ui.started(PayPassActivity.class));
		assertTrue(sent.isFinishing());

		// Rows run in order; the last one is accepted and shows 修改成功, after which
		// SafeSettingActivity starts.
		Ui.rules(pay, R.id.btn_modifyrestpass_submit, new int[] {R.id.et_paypass_pass, R.id.et_paypass_sure},
				new String[][] {{"", "", "请输入支付密码"}, {"123456", "", "请再次输入支付密码"},
					{"12345", "123456", "支付密码不能少于6位"}, {"123456", "12345", "确认支付密码不能少于6位"},
					{"123456", "654321", "两次输入的支付密码不一致"}, {"123456", "123456", "修改成功"}});
		Ui.started(SafeSettingActivity.class);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void modifyPasswordCodeThenResetLeadsToSafeSetting() throws Exception {
		// ModifyPasswordActivity is itself a code screen, so code drives it before the reset
		// screen opens.
		Activity sent = code(Ui.open(ModifyPasswordActivity.class), R.id.modifypass_phone, R.id.rl_modifypass_sendCodes,
				R.id.et_modifypass_code, R.id.btn_modifypass_submit);
		Activity reset = Host.launch(Ui.started(ModifyResetPasswordActivity.class));
		assertTrue(sent.isFinishing());
		// A five digit password fails the 6 to 14 length rule.
		Ui.rules(reset, R.id.btn_modifyrestpass_submit, new int[] {R.id.et_modifyrestpass_pass},
				new String[][] {{"", "请输入密码"}, {"12345", "密码长度为6-14位"}, {"123456", "修改成功"}});
		Ui.started(SafeSettingActivity.class);
		assertTrue(reset.isFinishing());
	}
}

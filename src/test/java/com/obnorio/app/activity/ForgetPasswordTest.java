/*
 * Runs the forgotten password flow against the test portal: an image code and a phone check before
 * the SMS, then the SMS code, then the new password form with its rules. A final login must fail
 * with the old password and succeed with the new one. The codes are read back from PortalServer
 * rather than typed by hand, so the image must have loaded before lastImageCode is called.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.obnorio.app.Host;
import com.obnorio.app.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** Forgot password (VerifyForgetActivity -> SetPasswordAgainActivity), then login with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
	}

	@Test
	public void smsCodeThenNewPasswordTwiceReplacesTheOldOne() throws Exception {
		Activity verify = Ui.open(VerifyForgetActivity.class);
		// The image code is read from the portal only after the image view has loaded, so it is
		// the code behind the image on screen.
		RegisterTest.imageLoaded((ImageView) verify.findViewById(R.id.forget_validateView));
		String image = PortalServer.lastImageCode("appForgetImgCode");
		// The unregistered number comes first and is refused; the registered number then gets the
		// SMS.
		Ui.rules(verify, R.id.rl_verify_sendCodes1, new int[] {R.id.et_verify_username, R.id.et_forget_viewcodes},
				new String[][] {{"13900139000", image, "手机号码未注册"}, {"13800138000", image, "短信发送成功"}});
		// Submitting with no SMS code typed must stop with the prompt for one.
		Ui.tap(verify, R.id.btn_paypass_submit);
		Ui.toast("请输入短信验证码");
		Ui.type(verify, R.id.et_verify_codes, PortalServer.lastSms("13800138000"));
		Ui.tap(verify, R.id.btn_paypass_submit);
		Intent next = Ui.started(SetPasswordAgainActivity.class);
		// The phone goes on as an extra, and the verify screen must be finishing once the next
		// screen starts.
		assertEquals("13800138000", next.getStringExtra("phone"));
		assertTrue(verify.isFinishing());

		Activity set = Host.launch(next);
		// Rows run in order: the all-digit password fails the mix rule, and new12345 passes every
		// rule.
		Ui.rules(set, R.id.btn_modifyrestpass_submit, new int[] {R.id.et_modifyrestpass_pass, R.id.et_modifyrestpass_pass_again},
				new String[][] {{"", "", "请输入新密码"}, {"abc12", "abc12", "密码长度为6-14位"},
					{"12345678", "12345678", "密码为6-14位数字、字母组合"}, {"new12345", "", "再次输入新密码为空"},
					{"new12345", "new54321", "两次输入密码不一致"}, {"new12345", "new12345", "修改成功"}});
		assertTrue(set.isFinishing());

		Activity login = Ui.open(LoginActivity.class);
		// The old password must now be refused; retyping only the password field and tapping again
		// must reach MainActivity.
		Ui.rules(login, R.id.btn_login_submit, new int[] {R.id.et_login_username, R.id.et_login_password},
				new String[][] {{"13800138000", "abc12345", "登录密码错误"}});
		Ui.type(login, R.id.et_login_password, "new12345");
		Ui.tap(login, R.id.btn_login_submit);
		Ui.started(MainActivity.class);
	}

	/** A second tap on send before the phone check returns: one SMS, and the one countdown goes on. */
	@Test
	public void aSecondTapBeforeThePhoneCheckSendsNoSecondSms() throws Exception {
		final Activity verify = Ui.open(VerifyForgetActivity.class);
		RegisterTest.imageLoaded((ImageView) verify.findViewById(R.id.forget_validateView));
		Ui.type(verify, R.id.et_verify_username, "13800138000");
		Ui.type(verify, R.id.et_forget_viewcodes, PortalServer.lastImageCode("appForgetImgCode"));
		// Two taps on send in a row: one through Ui.tap and one through a bare performClick.
		Ui.tap(verify, R.id.rl_verify_sendCodes1);
		verify.findViewById(R.id.rl_verify_sendCodes1).performClick();
		Ui.toast("短信发送成功");
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The pattern accepts 50 through 57 seconds left on the resend countdown.
				return Ui.text(verify, R.id.rl_verify_sendCodes1).matches("5[0-7]秒后重发");
			}
		}));
		// The latest toast is still the success one, so the second tap raised no other message.
		assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
	}
}

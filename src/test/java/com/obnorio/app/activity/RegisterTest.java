/*
 * Runs the register screen against the local portal: the captcha image, the send-SMS rules, a
 * wrong image code, the SMS countdown, and submit with its automatic login. A second test calls
 * the image-code request with the portal stopped. imageLoaded polls through Ui.waitFor until the
 * captcha view has a drawable, and the codes typed are read back from the portal with
 * PortalServer.lastImageCode and lastSms.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.HttpSendJsonManager;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Register (RegistActivity) with the image code, the SMS code and the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		// Fresh portal and cleared application statics, so ISLOGIN and the saved preferences start
		// out empty.
		Ui.reset();
	}

	/** Waits until the captcha view shows a picture. */
	static void imageLoaded(final ImageView view) throws Exception {
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test clears the drawable before a reload, so a non-null drawable means a new
				// image has arrived.
				return view.getDrawable() != null;
			}
		}));
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensMain() throws Exception {
		Activity a = Ui.open(RegistActivity.class);
		ImageView captcha = (ImageView) a.findViewById(R.id.validateView);
		imageLoaded(captcha);
		// Read only after the image has loaded, so it is the code the screen shows.
		String image = PortalServer.lastImageCode("appRegisterImgCode");
		int[] fields = {R.id.et_regist_username, R.id.et_regist_viewcodes};
		// Row one leaves the image code empty; row two sends the correct code for a number that
		// already has an account.
		Ui.rules(a, R.id.rl_regist_sendCodes, fields, new String[][] {{"13800138000", "", "请输入图片验证码"},
			{"13800138000", image, "手机号码已注册"}});

		// 图形验证码错误：换一张图，清空输入
		captcha.setImageDrawable(null);
		// Picks a code that differs from the real one: "1111" if the image code is "0000",
		// otherwise "0000".
		Ui.rules(a, R.id.rl_regist_sendCodes, fields, new String[][] {{"13900139000", "0000".equals(image) ? "1111" : "0000", "图片验证码错误"}});
		imageLoaded(captcha);
		// After the error the screen clears the field as well as loading a new image.
		assertEquals("", Ui.text(a, R.id.et_regist_viewcodes));

		// Reads the code again because the wrong entry replaced the image and its code.
		Ui.type(a, R.id.et_regist_viewcodes, PortalServer.lastImageCode("appRegisterImgCode"));
		Ui.tap(a, R.id.rl_regist_sendCodes);
		Ui.toast("短信发送成功");
		String countdown = Ui.text(a, R.id.rl_regist_sendCodes);
		// The button label becomes digits followed by the seconds suffix, e.g. 60 and the suffix,
		// once the SMS is sent.
		assertTrue(countdown, countdown.matches("\\d+秒后重发"));

		Ui.type(a, R.id.et_regist_codes, PortalServer.lastSms("13900139000"));
		Ui.type(a, R.id.et_regist_password, "abc12345");
		Ui.tap(a, R.id.btn_regist_submit);
		Ui.toast("注册成功");
		assertEquals("abc12345", PortalServer.account("13900139000").getString("password"));
		assertEquals("13900139000", Ui.pref("config_username", "filepath_username"));
		assertEquals("abc12345", Ui.pref("config_password", "filepath_password"));
		assertTrue(Ui.started(MainActivity.class).getBooleanExtra("isRegist", false));
		assertTrue(ObnorioApplication.ISLOGIN);
		assertTrue(Ui.portalSession());
	}

	/** With the portal down the image code request ends, with no picture. */
	@Test
	public void withThePortalDownTheImageCodeRequestEnds() throws Exception {
		// Seeded with a 1x1 bitmap, so the later assertNull proves the call returned null rather
		// than never assigning.
		final Bitmap[] image = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
		Thread request = new Thread() {
			@Override
			public void run() {
				image[0] = HttpSendJsonManager.getImgCode("appRegisterImgCode");
			}
		};
		// A daemon thread cannot keep the JVM alive if the request hangs.
		request.setDaemon(true);
		int port = MainScreens.stopPortal();
		try {
			request.start();
			// Waits at most 10 s; the finally block restarts the portal on the same port so later
			// tests find it.
			request.join(10000);
		} finally {
			PortalServer.start(port);
		}
		// The request must have ended within those 10 s instead of blocking.
		assertFalse(request.isAlive());
		assertNull(image[0]);
	}
}

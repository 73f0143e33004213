/*
 * Checks three separate pieces without logging in. The first is how the captcha view paints onto a
 * canvas. The second is that the WeChat callback activity is exported and stays open when
 * launched. The third is that a launch from a push goes through the splash screen to the main
 * screen and on to a web page for the pushed path. Ui.reset runs before each test, so state left
 * by other tests does not carry over.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.widget.ValidateImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Captcha view, WeChat callback screen, a push opening a page. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaAndShareTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
	}

	@Test
	public void captchaDrawsItsFourDigitsWithLinesAndDots() {
		// Set before the view is made, so the drawing runs with a known static density.
		ObnorioApplication.densityDpi = 320;
		ValidateImageView captcha = new ValidateImageView(RuntimeEnvironment.getApplication(), null);
		char[] code = "5820".toCharArray();
		captcha.setCheckNum(code);
		// Laying out at 300 by 100 gives the view the same size as the bitmap, so every coordinate
		// checked below is in bitmap pixels.
		captcha.layout(0, 0, 300, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
		captcha.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// ShadowCanvas records each drawText call; exactly 4 means one call per digit and no other
		// text.
		assertEquals(4, drawn.getTextHistoryCount());
		// With a width of 300, a sixth is 50, so the digits must sit at x = 20, 70, 120 and 170.
		for (int i = 0; i < 4; i++) {
			assertEquals(String.valueOf(code[i]), drawn.getDrawnTextEvent(i).text);
			// 每个数字右移宽度的六分之一，基线在高度之内
			assertEquals(20 + i * 50, drawn.getDrawnTextEvent(i).x, 0.01);
			assertTrue(drawn.getDrawnTextEvent(i).y <= 100);
		}
		// The line and circle histories are counted apart from the text, so the 6 lines and the
		// 100 dots are each checked on their own.
		assertEquals(6, drawn.getLinePaintHistoryCount());
		assertEquals(100, drawn.getCirclePaintHistoryCount());
	}

	@Test
	public void weChatCallsBackIntoWxEntryActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The class is named under the package's wxapi subpackage, and its manifest entry must be
		// exported before the test launches it.
		Intent callback = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
		assertTrue(app.getPackageManager().getActivityInfo(callback.getComponent(), 0).exported);
		Activity entry = Host.launch(callback);
		// Launched with no extras at all, the callback screen must not finish at once.
		assertFalse(entry.isFinishing());
	}

	@Test
	public void aPushLaunchOpensMainAndThenItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Stores isFirst as false so the launch is not treated as a first run; commit writes
		// synchronously, before the splash screen is built.
		app.getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				.putExtra("pushClick", true).putExtra("gtUrl", "/goPage?page=5");
		// setup takes the splash activity through create, start and resume; the main screen's
		// Intent is then expected within 8000 ms.
		Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
		Intent main = Host.nextStarted(8000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The pushed path reaches the main screen unchanged; the main screen then builds the full
		// URL as the client address followed by that path.
		assertEquals("/goPage?page=5", main.getStringExtra("gtUrl"));
		Host.launch(main);
		Intent page = Host.nextStarted(1000);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(CommunicateConfig.GetHttpClientAdress() + "/goPage?page=5", page.getStringExtra("url"));
	}
}

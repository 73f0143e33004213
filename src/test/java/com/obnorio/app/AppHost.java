package com.obnorio.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obnorio.app.activity.LoandingActivity;
import com.obnorio.app.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app in its host. It opens the launcher activity of the manifest,
 * follows each screen the app starts until MainActivity shows, and does that twice, as a person
 * opening the app twice. Each screen's class name is printed and its picture saved under
 * target/screens/. Run with: mvn -B -ntp test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private int shot;

	@Test
	public void openTheAppTwice() throws Exception {
		System.out.println("portal stand-in at " + Host.PORTAL);
		Host.runStartedService();
		open();
		open();
	}

	private void open() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Host.launch(launch);
		while (true) {
			show(screen);
			if (screen instanceof MainActivity) {
				return;
			}
			if (screen instanceof LoandingActivity) {
				// 引导页：翻到最后一页，点立即体验
				ViewPager pager = (ViewPager) screen.findViewById(R.id.loanding_viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				Host.idleUntil(Host.never(), 300);
				show(screen);
				for (int i = 0; i < pager.getChildCount(); i++) {
					View start = pager.getChildAt(i).findViewById(R.id.loanding_page_start);
					if (start.getVisibility() == View.VISIBLE) {
						start.performClick();
					}
				}
			}
			Intent next = Host.nextStarted(15000);
			assertNotNull("no screen followed " + screen.getClass().getName(), next);
			screen = Host.launch(next);
		}
	}

	private void show(Activity screen) throws Exception {
		Host.idleUntil(Host.never(), 1500);
		System.out.println("screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName())));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnorio.app.Host;
import com.obnorio.app.R;
import com.obnorio.app.entity.FiniancesData;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Job 11a: the novice list. */
@RunWith(RobolectricTestRunner.class)
public class NewPersonTest {

	@Before
	public void setUp() throws Exception {
		Host.resetPortal();
		Host.runStartedService();
	}

	@Test
	public void failureRetryPagingAndCountdown() throws Exception {
		// 门户停着：显示无网络页
		PortalServer.stop();
		Activity activity;
		try {
			activity = Robolectric.buildActivity(NewPersonActivity.class).setup().get();
			final View noNet = activity.findViewById(R.id.rll_Nonet);
			Host.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return noNet.getVisibility() == View.VISIBLE;
				}
			}, 5000);
			assertEquals(View.VISIBLE, noNet.getVisibility());
		} finally {
			PortalServer.start(Integer.parseInt(Host.PORTAL.substring(Host.PORTAL.lastIndexOf(':') + 1)));
		}
		final ViewGroup pull = (ViewGroup) activity.findViewById(R.id.new_person_listview);
		assertEquals(View.GONE, pull.getVisibility());

		activity.findViewById(R.id.new_person_nonet1).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.rll_Nonet).getVisibility());
		assertEquals(View.VISIBLE, pull.getVisibility());
		final ListView list = (ListView) pull.getChildAt(1);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		}, 5000);
		FiniancesData first = (FiniancesData) list.getAdapter().getItem(0);
		assertEquals("103", first.getProjectId());
		assertEquals("104", ((FiniancesData) list.getAdapter().getItem(1)).getProjectId());

		// 倒计时：每秒系统时间加1000
		final long start = Long.parseLong(first.getSystemTime());
		final FiniancesData item = first;
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Long.parseLong(item.getSystemTime()) > start;
			}
		}, 3000);
		long step = Long.parseLong(item.getSystemTime()) - start;
		assertTrue(step > 0 && step % 1000 == 0);

		// 上拉取第2页（没有更多），下拉从第1页重新取：都还是这两项
		pull(pull, -400);
		assertEquals(2, list.getAdapter().getCount());
		pull(pull, 400);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("103", ((FiniancesData) list.getAdapter().getItem(0)).getProjectId());
	}

	/** 手指在列表上竖直拖动dy像素后松开，等刷新结束（头部、底部提示栏收起） */
	static void pull(final ViewGroup view, int dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
		final View bar = view.getChildAt(dy > 0 ? 0 : 2);
		assertTrue(bar.getLayoutParams().height > 0);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getLayoutParams().height == 0;
			}
		}, 5000);
	}
}

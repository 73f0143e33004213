/*
 * Tests the novice list screen against the portal: the no-network view while the portal is down,
 * retry, the two listed projects, the per-second countdown on each item, and paging by pulls. The
 * portal is restarted in finally on the port taken from Host.PORTAL, so later steps and tests
 * reach it at the same address.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** The novice list. */
@RunWith(RobolectricTestRunner.class)
public class NewPersonTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
	}

	@Test
	public void failureRetryPagingAndCountdown() throws Exception {
		// 门户停着：显示无网络页
		PortalServer.stop();
		Activity activity;
		try {
			// Built while the portal is stopped, so the first load fails and the no-network layer
			// should show within 5 s.
			activity = Robolectric.buildActivity(NewPersonActivity.class).setup().get();
			final View noNet = activity.findViewById(R.id.rll_Nonet);
			Host.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return noNet.getVisibility() == View.VISIBLE;
				}
			}, 5000);
			assertEquals(View.VISIBLE, noNet.getVisibility());
		} finally {
			// The port is the text after the last colon of Host.PORTAL.
			PortalServer.start(Integer.parseInt(Host.PORTAL.substring(Host.PORTAL.lastIndexOf(':') + 1)));
		}
		final ViewGroup pull = (ViewGroup) activity.findViewById(R.id.new_person_listview);
		assertEquals(View.GONE, pull.getVisibility());

		// Retry hides the no-network layer, shows the list and loads again; the ListView is child
		// 1 of the pull-to-refresh view.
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
		MainScreens.pull(pull, false);
		assertEquals(2, list.getAdapter().getCount());
		MainScreens.pull(pull, true);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("103", ((FiniancesData) list.getAdapter().getItem(0)).getProjectId());
	}
}

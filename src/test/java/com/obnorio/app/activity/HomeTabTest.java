/*
 * Checks the home tab of the main screen: the figures for the index projects, and which banners
 * and buttons start which pages. It also covers the shortcuts that jump to the finance tab with a
 * filter, that a rebuilt view registers its receiver once, and the failure state while the portal
 * is down. setUp opens the main screen and waits for the content and the green image before any
 * test reads them.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.R;
import com.obnorio.app.activity.fragment.FristMainFragment;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.widget.CircleProgressBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The home tab (FristMainFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends MainScreens {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = openMain();
		assertTrue(Ui.waitFor(visible(main.findViewById(R.id.content))));
		assertTrue(Ui.waitFor(visible(main.findViewById(R.id.greenImage))));
	}

	private String shown(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the ring's progress field by reflection; setAccessible lets it read the field whatever
	 * its visibility, and a renamed field makes getDeclaredField throw.
	 */
	private int ring(int id) throws Exception {
		Field progress = CircleProgressBarView.class.getDeclaredField("progress");
		progress.setAccessible(true);
		return progress.getInt(main.findViewById(id));
	}

	@Test
	public void indexProjectsBannersButtonAndPages() throws Exception {
		// 新手项目（103）与两个优选项目（101、102）
		assertEquals("10.0%", shown(R.id.new_only_rate));
		assertEquals("30天", shown(R.id.new_term));
		assertEquals("50.00万元", shown(R.id.new_canmount));
		assertEquals(16, ring(R.id.newcircleProgressbar));
		assertEquals("8.5%", shown(R.id.you_xuan_rate_01));
		assertEquals("6个月", shown(R.id.new_term_01));
		assertEquals("100.00万元", shown(R.id.new_canmount_01));
		assertEquals(65, ring(R.id.circleProgressbar_01));
		assertEquals("12个月", shown(R.id.new_term_02));
		assertEquals(40, ring(R.id.circleProgressbar_02));

		// 轮播：有链接的图打开链接，没有链接的不打开
		ViewGroup banners = (ViewGroup) main.findViewById(R.id.cycle_view_pager);
		List<String> opened = new ArrayList<String>();
		// Each banner child is clicked and given 300 ms to start something; a null Intent means it
		// started nothing.
		for (int i = 0; i < banners.getChildCount(); i++) {
			banners.getChildAt(i).performClick();
			Intent next = Host.nextStarted(300);
			if (next != null) {
				opened.add(page(next));
			}
		}
		assertTrue(opened.contains(Host.PORTAL + "/goPage?page=2&id=101"));
		// Exactly one banner must open nothing, so the count of opened pages is one less than the
		// number of children.
		assertEquals(banners.getChildCount() - 1, opened.size());

		main.findViewById(R.id.greenImage).performClick();
		assertEquals(Host.PORTAL + "/goPage?page=16", page(Host.nextStarted(1000)));
		click(main.findViewById(R.id.new_layout));
		assertEquals(NewPersonActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
		click(main.findViewById(R.id.help_layout));
		assertEquals(CommunicateConfig.GetHttpHelp(), page(Host.nextStarted(1000)));
		click(main.findViewById(R.id.you_xuan_content_01));
		Intent project = Host.nextStarted(1000);
		assertEquals(CommunicateConfig.GetHttpFirstBuy("101"), page(project));
		assertEquals("101", project.getStringExtra("projectId"));
	}

	/** The filter mapping: 优选 -> productId 2, 票据 -> productId 1, 推荐 -> every product. */
	@Test
	public void shortcutsSwitchToTheFinanceTabWithTheirFilter() throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_main);
		ListView list = list(main.findViewById(R.id.finances_product_listview));
		int[] shortcuts = {R.id.youxuan_layout, R.id.normal_layout, R.id.you_xuan_title};
		String[] titles = {"星辰优选", "星辰票票", "产品"};
		// Expected row counts per shortcut: 7 and 5 for the two filtered kinds, and 10, one full
		// first page, for all products.
		int[] counts = {7, 5, 10};
		for (int i = 0; i < shortcuts.length; i++) {
			// The pager is put back on the home page before each shortcut, so every click starts
			// from the home tab.
			pager.setCurrentItem(0);
			click(main.findViewById(shortcuts[i]));
			assertTrue(Ui.waitFor(text(main, R.id.titext, titles[i])));
			assertEquals(1, pager.getCurrentItem());
			assertTrue(titles[i], Ui.waitFor(rows(list, counts[i])));
		}
	}

	/** The home view made again on the same fragment (a pager or the back stack) listens once. */
	@Test
	public void aViewMadeAgainListensOnce() throws Exception {
		FristMainFragment home = new FristMainFragment();
		FragmentActivity host = host(home);
		// Counts the receivers for the home update action before and after the rebuild; equal
		// counts mean the rebuilt view did not register a second one.
		int listening = receivers("com.akcome.firstdata.update");
		remake(host, home);
		assertEquals(listening, receivers("com.akcome.firstdata.update"));
	}

	@Test
	public void pullDownReloadsAndShowsTheFailureWhenThePortalIsDown() throws Exception {
		View pull = main.findViewById(R.id.scroll);
		// stopPortal returns the port it stopped; the finally block restarts the portal on that
		// port even when an assertion fails, so later tests find it running.
		int port = stopPortal();
		try {
			pull(pull, true);
			assertTrue(Ui.waitFor(text(main, R.id.loadText, "加载失败")));
			assertEquals(View.GONE, main.findViewById(R.id.content).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(R.id.image_nonet).getVisibility());
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		} finally {
			PortalServer.start(port);
		}
		// With the portal back, a second pull-down must bring the content back.
		pull(pull, true);
		assertTrue(Ui.waitFor(visible(main.findViewById(R.id.content))));
	}
}

/*
 * Checks the finance product list, both on the main screen's finance tab and on its twin fragment
 * hosted alone. It covers paging by pull-up and pull-down, filter changes, countdown and sold-out
 * buttons, and the page a purchase opens. It also covers the no-network panel, sorting, parsing a
 * row that lacks optional fields, and that rebuilt views keep one page, one clock and one
 * receiver. row, name and button read the list field, which openFinanceTab or the test itself must
 * set first.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.R;
import com.obnorio.app.activity.fragment.MainSecondFragment;
import com.obnorio.app.activity.fragment.SecondMainFragment;
import com.obnorio.app.entity.FiniancesData;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.util.CommUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The finance tab (SecondMainFragment) and its twin MainSecondFragment. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTabTest extends MainScreens {
	/**
	 * Set by openFinanceTab; the tab tests read the pager and the filter panel through it.
	 */
	private MainActivity main;
	/**
	 * The list that row reads from; a twin test replaces it with the twin's own list.
	 */
	private ListView list;

	/** Opens the main screen on the finance tab with its first page (10 of the 12 products of types 0,2,3,4). */
	private void openFinanceTab() throws Exception {
		main = openMain();
		// The list view is taken before switching tabs, so the wait below watches that same view
		// fill.
		list = list(main.findViewById(R.id.finances_product_listview));
		main.findViewById(R.id.rl_main_item_002).performClick();
		assertTrue(Ui.waitFor(rows(list, 10)));
	}

	private View row(int position) {
		// A null convertView makes the adapter build a fresh row, so each call shows the adapter's
		// current data rather than a row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.finiances_name)).getText().toString();
	}

	private static String button(View row) {
		return ((Button) row.findViewById(R.id.btn_buy)).getText().toString();
	}

	@Test
	public void filtersReloadFromPageOneAndPullsPage() throws Exception {
		openFinanceTab();
		View pullView = main.findViewById(R.id.finances_product_listview);
		// A pull-up loads page two, adding the last 2 of the 12 rows; a pull-down reloads and
		// leaves only the first 10.
		pull(pullView, false);
		assertTrue(Ui.waitFor(rows(list, 12)));
		pull(pullView, true);
		assertTrue(Ui.waitFor(rows(list, 10)));

		main.findViewById(R.id.top_togethe).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.product_layout).getVisibility());
		// Choosing a filter from the panel sets the title, closes the panel and reloads the list,
		// here with 5 rows.
		click(main.findViewById(R.id.item_sort_008));
		assertEquals("星辰票票", ((TextView) main.findViewById(R.id.titext)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.product_layout).getVisibility());
		assertTrue(Ui.waitFor(rows(list, 5)));
		assertEquals("票票宝-0301", name(row(0)));
		main.findViewById(R.id.top_togethe).performClick();
		click(main.findViewById(R.id.item_sort_007));
		assertTrue(Ui.waitFor(rows(list, 7)));
		main.findViewById(R.id.top_togethe).performClick();
		// The last item clears the filter: the title returns to the general one, and the full
		// first page of 10 comes back.
		click(main.findViewById(R.id.item_sort_009));
		assertTrue(Ui.waitFor(text(main, R.id.titext, "产品")));
		assertTrue(Ui.waitFor(rows(list, 10)));
	}

	@Test
	public void rowsCountDownShowSoldOutAndOpenTheProject() throws Exception {
		openFinanceTab();
		// 第8行是两小时后发布的110，第9行是已投完的111
		assertEquals("优选预告-0501", name(row(7)));
		// The button text changes every second, so the test waits for any change and then compares
		// the seconds.
		final String first = button(row(7));
		assertTrue(first, first.startsWith("倒计时:0天1时5"));
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !first.equals(button(row(7)));
			}
		}));
		// The regex keeps the digits between 分 and 秒; after one tick, 30 becomes 29, and 0 wraps
		// to 59 through (0 + 59) % 60.
		int before = Integer.parseInt(first.replaceAll(".*分(\\d+)秒", "$1"));
		int after = Integer.parseInt(button(row(7)).replaceAll(".*分(\\d+)秒", "$1"));
		assertEquals((before + 59) % 60, after);
		assertEquals("已抢光", button(row(8)));

		View buy = row(0).findViewById(R.id.btn_buy);
		assertEquals("立即抢购", ((Button) buy).getText().toString());
		// currentPageIndex is zeroed first, so the 1 after the click can only come from the buy
		// button.
		CommUtil.currentPageIndex = 0;
		buy.performClick();
		Intent next = Host.nextStarted(1000);
		assertEquals(CommunicateConfig.GetHttpFirstBuy("101"), page(next));
		assertEquals("101", next.getStringExtra("projectId"));
		assertEquals(1, CommUtil.currentPageIndex);
	}

	@Test
	public void withThePortalDownTheNoNetworkPanelShowsAndRetryReloads() throws Exception {
		openFinanceTab();
		int port = stopPortal();
		try {
			pull(main.findViewById(R.id.finances_product_listview), true);
			assertTrue(Ui.waitFor(visible(main.findViewById(R.id.rll_Nonet))));
			assertEquals(View.GONE, main.findViewById(R.id.finances_product_listview).getVisibility());
			// The failed reload leaves the adapter empty instead of keeping the old rows.
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			PortalServer.start(port);
		}
		// The retry button must swap the panel back for the list and reload the first page.
		click(main.findViewById(R.id.button_nonet1));
		assertEquals(View.GONE, main.findViewById(R.id.rll_Nonet).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.finances_product_listview).getVisibility());
		assertTrue(Ui.waitFor(rows(list, 10)));
	}

	@Test
	public void twinSortsByDefaultEarningsAndTerm() throws Exception {
		FragmentActivity host = host(new MainSecondFragment());
		list = list(host.findViewById(R.id.finances_listview));
		assertTrue(Ui.waitFor(rows(list, 10)));
		assertEquals("优选稳盈A-1601", name(row(0)));
		// Parallel arrays: sort item i must put thirds[i] in the third row. The wait also needs
		// the count back at 10, so a half-loaded list cannot pass.
		int[] sorts = {R.id.item_sort_002, R.id.item_sort_003, R.id.item_sort_001};
		String[] thirds = {"优选年享-0405", "票票月享-0404", "新手专享-1601"};
		for (int i = 0; i < sorts.length; i++) {
			host.findViewById(R.id.ban_sort).performClick();
			assertEquals(View.VISIBLE, host.findViewById(R.id.sort_layout).getVisibility());
			host.findViewById(sorts[i]).performClick();
			assertEquals(View.GONE, host.findViewById(R.id.sort_layout).getVisibility());
			final String third = thirds[i];
			assertTrue(third, Ui.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return list.getAdapter().getCount() == 10 && third.equals(name(row(2)));
				}
			}));
		}
	}

	/** A row without the optional fields (no label, no added rate) is still listed. */
	@Test
	public void aRowWithoutItsOptionalFieldsIsListed() throws Exception {
		// The parsed row has no label field and no added-rate field, yet it is still returned,
		// with its rate taken from loanRate and a null label.
		List<FiniancesData> rows = HttpAnalyJsonManager.moneyManagement(RuntimeEnvironment.getApplication(),
				"{\"code\":\"200\",\"msg\":\"1700000000000\",\"data\":{\"total\":1,\"rows\":[{\"id\":\"101\","
				+ "\"projectName\":\"优选稳盈A-1601\",\"loanRate\":\"8.5\",\"loanAmount\":\"1000000\",\"canAmount\":\"350000\","
				+ "\"projectTerm\":\"6\",\"termUnit\":\"1\",\"payPerson\":\"星河商业保理有限公司\",\"activityType\":0,"
				+ "\"publishTime\":1700000000000,\"isEnable\":\"1\"}]}}");
		assertEquals(1, rows.size());
		assertEquals("优选稳盈A-1601", rows.get(0).getProjectName());
		assertEquals("8.5", rows.get(0).getReturnRate());
		assertNull(rows.get(0).getLabelNo());
	}

	/**
	 * Views made again on the same fragments (a pager or the back stack): one first page, one clock and
	 * one receiver; the twin's timer ends with it.
	 */
	@Test
	public void viewsMadeAgainKeepOnePageAndOneClock() throws Exception {
		// Timer threads are counted before the twin is made, so the wait after removing it can
		// check that the count falls back.
		int timers = timerThreads();
		MainSecondFragment twin = new MainSecondFragment();
		FragmentActivity host = host(twin);
		assertTrue(Ui.waitFor(rows(list(host.findViewById(R.id.finances_listview)), 10)));
		remake(host, twin);
		onePageOneClock(list(host.findViewById(R.id.finances_listview)));
		// executePendingTransactions runs the removal at once; up to 3000 ms are then allowed for
		// the twin's timer thread to end.
		host.getSupportFragmentManager().beginTransaction().remove(twin).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(Host.idleUntil(timerThreadsAre(timers), 3000));

		SecondMainFragment finance = new SecondMainFragment();
		host = host(finance);
		assertTrue(Ui.waitFor(rows(list(host.findViewById(R.id.finances_product_listview)), 10)));
		// The receiver count for the finance update action must not change when the view is
		// rebuilt.
		int listening = receivers("com.akcome.ui.secondupdate");
		remake(host, finance);
		assertEquals(listening, receivers("com.akcome.ui.secondupdate"));
		onePageOneClock(list(host.findViewById(R.id.finances_product_listview)));
	}

	/** After the reload the list holds the first page once, and its clocks move one second a second. */
	private static void onePageOneClock(ListView list) throws Exception {
		// Idling 1 s first lets the reload settle before the row count and the start time are
		// read.
		Host.idleUntil(Host.never(), 1000);
		assertEquals(10, list.getAdapter().getCount());
		FiniancesData row = (FiniancesData) list.getAdapter().getItem(0);
		// getSystemTime is read twice on the same row object, which the clock advances in place.
		long time = Long.parseLong(row.getSystemTime());
		long start = System.currentTimeMillis();
		Host.idleUntil(Host.never(), 3000);
		long ticks = (Long.parseLong(row.getSystemTime()) - time) / 1000;
		// Over the 3 s idle, the time may move at most 4 s; a faster advance, such as a second
		// clock would cause, fails.
		assertTrue(ticks + " ticks", ticks <= (System.currentTimeMillis() - start) / 1000 + 1);
	}

	private static int timerThreads() {
		// Counts live threads whose names start with Timer-, the default name java.util.Timer
		// gives its thread.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer-")) {
				n++;
			}
		}
		return n;
	}

	private static Callable<Boolean> timerThreadsAre(final int count) {
		// Wraps the count in a Callable so that Host.idleUntil can poll it.
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return timerThreads() == count;
			}
		};
	}

	/** Paging state: a home shortcut resets the page, so the next pull-up asks for page 2 again. */
	@Test
	public void aHomeShortcutResetsPagingForTheNextPullUp() throws Exception {
		openFinanceTab();
		View pullView = main.findViewById(R.id.finances_product_listview);
		pull(pullView, false);
		assertTrue(Ui.waitFor(rows(list, 12)));
		// The home shortcut reloads page one, so the next pull-up must add page two again and
		// reach 12 rows, rather than stay at 10.
		main.findViewById(R.id.rl_main_item_001).performClick();
		click(main.findViewById(R.id.you_xuan_title));
		assertTrue(Ui.waitFor(rows(list, 10)));
		pull(pullView, false);
		assertTrue(Ui.waitFor(rows(list, 12)));
	}
}

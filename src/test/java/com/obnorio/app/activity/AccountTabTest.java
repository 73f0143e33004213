/*
 * Drives the account tab of the main screen and its twin fragment under Robolectric. It checks the
 * figures, counts and flags that the portal reply fills in, and the pages each menu and row
 * starts. It also checks the re-login after a lost session, and that rebuilt views add no extra
 * receivers. setUp signs in before each test, and openAccountTab must run before shown or any
 * lookup on main. The screen field holds whichever activity shown reads from, so the twin test
 * sets it itself.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.adapter.LoandingPageAdapter;
import com.obnorio.app.activity.fragment.MainThreeFragment;
import com.obnorio.app.activity.fragment.ThreeMainFragment;
import com.obnorio.app.http.CommunicateConfig;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account tab (ThreeMainFragment) and its twin MainThreeFragment, for 13800138000. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest extends MainScreens {
	/**
	 * Set by openAccountTab, or by the ordinary-account test, to the activity that holds the pager
	 * and the tab views; it stays null until a test opens it.
	 */
	private MainActivity main;
	/**
	 * The activity that shown reads TextViews from: main for the tab tests, and the twin's host
	 * activity in twinShowsInfoAndOpensSettings.
	 */
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		// Every test starts signed in as the MOBILE account, whose reply gives the figures
		// asserted below; the ordinary-account test signs in again with other credentials.
		Ui.loggedIn(MOBILE, "abc12345");
	}

	/** The main screen on the 我的 tab, once the account's figures have come. */
	private void openAccountTab() throws Exception {
		// Clicks the third bottom item, then waits for the total amount to show the portal value,
		// so later reads see a filled screen rather than the starting text.
		screen = main = openMain();
		main.findViewById(R.id.rl_main_item_003).performClick();
		assertTrue(Ui.waitFor(text(screen, R.id.all_amount, "56,000.50")));
	}

	/**
	 * Casts without a check, so id must name a TextView inside screen; a missing view makes
	 * findViewById return null, and the call throws.
	 */
	private String shown(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void figuresCountsFlagsAndUnreadCount() throws Exception {
		// Both flags are zeroed first, so the 1s asserted after the load can only come from this
		// account's reply.
		ObnorioApplication.isRealNameAuth = 0;
		ObnorioApplication.isBankBind = 0;
		openAccountTab();
		// Pager index 2 is the account tab, the same index that viewsMadeAgainListenOnce passes to
		// getItem.
		assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager_main)).getCurrentItem());
		assertEquals("12,500.50", shown(R.id.can_amount));
		assertEquals("144.66", shown(R.id.earn_amount));
		assertEquals("2", shown(R.id.backrun_num));
		assertEquals("2", shown(R.id.investrun_num));
		assertEquals("1", shown(R.id.finish_num));
		assertEquals(View.VISIBLE, main.findViewById(R.id.nopayLayout).getVisibility());
		assertEquals("绿色大使 12 号", shown(R.id.bft_text));
		assertEquals(1, ObnorioApplication.isRealNameAuth);
		assertEquals(1, ObnorioApplication.isBankBind);
		assertEquals(View.VISIBLE, main.findViewById(R.id.isinterlocution).getVisibility());
		// 未读消息3条：页内红点和底部角标
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_point).getVisibility());
		// The badge text is polled with waitFor, unlike the dot above; the spaces around the count
		// are part of the expected string, so a bare 3 would fail.
		assertTrue(Ui.waitFor(text(screen, R.id.main_message_point, " 3 ")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_message_point).getVisibility());
	}

	@Test
	public void menusAndRowsOpenTheirPages() throws Exception {
		openAccountTab();
		// The menu list may still be empty right after the tab shows, so the test waits for at
		// least one row before clicking position 0.
		final ListView menus = (ListView) main.findViewById(R.id.person_listview);
		assertTrue(Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return menus.getAdapter().getCount() > 0;
			}
		}));
		// getView with a null convertView builds a fresh row, which is passed as the clicked view.
		menus.performItemClick(menus.getAdapter().getView(0, null, menus), 0, 0);
		assertEquals(Host.PORTAL + "/goPage?page=4", page(Host.nextStarted(1000)));

		// The three arrays are parallel: row i must start pages[i] with the investType extra
		// types[i]. The first two investment rows both open the unfiltered list and carry no
		// investType, while the last two pass 1 and 2, both in the URL and as the extra.
		int[] rows = {R.id.rechange, R.id.drawMoeny, R.id.my_invest, R.id.invest_state_01, R.id.invest_state_02, R.id.invest_state_03};
		String[] pages = {CommunicateConfig.GetHttpRechange(), CommunicateConfig.GetHttpDrawMoney(),
				CommunicateConfig.GetHttpMyInvestNew("", "", ""), CommunicateConfig.GetHttpMyInvestNew("", "", ""),
				CommunicateConfig.GetHttpMyInvestNew("1", "", ""), CommunicateConfig.GetHttpMyInvestNew("2", "", "")};
		String[] types = {null, null, null, null, "1", "2"};
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			Intent next = Host.nextStarted(1000);
			assertEquals(pages[i], page(next));
			assertEquals(types[i], next.getStringExtra("investType"));
		}
		click(main.findViewById(R.id.setting));
		assertEquals(AccountInfoActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
		click(main.findViewById(R.id.all_layout));
		assertEquals(TotalAssetsActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void anExpiredSessionLeadsToLoginAgain() throws Exception {
		openAccountTab();
		// After the reset the portal no longer knows this login, so the pull-down reload below
		// must lead to LoginAgainActivity.
		Host.resetPortal();
		pull(main.findViewById(R.id.sv), true);
		Intent next = Host.nextStarted(10000);
		assertEquals(LoginAgainActivity.class.getName(), next.getComponent().getClassName());
		// Besides starting the re-login screen, the expired session must finish main and clear the
		// application's login state.
		assertTrue(main.isFinishing());
		assertFalse(((ObnorioApplication) RuntimeEnvironment.getApplication()).isLogin());
	}

	/** An ordinary account: no ambassador number in the reply, and its unread message still shows. */
	@Test
	public void anAccountWithoutAnAmbassadorNumberShowsItsUnreadMessage() throws Exception {
		Ui.loggedIn("13700137000", "test1234");
		// Cleared so that a value left by an earlier test cannot fill the ambassador row; this
		// account's reply carries none, so the row must stay GONE.
		ObnorioApplication.ambNo = null;
		screen = main = openMain();
		main.findViewById(R.id.rl_main_item_003).performClick();
		// The dot is waited for here because this test skips openAccountTab, so nothing else has
		// waited for the tab's data.
		assertTrue(Ui.waitFor(visible(main.findViewById(R.id.message_point))));
		assertTrue(Ui.waitFor(text(screen, R.id.main_message_point, " 1 ")));
		assertEquals(View.GONE, main.findViewById(R.id.btf_ll).getVisibility());
	}

	/** Views made again on the same fragments (a pager or the back stack) listen once. */
	@Test
	public void viewsMadeAgainListenOnce() throws Exception {
		openAccountTab();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager_main);
		// Item 2 of the pager adapter is the account fragment; remake rebuilds its view inside
		// main.
		ThreeMainFragment account = (ThreeMainFragment) ((LoandingPageAdapter) pager.getAdapter()).getItem(2);
		// Counts the receivers for the update action before and after rebuilding the view; the
		// counts must match, so the rebuild adds no extra receiver.
		int listening = receivers("com.akcome.threedata.update");
		remake(main, account);
		assertEquals(listening, receivers("com.akcome.threedata.update"));

		// The twin has no place in the pager, so it gets its own host activity for the same check.
		MainThreeFragment twin = new MainThreeFragment();
		FragmentActivity host = host(twin);
		listening = receivers("com.akcome.threedata.update");
		remake(host, twin);
		assertEquals(listening, receivers("com.akcome.threedata.update"));
	}

	@Test
	public void twinShowsInfoAndOpensSettings() throws Exception {
		FragmentActivity host = host(new MainThreeFragment());
		screen = host;
		// The twin loads its own figures, so the first value is waited for before the others are
		// read directly.
		assertTrue(Ui.waitFor(text(screen, R.id.allAomount, "56,000.50")));
		assertEquals("12,500.50", shown(R.id.useAmountAmount));
		assertEquals("144.66", shown(R.id.returnAmount));
		host.findViewById(R.id.settingLayout).performClick();
		assertEquals(SettingActivity.class.getName(), Host.nextStarted(1000).getComponent().getClassName());
	}
}

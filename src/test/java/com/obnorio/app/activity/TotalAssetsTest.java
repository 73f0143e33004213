/*
 * Opens TotalAssetsActivity logged in to the local portal and checks what it shows: the headline
 * total, the five expandable groups with their children, the ring chart's shares and arcs,
 * pull-to-refresh and the redirect on an expired session. opened builds the screen and waits until
 * its list has an adapter. setUp calls it after logging in, and the zero-total test calls it again
 * after logging in a second account with no holdings.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.widget.CircleChart;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Total assets, ring chart and expandable list. */
@RunWith(RobolectricTestRunner.class)
public class TotalAssetsTest {

	private Activity activity;
	private ExpandableListView list;

	@Before
	public void setUp() throws Exception {
		Ui.reset();
		HttpSendJsonManager.login(RuntimeEnvironment.getApplication(), "13800138000", "abc12345");
		activity = opened();
		list = (ExpandableListView) activity.findViewById(R.id.expand_listview);
	}

	/** The screen opened, once its figures have come and its list has an adapter. */
	private static Activity opened() throws Exception {
		Activity screen = Robolectric.buildActivity(TotalAssetsActivity.class).setup().get();
		final ExpandableListView figures = (ExpandableListView) screen.findViewById(R.id.expand_listview);
		// Polls up to 5 s; every assertion reads the adapter, so none may run before it is set.
		assertTrue(Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return figures.getExpandableListAdapter() != null;
			}
		}, 5000));
		return screen;
	}

	@Test
	public void figuresGroupsChildPageRefreshAndExpiry() throws Exception {
		// The total is shown with a thousands separator and two decimals.
		assertEquals("56,000.50", ((TextView) activity.findViewById(R.id.chart_amount)).getText().toString());
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Each entry reads name, amount, then child count; the two balance groups have no
		// children, the three product groups two each.
		String[] groups = { "可用余额 12500.50元 0", "冻结余额 500.00元 0", "新手专享 5000.00元 2", "爱康优选 30000.00元 2", "爱康票票 8000.00元 2" };
		assertEquals(groups.length, adapter.getGroupCount());
		for (int i = 0; i < groups.length; i++) {
			View row = adapter.getGroupView(i, false, null, list);
			assertEquals(groups[i], text(row, R.id.expand_group_name) + " " + text(row, R.id.expand_group_amount) + " " + adapter.getChildrenCount(i));
		}
		// Child 1 of group 3 holds the amount for that product's "募集中" state.
		assertEquals("10000.00元", text(adapter.getChildView(3, 1, true, null, list), R.id.expand_child_amount));

		// 展开"爱康优选"，点它的"募集中"
		list.performItemClick(adapter.getGroupView(3, false, null, list), 3, 3);
		assertTrue(list.isGroupExpanded(3));
		// performItemClick on an ExpandableListView takes a flat list position, so the packed
		// child position is converted once group 3 is expanded.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1));
		list.performItemClick(adapter.getChildView(3, 1, true, null, list), flat, 1);
		Intent page = Host.nextStarted(1000);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The child opens the invest page with the arguments "1", "2", "" and sends the same type
		// and flag as extras.
		assertEquals(CommunicateConfig.GetHttpMyInvestNew("1", "2", ""), page.getStringExtra("url"));
		assertEquals("1", page.getStringExtra("investType"));
		assertEquals("1", page.getStringExtra("investFlag"));

		// 下拉刷新换上新数据
		MainScreens.pull(activity.findViewById(R.id.scroll), true);
		// A refresh installs a new adapter object instead of updating the old one.
		assertNotSame(adapter, list.getExpandableListAdapter());

		// 会话过期：刷新后去再次登录（登录时存了手机号）
		HttpSendJsonManager.loginOut();
		MainScreens.pull(activity.findViewById(R.id.scroll), true);
		Intent login = Host.nextStarted(5000);
		assertEquals(LoginAgainActivity.class.getName(), login.getComponent().getClassName());
		// The screen finishes itself after starting the login page.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theRingsSharesAreTheAmountsOverTheTotal() throws Exception {
		// Reads the same portal figures the screen received, to compute the expected shares.
		JSONObject d = new JSONObject(HttpSendJsonManager.personAllAmount().getString("data"));
		double sum = d.getDouble("sumAmount");
		// 可用、新手、优选、其余（票票）、冻结
		double[] parts = { d.getDouble("usedAmount"), d.getDouble("noviceAmount"), d.getDouble("stockAmount"),
				d.getDouble("ticketAmount"), d.getDouble("frozenAmount") };
		CircleChart chart = (CircleChart) activity.findViewById(R.id.chart);
		// A 480x800 canvas; the shadow canvas records each arc and circle drawn on it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(5, drawn.getArcPaintHistoryCount());
		float start = 0;
		for (int i = 0; i < parts.length; i++) {
			// arrPer holds percentages, e.g. 12500.50 available of 56000.50 total gives about
			// 22.32, so a sweep of 3.6 x 22.32, about 80.36 degrees.
			assertEquals(parts[i] / sum * 100, chart.arrPer[i], 0.001);
			// The first arc starts at 0 and each later one starts where the previous sweep ended.
			assertEquals(start, drawn.getDrawnArc(i).startAngle, 0.01);
			assertEquals(3.6 * parts[i] / sum * 100, drawn.getDrawnArc(i).sweepAngle, 0.01);
			start += drawn.getDrawnArc(i).sweepAngle;
		}
		// The five sweeps close the circle, within 0.05 degrees of float rounding.
		assertEquals(360, start, 0.05);
		// 中间的白圆把饼变成环
		assertEquals(0.8f * drawn.getDrawnArc(0).oval.width() / 2, drawn.getDrawnCircle(0).radius, 0.01);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A new account holds nothing: the ring's five shares are 0, not NaN. */
	@Test
	public void aZeroTotalGivesAnEmptyRing() throws Exception {
		// This account holds nothing, so the total is zero.
		HttpSendJsonManager.login(RuntimeEnvironment.getApplication(), "13700137000", "test1234");
		// Tolerance 0: each of the five shares must be exactly 0.
		assertArrayEquals(new float[5], ((CircleChart) opened().findViewById(R.id.chart)).arrPer, 0);
	}
}

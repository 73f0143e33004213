package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorio.app.Host;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** What the tests of the main screen and its tabs share: a fresh start and the host's hands. */
public abstract class MainScreens {
	static final String MOBILE = "13800138000";

	@Before
	public void reset() throws Exception {
		Ui.reset();
	}

	static MainActivity openMain() throws Exception {
		return (MainActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	static void send(Intent broadcast) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
		Host.idleUntil(Host.never(), 100);
	}

	/** A FragmentActivity holding the fragment, as a host app would show it. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** The fragment's view made again on the same instance, as a pager or the back stack does. */
	static void remake(FragmentActivity host, Fragment fragment) {
		host.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
	}

	/** How many registered receivers a broadcast of this action reaches. */
	static int receivers(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	static Callable<Boolean> text(final Activity screen, final int id, final String expected) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		};
	}

	static Callable<Boolean> visible(final View view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	/** Stops the portal stand-in; the returned port restarts it at the same address. */
	public static int stopPortal() {
		PortalServer.stop();
		return Integer.parseInt(Host.PORTAL.substring(Host.PORTAL.lastIndexOf(':') + 1));
	}

	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	/** The ListView inside a PullToRefreshListView. */
	static ListView list(View pullToRefresh) {
		return (ListView) ((ViewGroup) pullToRefresh).getChildAt(1);
	}

	/**
	 * A finger pull on a pull-to-refresh view, down from the top or up at the end of a list; waits
	 * until the refresh ends (its header or footer bar closes).
	 */
	static void pull(View view, boolean down) throws Exception {
		View inner = ((ViewGroup) view).getChildAt(1);
		if (inner instanceof ListView) {
			((ListView) inner).setSelection(down ? 0 : ((ListView) inner).getCount() - 1);
			Host.idleUntil(Host.never(), 100);
		}
		int step = down ? 150 : -150;
		float y = 300;
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 100, y, 0));
			y += i < 2 ? step : 0;
		}
		final View bar = ((ViewGroup) view).getChildAt(down ? 0 : 2);
		assertTrue(bar.getLayoutParams().height > 0);
		Host.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bar.getLayoutParams().height == 0;
			}
		}, 5000);
	}

	/** The page that the app asked WebViewActivity to open. */
	static String page(Intent next) {
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("url");
	}

	/** The last shown dialog that holds the given view. */
	static Dialog dialogWith(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Clicks after the 1 s in which the fragments drop a second click. */
	static void click(View view) throws Exception {
		Thread.sleep(1050);
		view.performClick();
	}
}

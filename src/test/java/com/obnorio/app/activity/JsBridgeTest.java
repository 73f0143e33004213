/*
 * Tests the web page screen's JavaScript bridge. Each test opens a page, has the page script call
 * a bridge method with a parameter string, and checks what the app did: the next started activity
 * and its extras, static flags, views, URLs loaded into the WebView, or dialogs. The fields page
 * and wv always hold the most recently opened screen and its WebView, so open must run before
 * call. setUp resets shared static state so every test starts alike.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.webView.JspInterface;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The page's script calls interface.jstonative(method, parms) and interface.getnetstatus(). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

	/**
	 * Set by each open; closeWith and call act on this screen and on wv, so each open replaces
	 * what earlier steps were looking at.
	 */
	private Activity page;
	private WebView wv;

	@Before
	public void setUp() throws Exception {
		// Ui.reset restores the shared test state before any page opens.
		Ui.reset();
		// These application statics outlive a single test, so the page list is emptied and
		// openCount set to -1 before the first page of this test.
		ObnorioApplication.webViewItemList.clear();
		ObnorioApplication.openCount = -1;
	}

	@Test
	public void loginRedirectsCarryTheProjectOrTheReturnAddress() throws Exception {
		// 没存手机号：登录页；存了：再次登录页
		Intent login = closeWith("setneedlogin", "103");
		// With no stored phone, setneedlogin leads to LoginActivity carrying project id 103 and
		// the witch extra "exit".
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("103", login.getStringExtra("proId"));
		assertEquals("exit", login.getStringExtra("witch"));
		// Storing a phone under config_username switches the same bridge call to
		// LoginAgainActivity; an empty project parameter then adds no proId extra.
		SharedPerferencesUtil.SetConfig(page, "config_username", "filepath_username", "", "13800138000");
		login = closeWith("setneedlogin", "");
		assertEquals(LoginAgainActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(login.hasExtra("proId"));
		// The Url variants pass the page path on as reqUrl; only setneedloginUrlFirstIn makes
		// firstIn read true.
		login = closeWith("setneedloginUrl", "/goPage?page=6");
		assertEquals(LoginAgainActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("/goPage?page=6", login.getStringExtra("reqUrl"));
		assertFalse(login.getBooleanExtra("firstIn", false));
		login = closeWith("setneedloginUrlFirstIn", "/goPage?page=6");
		assertEquals("/goPage?page=6", login.getStringExtra("reqUrl"));
		assertTrue(login.getBooleanExtra("firstIn", false));
	}

	@Test
	public void closingBankCardUploadAndTabs() throws Exception {
		// gobacktofinish only closes the page, so no activity is started and started returns null.
		assertNull(closeWith("gobacktofinish", ""));
		// With both flags at 1, finishwebView with "1" clears only isRealNameAuth, and with "0"
		// clears only isBankBind.
		ObnorioApplication.isRealNameAuth = 1;
		ObnorioApplication.isBankBind = 1;
		closeWith("finishwebView", "1");
		assertEquals(0, ObnorioApplication.isRealNameAuth);
		assertEquals(1, ObnorioApplication.isBankBind);
		closeWith("finishwebView", "0");
		assertEquals(0, ObnorioApplication.isBankBind);
		assertEquals(ChangeBankCardTwoActivity.class.getName(), closeWith("uploadBankFile", "").getComponent().getClassName());

		// 理财、首页：首页显示对应的标签
		assertEquals(MainActivity.class.getName(), closeWith("goSecondMain", "").getComponent().getClassName());
		// goSecondMain also sets CommUtil.currentPageIndex to 1.
		assertEquals(1, CommUtil.currentPageIndex);
		// finance and setHomeInit both open MainActivity; tabOf builds it from the intent and
		// reads the pager, giving tab 1 and tab 0.
		assertEquals(1, tabOf(closeWith("finance", "")));
		assertEquals(0, tabOf(closeWith("setHomeInit", "")));
	}

	@Test
	public void titlesVoucherPagesRechargeCloseAndLoading() throws Exception {
		Activity invest = open("/goPage?page=2");
		// An extra history entry gives the invest WebView a step to go back from, which the
		// voucher flow later uses once.
		shadowOf(wv).pushEntryToHistory(Host.PORTAL + "/goPage?page=2&step=2");
		call("setTitleClose", "");
		assertEquals(View.GONE, invest.findViewById(R.id.top).getVisibility());
		call("settopmenuinfovoucher", "选择优惠券");
		assertEquals("选择优惠券", ((TextView) invest.findViewById(R.id.tv_web_view_title)).getText().toString());
		// call returns what the bridge sent back into the page; setTitleInvestType with "2"
		// answers resetresult('3','2') and shows the invest title bar.
		assertTrue(call("setTitleInvestType", "2").contains("javascript:resetresult('3','2')"));
		assertEquals(View.VISIBLE, invest.findViewById(R.id.invest_title).getVisibility());

		// 选券页：选好后关闭自己，让投资页回退并载入带券的地址
		call("setVoucherSelect", "/goPage?page=9");
		// setVoucherSelect starts a new page for the portal address with backFinish set, and
		// records the invest screen in CommUtil.voucherActivity for the chooser to act on.
		Intent voucher = started();
		assertEquals(Host.PORTAL + "/goPage?page=9", voucher.getStringExtra("url"));
		assertTrue(voucher.getBooleanExtra("backFinish", false));
		assertSame(invest, CommUtil.voucherActivity);
		// Kept because the next open replaces wv with the chooser's WebView, while the checks that
		// follow are on the invest page.
		final WebView investView = wv;
		Activity chooser = open(voucher);
		// In the chooser, setWebViewLoad finishes the chooser, goes back once in the invest
		// WebView and loads the voucher path there with the portal prefix.
		call("setWebViewLoad", "/goPage?page=2&voucher=5");
		assertTrue(chooser.isFinishing());
		assertEquals(Host.PORTAL + "/goPage?page=2&voucher=5", shadowOf(investView).getLastLoadedUrl());
		assertEquals(1, shadowOf(investView).getGoBackInvocations());

		// 充值结果：回退两页，1秒后把地址交给页面；页面加载完关掉进度框
		call("setWebViewBack", "/cash?id=8");
		// setWebViewBack shows a progress dialog at once; the javascript URL arrives later, so the
		// test idles up to 3 s until the invest WebView's last load starts with "javascript:".
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(investView).getLastLoadedUrl().startsWith("javascript:");
			}
		}, 3000);
		assertEquals("javascript:loadCashUrl('/cash?id=8')", shadowOf(investView).getLastLoadedUrl());
		// showLoading from the page closes that dialog.
		call("showLoading", "");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A second chooser from the same intent; voucherclose finishes the invest screen recorded
		// earlier.
		open(voucher);
		call("voucherclose", "");
		assertTrue(invest.isFinishing());

		// setrechargeclose opens the first-buy address that CommunicateConfig builds for the given
		// project id.
		assertEquals(CommunicateConfig.GetHttpFirstBuy("103"), closeWith("setrechargeclose", "103").getStringExtra("url"));

		// 记下项目后，页面的返回去抢购页
		open("/goPage?page=2");
		// setBackUrl stores project 104; setBack then starts the first-buy page for it and
		// finishes the current page.
		call("setBackUrl", "104");
		call("setBack", "");
		assertEquals(CommunicateConfig.GetHttpFirstBuy("104"), started().getStringExtra("url"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void networkStatusAnswersThePage() throws Exception {
		open("/goPage?page=3");
		// With the default network the page is answered with status 1.
		assertTrue(call("getnetstatus", "").contains("javascript:nativetojs('regetnetstatus','1')"));
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// After the active network is removed, calling getnetstatus directly on the registered
		// "interface" object answers status 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		((JspInterface) shadowOf(wv).getJavascriptInterface("interface")).getnetstatus();
		assertTrue(WebViewTest.toPage(wv).contains("javascript:nativetojs('regetnetstatus','0')"));
	}

	/** 新开一页，页面脚本调用method后这页关闭；返回App接着打开的界面 */
	private Intent closeWith(String method, String parms) throws Exception {
		// Every bridge method under test runs from page 1; the page must be finishing afterwards,
		// and the next started activity, or null, is returned.
		open("/goPage?page=1");
		call(method, parms);
		assertTrue(page.isFinishing());
		return started();
	}

	/**
	 * Prefixes the path with the portal address and passes it as the url extra.
	 */
	private Activity open(String path) throws Exception {
		return open(new Intent().putExtra("url", Host.PORTAL + path));
	}

	/**
	 * Records the new screen and its WebView in the fields that call and closeWith use.
	 */
	private Activity open(Intent intent) throws Exception {
		page = WebViewTest.open(intent);
		wv = WebViewTest.webView(page);
		return page;
	}

	private List<String> call(String method, String parms) {
		return WebViewTest.call(wv, method, parms);
	}

	/**
	 * Each call takes one started activity off the application shadow's queue, so starts left over
	 * from earlier steps would be returned first.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 打开首页，返回它显示的标签 */
	private static int tabOf(Intent main) {
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A real MainActivity is built and set up from the intent so that the tab it chose can be
		// read from its pager.
		Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		return ((ViewPager) activity.findViewById(R.id.viewPager_main)).getCurrentItem();
	}
}

/*
 * Plays the page side of WebViewActivity. open builds the container with a "url" extra, waits for
 * its first load, seeds the shadow history with that URL and reports progress 100. call invokes
 * the JspInterface bridge the way page script would, and toPage runs main-looper tasks one at a
 * time, collecting each loadUrl the container sends back, so the tests see the page's replies. The
 * tests cover the session cookie and titles, back navigation through the history, the invest menu,
 * sharing through UMSocialService.SHARES, and the file chooser.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.webView.JspInterface;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The web container; the test plays the page (history, script calls to the bridge). */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@Before
	public void setUp() throws Exception {
		Ui.reset();
		HttpSendJsonManager.login(RuntimeEnvironment.getApplication(), "13800138000", "abc12345");
		// These are statics and survive between tests, so each test starts from an empty page
		// list, openCount of -1 and no recorded shares.
		ObnorioApplication.webViewItemList.clear();
		ObnorioApplication.openCount = -1;
		UMSocialService.SHARES.clear();
	}

	@Test
	public void pageWithTheSessionCookieTitlesFromThePageAndBackThroughItsHistory() throws Exception {
		String first = CommunicateConfig.GetHttpFirstBuy("103");
		Activity activity = open(new Intent().putExtra("url", first));
		WebView wv = webView(activity);
		ShadowWebView page = shadowOf(wv);
		assertEquals(first, page.getLastLoadedUrl());
		// The container sets the login session's JSESSIONID as a cookie for the page's URL before
		// loading it.
		assertEquals("JSESSIONID=" + ObnorioApplication.mCookie.getValue(), CookieManager.getInstance().getCookie(first));
		call(wv, "settopmenuinfo", "投资详情");
		TextView title = (TextView) activity.findViewById(R.id.tv_web_view_title);
		assertEquals("投资详情", title.getText().toString());

		// 页面里点链接进入第二页，标题超过13个字以…结尾
		String second = Host.PORTAL + "/mobile/investConfirm.html?id=103";
		// Called as the WebView would on a link click; the test then pushes the entry itself so
		// the history holds two pages.
		page.getWebViewClient().shouldOverrideUrlLoading(wv, second);
		page.pushEntryToHistory(second);
		// The title is a comma-separated chain and the last part is shown; past 13 characters it
		// keeps the first 13 and appends an ellipsis.
		call(wv, "settopmenuinfo", "投资详情,确认投资很长很长的标题超过十三个字");
		assertEquals("确认投资很长很长的标题超过…", title.getText().toString());

		// 返回：先退回第一页（页面重新报标题），再返回就关闭
		pressBack(activity);
		// The first back goes back one page in the WebView rather than closing the screen.
		assertEquals(1, page.getGoBackInvocations());
		assertEquals(first, wv.getOriginalUrl());
		call(wv, "settopmenuinfo", "投资详情");
		assertEquals("投资详情", title.getText().toString());
		assertFalse(activity.isFinishing());
		// With one page left in the history, back closes the container.
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	/** Three pages deep, pages taken back from the history not reporting their titles again: each back is one page. */
	@Test
	public void eachBackStepsOnePageThroughTheHistory() throws Exception {
		Activity activity = open(new Intent().putExtra("url", CommunicateConfig.GetHttpFirstBuy("103")));
		WebView wv = webView(activity);
		ShadowWebView page = shadowOf(wv);
		call(wv, "settopmenuinfo", "投资详情");
		page.pushEntryToHistory(Host.PORTAL + "/mobile/investConfirm.html?id=103");
		call(wv, "settopmenuinfo", "投资详情,确认投资");
		page.pushEntryToHistory(Host.PORTAL + "/mobile/investResult.html?id=103");
		call(wv, "settopmenuinfo", "投资详情,确认投资,投资结果");

		// Two backs from three pages mean two goBack calls, and the third back closes the screen.
		pressBack(activity);
		pressBack(activity);
		assertEquals(2, page.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void investMenuShareSheetAndFileInputAnswerThePage() throws Exception {
		// 我的投资页（总资产的子项打开的那种）
		Activity activity = open(new Intent().putExtra("url", CommunicateConfig.GetHttpMyInvestNew("1", "2", ""))
				.putExtra("investType", "1").putExtra("investFlag", "1"));
		WebView wv = webView(activity);
		// setTitleInvest answers the page with resetresult, carrying the investType and investFlag
		// extras.
		assertTrue(call(wv, "setTitleInvest", "").contains("javascript:resetresult('1','1')"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.invest_title).getVisibility());
		TextView investTitle = (TextView) activity.findViewById(R.id.invest_title_text);
		assertEquals("示例精选", investTitle.getText().toString());
		int[] items = { R.id.item_title_01, R.id.item_title_02, R.id.item_title_03, R.id.item_title_04 };
		String[] names = { "新手标", "示例精选", "示例票据", "我的投资" };
		for (int i = 0; i < items.length; i++) {
			// The menu closes on each choice, so it is opened again before every item.
			activity.findViewById(R.id.invest_title).performClick();
			activity.findViewById(items[i]).performClick();
			assertEquals(names[i], investTitle.getText().toString());
			// Item i sends its index, 0 to 3, as the first resetresult argument.
			assertEquals("[javascript:resetresult('" + i + "','1')]", toPage(wv).toString());
		}

		// 分享：页面报项目后出分享按钮，微信好友/朋友圈经分享替身发出并告诉页面
		call(wv, "setsharelogo", "103");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.showProject).getVisibility());
		activity.findViewById(R.id.showProject).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shareLayout).getVisibility());
		activity.findViewById(R.id.wechat).performClick();
		assertEquals("[javascript:nativetojs('rewxfriendshare','1')]", toPage(wv).toString());
		activity.findViewById(R.id.circle).performClick();
		assertEquals("[javascript:nativetojs('rewxgroupshare','1')]", toPage(wv).toString());
		// Entry 1 is the second share, the circle one; its link is built from the project id 103.
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.SHARES.get(1).platform);
		assertEquals(Host.PORTAL + "/investDetail.html?id=103", UMSocialService.SHARES.get(1).url);

		// 页面的文件输入框：选的文件回到页面
		final Uri[][] chosen = new Uri[1][];
		shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value;
			}
		}, new Chooser());
		// The chooser is started for a result with the container's REQUEST_SELECT_FILE code.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ObnorioApplication.REQUEST_SELECT_FILE, request.requestCode);
		Uri file = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] { file }, chosen[0]);
	}

	/** 页面的文件输入框（<input type=file>） */
	private static class Chooser extends WebChromeClient.FileChooserParams {
		/**
		 * Single-file open mode with no accept types, no capture and no title or filename hint.
		 */
		public int getMode() {
			return MODE_OPEN;
		}

		public String[] getAcceptTypes() {
			return null;
		}

		public boolean isCaptureEnabled() {
			return false;
		}

		public CharSequence getTitle() {
			return null;
		}

		public String getFilenameHint() {
			return null;
		}

		/**
		 * The intent the container may launch for the page's file input.
		 */
		public Intent createIntent() {
			return new Intent(Intent.ACTION_GET_CONTENT);
		}
	}

	/** 打开容器，等它设好cookie、载入页面并加载完 */
	static Activity open(Intent intent) throws Exception {
		// The intent names the container class, as an intent used to start it would.
		intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		final WebView wv = webView(activity);
		// Waits up to 3 s for the container's first loadUrl.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(wv).getLastLoadedUrl() != null;
			}
		}, 3000);
		// The first page enters the shadow history, so back from it finds one entry and closes.
		shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
		// Progress 100 tells the container the page has finished loading.
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		return activity;
	}

	/** 页面脚本调用interface.jstonative，返回页面收到的回调 */
	static List<String> call(WebView wv, String method, String parms) {
		((JspInterface) shadowOf(wv).getJavascriptInterface("interface")).jstonative(method, parms);
		// Returns only the loadUrl calls produced while the call's posted tasks run.
		return toPage(wv);
	}

	static WebView webView(Activity activity) {
		// The WebView is the first child of the main_webview container.
		return (WebView) ((ViewGroup) activity.findViewById(R.id.main_webview)).getChildAt(0);
	}

	/** 逐个执行主线程上的任务，收集页面收到的每个loadUrl（每次调用都是新的字符串，按引用比较） */
	static List<String> toPage(WebView wv) {
		List<String> calls = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		String last = shadowOf(wv).getLastLoadedUrl();
		while (!looper.isIdle()) {
			// Runs one task at a time so each loadUrl is seen before the next one replaces it;
			// tasks posted by other tasks run as well.
			looper.runOneTask();
			String now = shadowOf(wv).getLastLoadedUrl();
			// Compared by reference, so two identical replies in a row, e.g. the same resetresult
			// twice, are both counted.
			if (now != last) {
				calls.add(now);
				last = now;
			}
		}
		return calls;
	}

	private static void pressBack(Activity activity) {
		// A down and an up event together make one back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs the tasks the back press posted, such as goBack or finish.
		toPage(webView(activity));
	}
}

/*
 * Keeps every link navigation inside the same WebView by loading the URL there and returning true,
 * so the link never leaves the view.
 */
package com.obnorio.app.util.webView;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 描述: WebViewClient实现，页面跳转都在当前WebView中打开
 */
public class ObnorioWebViewClient extends WebViewClient {

	private Activity activity;

	public ObnorioWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}

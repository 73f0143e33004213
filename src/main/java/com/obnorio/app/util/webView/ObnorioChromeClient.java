/*
 * Handles a WebView's chrome events for a host activity. Progress updates drive a progress bar,
 * and two header views become clickable once a page reaches 100. File pickers opened by a page go
 * through the activity's startActivityForResult. The pending callback is parked in a static field
 * on ObnorioApplication until the result comes back, and only one callback is held at a time.
 */
package com.obnorio.app.util.webView;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obnorio.app.ObnorioApplication;

/**
 * 描述: WebChromeClient实现，控制进度条、返回按钮及页面选择文件
 */
public class ObnorioChromeClient extends WebChromeClient {

	private Handler mHandler;
	private ProgressBar bar;
	private RelativeLayout rlBack;
	private RelativeLayout showLogo;
	private Activity activity;

	public ObnorioChromeClient(Handler mHandler, ProgressBar bar, RelativeLayout rlBack,
			RelativeLayout showLogo, Activity activity) {
		this.mHandler = mHandler;
		this.bar = bar;
		this.rlBack = rlBack;
		this.showLogo = showLogo;
		this.activity = activity;
	}

	/**
	 * 加载进度，加载完成后隐藏进度条并允许点击返回和分享
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// This class only ever makes the two views clickable and never turns them back off.
		if (newProgress == 100) {
			bar.setVisibility(View.GONE);
			rlBack.setClickable(true);
			showLogo.setClickable(true);
		} else {
			if (bar.getVisibility() == View.GONE) {
				bar.setVisibility(View.VISIBLE);
			}
			bar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	/**
	 * 页面选择文件（上传证件），结果在WebViewActivity.onActivityResult返回
	 */
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// An earlier callback that was never answered gets null, as a cancelled pick, before it is
		// replaced.
		if (ObnorioApplication.uploadMessage != null) {
			ObnorioApplication.uploadMessage.onReceiveValue(null);
		}
		ObnorioApplication.uploadMessage = filePathCallback;
		activity.startActivityForResult(fileChooserParams.createIntent(), ObnorioApplication.REQUEST_SELECT_FILE);
		// Returning true tells WebView that this client will answer the callback.
		return true;
	}
}

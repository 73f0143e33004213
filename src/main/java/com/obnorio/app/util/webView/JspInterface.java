/*
 * Exposes an object to page script through the WebView JavaScript bridge under JSP_NAME,
 * forwarding each call to JsToNativeFunctionUtil together with the activity and WebView given at
 * construction. The constructor also stores the connectivity service in a static field that the
 * static isNetworkEnable reads, so a JspInterface must be built before that check runs.
 */
package com.obnorio.app.util.webView;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public final class JspInterface {
	
	/** Service */
	private static ConnectivityManager mCM = null;

	/** Context */
	private Activity mContext;
	
	/** WebView */
	private WebView mWebView;

	/** JspInterface Name */
	public static final String JSP_NAME = "interface";
	
	/**
	 * JspInterface
	 * @param context Context
	 */
	public JspInterface(Activity context,WebView webView) {
		mContext = context;
		mWebView = webView;
		// Static, so every caller uses the service taken from the most recently built instance.
		mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@JavascriptInterface
	        public void jstonative(String method,String parms){
				Log.e("SlashInfo", "jstonative::info=================");
				JsToNativeFunctionUtil.functionToDoing(mContext,mWebView,method,parms);
	            if(isNetworkEnable()){
	            }
	            // After each dispatch, a fixed nativetojs(0,1) call is posted to the page on the
	            // WebView's thread.
	            mWebView.post(new Runnable(){
	            	@Override
	            	public void run() {
	            		mWebView.loadUrl("javascript:nativetojs("+0+","+1+")");
	            	}
	            });
	        }
	        
	        
	        @JavascriptInterface
	        public void getnetstatus(){
				Log.e("SlashInfo", "jstonative::info=================");
				JsToNativeFunctionUtil.netstatus(mWebView);
	            if(isNetworkEnable()){
	            }
	            // getnetstatus sends both the 'regetnetstatus' result and this fixed call.
	            mWebView.post(new Runnable(){
	                    @Override
	                    public void run() {
	                    	mWebView.loadUrl("javascript:nativetojs("+0+","+1+")");
	                    }
	            });
	        }
	
	public static boolean isNetworkEnable() {
		NetworkInfo mNetworkInfo = mCM.getActiveNetworkInfo();
		// No active network counts as unavailable.
		if (mNetworkInfo == null) {
			return false;
		}
		return mNetworkInfo.isAvailable();
	}
}

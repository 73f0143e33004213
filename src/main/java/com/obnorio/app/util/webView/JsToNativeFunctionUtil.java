/*
 * Dispatches commands that page script sends through the bridge to native handlers, matched by
 * exact method name, each taking one string argument. Some handlers broadcast the shared update
 * intent, whose "function" extra names the command so a receiver can adjust the page chrome. Some
 * start another activity and finish the calling one. Some report back by posting a
 * javascript:nativetojs(name, result) load onto the WebView. State shared across calls lives in
 * static fields of ObnorioApplication and CommUtil, such as the menu item list, openCount and the
 * activity saved by setVoucherSelect that setWebViewLoad and voucherclose later act on, so those
 * two depend on setVoucherSelect having run first.
 */
package com.obnorio.app.util.webView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.activity.ChangeBankCardTwoActivity;
import com.obnorio.app.activity.LoginActivity;
import com.obnorio.app.activity.LoginAgainActivity;
import com.obnorio.app.activity.MainActivity;
import com.obnorio.app.activity.WebViewActivity;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.UmSharedUtils;
import com.obnorio.app.widget.MyProgressDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;

/**
 * Holds only static handlers; everything they remember between calls is kept in static fields of
 * other classes.
 */
public class JsToNativeFunctionUtil {
	
	/**
	 * 定义js调用原生方法
	 * @param box  上下文环境
	 * @param wv   webView
	 * @param method 调用方法
	 * @param parms  方法中的参数
	 */
	public static void functionToDoing(Activity box,WebView wv,String method,String parms){
		// Logs each incoming command and its argument before dispatch.
		Log.e("functionToDoing", method+"|functionToDoing|"+parms);
		// Matching is exact and case-sensitive, and method must be non-null because equals is
		// called on it; a name not listed in this chain does nothing.
		if(method.equals("getnetstatus")){//检查网络连接
			netstatus(wv);
		}else if(method.equals("setneedlogin")){//用户未登录跳转登录页面
			setneedlogin(box,wv,parms);
		}else if(method.equals("settopmenuinfo")){//设置顶部菜单
			settopmenuinfo(wv,box,parms);
		}else if(method.equals("setHomeInit")){//跳转首页
			setHomeInit(box,wv);
		}else if(method.equals("setBackUrl")){//记录返回的项目id
			setBackUrl(box,wv,parms);
		}else if(method.equals("finance")){//跳转理财产品页面
			forwardFinance(box,wv);
		}else if(method.equals("setTitleClose")){//去掉头部按钮
			setTitleClose(box,wv);
		}else if(method.equals("gobacktofinish")){//关闭当前页面
			gobacktofinish(box,wv);
		}else if(method.equals("goSecondMain")){//跳转理财产品页面
			goSecondMain(box,wv);
		}else if(method.equals("uploadBankFile")){//跳转修改银行卡页面
			uploadBankFile(box,wv);
		}else if(method.equals("wxgroupshare")){//分享到微信朋友圈
			wxgroupshare(wv,box,parms);
		}else if(method.equals("wxfriendshare")){//分享到微信好友
			wxfriendshare(wv,box,parms);
		}else if(method.equals("setneedloginUrl")){//用户未登录跳转登录页面
			setneedloginUrl(box,wv,parms);
		}else if(method.equals("setneedloginUrlFirstIn")){//用户未登录跳转登录页面
			setneedloginUrlFirstIn(box,wv,parms);
		}else if(method.equals("setTitleInvest")){//取得financetitle参数
			setTitleInvest(wv,box,parms);
		}else if(method.equals("setsharelogo")){//显示分享的项目信息
			setsharelogo(wv,box,parms);
		}else if(method.equals("setBack")){//广播返回事件
			setBack(box,wv,parms);
		}else if(method.equals("finishwebView")){//关闭当前页面并重置认证状态
			finishwebView(box,wv,parms);
		}else if(method.equals("setfinishBankCard")){//关闭修改银行卡页面
			setfinishBankCard(box,wv,parms);
		}else if(method.equals("setTitleInvestType")){//取得financetitle参数
			setTitleInvestType(wv,box,parms);
		}else if(method.equals("setVoucherSelect")){//选券
			setVoucherSelect(wv,box,parms);
		}else if(method.equals("settopmenuinfovoucher")){//settopmenuinfo之外的
			settopmenuinfovoucher(wv,box,parms);
		}else if(method.equals("setWebViewLoad")){//设置webview刷新
			setWebViewLoad(wv,box,parms);
		}else if(method.equals("setrechargeclose")){//设置取消充值
			setrechargeclose(wv,box,parms);
		}else if(method.equals("voucherclose")){//关闭选券activity
			voucherclose(wv,box,parms);
		}else if(method.equals("setWebViewBack")){//可以返回的刷新webView
			setWebViewBack(wv,box,parms);
		}else if(method.equals("showLoading")){//关闭progress
			showLoading(wv,box,parms);
		}
	}
	
	/**
	 * 检查网络连接
	 * @param wv
	 */
	public static void netstatus(final WebView wv){
		// Reads connectivity through JspInterface's static check, which needs a JspInterface to
		// have been constructed so its service field is set.
		final boolean isEnable = JspInterface.isNetworkEnable();
		final String result = (isEnable)?"1":"0";
		// Bridge calls arrive off the UI thread, so the page callback is posted to the WebView's
		// own thread.
		wv.post(new Runnable(){
			@Override
			public void run() {
				Log.e("netstatus", isEnable+" to jsp");
				// For example, with a network available the page receives
				// nativetojs('regetnetstatus','1'); otherwise the result is '0'.
				wv.loadUrl("javascript:nativetojs("+"'regetnetstatus'"+",'"+ result +"')");
			}
		});
	}
	
	/**
	 * 设置顶部菜单
	 */
	public static void settopmenuinfo(WebView webView,Context box,String parms) {
		// parms must be non-null; an empty string gives a list with one default entry.
		if (parms.equals("")) {
			ObnorioApplication.webViewItemList = new ArrayList<String>();
			ObnorioApplication.webViewItemList.add("示例理财");
		}else{
			// Each comma-separated piece becomes one menu item, so "a,b" gives two items; split
			// drops trailing empty pieces, so "a,b," also gives two.
			String[] menuinfos = parms.split(",");
			ObnorioApplication.webViewItemList = new ArrayList<String>();
			for (int i = 0; i < menuinfos.length; i++) {
				ObnorioApplication.webViewItemList.add(menuinfos[i]);
			}
		}
		
		// The broadcast carries no data; the receiver is expected to read the freshly replaced
		// static list.
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "settopmenuinfo");
		box.sendBroadcast(intent);
	}
	
	/**
	 * 设置 voucher按钮
	 */
	public static void settopmenuinfovoucher(WebView webView,Context box,String parms) {
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "settopmenuinfovoucher");
		// The raw argument is passed through unchanged as the title extra.
		intent.putExtra("title", parms);
		box.sendBroadcast(intent);
	}
	
	/**
	 * 设置webview刷新
	 */
	public static void setWebViewLoad(WebView webView,Activity box,String parms) {
		// Finishes the current activity before broadcasting the reload.
		box.finish();
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "setWebViewLoad");
		// The reload URL is the server base address with parms appended as a path.
		intent.putExtra("loadAgainUrl", CommunicateConfig.GetHttpClientAdress()+parms);
		// Sent through the activity saved by setVoucherSelect rather than through box.
		CommUtil.voucherActivity.sendBroadcast(intent);
	}
	
	/**
	 * 设置webview刷新后
	 */
	public static void setWebViewBack(WebView webView,Activity box,String parms) {
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "setWebViewBack");
		intent.putExtra("voucherbackurl", parms);
		box.sendBroadcast(intent);
	}
	
	/**
	 * 关闭选券activity
	 */
	public static void voucherclose(WebView webView,Activity box,String parms) {
		// Closes the activity saved by setVoucherSelect, not the caller.
		CommUtil.voucherActivity.finish();
	}
	
	/**
	 * 关闭progress
	 */
	public static void showLoading(WebView webView,Activity box,String parms) {
		// Only dismisses the dialog; nothing is shown here.
		MyProgressDialog.Dissmiss();
	}
	
	/**
	 * 显示分享的项目信息
	 * @param webView
	 * @param box
	 * @param parms
	 */
	public static void setsharelogo(WebView webView,Context box,String parms) {
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "setsharelogo");
		// The argument is forwarded as the projectId extra.
		intent.putExtra("projectId", parms);
		box.sendBroadcast(intent);
	}
	/**
	 * 取得financetitle参数
	 * @param webView
	 * @param box
	 * @param parms
	 */
	public static void setTitleInvest(WebView webView,Context box,String parms) {
		// A non-empty argument replaces the menu list and sets openCount to the last index, e.g.
		// "a,b,c" gives three items and openCount 2. An empty argument gives the single default
		// entry and leaves openCount as it was.
		if (!parms.equals("")) {
			String[] menuinfos = parms.split(",");
			ObnorioApplication.webViewItemList = new ArrayList<String>();
			for (int i = 0; i < menuinfos.length; i++) {
				ObnorioApplication.webViewItemList.add(menuinfos[i]);
			}
			ObnorioApplication.openCount = (ObnorioApplication.webViewItemList.size()-1);
		}else{
			ObnorioApplication.webViewItemList = new ArrayList<String>();
			ObnorioApplication.webViewItemList.add("示例理财");
		}
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "setTitleInvest");
		// investType "1" is added only when more than one item was given; a single item or an
		// empty argument omits it.
		if (ObnorioApplication.webViewItemList.size()>1) {
			intent.putExtra("investType", "1");
		}
		box.sendBroadcast(intent);
	}
	
	/**
	 * 取得financetitle类型
	 * @param webView
	 * @param box
	 * @param parms
	 */
	public static void setTitleInvestType(WebView webView,Context box,String parms) {
		// Resets openCount to -1, the same reset used when navigating to MainActivity.
		ObnorioApplication.openCount = -1;
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "setTitleInvestType");
		intent.putExtra("investType", parms);
		box.sendBroadcast(intent);
	}
	/**
	 * 选择券
	 * @param webView
	 * @param box
	 * @param parms
	 */
	public static void setVoucherSelect(WebView webView,Activity box,String parms) {
		Intent intent = new Intent();
		// Opens a new WebViewActivity on the base address plus parms, with backFinish set.
		intent.setClass(box, WebViewActivity.class);
		intent.putExtra("url", CommunicateConfig.GetHttpClientAdress()+parms);
		intent.putExtra("backFinish", true);
		// Saved before starting the new page so that voucherclose and setWebViewLoad can later
		// reach this activity.
		CommUtil.voucherActivity = box;
		box.startActivity(intent);
	}
	
	/**
	 * 取消充值
	 * @param webView
	 * @param box
	 * @param parms
	 */
	public static void setrechargeclose(WebView webView,Activity box,String parms) {
		Intent intent = new Intent();
		intent.setClass(box, WebViewActivity.class);
		// The target URL is built by GetHttpFirstBuy from the argument; the new page is started
		// before the caller finishes.
		intent.putExtra("url", CommunicateConfig.GetHttpFirstBuy(parms));
		box.startActivity(intent);
		box.finish();
	}
	
	/**
	 * 调用首页
	 */
	private static void setHomeInit(Activity box,WebView webView) {
		Intent intent = new Intent();
		intent.setClass(box, MainActivity.class);
		// Sets the shared page index to 0 before starting MainActivity; forwardFinance and
		// goSecondMain follow the same sequence with index 1.
		CommUtil.currentPageIndex = 0;
		box.startActivity(intent);
		ObnorioApplication.openCount = -1;
		box.finish();
	}
	
	/**
	* 广播返回事件
	*/
	private static void setBack(Activity box,WebView webView,String parms) {
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "setBack");
		box.sendBroadcast(intent);
	}
	
	/**
	 * 用户未登录
	 */
	public static void setneedlogin(Activity box,WebView webView,String parms) {
		Intent intent = new Intent();
		// A blank stored user name sends the user to LoginActivity, otherwise to
		// LoginAgainActivity.
		String userphone = SharedPerferencesUtil.getConfig(box, "config_username", "filepath_username");
		if(StringUtil.isBlank(userphone)){
			intent.setClass(box, LoginActivity.class);
		}else{
			intent.setClass(box, LoginAgainActivity.class);
		}
		// The "witch" extra is set only by this login variant.
		intent.putExtra("witch", "exit");
		// proId is attached only for a non-null, non-empty argument.
		if (parms!=null&&!"".equals(parms)) {
			intent.putExtra("proId", parms);
		}
		box.startActivity(intent);
		box.finish();
	}
	
	/**
	 * 用户未登录
	 */
	public static void setneedloginUrl(Activity box,WebView webView,String parms) {
		Intent intent = new Intent();
		String userphone = SharedPerferencesUtil.getConfig(box, "config_username", "filepath_username");
		if(StringUtil.isBlank(userphone)){
			intent.setClass(box, LoginActivity.class);
		}else{
			intent.setClass(box, LoginAgainActivity.class);
		}
		// Same screen choice as setneedlogin, but the argument is passed as reqUrl and no "witch"
		// extra is set.
		if (parms!=null&&!"".equals(parms)) {
			intent.putExtra("reqUrl", parms);
		}
		box.startActivity(intent);
		box.finish();
	}
	
	/**
	 * 关闭修改银行卡页面
	 */
	public static void setfinishBankCard(Activity box,WebView webView,String parms) {
		// Acts on the activity held in CommUtil.changeBankActivity rather than the caller.
		CommUtil.changeBankActivity.finish();
	}
	
	/**
	 * 用户未登录
	 */
	public static void setneedloginUrlFirstIn(Activity box,WebView webView,String parms) {
		Intent intent = new Intent();
		String userphone = SharedPerferencesUtil.getConfig(box, "config_username", "filepath_username");
		if(StringUtil.isBlank(userphone)){
			intent.setClass(box, LoginActivity.class);
		}else{
			intent.setClass(box, LoginAgainActivity.class);
		}
		if (parms!=null&&!"".equals(parms)) {
			intent.putExtra("reqUrl", parms);
		}
		// firstIn is the only difference from setneedloginUrl.
		intent.putExtra("firstIn", true);
		box.startActivity(intent);
		box.finish();
	}
	
	/**
	 * Clears the menu list, resets openCount and records the argument as proId; no broadcast is
	 * sent.
	 */
	public static void setBackUrl(Activity box,WebView webView,String parms) {
		ObnorioApplication.webViewItemList = new ArrayList<String>();
		ObnorioApplication.openCount = -1;
		ObnorioApplication.proId = parms;
	}
	
	/**
	 * 跳转到理财产品页面
	 */
	private static void forwardFinance(Activity box,WebView webView) {
		Intent intent = new Intent();
		intent.setClass(box, MainActivity.class);
		CommUtil.currentPageIndex = 1;
		box.startActivity(intent);
		ObnorioApplication.openCount = -1;
		box.finish();
	}
	
	/**
	 * 去掉头部按钮
	 */
	private static void setTitleClose(Activity box,WebView webView) {
		// The receiver gets only the command name, with no extras.
		Intent intent = new Intent("com.akcome.webview.update");
		intent.putExtra("function", "setTitleClose");
		box.sendBroadcast(intent);
	}
	
	/**
	 * Opens ChangeBankCardTwoActivity and finishes the caller.
	 */
	private static void uploadBankFile(Activity box,WebView webView) {
		Intent intent = new Intent();
		intent.setClass(box, ChangeBankCardTwoActivity.class);
		box.startActivity(intent);
		box.finish();
	}
	
	/**
	 * 分享到朋友圈
	 */
	public static void wxgroupshare(final WebView wv,Context box,String parms) {
		// The cast requires the application context to be an ObnorioApplication, which supplies
		// the social service used for sharing.
		ObnorioApplication app = (ObnorioApplication)(box.getApplicationContext());
		UmSharedUtils.shareToWXCircle(app.getSocialService(),box,parms, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as success and reports "1"; every other code reports "0".
				if (eCode==200) {
					Log.e("share", " eCode|"+eCode+"|");
					// The page receives nativetojs('rewxgroupshare','1') on success.
					share(wv,"rewxgroupshare","1");
				}else{
					Log.e("share", " eCode|"+eCode+"|");
					share(wv,"rewxgroupshare","0");
				}
			}
		});
	}
	
	/**
	 * 分享到微信好友
	 */
	public static void wxfriendshare(final WebView wv,Context box,String parms) {
		ObnorioApplication app = (ObnorioApplication)(box.getApplicationContext());
		UmSharedUtils.shareToWXFriend(app.getSocialService(),box,parms, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Same result mapping as the group share, reported under rewxfriendshare.
				if (eCode==200) {
					Log.e("share", " eCode|"+eCode+"|");
					share(wv,"rewxfriendshare","1");
				}else{
					Log.e("share", " eCode|"+eCode+"|");
					share(wv,"rewxfriendshare","0");
				}
			}
		});
	}
	
	/**
	 * 分享回调函数
	 */
	private static void share(final WebView wv,final String function,final String result) {
		Log.e("share", " eCode|"+wv+"|"+function+"|"+result);
		// Posted to the WebView's thread because share callbacks may arrive on another thread.
		wv.post(new Runnable(){
			@Override
			public void run() {
				Log.e("share", " to jsp");
				// function and result are placed inside single quotes as JavaScript string
				// literals.
				wv.loadUrl("javascript:nativetojs("+"'"+ function +"'"+",'"+ result +"')");
			}
		});
	}
	
	/**
	 * Closes the caller only; no state is changed.
	 */
	private static void gobacktofinish(Activity box,WebView webView) {
		box.finish();
	}
	
	private static void finishwebView(Activity box,WebView webView,String parms) {
		// "1" clears isRealNameAuth and "0" clears isBankBind; any other value only finishes the
		// activity.
		if ("1".equals(parms)) {//实名认证
			ObnorioApplication.isRealNameAuth = 0;
		}
		if ("0".equals(parms)) {//银行卡认证
			ObnorioApplication.isBankBind = 0;
		}
		box.finish();
	}
	
	/**
	 * Identical in effect to forwardFinance.
	 */
	private static void goSecondMain(Activity box,WebView webView) {
		Intent intent = new Intent();
		intent.setClass(box, MainActivity.class);
		CommUtil.currentPageIndex = 1;
		box.startActivity(intent);
		ObnorioApplication.openCount = -1;
		box.finish();
	}
}

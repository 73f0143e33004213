/*
 * Hosts one WebView in an activity and lets page-side code drive the native title bar, back
 * navigation and share panel through broadcasts. onCreate builds the WebView, binds views and
 * listeners, registers WebViewReceiver, and starts MyAsyncTask, whose onPostExecute writes the
 * stored session cookie and loads the URL from the "url" extra. WebViewReceiver and webBack turn
 * requests into message codes 100–108 for mHandler, which applies view and WebView changes, or
 * they call finish directly. Title history lives in the shared static
 * ObnorioApplication.webViewItemList, with ObnorioApplication.openCount as the current index; each
 * back step decrements that index and finishes once it falls below zero. The investment title menu
 * selects one of four indices and pushes it to the page through the resetresult JavaScript
 * function.
 */
package com.obnorio.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.util.UmSharedUtils;
import com.obnorio.app.util.webView.ObnorioChromeClient;
import com.obnorio.app.util.webView.ObnorioWebViewClient;
import com.obnorio.app.util.webView.JsToNativeFunctionUtil;
import com.obnorio.app.util.webView.JspInterface;
import com.obnorio.app.widget.MyProgressDialog;

/**
 * 
 * 描述: webview容器类，需要其他类可以直接调用
 */
@SuppressLint("NewApi")
public class WebViewActivity extends BaseActivity  implements View.OnClickListener {
    private TextView titleText;
    private WebView mWebView;
    private RelativeLayout rlBack;
    private RelativeLayout showLogo;
    private String mUrl;
    private RelativeLayout webViewContainer;
    private ProgressBar bar;
    private RelativeLayout webTitle;
    private WebViewReceiver receiver;
    private RelativeLayout showLayout;
    private RelativeLayout wechatShare;
    private RelativeLayout circleShare;
    private RelativeLayout shareClose;
    private RelativeLayout shareBlank;
    private RelativeLayout investTitle;
    private RelativeLayout titleLayout;
    private RelativeLayout titleBlank;
    private RelativeLayout titleContent;
    private TextView newTitle;
    private TextView stockTitle;
    private TextView ticketTitle;
    private TextView invest;
    private TextView investTitleText;
    private RelativeLayout titleLogo;
    /** jsbridge交互类 */
    private JspInterface jspInterface;
    /**WebViewClient实现*/
	private ObnorioWebViewClient obnorioWebViewClient;
	/**WebChromeClient实现，控制进度条及标题*/
	private ObnorioChromeClient obnorioChromeClient;
	/**更新webview*/
	 private Handler mHandler = new Handler() {
	        // Dispatches on msg.what. Codes come from WebViewReceiver and webBack, and mHandler is
	        // also handed to ObnorioChromeClient in initalWebView, so codes can arrive from there
	        // too.
	        public void handleMessage(android.os.Message msg) {          
	            switch (msg.what) {
	            //更新标题以及返回历史栈
	            case 100:
	            	// Case 100 points openCount at the newest title entry and shows it.
	            	// webViewItemList must be non-empty here. With 3 entries, openCount becomes 2
	            	// and entry 2 is shown.
	            	ObnorioApplication.openCount = ObnorioApplication.webViewItemList.size()-1;
	            	String s = ObnorioApplication.webViewItemList.get(ObnorioApplication.openCount);
            		//标题最多显示13个文字，超出则以…结尾
	            	if(s.length()>13){
	            		StringBuffer sf = new StringBuffer();
	            		sf.append(s.substring(0, 13));
	            		sf.append("…");
	            		titleText.setText(sf.toString());
	            	}else{
	            		titleText.setText(s);
	            	}
	            	// A plain title replaces the investment title, and the share button is hidden.
	            	webTitle.setVisibility(View.VISIBLE); 
	            	titleText.setVisibility(View.VISIBLE);
	            	investTitle.setVisibility(View.GONE); 
	            	showLogo.setVisibility(View.GONE);       
	            	break;
	            case 101:
	            	// Case 101 hides the whole top bar, titles included.
	            	webTitle.setVisibility(View.GONE);        
	            	break;
	            //页面后退并更新标题
            	case 102:
	            	// Case 102 arrives after webBack or the receiver has already decremented
	            	// openCount, so the entry read below belongs to the page being returned to. An
	            	// entry equal to "隐藏" hides the top bar.
	            	if(ObnorioApplication.webViewItemList.size()>0){
	            		mWebView.goBack();
	            		if(ObnorioApplication.webViewItemList.get(ObnorioApplication.openCount).equals("隐藏")){
	            			webTitle.setVisibility(View.GONE);
	            		} 
	            	}
	            	break;
            //首投标时跳转抢购标
            	case 103:
            		// Case 103 starts a fresh instance of this activity on the URL built from
            		// proId and closes the current one. The new instance's setView clears proId
            		// again.
            		Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
            		intent.putExtra("url", CommunicateConfig.GetHttpFirstBuy(ObnorioApplication.proId));
            		startActivity(intent);
            		finish();
            	break;
            //显示投资标题
	            case 104:
	            	// Case 104 shows the investment title and reapplies investFlag. Through
	            	// setTitleStatus, this also calls resetresult with the current type.
	            	investTitle.setVisibility(View.VISIBLE);
	            	titleText.setVisibility(View.GONE);
	            	showLogo.setVisibility(View.GONE);
	            	setTitleStatus(investFlag);
	            	break;//显示分享按钮
	            case 105:
	            	// Case 105 reveals the share entry. The receiver stores projectId in this
	            	// activity's intent before sending this code.
	            	showLogo.setVisibility(View.VISIBLE);
	            	break;
	            case 106:
	            	// Case 106 sets the title text as given, without the 13-character truncation.
	            	titleText.setText((String) (msg.obj));
	            	break;
	            case 107:
	            	 // Case 107 drops the current history entry and then loads the supplied URL.
	            	 String loadUrl  = (String) msg.obj;
	            	 mWebView.goBack();
	            	 mWebView.loadUrl(loadUrl);
	            	break;
	            case 108:
	            	// Case 108 steps back two history entries and shows a progress dialog. After
	            	// 1000 ms it calls the page's loadCashUrl with the escaped result. For a
	            	// result of a'b, the script becomes loadCashUrl('a\'b').
	            	mWebView.goBack(); 
	            	mWebView.goBack(); 
	            	final String result = (String) msg.obj; 
	            	MyProgressDialog.show(WebViewActivity.this, false, false);
	            	new Handler().postDelayed(new Runnable(){    
	            	    public void run() {    
	            	    	mWebView.post(new Runnable() {
	        					public void run() {
	        						mWebView.loadUrl("javascript:"+"loadCashUrl('"+escapeJs(result)+"'"+")");
	        					}
	        				});  
	            	   		}    
	            	}, 1000);
	            	break;
					default:
					break;
				}
	        }
    };
    /**投资标题下拉菜单是否展开**/
    boolean titleFlag = false;
    /***当前选中的投资标题，默认为3(我的投资)**/
    private int investFlag = 3;
    /**投资类型，随resetresult传给页面**/
    private String type = "0";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏软键盘
        hideInput();
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		ObnorioApplication.exitLoginActivityList.add(this);
		// rlBack and showLogo must be found before initalWebView, which passes them to
		// ObnorioChromeClient. Both start unclickable.
		rlBack = (RelativeLayout)findViewById(R.id.rl_back);
		showLogo = (RelativeLayout)findViewById(R.id.showProject);
		rlBack.setClickable(false);
		showLogo.setClickable(false);
		initalWebView();
		// setView must run before setListen, because setListen uses the views that setView looks
		// up.
		setView();
		setListen();
		// 接收webview广播
        receiver = new WebViewReceiver();  
		IntentFilter intentFilter = new IntentFilter();  
   	 	intentFilter.addAction("com.akcome.webview.update");
		// Android 13起只接收本应用发出的广播
		if(Build.VERSION.SDK_INT >= 33){
			registerReceiver(receiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(receiver,intentFilter);
		}
        //初始化友盟分享
        ObnorioApplication app = (ObnorioApplication)getApplication();
		UmSharedUtils.initalSharePlatform(app.getSocialService(),WebViewActivity.this);
	}
	
	/**
	 * 页面恢复前执行方法，隐藏软键盘
	 */
	@Override
	protected void onResume() {
        // The soft keyboard is hidden on every return to this activity, not only at creation.
        hideInput();
		super.onResume();
	}
	
	/**
	 * 描述:加载赋值
	 *
	 */
	private void setView() {
		// mUrl is read later by MyAsyncTask.onPostExecute for both the cookie and the page load.
		mUrl = getIntent().getStringExtra("url");
		titleText=(TextView)findViewById(R.id.tv_web_view_title);
        webTitle = (RelativeLayout)findViewById(R.id.top);
        if(getIntent().hasExtra("investType")&&getIntent().getStringExtra("investType")!=null){
        	type = getIntent().getStringExtra("investType");
        }
        if(getIntent().hasExtra("investFlag")&&getIntent().getStringExtra("investFlag")!=null){
        	// Integer.parseInt throws NumberFormatException on a non-numeric extra. The value is
        	// only stored here and takes effect when message 104 arrives.
        	investFlag = Integer.parseInt(getIntent().getStringExtra("investFlag"));
        }
        showLayout = (RelativeLayout)findViewById(R.id.shareLayout);
        wechatShare = (RelativeLayout)findViewById(R.id.wechat);
        circleShare = (RelativeLayout)findViewById(R.id.circle);
        shareClose = (RelativeLayout)findViewById(R.id.share_close);
        shareBlank = (RelativeLayout)findViewById(R.id.share_blank);
        titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
        investTitle =(RelativeLayout)findViewById(R.id.invest_title);
        titleBlank = (RelativeLayout)findViewById(R.id.title_blank);
        titleContent = (RelativeLayout)findViewById(R.id.title_content);
        newTitle = (TextView)findViewById(R.id.item_title_01);
        stockTitle = (TextView)findViewById(R.id.item_title_02);
        ticketTitle = (TextView)findViewById(R.id.item_title_03);
        invest = (TextView)findViewById(R.id.item_title_04);
        investTitleText = (TextView)findViewById(R.id.invest_title_text);
        titleLogo = (RelativeLayout)findViewById(R.id.title_logo);
        //初始化时清空项目ID
        ObnorioApplication.proId = "";
		//异步设置cookie并加载页面
		MyAsyncTask asyncTask = new MyAsyncTask();
		// MyAsyncTask sets the cookie in onPreExecute and onPostExecute and loads mUrl when it
		// finishes.
		asyncTask.execute();
	}
	/**
	 * 描述: 监听实现
	 *
	 */
	private void setListen(){
		rlBack.setOnClickListener(this);
		showLogo.setOnClickListener(this);
		shareClose.setOnClickListener(this);
		wechatShare.setOnClickListener(this);
		circleShare.setOnClickListener(this);
		shareBlank.setOnClickListener(this);
		investTitle.setOnClickListener(this);
		titleBlank.setOnClickListener(this);
		titleContent.setOnClickListener(this);
		newTitle.setOnClickListener(this);
		stockTitle.setOnClickListener(this);
		ticketTitle.setOnClickListener(this);
		invest.setOnClickListener(this);
	}
	/**
	 * 
	 * 页面销毁的时候调用
	 */
	@Override
	protected void onDestroy() {
		// Loading stops and the WebView is destroyed before it is detached from its container.
		// mWebView is nulled afterwards.
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;
		webViewContainer.removeAllViews();
		// With backFinish true, webViewItemList is kept; otherwise the shared title history is
		// cleared.
		if(getIntent().getBooleanExtra("backFinish", false)){
			
		}else{
			ObnorioApplication.webViewItemList.clear();
		}
		//结束后台进程
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(getPackageName());
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 加载Webview基础类在onCreate调用
	 */
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initalWebView(){
    	bar = (ProgressBar)findViewById(R.id.myProgressBar);
    	obnorioWebViewClient = new ObnorioWebViewClient(this);
    	// The chrome client receives mHandler, the progress bar and both title buttons, so it can
    	// post handler codes and toggle those views.
    	obnorioChromeClient = new ObnorioChromeClient(mHandler,bar,rlBack,showLogo,this);
		webViewContainer = (RelativeLayout)findViewById(R.id.main_webview);
		// The WebView is created in code and added to main_webview, which onDestroy later empties.
		mWebView = new WebView(this);
		//滚动条属性
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		//隐藏滚动条
		mWebView.setVerticalScrollBarEnabled(false);
		//设置webView的展示的宽高
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		//添加页面
		webViewContainer.addView(mWebView); 
		// 注入js接口
		jspInterface = new JspInterface(this,mWebView);

		// 设置启用javascript支持  
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置启用缓存  
		mWebView.getSettings().setAppCacheEnabled(true);
		// Page script reaches jspInterface under the name "interface". The next three calls make
		// sure the listed names are not exposed to page script.
		mWebView.addJavascriptInterface(jspInterface, "interface");
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
		mWebView.setWebViewClient(obnorioWebViewClient);
		mWebView.setWebChromeClient(obnorioChromeClient);
		//允许访问文件
		mWebView.getSettings().setAllowFileAccess(true);
		// 开启DOM storage API 功能  
		mWebView.getSettings().setDomStorageEnabled(true);
		// 设置AppCache最大缓存值
		mWebView.getSettings().setAppCacheMaxSize(8*1024*1024); 
		// 获取自定义缓存文件的存放路径  
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		// 设置AppCache 缓存文件路径
		mWebView.getSettings().setAppCachePath(appCachePath);
		// 启用应用缓存
		mWebView.getSettings().setAppCacheEnabled(true); 
    } 
    /**
     * 描述: 页面交互方法的实现
     *  1.back退出
     *  2.页面分享
     *  3.投资页面的下拉页面弹出
     */
    @Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_back:
				webBack();
				break;
			case R.id.showProject:
				showLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.invest_title:	
				// Each click on the investment title flips the dropdown and swaps the arrow icon
				// between up and down.
				if(!titleFlag){
				titleLayout.setVisibility(View.VISIBLE);
				titleLogo.setBackgroundResource(R.drawable.ico_up_jian);
				titleFlag = true;
				}else{
					titleLogo.setBackgroundResource(R.drawable.ico_bottom_jian);
					titleLayout.setVisibility(View.GONE);
					titleFlag = false;
				}
				break;
			// The four menu items map to indices 0–3, which setTitleStatus and resetresult
			// receive.
			case R.id.item_title_01:
				setTitleStatus(0);
				break;
			case R.id.item_title_02:
				setTitleStatus(1);
				break;
			case R.id.item_title_03:
				setTitleStatus(2);
				break;
			case R.id.item_title_04:
				setTitleStatus(3);
				break;
			case R.id.title_blank:
				titleLogo.setBackgroundResource(R.drawable.ico_bottom_jian);
				titleLayout.setVisibility(View.GONE);
				titleFlag = false;
				break;
			case R.id.share_close:
				showLayout.setVisibility(View.GONE);
				break;
			case R.id.wechat:
					// The share text uses '#' as a separator and ends with the projectId stored by
					// the setsharelogo broadcast. If none was stored, it ends with "null".
					JsToNativeFunctionUtil.wxfriendshare(
							mWebView,
							this, 
							"理财首选示例金融，安全稳定！#理财新选择，灵活透明，收益稳定，年化收益高达9%！#/investDetail.html?id="+getIntent().
							getStringExtra("projectId"));
				
				break;
			case R.id.circle:
					JsToNativeFunctionUtil.wxgroupshare(
							mWebView, 
							this, 
							"理财首选示例金融，安全稳定！#理财新选择，灵活透明，收益稳定，年化收益高达9%！#/investDetail.html?id="+getIntent().
							getStringExtra("projectId"));
				break;
		}
	}
    /**
     * 描述: 页面标题的功能实现
     * @param flag 选中的标题序号
     * 根据选中的标题改变标题文字和四个标题的颜色，并通知页面刷新
     */
    private void setTitleStatus(int flag){
    	// Always closes the dropdown. The selected item turns 0xFFF35F45 and the others
    	// 0xFF666666. A flag outside 0–3 leaves texts and colours unchanged, but clickWebView
    	// still runs.
    	titleFlag = false;
    	investFlag = flag;
    	titleLayout.setVisibility(View.GONE);
		titleLogo.setBackgroundResource(R.drawable.ico_bottom_jian);
    	if(flag==0){
    		investTitleText.setText("新手标");
    		newTitle.setTextColor(0xFFF35F45);
    		stockTitle.setTextColor(0xFF666666);
    		ticketTitle.setTextColor(0xFF666666);
    		invest.setTextColor(0xFF666666);
    	}else if(flag==1){
    		investTitleText.setText("示例精选");
    		newTitle.setTextColor(0xFF666666);
    		stockTitle.setTextColor(0xFFF35F45);
    		ticketTitle.setTextColor(0xFF666666);
    		invest.setTextColor(0xFF666666);
    	}else if(flag == 2){
    		investTitleText.setText("示例票据");
    		newTitle.setTextColor(0xFF666666);
    		stockTitle.setTextColor(0xFF666666);
    		ticketTitle.setTextColor(0xFFF35F45);
    		invest.setTextColor(0xFF666666);
    	}else if(flag == 3){
    		investTitleText.setText("我的投资");
	    	newTitle.setTextColor(0xFF666666);
			stockTitle.setTextColor(0xFF666666);
			ticketTitle.setTextColor(0xFF666666);
			invest.setTextColor(0xFFF35F45);
    	}
    	clickWebView(flag);
    }
    /**
     * 通知页面按选中的标题刷新
     * @param result 选中的标题序号
     */
    private void clickWebView(final int result){
		// Posting to mWebView runs the script call on the WebView's thread. With result 2 and type
		// "1", the URL is javascript:resetresult('2','1').
		mWebView.post(new Runnable() {
			public void run() {
				Log.e("userinfo", " to jsp");
				mWebView.loadUrl("javascript:" + "resetresult" + "('"+result+"','"+escapeJs(type)+"')");
			}
		});
    }
    /**
     * 转义拼入javascript单引号字符串的值
     */
    private static String escapeJs(String value){
    	// A null value is returned as null.
    	if(value == null){
    		return null;
    	}
    	// Backslashes are doubled first, so the backslashes added before quotes are not doubled
    	// again. For example, a\b becomes a\\b and it's becomes it\'s.
    	return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    /**
     * 描述: 接收页面发来的广播
     */
    private class WebViewReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every function name is checked on its own, and any exception is printed instead of
			// propagating out of onReceive.
			try {
				String function = "";
				if(intent.getStringExtra("function")!=null){
					function = intent.getStringExtra("function");
					//设置标题
					if(function.equals("settopmenuinfo")){
						mHandler.sendEmptyMessage(100);
					}
					if(function.equals("setTitleClose")){
						mHandler.sendEmptyMessage(101);
					}
					if(function.equals("setTitleInvest")){
						if(intent.getStringExtra("investType")!=null){
							// type is updated before code 104 is sent, so resetresult receives the
							// new value.
							type = intent.getStringExtra("investType");
						}
						mHandler.sendEmptyMessage(104);
					}
					if(function.equals("setsharelogo")){
						// projectId is kept in this activity's intent, where the share buttons in
						// onClick read it.
						getIntent().putExtra("projectId", intent.getStringExtra("projectId"));
						mHandler.sendEmptyMessage(105);
					}
					if(function.equals("setBack")){
		            	// Same logic as webBack, minus the backFinish check.
		            	if(!"".equals(ObnorioApplication.proId)){
		            		mHandler.sendEmptyMessage(103);
		            	}
		            	else{
		            		// With openCount 1, it drops to 0 and code 102 goes back one page.
		            		// With openCount 0, it drops to -1 and the activity finishes.
		            		ObnorioApplication.openCount--; 
		            		if(ObnorioApplication.openCount<=-1){
		            			finish();
		            		}
		            		else{
		            			mHandler.sendEmptyMessage(102);
		            		}					
						}
					}
					if(function.equals("setTitleInvestType")){
						if(intent.getStringExtra("investType")!=null){
							type = intent.getStringExtra("investType");
						}
						mHandler.sendEmptyMessage(104);
					}
					if(function.equals("settopmenuinfovoucher")){
						if(intent.getStringExtra("title")!=null){
							Message message = new Message();
							message.what = 106;
							message.obj = intent.getStringExtra("title");
							mHandler.sendMessage(message);
						}
					}
					if(function.equals("setWebViewLoad")){
						if(intent.getStringExtra("loadAgainUrl")!=null){
							Message message = new Message();
							message.what = 107;
							message.obj = intent.getStringExtra("loadAgainUrl");
							mHandler.sendMessage(message);
						}
					}
					if(function.equals("setWebViewBack")){
						Message message = new Message();
						message.what = 108;
						// voucherbackurl is passed on even when null; escapeJs then returns null,
						// and case 108 concatenates that as "null".
						message.obj = intent.getStringExtra("voucherbackurl");
						mHandler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * 描述: 异步的加载类，需要加载cookie使页面直接登录
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * doInBackground returns false without doing any work, so all cookie and loading work runs
		 * in onPreExecute and onPostExecute on the main thread.
		 */
		CookieManager cookieManager;
		String sessionCookie;
		@Override
		protected void onPreExecute() {
			CookieSyncManager.createInstance(getApplicationContext());
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true); 
			// Session cookies are cleared before the stored cookie is written in onPostExecute.
			cookieManager.removeSessionCookie();
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... param) {
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{	
			try {
				String cookieString = "";
					// For name SID, value x and domain .host, the string becomes "SID=x;
					// domain=.host". Without a stored cookie, an empty string is set.
					if (ObnorioApplication.mCookie != null) {
					cookieString = ObnorioApplication.mCookie.getName()
								+ "=" + ObnorioApplication.mCookie.getValue()
								+ "; domain="
								+ ObnorioApplication.mCookie.getDomain();
					}
				System.out.println("cookieString" + cookieString);
				cookieManager.setCookie(mUrl, cookieString);	
				// Syncing happens before loadUrl so the first request can carry the cookie.
				CookieSyncManager.getInstance().sync();
				mWebView.loadUrl(mUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 描述：隐藏软键盘
	 *
	 */
	private void hideInput(){
    	// peekDecorView returns null until the window's decor exists, so a call before
    	// setContentView hides nothing.
    	View view = WebViewActivity.this.getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager)WebViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
		}
	}
	/**
	 * 描述: back的实现
	 * 1. backFinish时直接关闭页面
	 * 2. 有项目ID时跳转抢购标
	 * 3. 否则后退历史，历史为空时关闭页面
	 */
    private void webBack(){
		// The back button uses the same openCount rules as the setBack broadcast, but a backFinish
		// launch closes at once.
		if(getIntent().getBooleanExtra("backFinish", false)){
			finish();
		}
		else{
			if(!"".equals(ObnorioApplication.proId)){
        		mHandler.sendEmptyMessage(103);
        	}
        	else{
        		ObnorioApplication.openCount--; 
        		if(ObnorioApplication.openCount<=-1){
        			finish();
        		}
        		else{
        			mHandler.sendEmptyMessage(102);
        		}					
			}
    	}
	}
	/**
	 * 描述: back键的实现，页面可后退时交给webBack处理
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the WebView has history; otherwise it falls through to
        // the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {      
        	if (mWebView.canGoBack()) {
        		webBack();
        		return true;
        	}
        }
	    return super.onKeyDown(keyCode, event);
    }
    /**
     * 描述: 用于上传证件功能
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    	
      // For file-chooser results, uploadMessage receives a single Uri, or null when cancelled or
      // empty. It is then cleared so the next chooser can register a new callback.
      if (requestCode == ObnorioApplication.REQUEST_SELECT_FILE) { //onShowFileChooser选择文件的结果
          ObnorioApplication.uploadMessage.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
          ObnorioApplication.uploadMessage = null;
          return;
      }
      // For any other request code, a non-OK result sends null to mUploadMessage and clears it.
      if (resultCode != RESULT_OK) {   //此处的 RESULT_OK 是系统定义的一个常量  
          ObnorioApplication.mUploadMessage.onReceiveValue(null);
          ObnorioApplication.mUploadMessage = null;
      }
      else
      {
        switch (requestCode)
        {
          // Request code 0 delivers the chosen Uri to mUploadMessage and then clears the callback.
          case 0: //选择文件的requestCode
                Uri uri = data.getData();

                Log.e("Tag", "Path:" + uri.toString());
                ObnorioApplication.mUploadMessage.onReceiveValue(uri);
                ObnorioApplication.mUploadMessage = null;
            break;
          default:
            break;
         }
      }
    }
}

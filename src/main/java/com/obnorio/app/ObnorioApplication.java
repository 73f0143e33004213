/*
 * Process-wide setup and shared state. onCreate initializes the xUtils, analytics, push and share
 * libraries, records device and package details, starts SystemService, and builds the database
 * service and date formats. It then reads the push app id from the manifest meta-data. Most state
 * lives in public static fields that other classes read and write directly: login and user
 * details, version-update data, broadcast action names and the tracked activity lists. Statics set
 * in onCreate are unset until it runs, and systemService is filled in only later by
 * SystemService.onCreate.
 */
package com.obnorio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.ValueCallback;

import com.igexin.sdk.PushManager;
import com.obnorio.app.db.DBService;
import com.obnorio.app.entity.ConfigInfo;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.cookie.Cookie;
import org.xutils.x;

/**
 * 全局应用程序
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ObnorioApplication extends Application {
	//友盟
	public static final String DESCRIPTOR = "com.umeng.share";
	private UMSocialService mUMSocialService;	
	/**
	 * Assigned near the end of onCreate, so getInstance returns null until then, including while
	 * the earlier steps of onCreate run.
	 */
	private static ObnorioApplication instance;
	/**
	 * Nothing in this class writes this field; it stays null until SystemService.onCreate runs
	 * after the startService call in onCreate.
	 */
	public static SystemService systemService;	//SystemService.onCreate()启动
	/**
	 * Only defaults are set here; nothing in this class writes densityDpi, density, width or
	 * height.
	 */
	public static int densityDpi = 320;
	public static float density = 0;
	public static int width = 0,height = 0;
	/**
	 * This field and the next four are filled by initIMEI, called early in onCreate.
	 */
	public static String imei;	//手机标识码
	public static String mtype;//手机类型
	public static String mtyb;//手机品牌
	public static String sysver;//系统版本
	public static String packver;//当前包版本号
	public static String username = "";
	public static String userIdCard = "";
	public static String unreadCount = "";
	public static String userShowAnswer = ""; 	//-2:废弃  -1:买入后消费者可提问  0:买入后消费者可提问、管理员提问后用户可回复  1:消费者可提问  
	public static String showAnswerBtn = "";	//S：显示追问 H:隐藏追问
	public static String userMobile = "";
	public static String userId = "";
	public static String isGoBack = "";
	public static String EditName = "";//标题
	public static String EditFunction = "";//当前选中了哪个主体功能
	/**
	 * Only the Finish methods below read these lists here; they call finish on entries but never
	 * remove them, so callers own adding and removing.
	 */
	public static ArrayList<String> webViewItemList = new ArrayList<String>();//已经创建并加载了的主页面；Webview；
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	public static ArrayList<Activity> exitLoginActivityList = new ArrayList<Activity>();
	public static ArrayList<Activity> loginActivityList = new ArrayList<Activity>();
	public static int openCount = -1;
    public static int isRealNameAuth = 0;
    public static int isBankBind = 0;
	public static String proId = "";
	public static int currVersion = 1; //当前版本号
	public static int newVersion = 1; //新版本版本号
	public static String newVersionName = "1.1.0";
	public static String newVersionLog = "";
	public static String newVersionUrl = "";
	public static String isCompel = "0";//是否强制更新：0不强制，1强制
	public static boolean showUpdate = false;//是否打开app首页显示更新
	public static boolean isShowHand = false;//是否首次开启显示首页手势
	public static boolean isfirst = true;//是否首次开启
	public static boolean clickHome = false;//是否点击了连续点击返回两次，关闭应用

    public static String ambNo;

	public static final String APP_NAME = "示例金融";

	public static final int FILE_SELECT_CODE = 0;

	public static int MESSAGENUM=0;

	public static final String UI_UPDATE = "com.akcome.ui.update";
    public static final String UI_CLOSEPOINT = "com.akcome.ui.closemessagepoint";
    public static final String UI_SHOWQUEST = "com.akcome.ui.isinterlocution";
    public static final String UI_SHOWPOINT = "com.akcome.ui.showmessagepoint";
    public static final String UI_SHOWREMAND = "com.akcome.ui.showremand";
    
	public static final String ACTION_PUSH_MSG = "com.eb.push.msg";
	public static final String ACTION_CURRENT_TAB = "com.eb.current.tab";
	public static final String ACTION_WEBVIEW_UPDATE = "com.akcome.webview.update";
	public static final String ACTION_GOLD_DIALOG = "com.eb.gold.dialog";

	public static final String FIRST_DATA_UPDATE = "com.akcome.firstdata.update";
	public static final String THREE_DATA_UPDATE = "com.akcome.threedata.update";
	public static final String UI_SECONDUPDATE = "com.akcome.ui.secondupdate";

	private static final boolean DEBUG = BuildConfig.DEBUG;

	public static DBService dbService;
	public static boolean ISLOGIN = false;
	public static ConfigInfo configInfo  = null;

	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> uploadMessage;

	public static int REQUEST_SELECT_FILE = 100;
	public static int FILECHOOSER_RESULTCODE = 2;

	/**
	 * Holds the intent used to start SystemService in onCreate.
	 */
	Intent mStartService;

	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat sdf;		//yyyy-MM-dd HH:mm:ss
	public static SimpleDateFormat sdfOnlyDay;//yyyy-MM-dd
	public static String referCode = "";	//推荐人的四方通用推荐码

	public static Cookie mCookie;

	/**
	 * Per-instance flag, separate from the static ISLOGIN; onCreate resets it to false.
	 */
	public boolean isLogin;
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate() {
		LogUtil.i("onCreate", "run==");
		super.onCreate();
		// xUtils must be initialized with the context before any of its features are used.
		x.Ext.init(this);
		x.Ext.setDebug(true); //输出debug日志
		// Runs before the other setup so the device and version statics are filled as early as
		// possible.
		initIMEI();
		//友盟
		MobclickAgent.setDebugMode(true);
		setLogin(false);
		//——————————————————个推SDK——————————————————
		PushManager.getInstance().initialize(this);
		mStartService = new Intent(getApplicationContext(),SystemService.class);
		// Starting the service makes Android create SystemService, whose onCreate publishes itself
		// into the static systemService field.
		startService(mStartService);
		dbService = new DBService(getApplicationContext());
		sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdfOnlyDay=new SimpleDateFormat("yyyy-MM-dd");
		instance=this;
		mUMSocialService = getSocialService();
		try {
			// GET_META_DATA is required; without that flag the returned ApplicationInfo carries no
			// metaData bundle.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			CommUtil.GeTuiAppId = appInfo.metaData.getString("PUSH_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initIMEI(){
		TelephonyManager mTm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String manufacturer = android.os.Build.MANUFACTURER;
		imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		mtype = android.os.Build.MODEL;
		mtyb = android.os.Build.BRAND;
		sysver=android.os.Build.VERSION.RELEASE;
		// Falls back to "" when the package lookup fails.
		packver=getVersionName();
	}
	/**
	 * Masks out the screen-size bits and treats large (3) and xlarge (4) as tablets, e.g. an
	 * xlarge screen gives 4, which is at least 3, so true; a normal screen gives 2, so false.
	 */
	public static boolean isTablet(Context context){
	    return (context.getResources().getConfiguration().screenLayout  
	             & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;  
	}
	private String getVersionName(){
		// 获取packagemanager的实例
		String version = "";
		try {
			PackageManager packageManager = getPackageManager();
			// Reads the versionName of this app's own package; any exception is swallowed and ""
			// is returned.
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(),0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		Log.i("lkpversion", version);
		return version;
	}
	public static ObnorioApplication getInstance(){
		return instance;
	}

	/**
	 * Created once per instance on first call and cached; onCreate calls it so the field is set
	 * after startup.
	 */
	public UMSocialService getSocialService() {
		if (mUMSocialService == null) {
			mUMSocialService = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		}
		return mUMSocialService;
	}
	public static void FinishAllActivities() {
		// Activities already finishing are skipped, so a repeated call does not call finish twice
		// on the same entry.
		for (int i = 0; i < activityList.size(); i++) {
			if (!activityList.get(i).isFinishing())
				activityList.get(i).finish();
		}
	}

	/**
	 * Same pattern as FinishAllActivities, applied only to loginActivityList.
	 */
	public static void FinishLoginActivities() {
		for (int i = 0; i < loginActivityList.size(); i++) {
			if (!loginActivityList.get(i).isFinishing())
				loginActivityList.get(i).finish();
		}
	}

	/**
	 * Same pattern as FinishAllActivities, applied only to exitLoginActivityList.
	 */
	public static void FinishExitLoginActivities() {
		for (int i = 0; i < exitLoginActivityList.size(); i++) {
			if (!exitLoginActivityList.get(i).isFinishing())
				exitLoginActivityList.get(i).finish();
		}
	}
}

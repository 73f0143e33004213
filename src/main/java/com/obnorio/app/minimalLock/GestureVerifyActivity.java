/*
 * Unlock screen that checks a drawn gesture against the pattern passed in the "featuremi" extra,
 * then logs in again in the background. On a correct pattern, LoginTask starts and message 0 is
 * posted at once, so this screen may finish before the login result arrives. LoginTask reports
 * through the same handler: case 1 marks the application as logged in, case 2 shows the server
 * message, and case 13 retries once or shows the last error. After five wrong patterns, the stored
 * password and lock flag are cleared and a dialog sends the user to log in. The two text links
 * also clear the password, config_hand and login state, then open a login screen.
 */
package com.obnorio.app.minimalLock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.LoginActivity;
import com.obnorio.app.activity.LoginAgainActivity;
import com.obnorio.app.activity.MainActivity;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberShowUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.umeng.analytics.MobclickAgent;

import im.yixin.sdk.util.StringUtil;

import org.json.JSONObject;

/**
 * Desc:验证手势密码
 */
public class GestureVerifyActivity extends Activity implements
		View.OnClickListener {
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	private FrameLayout mGestureContainer;
	private TextView mTextPhoneNumber;
	private ImageView mImgUserLogo;
	private LinearLayout mTextTip;
	private TextView mTextForget;
	private TextView mTextOther;
	private TextView mWrongcount;
	private GestureContentView mGestureContentView;
	private String featurePassword;
	private LoginTask mLoginTask;
	private String savedUserName;
	private String savedPassword;
	private ObnorioApplication app;
	private boolean islogin;
	private boolean loginRetried; // 同步失败后已重试过一次
	private Class clazz;
	private String phonenum;
	private String url;
	/**
	 * Counts down on each wrong pattern while it is above zero. Failures one to four show 4, 3, 2
	 * and 1, and the fifth failure finds 0 and takes the reset branch.
	 */
	private int wrongCount = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_verify);
		ObnorioApplication.exitLoginActivityList.add(this);
		ObtainExtraData();
		setUpViews();
		setUpListeners();
	}
	
	/**
	 * 获取上级界面传递过来的参数
	 */
	private void ObtainExtraData() {
		featurePassword = getIntent().getStringExtra("featuremi");
	}

	/**
	 * 设置界面控件
	 */
	private void setUpViews() {
		mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
		mImgUserLogo.setBackgroundResource(R.drawable.ico_loginagain);
		mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
		// The masked number is kept in a field, not only in the label.
		phonenum = getProtectedMobile(SharedPerferencesUtil.getConfig(this, "config_username", "filepath_username"));
		mTextPhoneNumber.setText(phonenum);
		mWrongcount = (TextView) findViewById(R.id.text_count);
		mTextTip = (LinearLayout) findViewById(R.id.text_tip);

		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		clazz = CommUtil.clazz;
		url = CommUtil.url;
		mTextOther = (TextView) findViewById(R.id.text_other_account);
		
	
		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, true, featurePassword,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

					}

					@Override
					public void checkedSuccess() {
						// The login runs off the main thread using the stored credentials, while
						// message 0 is queued right away and does not wait for it.
						mLoginTask = new LoginTask(handler);
						mLoginTask.execute("");
						handler.sendEmptyMessage(0);
					}

					@Override
					public void checkedFail() {
						// The count is displayed before it is decremented, so the first failure
						// shows 4.
						if (wrongCount>0) {
							mGestureContentView.clearDrawlineState(1300L);
							mTextTip.setVisibility(View.VISIBLE);
							mWrongcount.setText(wrongCount + "");
							// 左右移动动画
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(GestureVerifyActivity.this,R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);
							wrongCount=wrongCount-1;
						} else {
							// 错误次数用尽：清除密码并关闭手势锁
							SharedPerferencesUtil.SetConfig(GestureVerifyActivity.this, "config_password", "filepath_password","", "");
							// With the lock flag false and the password emptied, the user must log
							// in again; wrong2login shows the dialog that leads there.
							SharedPreferences mySharedPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences.edit();
							editor.putBoolean("isSetLock", false);
							editor.commit();
							wrong2login();
						}

					}
				});
			
	
		
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);

	}

	/**
	 * 设置监听
	 */
	private void setUpListeners() {
		mTextForget.setOnClickListener(this);
		mTextOther.setOnClickListener(this);
	}
	
	/**
	 * 手机号中间四位以*号遮挡
	 */
	private String getProtectedMobile(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
			return "";
		} else {
			return new StringBuilder().append(phoneNumber.subSequence(0, 3))
					.append("****").append(phoneNumber.subSequence(7, 11))
					.toString();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录其它账号
		case R.id.text_other_account:
			loginOut();
			break;
		// 忘记手势密码
		case R.id.text_forget_gesture:
			loginOutToLog2();
			break;
		default:
			break;
		}
	}

	/**
	 * "Other account" path: it always opens LoginActivity, forwards adUrl when present, and clears
	 * the lock flag, password, config_hand and the application's login flag before finishing.
	 */
	private void loginOut() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"lock", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("isSetLock", false);
		editor.commit();
		Intent intent = new Intent(GestureVerifyActivity.this,
				LoginActivity.class);
		if (getIntent().getStringExtra("adUrl") != null) {
			intent.putExtra("adUrl", getIntent().getStringExtra("adUrl"));
		}
		intent.putExtra("witch", "forget");
		intent.putExtra("isForget", true);
		SharedPerferencesUtil.SetConfig(GestureVerifyActivity.this,
				"config_password", "filepath_password", "", "");
		SharedPerferencesUtil.SetConfig(GestureVerifyActivity.this,
				"config_hand", "filepath_hand", "", "0");
		app = (ObnorioApplication) getApplication();
		app.setLogin(false);
		startActivity(intent);
		finish();
	}
	
	/**
	 * "Forget gesture" path, also used by the wrong-pattern dialog. It clears the same state as
	 * loginOut, but picks the login screen based on whether a username is still stored.
	 */
	private void loginOutToLog2() {
		SharedPreferences mySharedPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("isSetLock", false);
		editor.commit();
		Intent intent =	new Intent();		
		String userphone = SharedPerferencesUtil.getConfig(GestureVerifyActivity.this, "config_username", "filepath_username");
		// With no stored username it opens the full LoginActivity; otherwise it opens
		// LoginAgainActivity.
		if (StringUtil.isBlank(userphone)) {
			intent.setClass(GestureVerifyActivity.this, LoginActivity.class);
		} else {
			intent.setClass(GestureVerifyActivity.this, LoginAgainActivity.class);
		}
		if (getIntent().getStringExtra("adUrl") != null) {
			intent.putExtra("adUrl", getIntent().getStringExtra("adUrl"));
		}
		intent.putExtra("witch", "forget");
		intent.putExtra("isForget", true);
		SharedPerferencesUtil.SetConfig(GestureVerifyActivity.this,
				"config_password", "filepath_password", "", "");
		SharedPerferencesUtil.SetConfig(GestureVerifyActivity.this,
				"config_hand", "filepath_hand", "", "0");
		app = (ObnorioApplication) getApplication();
		app.setLogin(false);
		startActivity(intent);
		finish();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key so the lock cannot be skipped; other keys go to the default
			// handler.
			return true ;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override 
	protected void onUserLeaveHint() {  
	    super.onUserLeaveHint();  
	    // clickHome is set only while isShowHand is true; it is a static flag on the application
	    // class.
	    if(ObnorioApplication.isShowHand)
	    {
	    	ObnorioApplication.clickHome = true;
	    }
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Reads the stored username and password into fields in the background, calls the login
	 * request, and reports the outcome by posting to the activity's handler.
	 */
	private class LoginTask extends AsyncTask<String, Void, Void>{
		
		private Handler mH;
		
		public LoginTask(Handler h) {
			mH = h;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// savedPassword is written on the background thread and later read by handler case
				// 13 to decide whether to retry.
				savedUserName = SharedPerferencesUtil.getConfig(GestureVerifyActivity.this,
						"config_username", "filepath_username");
				String phoneNumber = NumberShowUtil.NumberShow(savedUserName);
				savedPassword = SharedPerferencesUtil.getConfig(GestureVerifyActivity.this,
						"config_password", "filepath_password");
				JSONObject obj = HttpSendJsonManager.login(GestureVerifyActivity.this, phoneNumber, savedPassword);
				// A null response is reported as message 13, the same code used for exceptions.
				if (obj == null) {
					handler.sendEmptyMessage(13);
					return null;
				}
				// Only the string code "200" counts as success (message 1). Any other code posts
				// message 2 carrying the response's "msg" text.
				if (obj.getString("code").equals("200")) {
					handler.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = obj.getString("msg");
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(13);
			}
			return null;
		}
		
	}
	
	/**
	 * Shows a dialog that cannot be cancelled by back or an outside touch. Its window content is
	 * replaced with the inflated layout after show(), so the wrong2login1 text is its only
	 * control; that text dismisses the dialog and runs loginOutToLog2.
	 */
	private void wrong2login() {
		FrameLayout mView;
		mView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.wrong2login, null);
		TextView againlog = (TextView) mView.findViewById(R.id.wrong2login1);
		TextView wrong = (TextView) mView.findViewById(R.id.wrong2login_content);
		wrong.setText("您已连续5次输错手势密码，\n手势解锁已关闭，请重新登录");
		final Dialog dialog;
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(mView);
		dialog.setCanceledOnTouchOutside(false);
		againlog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				loginOutToLog2();
			}
		});
	}
	
	/**
	 * Runs on the main thread. Case 0 comes from checkedSuccess, while cases 1, 2 and 13 come from
	 * LoginTask.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mGestureContentView.clearDrawlineState(0L);
				// When "isClose" is true, the lock flag is cleared and config_hand is set to "0"
				// before leaving.
				if(getIntent().getBooleanExtra("isClose", false))
				{
					SharedPreferences mySharedPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putBoolean("isSetLock", false);
					editor.commit();
					SharedPerferencesUtil.SetConfig(GestureVerifyActivity.this,
							"config_hand", "filepath_hand", "", "0");
				}
				// MainActivity is opened only while isfirst is true, with adUrl and gtUrl
				// forwarded when present. The flag is then cleared, so later unlocks just finish
				// back to whatever lies beneath.
				if(ObnorioApplication.isfirst)
				{
					Intent open = new Intent(GestureVerifyActivity.this,MainActivity.class);
					if (getIntent().getStringExtra("adUrl") != null) {
						open.putExtra("adUrl", getIntent().getStringExtra("adUrl"));
					}
					if (getIntent().getStringExtra("gtUrl") != null) {
						open.putExtra("gtUrl",getIntent().getStringExtra("gtUrl"));
					}
					startActivity(open);
				}
				ObnorioApplication.isfirst = false;
				finish();
				break;
			case 1:
				app = (ObnorioApplication) getApplication();
				app.setLogin(true);
				// islogin is what case 13 checks before retrying.
				islogin = app.isLogin();
				break;
			case 2:
				Tools.showInfo(GestureVerifyActivity.this, (String) msg.obj);
				break;
			case 13:
				// 未登录且有保存的密码时重试一次登录
				if (!loginRetried && !islogin && savedPassword!= null && !"".equals(savedPassword)) {
					loginRetried = true;
					mLoginTask = new LoginTask(handler);
					mLoginTask.execute("");
				} else {
					Tools.showInfo(GestureVerifyActivity.this, HttpAnalyJsonManager.lastError);
				}
				break;
			default:
				break;
			}
		};
	};
}

/*
 * Shows the splash screen and decides where the app goes next. On the first launch it clears the
 * first-launch flag and opens LoandingActivity. On later launches it reads the saved credentials
 * and lock settings, may start a background login, and after a two-second delay runs Task to fetch
 * config. Task then posts code 101 (a password is saved) or 102 (none is saved) to mHandler, which
 * opens MainActivity or PermanentActivity. Login results and the app-wide login flag pass through
 * the same handler on the main thread.
 */
package com.obnorio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.LogUtil;
import com.obnorio.app.util.NumberShowUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
	/**
	 * Handler message codes for LoginTask results; Task reuses the same handler with codes 101 and
	 * 102.
	 */
	private static final int TYPE_LOGIN_SUCCESS = 1;
	private static final int TYPE_LOGIN_FAILURE = 2;
	private static final int TYPE_SYNC_FAILURE = 13;

	private SharedPreferences sharedPreferences;
	/**
	 * Delay in milliseconds before Task starts the config fetch.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	private LoginTask mLoginTask;
	private ObnorioApplication app;
	private String savedUserName, savedPassword;
	private boolean islogin, isFirst;
	/**
	 * Limits automatic re-login after a sync failure to a single retry.
	 */
	private boolean loginRetried;
	private int message = 0;
	private boolean islock;
	private String pasword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Defaults to true, so a missing preference counts as a first launch.
		isFirst = getApplication().getSharedPreferences("isFirst", MODE_PRIVATE).getBoolean("isFirst", true);
		// Called before the first-launch check, so device info is posted on both paths.
		postMoblieInfo();//发送手机信息到服务器
		if(isFirst) {
			Intent intent = new Intent(this,LoandingActivity.class);
			SharedPreferences sp = getApplication().getSharedPreferences("isFirst", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirst", false);
			// commit writes synchronously, so the flag is saved before the intro screen starts and
			// the next launch takes the else branch.
			editor.commit();
			startActivity(intent);
			finish();
			
		} else {
			setContentView(R.layout.activity_splash_screen);
			//进来检测本地是否存在账号
			savedPassword = SharedPerferencesUtil.getConfig(SplashScreenActivity.this, "config_password", "filepath_password");
			savedUserName = SharedPerferencesUtil.getConfig(SplashScreenActivity.this, "config_username", "filepath_username");
			//获取存在手机里面的内容
			sharedPreferences = getSharedPreferences("lock", Context.MODE_PRIVATE);
			islock = sharedPreferences.getBoolean("isSetLock", false);
			pasword = sharedPreferences.getString("password", "");
				
				// A null or empty saved password takes the 102 route, which also sets the app
				// login flag to false.
				if (savedPassword != null && !"".equals(savedPassword)) {
					// When a lock is set, no automatic login is tried, but the 101 route still
					// runs.
					if (!islock) {
						// The login runs alongside the two-second delay, and the 101 route does
						// not wait for its result.
						mLoginTask = new LoginTask(mHandler);
						mLoginTask.execute("");
					}
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							new Task(101).execute("");
						}
					}, SPLASH_DISPLAY_LENGHT);
				}else{
					new Handler().postDelayed(new Runnable() {
	
							@Override
							public void run() {
								new Task(102).execute("");
							}
						}, SPLASH_DISPLAY_LENGHT);
			}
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key so the user cannot leave the splash screen while it is shown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class LoginTask extends AsyncTask<String, Void, Void> {

		private Handler mH;

		public LoginTask(Handler h) {
			this.mH = h;
		}

		@Override
		protected Void doInBackground(String... params) {
			JSONObject jsonObject;
			try {
				// The stored username is passed through NumberShowUtil before it is sent to the
				// server.
				String username = NumberShowUtil.NumberShow(savedUserName);
				jsonObject = HttpSendJsonManager.login(SplashScreenActivity.this, username,savedPassword);
				if (jsonObject != null) {
					// A "200" code means success; any other code sends TYPE_LOGIN_FAILURE with the
					// server's msg text as the message object.
					if (jsonObject.getString("code").equals("200")) {
						mHandler.sendEmptyMessage(TYPE_LOGIN_SUCCESS);
					} else {
						Message message = new Message();
						message.what = TYPE_LOGIN_FAILURE;
						message.obj = jsonObject.getString("msg");
						mHandler.sendMessage(message);
					}
				} else {
					// A null response and any exception are both reported as TYPE_SYNC_FAILURE.
					mHandler.sendEmptyMessage(TYPE_SYNC_FAILURE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(TYPE_SYNC_FAILURE);
			}
			return null;
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from
	 * background tasks are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPE_LOGIN_SUCCESS: {
				app = (ObnorioApplication) SplashScreenActivity.this.getApplication();
				app.setLogin(true);
				islogin = app.isLogin();
			}break;
			case TYPE_SYNC_FAILURE: {
				// Example: the first sync failure sets loginRetried and starts a new login; a
				// second failure finds the flag set and does nothing.
				if (!loginRetried && !islogin && savedPassword != null && !"".equals(savedPassword)) {
					loginRetried = true;
					mLoginTask = new LoginTask(mHandler);
					mLoginTask.execute("");
				}
			}
			break;
			case 101:{
				// A launch from a push notification goes to MainActivity, and any other launch
				// goes to PermanentActivity; in both cases gtUrl is forwarded when present.
				if(getIntent().getBooleanExtra("pushClick", false)){
					Intent mainIntent = new Intent(SplashScreenActivity.this,
							MainActivity.class);
						if (getIntent().getStringExtra("gtUrl") != null) {
							mainIntent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
						}
						SplashScreenActivity.this.startActivity(mainIntent);
					}else{
						Intent intent = new Intent(SplashScreenActivity.this,PermanentActivity.class);
						if (getIntent().getStringExtra("gtUrl") != null) {
						intent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
							}
						SplashScreenActivity.this.startActivity(intent);
						
					}
						SplashScreenActivity.this.finish();
					break;
			}
			case 102:{
				// Same routing as 101, but the app login flag is forced to false before the next
				// screen opens.
				app = (ObnorioApplication) SplashScreenActivity.this.getApplication();
				islogin = app.isLogin();
				//判断是不是通过推送推荐进来的
				if(getIntent().getBooleanExtra("pushClick", false)){
					Intent mainIntent = new Intent(SplashScreenActivity.this,
							MainActivity.class);
						if (getIntent().getStringExtra("gtUrl") != null) {
							mainIntent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
						}
						app = (ObnorioApplication) SplashScreenActivity.this.getApplication();
					    app.setLogin(false);
						SplashScreenActivity.this.startActivity(mainIntent);
					}else{
						Intent perintent = new Intent(SplashScreenActivity.this,
								PermanentActivity.class);
						if (getIntent().getStringExtra("gtUrl") != null) {
							perintent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
						}
						app = (ObnorioApplication) SplashScreenActivity.this.getApplication();
						app.setLogin(false);
						SplashScreenActivity.this.startActivity(perintent);
					}
						SplashScreenActivity.this.finish();
					
					break;
				}
					
			default:
				break;
			}

		}
	};
	private class Task extends AsyncTask<String, Void, Void> {

		
		private int messageIndex;

		public Task(int mesageIndex){
			this.messageIndex = mesageIndex;
		}
		@Override
		protected Void doInBackground(String... params) {
			try {
					// Replaces the shared static config only when the fetch returns a value, so a
					// failed fetch keeps the previous config.
					com.obnorio.app.entity.ConfigInfo configInfo = HttpSendJsonManager
							.getConfigInfo();
					if (configInfo !=null) {
						ObnorioApplication.configInfo = configInfo;
						
				}
					mHandler.sendEmptyMessage(messageIndex);
			} catch (Exception e) {
				e.printStackTrace();
				// Also sends the routing message on an exception, so the splash screen moves on
				// even when the config fetch fails.
				mHandler.sendEmptyMessage(messageIndex);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);		
		}
	}
	/**
	 * 发送手机信息到服务器
	 */
	private void postMoblieInfo() {
		new Thread() {
			public void run() {
				try {
					// Waits two seconds on its own thread before posting device info; the result
					// is only logged, and a null response or any error is caught and printed.
					Thread.sleep(2000);
					JSONObject jsonObject = HttpSendJsonManager.postMoblieInfo(
							"04", ObnorioApplication.imei,
							ObnorioApplication.mtyb,
							ObnorioApplication.mtype, "Android",
							ObnorioApplication.sysver,
							ObnorioApplication.packver);
					if (jsonObject.getString("code").equals("200")) {
						LogUtil.print("23111343433445");
					} else {
						LogUtil.print("00000000");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}

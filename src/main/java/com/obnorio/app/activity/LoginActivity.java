/*
 * Drives phone-and-password sign-in: the form is prefilled from saved config, each click goes
 * through onClick, and every outcome becomes a numbered message that mHandler turns into a toast
 * or a screen change. A valid form starts LoginTask, which calls HttpSendJsonManager.login off the
 * main thread and posts code 1, 2 or 13 back to mHandler. On success the handler saves the
 * credentials, marks the application logged in and routes by the launching intent's extras
 * "proId", "reqUrl", "isForget" and "adUrl". Pressing back twice within two seconds logs out and
 * kills the process.
 */
package com.obnorio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CheckNumberUtil;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberShowUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;
import com.obnorio.app.widget.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * 手机号码输入框
	 */
	private FormEditText mEtUsername;
	/**
	 * 密码输入框
	 */
	private FormEditText mEtPassword;
	/**
	 * 登录按钮
	 */
	private Button mBtnLoginSubmit;
	/**
	 * 密码是否显示
	 */
	private boolean isShow = false;
	/**
	 * 显示设置
	 */
	private ImageView mIvShow;
	/**
	 * 忘记密码文字
	 */
	private TextView mForgetPassword;
	/**
	 * 返回按钮
	 */
	private RelativeLayout backBtn;
	/**
	 * 注册
	 */
	private TextView registTextView;
	/**
	 * 全局App中的数据
	 */
	private ObnorioApplication app;
	private LoginTask mLoginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Registering in both static lists lets ObnorioApplication reach this activity later,
		// including from FinishExitLoginActivities at exit.
		ObnorioApplication.exitLoginActivityList.add(this);
		ObnorioApplication.activityList.add(this);
		setView();
		setListener();
	}

	/**
	 * 初始化view
	 */
	private void setView() {
		mEtUsername = (FormEditText) findViewById(R.id.et_login_username);
		mEtUsername.showType = true;
		mEtUsername.showMobileType = true;
		mEtUsername.setHint(CommUtil.getSpannedString("请输入手机号码"));
		mEtUsername.setText(SharedPerferencesUtil.getConfig(LoginActivity.this, "config_username", "filepath_username"));
		mEtPassword = (FormEditText) findViewById(R.id.et_login_password);
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtPassword.setText(SharedPerferencesUtil.getConfig(LoginActivity.this, "config_password", "filepath_password"));
		mEtPassword.setHint(CommUtil.getSpannedString("请输入密码"));
		mBtnLoginSubmit = (Button) findViewById(R.id.btn_login_submit);
		registTextView=(TextView) findViewById(R.id.regist);
		mIvShow = (ImageView) findViewById(R.id.show);
		mForgetPassword = (TextView) findViewById(R.id.btn_forgetPassword);
		backBtn = (RelativeLayout) findViewById(R.id.login_back);
		Intent intent = getIntent();
		String witch = intent.getStringExtra("witch");
		if ("forget".equals(witch)) {
			mEtPassword.setText("");
		} else {
			mEtPassword.setText(SharedPerferencesUtil.getConfig(LoginActivity.this, "config_password", "filepath_password"));
		}
		// Defaults to true; LoginAgainActivity's change-account path passes false, so the back
		// button is hidden there.
		Boolean showBack = intent.getBooleanExtra("back", true);
		if (!showBack) {
			backBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化Listener
	 */
	private void setListener() {
		mBtnLoginSubmit.setOnClickListener(this);
		registTextView.setOnClickListener(this);
		mIvShow.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	/**
	 * Handler主要处理更新UI
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds this activity, the
		// main thread, so messages posted from LoginTask's background thread update views safely
		// here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 14:
					Intent registintent=new Intent(LoginActivity.this,RegistActivity.class);
					startActivity(registintent);
					break;
				// Success: the username is stored in its NumberShow form, the same form that was
				// sent to the server, while the password is stored as typed.
				case 1:
					SharedPerferencesUtil.SetConfig(LoginActivity.this, "config_username",
							"filepath_username", "", NumberShowUtil.NumberShow(mEtUsername.getText().toString()));
					SharedPerferencesUtil.SetConfig(LoginActivity.this, "config_password",
							"filepath_password", "", mEtPassword.getText().toString());
					app = (ObnorioApplication) getApplication();
					app.setLogin(true);
					MyProgressDialog.Dissmiss();
					// Routing precedence is proId first, then reqUrl, then MainActivity; each
					// branch finishes this screen so back does not return to the login form.
					if(getIntent().getStringExtra("proId") != null){// 当用户从首购页过来的需要执行这段代码
					
						forwardActivityProject(CommunicateConfig.GetHttpFirstBuy(getIntent().getStringExtra("proId")), getIntent().getStringExtra("proId"));
						LoginActivity.this.finish();
				
					}
					else if(getIntent().getStringExtra("reqUrl") != null){// 当用户从首购页过来的需要执行这段代码

						// reqUrl is a path appended to the client base address, not a full URL.
						forwardActivity(CommunicateConfig.GetHttpClientAdress()+getIntent().getStringExtra("reqUrl"));
						LoginActivity.this.finish();
					}
					else {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						if(getIntent().getBooleanExtra("isForget", false)){
							intent.putExtra("isForget", true);
						}
						if(getIntent().getStringExtra("adUrl")!=null){
							intent.putExtra("adUrl", getIntent().getStringExtra("adUrl"));
						}
						startActivity(intent);
						LoginActivity.this.finish();
					}
					break;
				case 2:
					// msg.obj carries the server's "msg" text set by LoginTask for any non-200
					// code.
					Tools.showInfo(LoginActivity.this, (String)msg.obj);
					MyProgressDialog.Dissmiss();
					break;
				// Codes 5 to 9 come only from the form checks in onClick and leave no progress
				// dialog to dismiss, unlike 1, 2 and 13.
				case 5:
					Tools.showInfo(LoginActivity.this,
							getResources().getString(R.string.password_null));
					break;
				case 6:
					Tools.showInfo(LoginActivity.this,
							getResources().getString(R.string.username_length_short));
					break;
				case 7:
					Tools.showInfo(LoginActivity.this,
							getResources().getString(R.string.password_length_short));
					break;
				case 8:
					Tools.showInfo(LoginActivity.this,
							getResources().getString(R.string.username_null));
					break;
				case 9:
					Tools.showInfo(LoginActivity.this,
							"请输入正确的手机号码");
					break;
				case 13:
					Tools.showInfo(LoginActivity.this,
							"网络连接失败");
					MyProgressDialog.Dissmiss();
					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Every view registered in setListener shares this one switch on the clicked view's id.
		switch (v.getId()) {
			case R.id.regist:
				mHandler.sendEmptyMessage(14);
				break;
			case R.id.login_back:
				// 当用户点击第一个购买的按钮未登录，点击返回按钮时执行
				if(getIntent().getStringExtra("proId") != null){
					forwardActivityProject(CommunicateConfig.GetHttpFirstBuy(getIntent().getStringExtra("proId")), getIntent().getStringExtra("proId"));
				}
				// 当用户从首购页过来的需要执行这段代码
				else if(getIntent().getStringExtra("reqUrl") != null && getIntent().getBooleanExtra("firstIn", false)){
					forwardActivity(CommunicateConfig.GetHttpClientAdress()+getIntent().getStringExtra("reqUrl"));
				}
				else{
					Intent intents = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intents);
				}
				// Whichever target is opened, this screen is finished.
				LoginActivity.this.finish();
				break;
			case R.id.show:
				// isShow toggles between visible and hidden password input types and swaps the eye
				// icon to match.
				if (!isShow) {
					isShow = true;
					mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mIvShow.setBackgroundResource(R.drawable.icon_open_eye);
				} else {
					isShow = false;
					mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mIvShow.setBackgroundResource(R.drawable.icon_close_eye);
				}
				break;
			case R.id.btn_login_submit:
				String phoneNumber = NumberShowUtil.NumberShow(mEtUsername
						.getText().toString());
				// Checks run in this order and stop at the first failure: empty username 8, empty
				// password 5, raw text length other than 13 gives 6, then NumberShow result not a
				// mobile number gives 9. A 12- or 14-character entry therefore gets 6 before the
				// mobile check is reached.
				if (mEtUsername.getText().toString() == null
						|| mEtUsername.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(8);
				} else if (mEtPassword.getText().toString() == null
						|| mEtPassword.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(5);
				} else if (mEtUsername.getText().toString().length() != 13) {
					mHandler.sendEmptyMessage(6);
				} else if (!CheckNumberUtil.isMobile(phoneNumber)) {
					mHandler.sendEmptyMessage(9);
				} else {
					// The dialog is shown before the task starts; codes 1, 2 and 13 dismiss it.
					MyProgressDialog.show(LoginActivity.this, false, true, 15000);
					mLoginTask = new LoginTask(mHandler);
					mLoginTask.execute("");
				}
				break;
			case R.id.btn_forgetPassword:
				Intent intent = new Intent(this, VerifyForgetActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 双击系统键退出
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast. Example: a press at
			// time T records T, and a second press at T+1500 ms exits; a second press at T+2500 ms
			// shows the toast again and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000)  // 如果两次按键时间间隔大于2秒，则不退出
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();   // 更新exitTime
			} else {

				MobclickAgent.onKillProcess(this);	
				// loginOut returns as soon as its thread starts; the process kill follows
				// immediately.
				loginOut();
				ObnorioApplication.FinishExitLoginActivities();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			// Returning true consumes the back key in both branches, so the default finish never
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void forwardActivity(String url) {
		Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
		intent.putExtra("url",url);
		startActivity(intent);
	}
	/**
	 * 首购页面
	 * */
	public void forwardActivityProject(String url,String proId) {
		Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("projectId",proId);
		startActivity(intent);
	}
	// -- 友盟分析代码段 --//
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
	// -- 友盟分析代码段 --//

	private void loginOut() {
		// Runs the logout request off the main thread; failures are only printed.
		new Thread() {
			public void run() {
				try {
					HttpSendJsonManager.loginOut();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * mH holds the handler passed in, which is the same object as mHandler, so posts reach
	 * mHandler either way.
	 */
	private class LoginTask extends AsyncTask<String, Void, Void> {
		private Handler mH;

		public LoginTask(Handler h) {
			mH = h;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String phoneNumber = NumberShowUtil.NumberShow(mEtUsername
						.getText().toString());
				// The field text is read again here at execution time, so the submitted values are
				// whatever the fields hold when the task runs.
				JSONObject jsonObject = HttpSendJsonManager.login(LoginActivity.this, phoneNumber, mEtPassword.getText().toString());
				if (jsonObject != null) {
					// A response missing "code" or "msg" makes getString throw, which lands in the
					// catch and reports 13, the same as a null response.
					if (jsonObject.getString("code").equals("200")) {
						mHandler.sendEmptyMessage(1);
					}else{
						Message message=new Message();
						message.what=2;
						message.obj=jsonObject.getString("msg");
						mHandler.sendMessage(message);
					}
				} else {
					mHandler.sendEmptyMessage(13);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(13);
			}
			return null;
		}
	}

}

/*
 * Re-login screen for an account already saved on the device: it shows the stored phone number and
 * asks only for the password. Opening it clears the saved password, so one is stored again only
 * after a successful login. Submitting runs LoginTask in the background, which posts codes 1, 2 or
 * 13 to mHandler; success routes by the intent's extras much like LoginActivity. The
 * change-account link hands off to LoginActivity, and a double back press logs out, waiting for
 * the request to finish, then kills the process.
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
import android.widget.TextView;
import android.widget.Toast;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberShowUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;
import com.obnorio.app.widget.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 重新输入密码登录页面
 */
public class LoginAgainActivity extends Activity implements View.OnClickListener {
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
	 * 显示手机号
	 */
	private TextView phone;
	/**
	 * 更换账号
	 */
	private TextView changeAccount;
	private LoginTask mLoginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loginagain);
		ObnorioApplication.exitLoginActivityList.add(this);
		ObnorioApplication.activityList.add(this);
		setView();
		setListener();
	}

	/**
	 * 初始化view
	 */
	private void setView() {
		// password配置存储位置
		SharedPerferencesUtil.SetConfig(
				LoginAgainActivity.this, "config_password",
				"filepath_password", "", "");
		phone = (TextView) findViewById(R.id.phone);
		String userphone = SharedPerferencesUtil.getConfig(
				LoginAgainActivity.this, "config_username",
				"filepath_username");
		// The stored username is normalized through NumberShow, then formatted for display by
		// getMoiblePhone; LoginTask sends the same NumberShow value.
		String phoneNumber = NumberShowUtil.NumberShow(userphone);
		phone.setText(CommUtil.getMoiblePhone(phoneNumber));
		mEtPassword = (FormEditText) findViewById(R.id.et_login_password);
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtPassword.setHint(CommUtil.getSpannedString("请输入登录密码"));
		mIvShow = (ImageView) findViewById(R.id.show);
		mBtnLoginSubmit = (Button) findViewById(R.id.btn_login_submit);
		// This view reuses the btn_forgetPassword id but acts as the change-account link; onClick
		// switches on that id.
		changeAccount = (TextView) findViewById(R.id.btn_forgetPassword);
	}

	/**
	 * 初始化Listener
	 */
	private void setListener() {
		mBtnLoginSubmit.setOnClickListener(this);
		mIvShow.setOnClickListener(this);
		changeAccount.setOnClickListener(this);

	}

	/**
	 * Handler主要处理更新UI
	 */
	private Handler mHandler = new Handler() {
		// Built on the main thread, so posts from LoginTask's background thread are handled on the
		// UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// password配置存储位置
					SharedPerferencesUtil.SetConfig(
							LoginAgainActivity.this, "config_password",
							"filepath_password", "", mEtPassword.getText()
							.toString());
					ObnorioApplication app = (ObnorioApplication) getApplication();
					app.setLogin(true);
					MyProgressDialog.Dissmiss();

					// 登录成功后跳转
					if(getIntent().getStringExtra("proId") != null){// 当用户从首购页过来的需要执行这段代码
						forwardActivity(CommunicateConfig.GetHttpFirstBuy(getIntent().getStringExtra("proId")));
						LoginAgainActivity.this.finish();
					}
					else if(getIntent().getStringExtra("reqUrl") != null){
						forwardActivity(CommunicateConfig.GetHttpClientAdress()+getIntent().getStringExtra("reqUrl"));
						LoginAgainActivity.this.finish();
					}
					else {
						Intent intent = new Intent(LoginAgainActivity.this,
								MainActivity.class);
						if(getIntent().getBooleanExtra("isForget", false)){
							intent.putExtra("isForget", true);
						}
						if(getIntent().getStringExtra("adUrl")!=null){
							intent.putExtra("adUrl", getIntent().getStringExtra("adUrl"));
						}
						startActivity(intent);
						LoginAgainActivity.this.finish();
					}
					break;
				case 2:
					Tools.showInfo(LoginAgainActivity.this, (String)msg.obj);
					MyProgressDialog.Dissmiss();
					break;
				case 5:
					Tools.showInfo(LoginAgainActivity.this, getResources()
							.getString(R.string.password_null));
					break;
				case 13:
					Tools.showInfo(LoginAgainActivity.this,"网络连接失败");
					MyProgressDialog.Dissmiss();
					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 显示和不显示密码
			case R.id.show:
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
			// 登录
			case R.id.btn_login_submit:
				// The only form check is a non-empty password; the phone number is never typed
				// here.
				if (mEtPassword.getText().toString() == null
						|| mEtPassword.getText().toString().equals("")) {
					// PASSWORD输入为空
					mHandler.sendEmptyMessage(5);
				} else {
					// Code 5 never raises the dialog; codes 1, 2 and 13 dismiss it.
					MyProgressDialog.show(LoginAgainActivity.this, false, true, 15000);
					mLoginTask = new LoginTask(mHandler);
					mLoginTask.execute("");
				}
				break;
			// 更换账号
			case R.id.btn_forgetPassword:
				// back=false makes LoginActivity hide its back button, and finishing here leaves
				// no re-login screen behind it.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("back", false);
				startActivity(intent);
				this.finish();
				break;
			default:
				break;
		}
	}
	//-- 友盟分析代码段 --//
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
	//-- 友盟分析代码段 --//


	public void forwardActivity(String url) {
		Intent intent = new Intent(LoginAgainActivity.this, WebViewActivity.class);
		intent.putExtra("url",url);
		startActivity(intent);
	}

	/**
	 * 双击系统键退出
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same two-second double-press rule as LoginActivity: the first press records the time
			// and shows a toast, a second press within 2000 ms exits, and the event is consumed
			// either way.
			if ((System.currentTimeMillis() - exitTime) > 2000)// 如果两次按键时间间隔大于2秒，则不退出
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();// 更新exitTime
			} else {
				MobclickAgent.onKillProcess(this);
				loginOut();
				ObnorioApplication.FinishExitLoginActivities();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Unlike LoginActivity's version, this blocks the calling thread, here the main thread, until
	 * the logout request returns or fails. An interrupt ends the wait early and is only printed.
	 */
	private void loginOut() {
		Thread thread = new Thread() {
			public void run() {
				try {
					HttpSendJsonManager.loginOut();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		try {
			// 随后进程被结束，先等退出登录的请求完成
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private class LoginTask extends AsyncTask<String, Void, Void> {
		private Handler mH;

		public LoginTask(Handler h) {
			mH = h;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// The phone number comes from saved config at run time, not from any field on this
				// screen.
				String userphone = SharedPerferencesUtil.getConfig(
						LoginAgainActivity.this, "config_username",
						"filepath_username");
				String phoneNumber = NumberShowUtil.NumberShow(userphone);
				JSONObject jsonObject = HttpSendJsonManager.login(LoginAgainActivity.this, phoneNumber, mEtPassword
						.getText().toString());
				// Null response or any exception, including a missing "code" or "msg" key, reports
				// 13; code "200" reports 1; any other code reports 2 with the server message.
				if (jsonObject != null) {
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

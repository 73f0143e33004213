/*
 * Settings menu whose rows are shown or hidden from the static ObnorioApplication flags
 * isRealNameAuth and isBankBind. Most clicks post a numeric code to handler, which starts the
 * matching screen on the UI thread. The change-card row runs Task, which queries the card-change
 * status and posts 3, 4 or 5 to choose between two change screens or a waiting toast. Logout runs
 * on a plain Thread. On a "200" reply it clears the lock flag and the stored hand and password
 * configs, which SafeSettingActivity reads. It then marks the application logged out and opens
 * LoginActivity.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.MyProgressDialog;

import org.json.JSONObject;

/**
 * @Description: 设置页面
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout backBtn;// 返回
	private RelativeLayout bindCardLayout;// 我的绑卡
	private RelativeLayout openAccountLayout;// 我的开户
	private RelativeLayout changeBindCardLayout;// 更换绑定银行卡
	private RelativeLayout safeSetting;// 安全设置
	private RelativeLayout aboutMe;// 关于我们
	private RelativeLayout loginOut;// 退出登录
	private ObnorioApplication app;
	/**
	 * Message code for logout, kept distinct from the codes 0–5 and 13 that handler also uses.
	 */
	private static final int EXIT =8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		ObnorioApplication.exitLoginActivityList.add(this);
		initView();
		setListener();
	}

	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.setting_back_btn);
		safeSetting = (RelativeLayout) findViewById(R.id.setting_item_002);
		aboutMe = (RelativeLayout) findViewById(R.id.setting_item_003);
		loginOut = (RelativeLayout) findViewById(R.id.setting_item_004);
		openAccountLayout = (RelativeLayout) findViewById(R.id.setting_item_000);
		// This row is hidden when isRealNameAuth is 0, while SafeSettingActivity hides its
		// pay-password row when the same flag is 1.
		if(ObnorioApplication.isRealNameAuth == 0){
			openAccountLayout.setVisibility(View.GONE);
		}
		
		bindCardLayout = (RelativeLayout) findViewById(R.id.setting_item_001);
		changeBindCardLayout = (RelativeLayout) findViewById(R.id.setting_item_005);
		// The change-card row is visible only when isBankBind is 0.
		if(ObnorioApplication.isBankBind == 0){
			changeBindCardLayout.setVisibility(View.VISIBLE);
		}else{
			changeBindCardLayout.setVisibility(View.GONE);
		}
		
		
		
	}

	private void setListener() {
		backBtn.setOnClickListener(this);
		safeSetting.setOnClickListener(this);
		aboutMe.setOnClickListener(this);
		loginOut.setOnClickListener(this);
		openAccountLayout.setOnClickListener(this);
		bindCardLayout.setOnClickListener(this);
		changeBindCardLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back_btn:
			// sendEmptyMessage queues the code, so the navigation runs in handler after this click
			// callback returns.
			handler.sendEmptyMessage(0);
			break;
		case R.id.setting_item_000:
			forwardActivity(CommunicateConfig.GetHttpOpenAccount());
			break;
		case R.id.setting_item_001:
			forwardActivity(CommunicateConfig.GetHttpMyBindCard());
			break;
		case R.id.setting_item_005:
			// The dialog opened here is dismissed by each outcome Task can post: 3, 4, 5 and 13.
			MyProgressDialog.show(this, false, true, 15000);
			new Task().execute("");
			
			break;
		case R.id.setting_item_002:// 安全设置
			handler.sendEmptyMessage(1);
			break;
		case R.id.setting_item_003:
			handler.sendEmptyMessage(2);
			break;
		case R.id.setting_item_004:
			handler.sendEmptyMessage(EXIT);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A fresh Intent is built for every message, but only codes 1, 2 and 3 use it.
			Intent intent = new Intent();
			switch (msg.what) {
			case 0:
				finish();
				break;
			case 1:
				intent.setClass(SettingActivity.this,
						SafeSettingActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent.setClass(SettingActivity.this, AboutMeActivity.class);
				startActivity(intent);
				break;
			case 3:
				intent.setClass(SettingActivity.this, ChangeBankCardActivity.class);
				startActivity(intent);
				MyProgressDialog.Dissmiss();
				break;
			case 4:
				Tools.showInfo(SettingActivity.this,"您已提交换卡申请，请耐心等待");
				MyProgressDialog.Dissmiss();
				break;
			case 5:
				Intent changeCardIntent = new Intent(SettingActivity.this,ChangeBankCardTwoActivity.class);
				startActivity(changeCardIntent);
				MyProgressDialog.Dissmiss();
				break;
			case EXIT:
				loginOut();
				break;
			case 13:
				Tools.showInfo(SettingActivity.this, HttpAnalyJsonManager.lastError);
				MyProgressDialog.Dissmiss();
				break;
			}
		};
	};
	
	// 退出
	private void loginOut() {
		// The logout request runs off the UI thread; failures return to the UI only through
		// message 13.
		new Thread() {
			public void run() {
				try {
					JSONObject jsonObject = HttpSendJsonManager.loginOut();
					if (jsonObject != null) {
						if (jsonObject.getString("code").equals("200")) {
							SharedPreferences mySharedPreferences = getSharedPreferences(
									"lock", MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences
									.edit();
							// commit writes synchronously, so SafeSettingActivity's isSetLock
							// check reads false as soon as this returns.
							editor.putBoolean("isSetLock", false);
							editor.commit();
							// Overwrites the hand and login-password configs with empty strings;
							// SafeSettingActivity reads both for its toggle and its password
							// match.
							SharedPerferencesUtil.SetConfig(SettingActivity.this,
									"config_hand", "filepath_hand", "", "");
							SharedPerferencesUtil.SetConfig(SettingActivity.this,
									"config_password", "filepath_password", "",
									"");
							app = (ObnorioApplication) getApplication();
							app.setLogin(false);
							ObnorioApplication.ISLOGIN = false;
							Intent loginIntent = new Intent();
							loginIntent.setClass(SettingActivity.this,
									LoginActivity.class);
							// Resets the shared page index to 0 before the login screen opens.
							CommUtil.currentPageIndex = 0;
							startActivity(loginIntent);
							finish();
							// The return skips the failure message, so reaching the line after
							// this block means a null response or a non-200 code.
							return;
						}
					}
					handler.sendEmptyMessage(13);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(13);
				}
			}
		}.start();
	}
	

	/**
	 * @Description: 把Activity转向WebView。
	 */
	public void forwardActivity(String activityUrl) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		startActivity(intent);
	}
	
	/**
	 * 查询银行卡更换状态
	 */
	private class Task extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				JSONObject jsonObject = HttpSendJsonManager.updateBankCardStatus();
				if (jsonObject != null) {
					if (jsonObject.getString("code").equals("200")) {
						// A missing "data" key throws and is reported as 13 through the catch.
						// Example: "2" posts 3 (ChangeBankCardActivity), "0" posts 5
						// (ChangeBankCardTwoActivity), and "1" or any other value posts 4 (waiting
						// toast).
						String data = jsonObject.getString("data");
						if("2".equals(data)){
							handler.sendEmptyMessage(3);
						}else if("0".equals(data)){
							handler.sendEmptyMessage(5);
						}else{
							handler.sendEmptyMessage(4);
						}
					}else{
						handler.sendEmptyMessage(13);
					}
				}else{
					handler.sendEmptyMessage(13);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(13);
			}
			return null;
		}

	}

	
	

}

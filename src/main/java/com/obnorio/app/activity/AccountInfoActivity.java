/*
 * Account settings screen: it shows or hides rows from the static real-name and bank-bind flags on
 * ObnorioApplication, reflects whether the gesture lock is on, and sends row clicks to web pages,
 * native screens or background requests. Task, PersonTask and the logout thread run off the main
 * thread; Task and PersonTask touch no views and report back as message codes to the one handler,
 * which updates views, flags and navigation on the main thread. onResume re-reads the gesture flag
 * and, when either account flag is nonzero, refreshes the profile so the rows follow server state.
 * All clicks share a one-second debounce through lastClick.
 */
package com.obnorio.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.minimalLock.GestureCloseVerifyActivity;
import com.obnorio.app.minimalLock.GestureEditActivity;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;
import com.obnorio.app.widget.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import im.yixin.sdk.util.StringUtil;

import org.json.JSONObject;

/***
 * 账户信息
 */
public class AccountInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Back row; its click goes through handler code 0.
	 */
	private RelativeLayout backLayout;

	/**
	 * Assigned only inside loginOut, from getApplication().
	 */
	private ObnorioApplication app;

	/**
	 * Open-account row, shown only while isRealNameAuth is nonzero; the pay-password row is always
	 * shown in the opposite state.
	 */
	private RelativeLayout openAccountLayout;

	private RelativeLayout bankLayout;

	/**
	 * Trade bank card row, shown only while isBankBind is 0.
	 */
	private RelativeLayout excbankLayout;

	private RelativeLayout messageLayout;

	private RelativeLayout paypasswordLayout;

	private RelativeLayout passwordLayout;

	private RelativeLayout handpasswordLayout;

	private RelativeLayout aboutusLayout;

	private RelativeLayout logout;

	private RelativeLayout helpLayout;

	private RelativeLayout cusLayout;

	private RelativeLayout openhandpassLayout;

	private TextView version_textnum;

	/**
	 * Label that switches between the close and open gesture texts, kept in step with
	 * handSentLogo's icon.
	 */
	private TextView handText;

	/**
	 * Icon for the gesture-lock toggle; its click reads the config_hand flag, unlike item_07,
	 * which reads the isSetLock boolean.
	 */
	private RelativeLayout handSentLogo;
	// 设置手势锁
	private RelativeLayout verifyLoginPass;
	private RelativeLayout verifyLoginCancel;
	private RelativeLayout verifyLoginSure;
	/**
	 * Unread-message badge, shown only when unreadCount parses to more than zero.
	 */
	private RelativeLayout message_warn_layout;
	private FormEditText verifyLoginEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_accountinfo);
		ObnorioApplication.exitLoginActivityList.add(this);
		initView();
		setListener();
	}

	/***
	 * 界面初始化
	 */
	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.setting_back_btn);
		openAccountLayout = (RelativeLayout) findViewById(R.id.item_01);
		bankLayout = (RelativeLayout) findViewById(R.id.item_02);
		excbankLayout = (RelativeLayout) findViewById(R.id.item_03);
		messageLayout = (RelativeLayout) findViewById(R.id.item_04);
		paypasswordLayout = (RelativeLayout) findViewById(R.id.item_05);
		passwordLayout = (RelativeLayout) findViewById(R.id.item_06);
		handpasswordLayout = (RelativeLayout) findViewById(R.id.item_07);
		openhandpassLayout = (RelativeLayout) findViewById(R.id.item_08);
		helpLayout = (RelativeLayout) findViewById(R.id.item_09);
		aboutusLayout = (RelativeLayout) findViewById(R.id.item_10);
		cusLayout = (RelativeLayout) findViewById(R.id.item_11);
		version_textnum = (TextView) findViewById(R.id.version_textnum);
		logout = (RelativeLayout) findViewById(R.id.setting_item_004);
		handText = (TextView) findViewById(R.id.openhandpassword_text);
		handSentLogo = (RelativeLayout) findViewById(R.id.hand_password_logo);
		// 设置手势锁
		verifyLoginPass = (RelativeLayout) findViewById(R.id.verify_login_layout);
		verifyLoginCancel = (RelativeLayout) findViewById(R.id.verify_login_bottom_but_01);
		verifyLoginSure = (RelativeLayout) findViewById(R.id.verify_login_bottom_but_02);
		message_warn_layout = (RelativeLayout) findViewById(R.id.message_warn_layout);
		verifyLoginEdit = (FormEditText) findViewById(R.id.verify_login_pass);
		// 设置密码不可见
		verifyLoginEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// Same rule as in onResume and handler case 103: 0 means not verified, so the open-account
		// row is hidden and the pay-password row is shown; any other value swaps them. All three
		// places must agree.
		if(ObnorioApplication.isRealNameAuth == 0){
			openAccountLayout.setVisibility(View.GONE);
			paypasswordLayout.setVisibility(View.VISIBLE);
		}else{
			openAccountLayout.setVisibility(View.VISIBLE);
			paypasswordLayout.setVisibility(View.GONE);
		}
		if (ObnorioApplication.isBankBind == 0) {
			excbankLayout.setVisibility(View.VISIBLE);
		} else {
			excbankLayout.setVisibility(View.GONE);
		}
		// 初始化手势密码是否打开
		String isSet = SharedPerferencesUtil.getConfig(AccountInfoActivity.this, "config_hand", "filepath_hand");
		// Only the exact string "1" counts as enabled; null, empty or any other stored value gives
		// the closed icon and the open label.
		if (isSet != null && isSet != "" && "1".equals(isSet)) {
			handSentLogo.setBackgroundResource(R.drawable.ico_hand_open);
			handText.setText("关闭手势密码");
		} else {
			handSentLogo.setBackgroundResource(R.drawable.ico_hand_close);
			handText.setText("开启手势密码");
		}

		// 初始化消息未读数
		if (!StringUtil.isBlank(ObnorioApplication.unreadCount) && Integer.parseInt(ObnorioApplication.unreadCount) > 0) {
			message_warn_layout.setVisibility(View.VISIBLE);
		} else {
			message_warn_layout.setVisibility(View.GONE);
		}

		version_textnum.setText("版本号 V" + ObnorioApplication.packver);
	}

	/***
	 * 加监听
	 */
	private void setListener() {
		// Every registered view routes to this activity's onClick, which dispatches on the view
		// id.
		backLayout.setOnClickListener(this);
		openAccountLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		excbankLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		paypasswordLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		handpasswordLayout.setOnClickListener(this);
		aboutusLayout.setOnClickListener(this);
		cusLayout.setOnClickListener(this);
		logout.setOnClickListener(this);
		handSentLogo.setOnClickListener(this);
		verifyLoginCancel.setOnClickListener(this);
		verifyLoginSure.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更新手势密码开启状态
		String isSet = SharedPerferencesUtil.getConfig(AccountInfoActivity.this, "config_hand", "filepath_hand");
		if (isSet != null && isSet != "" && "1".equals(isSet)) {
			handSentLogo.setBackgroundResource(R.drawable.ico_hand_open);
			handText.setText("关闭手势密码");
		} else {
			handSentLogo.setBackgroundResource(R.drawable.ico_hand_close);
			handText.setText("开启手势密码");
		}
		

		// The profile is fetched only when at least one flag is nonzero; with both at 0 no request
		// is made and the rows keep the local state.
		if(ObnorioApplication.isRealNameAuth != 0 || ObnorioApplication.isBankBind != 0){
			new PersonTask().execute("");
		}
		// The rows are set at once from the current flags; a later code-103 message from
		// PersonTask may switch them again.
		if(ObnorioApplication.isRealNameAuth == 0){
			openAccountLayout.setVisibility(View.GONE);
			paypasswordLayout.setVisibility(View.VISIBLE);
		}else{
			openAccountLayout.setVisibility(View.VISIBLE);
			paypasswordLayout.setVisibility(View.GONE);
		}
		if (ObnorioApplication.isBankBind == 0) {
			excbankLayout.setVisibility(View.VISIBLE);
		} else {
			excbankLayout.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
	}

	/***
	 * 页面暂停停止计时
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Time of the last accepted click in milliseconds, shared by every button on the screen,
	 * including the panel buttons.
	 */
	long lastClick = 0;

	/***
	 * 事件点击处理
	 */
	public void onClick(View v) {
		// A click within 1000 ms of the last accepted one is dropped; for example, after one
		// accepted at t=5000, a tap at 5800 is ignored and a tap at 6001 is handled.
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			switch (v.getId()) { // 点击的是哪个按钮
			case R.id.setting_back_btn: // 返回按钮
				handler.sendEmptyMessage(0);
				break;
			case R.id.item_01://开户
				forwardActivity(CommunicateConfig.GetHttpOpenAccount());
				break;
			case R.id.item_02:// 我的银行卡
				forwardActivity(CommunicateConfig.GetHttpMyBindCard());
				break;
			case R.id.item_03:// 交易银行卡

				// The dialog is shown before Task starts; every message Task can send (3, 4, 5, 13
				// or 102) dismisses it in the handler.
				MyProgressDialog.show(AccountInfoActivity.this, false, true, 15000);
				new Task().execute("");
				break;
			case R.id.item_04: // 我的消息
				forwardActivity(CommunicateConfig.GetHttpMessage());
				break;
			case R.id.item_05: // 重置支付密码
				forwardActivity(CommunicateConfig.GetHttpRestPayPass());
				break;
			case R.id.item_06: // 修改登录密码
				Intent modifyPassintent = new Intent(AccountInfoActivity.this, ChangePasswordActivity.class);
				startActivity(modifyPassintent);
				break;
			case R.id.item_07:// （旧）手势密码
				// 获取本地手势密码
				boolean islock = AccountInfoActivity.this.getSharedPreferences("lock", Activity.MODE_PRIVATE).getBoolean("isSetLock", false);
				if (islock) {// 本地手势密码是否开启
					verifyLoginPass.setVisibility(View.VISIBLE);
				} else {
					Intent gesintent = new Intent(AccountInfoActivity.this, GestureEditActivity.class);
					startActivity(gesintent);
				}
				break;
			case R.id.hand_password_logo:// （新）手势密码
				// 初始化手势密码是否打开
				String isSet = SharedPerferencesUtil.getConfig(AccountInfoActivity.this, "config_hand", "filepath_hand");
				// When the lock is on, the close-verify screen gets isClose=true and the stored
				// pattern under "featuremi", CommUtil.clazz records this class, and this screen
				// finishes; when it is off, the editor opens to set one up.
				if (isSet != null && isSet != "" && "1".equals(isSet)) {
					Intent intent = new Intent(AccountInfoActivity.this, GestureCloseVerifyActivity.class);
					CommUtil.clazz = getClass();
					intent.putExtra("isClose", true);
					SharedPreferences mySharedPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
					intent.putExtra("featuremi", mySharedPreferences.getString("password", ""));
					startActivity(intent);
					AccountInfoActivity.this.finish();
				} else {
					Intent intent = new Intent(AccountInfoActivity.this, GestureEditActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.item_09:// 帮助中心
				forwardActivity(CommunicateConfig.GetHttpHelp());
				break;
			case R.id.item_10:// 关于我们
				forwardActivity(CommunicateConfig.GetHttpAboutCompany());
				break;
			case R.id.item_11:
				phoneDialog();
				break;
			case R.id.setting_item_004:// 安全退出
				// Logout goes through handler code 1, which starts loginOut's worker thread.
				handler.sendEmptyMessage(1);
				break;
			case R.id.verify_login_bottom_but_01:// 取消
				verifyLoginPass.setVisibility(View.GONE);
				break;
			case R.id.verify_login_bottom_but_02:// 确定
				// 获取本地密码
				if (verifyLoginEdit.getText().toString().equals(SharedPerferencesUtil.getConfig(AccountInfoActivity.this, "config_password", "filepath_password"))) {

					Intent gesintent = new Intent(AccountInfoActivity.this, GestureEditActivity.class);
					startActivity(gesintent);
					verifyLoginPass.setVisibility(View.GONE);

				} else {
					Tools.showInfo(AccountInfoActivity.this, "密码不正确");
				}
				break;
			}
		}
	}

	/***
	 * 页面跳转
	 */
	public void forwardActivity(String activityUrl) {
		// Every web-backed row opens WebViewActivity with the target address in the "url" extra.
		Intent intent = new Intent(AccountInfoActivity.this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		AccountInfoActivity.this.startActivity(intent);
	}

	/**
	 * Checks the bank card change status off the main thread and maps it to one handler code:
	 * response code "200" with data "2" gives 3 (change card screen), "0" gives 5 (second change
	 * screen), any other data gives 4 (request pending toast); any other response code gives 102
	 * (log in again); a null response or an exception gives 13 (network error). Each path sends
	 * exactly one message, so the progress dialog is always dismissed.
	 */
	private class Task extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				JSONObject jsonObject = HttpSendJsonManager.updateBankCardStatus();
				if (jsonObject != null) {
					if (jsonObject.getString("code").equals("200")) {
						String data = jsonObject.getString("data");
						if ("2".equals(data)) {
							handler.sendEmptyMessage(3);
						} else if ("0".equals(data)) {
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(4);
						}
					}else{
						handler.sendEmptyMessage(102);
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

	/***
	 * 安全退出
	 */

	private void loginOut() {
		// Runs the logout request on a worker thread. Only on response code "200" does it clear
		// isSetLock, empty the gesture flag and the saved login password, mark the app logged out
		// both on the instance and in the static ISLOGIN, reset currentPageIndex to 0, open
		// LoginActivity and finish. A null response, another code or an exception leaves all state
		// as it is and shows the user nothing.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = HttpSendJsonManager.loginOut();

					if (jsonObject != null && jsonObject.getString("code").equals("200")) {
						// 清除手势密码
						SharedPreferences mySharedPreferences = AccountInfoActivity.this.getSharedPreferences("lock", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putBoolean("isSetLock", false);
						// 提交修改
						editor.commit();

						// 清除手势密码开启状态
						SharedPerferencesUtil.SetConfig(AccountInfoActivity.this, "config_hand", "filepath_hand", "", "");
						// 清除本地密码
						SharedPerferencesUtil.SetConfig(AccountInfoActivity.this, "config_password", "filepath_password", "", "");
						// 关闭登陆状态
						app = (ObnorioApplication) AccountInfoActivity.this.getApplication();
						app.setLogin(false);
						ObnorioApplication.ISLOGIN = false;
						Intent intent = new Intent();
						intent.setClass(AccountInfoActivity.this, LoginActivity.class);
						CommUtil.currentPageIndex = 0;
						AccountInfoActivity.this.startActivity(intent);
						AccountInfoActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread. Codes 0 and 1 come from onClick, 3, 4, 5, 13 and 102 from Task, and 102 and 103 from
	 * PersonTask.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Used only by case 3; the other cases that navigate build their own intents.
			Intent intent = new Intent();
			switch (msg.what) {
			case 0:
				AccountInfoActivity.this.finish();
				break;
			case 1:
				loginOut();
				break;
			case 3:
				intent.setClass(AccountInfoActivity.this, ChangeBankCardActivity.class);
				AccountInfoActivity.this.startActivity(intent);
				MyProgressDialog.Dissmiss();
				break;
			case 4:
				Tools.showInfo(AccountInfoActivity.this, "您已提交换卡申请，请耐心等待");
				MyProgressDialog.Dissmiss();
				break;
			case 5:
				Intent uploanIntent = new Intent(AccountInfoActivity.this, ChangeBankCardTwoActivity.class);
				AccountInfoActivity.this.startActivity(uploanIntent);
				MyProgressDialog.Dissmiss();
				break;
			case 13:
				Tools.showInfo(AccountInfoActivity.this, "网络连接异常");
				MyProgressDialog.Dissmiss();
				break;
			case 102:
				// Session rejected: the app is marked logged out, and LoginAgainActivity opens
				// when a username is saved under config_username, otherwise LoginActivity; this
				// screen is not finished.
				ObnorioApplication app = (ObnorioApplication) AccountInfoActivity.this.getApplication();
				app.setLogin(false);
				
				Intent intentLog = new Intent();
				String userphone = SharedPerferencesUtil.getConfig(AccountInfoActivity.this, "config_username", "filepath_username");
				if (StringUtil.isBlank(userphone)) {
					intentLog.setClass(AccountInfoActivity.this, LoginActivity.class);
				} else {
					intentLog.setClass(AccountInfoActivity.this, LoginAgainActivity.class);
				}
				AccountInfoActivity.this.startActivity(intentLog);
				MyProgressDialog.Dissmiss();
				break;
			case 103:
				try {
					// Both keys are read before anything changes, so if either is missing
					// getString throws, the catch swallows it, and neither the flags nor the rows
					// change. Any value other than "1" counts as 0.
					JSONObject data = (JSONObject) msg.obj;
					String isRealNameAuth = data.getString("isRealNameAuth");
					String isBankBind = data.getString("isBankBind");
				
					if("1".equals(isRealNameAuth)){
						ObnorioApplication.isRealNameAuth = 1;
						openAccountLayout.setVisibility(View.VISIBLE);
						paypasswordLayout.setVisibility(View.GONE);
					}else{
						ObnorioApplication.isRealNameAuth = 0;
						//重置支付密码
						openAccountLayout.setVisibility(View.GONE);
						paypasswordLayout.setVisibility(View.VISIBLE);
					}
					// 交易银行卡
					if ("1".equals(isBankBind)) {
						ObnorioApplication.isBankBind = 1;
						excbankLayout.setVisibility(View.GONE);
					} else {
						ObnorioApplication.isBankBind = 0;
						excbankLayout.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/***
	 * 拨打客服电话
	 */

	private void phoneDialog() {
		// Call dialog: cancel dismisses it; OK places the call at once through ACTION_CALL instead
		// of opening the dialer, and leaves the dialog open.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.phone_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent);

			}
		});
	}

	// 个人信息异步处理
	private class PersonTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Fetches the profile. Response code "200" has its data string parsed and posted as
			// code 103. Code "10001" posts 102, but only while ISLOGIN is true, so no login screen
			// opens once the app is marked logged out. A null response, other codes and exceptions
			// post nothing.
			JSONObject jsonObject = HttpSendJsonManager.personCenterNew();
			if (jsonObject != null) {
				try {
					if (jsonObject.getString("code").equals("200")) {
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						Message message = new Message();
						message.what = 103;
						message.obj = data;
						handler.sendMessage(message);
					}else if(jsonObject.getString("code").equals("10001")){
						if (ObnorioApplication.ISLOGIN) {
							handler.sendEmptyMessage(102);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
}

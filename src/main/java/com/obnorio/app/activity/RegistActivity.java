/*
 * Drives phone-number sign-up: the user loads an image captcha, requests an SMS code, then submits
 * number, SMS code, captcha and password, and on success the app saves the credentials and logs in
 * automatically. Every network call runs on a worker thread or AsyncTask and reports back by
 * posting an integer-coded message to mHandler, which does all UI work on the main thread. The SMS
 * path is onClick, then validatePhone, then handler case 23, which starts a countdown thread and
 * getCodes. The submit path is onClick, then RegistTask, then case 3, then autoLogin, then case 1.
 * The fields isOver, timeFlag and countDown hold the countdown state shared between these steps.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CheckNumberUtil;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberShowUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;
import com.obnorio.app.widget.MyProgressDialog;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private FormEditText mEtUsername, mEtPassword, mECode, imageCode;
	/**
	 * Whether the password field currently shows plain text; flipped by the eye icon.
	 */
	private boolean isShow = false;
	/**
	 * Set when a free number is confirmed and cleared when the countdown ends, the captcha is
	 * rejected, the SMS request fails or the screen is destroyed. While it is true, case 23
	 * ignores repeat confirmations and the countdown loop keeps running.
	 */
	private boolean isOver;
	/** 正在走的倒计时；旧的在下次检查时停下 */
	private Thread countDown;
	private RelativeLayout backLayout, protocolCheck;
	private Button registBtn, sentCodeBtn;
	private ImageView show, mCheckView;
	private ObnorioApplication app;
	private RegistTask registTask;
	private TextView registAgree, agreeText;
	/**
	 * Digit string derived from the username field, written by case 3 and by the autoLogin thread.
	 */
	private String phoneNumber;
	/**
	 * Protocol agreement state; it starts agreed, and while false the submit button is disabled.
	 */
	private boolean isChecked = true;
	/**
	 * Set when a countdown reaches zero. The next send-code tap then only discards the captcha
	 * through case 31 instead of requesting an SMS, so a resend after a full countdown needs a
	 * fresh captcha.
	 */
	private boolean timeFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		ObnorioApplication.activityList.add(this);
		setView();
		setListener();
		// Fetches the first captcha right away; later taps on the image or a rejected code fetch
		// it again.
		initCheckNum();
	}

	/**
	 * Downloads the captcha bitmap off the main thread and hands it to case 30 for display. The
	 * same tag string is passed later to getSmsCode and regist.
	 */
	public void initCheckNum() {
		new Thread() {
			@Override
			public void run() {
				Bitmap bt = HttpSendJsonManager.getImgCode("appRegisterImgCode");
				Message msg = new Message();
				msg.what = 30;
				msg.obj = bt;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isOver makes a running countdown thread leave its loop at its next check,
		// within about one second.
		isOver = false;
	}

	private void setView() {
		mEtUsername = (FormEditText) findViewById(R.id.et_regist_username);
		mEtUsername.showType = true;
		mEtUsername.showMobileType = true;
		mEtUsername.setHint(CommUtil.getSpannedString("请输入手机号码              "));
		mECode = (FormEditText) findViewById(R.id.et_regist_codes);
		mECode.setHint(CommUtil.getSpannedString("请输入验证码"));
		mEtPassword = (FormEditText) findViewById(R.id.et_regist_password);
		// Starts masked; the show icon toggles between this and the visible-password variation.
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtPassword.setHint(CommUtil
				.getSpannedString("请输入6-14位数字、字母组合密码"));

		backLayout = (RelativeLayout) findViewById(R.id.back_btn);
		registBtn = (Button) findViewById(R.id.btn_regist_submit);
		show = (ImageView) findViewById(R.id.show);
		sentCodeBtn = (Button) findViewById(R.id.rl_regist_sendCodes);
		protocolCheck = (RelativeLayout) findViewById(R.id.rl_protocol_check);
		mCheckView = (ImageView) findViewById(R.id.validateView);
		imageCode = (FormEditText) findViewById(R.id.et_regist_viewcodes);
		imageCode.setHint(CommUtil.getSpannedString("请输入图形验证码"));
		registAgree = (TextView) findViewById(R.id.rl_agree);
		agreeText = (TextView) findViewById(R.id.rl_protocol_font);
	}

	private void setListener() {
		backLayout.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		show.setOnClickListener(this);
		sentCodeBtn.setOnClickListener(this);
		protocolCheck.setOnClickListener(this);
		mCheckView.setOnClickListener(this);
		registAgree.setOnClickListener(this);
		agreeText.setOnClickListener(this);
	}

	/**
	 * Single click dispatcher for the eight views registered in setListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show:
			if (!isShow) {
				isShow = true;
				mEtPassword
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				show.setBackgroundResource(R.drawable.icon_open_eye);
			} else {
				isShow = false;
				mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				show.setBackgroundResource(R.drawable.icon_close_eye);
			}
			break;
		case R.id.back_btn:
			mHandler.sendEmptyMessage(0);
			break;
		case R.id.validateView:
			initCheckNum();
			break;
		case R.id.rl_regist_sendCodes:
			// After a finished countdown the old captcha is treated as spent, so this tap only
			// refreshes it through case 31.
			if (timeFlag) {
				mHandler.sendEmptyMessage(31);
			} else {
				String phoneNumber = NumberShowUtil.NumberShow(mEtUsername
						.getText().toString());// 获取用户名
				String imageCodeString = imageCode.getText().toString();
				// Checks run in order and only the first failure is reported: empty number (8),
				// raw length other than 13 characters (6), not a mobile number after NumberShow
				// (9), empty captcha (28). The length is checked on the raw field text, while
				// isMobile sees the NumberShow result.
				if (mEtUsername.getText().toString() == null
						|| mEtUsername.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(8);
				} else if (mEtUsername.getText().toString().length() != 13) {
					mHandler.sendEmptyMessage(6);
				} else if (!CheckNumberUtil.isMobile(phoneNumber)) {
					mHandler.sendEmptyMessage(9);
				} else if (imageCodeString == null
						|| "".equals(imageCodeString)) {
					mHandler.sendEmptyMessage(28);
				} else {
					// Only a request that passes every check reaches the server, which first tells
					// whether the number is already registered.
					validatePhone(phoneNumber);
				}
			}
			break;
		case R.id.btn_regist_submit:
			String phoneNumber = NumberShowUtil.NumberShow(mEtUsername
					.getText().toString());// 获取用户名
			String password = mEtPassword.getText().toString();
			String imageCodeString = imageCode.getText().toString();
			// Runs the same four checks as the send-code branch, then checks for an empty SMS code
			// (10), an empty password (5), a password length outside 6..14 (7), a password that
			// isRightPassword rejects (25) and the agreement. For example, a 5- or 15-character
			// password stops at 7.
			if (mEtUsername.getText().toString() == null
					|| mEtUsername.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(8);
			} else if (mEtUsername.getText().toString().length() != 13) {
				mHandler.sendEmptyMessage(6);
			} else if (!CheckNumberUtil.isMobile(phoneNumber)) {
				mHandler.sendEmptyMessage(9);// 请输入正确的手机号码
			} else if (imageCodeString == null || "".equals(imageCodeString)) {
				mHandler.sendEmptyMessage(28);
			} else if (mECode.getText().toString() == null
					|| mECode.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(10);
			} else if (mEtPassword.getText().toString() == null
					|| mEtPassword.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(5);
			} else if (mEtPassword.getText().toString().length() < 6
					|| mEtPassword.getText().toString().length() > 14) {
				mHandler.sendEmptyMessage(7);
			} else if (!CheckNumberUtil.isRightPassword(password)) {
				mHandler.sendEmptyMessage(25);
			} else if (!isChecked) {
				mHandler.sendEmptyMessage(888);
			} else {
				// Shows a progress dialog, which result cases 2, 4, 11 and 13 dismiss.
				MyProgressDialog.show(RegistActivity.this, false, true, 15000);
				// A new task is made for each submit because an AsyncTask instance can be executed
				// only once.
				registTask = new RegistTask(mHandler);
				registTask.execute("");
			}
			break;
		// The box and its label toggle the same agreement state; unchecking disables the submit
		// button and switches it to the unusable background.
		case R.id.rl_protocol_check:
			if (!isChecked) {
				isChecked = true;
				protocolCheck.setBackgroundResource(R.drawable.icon_check_select);
				registBtn.setEnabled(true);
				registBtn.setBackgroundResource(R.drawable.btn_login_submit_select);
			} else {
				isChecked = false;
				protocolCheck.setBackgroundResource(R.drawable.icon_check);
				registBtn.setEnabled(false);
				registBtn.setBackgroundResource(R.drawable.btn_nouse);
			}
			break;
		case R.id.rl_protocol_font:
			if (!isChecked) {
				isChecked = true;
				protocolCheck.setBackgroundResource(R.drawable.icon_check_select);
				registBtn.setEnabled(true);
				registBtn.setBackgroundResource(R.drawable.btn_login_submit_select);
			} else {
				isChecked = false;
				protocolCheck.setBackgroundResource(R.drawable.icon_check);
				registBtn.setEnabled(false);
				registBtn.setBackgroundResource(R.drawable.btn_nouse);
			}
			break;
		// Opens the agreement page in WebViewActivity through the "url" extra.
		case R.id.rl_agree:
			Intent intent = new Intent(RegistActivity.this,
					WebViewActivity.class);
			intent.putExtra("url", CommunicateConfig.GetHttpRegistAggree());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Runs on the main thread and performs every UI update that clicks and worker threads request.
	 * msg.what selects the action, and msg.obj carries a text, a bitmap or the remaining seconds,
	 * depending on the code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				finish();
				break;
			// Reached after autoLogin succeeds: marks the app logged in, opens MainActivity with
			// isRegist set and closes this screen.
			case 1:
				app = (ObnorioApplication) RegistActivity.this
						.getApplication();
				app.setLogin(true);
				Intent intent = new Intent(RegistActivity.this,
						MainActivity.class);
				intent.putExtra("isRegist", true);
				startActivity(intent);
				finish();
				break;
			// Login was rejected; shows the server's msg.
			case 2:
				Tools.showInfo(RegistActivity.this, (String) msg.obj);
				MyProgressDialog.Dissmiss();
				break;
			// Registration succeeded. The digit number and the typed password are saved to
			// preferences before autoLogin signs in with them.
			case 3:
				Tools.showInfo(RegistActivity.this, "注册成功");
				phoneNumber = NumberShowUtil.NumberShow(mEtUsername.getText()
						.toString());
				SharedPerferencesUtil.SetConfig(RegistActivity.this,
						"config_username",
						"filepath_username", "",
						phoneNumber);

				SharedPerferencesUtil.SetConfig(RegistActivity.this,
						"config_password",
						"filepath_password", "",
						mEtPassword.getText().toString());
				autoLogin();
				break;
			// Registration was rejected: shows the server's msg and loads a new captcha.
			case 4:
				Tools.showInfo(RegistActivity.this, (String) msg.obj);
				initCheckNum();
				MyProgressDialog.Dissmiss();
				break;
			case 5:
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.password_null));
				break;
			case 6:
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.username_length_short));
				break;
			case 7:
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.password_length_short));
				break;
			case 8:
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.username_null));
				break;
			case 9:
				Tools.showInfo(RegistActivity.this, "请输入正确的手机号码");
				break;
			case 10:
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.code_null));
				break;
			// Cases 11 and 13 both show HttpAnalyJsonManager.lastError: 11 after a failed
			// registration request, 13 after a failed auto-login.
			case 11:
				Tools.showInfo(RegistActivity.this, HttpAnalyJsonManager
						.lastError);
				MyProgressDialog.Dissmiss();
				break;
			case 13:
				Tools.showInfo(RegistActivity.this, HttpAnalyJsonManager
						.lastError);
				MyProgressDialog.Dissmiss();
				break;
			// The SMS request failed: the button is re-enabled and isOver is cleared, so the
			// countdown loop ends at its next check without ever posting 0.
			case 15:
				sentCodeBtn.setClickable(true);
				sentCodeBtn.setText("重发验证码");
				isOver = false;
				Tools.showInfo(RegistActivity.this, (String) msg.obj);
				break;
			case 16:
				Tools.showInfo(RegistActivity.this, "短信发送成功");
				break;
			// The number is already registered. No countdown was started, so the button is only
			// made clickable again.
			case 22:
				sentCodeBtn.setClickable(true);
				Tools.showInfo(RegistActivity.this, "手机号码已注册");
				break;

			// The number is free: starts the 60-second countdown, then requests the SMS.
			case 23:
				if (isOver) {// 第二次点击的号码校验：倒计时和短信已经开始
					break;
				}
				isOver = true;
				sentCodeBtn.setClickable(false);
				// Posts 999 with the remaining seconds once per second: 60, 59 and so on down to
				// 0. That is 61 posts over about 60 seconds, and the loop exits when time reaches
				// -1. It stops earlier if isOver is cleared or countDown points to a newer thread.
				countDown = new Thread() {
					@Override
					public void run() {
						try {
							int time = 60;
							while (time >= 0 && isOver && countDown == this) {
								Message m = new Message();
								m.obj = time;
								m.what = 999;
								mHandler.sendMessage(m);
								sleep(1000);
								time--;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				countDown.start();
				// getCodes reads the current captcha text, so the captcha is sent together with
				// the number.
				getCodes();
				break;
			// Phone validation failed; shows the text in msg.obj and re-enables the button.
			case 24:
				sentCodeBtn.setClickable(true);
				Tools.showInfo(RegistActivity.this, msg.obj + "");
				break;
			case 25:
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.password_not_right));
				break;

			case 28:// 图形验证码为空
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.image_null));
				break;
			// Also resets the button and clears isOver, so the running countdown stops and the
			// user can retry at once with the new captcha.
			case 29:// 图形验证码错误
				Tools.showInfo(RegistActivity.this, getResources().getString(
						R.string.image_error));
				initCheckNum();
				imageCode.setText("");
				sentCodeBtn.setClickable(true);
				sentCodeBtn.setText("重发验证码");
				isOver = false;
				break;

			// Captcha bitmap delivered by initCheckNum.
			case 30:
				Bitmap bt = (Bitmap) msg.obj;
				mCheckView.setImageBitmap(bt);
				break;
			case 31:
				initCheckNum();
				imageCode.setText("");
				timeFlag = false;
				Tools.showInfo(RegistActivity.this, "图形验证码已失效");
				break;
			// Countdown tick. At 0 the button is re-enabled for resending and timeFlag is set, so
			// the next tap goes through case 31 first. Above 0 the button shows the seconds left.
			case 999:
				if (((Integer) msg.obj) == 0) {
					sentCodeBtn.setClickable(true);
					sentCodeBtn.setText("重发验证码");
					isOver = false;
					timeFlag = true;
				} else {
					sentCodeBtn.setClickable(false);
					sentCodeBtn.setText(msg.obj + "秒后重发");
				}
				break;
			}
		}
	};

	/**
	 * Asks the server about the number. With code 200, data "1" means taken (22) and any other
	 * data means free (23). A non-200 code or an exception posts 24 with lastError.
	 */
	private void validatePhone(final String mobile) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = HttpSendJsonManager.validatePhone(
							RegistActivity.this, mobile);
					if (jsonObject != null) {
						if (jsonObject.getString("code").equals("200")) {
							if (jsonObject.getString("data").equals("1")) {
								mHandler.sendEmptyMessage(22);
							} else {
								mHandler.sendEmptyMessage(23);
							}
						} else {
							Message msg = new Message();
							msg.what = 24;
							msg.obj = HttpAnalyJsonManager.lastError;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 24;
					msg.obj = HttpAnalyJsonManager.lastError;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Waits 3 seconds after registration, then logs in with the number and password still in the
	 * fields. Code 200 posts 1, other codes post 2 with the server msg, and a null reply or an
	 * exception posts 13.
	 */
	private void autoLogin() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
					phoneNumber = NumberShowUtil.NumberShow(mEtUsername.getText()
							.toString());
					JSONObject jsonObject = HttpSendJsonManager.login(
							RegistActivity.this,
							phoneNumber, mEtPassword
									.getText().toString());
					if (jsonObject != null) {
						if (jsonObject.getString("code").equals("200")) {
							mHandler.sendEmptyMessage(1);
						} else {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = jsonObject.getString("msg");
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(13);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(13);
				}
			}
		}.start();
	}

	/**
	 * Requests the SMS code with the number, "0", the captcha text and the captcha tag. Code 200
	 * posts 16 and code 3002 posts 29 (captcha rejected). Any other code posts 15 with the server
	 * msg, and an exception posts 15 with lastError.
	 */
	private void getCodes() {
		new Thread() {
			public void run() {
				try {
					String phoneNumber = NumberShowUtil.NumberShow(mEtUsername
							.getText().toString());
					JSONObject jsonObject = HttpSendJsonManager.getSmsCode(
							phoneNumber, "0",
							imageCode.getText().toString(),
							"appRegisterImgCode");
					if (jsonObject != null
							&& jsonObject.getString("code").equals("200")) {
						mHandler.sendEmptyMessage(16);
					} else if (jsonObject.getString("code").equals("3002")) {
						Message msg = new Message();
						msg.what = 29;
						msg.obj = jsonObject.getString("msg");
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 15;
						msg.obj = jsonObject.getString("msg");
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 15;
					msg.obj = HttpAnalyJsonManager.lastError;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Submits the registration off the main thread with the number, password, SMS code, captcha
	 * and captcha tag, and posts results to the activity's mHandler. Code 200 posts 3, other codes
	 * post 4 with the server msg, and a null reply or an exception posts 11.
	 */
	private class RegistTask extends AsyncTask<String, Void, Void> {
		private Handler mH;

		public RegistTask(Handler h) {
			mH = h;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String phoneNumber = NumberShowUtil.NumberShow(mEtUsername
						.getText().toString());
				JSONObject jsonObject = HttpSendJsonManager.regist(
						RegistActivity.this, phoneNumber, mEtPassword
								.getText().toString(), mECode.getText()
								.toString(), imageCode
								.getText().toString(), "appRegisterImgCode");
				if (jsonObject != null) {
					if (jsonObject.getString("code").equals("200")) {
						mHandler.sendEmptyMessage(3);
					} else {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = jsonObject.getString("msg");
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(11);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(11);
			}
			return null;
		}
	}
}

/*
 * Security settings screen: the gesture-lock toggle is drawn open only when the stored
 * "config_hand"/"filepath_hand" value is exactly "1", and it is redrawn in both setView and
 * onResume. Tapping the toggle while it is on launches GestureCloseVerifyActivity with the saved
 * lock password and closes this screen; while it is off, it opens GestureEditActivity. The
 * separate gesture row shows an inline login-password panel when the "lock" preferences hold
 * isSetLock true. Gesture editing starts only after the typed text matches the stored
 * "config_password" value. The other rows open ChangePasswordActivity or a WebViewActivity on a
 * CommunicateConfig URL.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.minimalLock.GestureCloseVerifyActivity;
import com.obnorio.app.minimalLock.GestureEditActivity;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;

/**
 * @Description: 安全设置
 */
public class SafeSettingActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout safeBackBtn;// 返回
	private RelativeLayout modifyLoginPass;// 修改登录密码
	private RelativeLayout payPass;// 设置支付密码
	private RelativeLayout handSentLogo;// 手势密码
	private RelativeLayout safeSetting;// 安全设置
	private RelativeLayout makeFeature;// 手势密码
	/**
	 * Inline panel toggled between VISIBLE and GONE by the gesture row and the panel's cancel and
	 * confirm buttons; it starts in whatever state the layout gives it.
	 */
	private RelativeLayout verifyLoginPass;// 验证登录密码
	private RelativeLayout verifyLoginCancel;// 取消验证登录密码按钮
	private RelativeLayout verifyLoginSure;// 确认验证登录密码按钮
	private FormEditText verifyLoginEdit;// 登录密码

	private FormEditText formEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_safesetting);
		// Registers this screen in the application's static exitLoginActivityList, the same list
		// SettingActivity adds itself to.
		ObnorioApplication.exitLoginActivityList.add(this);
		// setView must run before setLisinter, because listeners are attached to the fields that
		// setView fills; reversing the order would hit null references.
		setView();
		setLisinter();
	}

	private void setView() {
		safeBackBtn = (RelativeLayout) findViewById(R.id.safe_back_btn);
		modifyLoginPass = (RelativeLayout) findViewById(R.id.safeSetting_item_002);
		payPass = (RelativeLayout) findViewById(R.id.safeSetting_item_001);
		// The pay-password row is hidden only when isRealNameAuth equals 1; any other value leaves
		// it visible and clickable.
		if(ObnorioApplication.isRealNameAuth == 1){
			payPass.setVisibility(View.GONE);
		}
		
		handSentLogo = (RelativeLayout) findViewById(R.id.safe_logo_003);
		makeFeature = (RelativeLayout) findViewById(R.id.safeSetting_item_004);
		verifyLoginPass = (RelativeLayout) findViewById(R.id.verify_login_layout);
		verifyLoginCancel = (RelativeLayout) findViewById(R.id.verify_login_bottom_but_01);
		verifyLoginSure = (RelativeLayout) findViewById(R.id.verify_login_bottom_but_02);
		verifyLoginEdit = (FormEditText) findViewById(R.id.verify_login_pass);
		verifyLoginEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Only the exact string "1" selects the open drawable; null, empty or any other stored
		// value shows the closed one.
		String isSet = SharedPerferencesUtil.getConfig(SafeSettingActivity.this,
				"config_hand", "filepath_hand");
		if (isSet != null && isSet != "" && "1".equals(isSet)) {
			handSentLogo.setBackgroundResource(R.drawable.atn_open);
		}else {
			handSentLogo.setBackgroundResource(R.drawable.atn_close);
		}
	}

	private void setLisinter() {
		safeBackBtn.setOnClickListener(this);
		modifyLoginPass.setOnClickListener(this);
		payPass.setOnClickListener(this);
		handSentLogo.setOnClickListener(this);
		makeFeature.setOnClickListener(this);
		verifyLoginCancel.setOnClickListener(this);
		verifyLoginSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.safe_back_btn:
			finish();
			break;
		case R.id.safe_logo_003:
			String isSet = SharedPerferencesUtil.getConfig(
					SafeSettingActivity.this, "config_hand", "filepath_hand");
			// The state is read again at click time rather than trusting the drawable, so the
			// branch matches the stored setting.
			if (isSet != null && isSet != ""
					&& "1".equals(isSet)) {
				Intent closeIntent = new Intent(this, 
						GestureCloseVerifyActivity.class);
				// Records this activity's class in the static CommUtil.clazz before the
				// verification screen starts.
				CommUtil.clazz = this.getClass();
				closeIntent.putExtra("isClose", true);
				// Passes the "password" string from the private "lock" preferences, or an empty
				// string when none is stored.
				closeIntent.putExtra("featuremi", getSharedPreferences("lock",
						MODE_PRIVATE).getString("password", ""));
				startActivity(closeIntent);
				// This screen finishes only on the closing path; the enabling path keeps it on the
				// back stack.
				finish();	
			}else {
				intent = new Intent(this, GestureEditActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.safeSetting_item_001:
			forwardActivity(CommunicateConfig.GetHttpRestPayPass());
			break;
		case R.id.safeSetting_item_002:
			Intent modifyPassintent = new Intent(this,ChangePasswordActivity.class);
			startActivity(modifyPassintent);
			break;
		case R.id.safeSetting_item_004: {
			SharedPreferences lockPreferences = getSharedPreferences(
					"lock", MODE_PRIVATE);
			// isSetLock defaults to false, so a missing preference goes straight to gesture
			// editing without the password panel.
			boolean islock = lockPreferences.getBoolean("isSetLock", false);
			if (islock) {
				verifyLoginPass.setVisibility(View.VISIBLE);
			} else {
				Intent gestureIntent = new Intent(this, GestureEditActivity.class);
				startActivity(gestureIntent);
			}
			break;
		}
		case R.id.verify_login_bottom_but_01:
			verifyLoginPass.setVisibility(View.GONE);
			break;
		case R.id.verify_login_bottom_but_02: {
			// If no login password is stored, the getConfig result is not equal to the typed text,
			// so the "password incorrect" toast is shown.
			if (verifyLoginEdit
					.getText()
					.toString()
					.equals(SharedPerferencesUtil.getConfig(
							SafeSettingActivity.this, "config_password",
							"filepath_password"))) {
				Intent gestureIntent = new Intent(this, GestureEditActivity.class);
				startActivity(gestureIntent);
				// The panel is hidden only on a match; after a wrong entry it stays open so the
				// user can retry.
				verifyLoginPass.setVisibility(View.GONE);
			} else {
				Tools.showInfo(this,"密码不正确");
			}
			break;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the setView check so that returning from the gesture screens repaints the toggle
		// with the current stored value.
		String isSet = SharedPerferencesUtil.getConfig(SafeSettingActivity.this,
				"config_hand", "filepath_hand");
		if (isSet != null && isSet != "" && "1".equals(isSet)) {
			handSentLogo.setBackgroundResource(R.drawable.atn_open);
		}else {
			handSentLogo.setBackgroundResource(R.drawable.atn_close);
		}
	}

	/**
	 * @Description: 把Activity转向WebView。
	 */
	public void forwardActivity(String activityUrl) {
		// The target page receives the address under the "url" extra.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		startActivity(intent);
	}

}

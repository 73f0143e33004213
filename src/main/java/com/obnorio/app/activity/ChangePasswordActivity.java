/*
 * Changes the login password. The form is first checked locally: the old password against the one
 * saved in the app's config, and the new one against a set of rules. A background task then sends
 * all three fields to the server. Every outcome is a numbered message to mHandler, which runs on
 * the main thread; on success the user is logged out, the saved password is blanked and the login
 * screen opens.
 */
package com.obnorio.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CheckNumberUtil;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;
import com.obnorio.app.widget.MyProgressDialog;

import org.json.JSONObject;

/**
 * 修改登陆密码
 *
 */
@SuppressLint("HandlerLeak")
public class ChangePasswordActivity extends BaseActivity implements OnClickListener {
	
	private RelativeLayout backBtn;
	private FormEditText pass;
	private FormEditText passSure, oldPassword;
	private String oldPasswordString;
	private String newPasswordString;
	private String passSureString;
	private Button submit;
	private Task task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		// Registers this screen in the application's shared exitLoginActivityList so code holding
		// that list can reach it.
		ObnorioApplication.exitLoginActivityList.add(this);
		setView();
		setListener();
	}
	
	/**
	 * 初始化
	 */
	private void setView(){
		backBtn = (RelativeLayout) findViewById(R.id.changepass_back_btn);
		pass = (FormEditText) findViewById(R.id.et_change_pass);
		pass.setHint(CommUtil.getSpannedString("请输入6-14位数字、字母组合新密码"));
		pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		passSure = (FormEditText) findViewById(R.id.et_change_pass_again);
		passSure.setHint(CommUtil.getSpannedString("请再次输入新密码"));
		passSure.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		submit = (Button) findViewById(R.id.btn_changepass_submit);
		oldPassword = (FormEditText) findViewById(R.id.et_old_pass);
		oldPassword.setHint(CommUtil.getSpannedString("请输入旧密码                   "));
	}
	
	/**
	 * 添加监听事件
	 */
	private void setListener(){
		backBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepass_back_btn:
			finish();
			break;
		case R.id.btn_changepass_submit:
			

			// Checks stop at the first failure, each posting its own code: 6 if the old password
			// is empty, 7 if it differs from the saved config value, 0 if the new password is
			// empty, 8 if its length is outside 6 to 14, 2 if CheckNumberUtil.isRightPassword
			// rejects it, 1 if the confirmation is empty, and 3 if the confirmation differs.
			if (oldPassword.getText().toString() == null || oldPassword.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(6);
				return;
			}
			if (oldPassword.getText().toString().equals(SharedPerferencesUtil.getConfig(
					getApplicationContext(), "config_password", "filepath_password"))) {
				if (pass.getText().toString() == null || pass.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(0);
					return;
				}
				// Length is checked before content, so a 5-character entry gets the length message
				// (8) rather than the format message (2).
				if (pass.getText().toString().length() < 6 || pass.getText().toString().length() > 14) {
					mHandler.sendEmptyMessage(8);
					return;
				}
				if(!CheckNumberUtil.isRightPassword(pass.getText().toString())){
					mHandler.sendEmptyMessage(2);
					return;
				}
				if (passSure.getText().toString() == null || passSure.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(1);
					return;
				}
				if (!pass.getText().toString().equals(passSure.getText().toString())) {
					mHandler.sendEmptyMessage(3);
					return;
				} 
				
				// The progress dialog appears only after every check has passed. Cases 4, 5 and 11
				// dismiss it, while the validation messages run before it exists.
				MyProgressDialog.show(this, false, true, 15000);
				task = new Task();
				task.execute("");
			
			} else {
				mHandler.sendEmptyMessage(7);
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch(msg.what){
			case 0:
				Tools.showInfo(ChangePasswordActivity.this, "请输入新密码");
				break;
			case 1:
				Tools.showInfo(ChangePasswordActivity.this, "再次输入新密码为空");
				break;
			case 2:
				Tools.showInfo(ChangePasswordActivity.this, "密码为6-14位数字、字母组合");				
				break;
			case 3:
				Tools.showInfo(ChangePasswordActivity.this, "两次输入密码不一致");
				break;
			case 4:
				// Calls HttpSendJsonManager.exitLogin and marks the application logged out. It
				// then blanks the saved password and replaces this screen with LoginActivity.
				Tools.showInfo(ChangePasswordActivity.this, "修改成功");
				HttpSendJsonManager.exitLogin(ChangePasswordActivity.this);
				((ObnorioApplication)getApplication()).setLogin(false);
				Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
				SharedPerferencesUtil.SetConfig(ChangePasswordActivity.this, "config_password", "filepath_password", "", "");
				startActivity(intent);
				finish();
				MyProgressDialog.Dissmiss();
				break;
			case 5:
				// Shows the server's own "msg" text for a reply whose code is not "200".
				Tools.showInfo(ChangePasswordActivity.this, msg.obj + "");
				MyProgressDialog.Dissmiss();
				break;
			case 11:
				Tools.showInfo(ChangePasswordActivity.this, HttpAnalyJsonManager.lastError);
				MyProgressDialog.Dissmiss();
				break;
			case 6:
				Tools.showInfo(ChangePasswordActivity.this, "请输入旧密码");
				break;
			case 7:
				Tools.showInfo(ChangePasswordActivity.this, "旧密码不正确");
				break;
			case 8:
				Tools.showInfo(ChangePasswordActivity.this, getResources().getString(R.string.password_length_short));
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 修改密码
	 *
	 */
	private class Task extends AsyncTask<String, Void, Void> {

		/**
		 * A "200" code posts case 4, and any other code posts the server's "msg" as case 5. A null
		 * response or an exception posts case 11, which shows HttpAnalyJsonManager.lastError.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				JSONObject object = HttpSendJsonManager.changePassword(oldPassword.getText().toString(), pass.getText().toString(), passSure.getText().toString());
				if (object != null) {
					if (object.getString("code").equals("200")) {
						mHandler.sendEmptyMessage(4);
					} else {
						Message msg=new Message();
						msg.what=5;
						msg.obj=object.getString("msg");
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

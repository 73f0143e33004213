/*
 * Password-reset screen that checks the two entered passwords locally, in a fixed order, before
 * sending them to the server. Each check result and each server outcome is posted as a numeric
 * message to mHandler, which shows the toast and manages the progress dialog. A submit that passes
 * every check shows the dialog and runs a fresh Task. That Task calls
 * HttpSendJsonManager.setPasAgain with both passwords plus the "phone" and "mobileCode" extras
 * from the launching intent. Code 4 finishes the screen, while 5 and 11 show an error and keep it
 * open.
 */
package com.obnorio.app.activity;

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

import com.obnorio.app.R;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CheckNumberUtil;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;
import com.obnorio.app.widget.MyProgressDialog;

import org.json.JSONObject;

/**
 * @Description: 重新设置密码
 */
public class SetPasswordAgainActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout backBtn;
	private FormEditText pass;
	private FormEditText passSure;
	private Button submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_password_again);
		setView();
		setListener();
	}
	
	private void setView(){
		backBtn = (RelativeLayout) findViewById(R.id.modifyrestpass_back_btn);
		pass = (FormEditText) findViewById(R.id.et_modifyrestpass_pass);
		pass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pass.setHint(CommUtil.getSpannedString("请输入密码                   "));
		passSure = (FormEditText) findViewById(R.id.et_modifyrestpass_pass_again);
		passSure.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passSure.setHint(CommUtil.getSpannedString("请再次输入新密码                   "));
		submit = (Button) findViewById(R.id.btn_modifyrestpass_submit);
	}
	
	private void setListener(){
		backBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyrestpass_back_btn:
			finish();
			break;
		case R.id.btn_modifyrestpass_submit:
			// Only the first failing check is reported. Example: "abc12" has 5 characters and
			// sends 6 (length) before the format check runs; a 15-character entry also sends 6.
			// Accepted lengths are 6 to 14 inclusive.
			if(pass.getText().toString() == null || pass.getText().toString().equals("")){
				mHandler.sendEmptyMessage(0);
			}else if(pass.getText().toString().length()<6 || pass.getText().toString().length()>14){
				mHandler.sendEmptyMessage(6);
			}else if(!CheckNumberUtil.isRightPassword(pass.getText().toString())){
				mHandler.sendEmptyMessage(2);
			}else if(passSure.getText().toString() == null || passSure.getText().toString().equals("")){
				mHandler.sendEmptyMessage(1);
			}else if(!pass.getText().toString().equals(passSure.getText().toString())){
				mHandler.sendEmptyMessage(3);
			}else{
				// The dialog is shown only here, so only the network outcomes 4, 5 and 11 dismiss
				// it; codes 0–3 and 6 never open it.
				MyProgressDialog.show(SetPasswordAgainActivity.this, false, true, 15000);
				// A new Task is created for each submit, because an AsyncTask instance can be
				// executed only once.
				task = new Task();
				task.execute("");
			}
			break;

		default:
			break;
		}
	}
	
	private class Task extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Field text and intent extras are read on the background thread; at this point
				// both passwords are known to be equal.
				JSONObject jsonObject = HttpSendJsonManager.setPasAgain(pass.getText().toString(), passSure.getText().toString(),getIntent().getStringExtra("phone"),getIntent().getStringExtra("mobileCode"));
				if (jsonObject != null) {
					// A "200" code posts 4; any other code posts 5 with the server's "msg" as obj.
					// A null response, or any exception such as a missing "code" key, posts 11.
					if (jsonObject.getString("code").equals("200")) {
						mHandler.sendEmptyMessage(4);
					}else{
						Message message=new Message();
						message.what=5;
						message.obj = jsonObject.getString("msg");
						mHandler.sendMessage(message);
					}
				}else{
					mHandler.sendEmptyMessage(11);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(11);
			}
			return null;
		}

	}
	
	private Task task;
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, here
	 * the UI thread during activity construction, so the background Task reaches the UI only
	 * through these messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Tools.showInfo(SetPasswordAgainActivity.this,"请输入新密码");
				break;
			case 1:
				Tools.showInfo(SetPasswordAgainActivity.this,"再次输入新密码为空");
				break;
			case 2:
				Tools.showInfo(SetPasswordAgainActivity.this,"密码为6-14位数字、字母组合");
				break;
			case 3:
				Tools.showInfo(SetPasswordAgainActivity.this,"两次输入密码不一致");
				break;
			case 4:
				Tools.showInfo(SetPasswordAgainActivity.this,"修改成功");
				// On success the screen finishes first and the dialog is dismissed afterwards.
				finish();
				MyProgressDialog.Dissmiss();
				break;
			case 5:
				// String concatenation turns the message object into text for the toast.
				Tools.showInfo(SetPasswordAgainActivity.this,msg.obj+"");
				MyProgressDialog.Dissmiss();
				break;
			case 6:
				Tools.showInfo(SetPasswordAgainActivity.this,getResources().getString(R.string.password_length_short));
				break;
			case 11:
				// Shows the static HttpAnalyJsonManager.lastError text for both null responses and
				// exceptions.
				Tools.showInfo(SetPasswordAgainActivity.this, HttpAnalyJsonManager.lastError);
				MyProgressDialog.Dissmiss();
				break;
			}
		}
		
	};
	

}

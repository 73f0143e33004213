/*
 * Lets the user type a new password, with an eye icon that switches between masked and plain text,
 * and checks it on submit. Each click in onClick becomes a message code sent to the handler, which
 * does all the visible work: finishing, toggling the input type, or showing a toast. A password of
 * six or more characters shows a success toast, opens SafeSettingActivity and closes this screen.
 * Empty or short input only shows a toast from string resources.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;

public class ModifyResetPasswordActivity extends BaseActivity implements OnClickListener {
	/**
	 * Message codes for the handler; the two validation errors use the literal codes 5 (empty) and
	 * 7 (too short) instead of named constants.
	 */
	private static final int BACK = 0;
	private static final int SHOWPASS = 1;
	private static final int SUBMIT = 2;
	private RelativeLayout modifyrestpassBackBtn;
	private Button submitBtn;
	private ImageView passShow;
	private FormEditText modifyrestpass; 
	/**
	 * True while the password is shown in plain text. Only the SHOWPASS case changes it, and its
	 * value picks both the next input type and the eye icon.
	 */
	private boolean isShow=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifyrest_password);
		ObnorioApplication.activityList.add(this);
		
		// setView must run first, because setListener attaches to the views that setView looks up.
		setView();
		setListener();
	}
	
	/**
	 * 布局初始化
	 */
	private void setView(){
		modifyrestpassBackBtn=(RelativeLayout)findViewById(R.id.modifyrestpass_back_btn);
		modifyrestpass=(FormEditText)findViewById(R.id.et_modifyrestpass_pass);
		// The field starts masked, which matches isShow being false and the closed-eye state that
		// SHOWPASS restores.
		modifyrestpass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		modifyrestpass.setHint(CommUtil.getSpannedString("请输入密码                   "));
		passShow=(ImageView)findViewById(R.id.restpassshow);
		submitBtn=(Button)findViewById(R.id.btn_modifyrestpass_submit);
	}
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		modifyrestpassBackBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		passShow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.modifyrestpass_back_btn:
			handler.sendEmptyMessage(BACK);
			break;
		case R.id.restpassshow:
			handler.sendEmptyMessage(SHOWPASS);
			break;
		case R.id.btn_modifyrestpass_submit:
			// Emptiness is checked before length, so an empty field gives code 5, not 7. For
			// example, "abc12" (5 characters) gives 7, and "abc123" (6 characters) gives SUBMIT.
			if(modifyrestpass.getText().toString()!=null&&!modifyrestpass.getText().toString().equals("")){
				if(modifyrestpass.getText().toString().length()<6){
					handler.sendEmptyMessage(7);
				}else{
					handler.sendEmptyMessage(SUBMIT);
				}
			}else{
				handler.sendEmptyMessage(5);
			}
			break;
		}
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it. The activity is
	 * built on the main thread, so every case below runs on the UI thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BACK:
				finish();
				break;
			case SHOWPASS:
				if(!isShow){
					isShow=true;
					// Sets the visible variation in the same text class. The other branch
					// restores the same class|variation pair used in setView.
					modifyrestpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passShow.setBackgroundResource(R.drawable.icon_open_eye);
				}else{
					isShow=false;
					modifyrestpass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passShow.setBackgroundResource(R.drawable.icon_close_eye);
				}
				break;
			case SUBMIT:
				Tools.showInfo(ModifyResetPasswordActivity.this, "修改成功");
				// finish() after starting SafeSettingActivity removes this screen, so Back from
				// the settings screen does not return here.
				Intent intent = new Intent(ModifyResetPasswordActivity.this, SafeSettingActivity.class); 
				startActivity(intent);
				finish();
				break;
			case 5:
				Tools.showInfo(ModifyResetPasswordActivity.this, getResources()
						.getString(R.string.password_null));
				
				break;
			case 7:
				Tools.showInfo(ModifyResetPasswordActivity.this, getResources()
						.getString(R.string.password_length_short));
				break;
			}
		};
	};
}

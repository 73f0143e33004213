/*
 * Shows the saved username as a formatted phone number and runs a 60-second countdown on the
 * resend button, started automatically when the screen opens. A background thread posts SENTCODE
 * once a second with the seconds left, and the handler updates the button text, enabling it again
 * at 0. Submitting a non-empty code opens PayPassActivity and closes this screen. The handler also
 * takes message 15, which resets the button and shows msg.obj as a toast.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;

public class PayPassSentCodeActivity extends BaseActivity implements OnClickListener {
	private static final int BACK = 0;
	private static final int SENTCODE = 1;
	private static final int SUBMIT = 2;
	private RelativeLayout paypassBackBtn;
	private Button sendCode;
	private Button paypassSubmit;
	/**
	 * True while a countdown is running. It is set on the UI thread and read by the countdown
	 * thread as its loop condition.
	 */
	private boolean isOver = false;
	private FormEditText code;
	private TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paypass_sentcode);
		ObnorioApplication.activityList.add(this);
		
		setView();
		setListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag stops the countdown loop at its next check, which comes after the
		// current one-second sleep.
		isOver = false;
	}

	/**
	 * 布局初始化
	 */
	private void setView(){
		paypassBackBtn=(RelativeLayout)findViewById(R.id.paypass_back_btn);
		phone = (TextView)findViewById(R.id.paypass_phone);
		// The username is read from SharedPerferencesUtil under the given key and file names, then
		// formatted by CommUtil.handlerPhone before display.
		phone.setText(CommUtil.handlerPhone(SharedPerferencesUtil.getConfig(PayPassSentCodeActivity.this, "config_username", "filepath_username")));
		code=(FormEditText)findViewById(R.id.et_paypass_code);
		sendCode=(Button)findViewById(R.id.rl_paypass_sendCodes);
		paypassSubmit=(Button)findViewById(R.id.btn_paypass_submit);
	}
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		paypassBackBtn.setOnClickListener(this);
		sendCode.setOnClickListener(this);
		paypassSubmit.setOnClickListener(this);
		// performClick runs onClick at once, so the countdown starts on entry. It must come after
		// setOnClickListener, or the click would do nothing.
		sendCode.performClick();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.paypass_back_btn:
			handler.sendEmptyMessage(BACK);
			break;
		case R.id.rl_paypass_sendCodes:
			// isOver both starts the countdown and stops it early. The loop exits once it is
			// false, which happens at 0, on message 15 or when the screen is destroyed.
			isOver = true;
			// Disabling the button stops a second countdown thread from starting while one is
			// running.
			sendCode.setClickable(false);
			// 60秒倒计时
			new Thread() {
				@Override
				public void run() {
					try {
						// With no early stop this posts 61 messages, from 60 down to 0, one second
						// apart.
						for (int i = 60; i >= 0 && isOver; i--) {
							Message msg = new Message();
							msg.obj = i;
							msg.what = SENTCODE;
							handler.sendMessage(msg);
							sleep(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		case R.id.btn_paypass_submit:
			// Only emptiness is checked; any non-empty code goes straight to PayPassActivity.
			if(code.getText().toString()!=null&&!code.getText().toString().equals("")){
				handler.sendEmptyMessage(SUBMIT);
			}else{
				handler.sendEmptyMessage(10);
			}
			break;
		}
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BACK:
				finish();
				break;
			case SENTCODE:
				// msg.obj is the boxed loop counter. Reaching 0 makes the button clickable again
				// and clears isOver, so the loop condition also turns false.
				int num = (Integer) msg.obj;
				if (num == 0) {
					sendCode.setClickable(true);
					sendCode.setText("重发验证码");
					isOver = false;
				} else {
					sendCode.setClickable(false);
					// For example, 45 shows as "45秒后重发".
					sendCode.setText(msg.obj + "秒后重发");
				}
				break;
			case SUBMIT:
				Intent intent = new Intent(PayPassSentCodeActivity.this, PayPassActivity.class);
				startActivity(intent);
				finish();
				break;
			case 10:
				Tools.showInfo(PayPassSentCodeActivity.this, getResources().getString(R.string.code_null));
				break;
			case 15:
				sendCode.setClickable(true);
				sendCode.setText("重发验证码");
				isOver=false;
				// msg.obj must be a String here, or the cast throws.
				Tools.showInfo(PayPassSentCodeActivity.this, (String)msg.obj);
				break;
			}
		};
	};
}

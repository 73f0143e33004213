/*
 * Shows the stored username passed through CommUtil.handlerPhone, and starts a 60-second resend
 * countdown on open by clicking the send button itself. Once a code has been typed, the screen
 * moves on to ModifyResetPasswordActivity. While isOver is true, a background thread posts the
 * remaining seconds to the handler once a second; the handler re-enables the button at 0, and
 * clearing isOver stops the loop.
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

public class ModifyPasswordActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Handler message codes; the handler also takes 10 for an empty code and 15, which re-enables
	 * the button and shows the String in obj.
	 */
	private static final int BACK = 0;
	private static final int SENTCODE = 1;
	private static final int SUBMIT = 2;
	private RelativeLayout modifypassBackBtn; // 返回按钮
	private TextView phone; // 手机号
	private FormEditText code; // 验证码
	private Button sendCode; // 发送验证码button
	private Button modifypassSubmit; // 提交button
	/**
	 * True while a countdown runs; the thread checks it on each tick, so clearing it stops the
	 * countdown within about a second.
	 */
	private boolean isOver; // 是否正在倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_password);
		ObnorioApplication.activityList.add(this);
		setView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isOver ends the countdown thread at its next check, so it stops posting to the
		// handler.
		isOver = false;
	}

	private void setView() {
		modifypassBackBtn = (RelativeLayout) findViewById(R.id.modifypass_back_btn);
		phone = (TextView) findViewById(R.id.modifypass_phone);
		phone.setText(CommUtil.handlerPhone(SharedPerferencesUtil.getConfig(
				this, "config_username",
				"filepath_username")));
		code = (FormEditText) findViewById(R.id.et_modifypass_code);
		code.setHint(CommUtil.getSpannedString("请输入验证码                   "));
		sendCode = (Button) findViewById(R.id.rl_modifypass_sendCodes);
		modifypassSubmit = (Button) findViewById(R.id.btn_modifypass_submit);
	}

	private void setListener() {
		modifypassBackBtn.setOnClickListener(this);
		sendCode.setOnClickListener(this);
		modifypassSubmit.setOnClickListener(this);
		// Starts the first countdown as soon as the screen opens, through the same path as a user
		// tap.
		sendCode.performClick();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENTCODE:// 发送验证码
				// obj holds the remaining seconds as an Integer; 60 shows "60秒后重发", and 0 makes
				// the button tappable again with resend text.
				if ((Integer) msg.obj == 0) {
					sendCode.setClickable(true);
					sendCode.setText("重发验证码");
					isOver = false;
				} else {
					sendCode.setClickable(false);
					sendCode.setText(msg.obj + "秒后重发");
				}
				break;
			case SUBMIT:
				Intent intent = new Intent(ModifyPasswordActivity.this,
						ModifyResetPasswordActivity.class);
				startActivity(intent);
				finish();
				break;
			case 10: // 验证码为空
				Tools.showInfo(ModifyPasswordActivity.this, getResources()
						.getString(R.string.code_null));
				break;
			case 15:
				sendCode.setClickable(true);
				sendCode.setText("重发验证码");
				isOver = false;
				Tools.showInfo(ModifyPasswordActivity.this, (String) msg.obj);
				break;
			case BACK:
				finish();
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifypass_back_btn:
			handler.sendEmptyMessage(BACK);
			break;
		case R.id.rl_modifypass_sendCodes:
			isOver = true;
			sendCode.setClickable(false);
			new Thread() {
				public void run() {
					try {
						// Counts from 60 down to 0 inclusive, which gives 61 messages about a
						// second apart; the last one, 0, re-enables the button.
						int time = 60;
						while (time >= 0) {
							if (isOver) {
								Message msg = new Message();
								msg.obj = time;
								msg.what = SENTCODE;
								handler.sendMessage(msg);
								sleep(1000);
								time--;
							} else {
								break;
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		case R.id.btn_modifypass_submit:
			// Empty input posts code 10 for a toast; any non-empty text goes straight to the next
			// screen without the code being checked here.
			if (code.getText().toString() == null
					|| code.getText().toString().equals("")) {
				handler.sendEmptyMessage(10);
			} else {
				handler.sendEmptyMessage(SUBMIT);
			}
			break;
		}
	}

}

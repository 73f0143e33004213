/*
 * Collects a new payment password twice and checks it on submit. On success it shows a success
 * toast, opens SafeSettingActivity and closes. The checks run in a fixed order and stop at the
 * first failure: first field empty (17), confirmation empty (18), first too short (19),
 * confirmation too short (20), mismatch (21), otherwise SUBMIT. The handler turns each code into a
 * toast from string resources.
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
import android.widget.RelativeLayout;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;

public class PayPassActivity extends BaseActivity implements OnClickListener {
	private static final int BACK = 0;
	private static final int SUBMIT = 2;
	private RelativeLayout paypassBackBtn;
	private Button submit;
	private FormEditText paypass;
	private FormEditText paypassSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paypass);
		ObnorioApplication.activityList.add(this);
		setView();
		setListener();
	}

	/**
	 * 布局初始化
	 */
	private void setView() {
		paypassBackBtn = (RelativeLayout) findViewById(R.id.paypass_back_btn);
		paypass = (FormEditText) findViewById(R.id.et_paypass_pass);
		// Both fields are masked, and no toggle is offered on this screen.
		paypass.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		paypassSure = (FormEditText) findViewById(R.id.et_paypass_sure);
		paypassSure.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The layout reuses the id btn_modifyrestpass_submit, so the submit case in onClick must
		// match that id and not a paypass one.
		submit = (Button) findViewById(R.id.btn_modifyrestpass_submit);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		paypassBackBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paypass_back_btn:
			handler.sendEmptyMessage(BACK);
			break;
		case R.id.btn_modifyrestpass_submit:
			if (paypass.getText().toString() != null
					&& !paypass.getText().toString().equals("")) {
				if (paypassSure.getText().toString() != null
						&& !paypassSure.getText().toString().equals("")) {
					// Length is checked only once both fields are non-empty, so "12345" with an
					// empty confirmation gives 18, not 19. The entries "123456" and "123457" pass
					// both length checks and give 21.
					if (paypass.getText().toString().length() < 6) {
						handler.sendEmptyMessage(19);
					} else if (paypassSure.getText().toString().length() < 6) {
						handler.sendEmptyMessage(20);
					} else if (!paypassSure.getText().toString().equals(paypass.getText().toString())){
						handler.sendEmptyMessage(21);
					} else {
						handler.sendEmptyMessage(SUBMIT);
					}
				} else {
					handler.sendEmptyMessage(18);
				}
			} else {
				handler.sendEmptyMessage(17);
			}
			break;
		}
	}

	/**
	 * Codes 17 to 21 are validation errors, kept apart from BACK (0) and SUBMIT (2). Each one only
	 * shows a toast and leaves the input as it is.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BACK:
				finish();
				break;
			case SUBMIT:
				Tools.showInfo(PayPassActivity.this, "修改成功");
				Intent intent = new Intent(PayPassActivity.this,
						SafeSettingActivity.class);
				startActivity(intent);
				// Finishing after starting SafeSettingActivity removes this screen from the back
				// stack.
				finish();
				break;
			case 17:
				Tools.showInfo(PayPassActivity.this, getResources().getString(
						R.string.paypass_null));
				break;
			case 18:
				Tools.showInfo(PayPassActivity.this, getResources().getString(
						R.string.paypass_sure_null));
				break;
			case 19:
				Tools.showInfo(PayPassActivity.this, getResources().getString(
						R.string.paypass_short));
				break;
			case 20:
				Tools.showInfo(PayPassActivity.this, getResources().getString(
						R.string.paypass_sure_short));
				break;
			case 21:
				Tools.showInfo(PayPassActivity.this, getResources().getString(
						R.string.paypass_second_error));
				break;
			}
		};
	};
}

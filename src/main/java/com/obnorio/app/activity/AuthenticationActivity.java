/*
 * Identity check step: it collects a name and an ID number, checks them locally and, when both
 * pass, opens PayPassSentCodeActivity and finishes itself. onClick only decides the outcome and
 * posts it to the handler as a message code; the handler shows the matching toast or navigates. No
 * network call happens here.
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

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;

/***
 * 身份认证
 */
public class AuthenticationActivity extends BaseActivity implements OnClickListener {

	private Button nextBtn;

	private FormEditText name;
	private FormEditText idCard;

	private RelativeLayout backBtn;

	/**
	 * Handler message codes; the four values must stay distinct, because handleMessage dispatches
	 * on them alone.
	 */
	private static final int SUBMIT = 999;


	private static final int NAME_NULL = 0;
	private static final int IDCARD_NULL = 1;
	private static final int IDCARD_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_authentication);
		ObnorioApplication.activityList.add(this);
		setView();
		setListener();
	}

	/***
	 * 界面初始化
	 */

	private void setView() {
		name = (FormEditText) findViewById(R.id.et_name);
		idCard = (FormEditText) findViewById(R.id.et_idCard);

		nextBtn = (Button) findViewById(R.id.btn_authentication_submit);

		backBtn = (RelativeLayout) findViewById(R.id.authentication_back_btn);
	}

	/***
	 * 添加监听
	 */

	private void setListener() {
		nextBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	/***
	 * 监听点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.authentication_back_btn:
			finish();
			break;
		case R.id.btn_authentication_submit:
			// The name is checked before the ID, so when both are empty only the missing name is
			// reported.
			if (name.getText().toString() == null || name.getText().toString().equals("")) {
				handler.sendEmptyMessage(NAME_NULL);
			} else if (idCard.getText().toString() == null || idCard.getText().toString().equals("")) {
				handler.sendEmptyMessage(IDCARD_NULL);
			} else {
				// 验证身份证的合法性
				String idcardError = CommUtil.IDCardValidate(idCard.getText().toString());
				if (!"".equals(idcardError)) {

					Message msg = new Message();
					msg.obj = idcardError;
					msg.what = IDCARD_ERROR;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(SUBMIT);
				}
			}
			break;
		}
	}

	/***
	 * 启动handler
	 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case NAME_NULL:
				Tools.showInfo(AuthenticationActivity.this, "请输入姓名");
				break;
			case IDCARD_NULL:
				Tools.showInfo(AuthenticationActivity.this, "请输入身份证号");
				break;
			case IDCARD_ERROR:
				Tools.showInfo(AuthenticationActivity.this, (String) msg.obj);
				break;
			case SUBMIT:
				Intent intent = new Intent(AuthenticationActivity.this, PayPassSentCodeActivity.class);
				AuthenticationActivity.this.startActivity(intent);
				// Finishing here means pressing back on the next screen does not return to this
				// form.
				AuthenticationActivity.this.finish();
				break;
			}
		}
	};

}

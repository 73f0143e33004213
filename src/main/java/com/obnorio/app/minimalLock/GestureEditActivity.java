package com.obnorio.app.minimalLock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.util.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * Desc: 设置手势密码，需绘制两次且一致
 */
public class GestureEditActivity extends Activity implements
		View.OnClickListener {
	private FrameLayout mGestureContainer;
	private TextView mTextTip;
	private RelativeLayout editBack;
	private GestureContentView mGestureContentView;
	/** 是否第一次绘制 */
	private boolean mIsFirstInput = true;
	/** 第一次绘制的手势 */
	private String mFirstPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_edit);
		setUpViews();
		setUpListeners();
	}

	/**
	 * 设置界面控件
	 */
	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.edit_text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.edit_gesture_container);
		editBack = (RelativeLayout) findViewById(R.id.gesture_edit_back);

		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						if (mIsFirstInput) {
							mFirstPassword = inputCode;
							mIsFirstInput = false;
							mTextTip.setText("请再次绘制手势密码");
							mGestureContentView.clearDrawlineState(0L);
						} else if (inputCode.equals(mFirstPassword)) {
							savePassword(inputCode);
						} else {
							// 两次不一致，重新绘制
							mIsFirstInput = true;
							mFirstPassword = null;
							mTextTip.setText(Html
									.fromHtml("<font color='#ff6700'>与上一次绘制不一致，请重新绘制</font>"));
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(GestureEditActivity.this, R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);
							mGestureContentView.clearDrawlineState(1300L);
						}
					}

					@Override
					public void checkedSuccess() {

					}

					@Override
					public void checkedFail() {

					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * 设置监听
	 */
	private void setUpListeners() {
		editBack.setOnClickListener(this);
	}

	/**
	 * 保存手势密码并开启手势锁
	 */
	private void savePassword(String inputCode) {
		SharedPreferences mySharedPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("password", inputCode);
		editor.putBoolean("isSetLock", true);
		editor.commit();
		SharedPerferencesUtil.SetConfig(GestureEditActivity.this, "config_hand", "filepath_hand", "", "1");
		Tools.showInfo(GestureEditActivity.this, "手势密码设置成功");
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.gesture_edit_back:
			GestureEditActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

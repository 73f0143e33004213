/*
 * Shows a gesture check screen that displays the stored, masked phone number above a pattern grid.
 * The expected pattern arrives in the "featuremi" extra and is handed to a GestureContentView,
 * which is placed in the container frame and reports back through a callback. A wrong pattern
 * clears the drawing after a delay and shakes a red error tip. A correct pattern posts message 0
 * to the handler, which may switch the lock off, then opens the next screen and finishes. The back
 * key is swallowed, so the close button is the way out without a correct pattern.
 */
package com.obnorio.app.minimalLock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.activity.MainActivity;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Desc:设置手势，关闭手势
 */
public class GestureCloseVerifyActivity extends Activity implements
		View.OnClickListener {
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	private FrameLayout mGestureContainer;
	private TextView mTextPhoneNumber;
	private ImageView mImgUserLogo;
	private TextView mTextTip;
	private TextView mTextOther;
	private GestureContentView mGestureContentView;
	private String featurePassword;
	private Class clazz;
	private RelativeLayout closeBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_close_verify);
		// Must run before setUpViews, because featurePassword is passed into the
		// GestureContentView constructor there.
		ObtainExtraData();
		setUpViews();
		setUpListeners();
	}

	/**
	 * 获取上级界面传递过来的参数
	 */
	private void ObtainExtraData() {
		featurePassword = getIntent().getStringExtra("featuremi");
	}

	/**
	 * 设置界面控件
	 */
	private void setUpViews() {
		mImgUserLogo = (ImageView) findViewById(R.id.close_user_logo);
		mImgUserLogo.setBackgroundResource(R.drawable.ico_loginagain);
		mTextPhoneNumber = (TextView) findViewById(R.id.close_text_phone_number);
		// getProtectedMobile returns an empty string for a missing or short number, so the label
		// can be blank.
		String phonenum = getProtectedMobile(SharedPerferencesUtil.getConfig(this, "config_username", "filepath_username"));
		mTextPhoneNumber.setText(phonenum);
		mTextTip = (TextView) findViewById(R.id.close_text_tip);

		mGestureContainer = (FrameLayout) findViewById(R.id.close_gesture_container);
		closeBack = (RelativeLayout) findViewById(R.id.feature_close_back);
		// The target screen is read once here, and the handler uses it after a correct pattern.
		clazz = CommUtil.clazz;

		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, true, featurePassword,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

					}

					@Override
					public void checkedSuccess() {
						// The success work happens in the handler's case 0, on the thread that
						// owns the handler.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void checkedFail() {

						// The error tip is shown here, but no shown code hides it again when the
						// drawing is cleared.
						mGestureContentView.clearDrawlineState(1300L);
						mTextTip.setVisibility(View.VISIBLE);
						mTextTip.setText(Html
								.fromHtml("<font color='#ff6700'>密码错误</font>"));

						// 左右移动动画
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(GestureCloseVerifyActivity.this,
										R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);

					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);

	}

	/**
	 * 设置监听
	 */
	private void setUpListeners() {
		closeBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.feature_close_back:
			GestureCloseVerifyActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the screen cannot be dismissed with it; every
		// other key gets the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 手机号中间四位以*号遮挡
	 */
	private String getProtectedMobile(String phoneNumber) {
		// A number under 11 characters yields "". Otherwise characters 0-2 and 7-10 are kept
		// around "****", so "12345678901" becomes "123****8901"; any characters past the eleventh
		// are dropped.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
			return "";
		} else {
			return new StringBuilder().append(phoneNumber.subSequence(0, 3))
					.append("****").append(phoneNumber.subSequence(7, 11))
					.toString();
		}
	}
	
	/**
	 * It is created during construction, so it is bound to the Looper of the thread that builds
	 * the activity.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				mGestureContentView.clearDrawlineState(0L);
				// When "isClose" is true, a correct pattern turns the lock off: isSetLock in the
				// "lock" preferences is set to false and config_hand is reset to "0". Otherwise
				// the stored lock is left as it was.
				if (getIntent().getBooleanExtra("isClose", false)) {
					SharedPreferences mySharedPreferences = getSharedPreferences(
							"lock", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putBoolean("isSetLock", false);
					editor.commit();
					SharedPerferencesUtil.SetConfig(GestureCloseVerifyActivity.this, "config_hand", "filepath_hand","", "0");
				}
				Intent intent ;
				// CommUtil.clazz decides where to go next, and null falls back to MainActivity.
				if(clazz!=null){
					intent = new Intent(GestureCloseVerifyActivity.this,clazz);
				}else{
					intent = new Intent(GestureCloseVerifyActivity.this,MainActivity.class);
				}
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		};
	};
}

/*
 * Shows a full-screen splash with an optional ad background and a five-second countdown, then
 * opens either the gesture-verify screen or the main screen, depending on a saved lock flag.
 * onCreate loads the views and click listeners, then starts a background counter thread. The
 * thread posts the countdown text to the main-thread handler each second. Tapping the background
 * or the counter sets skipped and sends message 2 or 0 straight away. A "gtUrl" extra from the
 * launching intent is passed on to whichever screen opens next, and the back key is blocked.
 */
package com.obnorio.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.minimalLock.GestureVerifyActivity;

public class PermanentActivity extends Activity implements OnClickListener{
	private RelativeLayout forward,perLayout;
	private TextView countdown;
	/**
	 * Set on the main thread by a click and read by the counter thread after its loop, so the
	 * timeout sends no second navigation message once the user has tapped.
	 */
	private boolean skipped = false;
	private boolean islock;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_permanent);
		ObnorioApplication.exitLoginActivityList.add(this);
		initView();
		setListener();
		// With 5, the thread posts the values 5 down to 0, which is six updates about one second
		// apart, and then sends message 0.
		djsTime(5L);
	}
	private void initView() {
		forward = (RelativeLayout) findViewById(R.id.countdown_layout);
		countdown = (TextView) findViewById(R.id.countdown);
		perLayout = (RelativeLayout) findViewById(R.id.perlayout);
		// The background changes only when the config, its guide config and its ad drawable are
		// all present; otherwise the layout's own background stays.
		if (ObnorioApplication.configInfo!=null
				&& ObnorioApplication.configInfo.getGuideConfig()!=null 
				&& ObnorioApplication.configInfo.getGuideConfig().getAdDrawable()!=null) {
			// setBackground exists only from API 16, so older versions fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT>=16) {
				perLayout.setBackground(ObnorioApplication.configInfo.getGuideConfig().getAdDrawable());
			} else {
				perLayout.setBackgroundDrawable(ObnorioApplication.configInfo.getGuideConfig().getAdDrawable());
			}
		}
	}
	private void setListener() {
		forward.setOnClickListener(this);
		perLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the ad background leaves with the ad URL attached (message 2), while a tap on
		// the counter leaves without it (message 0).
		case R.id.perlayout:
			skipped = true;
			handler.sendEmptyMessage(2);
			break;
		case R.id.countdown_layout:
			skipped = true;
			handler.sendEmptyMessage(0);
			break;
			
		default:
			break;
		}
	}
	// 0: leave to the next screen, 1: update the countdown text, 2: leave to the next screen with the ad url
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				countdown.setText(msg.obj.toString());						
				break;
			case 0:
				// The lock flag is read when leaving, not in onCreate. If the flag was never saved
				// it defaults to false, so the main screen opens. The stored pattern is handed to
				// the verify screen under "featuremi".
				sharedPreferences = getSharedPreferences("lock",0);
				islock=sharedPreferences.getBoolean("isSetLock", false);
				if(islock){
					String pasword = sharedPreferences.getString("password", "");
					Intent verifyIntent = new Intent(PermanentActivity.this,GestureVerifyActivity.class);
					verifyIntent.putExtra("featuremi", pasword);
					if (getIntent().getStringExtra("gtUrl")!=null) {
						verifyIntent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
					}
					startActivity(verifyIntent);
					finish();
				}else {
					Intent mainIntent = new Intent(PermanentActivity.this, MainActivity.class);
					if (getIntent().getStringExtra("gtUrl")!=null) {
						mainIntent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
					}
					startActivity(mainIntent);
					finish();
				}
				break;
			// Same as case 0, except that the guide URL from the config is also passed as "adUrl"
			// when one is set.
			case 2:
				sharedPreferences = getSharedPreferences("lock",0);
				islock=sharedPreferences.getBoolean("isSetLock", false);
				if(islock){
					String pasword = sharedPreferences.getString("password", "");
					Intent verifyIntent = new Intent(PermanentActivity.this,GestureVerifyActivity.class);
					verifyIntent.putExtra("featuremi", pasword);
					if (ObnorioApplication.configInfo!=null
							&& ObnorioApplication.configInfo.getGuideConfig()!=null
							&& ObnorioApplication.configInfo.getGuideConfig().getGuidesUrl()!=null) {
						verifyIntent.putExtra("adUrl", ObnorioApplication.configInfo.getGuideConfig().getGuidesUrl());
					}
					if (getIntent().getStringExtra("gtUrl")!=null) {
						verifyIntent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
					}
					startActivity(verifyIntent);
					finish();
				}else {
					Intent mainIntent = new Intent(PermanentActivity.this, MainActivity.class);
					if (ObnorioApplication.configInfo!=null
							&& ObnorioApplication.configInfo.getGuideConfig()!=null
							&& ObnorioApplication.configInfo.getGuideConfig().getGuidesUrl()!=null) {
						mainIntent.putExtra("adUrl", ObnorioApplication.configInfo.getGuideConfig().getGuidesUrl());
					}
					if (getIntent().getStringExtra("gtUrl")!=null) {
						mainIntent.putExtra("gtUrl", getIntent().getStringExtra("gtUrl"));
					}
					startActivity(mainIntent);
					finish();
				}
				break;
			default:
				break;
			}
		};
	};
	// Counts down once per second and moves on when the time runs out without a click
	public void djsTime(final Long times){
		new Thread(){
			private long time = times;
			public void run() {
				// The message text is built before the decrement, so starting at 5 it shows 5
				// through 0 and leaves the loop with time at -1. After that, time <= 0 is always
				// true and only skipped decides whether to navigate.
				while(time >= 0){
					Message msg = new Message();
					msg.obj = time +"秒";
					msg.what = 1;
					time -= 1;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!skipped && time <= 0) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	/**
	 * Back-key presses are consumed so the splash can't be dismissed; all other keys go to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (event.getAction() == KeyEvent.ACTION_DOWN) {  
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;  
			}  
		}   
		return super.onKeyDown(keyCode, event);  
	}  
}

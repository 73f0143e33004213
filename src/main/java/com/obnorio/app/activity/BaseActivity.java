/*
 * Base for screens that show the gesture lock again when the app comes back from the background.
 * onStop sets the static isShowHand when no process of this package is in the foreground. The next
 * onResume of any subclass, if that flag is set and config_hand holds "1", clears the flag and
 * opens GestureVerifyActivity with the stored pattern. The flag is cleared before the launch, so
 * one return from the background opens only one verify screen.
 */
package com.obnorio.app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.minimalLock.GestureVerifyActivity;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The base activity of the app; shows the gesture lock when the app returns
 * from the background.
 */
public class BaseActivity extends Activity {

	public boolean isForeground = false;

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化手势密码状态
		String isSet = SharedPerferencesUtil.getConfig(this, "config_hand", "filepath_hand");
		if (ObnorioApplication.isShowHand && "1".equals(isSet)) {
			ObnorioApplication.isShowHand = false;
			SharedPreferences mySharedPreferences = getSharedPreferences("lock", Activity.MODE_PRIVATE);
			Intent intent = new Intent(BaseActivity.this, GestureVerifyActivity.class);
			intent.putExtra("featuremi", mySharedPreferences.getString("password", ""));
			startActivity(intent);
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When one screen of this app starts another, the old one stops only after the new one has
		// resumed, so the foreground check passes and the flag stays unset; only leaving the app
		// sets it.
		if (!isAppOnForeground()) {
			// app 进入后台
			ObnorioApplication.isShowHand = true;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * Scans the running processes for one named like this package with IMPORTANCE_FOREGROUND. A
	 * null list or no match returns false, which counts as being in the background.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		boolean result = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return result;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				result = true;
				break;
			}
		}
		return result;

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void finish() {
		super.finish();
	}

}

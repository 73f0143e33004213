/*
 * Locks a fragment-based screen behind a gesture check when the app comes back from the
 * background. onStop sets the shared static flag ObnorioApplication.isShowHand once no process of
 * this package is in the foreground. The next onResume of any activity built on this class then
 * clears that flag and opens GestureVerifyActivity, but only if the stored gesture setting is "1".
 * onPause reports to MobclickAgent.
 */
package com.obnorio.app.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.minimalLock.GestureVerifyActivity;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 基类activity，有手势密码
 *
 */
public class BaseFragmentActivity extends FragmentActivity {
	public boolean isForeground = false; // 记录是否是在前台运行状态

	@Override
	protected void onResume() {
		super.onResume();
		String setgesturelock = SharedPerferencesUtil.getConfig(this,
				"config_hand", "filepath_hand");
		// The flag is cleared before the verify screen starts, so only the first screen resumed
		// after returning opens it. The "password" value from the "lock" preferences, or "" if
		// absent, goes along as the "featuremi" extra.
		if (ObnorioApplication.isShowHand && "1".equals(setgesturelock)) {
			ObnorioApplication.isShowHand = false;
			SharedPreferences preferences = this.getSharedPreferences("lock",
					Context.MODE_PRIVATE);
			Intent it = new Intent(this, GestureVerifyActivity.class);
			it.putExtra("featuremi",
					preferences.getString("password", ""));
			startActivity(it);
			MobclickAgent.onResume(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			ObnorioApplication.isShowHand = true;
		}
	}

	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) this.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = this.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as background, so onStop then arms the gesture check.
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
}

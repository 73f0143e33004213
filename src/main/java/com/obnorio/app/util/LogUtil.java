package com.obnorio.app.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
	private static final String TAG = "obnorio";

	public static void println(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void print(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}
}

package com.obnorio.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取，每个configName是一个SharedPreferences文件
 */
public class SharedPerferencesUtil {

	/**
	 * 读取配置，没有存过时返回""
	 */
	public static String getConfig(Context context, String configName, String key) {
		SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 第4个参数调用方总是传""，不使用
	 */
	public static void SetConfig(Context context, String configName, String key, String unused, String value) {
		SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}

package com.obnorio.app.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class Tools {

	/**
	 * 弹出提示
	 */
	public static void showInfo(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否有存储卡
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

package com.obnorio.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	/**
	 * 下载并解码图片（也可是file:地址），失败返回null。须在子线程调用
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		InputStream in = null;
		try {
			in = open(url);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtil.i("BitmapUtils", "load failed " + url + " " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 下载图片为Drawable，失败返回null。须在子线程调用
	 */
	public static Drawable loadImageFromNetwork(String url) {
		InputStream in = null;
		try {
			in = open(url);
			return Drawable.createFromStream(in, "src");
		} catch (IOException e) {
			LogUtil.i("BitmapUtils", "load failed " + url + " " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 等比缩小到不超过 width x height，已经够小的原样返回
	 */
	public static Bitmap createScaleBitmap(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	private static InputStream open(String url) throws IOException {
		return new URL(url).openStream();
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}

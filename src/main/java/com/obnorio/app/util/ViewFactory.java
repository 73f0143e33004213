/*
 * Builds a carousel ImageView that stretches its image to fill its bounds, loading the image
 * asynchronously through the Universal Image Loader singleton.
 */
package com.obnorio.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图的ImageView
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A null or empty URL skips the loader and returns a blank view.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, imageView);
		}
		return imageView;
	}
}

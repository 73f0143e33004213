// Stand-in for xUtils3's ImageOptions and its Builder (the app builds one and never uses it).
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
	private ImageView.ScaleType imageScaleType;
	private boolean useMemCache = true;

	public static class Builder {
		private final ImageOptions options = new ImageOptions();

		public Builder setImageScaleType(ImageView.ScaleType scaleType) {
			options.imageScaleType = scaleType;
			return this;
		}

		public Builder setUseMemCache(boolean useMemCache) {
			options.useMemCache = useMemCache;
			return this;
		}

		public ImageOptions build() {
			return options;
		}
	}
}

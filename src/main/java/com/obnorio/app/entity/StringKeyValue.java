/*
 * A plain holder of key, value and Bitmap, with public fields and no accessors.
 */
package com.obnorio.app.entity;

import android.graphics.Bitmap;

public class StringKeyValue {
	public String key;
	public String Value;
	public Bitmap bitmap;
}

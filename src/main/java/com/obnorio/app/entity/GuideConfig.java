/*
 * Holds a guide image address and link target as strings, plus a Drawable that can carry the
 * loaded image. It is Serializable with serialVersionUID 1, and the accessors only store and
 * return values.
 */
package com.obnorio.app.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class GuideConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private String guidesImg;
	private String guidesUrl;
	private Drawable adDrawable;

	public String getGuidesImg() {
		return guidesImg;
	}

	public void setGuidesImg(String guidesImg) {
		this.guidesImg = guidesImg;
	}

	public String getGuidesUrl() {
		return guidesUrl;
	}

	public void setGuidesUrl(String guidesUrl) {
		this.guidesUrl = guidesUrl;
	}

	public Drawable getAdDrawable() {
		return adDrawable;
	}

	public void setAdDrawable(Drawable adDrawable) {
		this.adDrawable = adDrawable;
	}

}

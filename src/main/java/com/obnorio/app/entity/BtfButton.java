/*
 * Holds one button configuration: image address, link, version and a Drawable that can carry the
 * loaded image. It implements Serializable with a fixed serialVersionUID of 1. Its accessors only
 * store and return values.
 */
package com.obnorio.app.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class BtfButton  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String btf_img;
	private String btf_url;
	private String btf_version;
	private Drawable adDrawable;
	
	public Drawable getAdDrawable() {
		return adDrawable;
	}
	public void setAdDrawable(Drawable adDrawable) {
		this.adDrawable = adDrawable;
	}
	public String getBtf_img() {
		return btf_img;
	}
	public void setBtf_img(String btf_img) {
		this.btf_img = btf_img;
	}
	public String getBtf_url() {
		return btf_url;
	}
	public void setBtf_url(String btf_url) {
		this.btf_url = btf_url;
	}
	public String getBtf_version() {
		return btf_version;
	}
	public void setBtf_version(String btf_version) {
		this.btf_version = btf_version;
	}

}

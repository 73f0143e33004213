/*
 * Plain holder for a banner's picture and link addresses; both start null, and the setters keep
 * values as given, unchecked.
 */
package com.obnorio.app.entity;

/**
 * 首页轮播图
 */
public class BannerInfo {
	private String pictureurl;
	private String linkurl;

	public String getPictureurl() {
		return pictureurl;
	}
	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}

/*
 * Plain holder with no checks: both fields stay null until set, and the setters store values as
 * given.
 */
package com.obnorio.app.entity;

/**
 * 轮播控件的一页：图片地址与点击跳转地址（可为null）
 */
public class ADInfo {
	private String url;
	private String linkUrl;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}

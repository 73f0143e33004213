/*
 * Holds one banner entry as four strings: image address, link target, version and sort key. The
 * accessors store and return values unchanged. Because banners_sort is text, sorting by it
 * compares strings unless a caller parses it, so "10" comes before "9".
 */
package com.obnorio.app.entity;

public class BannersConfig {
	private String banners_img;
	private String banners_url;
	private String banners_version;
	private String banners_sort;
	public String getBanners_img() {
		return banners_img;
	}
	public void setBanners_img(String banners_img) {
		this.banners_img = banners_img;
	}
	public String getBanners_url() {
		return banners_url;
	}
	public void setBanners_url(String banners_url) {
		this.banners_url = banners_url;
	}
	public String getBanners_version() {
		return banners_version;
	}
	public void setBanners_version(String banners_version) {
		this.banners_version = banners_version;
	}
	public String getBanners_sort() {
		return banners_sort;
	}
	public void setBanners_sort(String banners_sort) {
		this.banners_sort = banners_sort;
	}
}

/*
 * Holds one menu entry: image address, link target, sort key and display name as strings, plus a
 * Bitmap for the loaded image. Setters store values as given and getters return them unchanged.
 * menus_sort is text, so sorting by it compares strings unless a caller parses it.
 */
package com.obnorio.app.entity;

import android.graphics.Bitmap;

public class MenusConfig {
	private String menus_img;
	private String menus_url;
	private String menus_sort;
	private String menus_name;
	private Bitmap personImage;
	public Bitmap getPersonImage() {
		return personImage;
	}
	public void setPersonImage(Bitmap personImage) {
		this.personImage = personImage;
	}
	public String getMenus_img() {
		return menus_img;
	}
	public void setMenus_img(String menus_img) {
		this.menus_img = menus_img;
	}
	public String getMenus_url() {
		return menus_url;
	}
	public void setMenus_url(String menus_url) {
		this.menus_url = menus_url;
	}
	public String getMenus_sort() {
		return menus_sort;
	}
	public void setMenus_sort(String menus_sort) {
		this.menus_sort = menus_sort;
	}
	public String getMenus_name() {
		return menus_name;
	}
	public void setMenus_name(String menus_name) {
		this.menus_name = menus_name;
	}
}

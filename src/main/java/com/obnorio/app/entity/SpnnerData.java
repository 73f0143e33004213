/*
 * Immutable dropdown entry whose value and index are strings. getShowLable and getLable return the
 * same label field, so either one can supply the displayed text.
 */
package com.obnorio.app.entity;

/**
 * 下拉列表的一项：显示文字、取值、序号
 */
public class SpnnerData {
	private String lable;
	private String value;
	private String index;

	public SpnnerData(String lable, String value, String index) {
		this.lable = lable;
		this.value = value;
		this.index = index;
	}

	public String getShowLable() {
		return lable;
	}
	public String getLable() {
		return lable;
	}
	public String getValue() {
		return value;
	}
	public String getIndex() {
		return index;
	}
}

/*
 * Immutable: the constructor sets all six values and only getters follow, so changing a row means
 * building a new one. The amount is kept as text, and MyBaseExpandableListAdapter prints it with a
 * 元 suffix.
 */
package com.obnorio.app.entity;

/**
 * 总资产列表组下的一项：名称、金额、跳转地址、组内序号、
 * type（"0"回款中，"1"募集中）、investFlag（"0"新手，"1"优选，"2"票据）
 */
public class ChildItem {
	private String name;
	private String amount;
	private String url;
	private int position;
	private String type;
	private String investFlag;

	public ChildItem(String name, String amount, String url, int position, String type, String investFlag) {
		this.name = name;
		this.amount = amount;
		this.url = url;
		this.position = position;
		this.type = type;
		this.investFlag = investFlag;
	}

	public String getName() {
		return name;
	}
	public String getAmount() {
		return amount;
	}
	public String getUrl() {
		return url;
	}
	public int getPosition() {
		return position;
	}
	public String getType() {
		return type;
	}
	public String getInvestFlag() {
		return investFlag;
	}
}

/*
 * Immutable group header whose four values are fixed by the constructor. Unlike in ChildItem, type
 * here is an int, while the amount is still text shown with a 元 suffix.
 */
package com.obnorio.app.entity;

/**
 * 总资产列表的一组：名称、金额、组序号、类型（0可用余额，3冻结余额，1投资类）
 */
public class GroupItem {
	private String name;
	private String amount;
	private int position;
	private int type;

	public GroupItem(String name, String amount, int position, int type) {
		this.name = name;
		this.amount = amount;
		this.position = position;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	public String getAmount() {
		return amount;
	}
	public int getPosition() {
		return position;
	}
	public int getType() {
		return type;
	}
}

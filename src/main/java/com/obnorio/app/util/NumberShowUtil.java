package com.obnorio.app.util;

public class NumberShowUtil {

	/**
	 * 去掉手机号显示格式中的空格，"138 0013 8000" -> "13800138000"
	 */
	public static String NumberShow(String number) {
		return number.replace(" ", "");
	}
}

package com.obnorio.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额、利率显示格式。服务端的空值(null、"null"、"")显示为0
 */
public class NumberFormatUtil {

	/**
	 * 一位小数，如年化利率 "8.5"
	 */
	public static String getNumberOneDecimal(String number) {
		return format(number, "0.0");
	}

	/**
	 * 两位小数带千分位，如 "1,234,567.80"（总额、可购金额）
	 */
	public static String getNumberTwoDecimal(String number) {
		return format(number, "#,##0.00");
	}

	/**
	 * 两位小数不带千分位，如 "1234567.80"（资产明细列表）
	 */
	public static String getNumberTwoDecimal2(String number) {
		return format(number, "0.00");
	}

	private static String format(String number, String pattern) {
		BigDecimal value = BigDecimal.ZERO;
		if (number != null && number.trim().length() > 0 && !"null".equals(number.trim())) {
			value = new BigDecimal(number.trim());
		}
		DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.CHINA));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}
}

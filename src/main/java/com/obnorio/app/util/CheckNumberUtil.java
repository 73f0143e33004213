package com.obnorio.app.util;

import java.util.regex.Pattern;

public class CheckNumberUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	// 数字和字母组合，两者都要有
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]+$");

	/**
	 * 大陆11位手机号
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 密码须同时含数字和字母（长度由调用方检查）
	 */
	public static boolean isRightPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}

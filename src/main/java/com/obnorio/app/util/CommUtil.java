package com.obnorio.app.util;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 全局公共变量与工具方法
 */
public class CommUtil {
	// 个推appId，取自manifest的PUSH_APPID
	public static String GeTuiAppId;
	// 首页当前选中的tab（0首页，1理财，2我的）
	public static int currentPageIndex = 0;
	// 理财列表筛选：0全部，1优选，2票据
	public static int productType = 0;
	// 手势验证通过后要回到的页面
	public static Class<?> clazz;
	public static String url;
	// 打开代金券页面的Activity
	public static Activity voucherActivity;
	// 更换银行卡页面
	public static Activity changeBankActivity;

	// 身份证前17位的加权因子与校验码
	private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
	// 省级行政区代码
	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/**
	 * 输入框提示文字用小一号字体
	 */
	public static CharSequence getSpannedString(String hint) {
		SpannableString ss = new SpannableString(hint);
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return new SpannedString(ss);
	}

	/**
	 * 手机号中间四位以*号遮挡：13800138000 -> 138****8000
	 */
	public static String handlerPhone(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7, 11);
	}

	/**
	 * 按登录框格式显示并遮挡中间四位：13800138000 -> 138 **** 8000
	 */
	public static String getMoiblePhone(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + " **** " + phone.substring(7, 11);
	}

	/**
	 * 身份证号校验，合法返回""，否则返回错误提示
	 */
	public static String IDCardValidate(String idCard) {
		String id = idCard.trim().toUpperCase();
		String body;
		String birthday;
		if (id.length() == 18) {
			body = id.substring(0, 17);
			birthday = id.substring(6, 14);
		} else if (id.length() == 15) {
			body = id;
			birthday = "19" + id.substring(6, 12);
		} else {
			return "身份证号码长度应该为15位或18位";
		}
		if (!body.matches("\\d+")) {
			return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
		}
		if (!isBirthday(birthday)) {
			return "身份证生日无效";
		}
		if (AREA_CODES.indexOf("," + id.substring(0, 2) + ",") < 0) {
			return "身份证地区编码错误";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * ID_WEIGHT[i];
			}
			if (id.charAt(17) != ID_CHECK[sum % 11]) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	// yyyyMMdd 是否是1900年以后、今天以前的真实日期
	private static boolean isBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			Calendar min = Calendar.getInstance();
			min.set(1900, Calendar.JANUARY, 1);
			return date.before(new Date()) && !date.before(min.getTime());
		} catch (ParseException e) {
			return false;
		}
	}
}

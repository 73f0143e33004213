package com.obnorio.app.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：值不为null的参数（不含esbSign）按key排序，拼成k=v&k=v，
 * 末尾加"&key=密钥"，取MD5小写十六进制。门户用同样的规则校验。
 */
public class SignUtil {
	// 与门户约定的签名密钥
	public static final String SIGN_KEY = "obnorio";

	public static String sign(Map<String, String> params) throws Exception {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null && !"esbSign".equals(entry.getKey())) {
				sorted.put(entry.getKey(), entry.getValue());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		sb.append("&key=").append(SIGN_KEY);
		return md5(sb.toString());
	}

	private static String md5(String text) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			String h = Integer.toHexString(digest[i] & 0xff);
			if (h.length() == 1) {
				hex.append('0');
			}
			hex.append(h);
		}
		return hex.toString();
	}
}

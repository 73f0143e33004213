/*
 * Sends form-encoded POSTs and returns the reply as text or as a Bitmap. Every public send builds
 * a field map; formPost encodes it and writes it through openPost, and readBody reads the reply.
 * openPost attaches cookies from the shared cookieManager, and readBody stores new ones through
 * keepCookies before reading the body. HttpPostUtil reuses openPost, readBody and readAll, so its
 * uploads share the same session.
 */
package com.obnorio.app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnorio.app.ObnorioApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * HTTP通信器：所有请求都以表单方式POST到门户。
 * 整个进程共用一个CookieManager，门户的会话cookie随每次请求带上，
 * 每次应答后会话cookie另存到ObnorioApplication.mCookie，供WebView使用。
 */
public class Communicator {
	/**
	 * The default CookieManager keeps cookies in memory and accepts them only from the server that
	 * set them, so they last as long as the process.
	 */
	private static final CookieManager cookieManager = new CookieManager();

	public Communicator() {
	}

	/**
	 * 接口请求：paraMap作为表单字段发送（值为null的不发），返回应答正文。
	 * json和function不参与发送，paraMap里已有全部字段和esbSign。
	 */
	public String LoginHttpPostSend(String url, String json, Map<String, String> paraMap, int function) throws Exception {
		// The reply bytes are decoded as UTF-8, whatever charset the server declares.
		return new String(formPost(url, paraMap), "UTF-8");
	}

	/**
	 * 图片验证码：发送方式同上，应答正文解码为Bitmap。
	 */
	public Bitmap imageHttpPostSend(String url, String json, Map<String, String> paraMap, int function) throws Exception {
		byte[] data = formPost(url, paraMap);
		// BitmapFactory returns null when the bytes are not an image, for example an error page.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public String HttpPostSend(String url, String json) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("json", json);
		return new String(formPost(url, map), "UTF-8");
	}

	//定位
	public String HttpPostSend(String url, String lat, String lng, String mobile) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("mobile", mobile);
		return new String(formPost(url, map), "UTF-8");
	}

	public String HttpPostSend(String url, String json, String mobile) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("json", json);
		map.put("mobile", mobile);
		return new String(formPost(url, map), "UTF-8");
	}

	private static byte[] formPost(String url, Map<String, String> paraMap) throws Exception {
		StringBuilder body = new StringBuilder();
		if (paraMap != null) {
			for (Map.Entry<String, String> entry : paraMap.entrySet()) {
				// For {a="1", b=null, c="x y"} the body becomes a=1&c=x+y; a null or empty map
				// sends an empty body.
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = openPost(url);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return readBody(conn);
	}

	/**
	 * 打开POST连接并带上已保存的cookie（HttpPostUtil也用）。
	 */
	static HttpURLConnection openPost(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// get returns request headers, normally a single Cookie entry, for the stored cookies that
		// match this URL.
		Map<String, List<String>> cookies = cookieManager.get(conn.getURL().toURI(), new HashMap<String, List<String>>());
		for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
			for (String value : entry.getValue()) {
				conn.addRequestProperty(entry.getKey(), value);
			}
		}
		return conn;
	}

	/**
	 * 读取应答正文；先保存应答里的cookie。
	 */
	static byte[] readBody(HttpURLConnection conn) throws Exception {
		try {
			// Calling getResponseCode first makes the response headers available to keepCookies.
			// For a 4xx or 5xx status, getInputStream then throws, but the cookies are already
			// stored and disconnect still runs.
			conn.getResponseCode();
			keepCookies(conn);
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 读完并关闭输入流
	 */
	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}

	private static void keepCookies(HttpURLConnection conn) throws Exception {
		URI uri = conn.getURL().toURI();
		cookieManager.put(uri, conn.getHeaderFields());
		// 会话cookie优先（名字含session），否则取该主机的第一个；没有则清空
		HttpCookie session = null;
		for (HttpCookie cookie : cookieManager.getCookieStore().get(uri)) {
			// Takes the first cookie, then any later one whose name contains "session". So [lang,
			// JSESSIONID] picks JSESSIONID, [lang, theme] picks lang, and two session cookies give
			// the last one.
			if (session == null || cookie.getName().toLowerCase().contains("session")) {
				session = cookie;
			}
		}
		if (session == null) {
			ObnorioApplication.mCookie = null;
			return;
		}
		BasicClientCookie cookie = new BasicClientCookie(session.getName(), session.getValue());
		// The copy carries only the name, the value and this host; path and expiry are not carried
		// over.
		cookie.setDomain(uri.getHost());
		ObnorioApplication.mCookie = cookie;
	}
}

/*
 * Builds signed requests for the app's server paths, sends each one through the shared HTTP
 * manager and hands the raw reply text to a matching parser in HttpAnalyJsonManager. Most methods
 * follow one pattern. Parameters go both into a JSONObject body and into a string map,
 * SignUtil.sign runs over the map, and the resulting esbSign is added afterwards, so it never
 * signs itself. The body, map, path and 0 then go to SyncHttpCommunicate. On any exception the
 * shared static HttpAnalyJsonManager.lastError gets a fixed network-failure message and the method
 * returns null, so callers test for null before reading lastError.
 */
package com.obnorio.app.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.igexin.sdk.PushManager;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.entity.BannerInfo;
import com.obnorio.app.entity.BannersConfig;
import com.obnorio.app.entity.ConfigInfo;
import com.obnorio.app.entity.FiniancesData;
import com.obnorio.app.entity.GuideConfig;
import com.obnorio.app.entity.IndexData;
import com.obnorio.app.entity.MenusConfig;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.LogUtil;
import com.obnorio.app.util.SignUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送http请求管理类 return 可用字符串 null or other
 */
public class HttpSendJsonManager {

	/**
	 * <p>Title: login</p>
	 * <p>Description:登陆接口 </p>
	 * @param mobile
	 * @param password
	 * @return
	 */
	public static JSONObject login(Context context,String mobile, String password) {
		// Stays null unless the parser returns a value, so a thrown exception anywhere below
		// leaves the method returning null.
		JSONObject responseJSON = null;
		String url = "/app/user/login";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("mobile", mobile);
			jsonObject.put("password", password);
			// The body and the sign map carry the same fixed source and appType literals; changing
			// one without the other makes the signature cover different values than the body
			// sends.
			jsonObject.put("source", "1");
			jsonObject.put("appType", "04");

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			// The map holds every body field plus appId, clientId and deviceId, which never enter
			// the JSON body. The map is also handed to SyncHttpCommunicate, so it carries more
			// than the body does.
			map.put("mobile", mobile);
			map.put("password", password);
			map.put("source", "1");
			map.put("appType", "04");
			map.put("appId", CommUtil.GeTuiAppId);
			// The push client id is looked up twice, once to test and once to store. When it is
			// null the key is left out entirely, so the signature is computed over one key fewer
			// rather than over a null value.
			if (PushManager.getInstance().getClientid(context)!= null) {
				map.put("clientId", PushManager.getInstance().getClientid(context));				
			}

			// HashMap accepts a null value, so an unset imei still goes into the signature input
			// as a null entry rather than failing here.
			map.put("deviceId", ObnorioApplication.imei);

			// Signing must come before esbSign is put into the map, or the signature would be
			// computed over its own key.
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			// After this line both the body and the map hold the same esbSign, so the server can
			// check the signature against either.
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("login");
			// Every request in this class passes 0 as the final argument to the HTTP manager.
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// Unlike most parsers here, this one also receives the plain password alongside the
			// reply text.
			responseJSON = HttpAnalyJsonManager.login(context,string,password);

		} catch (Exception e) {
			// A single catch covers JSON building, signing, transport and parsing. Any failure in
			// those steps overwrites lastError with the same network-failure text, even when the
			// parser itself threw. If the parser returns null without throwing, lastError is not
			// touched here.
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: exitLogin</p>
	 * <p>Description:退出登录接口 </p>
	 * @return
	 */
	public static JSONObject exitLogin(Context context) {
		// Logs out the current session: no request fields at all, so the signature is computed
		// over an empty map.
		JSONObject responseJSON = null;
		String url = "/app/user/doRemoveSession";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			// With an empty map the sign depends only on what SignUtil.sign does with no entries.
			// The body that follows is just an object holding esbSign.
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("login"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// loginOut further down posts to this same path with an identical empty signed body
			// but parses the reply with a different method.
			responseJSON = HttpAnalyJsonManager.exitlogin(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}


	/**
	 * <p>Title: regist</p>
	 * <p>Description:注册接口 </p>
	 * @param mobile
	 * @param password
	 * @param mobileCode
	 * @param resCode
	 * @param pageId
	 * @return
	 */
	public static JSONObject regist(Context context,String mobile, String password,String mobileCode,String resCode,String pageId) {
		// Registration sends mobile, password, SMS code, captcha code and pageId, and signs them
		// together with the device id.
		JSONObject responseJSON = null;
		String url = "/app/user/register";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("mobile", mobile);
			jsonObject.put("password", password);
			jsonObject.put("mobileCode", mobileCode);
			jsonObject.put("resCode", resCode);
			jsonObject.put("pageId", pageId);
			jsonObject.put("source", "1");
			jsonObject.put("appType", "04");

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("password", password);
			map.put("mobileCode", mobileCode);
			map.put("resCode", resCode);
			map.put("pageId", pageId);
			map.put("source", "1");
			map.put("appType", "04");
			// deviceId is signed and passed in the map but, as in login, is not written to the
			// JSON body. No appId or clientId is added here, unlike login.
			map.put("deviceId", ObnorioApplication.imei);
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("regist");
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// Like login, the parser receives the password in addition to the reply.
			responseJSON = HttpAnalyJsonManager.regist(context,string,password);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}
	/**
	 * 理财超市数据查询
	 * @param orderBy
	 * @param page
	 * @param rows
	 * @return
	 */
	public static List<FiniancesData> moneyManagement(Context context,String orderBy,String page,String rows) {
		// Paged product list query. page and rows are strings, so a caller passes e.g. "1" and
		// "10", not numbers.
		List<FiniancesData> list = null;
		String url = "/app/invest/query/list";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("orderBy", orderBy);
			jsonObject.put("page", page);
			jsonObject.put("rows", rows);
			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderBy", orderBy);
			map.put("page", page);
			map.put("rows", rows);

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("moneyManagement"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			// moneyManagementNew reuses this parser, so both list queries must return replies of
			// the same shape.
			list = HttpAnalyJsonManager.moneyManagement(context,string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 个人中心设置信息
	 * spm做配置信息接口
	 * @return
	 */
	public static List<MenusConfig> personmenus() {
		// personmenus, homebanners, guides and getConfigInfo all send the identical signed request
		// to the same path. They differ only in which parser reads the reply, so reading several
		// sections costs one request each.
		List<MenusConfig> list = null;
		String url = "/app/getConfigInfo.do";
		try {
			JSONObject jsonObject = new JSONObject();

			// appType is the only request field and is signed, so a different literal here must
			// also be used in the map below.
			jsonObject.put("appType", "04");
			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			map.put("appType", "04");
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("personlistview"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			// Parses the shared config reply into the menu entries.
			list = HttpAnalyJsonManager.personlistview(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * banners 配置信息接口
	 * @return
	 */
	public static List<BannersConfig> homebanners() {
		// The request is identical to personmenus; only the banner parser differs.
		List<BannersConfig> list = null;
		String url = "/app/getConfigInfo.do";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("appType", "04");
			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			map.put("appType", "04");
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("personlistview"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			// Extracts banner configuration from the same config reply.
			list = HttpAnalyJsonManager.bannersconfig(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 导航页面配置信息接口
	 * @return
	 */
	public static GuideConfig guides() {
		// Same config request again, returning a single GuideConfig rather than a list.
		GuideConfig gui = null;
		String url = "/app/getConfigInfo.do";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("appType", "04");
			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			map.put("appType", "04");
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("personlistview"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			gui = HttpAnalyJsonManager.guides(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return gui;
	}
	/**
	 * 配置信息接口
	 * @return
	 */
	public static ConfigInfo getConfigInfo() {
		// Fourth identical config request, here returning the whole ConfigInfo object.
		ConfigInfo info = null;
		String url = "/app/getConfigInfo.do";
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("appType", "04");
			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			map.put("appType", "04");
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("personlistview"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			// Returns null on a thrown exception; what a well-formed but empty reply yields
			// depends on the parser.
			info = HttpAnalyJsonManager.getConfigInfo(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return info;

	}

	/**
	 * <p>Title: validatePhone</p>
	 * <p>Description:注册验证手机号接口 </p>
	 * @param mobile
	 * @return
	 */
	public static JSONObject validatePhone(Context context,String mobile) {
		// Sends only the mobile number for a registration check, signed on its own.
		JSONObject responseJSON = null;
		String url = "/app/user/validatePhone";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("mobile", mobile);

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			// Logs the full body under the register tag, mobile number included.
			LogUtil.println("regist"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.validatePhone(context,string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: getSmsCode</p>
	 * <p>Description:短信验证接口 </p>
	 */
	public static JSONObject getSmsCode(String mobile,String businessType,String resCode,String pageId) {
		// Requests an SMS code. The device's local IPv4 address is added to both the body and the
		// signature.
		JSONObject responseJSON = null;
		String url = "/app/user/sendSMS";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("mobile", mobile);
			jsonObject.put("businessType", businessType);
			jsonObject.put("resCode", resCode);
			jsonObject.put("pageId", pageId);
			// getLocalIpAddress returns null when no non-loopback IPv4 address exists. The ip key
			// then vanishes from the JSON body (org.json drops null puts) but stays in the map as
			// a null entry that is still signed.
			String ip = getLocalIpAddress();
			jsonObject.put("ip", ip);
			// source is in the body and map, but appType is not sent on this request.
			jsonObject.put("source", "1");
			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("businessType", businessType);
			map.put("ip", ip);
			map.put("resCode", resCode);
			map.put("pageId", pageId);
			map.put("source", "1");


			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("getSmsCode"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// Parsed with a dedicated SMS parser, not the generic returnJSONObject.
			responseJSON = HttpAnalyJsonManager.getSmsCode(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: queryIndexData</p>
	 * <p>Description:首页动态数据展示接口 </p>
	 */
	public static IndexData queryIndexData() {
		// Home-page data fetch with no parameters: body and signature cover only esbSign.
		IndexData indexData = null;
		String url = "/mobile/queryIndexProject.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("queryIndexData"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// Returns a single IndexData; queryIndexDataNew below returns a list from a different
			// path.
			indexData = HttpAnalyJsonManager.queryIndexData(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return indexData;
	}

	/**
	 * <p>Title: queryIndexDataNew</p>
	 * <p>Description:首页数据展示新接口 </p>
	 */
	public static List<IndexData> queryIndexDataNew() {
		// Same empty signed request as queryIndexData but sent to a different path and read with a
		// list parser.
		List<IndexData> indexDataList = null;
		String url = "/mobile/queryIndexProjectNew.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("queryIndexData"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			indexDataList = HttpAnalyJsonManager.queryIndexListData(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return indexDataList;
	}

	/**
	 * 理财超市数据新接口查询
	 * @param activityType
	 * @param productId
	 * @param page
	 * @param rows
	 * @return
	 */
	public static List<FiniancesData> moneyManagementNew(Context context,String activityType ,String productId,String page,String rows) {
		// Newer product list query whose two filters are optional: a null activityType or
		// productId is kept out of both body and signature.
		List<FiniancesData> list = null;
		String url = "/app/invest/query/listNew";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			// Because the map and body are updated together under one guard, the signed key set
			// always matches the sent key set for these two filters.
			if (activityType!=null) {
				jsonObject.put("activityType", activityType);
				map.put("activityType", activityType);
			}
			if (productId!=null) {
				jsonObject.put("productId", productId);
				map.put("productId", productId);
			}
			// page and rows are added without a null guard, unlike the two filters above.
			jsonObject.put("page", page);
			jsonObject.put("rows", rows);
			map.put("page", page);
			map.put("rows", rows);

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("moneyManagement"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			// Logs the raw reply before parsing.
			LogUtil.print("999999999"+string);
			list = HttpAnalyJsonManager.moneyManagement(context,string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 轮播消息
	 */
	public static List<BannerInfo> queryBanner() {
		// Banner list fetch. The body is serialised before signing, so it stays an empty object
		// and esbSign travels only in the map.
		List<BannerInfo> bannerList = null;
		String url = "/app/roundPicture.json";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			// toString is taken here, before the sign exists; adding esbSign to the JSON object
			// afterwards would not change requestData.
			String requestData = jsonObject.toString();

			String sign = SignUtil.sign(map);
			map.put("esbSign", sign);

			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// A null or unparsable reply is left to the banner parser.
			bannerList = HttpAnalyJsonManager.queryBanner(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return bannerList;
	}

	/**
	 * 获取系统时间
	 */
	public static Long getSystemTime() {
		// Fetches the server time as a Long; null comes back on any exception or from the parser.
		Long time = null;
		String url = "/app/currentTime.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			// Like queryBanner, the sign goes only into the map; the JSON body is sent empty.
			String sign = SignUtil.sign(map);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();

			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			// Boxed Long, so callers must null-check before unboxing.
			time = HttpAnalyJsonManager.getSystemTime(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return time;
	}


	/**
	 * <p>Title: verifyForgetPas</p>
	 * <p>Description:验证忘记密码 </p>
	 */
	public static JSONObject verifyForgetPas(String mobile,String mobileCode) {
		// First step of the forgotten-password flow: checks a mobile number against its SMS code.
		JSONObject responseJSON = null;
		String url = "/app/user/doForgetPasswordOne";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("mobile", mobile);
			jsonObject.put("mobileCode", mobileCode);

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("mobileCode", mobileCode);

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("verifyForgetPas"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// Uses its own parser, so errors reported by the server are read there, not in this
			// method.
			responseJSON = HttpAnalyJsonManager.verifyForgetPas(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: setPasAgain</p>
	 * <p>Description: 忘记密码重新设置</p>
	 */
	public static JSONObject setPasAgain(String password,String confirmPassword,String mobile,String mobileCode) {
		// Sets a new password after a forgotten-password check. It resends the same mobile and
		// mobileCode keys that verifyForgetPas used, together with both password fields.
		JSONObject responseJSON = null;
		String url = "/app/user/doForgetPasswordTwo";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("password", password);
			jsonObject.put("confirmPassword", confirmPassword);
			jsonObject.put("mobile", mobile);
			// source is inserted between the other fields, but JSON key order carries no meaning,
			// so only key names and values affect body and signature.
			jsonObject.put("source", "1");
			jsonObject.put("mobileCode", mobileCode);

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("password", password);
			map.put("confirmPassword", confirmPassword);
			map.put("mobile", mobile);
			map.put("source", "1");
			map.put("mobileCode", mobileCode);

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			// Only a fixed tag is logged here, so neither password reaches the log.
			LogUtil.println("setPasAgain");
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.setPasAgain(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: changePassword</p>
	 * <p>Description: 设置界面修改账户密码</p>
	 * @param oldPassword
	 * @param newPasswrod
	 * @param confirmPassword
	 */
	public static JSONObject changePassword(String oldPassword,String newPasswrod,String confirmPassword) {
		// Changes the logged-in user's password; no user id is sent, so the server must identify
		// the account some other way.
		JSONObject responseJSON = null;
		String url = "/app/user/doUpdateLoginPasswordJson";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("oldPassword", oldPassword);
			// The key newPasswrod is used exactly as written in both body and map; renaming it in
			// one place alone would make the sent and signed keys differ.
			jsonObject.put("newPasswrod", newPasswrod);
			jsonObject.put("confirmPassword", confirmPassword);

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("oldPassword", oldPassword);
			map.put("newPasswrod", newPasswrod);
			map.put("confirmPassword", confirmPassword);

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			// Logs a fixed tag only, not the passwords.
			LogUtil.println("changePassword^&*@#$%^");
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.changePassword(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: personCenter</p>
	 * <p>Description: 获取个人中心信息</p>
	 */
	public static JSONObject personCenter() {
		// Fetches the personal-centre info with an empty signed request.
		JSONObject responseJSON = null;
		String url = "/app/user/info";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("setPasAgain"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// personCenterNew also parses with this method, so both paths are read the same way.
			responseJSON = HttpAnalyJsonManager.personCenter(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}


	/**
	 * <p>Title: personCenterNew</p>
	 * <p>Description: 获取个人中心信息新</p>
	 */
	public static JSONObject personCenterNew() {
		// Same empty signed request as personCenter, sent to the newer path.
		JSONObject responseJSON = null;
		String url = "/app/user/infoNew";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("setPasAgain"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);
			// Logs the raw reply before it is parsed.
			LogUtil.print("personCenter++++++++++"+string);
			responseJSON = HttpAnalyJsonManager.personCenter(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: perShowAnswer</p>
	 * <p>Description: 风险测试接口方法</p>
	 */
	public static JSONObject perShowAnswer(String answer) {
		// Saves a risk-test answer string, passed through unchanged.
		JSONObject responseJSON = null;
		String url = "/app/user/saveAnswer";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("answer", answer);

			// Signing happens before answer is written to the body, which is harmless because only
			// the map is signed.
			String sign = SignUtil.sign(map);
			jsonObject.put("answer", answer);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.perShowAnswer(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: personAllAmount</p>
	 * <p>Description: 我的资产方法</p>
	 */
	public static JSONObject personAllAmount() {
		// Asset summary fetch; the reply is read with the generic returnJSONObject.
		JSONObject responseJSON = null;
		String url = "/app/user/allAmount";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("setPasAgain"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// The generic parser is shared by several calls below, so it cannot depend on any one
			// reply's shape.
			responseJSON = HttpAnalyJsonManager.returnJSONObject(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: getImgCode</p>
	 * <p>Description: get验证码</p>
	 */
	public static Bitmap getImgCode(String pageId) {
		// Fetches a captcha image for a pageId. The reply is returned as a Bitmap straight from
		// the HTTP manager, with no parser in between.
		Bitmap imgCode = null;
		String url = "/app/user/imgNewCode";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			// The same pageId later goes to regist and getSmsCode as pageId, along with the code
			// read from this image as resCode.
			map.put("pageId", pageId);

			jsonObject.put("pageId", pageId);
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("getImgCode"+requestData);
			// The image call returns a Bitmap directly; lastError is set only if it throws.
			imgCode = ObnorioApplication.systemService.GetHttpManager().SyncImageHttpCommunicate(url, requestData, map,0);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return imgCode;
	}


	/**
	 * <p>Title: loginOut</p>
	 * <p>Description: 退出登录</p>
	 * @return
	 */
	public static JSONObject loginOut() {
		// Same path and empty signed body as exitLogin, but read with the loginOut parser and
		// without a Context.
		JSONObject responseJSON = null;
		String url = "/app/user/doRemoveSession";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("setPasAgain"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			// Because two methods reach this path, callers choose between them by which parser
			// result they need.
			responseJSON = HttpAnalyJsonManager.loginOut(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: updateBankCardStatus</p>
	 * <p>Description: 是否已经绑定银行卡</p>
	 * @return
	 */
	public static JSONObject updateBankCardStatus() {
		// Queries bank-card status with no parameters beyond the signature.
		JSONObject responseJSON = null;
		String url = "/app/queryUpdateBankCardStatus.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("setPasAgain"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.returnJSONObject(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: queryQuickBankList</p>
	 * <p>Description: 查询支持的银行卡变更支付数据</p>
	 * @return
	 */
	public static JSONObject queryQuickBankList() {
		// Lists supported banks; no parameters besides the signature.
		JSONObject responseJSON = null;
		String url = "/app/queryQuickBankList.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("setPasAgain"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.returnJSONObject(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: doUpdateBankCardCheck</p>
	 * <p>Description: 银行卡检测</p>
	 * @return
	 */
	public static JSONObject doUpdateBankCardCheck(String bankNo) {
		// Checks a bank card number before binding. bankNo is signed before it is written to the
		// body, which is fine since only the map is signed.
		JSONObject responseJSON = null;
		String url = "/app/doUpdateBankCardCheck.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("bankNo", bankNo);

			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			jsonObject.put("bankNo", bankNo);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("setPasAgain"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.returnJSONObject(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}
	/**
	 * <p>Title: doUpdateBankCard</p>
	 * <p>Description: 绑定/更换银行卡</p>
	 * @return
	 */
	public static JSONObject doUpdateBankCard(String bankNo) {
		// Binds or changes the bank card. It posts to a path under /mobile, not /app as the check
		// above does.
		JSONObject responseJSON = null;
		String url = "/mobile/doUpdateBankCard.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("bankNo", bankNo);

			String sign = SignUtil.sign(map);
			jsonObject.put("bankNo", bankNo);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("doUpdateBankCard"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.returnJSONObject(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * <p>Title: updateVersion</p>
	 * <p>Description: 查看版本更新</p>
	 * @return
	 */
	public static JSONObject updateVersion() {
		// Asks for version info, signing only the fixed appType literal.
		JSONObject responseJSON = null;
		String url = "/app/getAppVersion.do";
		try {
			JSONObject jsonObject = new JSONObject();

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("appType", "04");

			String sign = SignUtil.sign(map);
			jsonObject.put("appType", "04");
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("updateVersion"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.returnJSONObject(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}

	/**
	 * 是否登录接口
	 */
	public static JSONObject isLogin() {
		// Login-state check that sends no signature: the map stays empty and no esbSign is added
		// to it or to the body.
		JSONObject responseJSON = null;
		String url = "/mobile/isLogin.do";
		try {
			JSONObject jsonObject = new JSONObject();

			Map<String, String> map = new HashMap<String, String>();

			// The body is always the empty object here.
			String requestData = jsonObject.toString();

			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.returnJSONObject(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}
	/**
	 * Reports device details. All values come from the caller rather than from ObnorioApplication,
	 * and each is signed and sent as given; the reply is read by postmoblieinfo.
	 */
	public static JSONObject postMoblieInfo(String appType,String deviceId,String deviceName,String deviceModel,
			String osName,String osVersion,String appVersion) {
		JSONObject responseJSON = null;
		String url = "/app/device";
		try {
			JSONObject jsonObject = new JSONObject();
			//请求参数
			jsonObject.put("appType", appType);
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("deviceName", deviceName);
			jsonObject.put("deviceModel", deviceModel);
			jsonObject.put("osName", osName);
			jsonObject.put("osVersion", osVersion);
			jsonObject.put("appVersion", appVersion);

			//签名参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("appType", appType);
			map.put("deviceId", deviceId);
			map.put("deviceName", deviceName);
			map.put("deviceModel", deviceModel);
			map.put("osName", osName);
			map.put("osVersion", osVersion);
			map.put("appVersion", appVersion);

			// Seven fields feed the signature; any null argument becomes a null map entry but is
			// dropped from the JSON body.
			String sign = SignUtil.sign(map);
			jsonObject.put("esbSign", sign);
			map.put("esbSign", sign);

			String requestData = jsonObject.toString();
			LogUtil.println("postMoblieInfo"+requestData);
			String string = ObnorioApplication.systemService.GetHttpManager()
					.SyncHttpCommunicate(url, requestData, map,0);

			responseJSON = HttpAnalyJsonManager.postmoblieinfo(string);

		} catch (Exception e) {
			HttpAnalyJsonManager.lastError = "网络链接失败";
			e.printStackTrace();
		}
		return responseJSON;
	}
	/**
	 * 获取手机当前ip地址
	 * @return
	 */
	public static String getLocalIpAddress() {
		// Walks every interface and every address in enumeration order and returns the first one
		// that is neither loopback nor IPv6. So with a loopback interface listed before a Wi-Fi
		// interface holding an IPv6 and an IPv4 address, the Wi-Fi IPv4 address is returned.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
		// Reached when no address qualifies or a SocketException was swallowed above; callers such
		// as getSmsCode then send a null ip.
		return null;
	}
}

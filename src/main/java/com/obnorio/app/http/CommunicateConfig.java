/*
 * Builds the absolute URLs the app opens or posts to, all rooted at one portal base address read
 * once from the obnorio.portal system property, with a fixed fallback. Each page constant is a
 * relative goPage path carrying a page number in its query, and each getter prepends the base, so
 * changing the property moves every URL together. A few getters append caller values as extra
 * query parameters. The image prefixes are computed once at class load, while page URLs are
 * concatenated on every call.
 */
package com.obnorio.app.http;

import im.yixin.sdk.util.StringUtil;

public class CommunicateConfig {

	/**
	 * Public and non-final, so other code can switch it at runtime; it starts false.
	 */
	public static  boolean DevelopMode = false;

//---------------------------------------------------------------------------------	
	private static final String HttpIP = System.getProperty("obnorio.portal", "https://portal.example");

	private static final String HttpImage = HttpIP + "/mobile/images/";
	private static final String HttpBannersImage = HttpIP + "/images/index/";
//更新地址相关
	private static final String UpdateVersionXMLPath = "/upload/version.xml";
//-----------------------------------------------------------------------------------	
//项目二级页面相关地址
	private static final String HttpFirstBuy = "/goPage?page=2" ;
	private static final String HttpMyInvest = "/goPage?page=4";
	private static final String HttpRechange = "/goPage?page=3";
	private static final String HttpFriendsRecom = "/goPage?page=5";//好友推荐
	private static final String HttpDrawMoney = "/goPage?page=6";//现金支用
	private static final String HttpExchange = "/goPage?page=9";//积分兑换
	private static final String HttpMyBindCard = "/goPage?page=7";//我的绑卡
	private static final String HttpRestPayPass = "/goPage?page=11";//重置支付密码
	private static final String HttpOpenAccount = "/goPage?page=1";//二级开户
	private static final String HttpRegistAggree = "/goPage?page=8";//注册协议
	private static final String HttpAboutCompany = "/goPage?page=10";//关于平台
	private static final String HttpMyInvestNew = "/goPage?page=22";
	private static final String HttpAddRate = "/goPage?page=12";//加息券兑换
	/**
	 * Unlike its neighbours this is a .do endpoint path rather than a goPage query, and its getter
	 * appends nothing to it.
	 */
	private static final String HttPUploadBankFiles= "/mobile/androidUploadUpdateBankImg.do";//客户银行信息修改
	private static final String HttpBankAgree = "/goPage?page=13";//绑定协议
	private static final String HttpUploadSuccess = "/goPage?page=14";//客户信息修改成功
	private static final String HttpQuickSet = "/goPage?page=16";//快捷设置
	private static final String HttpShare = "/goPage?page=17";//分享
	private static final String HttpMyActivity = "/goPage?page=18";//我的活动
	private static final String HttpReturnRequest = "/goPage?page=15";//账户信息修改
	private static final String HttpHelp = "/goPage?page=23";
	/**
	 * Already carries a second parameter, msgType=1, besides the page number.
	 */
	private static final String HttpMessage = "/goPage?page=30&msgType=1";
	
	public static String getHttpbannersimage() {
		return HttpBannersImage;
	}

	// start second page related address project
	public static String GetHttpFirstBuy(String id){
		return HttpIP + HttpFirstBuy + "&id=" + id;
	}
	
	public static String GetHttpMyInvest(){
		return HttpIP + HttpMyInvest;
	}
	public static String GetHttpRechange(){
		return HttpIP + HttpRechange;
	}
	public static String GetHttpFriendsRecom() { return HttpIP + HttpFriendsRecom;}
	public static String GetHttpDrawMoney() { return HttpIP + HttpDrawMoney;}
	public static String GetHttpExchange() { return HttpIP + HttpExchange;}
	public static String GetHttpMyBindCard() { return HttpIP + HttpMyBindCard;}
	public static String GetHttpRestPayPass() { return HttpIP + HttpRestPayPass;}
	public static String GetHttpOpenAccount() { return HttpIP + HttpOpenAccount;}
	public static String GetHttpRegistAggree() { return HttpIP + HttpRegistAggree;}
	public static String GetHttpAboutCompany() { return HttpIP + HttpAboutCompany;}
	public static String GetHttpAddRate() { return HttpIP + HttpAddRate;}
	public static String GetHttPUploadBankFiles() { return HttpIP + HttPUploadBankFiles;}
	public static String GetHttpBankAgree() { return HttpIP + HttpBankAgree;}
	public static String GetHttpUploadSuccess() { return HttpIP + HttpUploadSuccess;}
	public static String GetHttpQuickSet() { return HttpIP + HttpQuickSet;}
	public static String GetHttpShare() { return HttpIP + HttpShare;}
	public static String GetHttpMyActivity() { return HttpIP + HttpMyActivity;}
	/**
	 * bankNo is appended the same way as id in GetHttpFirstBuy, giving the page=15 URL followed by
	 * &bankNo= and the value.
	 */
	public static String GetHttpReturnRequest(String bankNo) { return HttpIP + HttpReturnRequest+ "&bankNo=" + bankNo;}
	/**
	 * Builds the query tail from whichever of the three values StringUtil.isBlank does not reject,
	 * always in the order type, productId, activityType. For example, type "1", a blank productId
	 * and activityType "2" give the base plus "/goPage?page=22&type=1&activityType=2". With all
	 * three blank the result is the bare page URL.
	 */
	public static String GetHttpMyInvestNew(String type, String productId,String activityType) {
		String urlString = "";
		if (!StringUtil.isBlank(type)) {
			urlString =urlString + "&type="+type ;
		}
		if (!StringUtil.isBlank(productId)) {
			urlString =urlString  + "&productId="+productId ;
		}
		if (!StringUtil.isBlank(activityType)) {
			urlString =urlString  + "&activityType="+activityType ;
		}

		return HttpIP + HttpMyInvestNew + urlString;
	}
	public static String GetHttpHelp() {return HttpIP + HttpHelp;}
	// end second page related address project

	
	public static String GetHttpClientAdress() {
		return HttpIP;
	}
	
	public static String getHttpimage() {
		return HttpImage;
	}

	public static String GetHttpMessage() {

		return HttpIP + HttpMessage;
	}
}

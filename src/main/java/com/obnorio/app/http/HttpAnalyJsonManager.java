/*
 * Turns server response strings into entity objects or parsed JSONObject values, with one static
 * method per endpoint, and some methods also update app-wide state while parsing. Two reply
 * formats appear: a few methods test "rspCode" for "0000" and are gated on the static lastError,
 * while most test "code" for "200" and read "data" and "msg". login, queryIndexData and
 * queryIndexListData write to ObnorioApplication fields or its dbService. The list parsers build
 * image URLs from CommunicateConfig.getHttpimage() and load each bitmap inside the parse loop. A
 * null response gives null, except in moneyManagement, which returns an empty list, and a missing
 * required key throws JSONException.
 */
package com.obnorio.app.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.entity.BannerInfo;
import com.obnorio.app.entity.BannersConfig;
import com.obnorio.app.entity.BtfButton;
import com.obnorio.app.entity.ConfigInfo;
import com.obnorio.app.entity.FiniancesData;
import com.obnorio.app.entity.GuideConfig;
import com.obnorio.app.entity.IndexData;
import com.obnorio.app.entity.MenusConfig;
import com.obnorio.app.entity.UserData;
import com.obnorio.app.util.BitmapUtils;
import com.obnorio.app.util.LogUtil;
import com.obnorio.app.util.SharedPerferencesUtil;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明：json报文解析类
 *
 */
public class HttpAnalyJsonManager {
	
	/**
	 * Shared by all callers; in this class it is assigned only by validatePhone, from the reply's
	 * "msg". onlyResult, location and onlyResultForRecommend call equals on it, so it must be
	 * non-null before they run, and they report failure whenever it holds any non-empty text.
	 */
	public static String lastError;//获取lastError

	// 推荐测试接口
	public static boolean onlyResultForRecommend(String response) throws JSONException {
		// Succeeds only when lastError is empty, rspCode is "0000" and referCode is non-empty; on
		// success the code is copied to ObnorioApplication.referCode. A "0000" reply with an empty
		// referCode still returns false, and getString throws when rspCode or referCode is absent.
		if (lastError.equals("")) {
			JSONObject result = new JSONObject(response);
			String code = result.getString("rspCode");
			if (code.equals("0000")) {
				String referCode = result.getString("referCode");
				if (referCode != null && !referCode.equals("")) {
					ObnorioApplication.referCode = referCode;
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 
	 * 方法说明：只返回结果
	 *
	 */
	public static boolean onlyResult(String response) throws JSONException {
		// True only when lastError is empty and rspCode equals "0000". When lastError holds text
		// the body is never parsed, so a malformed body then returns false instead of throwing.
		if (lastError.equals("")) {
			JSONObject result = new JSONObject(response);
			String code = result.getString("rspCode");
			if (code.equals("0000")) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean location(String response)throws JSONException{
		// Same check as onlyResult, except that the raw body is logged first under the "location"
		// tag.
		Log.i("location","json"+response);
		if(lastError.equals("")){
			JSONObject result = new JSONObject(response);
			String code = result.getString("rspCode");
			if (code.equals("0000")) { 
				return true;
			
			}
			
		}
		return false;
		
	}
	
	/**
	 * 
	 * 方法说明：理财啊首页
	 *
	 */
	public static List<FiniancesData> moneyManagement(Context context, String response) throws JSONException{
		// The list is built before the null check, so a null response yields an empty list rather
		// than null; any code other than "200" also yields the empty list.
		List<FiniancesData> listdata = new ArrayList<FiniancesData>();
		if (response == null) {
			return listdata;
		} else {
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if (code.equals("200")) {
				// Here "msg" carries the server time, and it is copied into every row, so each
				// FiniancesData gets the same value.
				String systime = result.getString("msg");
				JSONObject objectPerson = new JSONObject(result.getString("data"));
				JSONArray jsonArray = new JSONArray(objectPerson.getString("rows"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = jsonArray.getJSONObject(i);
					FiniancesData finiancesData = new FiniancesData();
					// opt returns null only when a key is absent. A key holding JSON null passes
					// this test, and getString then yields the text "null", which is why the label
					// checks below compare against "null".
					if(data.opt("projectName")!=null){
						finiancesData.setProjectName(data.getString("projectName"));
					}
					if(systime!=null){
						finiancesData.setSystemTime(systime);
					}
					if(data.opt("addRate")!=null){
						finiancesData.setAddRate(data.getString("addRate"));
					}
					if(data.opt("id")!=null){
						finiancesData.setProjectId(data.getString("id"));
					}
					if(data.opt("loanRate")!=null){
						finiancesData.setReturnRate(data.getString("loanRate"));
					}
					if(data.opt("addRate")!=null){
						finiancesData.setAddRate(data.getString("addRate"));
					}
					if(data.opt("canAmount")!=null){
						finiancesData.setCanAmount(data.getString("canAmount"));
					}
					if(data.opt("loanAmount")!=null){
						finiancesData.setLoanAmount(data.getString("loanAmount"));
					}
					if(data.opt("projectTerm")!=null){
						finiancesData.setProjectTerm(data.getString("projectTerm"));
					}
					if(data.opt("termUnit")!=null){
						finiancesData.setTermUnit(data.getString("termUnit"));
					}
					if(data.opt("payPerson")!=null){
						finiancesData.setPayPerson(data.getString("payPerson"));
					}
					if(data.opt("activityType")!=null){
						// getInt and getLong accept numbers or numeric strings but throw
						// JSONException on anything else, JSON null included, so one bad row
						// aborts the whole parse.
						finiancesData.setActivityType(data.getInt("activityType"));
					}
					if(data.opt("publishTime")!=null){
						finiancesData.setPublishTime(data.getLong("publishTime"));
					}
					if(data.opt("isEnable")!=null){
						finiancesData.setStatus(data.getString("isEnable"));
					}
					if(data.opt("mobileAddType")!=null){
						finiancesData.setMobileAddType(data.getString("mobileAddType"));
					}
					if(data.opt("mobileAddRate")!=null){
						finiancesData.setMobileAddRate(data.getString("mobileAddRate"));
					}
					if(data.opt("labelNo")!=null){
						finiancesData.setLabelNo(data.getString("labelNo"));
					}
					if(data.opt("labelPosition")!=null){
						finiancesData.setLabelPosition(data.getString("labelPosition"));
					}
					// Label images are built only when labelNo and labelPosition are both
					// non-blank and neither is the literal "null".
					if(!StringUtil.isBlank(finiancesData.getLabelNo())&&!StringUtil.isBlank(finiancesData.getLabelPosition())&&!"null".equals(finiancesData.getLabelPosition())&&!"null".equals(finiancesData.getLabelNo())){
						List<Bitmap> bitmapActivityList = new ArrayList<Bitmap>();
						List<Bitmap> bitmapProjectLabelList = new ArrayList<Bitmap>();
		             // labelPosition and labelNo are parallel comma lists, and entry j of
		             // labelPosition picks the list for entry j of labelNo. For labelPosition
		             // "01,02,01" and labelNo "a,b,c", images a and c go to the activity list and
		             // b goes to the project list; codes other than "01" or "02" are skipped.
		             // labelNo needs at least as many entries as labelPosition, or indexing
		             // labelStrings throws.
		             int slength = finiancesData.getLabelPosition().split(",").length;

		             String[] positionStrings = finiancesData.getLabelPosition().split(",");
		             String[] labelStrings= finiancesData.getLabelNo().split(",");
		                for (int j= 0; j < slength; j++) {
		                  if(positionStrings[j].equals("01")){
		                	  // The URL is the image host, then the label number, then "@3x.png",
		                	  // and the bitmap is loaded right here inside the row loop.
		                	  Bitmap activityLabelImage = BitmapUtils.GetLocalOrNetBitmap(CommunicateConfig.getHttpimage()+labelStrings[j]+"@3x.png");
		                	  bitmapActivityList.add(activityLabelImage);
		                  }else if(positionStrings[j].equals("02")){
		                	  Bitmap projectLabelImage = BitmapUtils.GetLocalOrNetBitmap(CommunicateConfig.getHttpimage()+labelStrings[j]+"@3x.png");
		                	  bitmapProjectLabelList.add(projectLabelImage);

		                  }

		                }
						// Both lists are set even when empty, for example when every position code
						// is unknown.
						finiancesData.setActivityLogoList(bitmapActivityList);
						finiancesData.setProjectLogoList(bitmapProjectLabelList);
					}
	               
					listdata.add(finiancesData);
				}
			}
			return listdata;
		}

	}
	
	
	
	
	
	/**
	 * 
	 * 方法说明：用户登录
	 *
	 */
	public static JSONObject login(Context context, String response, String pin) throws JSONException{
		// Returns the parsed reply for any code, so callers read code and msg themselves; only a
		// "200" reply changes stored state.
		if (response == null) {
			return null;
		} else {
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if (code.equals("200")) {
				/*清空数据库用户表*/
				ObnorioApplication.dbService.deleteUserTable();
				
				/*用户数据存入数据库中*/
				JSONObject data = new JSONObject(result.getString("data"));
				// The user table has already been emptied before this point. mobile and id are
				// required here, and if either is missing getString throws and the table is left
				// empty.
				ObnorioApplication.username = data.getString("mobile");
				ObnorioApplication.userId  = data.getString("id");
				UserData userData = new UserData();
				userData.setUserPhone(data.getString("mobile"));
				// The pin passed in by the caller is stored as the password, because the reply
				// itself carries no password.
				userData.setPassword(pin);
				if(data.opt("realName")!=null){
					userData.setRealName(data.getString("realName"));	
				}
				if(data.opt("idCard")!=null){
					userData.setIdCard(data.getString("idCard"));
				}
				if(data.opt("isRealNameAuth")!=null){
					userData.setIsRealNameAuth(data.getString("isRealNameAuth"));
				}
				if(data.opt("bankType")!=null){
					userData.setBankType(data.getString("bankType"));
				}
				if(data.opt("bankNo")!=null){
					userData.setBankNo(data.getString("bankNo"));
				}
				if(data.opt("bankDesc")!=null){
					userData.setBankDesc(data.getString("bankDesc"));
				}
				if(data.opt("isBankBind")!=null){
					userData.setIsBankBind(data.getString("isBankBind"));
				}
				if(data.opt("isQuickPay")!=null){
					userData.setIsQuickPay(data.getString("isQuickPay"));
				}
				if(data.opt("payId")!=null){
					userData.setPayId(data.getString("payId"));
				}
				if(data.opt("payNo")!=null){
					userData.setPayNo(data.getString("payNo"));
				}
				if(data.opt("isPayNo")!=null){
					userData.setIsPayNo(data.getString("isPayNo"));
				}
				if(data.opt("regSource")!=null){
					userData.setRegSource(data.getString("regSource"));
				}
				if(data.opt("enabled")!=null){
					userData.setEnabled(data.getString("enabled"));
				}
				if(data.opt("expired")!=null){
					userData.setExpired(data.getString("expired"));
				}
				if(data.opt("locked")!=null){
					userData.setLocked(data.getString("locked"));
				}
				if(data.opt("headPath")!=null){
					userData.setHeadPath(data.getString("headPath"));
				}
				
				/*登录记录用户名*/
				ObnorioApplication.dbService.saveUserData(userData);
				// The mobile number is written to shared preferences under "config_username" and
				// "filepath_username", so it outlives the in-memory ObnorioApplication fields.
				SharedPerferencesUtil.SetConfig(context, "config_username", "filepath_username", "", data.getString("mobile"));
				// These flags are set only after the database save, so an exception earlier in the
				// block leaves ISLOGIN as it was.
				ObnorioApplication.openCount = -1;
				ObnorioApplication.ISLOGIN = true;
			}
			return result;
		}
	}
	
	
	/**
	 * 
	 * 方法说明：注册返回结果
	 *
	 */
	public static JSONObject regist(Context context, String response, String pin) throws JSONException{
		// Returns the parsed reply without checking its code; a null response gives null and
		// malformed text throws JSONException.
		if (response == null) {
			return null;
		} else {
			JSONObject result = new JSONObject(response);
			return result;
		}
	}
	
	/**
	 * 方法说明：验证手机号返回结果
	 */
	public static JSONObject validatePhone(Context context, String response) throws JSONException{
		if (response == null) {
			return null;
		} else {
			JSONObject result = new JSONObject(response);
			// This is the only place lastError is set. The reply's "msg" becomes the gate tested
			// by onlyResult, location and onlyResultForRecommend, so an empty msg lets them
			// succeed; if msg is absent, getString throws and lastError keeps its old value.
			lastError = result.getString("msg");
			return result;
		}
	}
	
	/**
	 * 方法说明：获取随机短信返回结果
	 */
	public static JSONObject getSmsCode(String response) throws JSONException{
		// Pass-through: parses and returns the reply with no code check.
		if(response == null){
			return null;
		}else {
			JSONObject result = new JSONObject(response);
			return result;
		}
	}
	
	/**
	 * 方法说明：首页项目相关信息
	 */
	public static IndexData queryIndexData(String response) throws JSONException{
		if(response == null){
			return null;
		}else{
			JSONObject result = new JSONObject(response);
			// An empty IndexData is returned for any code other than "200", so callers get a
			// non-null object even on failure.
			IndexData indexData = new IndexData();
			String code = result.getString("code");
			if (code.equals("200")) {
				
				ObnorioApplication.dbService.deleteIndexTable();
				
				// On "200" the index table is cleared first. Here "data" is a single project
				// object, unlike the two arrays read by queryIndexListData.
				JSONObject dataObject = new JSONObject(result.getString("data"));
				// "msg" must hold the server time as digits; anything else makes Long.parseLong
				// throw NumberFormatException, not JSONException.
				indexData.setSystemTime(Long.parseLong(result.getString("msg")));
					if(dataObject.opt("id")!=null){
						indexData.setProjectId(dataObject.getString("id"));	
					}
					// This reply supplies the return rate as "loanRate", while queryIndexListData
					// reads "returnRate".
					if(dataObject.opt("loanRate")!=null){
						indexData.setReturnRate(dataObject.getString("loanRate"));	
					}
					if(dataObject.opt("projectTerm")!=null){
						indexData.setProjectTerm(dataObject.getString("projectTerm"));	
					}
					if(dataObject.opt("termUnit")!=null){
						indexData.setTermUnit(dataObject.getString("termUnit"));	
					}
					if(dataObject.opt("projectName")!=null){
						indexData.setProjectName(dataObject.getString("projectName"));	
					}
					if(dataObject.opt("isEnable")!=null){
						indexData.setIsEnable(dataObject.getString("isEnable"));					
					}
					if(dataObject.opt("canAmount")!=null){
						indexData.setCanAmount(dataObject.getString("canAmount"));
					}
					if(dataObject.opt("activityType")!=null){
						indexData.setActivityType(dataObject.getString("activityType"));
					}
					if(dataObject.opt("lowBidAmount")!=null){
						indexData.setLowBidAmount(dataObject.getString("lowBidAmount"));
					}
					if(dataObject.opt("higBidAmount")!=null){
						indexData.setHigBidAmount(dataObject.getString("higBidAmount"));
					}
					if(dataObject.opt("loanAmount")!=null){
						indexData.setLoanAmount(dataObject.getString("loanAmount"));
					}
					if(dataObject.opt("addRate")!=null){
						indexData.setAddRate(dataObject.getString("addRate"));
					}
					if(dataObject.opt("publishTime")!=null){
						indexData.setPublishTime(dataObject.getString("publishTime"));
					}
					if(dataObject.opt("mobileAddType")!=null){
						indexData.setMobileAddType(dataObject.getString("mobileAddType"));
					}
					if(dataObject.opt("mobileAddRate")!=null){
						indexData.setMobileAddRate(dataObject.getString("mobileAddRate"));
					}
					if(dataObject.opt("labelNo")!=null){
						indexData.setLabelNo(dataObject.getString("labelNo"));
					}
					if(dataObject.opt("labelPosition")!=null){
						indexData.setLabelPosition(dataObject.getString("labelPosition"));
					}
					// getInt throws if percentage is present but not numeric, JSON null included.
					if(dataObject.opt("percentage")!=null){
						indexData.setPercentage(dataObject.getInt("percentage"));
					}
			}
			return indexData;
		}
	}
	public static List<IndexData> queryIndexListData(String response) throws JSONException{
		// The list is created first, but a null response still returns null, unlike
		// moneyManagement; a non-"200" code returns the empty list.
		List<IndexData> indexListData = new ArrayList<IndexData>();
		if(response == null){
			return null;
		}else{
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if (code.equals("200")) {
				ObnorioApplication.dbService.deleteIndexTable();
				JSONObject objectData = new JSONObject(result.getString("data"));
				// Entries from "choiceJsonResult" come first, then those from "newJsonResult",
				// each in array order, and both loops fill IndexData the same way. Both keys are
				// read with getString and reparsed, so each must be present even when its array is
				// empty.
				JSONArray jsonArray = new JSONArray(objectData.getString("choiceJsonResult"));
				for(int i=0;i<jsonArray.length();i++){
						IndexData indexData = new IndexData();
						JSONObject dataObject = jsonArray.getJSONObject(i);
						if(dataObject.opt("id")!=null){
							indexData.setProjectId(dataObject.getString("id"));	
						}
						if(dataObject.opt("returnRate")!=null){
							indexData.setReturnRate(dataObject.getString("returnRate"));	
						}
						if(dataObject.opt("projectTerm")!=null){
							indexData.setProjectTerm(dataObject.getString("projectTerm"));	
						}
						if(dataObject.opt("termUnit")!=null){
							indexData.setTermUnit(dataObject.getString("termUnit"));	
						}
						if(dataObject.opt("projectName")!=null){
							indexData.setProjectName(dataObject.getString("projectName"));	
						}
						if(dataObject.opt("isEnable")!=null){
							indexData.setIsEnable(dataObject.getString("isEnable"));					
						}
						if(dataObject.opt("canAmount")!=null){
							indexData.setCanAmount(dataObject.getString("canAmount"));
						}
						if(dataObject.opt("activityType")!=null){
							indexData.setActivityType(dataObject.getString("activityType"));
						}
						if(dataObject.opt("lowBidAmount")!=null){
							indexData.setLowBidAmount(dataObject.getString("lowBidAmount"));
						}
						if(dataObject.opt("higBidAmount")!=null){
							indexData.setHigBidAmount(dataObject.getString("higBidAmount"));
						}
						if(dataObject.opt("loanAmount")!=null){
							indexData.setLoanAmount(dataObject.getString("loanAmount"));
						}
						if(dataObject.opt("addRate")!=null){
							indexData.setAddRate(dataObject.getString("addRate"));
						}
						if(dataObject.opt("publishTime")!=null){
							indexData.setPublishTime(dataObject.getString("publishTime"));
						}
						if(dataObject.opt("mobileAddType")!=null){
							indexData.setMobileAddType(dataObject.getString("mobileAddType"));
						}
						if(dataObject.opt("mobileAddRate")!=null){
							indexData.setMobileAddRate(dataObject.getString("mobileAddRate"));
						}
						if(dataObject.opt("labelNo")!=null){
							indexData.setLabelNo(dataObject.getString("labelNo"));
						}
						if(dataObject.opt("labelPosition")!=null){
							indexData.setLabelPosition(dataObject.getString("labelPosition"));
						}
						if(dataObject.opt("percentage")!=null){
							indexData.setPercentage(dataObject.getInt("percentage"));
						}
						indexListData.add(indexData);
						
					}
				// The second group is appended after the first with no check for duplicates, so a
				// project listed in both arrays appears twice.
				JSONArray jsonArraynew = new JSONArray(objectData.getString("newJsonResult"));
				for(int i=0;i<jsonArraynew.length();i++){
					IndexData indexData = new IndexData();
					JSONObject dataObject = jsonArraynew.getJSONObject(i);
					if(dataObject.opt("id")!=null){
						indexData.setProjectId(dataObject.getString("id"));	
					}
					if(dataObject.opt("returnRate")!=null){
						indexData.setReturnRate(dataObject.getString("returnRate"));	
					}
					if(dataObject.opt("projectTerm")!=null){
						indexData.setProjectTerm(dataObject.getString("projectTerm"));	
					}
					if(dataObject.opt("termUnit")!=null){
						indexData.setTermUnit(dataObject.getString("termUnit"));	
					}
					if(dataObject.opt("projectName")!=null){
						indexData.setProjectName(dataObject.getString("projectName"));	
					}
					if(dataObject.opt("isEnable")!=null){
						indexData.setIsEnable(dataObject.getString("isEnable"));					
					}
					if(dataObject.opt("canAmount")!=null){
						indexData.setCanAmount(dataObject.getString("canAmount"));
					}
					if(dataObject.opt("activityType")!=null){
						indexData.setActivityType(dataObject.getString("activityType"));
					}
					if(dataObject.opt("lowBidAmount")!=null){
						indexData.setLowBidAmount(dataObject.getString("lowBidAmount"));
					}
					if(dataObject.opt("higBidAmount")!=null){
						indexData.setHigBidAmount(dataObject.getString("higBidAmount"));
					}
					if(dataObject.opt("loanAmount")!=null){
						indexData.setLoanAmount(dataObject.getString("loanAmount"));
					}
					if(dataObject.opt("addRate")!=null){
						indexData.setAddRate(dataObject.getString("addRate"));
					}
					if(dataObject.opt("publishTime")!=null){
						indexData.setPublishTime(dataObject.getString("publishTime"));
					}
					if(dataObject.opt("mobileAddType")!=null){
						indexData.setMobileAddType(dataObject.getString("mobileAddType"));
					}
					if(dataObject.opt("mobileAddRate")!=null){
						indexData.setMobileAddRate(dataObject.getString("mobileAddRate"));
					}
					if(dataObject.opt("labelNo")!=null){
						indexData.setLabelNo(dataObject.getString("labelNo"));
					}
					if(dataObject.opt("labelPosition")!=null){
						indexData.setLabelPosition(dataObject.getString("labelPosition"));
					}
					if(dataObject.opt("percentage")!=null){
						indexData.setPercentage(dataObject.getInt("percentage"));
					}
					indexListData.add(indexData);
				}
			}
			return indexListData;
		}
	}
	/**
	 * 方法说明：首页广告图片
	 */
	public static List<BannerInfo> queryBanner(String response) throws JSONException{
		// A null response gives null; a non-"200" code gives an empty list.
		List<BannerInfo> bannerInfoList = new ArrayList<BannerInfo>();
		if(response == null){
			return null;
		}else{
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if (code.equals("200")) {
				// Here "data" is an array, and its text is reparsed into a JSONArray. Each item
				// must carry pictureurl and linkurl, because getString throws when either is
				// missing.
				JSONArray jsonArray = new JSONArray(result.get("data").toString());
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					BannerInfo bannerInfo = new BannerInfo();
					bannerInfo.setPictureurl(object.getString("pictureurl"));		
					bannerInfo.setLinkurl(object.getString("linkurl"));
					bannerInfoList.add(bannerInfo);
				}
			}
			return bannerInfoList;
		}
	}

	
	/**
	 * 方法说明：我的理财界面的相关菜单接口
	 */
	public static List<MenusConfig> personlistview(String response) throws JSONException{
		// A null response gives null; otherwise the method returns the flattened menus, or an
		// empty list when the code is not "200".
		List<MenusConfig> storeConfigList = new ArrayList<MenusConfig>();
		if(response==null){
			return null;
		}else {
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if(code.equals("200")){
				JSONObject objectPerson = new JSONObject(result.getString("data"));
				// "menus" is a list of groups, each with its own nested "menus" array, and the
				// result flattens them in order: groups [[a, b], [c]] give a, b, c.
				JSONArray menusjsonArray = new JSONArray(objectPerson.getString("menus"));
				for(int i=0;i < menusjsonArray.length();i++){
					JSONObject data = menusjsonArray.getJSONObject(i);
					JSONArray jsonArray = new JSONArray(data.getString("menus"));
					for(int y= 0;y < jsonArray.length();y++){
						JSONObject object = jsonArray.getJSONObject(y);
						MenusConfig menusConfig = new MenusConfig();
						if(object.opt("img")!=null){
							menusConfig.setMenus_img(object.getString("img"));
						}
						if(object.opt("url")!=null){
							menusConfig.setMenus_url(object.getString("url"));
						}
						if(object.opt("sort")!=null){
							menusConfig.setMenus_sort(object.getString("sort"));
						}
						if(object.opt("name")!=null){
							menusConfig.setMenus_name(object.getString("name"));
						}
						
						// An icon is loaded only when img is non-blank and not the literal "null".
						// The URL is the image host, then img, then "@3x.png".
						if(!StringUtil.isBlank(menusConfig.getMenus_img())&&!"null".equals(menusConfig.getMenus_img())){
							menusConfig.setPersonImage(BitmapUtils.GetLocalOrNetBitmap(CommunicateConfig.getHttpimage()+menusConfig.getMenus_img()+"@3x.png"));						
							LogUtil.i("imageurl+++",""+menusConfig.getPersonImage());						
						}
						storeConfigList.add(menusConfig);
					}
				
				}
			}
			// The whole reply is logged for every code, failures included.
			LogUtil.i("personlistview+",result.toString());
		}
		
		return storeConfigList;
	}


	
	/**
	 * 方法说明：首页幻灯片
	 */
	public static GuideConfig guides(String response) throws JSONException{
		// Returns a new GuideConfig without reading the response.
		GuideConfig guideData = new GuideConfig();
		return guideData;
	}
	
	public static ConfigInfo getConfigInfo(String response) throws JSONException {
		if(response == null) {
			return null;
		}else {
			// The raw body is logged before parsing, and a non-"200" reply yields an empty
			// ConfigInfo rather than null.
			Log.i("btf+++++",response.toString());
			ConfigInfo configInfo = new ConfigInfo();
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if(code.equals("200")) {
				JSONObject objectsubData = new JSONObject(result.getString("data"));
				// guides, banners, menus and levitated must all be present inside data; if any is
				// missing, getString throws and no ConfigInfo is returned.
				JSONArray guidesjsonArray = new JSONArray(objectsubData.getString("guides"));
				for(int i = 0;i < guidesjsonArray.length();i++) {
					JSONObject object = guidesjsonArray.getJSONObject(i);
					GuideConfig guideConfig = new GuideConfig();
					if(object.opt("img")!=null){
						guideConfig.setGuidesImg(object.getString("img"));
					}
					// url is kept only when it is non-blank and not the literal "null", which is
					// what getString yields for a JSON null.
					if(object.opt("url")!=null && !StringUtil.isBlank(object.getString("url")) && !"null".equals(object.getString("url"))){
						guideConfig.setGuidesUrl(object.getString("url"));
					}
					if(!StringUtil.isBlank(guideConfig.getGuidesImg())&&!"null".equals(guideConfig.getGuidesImg())){
						// Guide images use the "@5.png" suffix and loadImageFromNetwork, unlike
						// the "@3x.png" menu and label images, which go through
						// GetLocalOrNetBitmap.
						guideConfig.setAdDrawable(BitmapUtils.loadImageFromNetwork(CommunicateConfig.getHttpimage()+guideConfig.getGuidesImg()+"@5.png"));
					}
					// setGuideConfig is called once per guide in array order, so the last guide in
					// the array is the last one passed.
					configInfo.setGuideConfig(guideConfig);
				}
				List<BannersConfig> bannerList =  new ArrayList<BannersConfig>();
				JSONArray bannersArray = new JSONArray(objectsubData.getString("banners"));
				for(int i = 0;i < bannersArray.length();i++) {
					JSONObject object = bannersArray.getJSONObject(i);
					BannersConfig bannersConfig = new BannersConfig();
					if(object.opt("img")!=null){
						bannersConfig.setBanners_img(object.getString("img"));
					}
					if(object.opt("url")!=null){
						bannersConfig.setBanners_url(object.getString("url"));
					}
					if(object.opt("version")!=null){
						bannersConfig.setBanners_version(object.getString("version"));
					}
					if(object.opt("sort")!=null){
						bannersConfig.setBanners_sort(object.getString("sort"));
					}
					bannerList.add(bannersConfig);
				}
				configInfo.setBannerList(bannerList);
				// Menus are flattened just as in personlistview, with each group's nested "menus"
				// array appended in order.
				JSONArray menusArray = new JSONArray(objectsubData.getString("menus"));
				List<MenusConfig> menusList = new ArrayList<MenusConfig>();
				for(int i = 0;i < menusArray.length();i++) {
					JSONObject data = menusArray.getJSONObject(i);
					JSONArray jsonArray = new JSONArray(data.getString("menus"));
					for(int y= 0;y < jsonArray.length();y++){
						JSONObject object = jsonArray.getJSONObject(y);
						MenusConfig menusConfig = new MenusConfig();
						if(object.opt("img")!=null){
							menusConfig.setMenus_img(object.getString("img"));
						}
						if(object.opt("url")!=null){
							menusConfig.setMenus_url(object.getString("url"));
						}
						if(object.opt("sort")!=null){
							menusConfig.setMenus_sort(object.getString("sort"));
						}
						if(object.opt("name")!=null){
							menusConfig.setMenus_name(object.getString("name"));
						}
						if(!StringUtil.isBlank(menusConfig.getMenus_img())&&!"null".equals(menusConfig.getMenus_img())){
							menusConfig.setPersonImage(BitmapUtils.GetLocalOrNetBitmap(CommunicateConfig.getHttpimage()+menusConfig.getMenus_img()+"@3x.png"));						
						}
						menusList.add(menusConfig);
					}
				
				}
				configInfo.setMenusList(menusList);
				BtfButton btfButton = new BtfButton();
				// "levitated" is a single object; its img and url fill the BtfButton, and no image
				// is loaded for it.
				JSONObject objectButton = new JSONObject(objectsubData.getString("levitated"));
				if(objectButton.opt("img")!=null) {
					btfButton.setBtf_img(objectButton.getString("img"));
				}
				if(objectButton.opt("url")!=null) {
					btfButton.setBtf_url(objectButton.getString("url"));
				}
				
				configInfo.setBtfButton(btfButton);
			}
				
			return configInfo;
				
		}
	}

	/**
	 * 方法说明：拉取我的理财的中提示信息
	 *
	 */
	public static List<BannersConfig> bannersconfig(String response) throws JSONException{
		// Reads the same banner fields as getConfigInfo, from data.banners. A null response gives
		// null and a non-"200" code gives an empty list.
		List<BannersConfig> bannersconfig = new ArrayList<BannersConfig>();
		if(response == null){
			return null;
		}else {
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if(code.equals("200")){
				JSONObject banner = new JSONObject(result.getString("data"));
				JSONArray jsonArray = new JSONArray(banner.getString("banners"));
				for(int i=0;i < jsonArray.length();i++){
					JSONObject data = jsonArray.getJSONObject(i);
					BannersConfig bannersConfig = new BannersConfig();
					if(data.opt("img")!=null){
						bannersConfig.setBanners_img(data.getString("img"));
					}
					if(data.opt("url")!=null){
						bannersConfig.setBanners_url(data.getString("url"));
					}
					if(data.opt("version")!=null){
						bannersConfig.setBanners_version(data.getString("version"));
					}
					if(data.opt("sort")!=null){
						bannersConfig.setBanners_sort(data.getString("sort"));
					}
					bannersconfig.add(bannersConfig);
				}
			}
			return bannersconfig;
		}
		
	}
	
	/**
	 * 
	 * 方法说明：退出登录
	 *
	 */
	public static JSONObject exitlogin(String response) throws JSONException{
		// Pass-through: the parsed reply is returned whatever its code, and callers must check it.
		if (response == null) {
			return null;
		} else {
			JSONObject result = new JSONObject(response);
			return result;
		}
	}
	
	/**
	 * 
	 * 方法说明：验证新密码
	 *
	 */
	public static JSONObject verifyForgetPas(String response) throws JSONException{
		// Pass-through, with the same null and parse rules as exitlogin.
		if (response == null) {
			return null;
		} else {
			JSONObject result = new JSONObject(response);
			return result;
		}
	}
	
	/**
	 * 
	 * 方法说明：修改密码
	 *
	 */
	public static JSONObject setPasAgain(String response) throws JSONException{
		// Pass-through: null gives null and malformed text throws JSONException.
		if(response == null){
			return null;
		}else{
			JSONObject result = new JSONObject(response);
			return result;
		}
	}
	
	
	
	/**
	 * 修改登录密码
	 * @param response
	 * @throws JSONException
	 */
	public static JSONObject changePassword(String response)throws JSONException{
		// Pass-through; the reply's code is left for the caller to check.
		if (response == null) {
			return null;
		} else {
			JSONObject result = new JSONObject(response);
			
			return result;
		}
	
	}
	
	/**
	 * 我的理财信息
	 * @param response
	 * @throws JSONException
	 */
	public static JSONObject personCenter(String response)throws JSONException{
		// Pass-through: the parsed reply is returned as is.
		if(response == null){
			return null;
		}else{
			JSONObject result = new JSONObject(response);
			return result;
		}
		
	}
	
	/**
	 * 
	 * 方法说明：显示余额和收益
	 *
	 */
	public static JSONObject perShowAnswer(String response) throws JSONException{
		// Pass-through: the parsed reply is returned as is.
		if(response == null){
			return null;
		}else {
			JSONObject result = new JSONObject(response);
			return result;
		}
		
	}
	
	/**
	 * 
	 * 方法说明：拉取图形验证码
	 *
	 */
	public static Bitmap getImgCode(String response) throws JSONException{
		if(response == null){
			return null;
		}else{
			Bitmap bitmap = null;
			try {
				/*图形验证码用base64编码*/
				byte[] decode=Base64.decode(response,Base64.DEFAULT);
				// The body is treated as Base64 image bytes rather than JSON, and decodeByteArray
				// returns null when the bytes are not a supported image.
				bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
			} catch (Exception e) {
				// Invalid Base64 makes decode throw IllegalArgumentException, which is caught
				// here, so the method returns null instead of propagating the error.
				e.printStackTrace();
			}
			return bitmap;
		}
		
	}
	
	
	/**
	 * 
	 * 方法说明：返回JSONObject数据
	 *
	 * @throws JSONException 
	 */
	public static JSONObject returnJSONObject(String response) throws JSONException{
		// General pass-through for replies that have no dedicated parser.
		if(response == null){
			return null;
		}else {
			JSONObject result = new JSONObject(response);
			return result;
		}
		
	}
	
	/**
	 * 
	 * 方法说明：获取系统时间
	 *
	 */
	public static Long getSystemTime(String response) throws JSONException{
		// On "200", data holds the server time, and getLong accepts a number or a numeric string.
		// For any other code the device clock in milliseconds is returned instead, so the value
		// alone does not show which source it came from.
		if(response == null){
			return null;
		}else{
			JSONObject result = new JSONObject(response);
			String code = result.getString("code");
			if(code.equals("200")){
				return result.getLong("data");
			}else{
				return new Date().getTime();
			}
		}
	}
	
	
	
	
	/**
	 * 
	 * 方法说明：退出登录
	 *
	 */
	public static JSONObject loginOut(String response) throws JSONException{
		// Pass-through, with the same null and parse rules as exitlogin.
		if (response == null) {
            return null;
        } else {
            JSONObject result = new JSONObject(response);
            return result;
        }

	}
	/**
	 * 方法说明：提交手机信息返回结果
	 *
	 */
	public static JSONObject postmoblieinfo(String response)throws JSONException{
		// Pass-through: null gives null, and otherwise the parsed reply is returned without a code
		// check.
		if(response == null){
			return null;
		}
		else {
			JSONObject result = new JSONObject(response);
			return result;
		}
	}
}

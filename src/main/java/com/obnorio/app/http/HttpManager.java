/*
 * Runs blocking HTTP exchanges with the portal for callers that want a direct return value. Each
 * synchronous method hands the request to a new worker thread, which calls a method on
 * systemService.communicator with CommunicateConfig's base address prepended to the given path.
 * Meanwhile the calling thread sleeps in 500 ms steps until the worker writes into a shared
 * StringKeyValue. Error text is left in the static HttpAnalyJsonManager.lastError, which the
 * workers overwrite, so it reflects the latest request.
 */
package com.obnorio.app.http;

import android.graphics.Bitmap;

import com.obnorio.app.SystemService;
import com.obnorio.app.entity.StringKeyValue;
import com.obnorio.app.util.HttpUtil;
import com.obnorio.app.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class HttpManager {
	/**
	 * Lazily created singleton; getInstance keeps only the first SystemService passed in and
	 * ignores later arguments.
	 */
	private static HttpManager sInstance = null;
	private SystemService systemService;
	/**
	 * Set true at the start of every request, and false only when the network check fails.
	 */
	private boolean OnlineFlag;
	
	public static HttpManager getInstance(SystemService systemService) {
		LogUtil.println("getInstance");
		if (sInstance == null) {
			sInstance = new HttpManager(systemService);
		}
		return sInstance;
	}
	
	private HttpManager(SystemService systemService) {
		LogUtil.println("HttpManager");
		this.systemService = systemService;
		
	}
	
	//同步方式HTTP通信
	public String SyncHttpCommunicate(final String url,final String json) {
		OnlineFlag = true;
		String returnString = "";
		if (HttpUtil.networkStatusOK(systemService)) {
			HttpAnalyJsonManager.lastError = "";
			// Holder shared with the worker; Value starts as "" and the worker's assignment is
			// what releases the wait loop below.
			final StringKeyValue tempResult = new StringKeyValue();
			tempResult.Value = "";
			new Thread()
			{
			    public void run()
			    {
					    try{
					    	String resultJsonString = systemService.communicator.HttpPostSend(CommunicateConfig.GetHttpClientAdress() + url,json);
							LogUtil.println("@@@@@@@json:");
							LogUtil.println(resultJsonString);

							JSONObject resultJson = new JSONObject(resultJsonString);
							// A rspDesc field is copied into lastError so it can be shown, but the
							// caller still receives the whole JSON body, because Value is
							// overwritten with it a few lines later.
							if (resultJson.has("rspDesc")) {
								tempResult.Value = HttpAnalyJsonManager.lastError =resultJson.getString("rspDesc");
								LogUtil.println("@@@@@@@HttpCommunicateFailed:");
								LogUtil.println(HttpAnalyJsonManager.lastError);
							} 
							if (resultJsonString=="") {
								HttpAnalyJsonManager.lastError = "服务器未返回信息，请您确认操作正确";
							}
								tempResult.Value = resultJsonString;
					    } catch (Exception e) {
					    	tempResult.Value  = HttpAnalyJsonManager.lastError = "网络链接失败";
					    	LogUtil.println("@@@@@@@CommunicateError:");
							e.printStackTrace();
						}
					    // Only sets the worker's own interrupt flag just before run returns.
					    this.interrupt(); 
			    }
			}.start();
			//sleep500毫秒等待新线程处理http通信
			while (tempResult.Value=="") {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					LogUtil.println(e.getMessage());
					e.printStackTrace();
				}
			}
			returnString = tempResult.Value;
		}else {
			HttpAnalyJsonManager.lastError = "没有网络连接，请检查手机设置。";
			OnlineFlag = false;
			returnString = "{\"result\":\"0\"}";
		}
		return returnString;
	}

	/**
	 * Passes extra parameters and a function code through to LoginHttpPostSend. Unlike the first
	 * overload it does no network check and does not parse the body, so any response text is
	 * returned unchanged.
	 */
	public String SyncHttpCommunicate(final String url,final String json,final Map<String, String> paraMap,final int function) throws Exception{
		OnlineFlag = true;
		String returnString = "";
		HttpAnalyJsonManager.lastError = "";
		final StringKeyValue tempResult = new StringKeyValue();
		tempResult.Value = "";
		new Thread()
		{
			public void run()
			{
				try{
					String resultJsonString = systemService.communicator.LoginHttpPostSend(CommunicateConfig.GetHttpClientAdress() + url,json, paraMap,function);
					LogUtil.println("@@@@@@@json:");
					LogUtil.println(resultJsonString);

					if (resultJsonString=="") {
						HttpAnalyJsonManager.lastError = "服务器未返回信息，请您确认操作正确";
					}
					tempResult.Value = resultJsonString;
				} catch (Exception e) {
					tempResult.Value  = HttpAnalyJsonManager.lastError = "网络链接失败";
					LogUtil.println("@@@@@@@CommunicateError:");
					e.printStackTrace();
				}
				this.interrupt();
			}
		}.start();
		//sleep500毫秒等待新线程处理http通信
		while (tempResult.Value=="") {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				LogUtil.println(e.getMessage());
				e.printStackTrace();
			}
		}
		returnString = tempResult.Value;
		return returnString;
	}


	/**
	 * The loop ends when the worker is done; the result is null when no image came back or the
	 * request failed. lastError is not cleared before the request.
	 */
	public Bitmap SyncImageHttpCommunicate(final String url,final String json,final Map<String, String> paraMap,final int function) throws Exception{
		// No network check here either. The image comes back in tempResult.bitmap, while Value
		// serves only as a done flag.
		OnlineFlag = true;
		final StringKeyValue tempResult = new StringKeyValue();
		new Thread()
		{
			public void run()
			{
				try{
					Bitmap bitmap = systemService.communicator.imageHttpPostSend(CommunicateConfig.GetHttpClientAdress() + url,json, paraMap,function);
					LogUtil.println("@@@@@@@json:");
					LogUtil.println(String.valueOf(bitmap));

					if (bitmap==null) {
						HttpAnalyJsonManager.lastError = "服务器未返回信息，请您确认操作正确";
					}
					tempResult.bitmap = bitmap;
				} catch (Exception e) {
					LogUtil.println("@@@@@@@CommunicateError:");
					e.printStackTrace();
				}
				// Reached after both the success path and the exception path, so the wait loop
				// ends even when the request threw; on an exception bitmap is left unassigned.
				tempResult.Value = "";
				this.interrupt();
			}
		}.start();
		//sleep500毫秒等待新线程处理http通信
		while (tempResult.Value == null) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				LogUtil.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return tempResult.bitmap;
	}
	
	//同步方式HTTP通信-定位
	public String SyncHttpCommunicate(final String url,final String latitude,final String longitude, final String mobile) {
		OnlineFlag = true;
		String returnString = "";
		if (HttpUtil.networkStatusOK(systemService)) {
			HttpAnalyJsonManager.lastError = "";
			final StringKeyValue tempResult = new StringKeyValue();
			tempResult.Value = "";
			new Thread()
			{
			    public void run()
			    {
					    try{
					    	String resultJsonString = systemService.communicator.HttpPostSend(CommunicateConfig.GetHttpClientAdress() + url,latitude, longitude,mobile);
							LogUtil.println("@@@@@@@json:");
							LogUtil.println(resultJsonString);
							if (resultJsonString=="") {
								HttpAnalyJsonManager.lastError = "服务器未返回信息，请您确认操作正确";
							}
							tempResult.Value = resultJsonString;
					    } catch (Exception e) {
					    	tempResult.Value  = HttpAnalyJsonManager.lastError = "网络链接失败";
					    	LogUtil.println("@@@@@@@CommunicateError:");
							e.printStackTrace();
						}
					    this.interrupt(); 
			    }
			}.start();
			//sleep500毫秒等待新线程处理http通信
			while (tempResult.Value=="") {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					LogUtil.println(e.getMessage());
					e.printStackTrace();
				}
			}
			returnString = tempResult.Value;
		}else {
			HttpAnalyJsonManager.lastError = "没有网络连接，请检查手机设置。";
			OnlineFlag = false;
			returnString = "{\"result\":\"0\"}";
		}
		return returnString;
	}
	
	/**
	 * Like the first overload, but it adds the mobile number to the post and does not read
	 * rspDesc, so lastError stays empty for any well-formed reply.
	 */
	public String SyncHttpCommunicate(final String url,final String json,final String mobile) {
		OnlineFlag = true;
		String returnString = "";
		if (HttpUtil.networkStatusOK(systemService)) {
			HttpAnalyJsonManager.lastError = "";
			final StringKeyValue tempResult = new StringKeyValue();
			tempResult.Value = "";
			new Thread()
			{
			    public void run()
			    {
					    try{
					    	String resultJsonString = systemService.communicator.HttpPostSend(CommunicateConfig.GetHttpClientAdress() + url,json,mobile);
							LogUtil.println("@@@@@@@json:");
							LogUtil.println(resultJsonString);

							// throws if the response is not valid JSON
							new JSONObject(resultJsonString);
							if (resultJsonString=="") {
								HttpAnalyJsonManager.lastError = "服务器未返回信息，请您确认操作正确";
							}
								tempResult.Value = resultJsonString;
					    } catch (Exception e) {
					    	// An invalid JSON body lands here too, so the caller receives the
					    	// failure message rather than the raw text.
					    	tempResult.Value  = HttpAnalyJsonManager.lastError = "网络链接失败";
					    	LogUtil.println("@@@@@@@CommunicateError:");
							e.printStackTrace();
						}
					    this.interrupt(); 
			    }
			}.start();
			//sleep500毫秒等待新线程处理http通信
			while (tempResult.Value=="") {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					LogUtil.println(e.getMessage());
					e.printStackTrace();
				}
			}
			returnString = tempResult.Value;
		}else {
			// Same canned offline body as the first overload, with lastError carrying the reason.
			HttpAnalyJsonManager.lastError = "没有网络连接，请检查手机设置。";
			OnlineFlag = false;
			returnString = "{\"result\":\"0\"}";
		}
		return returnString;
	}
	
}

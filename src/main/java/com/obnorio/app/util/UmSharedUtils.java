package com.obnorio.app.util;

import android.app.Activity;
import android.content.Context;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.http.CommunicateConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 友盟分享到微信好友/朋友圈
 */
public class UmSharedUtils {

	/**
	 * 初始化分享：默认分享内容为平台首页
	 */
	public static void initalSharePlatform(UMSocialService service, Activity activity) {
		service.setShareContent(ObnorioApplication.APP_NAME);
		service.setShareMedia(ObnorioApplication.APP_NAME, CommunicateConfig.GetHttpClientAdress());
	}

	/**
	 * 分享到朋友圈，parms格式 "标题#内容#路径"
	 */
	public static void shareToWXCircle(UMSocialService service, Context context, String parms, SnsPostListener listener) {
		share(service, context, parms, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
	}

	/**
	 * 分享给微信好友，parms格式 "标题#内容#路径"
	 */
	public static void shareToWXFriend(UMSocialService service, Context context, String parms, SnsPostListener listener) {
		share(service, context, parms, SHARE_MEDIA.WEIXIN, listener);
	}

	private static void share(UMSocialService service, Context context, String parms, SHARE_MEDIA platform, SnsPostListener listener) {
		String[] parts = parms.split("#", 3);
		String title = parts[0];
		String text = parts.length > 1 ? parts[1] : "";
		String path = parts.length > 2 ? parts[2] : "";
		service.setShareContent(text);
		service.setShareMedia(title, CommunicateConfig.GetHttpClientAdress() + path);
		service.postShare(context, platform, listener);
	}
}

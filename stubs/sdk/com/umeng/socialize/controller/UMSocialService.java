// Stand-in for the Umeng social SDK's UMSocialService: no platform is reached; a share is
// recorded in SHARES and reported to the listener as a success (eCode 200).
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** Every share posted in this process, oldest first. */
	public static final List<SocializeEntity> SHARES = new ArrayList<SocializeEntity>();

	private final String descriptor;
	private String title;
	private String text;
	private String url;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setShareMedia(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		SocializeEntity entity = new SocializeEntity(platform, title, text, url);
		SHARES.add(entity);
		Log.d("UMSocialService", descriptor + " share " + platform + ": " + title + " | " + text + " | " + url);
		listener.onComplete(platform, 200, entity);
	}
}

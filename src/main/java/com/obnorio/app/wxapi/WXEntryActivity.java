/*
 * WeChat callback activity built on the Umeng social library; it logs each activity result and
 * then hands it to the parent class.
 */
package com.obnorio.app.wxapi;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("SlashInfo", "onActivityResult1111111111===============");
		// This call must stay so the parent class still receives the result after logging.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Shows the about screen: onCreate inflates the layout, fills in the version label and routes
 * clicks on two rows to onClick, which either closes the screen or opens the company page. That
 * page is not drawn here; forwardActivity passes its address to WebViewActivity in the "url"
 * extra.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 关于我们
 */
public class AboutMeActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout backBtn;// 返回
	private RelativeLayout companyLayout;// 公司介绍
	private TextView versionText;// 版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features are fixed once content has been
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_me);
		// Adds this activity to a list held by the application object, and that list outlives the
		// screen.
		ObnorioApplication.exitLoginActivityList.add(this);
		backBtn = (RelativeLayout) findViewById(R.id.about_back_btn);
		companyLayout = (RelativeLayout) findViewById(R.id.about_item_001);
		versionText = (TextView) findViewById(R.id.about_version);
		// With packver "2.1" the label reads "版本号 V2.1".
		versionText.setText("版本号 V" + ObnorioApplication.packver);
		backBtn.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back_btn:
			finish();
			break;
		case R.id.about_item_001:// 公司介绍
			forwardActivity(CommunicateConfig.GetHttpAboutCompany());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * @Description: 把Activity转向WebView。
	 */
	public void forwardActivity(String activityUrl) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		startActivity(intent);
	}
}

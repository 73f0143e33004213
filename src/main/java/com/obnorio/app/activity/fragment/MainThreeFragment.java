/*
 * Shows the signed-in user's account totals and opens account pages. A background task requests
 * the personal-center data and posts results to the handler. Code 200 sends the data object as
 * message 101, which fills the three amounts and copies authentication flags, name and ID card
 * into static fields of ObnorioApplication. Code 10001 marks the session logged out and posts 102
 * to open the login screen. Data is reloaded in onCreateView, in each onResume and on each update
 * broadcast caught by ThreeReceiver. Item clicks open WebViewActivity with a URL from
 * CommunicateConfig.
 */
package com.obnorio.app.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.LoginActivity;
import com.obnorio.app.activity.SettingActivity;
import com.obnorio.app.activity.WebViewActivity;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.NumberFormatUtil;
import com.obnorio.app.util.Tools;

import org.json.JSONObject;

/**
 * 主页-我的
 */
public class MainThreeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Handler code for opening settings, kept apart from the codes 11, 13 and 100 to 102 used
	 * below.
	 */
	private static final int SETTING = 9;
	private RelativeLayout settingLay;/*设置*/
	private TextView allAmount, useAmount, earnAmount;
	private RelativeLayout investLayout;
	private RelativeLayout rechangeLayout;
	private RelativeLayout drawMoenyLayout;
	private RelativeLayout exchangeLayout;
	private RelativeLayout friendsLayout;
	private RelativeLayout addRateLayout;
	private View view;
	private ThreeReceiver receiver;
	/**
	 * Set from the response only when the field is present and non-empty; otherwise it keeps its
	 * last value.
	 */
	private String empNo="";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("MainThreeFragment-onCreate");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		if(view!=null){
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent!=null){
				parent.removeView(view);
			}
		}
		view = inflater.inflate(R.layout.activity_person, null);
		setView(view);
		// onResume also calls getData, so a newly created view may send two requests.
		getData();
		setLisinter();
		
		// Registered against the activity here and unregistered in onDestroyView. The update broadcast
		// leads to message 100, which reloads the account data.
		receiver = new ThreeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.akcome.threedata.update");
		getActivity().registerReceiver(receiver, intentFilter);
		return view;
	}
	/**
	 * The empty string argument is never read by the task.
	 */
	private void getData(){
				new Task().execute("");
	}
	private void setView(View view) {
		settingLay = (RelativeLayout) view.findViewById(R.id.settingLayout);
		allAmount=(TextView)view.findViewById(R.id.allAomount);
		useAmount=(TextView)view.findViewById(R.id.useAmountAmount);
		earnAmount=(TextView)view.findViewById(R.id.returnAmount);
		investLayout = (RelativeLayout) view.findViewById(R.id.person_item_001);
		friendsLayout = (RelativeLayout) view.findViewById(R.id.person_item_liwu);
		rechangeLayout = (RelativeLayout) view.findViewById(R.id.person_item_002);
		drawMoenyLayout = (RelativeLayout) view.findViewById(R.id.person_item_003);
		exchangeLayout = (RelativeLayout) view.findViewById(R.id.person_item_004);
		addRateLayout = (RelativeLayout) view.findViewById(R.id.person_item_addrate);
	}

	private void setLisinter() {
		settingLay.setOnClickListener(this);
		investLayout.setOnClickListener(this);
		friendsLayout.setOnClickListener(this);
		rechangeLayout.setOnClickListener(this);
		drawMoenyLayout.setOnClickListener(this);
		exchangeLayout.setOnClickListener(this);
		addRateLayout.setOnClickListener(this);
	}
	
	@Override	
	public void onResume() {/*onResume加载*/
		getData();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		/*销毁广播*/
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingLayout:/*设置*/
			// Settings is opened through the handler rather than started here directly.
			handler.sendEmptyMessage(SETTING);				
			break;		
		case R.id.person_item_001:/*我的投资*/	
			forwardActivity(CommunicateConfig.GetHttpMyInvest());
			break;
		case R.id.person_item_liwu:/*我的礼物*/
			forwardActivity(CommunicateConfig.GetHttpMyActivity());
			break;
		case R.id.person_item_addrate:/*分享赚收益*/	
			forwardActivity(CommunicateConfig.GetHttpShare());
			break;
		case R.id.person_item_002:/*账户充值*/
			forwardActivity(CommunicateConfig.GetHttpRechange());
			break;
		case R.id.person_item_003:/*账户提现*/
			forwardActivity(CommunicateConfig.GetHttpDrawMoney());
			break;
		case R.id.person_item_004:/* 账户转换*/
				forwardActivity(CommunicateConfig.GetHttpExchange());					
			break;
		default:
			break;
		}		
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {															
			case 11://联网出现问题 提示
				Tools.showInfo(MainThreeFragment.this.getActivity(), HttpAnalyJsonManager.lastError);	
				break;
			// Posted after any task whose request recorded an error; it shows the error text and
			// resets the three amounts to 0.00.
			case 13:
				Tools.showInfo(MainThreeFragment.this.getActivity(), HttpAnalyJsonManager.lastError);
				allAmount.setText("0.00");
				useAmount.setText("0.00");
				earnAmount.setText("0.00");
				break;
			case 100:/*接受到广播*/
				getData();
				break;
			case 101:
				try {
					JSONObject jObj=(JSONObject)msg.obj;
					// getString throws on a missing key, which jumps to the catch and leaves every
					// later field unchanged.
					allAmount.setText(NumberFormatUtil.getNumberTwoDecimal(jObj.getString("sumAmount")));
					useAmount.setText(NumberFormatUtil.getNumberTwoDecimal(jObj.getString("usedAmount")));
					// returnAmount may be absent or arrive as JSON null, which getString turns
					// into "null"; both cases show 0.00.
					if (jObj.opt("returnAmount")==null||"null".equals(jObj.getString("returnAmount"))) {
						earnAmount.setText("0.00");
					}else {
						earnAmount.setText(NumberFormatUtil.getNumberTwoDecimal(jObj.getString("returnAmount")));
					}
					String isRealNameAuth = jObj.getString("isRealNameAuth");
					String isBankBind = jObj.getString("isBankBind");
					// Any value other than "1", including a missing key's exception path, leaves
					// the flag at 0 or unchanged.
					if("1".equals(isRealNameAuth))
						ObnorioApplication.isRealNameAuth = 1;
					else
						ObnorioApplication.isRealNameAuth = 0;
					if("1".equals(isBankBind))
						ObnorioApplication.isBankBind = 1;
					else
						ObnorioApplication.isBankBind = 0;
					if (jObj.opt("realName")!=null) {
						ObnorioApplication.username = jObj.getString("realName");
					}
					
					if (jObj.opt("idCard")!=null) {
						ObnorioApplication.userIdCard = jObj.getString("idCard");
					}
					if(jObj.has("empNo")){
						if(jObj.get("empNo")!=null && !"".equals(jObj.getString("empNo"))){
							
							empNo=jObj.getString("empNo");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
					
				break;
			case 102:
				// The fragment may already be detached when the message arrives, and startActivity
				// needs an activity.
				if (getActivity() == null) {
					break;
				}
				Intent intentLog = new Intent(MainThreeFragment.this.getActivity(),LoginActivity.class);
				intentLog.putExtra("witch","exit");/*带回标记信息*/
				startActivity(intentLog);	
				break;
			case SETTING:
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);	
				break;
			default:
				break;
			}
		}
	};

	private class Task extends AsyncTask<String, Void, Void>{

		protected Void doInBackground(String... params) {
			long getCurrentDate = System.currentTimeMillis();/*获取当前时间*/
			JSONObject jObject = HttpSendJsonManager.personCenter();
			if (jObject != null) {
				try {
					// The code is compared as a string; on "200" the data field is parsed again as
					// its own JSON object.
					if(jObject.getString("code").equals("200")){
						JSONObject jObjectData = new JSONObject(jObject.getString("data"));
						Message msg = new Message();
						msg.what = 101;
						msg.obj=jObjectData;
						handler.sendMessage(msg);
					}else if(jObject.getString("code").equals("10001")){/*登陆失效重新登陆*/
							// Guarded by ISLOGIN, so once the session is marked logged out,
							// further 10001 responses do not open login again.
							if (ObnorioApplication.ISLOGIN) {
								ObnorioApplication.getInstance().setLogin(false);
								handler.sendEmptyMessage(102);
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Checked regardless of the response code, so an error still posts 13 even after a 200
			// response.
			if (!"".equals(HttpAnalyJsonManager.lastError)) {
				handler.sendEmptyMessage(13);
			}
			return null;
		}
	}
	/**
	 * Opens the given URL in WebViewActivity under the extra key "url".
	 */
	public void forwardActivity(String activityUrl){
		Intent intent =new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url",activityUrl);/*生成便携式标记数据*/
		startActivity(intent);
	}


	/*服务器数据更新广播*/
	private class ThreeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Posts message 100 so the reload starts from the handler, the same way as other
			// updates.
			handler.sendEmptyMessage(100);
		}
	}
}

/*
 * Lets a signed-in user bind a different bank card. It shows the stored real name and ID number
 * masked, loads the selectable banks in a background task, and checks the entered card number with
 * the server before opening a web page to finish the change. Background tasks hand every result to
 * handler as a numbered message, and handler does the UI work on the main thread. Submitting needs
 * the agreement ticked, a bank picked from the list and a non-empty card number.
 */
package com.obnorio.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.adapter.SpnnerAdapter;
import com.obnorio.app.entity.SpnnerData;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.FormEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *修改绑定的银行卡
 *
 */
@SuppressLint("HandlerLeak")
public class ChangeBankCardActivity extends BaseActivity implements OnClickListener {
	
	private FormEditText bankNo;//银行卡号
	private RelativeLayout protocolCheck;//是否同意约定
	/**
	 * Starts true, so the first tap on the box or its label unticks it and disables the submit
	 * button.
	 */
	private boolean isChecked = true;
	private Button nextBtn;
	private RelativeLayout backLayout;//返回按钮
	private RelativeLayout spanBankLayout;
	private RelativeLayout spanBankBackg;
	private RelativeLayout spanBankBankType;
	private ListView spanBankListView;
	private List<SpnnerData> data_list;
	private SpnnerAdapter arr_adapter;
	private TextView userName;
	private TextView idCard;
	private TextView bankCardTypeTextV;
	private TextView bankAgree;
	private TextView protocolCheckFont;
	/**
	 * Becomes true only when a bank is picked from the list (handler case 0), and submit refuses
	 * to go on until then.
	 */
	private boolean bankTypeFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_change_bankcard);
		initView();//初始化
		setListenner();//添加监听事件
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		bankNo = (FormEditText) findViewById(R.id.changebank_item_text_003_01);//银行卡号
		bankNo.setHint(CommUtil.getSpannedString("请输入银行卡号"));
		protocolCheck = (RelativeLayout) findViewById(R.id.changebank_protocol_check);//是否同意约定
		protocolCheckFont = (TextView) findViewById(R.id.changebank_protocol_font);
		nextBtn = (Button) findViewById(R.id.btn_changebank_submit);//提交
		userName=(TextView)findViewById(R.id.changebank_item_text_000_01);//真实姓名
		idCard=(TextView)findViewById(R.id.changebank_item_text_001_01);//证件号码
		// Keeps the first character and replaces the rest with two stars; for example, a name
		// "ABC" becomes "A**". The name needs at least one character for substring(1).
		userName.setText(ObnorioApplication.username.replace(ObnorioApplication.username.substring(1),"**"));
		// Keeps the first five and last two characters and puts eleven stars between them. For an
		// 18-character ID the middle slice is exactly 11 characters, so the length is unchanged.
		// The ID needs at least seven characters for the substring bounds.
		idCard.setText(ObnorioApplication.userIdCard.replace(ObnorioApplication.userIdCard.substring(5, ObnorioApplication.userIdCard.length() - 2),"***********"));
		bankCardTypeTextV=(TextView)findViewById(R.id.changebank_item_text_002_01);//选择银行
		spanBankLayout=(RelativeLayout)findViewById(R.id.span_bank_Layout);//包裹Listview
		spanBankBackg=(RelativeLayout)findViewById(R.id.span_bank_backg);//包裹Listview
		spanBankBankType=(RelativeLayout)findViewById(R.id.changebank_item_002);//银行列表
		spanBankListView=(ListView) findViewById(R.id.dataListView_bank);
		spanBankListView.setVerticalScrollBarEnabled(false);//关闭滚动条
		bankAgree=(TextView)findViewById(R.id.changebank_agree);
		// Loads the bank list off the main thread, and the result reaches the ListView through
		// handler case 3.
		BankTask bankTask=new BankTask();
		bankTask.execute("");
		backLayout = (RelativeLayout) findViewById(R.id.changebank_back_btn);//返回按钮
	}
	
	/**
	 * 添加监听事件
	 */
	private void setListenner(){
		backLayout.setOnClickListener(this);
		protocolCheck.setOnClickListener(this);
		protocolCheckFont.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		bankAgree.setOnClickListener(this);
		spanBankBankType.setOnClickListener(this);
		spanBankBackg.setOnClickListener(this);
		spanBankListView.setOnItemClickListener(new OnItemClickListener() {
			@Override  
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
			    // The tapped position travels as msg.obj and is parsed back from its string form
			    // in case 0. That case shows the bank name, hides the list and sets bankTypeFlag.
			    Message  msg=new Message();
				msg.what=0;
				msg.obj=position;
				handler.sendMessage(msg);
				// Marks the row as selected in the adapter and redraws the list so the highlight
				// follows the tap.
				arr_adapter.setSelectItem(position);
				arr_adapter.notifyDataSetInvalidated();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changebank_back_btn://返回
			finish();
			break;
		case R.id.changebank_item_002:
			handler.sendEmptyMessage(4);
			break;
		// The box and its label (next case) toggle the same state, keeping the icon, the submit
		// button's enabled flag and its background in step.
		case R.id.changebank_protocol_check://约定
			if (!isChecked) {
				isChecked = true;
				protocolCheck.setBackgroundResource(R.drawable.icon_check_select);
				nextBtn.setEnabled(true);
				nextBtn.setBackgroundResource(R.drawable.btn_login_submit_select);
			} else {
				isChecked = false;
				protocolCheck.setBackgroundResource(R.drawable.icon_check);
				nextBtn.setEnabled(false);
				nextBtn.setBackgroundResource(R.drawable.btn_nouse);
			}
			break;
		case R.id.changebank_protocol_font://阅读约定
			if (!isChecked) {
				isChecked = true;
				protocolCheck.setBackgroundResource(R.drawable.icon_check_select);
				nextBtn.setEnabled(true);
				nextBtn.setBackgroundResource(R.drawable.btn_login_submit_select);
			} else {
				isChecked = false;
				protocolCheck.setBackgroundResource(R.drawable.icon_check);
				nextBtn.setEnabled(false);
				nextBtn.setBackgroundResource(R.drawable.btn_nouse);
			}
			break;
		case R.id.changebank_agree:
			handler.sendEmptyMessage(7);
			break;
		// Checks run in order: a bank must be chosen, then the card number must be non-empty. Only
		// then does CheckTask send the number to the server.
		case R.id.btn_changebank_submit:
			String bank_no = bankNo.getText().toString();
			if (!bankTypeFlag) {
				handler.sendEmptyMessage(6);
			}else if(bank_no == null || "".equals(bank_no)){
				handler.sendEmptyMessage(1);
			}else{
				CheckTask task = new CheckTask();
				task.execute("");
			}
			break;
		case R.id.span_bank_backg:
			handler.sendEmptyMessage(5);
			break;
			default:break;
		}
		
	}
	/**
	 * Created on the main thread, so every message is handled on the UI thread, including those
	 * sent from AsyncTask background threads. Codes: 0 bank picked, 1 empty card number, 2 check
	 * passed, 3 bank list loaded, 4 and 5 show and hide the list, 6 no bank chosen, 7 agreement
	 * page, 8 server message, 13 HttpAnalyJsonManager.lastError.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				int selected=Integer.parseInt(msg.obj.toString());
				bankCardTypeTextV.setText(data_list.get(selected).getShowLable());
				spanBankLayout.setVisibility(View.GONE);
				bankTypeFlag=true;
				break;
			case 1:
				Tools.showInfo(ChangeBankCardActivity.this, "请输入银行卡号");
				break;
			case 2:
				// When CheckTask sends this case, msg.obj is the card number. The web view opens
				// whatever string CommunicateConfig.GetHttpReturnRequest returns for it.
				ObnorioApplication.openCount = 0;
				String url = (String) msg.obj;
				forwardActivity(CommunicateConfig.GetHttpReturnRequest(url));
				break;
			case 13:
				Tools.showInfo(ChangeBankCardActivity.this, HttpAnalyJsonManager.lastError);
				break;
			case 3:
				try {
					JSONArray banks=(JSONArray)msg.obj;
					// Each array element must have "text" and "value" keys. A missing key throws,
					// the exception is printed, and the ListView gets no new adapter.
					data_list=new ArrayList<SpnnerData>();
					for(int i=0;i<banks.length();i++){
						JSONObject bank=banks.getJSONObject(i);
						SpnnerData spnnerData=new SpnnerData(bank.getString("text"), bank.getString("value"), "");
						data_list.add(spnnerData);
					}
					arr_adapter= new SpnnerAdapter(ChangeBankCardActivity.this, data_list);
					spanBankListView.setAdapter(arr_adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				spanBankLayout.setVisibility(View.VISIBLE);
				break;
			case 5:
				spanBankLayout.setVisibility(View.GONE);
				break;
			case 6:
				Tools.showInfo(ChangeBankCardActivity.this, "请选择银行");
				break;
			case 7:
				forwardActivityAgreement(CommunicateConfig.GetHttpBankAgree());
				break;
			case 8:
				Tools.showInfo(ChangeBankCardActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 跳转到相关页面
	 */
	public void forwardActivity(String url){
		// Marks the page with the "changeBankName" extra set to "1" and leaves this activity in
		// CommUtil.changeBankActivity, where other code can reach it.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("changeBankName", "1");
		startActivity(intent);
		CommUtil.changeBankActivity = this;
	}
	public void forwardActivityAgreement(String url){
		// Opens the agreement page without the extra and without storing this activity.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	/**
	 * 检测银行卡号是否合法
	 *
	 */
	private class CheckTask extends AsyncTask<String, Void, Void> {
		/**
		 * Only a code of "200" counts as a pass and posts case 2 with the card number. Any other
		 * code posts the server's "msg" text as case 8, an exception posts case 13, and a null
		 * response posts nothing.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				JSONObject object = HttpSendJsonManager.doUpdateBankCardCheck(bankNo.getText().toString());
				if(object != null){
					Message msg = new Message();
					if (object.getString("code").equals("200")) {
						msg.what = 2;
						msg.obj = bankNo.getText().toString();
						handler.sendMessage(msg);
					} else {
						msg.what = 8;
						msg.obj = object.getString("msg");
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(13);
			} 
			return null;
		}
	}
	
	private class Task extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				JSONObject object = HttpSendJsonManager.doUpdateBankCard(bankNo
						.getText().toString());
				if(object != null){
					if (object.getString("code").equals("200")) {
						String url = object.getString("data");
						Message msg = new Message();
						msg.what = 2;
						msg.obj = url;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(13);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(13);
			} 
			return null;
		}
	}
	
	private class BankTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				JSONObject object = HttpSendJsonManager.queryQuickBankList();
				if(object != null){
					if (object.getString("code").equals("200")) {
						String recv_data = object.getString("data");
						JSONArray banks = new JSONArray(recv_data);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = banks;
						handler.sendMessage(msg);
					}else {
						handler.sendEmptyMessage(13);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(13);
			} 
			return null;
		}
	}
	
}

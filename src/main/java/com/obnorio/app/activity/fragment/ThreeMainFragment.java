/*
 * Shows the signed-in user's account summary: balances, investment counts, a menu list from the
 * server, and links to web pages and other screens. Two AsyncTasks do the network work off the
 * main thread and pass results to the handler by message code; the handler then updates the views
 * and shared static user fields on the main thread. Task posts 101 with account data, or 102 when
 * the session has expired, and MenusTask posts 103 with menu entries. Refreshes start when the
 * view is created, on each onResume, on a pull-down gesture, and on an update broadcast that
 * ThreeReceiver turns into message 100.
 */
package com.obnorio.app.activity.fragment;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.AccountInfoActivity;
import com.obnorio.app.activity.LoginActivity;
import com.obnorio.app.activity.LoginAgainActivity;
import com.obnorio.app.activity.TotalAssetsActivity;
import com.obnorio.app.activity.WebViewActivity;
import com.obnorio.app.activity.adapter.PersonMenusAdapter;
import com.obnorio.app.entity.ConfigInfo;
import com.obnorio.app.entity.MenusConfig;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.pulltorefresh.library.ILoadingLayout;
import com.obnorio.app.pulltorefresh.library.PullToRefreshBase;
import com.obnorio.app.pulltorefresh.library.PullToRefreshScrollView;
import com.obnorio.app.util.NumberFormatUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.widget.ListViewForScrollView;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账户资产
 */
public class ThreeMainFragment extends Fragment implements View.OnClickListener{

	private PullToRefreshScrollView mPullRefreshScrollView;
	private ListViewForScrollView person_listview;
	private Activity mActivity;
	private ImageView message_point;
	private ThreeReceiver receiver;
	private boolean isappfromfirst;
	private PersonMenusAdapter personMenusAdapter;
	
	private TextView allAmount,useAmount,earnAmount;
	private TextView backrunNum,investrunNum,finishNum;
	/**
	 * Kept across onCreateView calls so that a previously inflated root can be detached from its
	 * old parent.
	 */
	private View view;
	private RelativeLayout setting,rechange, drawMoeny,invest,messageBtn,allLayout,nopayLayout;
	private RelativeLayout remandLogo,backMoney,raiseLayout,clearOver,noPayLayout;
	/**
	 * The same list instance is handed to PersonMenusAdapter, so message 103 refills it in place
	 * rather than replacing it.
	 */
	private List<MenusConfig> lists = new ArrayList<MenusConfig>();
	private IsinterlocutionListener isinterlocutionListener;
	private LinearLayout btf_ll;
	private TextView bft_text;
	private ImageView isinterlocutionImage;
	/**
	 * Created on the main thread, so every case below runs on the UI thread even though the
	 * messages come from AsyncTask background threads.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// 100 comes from ThreeReceiver and reloads both the account data and the menus.
			case 100:
				getData();//刷新数据
				new MenusTask().execute();
				break;
			// Any getString on a missing key throws and jumps to the catch, so views and fields
			// set before that key keep their new values and the rest keep their old ones.
			case 101:
				try {
					JSONObject data = (JSONObject) msg.obj;
					allAmount.setText(NumberFormatUtil.getNumberTwoDecimal(data.getString("sumAmount")));
					useAmount.setText(NumberFormatUtil.getNumberTwoDecimal(data.getString("usedAmount")));
					// A JSON null reads back as the text "null", so that text is also treated as
					// absent and shown as 0.00, as is a missing key.
					if(data.opt("returnAmount") != null && !"null".equals(data.getString("returnAmount"))){
						earnAmount.setText(NumberFormatUtil.getNumberTwoDecimal(data.getString("returnAmount")));
					}else{
						earnAmount.setText("0.00");
					}
					backrunNum.setText(data.getString("investNoBackCount"));
					investrunNum.setText(data.getString("investNoFullCount"));
					finishNum.setText(data.getString("investClosedCount"));
					if("0".equals(data.getString("investNoPayCount"))){
						noPayLayout.setVisibility(View.GONE);
					}else{
						noPayLayout.setVisibility(View.VISIBLE);
					}
					// Both flags are copied into static application fields as 1 or 0; any value
					// other than "1" counts as 0.
					String isRealNameAuth = data.getString("isRealNameAuth");//是否实名认证
					String isBankBind = data.getString("isBankBind");//是否绑卡
					if("1".equals(isRealNameAuth)){
						ObnorioApplication.isRealNameAuth = 1;
					}else{
						ObnorioApplication.isRealNameAuth = 0;
					}
					if("1".equals(isBankBind)){
						ObnorioApplication.isBankBind = 1;
					}else{
						ObnorioApplication.isBankBind = 0;
					}
					// Optional keys: the stored static value is overwritten only when the key is
					// present, so an absent key keeps whatever an earlier response set.
					if(data.opt("mobile") != null){
						ObnorioApplication.userMobile = data.getString("mobile");
					}
					if(data.opt("realName") != null){
						ObnorioApplication.username = data.getString("realName");
					}
					if(data.opt("idCard") != null){
						ObnorioApplication.userIdCard = data.getString("idCard");
					}
					if(data.opt("showAnswer") != null){
						ObnorioApplication.userShowAnswer = data.getString("showAnswer");
					}
                   if(data.opt("showAnswerBtn") !=null){
                	   ObnorioApplication.showAnswerBtn = data.getString("showAnswerBtn"); 
                   }

					if(data.opt("unreadCount") !=null){
						ObnorioApplication.unreadCount = data.getString("unreadCount"); 
						}

					if(data.opt("ambNo") !=null){
						ObnorioApplication.ambNo = data.getString("ambNo"); 
						}
					
					// The literal "null" is treated as no number; for example, ambNo "27" shows
					// the row with text 绿色大使 27 号.
					if(ObnorioApplication.ambNo !=null && !ObnorioApplication.ambNo.equals("null")){
						btf_ll.setVisibility(View.VISIBLE);
				        bft_text.setText("绿色大使"+" "+ObnorioApplication.ambNo+" "+"号"); 
					}else{
						btf_ll.setVisibility(View.GONE);
					}
					
					 // For example, unreadCount "3" gives 3, broadcasts the show action with
					 // messageNum 3 and shows the dot, while "0" broadcasts the close action and
					 // hides it. A non-numeric count throws, and the catch then skips the
					 // answer-button update below.
					 int messageNum = Integer.parseInt(ObnorioApplication.unreadCount);
	            	if(messageNum>0){
	            		Intent intentShow=new Intent("com.akcome.ui.showmessagepoint");
	    		        intentShow.putExtra("messageNum", messageNum);
	    		        getActivity().sendBroadcast(intentShow);
	    		        message_point.setVisibility(View.VISIBLE);
	            	}else{
	            		Intent intentShow=new Intent("com.akcome.ui.closemessagepoint");
	    		        getActivity().sendBroadcast(intentShow);
	    		        message_point.setVisibility(View.GONE);
	            	}
					
					if(ObnorioApplication.showAnswerBtn.equals("1")){
        				isinterlocutionImage.setVisibility(View.VISIBLE);
	        			 isinterlocutionImage.setImageResource(R.drawable.isinterlocution);		
	        		 }else{
        				isinterlocutionImage.setVisibility(View.GONE);
	        		 	}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			// 102 is sent from Task when the server reports an expired login. The activity may
			// already be gone when the message is handled, hence the null check.
			case 102:
				if(getActivity() == null){
					break;
				}
				ObnorioApplication app = (ObnorioApplication)getActivity().getApplication();
	        	app.setLogin(false);
	        	Intent intentLog = new Intent();
	        	String userphone = SharedPerferencesUtil.getConfig(getActivity(), "config_username", "filepath_username");
	        	// A username stored in preferences means the user has logged in before, so the
	        	// re-login screen is used; otherwise the full login screen.
	        	if(StringUtil.isBlank(userphone)){
	        		intentLog.setClass(getActivity(), LoginActivity.class);
	        	}else{
	        		intentLog.setClass(getActivity(), LoginAgainActivity.class);
	        	}
	        	startActivity(intentLog);
	        	getActivity().finish();
				break;
			case 103:
				// 103 carries a non-empty list from MenusTask. Clearing and adding into the
				// adapter's own list, then notifying, is what lets the list view show the new
				// entries.
				@SuppressWarnings("unchecked")
				List<MenusConfig> result = (List<MenusConfig>) msg.obj;
				lists.clear();
				lists.addAll(result);
				personMenusAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * Time of the last accepted onClick in milliseconds, used to ignore taps within 1000 ms of
	 * each other.
	 */
	long lastClick = 0;
	
	/**
	 * Implemented by the host activity; onAttach casts to it, so a host that doesn't implement it
	 * fails with a ClassCastException on attach.
	 */
	public interface IsinterlocutionListener {
		public void onToShowIsinterlocution();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isinterlocutionListener = (IsinterlocutionListener)activity;
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ThreeMainFragment-onCreate");
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes an earlier root from its parent before a new layout is inflated and stored in
		// view.
		if(view != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }
		view = inflater.inflate(R.layout.three_main_fragment, null);
		setView(view);
		setLisinter();
		getData();
		initMenus();
		receiver  = new ThreeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// The update broadcast triggers message 100.
		intentFilter.addAction("com.akcome.threedata.update");
		// Registered here and unregistered in onDestroyView. The update broadcast triggers message
		// 100.
		getActivity().registerReceiver(receiver, intentFilter);
		return view;
	}
	
	/**
	 * The task starts before the adapter exists, but its 103 message is handled on the main thread
	 * only after this method returns, so personMenusAdapter is set by then.
	 */
	private void initMenus() {
		new MenusTask().execute("");
		personMenusAdapter = new PersonMenusAdapter(getActivity(), lists);
		person_listview.setAdapter(personMenusAdapter);
		person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Per-listener time of the last accepted item tap; taps within 1000 ms of it are
			// ignored, separately from lastClick.
			long click = 0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(System.currentTimeMillis() - click > 1000){
					click = System.currentTimeMillis();
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					MenusConfig menu = (MenusConfig) parent.getAdapter().getItem(position);
					// Menu URLs are relative and are prefixed with the base address from
					// CommunicateConfig.
					String activityUrl = CommunicateConfig.GetHttpClientAdress()+menu.getMenus_url();
					intent.putExtra("url", activityUrl);
					startActivity(intent);
				}
				
			}
		});
	}

	private void setView(View view){
		setting = (RelativeLayout)view.findViewById(R.id.setting);
		rechange = (RelativeLayout)view.findViewById(R.id.rechange);
		drawMoeny = (RelativeLayout)view.findViewById(R.id.drawMoeny);
		invest = (RelativeLayout)view.findViewById(R.id.my_invest);
		messageBtn = (RelativeLayout)view.findViewById(R.id.message);
		allAmount = (TextView)view.findViewById(R.id.all_amount);
		useAmount = (TextView)view.findViewById(R.id.can_amount);
		earnAmount = (TextView)view.findViewById(R.id.earn_amount);
		allLayout = (RelativeLayout)view.findViewById(R.id.all_layout);
		nopayLayout = (RelativeLayout)view.findViewById(R.id.nopayLayout);
		backMoney = (RelativeLayout)view.findViewById(R.id.invest_state_01);
		raiseLayout = (RelativeLayout)view.findViewById(R.id.invest_state_02);
		clearOver = (RelativeLayout)view.findViewById(R.id.invest_state_03);
		backrunNum = (TextView)view.findViewById(R.id.backrun_num);
		investrunNum = (TextView)view.findViewById(R.id.investrun_num);
		finishNum = (TextView)view.findViewById(R.id.finish_num);
		// Looked up by the same id as nopayLayout, so both fields refer to one view; message 101
		// toggles its visibility and onClick handles its taps.
		noPayLayout = (RelativeLayout)view.findViewById(R.id.nopayLayout);
		person_listview = (ListViewForScrollView)view.findViewById(R.id.person_listview);
		remandLogo = (RelativeLayout)view.findViewById(R.id.remand_logo);
		mPullRefreshScrollView = (PullToRefreshScrollView)view.findViewById(R.id.sv);
		btf_ll = (LinearLayout) view.findViewById(R.id.btf_ll);
		bft_text = (TextView) view.findViewById(R.id.bft_text);
		isinterlocutionImage = (ImageView) view.findViewById(R.id.isinterlocution);
		
		mPullRefreshScrollView.scrollTo(0, 0);
		setPullToRefreshLable();
		message_point=(ImageView)view.findViewById(R.id.message_point);
	}
	
	private void setLisinter(){
		setting.setOnClickListener(this);
		rechange.setOnClickListener(this);
		drawMoeny.setOnClickListener(this);
		invest.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		nopayLayout.setOnClickListener(this);
		backMoney.setOnClickListener(this);
		raiseLayout.setOnClickListener(this);
		clearOver.setOnClickListener(this);
		remandLogo.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		isinterlocutionImage.setOnClickListener(this);
		// A pull-down reloads only the account data; Task's onPostExecute then ends the refresh
		// animation.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new Task().execute();
			}
		});
	}
	
	@Override
	public void onResume() {
		// Also runs right after onCreateView on first display, so the account and menu requests
		// are sent twice at that point.
		getData();//刷新数据
		new MenusTask().execute();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; the receiver is registered once per created
		// view and removed here.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	private void setPullToRefreshLable(){
		// Only the pull-from-start header gets these labels; the end loading layout is left as is.
		ILoadingLayout startLoading = mPullRefreshScrollView
		.getLoadingLayoutProxy(true,false);
		startLoading.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLoading.setRefreshingLabel("正在刷新中...");// 刷新时
		startLoading.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示
	}
	
	@Override
	public void onClick(View v) {
		// Taps within 1000 ms of the last accepted one are dropped before the switch, for every
		// button.
		if((System.currentTimeMillis()-lastClick)>1000){
			lastClick=System.currentTimeMillis();	
		switch (v.getId()) {
		case R.id.message:
			forwardActivity(CommunicateConfig.GetHttpMessage());
			break;
		case R.id.setting:
			Intent intent = new Intent(getActivity(), AccountInfoActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.in_to_left);
			break;
		case R.id.all_layout:
			Intent allintent = new Intent(getActivity(), TotalAssetsActivity.class);
			startActivity(allintent);
			break;
		case R.id.rechange:
			forwardActivity(CommunicateConfig.GetHttpRechange());
			break;
		case R.id.drawMoeny:
			forwardActivity(CommunicateConfig.GetHttpDrawMoney());
			break;
		case R.id.my_invest:
			forwardActivity(CommunicateConfig.GetHttpMyInvestNew("", "", ""));
			break;
		case R.id.remand_logo:
			Intent intentShow=new Intent("com.akcome.ui.showremand");
	        getActivity().sendBroadcast(intentShow);
			break;
		// The first group passes an empty type, so no investType extra is sent; the other two pass
		// "1" and "2". The unpaid-orders row reuses type "1".
		case R.id.invest_state_01://待回款项目
			forwardActivityInvest(CommunicateConfig.GetHttpMyInvestNew("", "", ""), "");
			break;
		case R.id.invest_state_02://进行中项目
			forwardActivityInvest(CommunicateConfig.GetHttpMyInvestNew("1", "", ""),"1");
			break;
		case R.id.invest_state_03://已结清项目
			forwardActivityInvest(CommunicateConfig.GetHttpMyInvestNew("2", "", ""),"2");
			break;
		case R.id.nopayLayout://未支付订单
			forwardActivityInvest(CommunicateConfig.GetHttpMyInvestNew("1", "", ""),"1");
			break;
		case R.id.isinterlocution:
			isinterlocutionListener.onToShowIsinterlocution();
		  break;
		default:
			break;
		}
		}
	}
	
	public void forwardActivity(String activityUrl){
		Intent intent=new Intent(getActivity(), WebViewActivity.class);
		 intent.putExtra("url", activityUrl);
		startActivity(intent);
	}
	
	/**
	 * The investType extra is added only for a non-blank type; for example, type "2" adds
	 * investType "2", and "" adds nothing.
	 */
	public void forwardActivityInvest(String activityUrl,String type){
		Intent intent=new Intent(getActivity(), WebViewActivity.class);
		 intent.putExtra("url", activityUrl);
		 if(!StringUtil.isBlank(type)){
			 intent.putExtra("investType", type);
		 }
		startActivity(intent);
	}
	
	private void getData(){
		new Task().execute("");
	}

	/**
	 * Fetches the personal-center JSON. Code "200" posts its data object as 101. Code "10001"
	 * posts 102, but only while the app still marks the user as logged in, and clears that login
	 * flag first so later responses don't repeat the logout. Other codes, a null response and
	 * parse errors post nothing.
	 */
	private class Task extends AsyncTask<String, Void, Void>{
		@Override
		protected Void doInBackground(String... params) {
			JSONObject jsonObject = HttpSendJsonManager.personCenterNew();
			if(jsonObject != null){
				try {
					if(jsonObject.getString("code").equals("200")){
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						Message message = new Message();
						message.what = 101;
						message.obj = data;
						handler.sendMessage(message);
					} else if(jsonObject.getString("code").equals("10001")
							  && ObnorioApplication.ISLOGIN){//重新登陆
						ObnorioApplication app = ObnorioApplication.getInstance();
			        	app.setLogin(false);
						handler.sendEmptyMessage(102);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Uses the menu list from the cached config when there is one; otherwise it fetches the
	 * config, caches it if non-null, and reads the menus from the cache. A null or empty list
	 * posts nothing, so the displayed menus stay unchanged. The return value is unused because
	 * there is no onPostExecute.
	 */
	private class MenusTask extends AsyncTask<String, Void, List<MenusConfig>>{
		@Override
		protected List<MenusConfig> doInBackground(String...params) {
			List<MenusConfig> listmenus = null;
			try {
				if(ObnorioApplication.configInfo != null && ObnorioApplication.configInfo.getMenusList() != null){
					listmenus = ObnorioApplication.configInfo.getMenusList();
				}else{
					ConfigInfo configInfo = HttpSendJsonManager.getConfigInfo();
					if(configInfo != null){
						ObnorioApplication.configInfo = configInfo;
					}
					listmenus = ObnorioApplication.configInfo.getMenusList();
				}
				if(listmenus != null && listmenus.size()>0){
					Message message = new Message();
					message.what = 103;
					message.obj = listmenus;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return listmenus;
		}
	}
	/**
	 * Forwards the update broadcast to the handler as message 100, so the reload starts from the
	 * main thread.
	 */
	private class ThreeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(100);
		}
	}
}

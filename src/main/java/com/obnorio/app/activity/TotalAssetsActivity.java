/*
 * Shows the signed-in user's total assets. A background Task fetches an amount summary and posts
 * it to a main-thread Handler. The Handler turns the amounts into pie-chart percentages, a total
 * label and a two-level expandable list, whose child rows open a web page when tapped. Pull-down
 * refresh runs the same Task again. A session-expired response sends the user to a login screen
 * and closes this one.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.adapter.MyBaseExpandableListAdapter;
import com.obnorio.app.entity.AmountInfo;
import com.obnorio.app.entity.ChildItem;
import com.obnorio.app.entity.GroupItem;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.pulltorefresh.library.ILoadingLayout;
import com.obnorio.app.pulltorefresh.library.PullToRefreshBase;
import com.obnorio.app.pulltorefresh.library.PullToRefreshScrollView;
import com.obnorio.app.util.NumberFormatUtil;
import com.obnorio.app.util.SharedPerferencesUtil;
import com.obnorio.app.widget.CircleChart;

import im.yixin.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 总资产 
 */
public class TotalAssetsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Gets a new adapter after each successful fetch, built from the latest mGroup and mChild.
	 */
	private ExpandableListView mExpandableListView = null;
	private MyBaseExpandableListAdapter mAdapter = null;
	/**
	 * mGroup and mChild are index-aligned: mChild.get(i) holds the rows under mGroup.get(i).
	 * initData replaces both with new lists rather than clearing them. Any adapter built earlier
	 * therefore keeps the old lists, while the child click listener always reads the current
	 * field.
	 */
	private List<GroupItem> mGroup = new ArrayList<GroupItem>();			// 组列表数据
	private List<List<ChildItem>> mChild = new ArrayList<List<ChildItem>>();	// 子元素列表数据
	
	/**
	 * Sized in onCreate through ScrWidth and ScrHeight, then given arrPer and redrawn by the
	 * Handler on each successful fetch.
	 */
	private CircleChart circleChart;//自定义饼状图
	private RelativeLayout banck;
	/**
	 * Its refresh indicator is stopped in Task.onPostExecute, whatever the fetch returned.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Shows the formatted total, or "0" when sumAmount is missing or JSON null.
	 */
	private TextView sumAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView; called after,
		// it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_totalassets);
		// 把此acitivity加入到exitactivityList中，方便后面退出整个应用程序
		ObnorioApplication.exitLoginActivityList.add(this);

		// setView must run first because setLitener attaches listeners to the views it finds. Both
		// run before getData, so the Handler finds non-null views.
		setView();//控件初始化及赋值
		setLitener();//加载事件
		//饼状图尺寸
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The chart gets half the screen in pixels. For example, a 1080 by 1920 display gives 540
		// and 960.
		circleChart.ScrWidth = metric.widthPixels / 2;
		circleChart.ScrHeight = metric.heightPixels / 2;
		
		// Until the Handler gets code 101, the chart, total and list keep their layout defaults.
		getData();//访问网络获取数据
	}
	
	/**
	 * 控件赋值
	 */
	private void setView(){
		
		circleChart = (CircleChart) findViewById(R.id.chart);
		banck = (RelativeLayout) findViewById(R.id.setting_back_btn);
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		// Only the start (pull-down) end gets labels: getLoadingLayoutProxy(true, false) selects
		// it alone.
		setPullToRefreshLable();
		
		sumAmount = (TextView) findViewById(R.id.chart_amount);
		
		mExpandableListView = (ExpandableListView) findViewById(R.id.expand_listview);
		// Returns false, so tapping a group keeps the list's own expand and collapse.
		mExpandableListView.setOnGroupClickListener(new MyOnGroupClickListener());	// 设置一级列表的事件监听器
		mExpandableListView.setOnChildClickListener(new MyOnChildClickListener());	// 设置二级列表的事件监听器
	}
	
	/**
	 * 加载事件
	 */
	private void setLitener(){
		
		banck.setOnClickListener(this);
		// Each pull starts a new Task. Its onPostExecute ends the refresh animation.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新
				Task task = new Task();
				task.execute();
			}
		});
	}

	private void setPullToRefreshLable(){
		ILoadingLayout startLabels = mPullRefreshScrollView.getLoadingLayoutProxy(true, false);// 下拉Label
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
		startLabels.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		//获取数据
		Task task = new Task();
		// doInBackground ignores its parameters, so the empty string has no effect; the refresh
		// path passes none.
		task.execute("");
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the back button registers this activity as its click listener.
		switch (v.getId()) {
		
		case R.id.setting_back_btn:{
			finish();
		}
		break;
		
		default:
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed, so it uses that thread's looper and handleMessage
	 * runs there. That lets it update views the Task's background thread must not touch.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			
			// 100 reloads, 101 carries the parsed "data" object from Task, and 102 means the
			// session expired.
			switch (msg.what) {
			case 100:{
				getData();
			}break;
			case 101:{
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					
					// The float values feed only the chart percentages. The display strings below
					// are formatted separately.
					float sum = 0;//总额
					float yue = 0;//可用余额
					float novice = 0;//新手专享
					float youxuan = 0;//爱康优选
					float frozen = 0;//冻结余额
					
					// Display strings start at "0" and keep it when the key is absent or JSON
					// null.
					String yueAmountstr = "0";
					String newAmountstr = "0";
					String youxuanAmountstr = "0";
					String piaoAmountstr = "0";
					String frozenAmountStr = "0";
					String sumAmountstr = "0";

					// 新手专享回款中
					String noviceBackingAmount = "0";
					// 新手专享募集中
					String noviceInvestAmount = "0";
					// 爱康优选回款中
					String stockBackingAmount = "0";
					// 爱康优选募集中
					String stockInvestAmount = "0";
					// 爱康票票回款中
					String ticketBackingAmount = "0";
					// 爱康票票募集中
					String ticketInvestAmount = "0";
							
					// A missing key, like a JSON null (read back as the string "null"), leaves the
					// default "0". A value that is not a number ends up in the catch below and
					// abandons the whole update.
					if (jsonObject.opt("sumAmount")!=null && !"null".equals(jsonObject.getString("sumAmount"))) {
						sum = Float.parseFloat(jsonObject.getString("sumAmount"));
						// The total is formatted with getNumberTwoDecimal; every other amount uses
						// getNumberTwoDecimal2.
						sumAmountstr = NumberFormatUtil.getNumberTwoDecimal(jsonObject.getString("sumAmount"));
					}
					if (jsonObject.opt("usedAmount")!=null && !"null".equals(jsonObject.getString("usedAmount"))) {
						yue = Float.parseFloat(jsonObject.getString("usedAmount"));
						yueAmountstr = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("usedAmount"));
					}
					if (jsonObject.opt("noviceAmount")!=null && !"null".equals(jsonObject.getString("noviceAmount"))) {
						novice = Float.parseFloat(jsonObject.getString("noviceAmount"));
						newAmountstr = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("noviceAmount"));
					}
					if (jsonObject.opt("stockAmount")!=null && !"null".equals(jsonObject.getString("stockAmount"))) {
						youxuan = Float.parseFloat(jsonObject.getString("stockAmount"));
						youxuanAmountstr = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("stockAmount"));
					}
					if (jsonObject.opt("ticketAmount")!=null && !"null".equals(jsonObject.getString("ticketAmount"))) {
						// Ticket amount is kept only as text for the list row; no float is parsed
						// from it.
						piaoAmountstr = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("ticketAmount"));
					}
				    if (jsonObject.opt("frozenAmount") != null
				    		&& !"null".equals(jsonObject.getString("frozenAmount"))) {
				    	frozen = Float.parseFloat(jsonObject.getString("frozenAmount"));
						frozenAmountStr = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("frozenAmount"));
					}
				    if (jsonObject.opt("noviceBackingAmount") != null
				    		&& !"null".equals(jsonObject.getString("noviceBackingAmount"))) {
						noviceBackingAmount = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("noviceBackingAmount"));
					}
				    if (jsonObject.opt("noviceInvestAmount") != null
				    		&& !"null".equals(jsonObject.getString("noviceInvestAmount"))) {
						noviceInvestAmount = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("noviceInvestAmount"));
					}
				    if (jsonObject.opt("stockBackingAmount") != null
				    		&& !"null".equals(jsonObject.getString("stockBackingAmount"))) {
						stockBackingAmount = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("stockBackingAmount"));
					}
				    if (jsonObject.opt("stockInvestAmount") != null
				    		&& !"null".equals(jsonObject.getString("stockInvestAmount"))) {
						stockInvestAmount = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("stockInvestAmount"));
					}
				    if (jsonObject.opt("ticketBackingAmount") != null
				    		&& !"null".equals(jsonObject.getString("ticketBackingAmount"))) {
						ticketBackingAmount = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("ticketBackingAmount"));
					}
				    if (jsonObject.opt("ticketInvestAmount") != null
				    		&& !"null".equals(jsonObject.getString("ticketInvestAmount"))) {
						ticketInvestAmount = NumberFormatUtil.getNumberTwoDecimal2(jsonObject.getString("ticketInvestAmount"));
					}

					//构造饼状图各项的百分比
					circleChart.arrPer = sum == 0 ? new float[5] : new float[]{yue/sum*100,
							novice/sum*100,
							youxuan/sum*100,
							100-(yue/sum*100+novice/sum*100+youxuan/sum*100+frozen/sum*100),
							frozen/sum*100};

					// arrPer holds five percentages of sum, in this order: available, novice,
					// stock, remainder, frozen. The remainder is whatever part of sum the other
					// four do not cover, so ticketAmount, which is never parsed as a float, only
					// appears there. For example, sum 1000, yue 200, novice 300, youxuan 100,
					// frozen 50 gives 20, 30, 10, 35, 5. A sum of 0 (nothing held, or "null")
					// gives five 0s, an empty ring.
					circleChart.invalidate();//重绘饼状图
					
					//总额文字
					sumAmount.setText(sumAmountstr);

					// Collects the display strings and the six child-row URLs for initData. Each
					// URL comes from GetHttpMyInvestNew with a different set of three arguments.
					AmountInfo amountInfo = new AmountInfo();
					amountInfo.setYueAmount(yueAmountstr);
					amountInfo.setFrozenAmount(frozenAmountStr);
					amountInfo.setNoviceAmount(newAmountstr);
					amountInfo.setStockAmount(youxuanAmountstr);
					amountInfo.setTicketAmount(piaoAmountstr);
					amountInfo.setNoviceBackingAmount(noviceBackingAmount);
					amountInfo.setNoviceInvestAmount(noviceInvestAmount);
					amountInfo.setStockBackingAmount(stockBackingAmount);
					amountInfo.setStockInvestAmount(stockInvestAmount);
					amountInfo.setTicketBackingAmount(ticketBackingAmount);
					amountInfo.setTicketInvestAmount(ticketInvestAmount);
					amountInfo.setNoviceBackingUrl(CommunicateConfig
							.GetHttpMyInvestNew("", "", "1"));
					amountInfo.setNoviceInvestUrl(CommunicateConfig
							.GetHttpMyInvestNew("1", "", "1"));
					amountInfo.setStockBackingUrl(CommunicateConfig
							.GetHttpMyInvestNew("0", "2", ""));
					amountInfo.setStockInvestUrl(CommunicateConfig
							.GetHttpMyInvestNew("1", "2", ""));
					amountInfo.setTicketBackingUrl(CommunicateConfig
							.GetHttpMyInvestNew("0", "1", ""));
					amountInfo.setTicketInvestUrl(CommunicateConfig
							.GetHttpMyInvestNew("1", "1", ""));

					// Must run before the adapter is built, because the adapter receives the
					// mGroup and mChild fields that initData replaces.
					initData(amountInfo);

					mAdapter = new MyBaseExpandableListAdapter(TotalAssetsActivity.this, mGroup,
							mChild);
					mExpandableListView.setAdapter(mAdapter);

				} catch (Exception e) {
					// Errors are only logged. onPostExecute still stops the refresh indicator.
					e.printStackTrace();
				}

			}break;

			case 102:{
				((ObnorioApplication)getApplication()).setLogin(false);
				Intent intent = new Intent();
				// A stored username picks LoginAgainActivity; a blank or missing one picks the
				// full LoginActivity.
				String userPhone = SharedPerferencesUtil.getConfig(TotalAssetsActivity.this, "config_username", "filepath_username");
				if (StringUtil.isBlank(userPhone)) {
					intent.setClass(TotalAssetsActivity.this, LoginActivity.class);
				}else {
					intent.setClass(TotalAssetsActivity.this, LoginAgainActivity.class);
				}
				startActivity(intent);
				// Finishing means Back from the login screen does not return to this stale screen.
				finish();
			}break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Does the HTTP call off the main thread and hands results to the Handler. It never touches
	 * views except in onPostExecute, which runs on the main thread.
	 */
	private class Task extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// A null response sends no message; only the refresh indicator stops.
			JSONObject jsonObject = HttpSendJsonManager.personAllAmount();
			if (jsonObject != null) {
				try {
					// getString returns text for both a string and a nested object, so "data" is
					// re-parsed either way. A "data" value that is not a JSON object throws, is
					// caught below, and sends nothing.
					if (jsonObject.getString("code").equals("200")) {
						
						jsonObject = new JSONObject(jsonObject.getString("data"));
						
						Message msg = new Message();
						msg.what = 101;
						msg.obj = jsonObject;
						handler.sendMessage(msg);

					}else if (jsonObject.getString("code").equals("10001")) {
						if (ObnorioApplication.ISLOGIN) {
							((ObnorioApplication)getApplication()).setLogin(false);
							handler.sendEmptyMessage(102);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after every fetch, including the first one from onCreate.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
     * 初始化配置2个列表显示的内容
     */
    private void initData(AmountInfo amountInfo) {
        // Fresh lists, so each fetch rebuilds the groups rather than appending to old ones.
        this.mGroup = new ArrayList<GroupItem>();
        this.mChild = new ArrayList<List<ChildItem>>();
        
        // group: 可用余额,冻结余额,新手专享,爱康优选,爱康票票
        GroupItem groupYue = new GroupItem("可用余额",
        		 amountInfo.getYueAmount(), 0, 0);
        this.mGroup.add(groupYue);
        GroupItem groupFrozen = new GroupItem("冻结余额",
        		amountInfo.getFrozenAmount(), 1, 3);
        this.mGroup.add(groupFrozen);
        GroupItem groupNovice = new GroupItem("新手专享",
        		amountInfo.getNoviceAmount(), 2, 1);
        this.mGroup.add(groupNovice);
        GroupItem groupStock = new GroupItem("爱康优选",
        	amountInfo.getStockAmount(), 3, 1);
        this.mGroup.add(groupStock);
        GroupItem groupTicket = new GroupItem("爱康票票",
        		amountInfo.getTicketAmount(), 4, 1);
        this.mGroup.add(groupTicket);

        List<ChildItem> child;
        // 可用余额、冻结余额共用同一个空列表
        child = new ArrayList<ChildItem>();
        // The same empty list is added twice, so groups 0 and 1 have no rows and share one object.
        // A row added to it would appear under both.
        this.mChild.add(child);
        this.mChild.add(child);
        // 新手专享 
        child = new ArrayList<ChildItem>();
        // In each product group the returning row sits at index 0 and the raising row at 1. The
        // last two strings become the type and investFlag passed to forwardActivity.
        ChildItem itemNoviceBacking = new ChildItem("回款中", 
        		amountInfo.getNoviceBackingAmount(),
        		amountInfo.getNoviceBackingUrl(), 0,"0","0");
        child.add(itemNoviceBacking);
        ChildItem itemNoviceInvest = new ChildItem("募集中", 
        		amountInfo.getNoviceInvestAmount(),
        		amountInfo.getNoviceInvestUrl(), 1,"1","0");
        child.add(itemNoviceInvest);
        this.mChild.add(child);
        
        // 爱康优选 
        child = new ArrayList<ChildItem>();
        ChildItem itemStockBacking = new ChildItem("回款中",
        		amountInfo.getStockBackingAmount(),
        		amountInfo.getStockBackingUrl(), 0,"0","1");
        child.add(itemStockBacking);
        ChildItem itemStockInvest = new ChildItem("募集中", 
        		amountInfo.getStockInvestAmount(),
        		amountInfo.getStockInvestUrl(), 1,"1","1");
        child.add(itemStockInvest);
        this.mChild.add(child);
        
        // 爱康票票 
        child = new ArrayList<ChildItem>();
        ChildItem itemTickeBacking = new ChildItem("回款中", 
        		amountInfo.getTicketBackingAmount(),
        		amountInfo.getTicketBackingUrl(), 0,"0","2");
        child.add(itemTickeBacking);
        ChildItem itemTickeInvest = new ChildItem("募集中",
        		amountInfo.getTicketInvestAmount(),
        		amountInfo.getTicketInvestUrl(), 1,"1","2");
        child.add(itemTickeInvest);
        this.mChild.add(child);
        
    }
    
    /**
	 * 独立跳转到Activity的方法
	 */
	public void forwardActivity(String activityUrl,String type,String investFlag) {
		// WebViewActivity receives the URL, type and flag under the extras "url", "investType" and
		// "investFlag".
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		intent.putExtra("investType", type);
		intent.putExtra("investFlag", investFlag);
		startActivity(intent);
	}
    
    /**
	 * 列表组点击事件监听器
	 */
	class MyOnGroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			return false;
		}
	}
	
	/**
	 * 列表子项点击事件监听器
	 */
	class MyOnChildClickListener implements ExpandableListView.OnChildClickListener {
		
		/**
		 * Time of the last accepted click, kept per listener instance. Starting at 0 lets the
		 * first click through.
		 */
		long lastClick = 0;
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			
			// Clicks within 1000 ms of the last accepted one are dropped but still reported as
			// handled. For example, accepted at 5000, then 5600 is dropped, and 6100 is accepted
			// because 1100 > 1000.
			if(System.currentTimeMillis()-lastClick>1000){
				lastClick=System.currentTimeMillis();
				// groupPosition indexes mChild, which is aligned with mGroup, so groups 0 and 1
				// have no rows to reach here.
				List<ChildItem> childItemList = mChild.get(groupPosition);
				ChildItem childItem = childItemList.get(childPosition);
				forwardActivity(childItem.getUrl(),childItem.getType(),childItem.getInvestFlag());
			}
			
			return true;// 返回true表示点击事件已处理
		}
	}
}

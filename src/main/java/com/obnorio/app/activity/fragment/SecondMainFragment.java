/*
 * Shows a paged list of finance products in a pull-to-refresh list, filtered by a category picked
 * from a drop-down sort panel or set by a broadcast. Every load goes through loadData, which runs
 * a MyAsyncTask that fetches one page using the current activityType, productId, page and rows
 * fields and appends it to datas, the list the adapter shows. Pull-down, category picks and the
 * broadcast reset to page 1 and clear datas first, while pull-up moves to the next page and
 * appends. A Timer posts a tick each second to the main-thread handler, which adds 1000 ms to
 * every item's system time. The handler also switches between the list, the sort panel and the
 * no-network panel.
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
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.activity.adapter.FinianceListViewAdspter;
import com.obnorio.app.entity.FiniancesData;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.pulltorefresh.library.ILoadingLayout;
import com.obnorio.app.pulltorefresh.library.PullToRefreshBase;
import com.obnorio.app.pulltorefresh.library.PullToRefreshBase.Mode;
import com.obnorio.app.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.obnorio.app.pulltorefresh.library.PullToRefreshListView;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SecondMainFragment extends Fragment implements OnClickListener{
	private PullToRefreshListView finiancesListView;
	private RelativeLayout sort;
	private RelativeLayout sortBottom;
	private RelativeLayout sortLayout;
	private TextView defaultsort;
	private TextView earnings;
	private TextView timeLimit;
	private TextView titleText;
	private RelativeLayout rll_nonet;
	private TextView netagain;
	private ImageView arrow;
	/**
	 * Whether the sort panel is open. A top_togethe click shows the panel when this is false and
	 * hides it when it is true, then flips the flag.
	 */
	private boolean isclick=false;
	/**
	 * Items the adapter displays. onPostExecute appends to this list, and it is cleared before any
	 * reload from page 1.
	 */
	private List<FiniancesData> datas = new ArrayList<FiniancesData>();
	private View view;
	private RelativeLayout rl_rl;
	private FinianceListViewAdspter daspter;
	/**
	 * Holds the last fetched page and is reused across tasks. When the fetch returns null the
	 * previous page is returned again, unless lastError is set, in which case the list is emptied.
	 */
	private List<FiniancesData> dataList = new ArrayList<FiniancesData>();
	private boolean isClickSort = false;
	/**
	 * pageIndex is the numeric page and page is its string copy sent in the request. Every place
	 * that changes pageIndex rewrites page, so pull-up from page 1 gives pageIndex 2 and page "2".
	 */
	private int pageIndex = 1;
	private String page = pageIndex + "";
	private String rows = "10";
	/**
	 * Category filter sent with each request: "2", "1" or null, depending on the chosen sort entry
	 * or CommUtil.productType.
	 */
	private String productId;
	private String activityType = "0,2,3,4";
	/**
	 * Shared across view rebuilds. onDestroyView cancels only the task for each view, and
	 * onDestroy cancels the timer itself.
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a rebuild, the cached view is detached from its old parent before a new one is
		// inflated, and paging starts again.
		if (view != null) {        
			ViewGroup parent = (ViewGroup) view.getParent();        
			if (parent != null) {            
			    parent.removeView(view);        
			}    
			// 视图重建时从第一页重新加载，不重复追加当前页
			pageIndex = 1;
			page = pageIndex + "";
			datas.clear();
		} 
		view = inflater.inflate(R.layout.second_main_fragment, null);
		setView(view);
		receiverSec = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.akcome.ui.secondupdate");
		// Registered on every onCreateView and unregistered in onDestroyView; a broadcast reloads the
		// list through initData.
		getActivity().registerReceiver(receiverSec, filter);
		return view;
	}
	
	private void setView(View view) {
		finiancesListView = (PullToRefreshListView)view.findViewById(R.id.finances_product_listview);
		sort = (RelativeLayout)view.findViewById(R.id.top_togethe);
		sortBottom = (RelativeLayout)view.findViewById(R.id.procuct_bottom);
		sortLayout = (RelativeLayout)view.findViewById(R.id.product_layout);
		defaultsort = (TextView)view.findViewById(R.id.item_sort_007);
		earnings = (TextView)view.findViewById(R.id.item_sort_008);
		timeLimit = (TextView)view.findViewById(R.id.item_sort_009);
		rll_nonet = (RelativeLayout)view.findViewById(R.id.rll_Nonet);
		netagain = (Button)view.findViewById(R.id.button_nonet1);
		arrow = (ImageView)view.findViewById(R.id.tabstrip_tag_img);
		titleText = (TextView)view.findViewById(R.id.titext);
		rl_rl = (RelativeLayout)view.findViewById(R.id.rl_rl);
		loadData();
		sort.setOnClickListener(this);
		sortBottom.setOnClickListener(this);
		defaultsort.setOnClickListener(this);
		earnings.setOnClickListener(this);
		timeLimit.setOnClickListener(this);
		netagain.setOnClickListener(this);
	    rl_rl.setOnClickListener(this);
		// The adapter is built over datas itself, so the list refreshes by changing datas and then
		// calling notifyDataSetChanged.
		daspter = new FinianceListViewAdspter(getActivity(), datas);
		finiancesListView.setAdapter(daspter);
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// The task runs on the Timer thread, so each tick is handed to handler to update
				// the list on the main thread.
				Message message = Message.obtain();
				message.what = 987;
				handler.sendMessage(message);	
			}
		};
		// The first tick comes one second after setup, then one every second until onDestroyView
		// cancels the task.
		timer.schedule(timerTask, 1000, 1000);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		finiancesListView.setMode(Mode.BOTH);
		finiancesListView.setOnRefreshListener( new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// 清空list 重新刷新
						page = 1+"";
						pageIndex = 1;
						// 设置下拉刷新下提示
						setPullToRefreshLable();
						// loadData is asynchronous, so the notify below only shows the cleared
						// list. The new page arrives in onPostExecute.
						datas.clear();
						loadData();
						daspter.notifyDataSetChanged();
						

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pre-increment, so pageIndex 3 becomes 4 and page becomes "4" before the
						// request is sent.
						page = (++pageIndex) +"";
						setPullToRefreshLable();
						loadData();
						daspter.notifyDataSetChanged();
						
					}
				});
	}
	
	
	
	/**
	 * Each call starts a new task, which reads the paging and filter fields when its background
	 * work runs.
	 */
	protected void loadData() {
		new MyAsyncTask().execute();
	}

	private void setPullToRefreshLable() {
      // 设置下拉刷新下提示
		ILoadingLayout startLabels = finiancesListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
		startLabels.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示

		// 设置上拉刷新下提示
		ILoadingLayout endLabels = finiancesListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("拼命加载中...");// 刷新时
		endLabels.setReleaseLabel("释放即可加载更多");// 下来达到一定距离时，显示的提示
		
	}

	@Override
	public void onClick(View v) {
		// Any click other than the panel toggle is dropped if it comes within 1000 ms of the last
		// accepted one. The toggle skips this check and does not update lastClick.
		if(v.getId()!=R.id.top_togethe){
			if((System.currentTimeMillis()-lastClick)<=1000)
				return;
			lastClick=System.currentTimeMillis();
		}
		switch (v.getId()) {
		case R.id.top_togethe:
			if(!isclick){
				sortLayout.setVisibility(View.VISIBLE);
				rotateToBottom(arrow);
			}else{
				sortLayout.setVisibility(View.GONE);
				rotateToTop(arrow);
			}
			isclick = !isclick;
			break;
		case R.id.procuct_bottom:
			// Closing through the bottom area goes via handler message 0, which hides the panel,
			// resets the arrow and flips isclick.
			handler.sendEmptyMessage(0);
			break;
		// Each category entry highlights itself, closes the panel and resets to page 1 with 10
		// rows. It then sets productId and reloads behind a progress dialog that onPostExecute
		// dismisses.
		case R.id.item_sort_007:
			titleText.setText("星辰优选");
			defaultsort.setTextColor(getResources().getColor(R.color.sort2));
			earnings.setTextColor(getResources().getColor(R.color.main_item_text_no));
			timeLimit.setTextColor(getResources().getColor(R.color.main_item_text_no));
			sortLayout.setVisibility(View.GONE);
			rotateToTop(arrow);
			isclick = !isclick;
			datas.clear();
			pageIndex = 1;
			page = pageIndex + "";
			rows = "10";
			productId = "2";
			MyProgressDialog.show(getActivity(), false, false);
			loadData();
			daspter.notifyDataSetChanged();
			break;
		case R.id.item_sort_008:
			titleText.setText("星辰票票");
			defaultsort.setTextColor(getResources().getColor(R.color.main_item_text_no));
			earnings.setTextColor(getResources().getColor(R.color.sort2));
			timeLimit.setTextColor(getResources().getColor(R.color.main_item_text_no));
			sortLayout.setVisibility(View.GONE);
			rotateToTop(arrow);
			isclick = !isclick;
			datas.clear();
			pageIndex = 1;
			page = pageIndex + "";
			rows = "10";
			productId = "1";
			
			MyProgressDialog.show(getActivity(), false, false);
			loadData();
			daspter.notifyDataSetChanged();
			break;
		case R.id.item_sort_009:
			titleText.setText("产品");
			defaultsort.setTextColor(getResources().getColor(R.color.main_item_text_no));
			earnings.setTextColor(getResources().getColor(R.color.main_item_text_no));
			timeLimit.setTextColor(getResources().getColor(R.color.sort2));
			sortLayout.setVisibility(View.GONE);
			rotateToTop(arrow);
			isclick = !isclick;
		    datas.clear();
		    pageIndex = 1;
			page = pageIndex + "";
		    rows = "10";
		    productId = null;
		    MyProgressDialog.show(getActivity(), false, false);
		    loadData();
		    daspter.notifyDataSetChanged();
			break;
		// Retry from the no-network panel reloads with the current page and filter without
		// clearing datas.
		case R.id.button_nonet1:
			MyProgressDialog.show(getActivity(), false, false);
			loadData();
			daspter.notifyDataSetChanged();
			if(datas!=null){
				finiancesListView.setVisibility(View.VISIBLE);
			}else{
				finiancesListView.setVisibility(View.GONE);
			}
			rll_nonet.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	private Receiver receiverSec;
	
	@Override
	public void onDestroyView() {
		// 停止这个视图的计时，重建的视图在setView里重新计时
		timerTask.cancel();
		getActivity().unregisterReceiver(receiverSec);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 closes the panel, 1 updates panel visibility and then ticks, 987 is
			// the timer tick, and 13 reports a failed fetch.
			switch (msg.what) {
			case 0:
				finiancesListView.setVisibility(View.VISIBLE);
				sortLayout.setVisibility(View.GONE);
				rotateToTop(arrow);
				isclick = !isclick;
				rll_nonet.setVisibility(View.GONE);
				break;
			case 1:
				if(!isclick){
					finiancesListView.setVisibility(View.VISIBLE);
					sortLayout.setVisibility(View.VISIBLE);
					rotateToBottom(sortLayout);
					rll_nonet.setVisibility(View.GONE);
				}else{
					finiancesListView.setVisibility(View.VISIBLE);
					sortLayout.setVisibility(View.GONE);
					rotateToTop(arrow);
					rll_nonet.setVisibility(View.GONE);
				}
				// falls through to the one-second countdown tick
			case 987:
				if (datas.size() > 0) {
					for(int i = 0;i < datas.size();i++){
						// System time is stored as a string of milliseconds, so "1000" becomes
						// "2000". A value that is not numeric makes Long.valueOf throw.
						datas.get(i).setSystemTime((Long.valueOf(datas.get(i).getSystemTime()) + 1000) + "");	
						daspter.notifyDataSetChanged();
					}
				}
				break;

			// Sent from doInBackground when lastError is not empty. It shows the retry panel and
			// hides both the list and the sort panel.
			case 13:
				rll_nonet.setVisibility(View.VISIBLE);
				sortLayout.setVisibility(View.GONE);
				rotateToTop(arrow);
				finiancesListView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 异步Task获取数据
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, List<FiniancesData>>{

		@Override
		protected List<FiniancesData> doInBackground(Void... voids) {
			try {
				// Runs off the main thread and reads the shared filter and paging fields at this
				// point. A click that changes them before this line runs changes what is
				// requested.
				List<FiniancesData> list = HttpSendJsonManager.moneyManagementNew(getActivity(), activityType, productId, page, rows);
				if(list!=null)
					dataList = list;
				} catch (Exception e) {
					e.printStackTrace();
			}
			// lastError is a static field on HttpAnalyJsonManager. Any non-empty value discards
			// the page, so onPostExecute appends nothing.
			if(!"".equals(HttpAnalyJsonManager.lastError)){
				dataList.clear();
				handler.sendEmptyMessage(13);
			}
			
			return dataList;
		}
		@Override
		protected void onPostExecute(List<FiniancesData> result) {
			// Appending instead of replacing lets pull-up pages build up. Callers that want a
			// fresh list clear datas before loading.
			datas.addAll(result);
			daspter.notifyDataSetChanged();
			// onRefreshComplete ends the pull indicator whether or not the fetch succeeded.
			// Dissmiss then closes the progress dialog opened by a category click or a retry.
			finiancesListView.onRefreshComplete();
			MyProgressDialog.Dissmiss();
		}
		
	}
	
	/**
	 * 获取点击的时间间隔
	 */
	long lastClick = 0;
   /**
    * 旋转动画
    */
	private void rotateToBottom(View view) {
		// Rotates about the view's centre from 0 to -180 degrees over 400 ms. fillAfter keeps the
		// end angle, so the arrow stays turned.
		RotateAnimation rotateAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(400);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}
	
	/**
	    * 旋转动画
	    */
	private void rotateToTop(View view) {
		// The reverse of rotateToBottom, from -180 back to 0 degrees, also keeping the final
		// angle.
		RotateAnimation rotateAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(400);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
		
	}
   /**
    * 更新数据动态广播
    */
	private class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// registerReceiver was given no handler, so this runs on the main thread and initData
			// can update views directly.
			initData();
		}
	}
	
	
	private void initData(){
		// productType 1 maps to productId "2" with the first entry highlighted, 2 maps to "1" with
		// the second, and any other value to null with the third. This matches the three sort
		// clicks but shows no dialog and leaves the panel as it is.
		if (CommUtil.productType == 1) {
			productId = "2";
			titleText.setText("星辰优选");
			defaultsort.setTextColor(getResources().getColor(R.color.sort2));
			earnings.setTextColor(getResources().getColor(R.color.main_item_text_no));
			timeLimit.setTextColor(getResources().getColor(R.color.main_item_text_no));
		} else if (CommUtil.productType == 2) {
			productId = "1";
			titleText.setText("星辰票票");
			defaultsort.setTextColor(getResources().getColor(R.color.main_item_text_no));
			earnings.setTextColor(getResources().getColor(R.color.sort2));
			timeLimit.setTextColor(getResources().getColor(R.color.main_item_text_no));
		} else {
			productId = null;
			titleText.setText("产品");
			defaultsort.setTextColor(getResources().getColor(R.color.main_item_text_no));
			earnings.setTextColor(getResources().getColor(R.color.main_item_text_no));
			timeLimit.setTextColor(getResources().getColor(R.color.sort2));
		}
		pageIndex = 1;
		page = pageIndex + "";
		rows = "10";
		setPullToRefreshLable();
		datas.clear();
		loadData();
		daspter.notifyDataSetChanged();
	}
}

/*
 * Shows a paged, pull-to-refresh list of FiniancesData items fetched with activityType "1", and
 * pushes each item's systemTime forward by one second every second. loadData runs MyAsyncTask,
 * which fetches the page held in page/rows in the background, and onPostExecute appends the result
 * to datas, the list behind the adapter. Pull-down clears datas and fetches page 1; pull-up
 * fetches the next page and appends it. When HttpAnalyJsonManager.lastError is non-empty, message
 * 13 hides the list and shows a no-network panel whose retry button reloads. onDestroy cancels the
 * one-second Timer.
 */
package com.obnorio.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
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
import com.obnorio.app.widget.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新手标 
 */
public class NewPersonActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout back;
	private PullToRefreshListView newPersonListView;
	private FinianceListViewAdspter daspter;
	/**
	 * Backing list of the adapter, holding every page loaded so far. It is changed only on the
	 * main thread: by the refresh callbacks, by onPostExecute and by the timer handler.
	 */
	private List<FiniancesData> datas = new ArrayList<FiniancesData>(); 
	/**
	 * The page most recently fetched by doInBackground. It is replaced when the request returns a
	 * non-null list and cleared when lastError is set.
	 */
	private List<FiniancesData> dataList = new ArrayList<FiniancesData>();
	/**
	 * pageNo is the page counter and page is its string form sent with the request. Both must change
	 * together: pull-down resets both to 1, and pull-up increments pageNo and then copies it.
	 */
	private int pageNo = 1;
	private String orderBy = "";
	private String page = pageNo+"";
	/**
	 * Page size sent with every request.
	 */
	private String rows = "10";
	private RelativeLayout rll_nonet;
	private Timer timer = new Timer();
	private TimerTask timerTask;
	/**
	 * activityType and productId go unchanged into every moneyManagementNew call; productId stays
	 * null.
	 */
	private String activityType = "1";
	private String productId = null;
	private TextView netagain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The progress dialog is shown before the layout is set and dismissed in onPostExecute
		// once the first load finishes.
		MyProgressDialog.show(NewPersonActivity.this,false,false);
		setContentView(R.layout.activity_new_person);
		ObnorioApplication.exitLoginActivityList.add(this);
		setView();
	}
	
	private void setView(){
		newPersonListView = (PullToRefreshListView)findViewById(R.id.new_person_listview);
		rll_nonet=(RelativeLayout) findViewById(R.id.rll_Nonet);
		netagain=(Button) findViewById(R.id.new_person_nonet1);
		back = (RelativeLayout)findViewById(R.id.new_person_back_btn);
		back.setOnClickListener(this);
		// The fetch is started before the adapter exists. This works because onPostExecute is
		// posted to the main thread and cannot run until setView has returned and daspter has been
		// assigned.
		loadData();
		netagain.setOnClickListener(this);
		daspter = new FinianceListViewAdspter(this,datas);
		newPersonListView.setAdapter(daspter);
		
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first tick comes after 1000 ms, then one every 1000 ms. The TimerTask runs on the
		// Timer's own thread, so it posts message 1 and leaves datas to be changed on the main
		// thread.
		timer.schedule(timerTask,1000,1000);
		
		// BOTH enables pull-down (refresh) and pull-up (load more) on the same list.
		newPersonListView.setMode(Mode.BOTH);
		newPersonListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				  String labe = DateUtils.formatDateTime(NewPersonActivity.this, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                  refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(labe);
                  page = "1";
                  pageNo = 1;
                  setPullToRefreshLable();
                  // datas is cleared before the fetch so that page 1 replaces the list instead of
                  // being appended. The notify call just after runs before the task finishes, so
                  // the list briefly shows empty.
                  datas.clear();
              	  loadData();
            	  daspter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pre-increment, so with pageNo = 1 the first pull-up requests page "2".
				page = (++pageNo)+"";
                setPullToRefreshLable();
            	loadData();
              	daspter.notifyDataSetChanged();
			}
		});
	}
	
	protected void loadData() {
		new MyAsyncTask().execute();
	}
	
	class MyAsyncTask extends AsyncTask<Void,Void,List<FiniancesData>>{
		@Override
		protected List<FiniancesData> doInBackground(Void... params) {
			try {
				// Any exception is caught and printed. What gets returned then depends on dataList
				// and on the lastError check below.
				List<FiniancesData> list=HttpSendJsonManager.moneyManagementNew(NewPersonActivity.this,activityType,productId, page, rows);
				if(list!=null){
					dataList=list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A non-empty lastError discards the page and posts 13. The cleared dataList is still
			// returned, so onPostExecute appends nothing but still ends the refresh spinner and
			// dismisses the dialog.
			if(!"".equals(HttpAnalyJsonManager.lastError)){
				dataList.clear();
				handler.sendEmptyMessage(13);
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(List<FiniancesData> result) {
			    // Results are appended, not replaced, which is how pull-up pages build up.
			    // onRefreshComplete stops whichever pull indicator started the load.
			    datas.addAll(result);
				daspter.notifyDataSetChanged();
				newPersonListView.onRefreshComplete();
				MyProgressDialog.Dissmiss();
		}	
	}
	
	private void setPullToRefreshLable() {
		// getLoadingLayoutProxy(true, false) gives the header shown on pull-down, and (false,
		// true) gives the footer shown on pull-up.
		ILoadingLayout startLabels = newPersonListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
		startLabels.setReleaseLabel("释放即可刷新");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = newPersonListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("拼命加载中...");// 加载时
		endLabels.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_person_back_btn:
			finish();
			break;
		case R.id.new_person_nonet1:
			// Retry reloads whatever page is current; page is not reset. If the request fails
			// again, message 13 shows the no-network panel once more.
			loadData();
        	daspter.notifyDataSetChanged();
			if(datas!=null){
				newPersonListView.setVisibility(View.VISIBLE);
  			}else{
  				newPersonListView.setVisibility(View.GONE);
  			}
			rll_nonet.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer stops new ticks from being posted after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 每秒把各项的系统时间加一秒
				if (datas.size() > 0) {
					for (int i = 0; i < datas.size(); i++) {
						// systemTime is stored as a string of milliseconds and must be numeric, or
						// Long.valueOf throws NumberFormatException. For example, "5000" becomes
						// "6000".
						datas.get(i).setSystemTime(String.valueOf(Long.valueOf(datas.get(i).getSystemTime()) + 1000));
						long systemTime = Long.valueOf(datas.get(i).getSystemTime());
						daspter.notifyDataSetChanged();
					}
				}
				break;
				
			case 13:
				rll_nonet.setVisibility(View.VISIBLE);
				newPersonListView.setVisibility(View.GONE);
				break;	
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng MobclickAgent onResume and onPause are paired so analytics can track time spent on
		// this screen.
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

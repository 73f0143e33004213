/*
 * Shows a paged, sortable list of finance products and keeps a per-item clock ticking. A
 * background task fetches one page using the current orderBy, page and rows fields and appends it
 * to datas, the list that backs the adapter. Pull-down, the sort choices and a view rebuild reset
 * to page 1 and clear datas first, while pull-up moves to the next page. A Timer posts a message
 * every second to mHandler, which adds 1000 ms to each product's system time and refreshes the
 * list. A second handler switches between the list, the sort panel and the no-network layout, and
 * the task sends it message 13 when a request error is recorded.
 */
package com.obnorio.app.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.obnorio.app.pulltorefresh.library.PullToRefreshListView;
import com.obnorio.app.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页-理财
 */
public class MainSecondFragment extends Fragment implements View.OnClickListener {
    private TextView sort, defaultsort, earnings, timeLimit;/*排序View*/
    private RelativeLayout sortBottom, sortLayout;
    private PullToRefreshListView finiancesListView;/*产品列表*/
    /**
     * Recreated in each setView and cancelled in onDestroyView, so the ticks stop while the
     * fragment has no view.
     */
    private TimerTask timerTask;/*定时任务*/
    private FinianceListViewAdspter daspter;/*产品列表适配器*/
    /**
     * The adapter is built on this same list instance, so it is changed in place (clear, addAll)
     * and never reassigned.
     */
    private List<FiniancesData> datas = new ArrayList<FiniancesData>();/*理财产品数组*/
    /**
     * Holds the latest page from the task: a non-null response replaces it, a recorded request
     * error empties it, and onPostExecute copies its elements into datas.
     */
    private List<FiniancesData> dataList = new ArrayList<FiniancesData>();/*理财产品临时数组*/
    /**
     * Toggled by sort_bottom clicks and read by handler message 1 to decide whether the sort panel
     * stays visible.
     */
    private boolean isClickSort = false;
    /**
     * pageIndex is the page counter and page is its string form. Both are reset together to 1 and must
     * stay in step; after two pull-ups pageIndex is 3 and page is "3".
     */
    private int pageIndex = 1;/*接口请求计数*/
    /**
     * Sent as the sort parameter: empty for default order, "1" for earnings, "2" for term
     * ascending, as set in onClick.
     */
    private String orderBy = "";/*排序标志*/
    private String page = pageIndex + "";/*接口请求页码*/
    /**
     * Page size sent with each request; every sort choice resets it to "10".
     */
    private String rows = "10";/*请求页面个数*/
    private View view;
    /**
     * Shared across view rebuilds and cancelled only in onDestroy, while each view's TimerTask is
     * scheduled on it.
     */
    private Timer timer = new Timer();/*定时器*/
    private RelativeLayout rll_nonet;
    private Button netagain;/*网络重连*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("MainSecondFragment-onCreate");
    }

    /**
     * Runs on the main thread, so the per-second changes to datas do not overlap with
     * onPostExecute, which also runs there. Each tick adds 1000 to every product's system time
     * string, e.g. "5000" becomes "6000", so time values shown by the adapter advance without a
     * new request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {

                        // The stored value must parse as a long, otherwise Long.valueOf throws; an
                        // empty list skips the loop entirely.
                        datas.get(i).setSystemTime((Long.valueOf(datas.get(i).getSystemTime()) + 1000) + "");
                        daspter.notifyDataSetChanged();
                    }

                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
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
        // Inflated with a null parent so the fragment container attaches it; setView then rewires
        // every widget and schedules a new timer task for this tree.
        view = inflater.inflate(R.layout.activity_finances, null);
        setView(view);

        return view;
    }

    /**
     * Binds widgets, starts the first page load, attaches the adapter and schedules the tick.
     * Calling loadData before daspter is created works because the adapter is first used in
     * onPostExecute, which runs on the main thread only after this method has returned.
     */
    private void setView(View view) {/*设置view*/
        finiancesListView = (PullToRefreshListView) view.findViewById(R.id.finances_listview);
        sort = (TextView) view.findViewById(R.id.ban_sort);/*获取控件*/
        sortBottom = (RelativeLayout) view.findViewById(R.id.sort_bottom);
        sortLayout = (RelativeLayout) view.findViewById(R.id.sort_layout);
        defaultsort = (TextView) view.findViewById(R.id.item_sort_001);
        earnings = (TextView) view.findViewById(R.id.item_sort_002);
        timeLimit = (TextView) view.findViewById(R.id.item_sort_003);
        rll_nonet = (RelativeLayout) view.findViewById(R.id.rll_NOnet);
        netagain = (Button) view.findViewById(R.id.button_nonet);
        loadData();/*加载数据*/
        sort.setOnClickListener(this);
        sortBottom.setOnClickListener(this);
        defaultsort.setOnClickListener(this);/*设置点击监听*/
        earnings.setOnClickListener(this);
        timeLimit.setOnClickListener(this);
        netagain.setOnClickListener(this);
        daspter = new FinianceListViewAdspter(getActivity(), datas);
        finiancesListView.setAdapter(daspter);/*设置适配器*/
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // First tick after 1 s, then every 1 s; the TimerTask runs on the timer's own thread, so
        // it only posts a message and leaves the list work to mHandler.
        timer.schedule(timerTask, 1000, 1000);/*定时器初始化*/
        // BOTH enables the pull-down header for refresh and the pull-up footer for the next page.
        finiancesListView.setMode(PullToRefreshBase.Mode.BOTH);
        finiancesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String updateTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);/*设置刷新时间*/
                page = "1";
                pageIndex = 1;
                setPullToRefreshLable();
                // Clearing before loadData makes the refreshed page replace the list, since
                // onPostExecute only appends.
                datas.clear();
                loadData();
                // Shows the cleared list at once; the new rows arrive later through onPostExecute.
                daspter.notifyDataSetChanged();


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: from pageIndex = 1 this requests page "2", and the result is appended
                // below the rows already shown.
                page = String.valueOf(++pageIndex);/*增加计数*/
                setPullToRefreshLable();/*设置刷新Label*/
                loadData();
                daspter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Each call starts a new MyAsyncTask, which reads orderBy, page and rows when its background
     * work runs.
     */
    protected void loadData() {
        new MyAsyncTask().execute();
    }

    /**
     * Proxy (true, false) addresses the pull-down header and (false, true) the pull-up footer.
     */
    private void setPullToRefreshLable() {
        ILoadingLayout startLabels = finiancesListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新中...");
        startLabels.setReleaseLabel("释放即可刷新");

        ILoadingLayout endLabels = finiancesListView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("拼命加载中...");
        endLabels.setReleaseLabel("释放即可加载更多");
    }

    @Override
    public void onClick(View v) {
        // Every sort choice clears datas and resets pageIndex, page and rows before loadData. The task
        // reads orderBy, page and rows only when it runs, so they must be set first.
        switch (v.getId()) {
            // Only opens the sort panel; nothing is reloaded until an option is chosen.
            case R.id.ban_sort:/*仅展示排序*/
                sortLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.item_sort_001:/*默认排序*/
                defaultsort.setTextColor(this.getResources().getColor(R.color.sort2));
                earnings.setTextColor(this.getResources().getColor(R.color.main_item_text_no));
                timeLimit.setTextColor(this.getResources().getColor(R.color.main_item_text_no));
                sortLayout.setVisibility(View.GONE);
                datas.clear();
                pageIndex = 1;
                orderBy = "";/*默认排序*/
                page = pageIndex + "";
                rows = "10";
                // The dialog is closed in onPostExecute once the first page of the new order
                // arrives.
                MyProgressDialog.show(getActivity(), false, false);
                loadData();
                daspter.notifyDataSetChanged();
                break;
            case R.id.item_sort_002:/*收益排序*/
                defaultsort.setTextColor(this.getResources().getColor(R.color.main_item_text_no));
                earnings.setTextColor(this.getResources().getColor(R.color.sort2));
                timeLimit.setTextColor(this.getResources().getColor(R.color.main_item_text_no));
                sortLayout.setVisibility(View.GONE);
                datas.clear();
                pageIndex = 1;
                orderBy = "1";/*收益排序*/
                page = pageIndex + "";
                rows = "10";
                MyProgressDialog.show(getActivity(), false, false);
                loadData();
                daspter.notifyDataSetChanged();
                break;
            case R.id.item_sort_003:/*期限升序*/
                defaultsort.setTextColor(this.getResources().getColor(R.color.main_item_text_no));
                earnings.setTextColor(this.getResources().getColor(R.color.main_item_text_no));
                timeLimit.setTextColor(this.getResources().getColor(R.color.sort2));
                sortLayout.setVisibility(View.GONE);
                datas.clear();
                pageIndex = 1;
                orderBy = "2";/*期限升序*/
                page = pageIndex + "";
                rows = "10";
                MyProgressDialog.show(getActivity(), false, false);
                loadData();
                daspter.notifyDataSetChanged();
                break;
            case R.id.sort_bottom:/*隐藏排序条*/
                // Flipped before posting message 0, which shows the list and hides the sort panel
                // and the no-network layout.
                isClickSort = !isClickSort;
                handler.sendEmptyMessage(0);

                break;
            // Retries with orderBy, page and rows as they are, and hides the no-network layout
            // before the response arrives.
            case R.id.button_nonet:
                loadData();
                daspter.notifyDataSetChanged();
                if (datas!=null){
                    finiancesListView.setVisibility(View.VISIBLE);
                }else {
                    finiancesListView.setVisibility(View.GONE);
                }

                rll_nonet.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Message 0 shows only the list; 1 sets the list and sort panel, then falls into 13, which
     * hides both and shows the no-network layout; other codes are ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finiancesListView.setVisibility(View.VISIBLE);
                    sortLayout.setVisibility(View.GONE);
                    rll_nonet.setVisibility(View.GONE);
                    break;
                case 1:
                    if (!isClickSort) {
                        finiancesListView.setVisibility(View.VISIBLE);
                        sortLayout.setVisibility(View.GONE);
                        rll_nonet.setVisibility(View.GONE);
                    } else {
                        finiancesListView.setVisibility(View.VISIBLE);
                        sortLayout.setVisibility(View.VISIBLE);
                        rll_nonet.setVisibility(View.GONE);
                    }
                    // 无break，继续显示无网络布局
                case 13:
                    rll_nonet.setVisibility(View.VISIBLE);
                    sortLayout.setVisibility(View.GONE);
                    finiancesListView.setVisibility(View.GONE);

                    break;
                default:
                    break;

            }
        }
    };

    class MyAsyncTask extends AsyncTask<Void, Void, List<FiniancesData>> {

        @Override
        protected List<FiniancesData> doInBackground(Void... params) {
            try {
                // An exception here is printed and leaves dataList holding its earlier contents.
                List<FiniancesData> list = HttpSendJsonManager.moneyManagement(getActivity(), orderBy, page, rows);
                if (list != null) {
                    dataList = list;/*获取数据*/
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // lastError is a shared static field read after the call; a non-empty value empties
            // the page and posts 13, so onPostExecute then appends nothing.
            if (!"".equals(HttpAnalyJsonManager.lastError)) {
                dataList.clear();
                handler.sendEmptyMessage(13);
            }
            return dataList;
        }
        @Override
        protected void onPostExecute(List<FiniancesData> result) {
            datas.addAll(result);/*添加数据,这里不clear由回调控制*/
            daspter.notifyDataSetChanged();/*更新UI*/
            // Ends the pull spinner whether or not rows arrived, and Dissmiss closes any dialog
            // opened by a sort choice.
            finiancesListView.onRefreshComplete();
            MyProgressDialog.Dissmiss();
        }

    }

    @Override
    public void onDestroyView() {
        // 停止这个视图的计时，重建的视图在setView里重新计时
        timerTask.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops the shared Timer thread; the current view's task was already cancelled in
        // onDestroyView.
        timer.cancel();
        super.onDestroy();
    }

}

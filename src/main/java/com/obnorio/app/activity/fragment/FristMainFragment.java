/*
 * Home screen fragment that shows a banner carousel, an image button, and three project cards (one
 * new-user card and two recommended ones) loaded from the server. onCreateView inflates the layout
 * once, then starts four background tasks: Task for project data, MyAsyncTask for banners, BanTask
 * for carousel URLs and BtfImage for the button image. Workers never touch views. They post
 * message codes to mHandler, which applies each result on the thread that built the fragment. A
 * pull-to-refresh reruns Task, and an update broadcast caught by FirstReceiver reruns both data
 * tasks. onClick throttles clicks, then opens web pages, the new-user screen, or broadcasts a
 * product-type switch.
 */
package com.obnorio.app.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.NewPersonActivity;
import com.obnorio.app.activity.WebViewActivity;
import com.obnorio.app.entity.ADInfo;
import com.obnorio.app.entity.BannerInfo;
import com.obnorio.app.entity.BannersConfig;
import com.obnorio.app.entity.BtfButton;
import com.obnorio.app.entity.ConfigInfo;
import com.obnorio.app.entity.IndexData;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpAnalyJsonManager;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.pulltorefresh.library.ILoadingLayout;
import com.obnorio.app.pulltorefresh.library.PullToRefreshBase;
import com.obnorio.app.pulltorefresh.library.PullToRefreshScrollView;
import com.obnorio.app.util.BitmapUtils;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberFormatUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.util.ViewFactory;
import com.obnorio.app.widget.CircleProgressBarView;
import com.obnorio.app.widget.CycleViewPager;
import com.obnorio.app.widget.MyProgressDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class FristMainFragment extends Fragment implements View.OnClickListener{

	// 轮播
	private CycleViewPager cycleViewPager; 
	// 绿色按钮ImageView
	private ImageView greenImage;
	/**
	 * Carousel pages built by initialize: a copy of the last banner, then each banner in order,
	 * then a copy of the first. Entries are appended and never removed here.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * One ADInfo per banner, holding its image and link URL. initialize rebuilds it and passes it
	 * to the carousel together with views.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private View view;
	// 新手专享
	private RelativeLayout newOnly;
	// 优选推荐
	private RelativeLayout youxuan;
	// 帮助中心
	private RelativeLayout hleping;
	// 票据理财
	private RelativeLayout piao;
	private RelativeLayout newOnlyTitle;
	private LinearLayout newOnlyProject;
	private RelativeLayout choiceTitle;
	private LinearLayout choice01;
	private LinearLayout choice02;
	private PullToRefreshScrollView mPullRefreshScrollView;
	// 加载
	private RelativeLayout loadLayout;
	// 内容
	private RelativeLayout conetnt;
	private CircleProgressBarView circleProgressbar;
	private CircleProgressBarView barView01;
	private CircleProgressBarView barView02;
	private TextView newRateText;
	private TextView newTermText;
	private TextView newAmount;
	private TextView choiceRateText01;
	private TextView choiceTermText01;
	private TextView choiceAmount01;
	private TextView choiceRateText02;
	private TextView choiceTermText02;
	private TextView choiceAmount02;
	
	private TextView loadText;
	private ImageView loadFail;
	private ProgressBar progressBar;
	
	/**
	 * Project ids of the three cards. They stay null until the first 201 message fills them, and
	 * onClick passes whatever value they hold into the project URL.
	 */
	private String newOnlyId;
	private String choice01Id;
	private String choice02Id;
	
	/**
	 * A new receiver is created and registered on every onCreateView, even when the cached view is
	 * reused. onDestroyView unregisters it, so each registration is paired with one view lifetime.
	 */
	private FirstReceiver  receiver;
	private BtfButton btfContent;
	private List<BannerInfo> bannerList=null;
	// 首页文字按钮URL
	private String btfUrl;
	// 首页文字按钮ImageView
	private String btfImageView;
	
	/**
	 * imageUrls and linkUrls are parallel arrays read by the same index in initialize, so their
	 * lengths must match. They start with one element, and BanTask replaces both together with
	 * arrays the size of the banner list.
	 */
	private String[] imageUrls = new String[]{""};
	private String[] linkUrls = new String[]{""};
	/**
	 * Shared by BanTask and MyAsyncTask, which both assign it from background threads.
	 */
	private List<BannersConfig> list=null;
	
	@Override
	public void onDestroyView() {
		// Undoes the registerReceiver call in onCreateView before the view goes away.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("MainFristFragment-onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so views are looked up and the first loads start
		// only once per fragment instance.
		// 缓存的view再次返回前先从原来的parent删除，否则会发生这个view已经有parent的错误
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (view == null) {
			// Inflated without a parent. The fragment manager attaches the returned view.
			view = inflater.inflate(R.layout.frist_main_fragment, null);
			mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scroll);
			setPullToRefreshLable();
			newOnly = (RelativeLayout)view.findViewById(R.id.new_layout);
			youxuan = (RelativeLayout)view.findViewById(R.id.youxuan_layout);
			hleping = (RelativeLayout)view.findViewById(R.id.help_layout);
			piao = (RelativeLayout) view.findViewById(R.id.normal_layout);
			newOnlyTitle = (RelativeLayout)view.findViewById(R.id.new_only_title);
			newOnlyProject = (LinearLayout) view.findViewById(R.id.new_only_content);
			choiceTitle = (RelativeLayout)view.findViewById(R.id.you_xuan_title);
			choice01 = (LinearLayout)view.findViewById(R.id.you_xuan_content_01);
			choice02 = (LinearLayout)view.findViewById(R.id.you_xuan_content_02);
			loadLayout = (RelativeLayout) view.findViewById(R.id.load_layout);
			conetnt = (RelativeLayout) view.findViewById(R.id.content);
			circleProgressbar = (CircleProgressBarView)view.findViewById(R.id.newcircleProgressbar);
			barView01 = (CircleProgressBarView)view.findViewById(R.id.circleProgressbar_01);
			barView02 = (CircleProgressBarView)view.findViewById(R.id.circleProgressbar_02);
			newRateText = (TextView)view.findViewById(R.id.new_only_rate);
			newTermText = (TextView)view.findViewById(R.id.new_term);
			newAmount = (TextView)view.findViewById(R.id.new_canmount);
			choiceRateText01 = (TextView)view.findViewById(R.id.you_xuan_rate_01);
			choiceTermText01 = (TextView)view.findViewById(R.id.new_term_01);
			choiceAmount01 = (TextView)view.findViewById(R.id.new_canmount_01);
			choiceRateText02 = (TextView)view.findViewById(R.id.you_xuan_rate_02);
			choiceTermText02 = (TextView)view.findViewById(R.id.new_term_02);
			choiceAmount02 = (TextView)view.findViewById(R.id.new_canmount_02);
			loadText = (TextView)view.findViewById(R.id.loadText);
			loadFail = (ImageView)view.findViewById(R.id.image_nonet);
			progressBar = (ProgressBar)view.findViewById(R.id.progress);
			greenImage = (ImageView)view.findViewById(R.id.greenImage);
			// Runs before any load starts. It initialises the process-wide ImageLoader singleton
			// with this fragment's display options.
			configImageLoader();
			getIndexDate();
			getBannerList();
			setListener();
		}
		// Registration sits outside the null check so it repeats on each view creation, matching
		// the unregister in onDestroyView.
		receiver = new FirstReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.akcome.firstdata.update");
		getActivity().registerReceiver(receiver, intentFilter);
		return view;
	} 
	
	/**
	 * The fragment itself handles clicks for all nine card and title views. A pull reruns only
	 * Task, not the banner or button tasks. Task's onPostExecute ends the refresh animation.
	 */
	private void setListener(){
		newOnly.setOnClickListener(this);
		youxuan.setOnClickListener(this);
		hleping.setOnClickListener(this);
		piao.setOnClickListener(this);
		newOnlyTitle.setOnClickListener(this);
		newOnlyProject.setOnClickListener(this);
		choiceTitle.setOnClickListener(this);
		choice01.setOnClickListener(this);
		choice02.setOnClickListener(this);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadLayout.setVisibility(View.GONE);
				new Task().execute();
			}
		});
	}
	
	/**
	 * Also reached from handler message 1, so a broadcast reloads both project data and the banner
	 * list.
	 */
	private void getIndexDate(){
		new Task().execute("");
		// MyAsyncTask writes the same list field that BanTask uses for the carousel.
		new MyAsyncTask().execute();
	}
	
	//网络请求图片
	private void getBannerList(){
		// 调用接口加载首页轮播图
		new BanTask().execute("");
		// 调用接口加载首页文字按钮url imageView
		new BtfImage().execute("");
	}
	
	/**
	 * A click is accepted only if more than 1000 ms have passed since the last accepted click on
	 * any of these views. Example: accepted at t, so a click at t+600 is dropped, one at exactly
	 * t+1000 is dropped, and one at t+1200 is accepted. Before the first click lastClick is 0, so
	 * the first click always passes.
	 */
	@Override
	public void onClick(View v) {
			
		/**
		 * 
		 * 防止此时间内多次点击
		 */
		if (System.currentTimeMillis() - lastClick > 1000) {  
		    lastClick = System.currentTimeMillis();  
		    //按钮点击，前往页面
		    switch (v.getId()) {
				// 前往新手专享
			case R.id.new_layout:
				forwardNewpersion();
				break;
				
				// 前往优选推荐
			case R.id.youxuan_layout:
				forwardyouxuan();
				break;
				
				// 前往票据理财
			case R.id.normal_layout:
				forwardpiao();
				break;
				
				// 前往帮助中心
			case R.id.help_layout:
				forwardActivity(CommunicateConfig.GetHttpHelp());
				break;
				
				// 前往新手专享
			case R.id.new_only_title:
				forwardNewpersion();
				break;
				
			case R.id.new_only_content:
				// The same web page opener is used for all three cards. Only the project id
				// differs, taken from the last 201 message.
				forwardActivityProject(CommunicateConfig.GetHttpFirstBuy(newOnlyId),newOnlyId);
				break;
			case R.id.you_xuan_title:
				forwardSecoend();
				break;
				
			case R.id.you_xuan_content_01:
				forwardActivityProject(CommunicateConfig.GetHttpFirstBuy(choice01Id),choice01Id);
				break;
				
			case R.id.you_xuan_content_02:
				forwardActivityProject(CommunicateConfig.GetHttpFirstBuy(choice02Id),choice02Id);
				break;
				
			default:
				break;
			}
		}
	}
	
	/** 
     * 上一次点击的时间 
     */  
	long lastClick = 0; 
	
	private void forwardNewpersion() {
		Intent intent = new Intent(getActivity(), NewPersonActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Sets the shared static paging state to page 1 and product type 1, then sends the update
	 * broadcast and shows a progress dialog. forwardpiao and forwardSecoend take the same steps
	 * with types 2 and 0. The fields are assigned before the broadcast goes out.
	 */
	private void forwardyouxuan() {
		CommUtil.currentPageIndex =1;
		CommUtil.productType = 1;
		Intent intentData = new Intent("com.akcome.ui.update");
		getActivity().sendBroadcast(intentData);
		MyProgressDialog.show(getActivity(), false, false);
	}
	
	private void forwardpiao() {
		CommUtil.currentPageIndex =1;
		CommUtil.productType = 2;
		Intent intentData = new Intent("com.akcome.ui.update");
		getActivity().sendBroadcast(intentData);
		MyProgressDialog.show(getActivity(), false, false);
	}
	
	private void forwardSecoend() {
		CommUtil.currentPageIndex =1;
		CommUtil.productType = 0;
		Intent intentData = new Intent("com.akcome.ui.update");
		getActivity().sendBroadcast(intentData);
		MyProgressDialog.show(getActivity(), false, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// 用轮播图数据初始化轮播控件，首尾各多加一张以便循环
	private void initialize() {
		if(getActivity()!=null) {
			cycleViewPager = (CycleViewPager)getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager);
			infos = new ArrayList<ADInfo>();
			for (int i = 0; i < imageUrls.length; i++) {
				ADInfo info = new ADInfo();
				info.setUrl(imageUrls[i]);
				info.setLinkUrl(linkUrls[i]);
				infos.add(info);
			}
			views.add(ViewFactory.getImageView(getActivity(),
					infos.get(infos.size() - 1).getUrl()));
			for (int i = 0; i < infos.size(); i++) {
				views.add(ViewFactory.getImageView(getActivity(), infos.get(i)
						.getUrl()));
			}
			views.add(ViewFactory.getImageView(getActivity(), infos.get(0)
					.getUrl()));
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			cycleViewPager.setWheel(true);
			cycleViewPager.setTime(2000);
			cycleViewPager.setIndicatorCenter();
		}
	}
	
	private class BanTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Prefers the banner list cached in the application config. Otherwise it fetches
				// the config and caches it only when the fetch is not null. If no config exists
				// either way, the dereference on the next branch throws, the catch only prints it,
				// and no 300 message is sent.
				if(ObnorioApplication.configInfo!=null&&ObnorioApplication.configInfo.getBannerList()!=null){
					list = ObnorioApplication.configInfo.getBannerList();
				}else{
					ConfigInfo configInfo=HttpSendJsonManager.getConfigInfo();
					if(configInfo!=null){
						ObnorioApplication.configInfo=configInfo;
					}
					list = ObnorioApplication.configInfo.getBannerList();
				}
				if (list != null && list.size() > 0) {
					imageUrls = new String[list.size()];
					linkUrls = new String[list.size()];
					
					for (int i = 0; i < list.size(); i++) {
						BannersConfig bannerconfig = list.get(i);
						// The image URL is the banner image base plus the file name. A link is
						// built only when the banner URL is neither null nor the text "null";
						// otherwise it stays null, and onImageClick ignores null links.
						imageUrls[i] = CommunicateConfig.getHttpbannersimage()+bannerconfig.getBanners_img();
						if(bannerconfig.getBanners_url()!=null&&!"null".equals(bannerconfig.getBanners_url())){
							linkUrls[i] = CommunicateConfig.GetHttpClientAdress()+bannerconfig.getBanners_url();
						}else{
							linkUrls[i] = null;
						}
					}
					// Posted only for a non-empty list, so initialize is reached from here only
					// with at least one banner.
					mHandler.sendEmptyMessage(300);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * 设置按钮资源
	 */
	private class BtfImage extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Like BanTask, this prefers the cached config and fetches only when the button
				// entry is missing.
				if(ObnorioApplication.configInfo!=null&&ObnorioApplication.configInfo.getBtfButton()!=null){
					btfContent = ObnorioApplication.configInfo.getBtfButton();
				}else{
					ConfigInfo configInfo=HttpSendJsonManager.getConfigInfo();
					if(configInfo!=null){
						ObnorioApplication.configInfo=configInfo;
					}
					btfContent = ObnorioApplication.configInfo.getBtfButton();
				}
				// If the config has no button entry, btfContent is null. These calls then throw
				// into the catch, and no 301 message follows.
				btfUrl = btfContent.getBtf_url();
				btfImageView = btfContent.getBtf_img();
				if(btfImageView!=null){
					// The image is downloaded here on the worker thread because it is a network
					// fetch. The "@3x.png" suffix is appended to the stored name, and the handler
					// only reads the resulting drawable.
					btfContent.setAdDrawable(BitmapUtils.loadImageFromNetwork(CommunicateConfig.getHttpimage() + btfImageView+"@3x.png"));
				}
				mHandler.sendEmptyMessage(301); // 更新UI
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	private void configImageLoader() {
		// Turns off memory and disc caching for displayed images, runs loads at below-normal
		// thread priority, and serves the most recently queued request first.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_error).cacheInMemory(false)
				.cacheOnDisc(false).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity().getApplicationContext())
				.defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Acts only in cycle mode, which initialize always turns on. A banner click opens its
			// link in the web view when one was built.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				if(info.getLinkUrl()!=null){
					forwardActivity(info.getLinkUrl());
				}
			}
		}
	};
	
	/**
	 * 用户向下拉动时，刷新Lable
	 */
	private void setPullToRefreshLable() {
		// Labels apply only to the pull-from-start indicator (start included, end excluded).
		final ILoadingLayout startLoading = mPullRefreshScrollView.getLoadingLayoutProxy(true, false);
		startLoading.setPullLabel("下拉刷新");
		startLoading.setRefreshingLabel("正在刷新中...");
		startLoading.setReleaseLabel("释放即可刷新");
	}
	
	
	/**
	 * 
	 * 跳转相关页面
	 */
	public void forwardActivity(String activityUrl){
		Intent intent = new Intent(getActivity(),WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		startActivity(intent);
	}
	
	public void forwardActivityProject(String activityUrl,String projectId){
		Intent intent = new Intent(getActivity(),WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		intent.putExtra("projectId", projectId);
		startActivity(intent);
	}
	
	/**
	 * Message codes: 201 carries project data, 300 means banner URLs are ready, 301 means the
	 * button is ready, 1 is a reload request from FirstReceiver, and 13 is a load failure.
	 */
	private Handler mHandler = new Handler(){
		@Override
		@SuppressLint("UseValueOf")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 201:
				List<IndexData> datalist = (List<IndexData>) msg.obj;
				// Cards update only when exactly three items arrive. Item 2 fills the new-user
				// card, and items 0 and 1 fill the two recommended cards. Any other count leaves
				// the loading layout showing.
				if(datalist.size()==3){
					IndexData data = datalist.get(2);	
					newRateText.setText(NumberFormatUtil.getNumberOneDecimal(data.getReturnRate())+"%");
					// A term unit of "1" gets a months suffix (个月). Any other value, including
					// null, gets days (天).
					if("1".equals(data.getTermUnit())){
						newTermText.setText(data.getProjectTerm()+"个月");
					}else{
						newTermText.setText(data.getProjectTerm()+"天");
					}
					
					newOnlyId = data.getProjectId();
					
					// The amount is divided by 10000 and shown with a grey bold 万元 unit. Example:
					// 1500000 becomes "150.0" before two-decimal formatting.
					Spanned str = Html.fromHtml(NumberFormatUtil.getNumberTwoDecimal(new Double(data.getLoanAmount()).doubleValue()/10000+"")+"<font color=#999999><b>万元</b></font>");  
					newAmount.setText(str);
					
					circleProgressbar.setProgress(data.getPercentage());
					
					IndexData choiceData01 = datalist.get(0);
					choiceRateText01.setText(NumberFormatUtil.getNumberOneDecimal(choiceData01.getReturnRate())+"%");
					if("1".equals(choiceData01.getTermUnit())){
						choiceTermText01.setText(choiceData01.getProjectTerm()+"个月");
					}else{
						choiceTermText01.setText(choiceData01.getProjectTerm()+"天");
					}
					
					choice01Id = choiceData01.getProjectId();
					
					Spanned str01 = Html.fromHtml(NumberFormatUtil.getNumberTwoDecimal(new Double(choiceData01.getLoanAmount()).doubleValue()/10000+"")+"<font color=#999999><b>万元</b></font>");  
					choiceAmount01.setText(str01);
					
					barView01.setProgress(choiceData01.getPercentage());
					
					IndexData choiceData02 = datalist.get(1);
					choiceRateText02.setText(NumberFormatUtil.getNumberOneDecimal(choiceData02.getReturnRate())+"%");
					if("1".equals(choiceData02.getTermUnit())){
						choiceTermText02.setText(choiceData02.getProjectTerm()+"个月");
					}else{
						choiceTermText02.setText(choiceData02.getProjectTerm()+"天");
					}
					
					choice02Id = choiceData02.getProjectId();
					
					Spanned str02 = Html.fromHtml(NumberFormatUtil.getNumberTwoDecimal(new Double(choiceData02.getLoanAmount()).doubleValue()/10000+"")+"<font color=#999999><b>万元</b></font>");  
					choiceAmount02.setText(str02);
					
					barView02.setProgress(choiceData02.getPercentage());
					
					loadLayout.setVisibility(View.GONE);
					conetnt.setVisibility(View.VISIBLE);
				}
				break;
				// 获取首页轮播轮播图
			case 300:
				initialize();
				break;
			case 301:
				// The button shows only for a non-empty image name. Otherwise it is hidden.
				if(btfImageView!=null&&!btfImageView.equals("")){
					greenImage.setVisibility(View.VISIBLE);
					greenImage.setImageDrawable(btfContent.getAdDrawable());
				} else {
					greenImage.setVisibility(View.GONE);
				}
				// A click listener is set only when a URL exists. Otherwise any earlier listener
				// stays in place.
				if(btfUrl!=null){
					greenImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							forwardActivity(CommunicateConfig.GetHttpClientAdress() + btfUrl);
						}
					});
				}
				break;
			case 1:
				getIndexDate();
				break;
				
			case 13:
				// Swaps content for the loading layout in its failure state: the spinner is
				// hidden, and the failure icon and text are shown.
				Tools.showInfo(getActivity(), "网络连接失败");
				conetnt.setVisibility(View.GONE);
				loadLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				loadText.setText("加载失败");
				break;
			default:
				break;
			}
		};
	};
	
	private class Task extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... str) {
			try {
				List<IndexData> datalist = HttpSendJsonManager.queryIndexDataNew();
				// A null result posts nothing, so the view stays as it was unless lastError is set
				// below.
				if(datalist!=null){
					Message msg = new Message();
					msg.what = 201;
					msg.obj = datalist;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
					mHandler.sendEmptyMessage(13);
					e.printStackTrace();
			}
			// Checked after every run, even a successful one. So a 201 and a 13 can both be
			// posted, and an exception while lastError is set posts 13 twice.
			if(!"".equals(HttpAnalyJsonManager.lastError)){
				mHandler.sendEmptyMessage(13);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// 停止刷新
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	private class FirstReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires for the "com.akcome.firstdata.update" action registered in onCreateView. It
			// hands off to the handler, which calls getIndexDate.
			mHandler.sendEmptyMessage(1);
		}
	}
	
	
	/**
	 * 设置新版轮播图
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, List<BannersConfig>>{

		@Override
		protected List<BannersConfig> doInBackground(Void... params) {
			// There is no onPostExecute, so the result only lands in the shared list field,
			// replacing whatever BanTask last stored there. Nothing is posted to mHandler.
			list = HttpSendJsonManager.homebanners();
			return list;
		}
	}
	
	
}

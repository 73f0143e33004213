/*
 * Runs the three-tab main screen: a ViewPager of three fragments plus a bottom bar where each tab
 * has an icon, a label and a tap area. Taps (onClick), swipes (onPageSelected) and the update
 * broadcast all set currentPageIndex and then call setColor. setColor repaints the bar and sends
 * refresh broadcasts; on the third tab it sends a logged-out user to LoginActivity instead. Four
 * receivers, registered in onCreate and unregistered in onDestroy, only post codes to mHandler, so
 * every view change runs on the main thread. The screen also shows post-registration and
 * gesture-password prompts, a questionnaire dialog whose answer is sent on a background thread,
 * and a double-back-press exit that logs out and kills the process.
 */
package com.obnorio.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.adapter.LoandingPageAdapter;
import com.obnorio.app.activity.fragment.FristMainFragment;
import com.obnorio.app.activity.fragment.SecondMainFragment;
import com.obnorio.app.activity.fragment.ThreeMainFragment;
import com.obnorio.app.activity.fragment.ThreeMainFragment.IsinterlocutionListener;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.minimalLock.GestureEditActivity;
import com.obnorio.app.util.BadgeUtil;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.version.UpdateVersionService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements OnPageChangeListener,OnClickListener,IsinterlocutionListener{

	/**
	 * Index of the selected tab, from 0 to 2; setColor reads it to decide which icon and label to
	 * highlight.
	 */
	int currentPageIndex = 0;

	/**
	 * Each receiver only forwards a message code to mHandler, and each must be unregistered in
	 * onDestroy.
	 */
	private Receiver receiver;
	private ShowRemandReceiver showRemandReceiver;
	private ShowPointReceiver showPointReceiver;
	private ClosePointReceiver closePointReceiver;

	private LoandingPageAdapter adapter;
	private ViewPager viewPager;
	private ObnorioApplication app;
	private ImageView[] ivArray = new ImageView[3];// 底部三个图标
	private TextView[] tvArray = new TextView[3];// 底部三个栏目
	/**
	 * Index i in rlArray, ivArray and tvArray all belong to page i of the ViewPager, so the three
	 * arrays must stay in the same order as the fragment list.
	 */
	private RelativeLayout[] rlArray = new RelativeLayout[3];
	/**
	 * Overlay made visible by handler code 2 and hidden again by tapping it or remandClose.
	 */
	private RelativeLayout remandLayout;
	private RelativeLayout remandClose;
	/**
	 * Set once the questionnaire dialog has been shown, so onClick does not open it again in this
	 * activity instance.
	 */
	private boolean isappfromfirst;
	/**
	 * Unread-count badge, filled by handler code 33 and hidden by code 44.
	 */
	private TextView main_message_point;

	private UpdateVersionService updateVersionService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opening the main screen clears the in-memory message count and the launcher badge.
		ObnorioApplication.MESSAGENUM = 0;
		BadgeUtil.resetBadgeCount(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Screen metrics go into static application fields so other screens can size their views
		// without querying the display themselves.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ObnorioApplication.width = metric.widthPixels; // 屏幕宽度（像素）
		ObnorioApplication.height = metric.heightPixels; // 屏幕高度（像素）
		ObnorioApplication.density = metric.density; // 屏幕密度（0.75 /
														// 1.0 / 1.5）
		ObnorioApplication.densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 /
															// 240）
		setContentView(R.layout.activity_main);
		// Added to the list that FinishExitLoginActivities closes during exit().
		ObnorioApplication.exitLoginActivityList.add(this);
		app = (ObnorioApplication) getApplication();
		setView();
		setListener();

		// The update check is delayed by 2000 ms. The static showUpdate flag is set before the
		// check, so later instances skip it while the flag stays true. isFinishing keeps a dialog
		// from being shown on a closing activity.
		mHandler.postDelayed(new Runnable() {//检查更新
			
			@Override
			public void run() {
				if (!ObnorioApplication.showUpdate) {
					ObnorioApplication.showUpdate = true;
					updateVersionService = new UpdateVersionService(MainActivity.this, true);
					if (!isFinishing()) {
						updateVersionService.checkUpdate();
					}
				}
			}
		}, 2000);
		/**
		 * 广播
		 */
		receiver = new Receiver();
		// Each broadcast action gets its own receiver and filter; the handler codes they post are
		// 1, 2, 33 and 44.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.akcome.ui.update");
		this.registerReceiver(receiver, intentFilter);
		showRemandReceiver = new ShowRemandReceiver();
		IntentFilter showRemandFilter = new IntentFilter();
		showRemandFilter.addAction("com.akcome.ui.showremand");
		this.registerReceiver(showRemandReceiver, showRemandFilter);
		showPointReceiver = new ShowPointReceiver();
		IntentFilter showPointFilter = new IntentFilter();
		showPointFilter.addAction("com.akcome.ui.showmessagepoint");
		this.registerReceiver(showPointReceiver, showPointFilter);
		closePointReceiver = new ClosePointReceiver();
		IntentFilter closePointFilter = new IntentFilter();
		closePointFilter.addAction("com.akcome.ui.closemessagepoint");
		this.registerReceiver(closePointReceiver, closePointFilter);
		// A launch intent may carry a relative path under adUrl or gtUrl; it is appended to the
		// server address and opened in WebViewActivity on top of this screen. If both are present,
		// two web screens are started.
		if(getIntent().getStringExtra("adUrl")!=null){
			forwardActivityProject(CommunicateConfig.GetHttpClientAdress()+getIntent().getStringExtra("adUrl"));
		}
		
		if(getIntent().getStringExtra("gtUrl")!=null){
			forwardActivityProject(CommunicateConfig.GetHttpClientAdress()+getIntent().getStringExtra("gtUrl"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Mirrors the four registrations in onCreate; a receiver left registered would keep a
		// reference to this destroyed activity.
		this.unregisterReceiver(receiver);
		this.unregisterReceiver(showRemandReceiver);
		this.unregisterReceiver(showPointReceiver);
		this.unregisterReceiver(closePointReceiver);
		super.onDestroy();
	}
	/**
	 * Looks up the bar views, builds the three fragments into the pager, shows any prompts the
	 * intent asks for, and restores the tab stored in CommUtil.currentPageIndex.
	 */
	private void setView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager_main);
		ivArray[0] = (ImageView) findViewById(R.id.iv_main_item_001);
		ivArray[1] = (ImageView) findViewById(R.id.iv_main_item_002);
		ivArray[2] = (ImageView) findViewById(R.id.iv_main_item_003);

		tvArray[0] = (TextView) findViewById(R.id.tv_main_item_001);
		tvArray[1] = (TextView) findViewById(R.id.tv_main_item_002);
		tvArray[2] = (TextView) findViewById(R.id.tv_main_item_003);

		rlArray[0] = (RelativeLayout) findViewById(R.id.rl_main_item_001);
		rlArray[1] = (RelativeLayout) findViewById(R.id.rl_main_item_002);
		rlArray[2] = (RelativeLayout) findViewById(R.id.rl_main_item_003);
		remandLayout = (RelativeLayout) findViewById(R.id.remendlayout);
		remandClose = (RelativeLayout) findViewById(R.id.remand_close);
		main_message_point = (TextView) findViewById(R.id.main_message_point);
		currentPageIndex = 0;
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new FristMainFragment());
		list.add(new SecondMainFragment());
		list.add(new ThreeMainFragment());
		adapter = new LoandingPageAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		// With only three pages, a limit of 3 keeps every fragment alive off screen, so switching
		// tabs does not recreate them.
		viewPager.setOffscreenPageLimit(3);

		// After registration both dialogs appear, and the gesture prompt, created second, sits on
		// top. After a forgotten-password flow only the gesture prompt appears.
		if (getIntent().getBooleanExtra("isRegist", false)||getIntent().getBooleanExtra("isForget", false)) {
			if(getIntent().getBooleanExtra("isRegist", false)){
				showDialog();
			}
			showDialogGesture();
		}
		// Page 0 is already current after setAdapter, so only a non-zero stored tab needs
		// restoring; for tab 2, setColor may still redirect to login.
		if(CommUtil.currentPageIndex != 0){
			currentPageIndex = CommUtil.currentPageIndex;
			viewPager.setCurrentItem(CommUtil.currentPageIndex);
			setColor();
		}
	
	}
	/**
	 * Reuses the phone_dialog layout as a two-button prompt; OK opens GestureEditActivity with
	 * isRegist set, and both buttons dismiss the dialog.
	 */
	private void showDialogGesture(){
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.phone_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when first shown and would overwrite an earlier setContentView.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView text = (TextView) layout.findViewById(R.id.dialog_text);
        text.setText("登录成功，现在去设置手势密码");
        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setText("以后再说");
        btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setText("去设置");
        btnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent gesintent = new Intent(MainActivity.this, GestureEditActivity.class);
				gesintent.putExtra("isRegist", true);
				startActivity(gesintent);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Same layout as the gesture prompt; OK opens the page from CommunicateConfig.GetHttpQuickSet
	 * in WebViewActivity.
	 */
	private void showDialog(){
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.phone_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView text = (TextView) layout.findViewById(R.id.dialog_text);
        text.setText("恭喜你，注册成功");
        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setText("返回");
        btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setText("快速投资设置");
        btnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				forwardActivity(CommunicateConfig.GetHttpQuickSet());
				dialog.dismiss();
			}
		});
	}
	/**
	 * Opens the given absolute URL in WebViewActivity under the extra key url, the same as
	 * forwardActivityProject.
	 */
	public void forwardActivity(String activityUrl) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		startActivity(intent);
	}

	/**
	 * 自定义广播接收器
	 * 
	 * 
	 */
	private class Receiver extends BroadcastReceiver {
		/**
		 * Posts code 1, which moves the pager to CommUtil.currentPageIndex, so a sender sets that
		 * field before broadcasting to switch tabs.
		 */
		public void onReceive(Context context, Intent intent) {
			mHandler.sendEmptyMessage(1);
		}
	}
	private class ShowRemandReceiver extends BroadcastReceiver {
		/**
		 * Posts code 2 to show the overlay; the intent content is not read.
		 */
		public void onReceive(Context context, Intent intent) {
			mHandler.sendEmptyMessage(2);
		}
	}
	private class ShowPointReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// The count travels in arg1 with code 33; a missing extra gives 0, which still shows
			// the badge with the text " 0 ".
			int messageNum = intent.getIntExtra("messageNum", 0);
			Message message = new Message();
			message.arg1 = messageNum;
			message.what = 33;
			mHandler.sendMessage(message);
		}
	}
	private class ClosePointReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Posts code 44, which hides the badge without changing ObnorioApplication.MESSAGENUM.
			mHandler.sendEmptyMessage(44);
		}
	}

	private void setListener() {
		// All three tab areas and both parts of the overlay are handled by this activity's
		// onClick.
		viewPager.setOnPageChangeListener(this);

		for (RelativeLayout rl : rlArray) {
			rl.setOnClickListener(this);
		}
		remandClose.setOnClickListener(this);
		remandLayout.setOnClickListener(this);
	}

	/**
	 * Created on the main thread, so all receiver work lands there. Unknown codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// setCurrentItem fires onPageSelected when the page actually changes, and that
				// updates currentPageIndex; the second broadcast then tells listening pages to
				// refresh.
				viewPager.setCurrentItem(CommUtil.currentPageIndex);
				setColor();
				Intent intentData = new Intent("com.akcome.ui.secondupdate");
				MainActivity.this.sendBroadcast(intentData);
				break;
			case 2:
				remandLayout.setVisibility(View.VISIBLE);
				break;
			case 33:
				main_message_point.setVisibility(View.VISIBLE);
				// Two-digit and longer counts are shown as is; a single digit is padded with a
				// space on each side, so 5 becomes " 5 " and the badge keeps a similar width.
				if(msg.arg1 > 9){
					main_message_point.setText(msg.arg1+"");
				}else{
					main_message_point.setText(" "+msg.arg1+" ");
				}
				break;
			case 44:
				main_message_point.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Highlights the tab at currentPageIndex and may send a refresh broadcast. Tab 0 always
	 * triggers the first-page refresh broadcast. An index outside 0 to 2 changes nothing.
	 */
	private void setColor() {
		if (currentPageIndex == 0) {
			Intent intentData = new Intent("com.akcome.firstdata.update");
			MainActivity.this.sendBroadcast(intentData);

			ivArray[0].setBackgroundResource(R.drawable.icon_home_select);
			ivArray[1].setBackgroundResource(R.drawable.icon_finances);
			ivArray[2].setBackgroundResource(R.drawable.icon_person);
			// Colors are ARGB: opaque orange 0xFFFF5A00 marks the selected label and opaque grey
			// 0xFF666666 marks the others.
			tvArray[0].setTextColor(0xFFFF5A00);
			tvArray[1].setTextColor(0xFF666666);
			tvArray[2].setTextColor(0xFF666666);
		} else if (currentPageIndex == 1) {

			ivArray[0].setBackgroundResource(R.drawable.icon_home);
			ivArray[1].setBackgroundResource(R.drawable.icon_finances_select);
			ivArray[2].setBackgroundResource(R.drawable.icon_person);
			tvArray[0].setTextColor(0xFF666666);
			tvArray[1].setTextColor(0xFFFF5A00);
			tvArray[2].setTextColor(0xFF666666);
		} else if (currentPageIndex == 2) {
			// A logged-out user on tab 2 is sent to LoginActivity and this screen finishes; the
			// bar is still repainted on the finishing activity.
			if(app.isLogin()){
				Intent intentthree = new Intent("com.akcome.threedata.update");
				MainActivity.this.sendBroadcast(intentthree);
			}else {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			ivArray[0].setBackgroundResource(R.drawable.icon_home);
			ivArray[1].setBackgroundResource(R.drawable.icon_finances);
			ivArray[2].setBackgroundResource(R.drawable.icon_person_select);
			tvArray[0].setTextColor(0xFF666666);
			tvArray[1].setTextColor(0xFF666666);
			tvArray[2].setTextColor(0xFFFF5A00);
		}

	}

	/**
	 * Tab taps set the index. Overlay taps only hide it, and the pager, CommUtil and setColor then
	 * run again for the unchanged tab. Tapping tab 3 while logged out keeps the old index and
	 * finishes to LoginActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_main_item_001:
			currentPageIndex = 0;
			break;
		case R.id.rl_main_item_002:
			currentPageIndex = 1;
			break;
		case R.id.rl_main_item_003:
			if (app.isLogin()) {
				currentPageIndex = 2;
			}else{
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.remendlayout:
			remandLayout.setVisibility(View.GONE);
			break;
		case R.id.remand_close:
			remandLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		viewPager.setCurrentItem(currentPageIndex);
		// Stored statically so a recreated MainActivity and the code-1 broadcast return to this
		// tab; swipes alone do not write it.
		CommUtil.currentPageIndex = currentPageIndex;
		// The questionnaire opens only on tab 2, when the static userShowAnswer is "1" and
		// isappfromfirst is still false; equals is called on the static field, so it must be
		// non-null here.
		if(!isappfromfirst && ObnorioApplication.userShowAnswer.equals("1") && 2 == currentPageIndex){
			showSourseDialog();
		}

		setColor();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Swipes land here; the index is kept only in this activity and is not copied to
	 * CommUtil.currentPageIndex.
	 */
	@Override
	public void onPageSelected(int pageIndex) {
		currentPageIndex = pageIndex;
		setColor();
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every back press goes to exit(); super.onKeyDown is never called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();

		}


		return false;

	}

	public void exit() {
		// Two presses within 2000 ms quit. For example, a first press at 10000 shows the toast and
		// stores 10000. A second press at 11500 gives 1500, which is not over 2000, so the app
		// quits. A press at 12500 would give 2500 and show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Order matters: analytics data is saved, then the blocking logout request finishes,
			// then other registered activities close, and only then is the process killed.
			MobclickAgent.onKillProcess(this);
			loginOut();
			ObnorioApplication.FinishExitLoginActivities();
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}
	/**
	 * Used for the launch URLs from onCreate; the caller supplies the full address.
	 */
	public void forwardActivityProject(String activityUrl) {
		Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		startActivity(intent);
	}
	/**
	 * The network logout runs on its own thread, but the caller waits for it on the main thread; a
	 * failure is only printed and exit continues.
	 */
	private void loginOut() {
		Thread thread = new Thread() {
			public void run() {
				try {
					HttpSendJsonManager.loginOut();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		try {
			// 随后进程被结束，先等退出登录的请求完成
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the questionnaire dialog. Choosing a radio option stores its code in ra_string and
	 * turns the sourse_sub text into a submit button. The close icon sends O6 without a choice.
	 */
	public void showSourseDialog(){
		// Reset for each new dialog so that the first selection attaches the submit listener.
		isclick = false;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.app_sourse,null);
		dialog = new AlertDialog.Builder(MainActivity.this).create();
		dialog.show();
		// Marked as shown as soon as it opens, before any answer, so onClick will not reopen it.
		isappfromfirst = true; 
		// Back and outside touches cannot close it; only the close icon or submit dismisses it.
		dialog.setCancelable(false);
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		text = (TextView) layout.findViewById(R.id.sourse_sub);
		ImageView iv_xx = (ImageView) layout.findViewById(R.id.xx);
		RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup);
		radio_a = (RadioButton) layout.findViewById(R.id.radio_a);
		radio_b = (RadioButton) layout.findViewById(R.id.radio_b);
		radio_c = (RadioButton) layout.findViewById(R.id.radio_c);
		radio_d = (RadioButton) layout.findViewById(R.id.radio_d);
		radio_e = (RadioButton) layout.findViewById(R.id.radio_e);
		radio_f = (RadioButton) layout.findViewById(R.id.radio_f);
		radioGroup.setOnCheckedChangeListener(sourseFrom);
		iv_xx.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				ra_string = "O6";
				perShowAnswer();
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Radios a to f map to O1 to O5 and O7, with O6 used for the close icon. isclick flips on each
	 * change, so the submit listener is attached on odd-numbered selections, and once attached it
	 * stays.
	 */
	private OnCheckedChangeListener sourseFrom = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == radio_a.getId()) {
				ra_string ="O1";
			} else if (checkedId == radio_b.getId()) {
				ra_string ="O2";
			} else if (checkedId == radio_c.getId()) {
				ra_string ="O3";
			} else if (checkedId == radio_d.getId()) {
				ra_string ="O4";
			} else if (checkedId == radio_e.getId()) {
				ra_string ="O5";
			} else if (checkedId == radio_f.getId()) {
				ra_string ="O7";
			}
			// The submit text gets a border as soon as any option is chosen.
			text.setBackgroundResource(R.drawable.bg_border);
			isclick = !isclick;
			if(isclick){
				text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the chosen code, closes the dialog and asks the third page to
						// refresh.
						perShowAnswer();
						dialog.dismiss();
						Intent intentthree = new Intent("com.akcome.threedata.update");
						MainActivity.this.sendBroadcast(intentthree);
					}
				});
			}

		}
	};
	/**
	 * Sends ra_string on a new thread without waiting; errors are printed and nothing is shown to
	 * the user.
	 */
	private void perShowAnswer(){

		new Thread() {
			public void run() {
				try {
					HttpSendJsonManager.perShowAnswer(ra_string);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private Dialog dialog;
	private RadioButton radio_a;
	private RadioButton radio_b;
	private RadioButton radio_c;
	private RadioButton radio_d;
	private RadioButton radio_e;
	private RadioButton radio_f;
	/**
	 * Starts as O6, the same code the close icon sends.
	 */
	private String ra_string = "O6";

	private TextView text;

	/**
	 * Toggled by every selection change and reset to false when the dialog opens.
	 */
	private boolean isclick = false;

	/**
	 * Opens the questionnaire directly, without the tab, flag or isappfromfirst checks that
	 * onClick applies.
	 */
	@Override
	public void onToShowIsinterlocution() {
		showSourseDialog();
	}
}

/*
 * Fills a list view with one row per financing project from a list of FiniancesData, showing name,
 * rate, term, an optional extra rate, label images and a buy button. getView inflates a new row on
 * every call and fills it. It then picks the button text and the amount label from the project
 * status and from the seconds left before publish time. A tap on the button, at most once per
 * second, opens WebViewActivity with a purchase URL built from the project id and resets
 * CommUtil.currentPageIndex to 1. getTimeFromInt formats the countdown, and dip2px converts dp
 * values to pixels.
 */
package com.obnorio.app.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.R;
import com.obnorio.app.activity.WebViewActivity;
import com.obnorio.app.entity.FiniancesData;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.util.CommUtil;
import com.obnorio.app.util.NumberFormatUtil;

import java.util.List;

import org.xutils.image.ImageOptions;

public class FinianceListViewAdspter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<FiniancesData> data;
	private String buyid;
	private ObnorioApplication app;
	private boolean islogin;

	/**
	 * Keeps the caller's list itself, not a copy. The image options are set to center crop with
	 * the memory cache turned off.
	 */
	public FinianceListViewAdspter(Context context, List<FiniancesData> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		imageOptions = new ImageOptions.Builder()
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setUseMemCache(false).build();

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so an id matches the same project only while the list order
		// stays the same.
		return position;
	}

	
	private ImageOptions imageOptions;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The convertView passed in is replaced by a newly inflated row, so this holder is built
		// fresh on every call and never stored on the view.
		Finiance finiance = new Finiance();
		convertView = layoutInflater.inflate(R.layout.listview_finances, null);
		finiance.finianceName = (TextView) convertView
				.findViewById(R.id.finiances_name);
		finiance.finianceRate = (TextView) convertView
				.findViewById(R.id.finiance_rate);
		finiance.finianceCanAmount = (TextView) convertView
				.findViewById(R.id.finiance_canAmount);
		finiance.finianceLimt = (TextView) convertView
				.findViewById(R.id.finiance_limit);
		finiance.finicnceLimtUnit = (TextView) convertView
				.findViewById(R.id.finiance_limit_unit);
		finiance.addRate = (TextView) convertView.findViewById(R.id.addRate2);
		finiance.buyBtn = (Button) convertView.findViewById(R.id.btn_buy);
		finiance.addRateLayout = (RelativeLayout) convertView
				.findViewById(R.id.addRate0);
		finiance.baiFenHao = (TextView) convertView.findViewById(R.id.baifenhao);
		finiance.amountText = (TextView) convertView.findViewById(R.id.finiance_canAmount_word);
		finiance.onlyLayout=(RelativeLayout) convertView.findViewById(R.id.only);
		finiance.activity_label_image=(LinearLayout) convertView.findViewById(R.id.ll_ima_news);
		// The login flag is read from the application object again on every bind.
		app = (ObnorioApplication) context.getApplicationContext();
		islogin = app.isLogin;

		FiniancesData finiancesData = data.get(position);
		buyid = finiancesData.getProjectId();
		finiance.finianceName
				.setText(finiancesData.getProjectName());
		// Parsing to double and appending an empty string normalises the text. For example, "8.50"
		// shows as "8.5" and "9" shows as "9.0".
		finiance.finianceRate.setText(Double.parseDouble(finiancesData.getReturnRate())+"");

		finiance.finianceLimt.setText(finiancesData.getProjectTerm());
		// A term unit of "1" shows the month unit. Any other value, null included, shows days.
		if ("1".equals(finiancesData.getTermUnit())) {
			finiance.finicnceLimtUnit.setText("个月");
		} else {
			finiance.finicnceLimtUnit.setText("天");
		}

		// The extra rate counts as absent when it is "0", null or the literal text "null". In that
		// case the extra-rate layout is hidden and the plain percent sign is shown. Otherwise the
		// reverse happens, and the rate is normalised like the base rate.
		if ("0".equals(finiancesData.getAddRate())
				|| finiancesData.getAddRate() == null
				|| "null".equals(finiancesData.getAddRate())) {

			finiance.addRateLayout.setVisibility(View.GONE);
			finiance.baiFenHao.setVisibility(View.VISIBLE);
		} else {
			finiance.addRateLayout.setVisibility(View.VISIBLE);
			finiance.baiFenHao.setVisibility(View.GONE);

			finiance.addRate.setText(Double.parseDouble(finiancesData.getAddRate())+"");
		}

		// Label and logo images are built only when neither the label position nor the label
		// number is the text "null" or an empty string.
		if(!"null".equals(finiancesData.getLabelPosition())&&!"null".equals(finiancesData.getLabelNo())&&!"".equals(finiancesData.getLabelPosition())&&!"".equals(finiancesData.getLabelNo())){
			finiance.activity_label_image.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if(finiancesData.getActivityLogoList()!=null && finiancesData.getActivityLogoList().size()>0){
				for(int i=0;i<finiancesData.getActivityLogoList().size();i++){
					ImageView imageView = new ImageView(context); 
					imageView.setLayoutParams(params);
					imageView.setImageBitmap(finiancesData.getActivityLogoList().get(i));  
					imageView.setLayoutParams(params);
					// Each activity logo gets 5 dp of left padding. At density 2.0, dip2px gives
					// (int)(10 + 0.5) = 10 px.
					imageView.setPadding(dip2px(context, 5), 0, 0, 0);

					finiance.activity_label_image.addView(imageView);
				}
			}
			

			if(finiancesData.getProjectLogoList()!=null && finiancesData.getProjectLogoList().size()>0){
				finiance.onlyLayout.removeAllViews();
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				for(int i=0;i<finiancesData.getProjectLogoList().size();i++){
					ImageView imageView = new ImageView(context); 
					imageView.setImageBitmap(finiancesData.getProjectLogoList().get(i));  
					imageView.setLayoutParams(params2);
					finiance.onlyLayout.addView(imageView);
				}
			}
		}



		// Each time is divided by 1000 before subtracting, so daojishi is in seconds. For example,
		// a publish time of 1000090000 and a system time of 1000000000 give 90.
		long publishTime = finiancesData.getPublishTime()/1000;
		long systemTime = Long.parseLong(finiancesData.getSystemTime())/1000;
		long daojishi = publishTime - systemTime;



		// Only status "1" is treated as on sale. Every other status shows the loan amount under
		// the raised-amount label, with the sold-out text on the button.
		if ("1".equals(finiancesData.getStatus())) {

			finiance.finianceCanAmount.setText(NumberFormatUtil.getNumberTwoDecimal(finiancesData.getCanAmount()));
			finiance.amountText.setText("可购金额");

			// A positive countdown takes priority over the amount checks. The button shows the
			// countdown with the inactive background but stays enabled.
			if(daojishi>0){
				finiance.buyBtn.setEnabled(true);
				finiance.buyBtn.setBackgroundResource(R.drawable.btn_nouse);
				finiance.buyBtn.setText("倒计时:"+getTimeFromInt(daojishi));
			}else{
				// An available amount that parses to exactly 0 (for example "0.00") switches the
				// row to the total loan amount and the still-a-chance text.
				if(Double.parseDouble(finiancesData.getCanAmount())==0){
					finiance.finianceCanAmount.setText(NumberFormatUtil.getNumberTwoDecimal(finiancesData.getLoanAmount()));
					finiance.amountText.setText("募集金额");
					finiance.buyBtn.setEnabled(true);
					finiance.buyBtn.setBackgroundResource(R.drawable.btn_nouse);
					finiance.buyBtn.setText("还有机会");

				}else{
					finiance.buyBtn.setEnabled(true);
					finiance.buyBtn.setBackgroundResource(R.drawable.button_login_selector);
					finiance.buyBtn.setText("立即抢购");
				}
			}

		} else {

			finiance.finianceCanAmount.setText(NumberFormatUtil.getNumberTwoDecimal(finiancesData.getLoanAmount()));
			finiance.amountText.setText("募集金额");
			finiance.buyBtn.setBackgroundResource(R.drawable.btn_nouse);
			finiance.buyBtn.setEnabled(true);
			finiance.buyBtn.setText("已抢光");

		}

		// 监听Button点击事件
		finiance.buyBtn.setOnClickListener(new View.OnClickListener() {
			// lastClick belongs to this listener instance, so the one-second throttle applies per
			// row. A second tap within 1000 ms does nothing.
			long lastClick = 0;


			@Override
			public void onClick(View v) {

				if(System.currentTimeMillis() - lastClick > 1000){
					lastClick = System.currentTimeMillis();
					Intent intent = new Intent(context,
							WebViewActivity.class);

					// The item is looked up again by its captured position at tap time, so the
					// purchase uses whatever project sits at that index when the button is tapped.
					FiniancesData finiancesData = data.get(position);
					buyid = finiancesData.getProjectId();


					intent.putExtra(
							"url",
							CommunicateConfig.GetHttpFirstBuy(buyid));
					intent.putExtra("projectId",
							buyid);
					context.startActivity(intent);
					// The shared page index is set to 1 after the web view is started.
					CommUtil.currentPageIndex = 1;
				}

			}
		});

		return convertView;
	}

	/**
	 * Holds the views of one row. getView fills it fresh on each call.
	 */
	public final class Finiance {
		public TextView finianceName;
		public TextView finianceRate;
		public TextView finianceLimt;
		public TextView finianceCanAmount;
		public TextView finicnceLimtUnit;
		public TextView addRate;
		public TextView baiFenHao;
		public Button buyBtn;
		public RelativeLayout addRateLayout;
		public LinearLayout activity_label_image;
		public TextView amountText;
		public RelativeLayout onlyLayout;

	}

	
	// 将秒数转为"天时分秒"格式的字符串
	public String getTimeFromInt(long totalSeconds) {

		// The day count is not wrapped; hours, minutes and seconds are wrapped. For example, 90061
		// gives 1 day, 90061/3600 = 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 1 second, which
		// formats as "1天1时1分1秒".
		long day = totalSeconds / (24 * 60 * 60);
		long hour = (totalSeconds / (60 * 60) % 24);
		long min = (totalSeconds / 60 % 60);
		long second = (totalSeconds /1 % 60);

		return day + "天" + hour + "时" + min + "分" + second + "秒";
	}

	/**
	 * Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
	 * example, 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
	 */
	public static int dip2px(Context context, float dpValue) {  
		float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	}  

	/**
	 * The inverse of dip2px, with the same rounding. For example, 8 px at density 1.5 gives
	 * (int)(5.33 + 0.5) = 5.
	 */
	public static int px2dip(Context context, float pxValue) {  
		float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (pxValue / scale + 0.5f);  
	} 

}

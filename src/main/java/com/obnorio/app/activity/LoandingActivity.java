/*
 * Builds a three-page intro. onCreate makes one GuideFragment per title and gives each its
 * position as the "index" argument. Each fragment then reads its background, heading and text from
 * the three parallel arrays at that index. Only the last page shows the start button, and its
 * click calls enterMain on the host to open MainActivity.
 */
package com.obnorio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.activity.adapter.LoandingPageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @Description: 首次安装的引导页，最后一页进入首页
 */
public class LoandingActivity extends FragmentActivity {

	/**
	 * TITLES, TEXTS and COLORS are read at the same index, so they must keep the same length;
	 * TITLES.length sets the page count.
	 */
	private static final String[] TITLES = { "安全稳定", "灵活透明", "轻松理财" };
	private static final String[] TEXTS = { "资金安全有保障，理财更安心",
			"项目信息公开透明，收益稳定", "随时随地，指尖上的理财" };
	private static final int[] COLORS = { 0xFFF35F45, 0xFF3D8BE8, 0xFF2DB38A };

	private ViewPager viewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loanding);
		viewPager = (ViewPager) findViewById(R.id.loanding_viewpager);
		for (int i = 0; i < TITLES.length; i++) {
			GuideFragment fragment = new GuideFragment();
			Bundle args = new Bundle();
			args.putInt("index", i);
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		viewPager.setAdapter(new LoandingPageAdapter(getSupportFragmentManager(), fragments));
	}

	/**
	 * 立即体验，进入首页
	 */
	private void enterMain() {
		Intent intent = new Intent(LoandingActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing here removes the intro from the back stack, so Back from MainActivity doesn't
		// return to it.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 引导页的一页
	 */
	public static class GuideFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Needs the "index" argument set in onCreate. It picks the row in all three arrays, so
			// 1 gives the second title, text and color.
			int index = getArguments().getInt("index");
			View view = inflater.inflate(R.layout.loanding_page, container, false);
			view.setBackgroundColor(COLORS[index]);
			((TextView) view.findViewById(R.id.loanding_page_title)).setText(TITLES[index]);
			((TextView) view.findViewById(R.id.loanding_page_text)).setText(TEXTS[index]);
			Button start = (Button) view.findViewById(R.id.loanding_page_start);
			// 最后一页显示立即体验
			if (index == TITLES.length - 1) {
				// With three titles, only index 2 reaches this branch.
				start.setVisibility(View.VISIBLE);
				// The listener's cast requires the host activity to be LoandingActivity. enterMain
				// is private but reachable because this class is nested inside it.
				start.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((LoandingActivity) getActivity()).enterMain();
					}
				});
			}
			return view;
		}
	}
}

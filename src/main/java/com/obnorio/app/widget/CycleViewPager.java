/*
 * Shows image views in a ViewPager, with one indicator dot per ad, optional wrap-around and an
 * optional timed advance. setData installs the pages, dots, page listener and adapter. The handler
 * made in onCreateView re-posts a WHEEL message every interval and moves one page each time. In
 * cycle mode, copy pages at both ends let moves continue past the ends, and toRealPage swaps a
 * copy for its real page once the pager is idle or before the next timed move. Dragging sets
 * isScrolling, which skips timed moves without stopping the timer.
 */
package com.obnorio.app.widget;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnorio.app.R;
import com.obnorio.app.entity.ADInfo;

/**
 * 轮播图。循环时 views 比 infos 首尾各多一页（最后一张的副本在最前，第一张的副本在最后），
 * 停到副本上时无动画地跳回对应的真实页。轮播由 CycleViewPagerHandler 的消息驱动。
 */
public class CycleViewPager extends Fragment {

	/** 轮播：翻到下一页 */
	private static final int WHEEL = 100;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos;
	private ImageCycleViewListener mImageCycleViewListener;
	/**
	 * setData, realPage and setIndicator all read this flag. Set it before setData, because
	 * changing it later rebuilds neither the pages nor the position.
	 */
	private boolean isCycle = false;
	private boolean isWheel = false;
	/** 轮播间隔，毫秒 */
	private int time = 5000;
	/**
	 * This is the pager index, copy pages included. It is updated by onPageSelected and by the
	 * jumps this class makes.
	 */
	private int currentPosition = 0;
	/** 手指正在拖动，轮播暂停 */
	private boolean isScrolling = false;
	/**
	 * Created in onCreateView. setWheel, setTime and onDestroyView use it, so they must run after
	 * the view exists.
	 */
	private CycleViewPagerHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cycle_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
		handler = new CycleViewPagerHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				// The size check keeps the modulo below from dividing by zero before setData has
				// run.
				if (msg.what == WHEEL && imageViews.size() > 0) {
					if (!isScrolling) {
						toRealPage();
						// Example with three ads in cycle mode: there are five views, and from
						// index 3 the move goes to 4, the copy of the first ad. toRealPage later
						// turns that into index 1. Without cycle mode, the modulo wraps from the
						// last page back to 0, with animation.
						viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
					}
					removeMessages(WHEEL);
					// The message is rescheduled even during a drag, so the loop keeps running.
					// Removing first keeps only one WHEEL message pending.
					sendEmptyMessageDelayed(WHEEL, time);
				}
			}
		};
		return view;
	}

	@Override
	public void onDestroyView() {
		// Dropping pending WHEEL messages stops the handler from moving a pager whose view is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * In cycle mode, views must already hold the two copy pages, so views.size() is list.size() +
	 * 2. The list sets the dot count and supplies the ADInfo for clicks.
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		imageViews.addAll(views);
		// 指示点，每张真实图片一个
		indicatorLayout.removeAllViews();
		indicators = new ImageView[list.size()];
		// 8dp converted to pixels: at density 3, each dot is 24px with 12px margins on both sides.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			indicatorLayout.addView(indicators[i], lp);
		}
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				setIndicator(realPage(position));
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					toRealPage();
					// Only the end of a user drag restarts the countdown. Going idle after a
					// programmatic move leaves the timer alone.
					if (isScrolling && isWheel) {
						// 松手后重新计时
						handler.removeMessages(WHEEL);
						handler.sendEmptyMessageDelayed(WHEEL, time);
					}
					isScrolling = false;
				}
			}
		});
		viewPager.setAdapter(new ViewPagerAdapter());
		// In cycle mode, index 1 is the first real page, because index 0 is the copy of the last.
		currentPosition = isCycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(realPage(currentPosition));
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Any pending move is dropped, so turning the wheel off stops it. Turning it on starts a
		// fresh full interval.
		handler.removeMessages(WHEEL);
		if (isWheel) {
			handler.sendEmptyMessageDelayed(WHEEL, time);
		}
	}

	/** 轮播间隔，毫秒 */
	public void setTime(int time) {
		this.time = time;
		// The new interval takes effect at once only while the wheel is running; otherwise it
		// waits for setWheel.
		if (isWheel) {
			handler.removeMessages(WHEEL);
			handler.sendEmptyMessageDelayed(WHEEL, time);
		}
	}

	/** 指示点居中显示 */
	public void setIndicatorCenter() {
		indicatorLayout.setGravity(Gravity.CENTER);
	}

	/**
	 * ViewPager 的页号对应的真实页：循环时 1..n，否则 0..n-1。
	 */
	private int realPage(int position) {
		if (!isCycle) {
			return position;
		}
		// n is the number of real pages. With three ads, index 0 maps to 3, index 4 maps to 1, and
		// indexes 1 to 3 map to themselves.
		int n = imageViews.size() - 2;
		if (position == 0) {
			return n;
		}
		if (position == n + 1) {
			return 1;
		}
		return position;
	}

	/** 停在首尾副本上时跳到对应的真实页 */
	private void toRealPage() {
		// Requires more than two views, meaning at least one real page besides the copies.
		if (isCycle && imageViews.size() > 2) {
			int real = realPage(currentPosition);
			if (real != currentPosition) {
				currentPosition = real;
				viewPager.setCurrentItem(real, false);
			}
		}
	}

	private void setIndicator(int realPage) {
		// In cycle mode, real pages start at 1, so one is subtracted to get the dot index.
		int selected = isCycle ? realPage - 1 : realPage;
		for (int i = 0; i < indicators.length; i++) {
			// Each page change builds a new oval per dot: white for the selected dot,
			// half-transparent grey for the others.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.WHITE : Color.argb(128, 128, 128, 128));
			indicators[i].setImageDrawable(dot);
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The adapter hands out the same ImageView objects from imageViews, so destroyItem
			// must detach each one before it can be added again.
			ImageView v = imageViews.get(position);
			// The click handler maps this page back to an infos index the same way setIndicator
			// maps it to a dot.
			final int page = realPage(position);
			if (mImageCycleViewListener != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ADInfo info = infos.get(isCycle ? page - 1 : page);
						mImageCycleViewListener.onImageClick(info, page, view);
					}
				});
			}
			container.addView(v);
			return v;
		}
	}

	/**
	 * 轮播图点击。循环时 position 从 1 开始（调用方减 1 得到 infos 的下标）。
	 */
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}
}

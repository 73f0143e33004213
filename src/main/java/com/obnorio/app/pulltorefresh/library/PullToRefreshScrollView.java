package com.obnorio.app.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包裹一个 ScrollView 的下拉刷新。布局里写在它下面的子 View 在 onFinishInflate 时移进内部的 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 前三个是头部、ScrollView、底部，后面的是布局里的子 View
		while (getChildCount() > 3) {
			View child = getChildAt(3);
			removeViewAt(3);
			mRefreshableView.addView(child);
		}
	}

	/** 滚动的是里面的内容 */
	@Override
	public void scrollTo(int x, int y) {
		mRefreshableView.scrollTo(x, y);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		return child == null
				|| mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= child.getHeight();
	}
}

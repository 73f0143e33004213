/*
 * Measures a ListView at the full height of all its rows, so an enclosing ScrollView does the
 * scrolling.
 */
package com.obnorio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：按全部行的高度测量，不自己滚动。
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加最大高度，ListView 会把所有行都量进去
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits,
		// so the size must fit in the lower 30.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Shows each SpnnerData label in a reused row and highlights the row whose position equals
 * selectItem.
 */
package com.obnorio.app.activity.adapter;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.entity.SpnnerData;

/**
 * 下拉选择列表：每行一个文字，选中的一行高亮。
 */
public class SpnnerAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<SpnnerData> list;
	/** 选中的行，-1 表示没有 */
	private int selectItem = -1;

	public SpnnerAdapter(Context context, List<SpnnerData> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the position; visible rows change once the list is redrawn, for example after
	 * notifyDataSetChanged. A value outside 0 to count-1 leaves every row unhighlighted.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_spinner, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.spinner_item_text);
		text.setText(list.get(position).getLable());
		// Both branches set the text and background colors, because a reused row may still carry
		// the highlight from another position.
		if (position == selectItem) {
			text.setTextColor(Color.rgb(255, 106, 0));
			text.setBackgroundColor(Color.rgb(255, 240, 228));
		} else {
			text.setTextColor(Color.rgb(51, 51, 51));
			text.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}

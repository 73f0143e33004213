/*
 * Backs an ExpandableListView from two aligned lists: groups.get(i) is a group row and
 * children.get(i) holds the rows under it. Group and child views are inflated once and then
 * reused. Each call fills in the name and amount of the item at the given position.
 */
package com.obnorio.app.activity.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.entity.ChildItem;
import com.obnorio.app.entity.GroupItem;

/**
 * 总资产明细：组行为名称和金额，子行为名称和金额；子列表为空的组展开后没有子行。
 */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater layoutInflater;
	private List<GroupItem> groups;
	/**
	 * Needs an entry for every group position, even if it is an empty list, because
	 * getChildrenCount and getChildView index it by group position.
	 */
	private List<List<ChildItem>> children;

	public MyBaseExpandableListAdapter(Context context, List<GroupItem> groups,
			List<List<ChildItem>> children) {
		this.groups = groups;
		this.children = children;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they name a place in the list rather than an item; hasStableIds
		// returns false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view already has this layout. Both texts are set below, so nothing from the
		// earlier group remains on it.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_expand_group, parent, false);
		}
		// The amount text is shown as given with the unit appended, so "1200.00" becomes
		// "1200.00元".
		GroupItem group = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.expand_group_name)).setText(group.getName());
		((TextView) convertView.findViewById(R.id.expand_group_amount)).setText(group.getAmount() + "元");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_expand_child, parent, false);
		}
		// childPosition counts from 0 within this group's own list.
		ChildItem child = children.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.expand_child_name)).setText(child.getName());
		((TextView) convertView.findViewById(R.id.expand_child_amount)).setText(child.getAmount() + "元");
		return convertView;
	}

	/**
	 * ExpandableListView delivers child clicks only for rows where this returns true.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 子行可点击，跳转到对应的投资列表
		return true;
	}
}

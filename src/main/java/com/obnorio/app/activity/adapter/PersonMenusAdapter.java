/*
 * Lists menu entries from the given list, one row per entry with its icon and name. Rows are
 * inflated once and then reused. A ViewHolder stored as the row's tag saves the two view lookups
 * when a row is reused.
 */
package com.obnorio.app.activity.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.entity.MenusConfig;

/**
 * 个人中心菜单：每行一个图标和菜单名。
 */
public class PersonMenusAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<MenusConfig> list;

	public PersonMenusAdapter(Context context, List<MenusConfig> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_person_menu, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.person_menu_image);
			holder.name = (TextView) convertView.findViewById(R.id.person_menu_name);
			// The tag is what lets the else branch below get the same two views back from a reused
			// row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null icon bitmap leaves the image view empty, so a reused row doesn't keep showing the
		// previous entry's icon.
		MenusConfig menu = list.get(position);
		// 图标在解析时已下载好，可能为空
		holder.image.setImageBitmap(menu.getPersonImage());
		holder.name.setText(menu.getMenus_name());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}

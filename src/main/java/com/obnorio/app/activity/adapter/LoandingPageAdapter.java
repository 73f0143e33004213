/*
 * Serves pages directly from the list it is given. The adapter keeps that same list, so the page
 * count follows the list's current size, and any change needs notifyDataSetChanged on the adapter.
 */
package com.obnorio.app.activity.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 引导页和主页三个标签页的适配器，页面就是传入的 Fragment 列表。
 */
public class LoandingPageAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public LoandingPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}

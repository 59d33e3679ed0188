/*
 * Pages through a list of Fragments given at construction and returns the fragment stored at each
 * page index; a null list yields zero pages.
 */
package com.cydelor.monthrentcustomer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 楼盘详情的分页: 每页一个给定的Fragment
 */
public class BuildDetailAdapter extends FragmentPagerAdapter {
	private List<Fragment> list = null;

	public BuildDetailAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}

/*
 * Creates each page by instantiating the Fragment class at that index through its no-argument
 * constructor. Each page gets its index as the "position" argument.
 */
package com.fenrolor.yuefu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 每页为对应Fragment类的新实例,参数"position"为页码
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Class> list;

	public MyPagerAdapter(FragmentManager fm, ArrayList<Class> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		try {
			// Any reflection failure, such as a missing public no-argument constructor, is
			// rethrown unchecked.
			fragment = (Fragment) list.get(position).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return list == null ? 0 : list.size();
	}
}

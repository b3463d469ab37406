package com.obvitra.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages are the given fragments themselves, in list order, so callers keep working on their own
 * references.
 */
public class NFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public NFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}

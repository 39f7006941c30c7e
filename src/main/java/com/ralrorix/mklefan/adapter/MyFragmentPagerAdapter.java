/*
 * Backs a ViewPager with the caller's fragment list, which it keeps by reference, so a later
 * change to that list changes the pages.
 */
package com.ralrorix.mklefan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages the given fragments in order. titles may be null, which gives pages without titles.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentsList;
	private String[] titles;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragmentsList = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Fewer titles than pages is allowed. With 3 titles and 5 fragments, positions 3 and 4 get
		// null.
		return titles == null || position >= titles.length ? null : titles[position];
	}
}

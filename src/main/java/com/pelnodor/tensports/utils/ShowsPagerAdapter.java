/*
 * Supplies one ShowListFragment page per category string, using the same string as the fragment's
 * argument and as the page title, with the page count following the list size.
 */
package com.pelnodor.tensports.utils;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelnodor.tensports.ui.ShowListFragment;

import java.util.ArrayList;

public class ShowsPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * After replacing this list through setCategoryList, the pager needs notifyDataSetChanged to
	 * pick up the new count and pages.
	 */
	public ArrayList<String> categoryList;
	
	public void setCategoryList(ArrayList<String> categoryList) {
		this.categoryList = categoryList;
	}

	public ShowsPagerAdapter(FragmentManager fm, ArrayList<String> categories) {
		super(fm);
		this.categoryList = categories;
	}

	@Override
	public Fragment getItem(int position) {
		return ShowListFragment.newInstance(categoryList.get(position));
	}
	
	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categoryList.get(position);
	}

	/**
	 * Returning null records no fragment states, so a restored pager has none to reapply.
	 */
	@Override
	public Parcelable saveState() {
		// NOTE: super.saveState() should be called here if required; then use the bundle as needed
		return null;
	}
}

/*
 * Supplies the two pages of a movie's detail pager: position 0 is a DetailFragment and position 1
 * a ReviewFragment, each given the movie number under the "no" argument. getCount fixes the count
 * at two, so getItem and getPageTitle, which return null for any other position, are asked only
 * for 0 and 1.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

class TestFragmentAdapter extends FragmentPagerAdapter {
	
	Context mContext;
	/**
	 * Movie number copied into the arguments of every page getItem builds.
	 */
	String mMovieno;
	
	public TestFragmentAdapter(Context context, FragmentManager fm, String movieno) { 
		super(fm);
		mContext = context;
		mMovieno = movieno;
	}
	
	@Override
	public Fragment getItem(int position) {
		SherlockFragment fragment = null;

		switch (position) {
		case 0:
			fragment = new DetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("no", mMovieno);
			fragment.setArguments(bundle);
			break;
		case 1:
			fragment = new ReviewFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("no", mMovieno);
			fragment.setArguments(bundle2);
			break;
		}
		
		
		return fragment;
	}	

	@Override
	public int getCount() {
		return 2;
	}

	// Returns the page title for the top indicator
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return "영화정보";
		case 1:
			return "열혈회원 평가";
		}
		return null;
	}

}

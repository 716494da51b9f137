/*
 * Lends a caller-owned Vector of already-built views to a ViewPager, one page per entry, and moves
 * each view into the pager when it is asked for. Titles are not stored: each call reads the saved
 * "mode" and indexes the matching tab-label array by position, so that array needs at least as
 * many entries as there are pages, and an unknown or missing mode gives no title.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

/**
 * Shows the tabs' list views as pages, titled by the saved mode's tab labels.
 */
public class CustomPagerAdapter extends PagerAdapter {

	Context mContext;
	Vector<View> pages;

	public CustomPagerAdapter(Context context, Vector<View> pages) {
		this.mContext = context;
		this.pages = pages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 페이지는 아직 fragment_list 안에 있으므로 먼저 꺼낸다
		View page = pages.get(position);
		// A View can have only one parent, so addView would throw if the page were still attached
		// to its old container.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		int titles;
		switch (mContext.getSharedPreferences("myinfo", Context.MODE_PRIVATE).getString("mode", "")) {
		case "ranking":
			titles = R.array.tab_ranking;
			break;
		case "genre":
			titles = R.array.tab_genre;
			break;
		case "period":
			titles = R.array.tab_period;
			break;
		case "theme":
			titles = R.array.tab_theme;
			break;
		default:
			return null;
		}
		return mContext.getResources().getStringArray(titles)[position];
	}
}

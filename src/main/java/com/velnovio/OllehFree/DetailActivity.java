/*
 * Shows one movie as a tabbed pager, using the shared custom action bar with its menu and filter
 * buttons hidden. A tab indicator is bound to the pager, whose adapter is given the movie number.
 */
package com.velnovio.OllehFree;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;

/**
 * One movie, numbered by the extra "no": its details and its reviews as two tabs.
 */
public class DetailActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_detail);
		findViewById(R.id.btnMenu).setVisibility(View.GONE);
		findViewById(R.id.btnFilter).setVisibility(View.GONE);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The "no" extra goes to the adapter unchanged, and an intent without it passes null.
		pager.setAdapter(new TestFragmentAdapter(this, getSupportFragmentManager(), getIntent().getStringExtra("no")));
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}
}

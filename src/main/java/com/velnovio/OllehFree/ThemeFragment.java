/*
 * Shows themes in a two-page pager where each page is a pull-to-refresh list filled from a JSON
 * web service. onCreateView builds the per-tab state and the pager, then loads tab 0. Selecting
 * another tab loads it once, pulling down reloads the shown tab, and scrolling to the end of a
 * page fetches the next one. GetDataTask remembers its tab, fetches and parses in the background,
 * then on the main thread stores the result, shows or hides the list and installs a new adapter,
 * which unlocks scroll loading. Tapping a row saves the theme's mode and title to preferences and
 * has MainActivity switch to a ListFragment.
 */
package com.velnovio.OllehFree;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps one list view, result list, page number, scroll state, load lock and loaded flag per tab,
 * indexed by tabOrder, the tab currently shown, or by the tab a load was started for.
 */
public class ThemeFragment extends SherlockFragment implements AbsListView.OnScrollListener{
	Fragment newContent;
	View v, tabView;
	Button btnFilter;
	TextView textTitleBar;
	ArrayList<Theme>[] arrayList;
	ThemeListAdapter objAdapter;
	PullToRefreshListView[] listView;
	AdView adView;
	int tabOrder;
	int[] page, prevFirst;
	Display display;
	boolean[] mLockListView, isLoaded;
	Parcelable[] state;
	float bottomHeight;
	private SharedPreferences pref;
	SharedPreferences.Editor editor;

	ViewPager pager;
	Vector<View> pages;
	
	String type, mode;
	int numTab;
	// The loading dialog belongs to the current activity, so it is closed with the view.
	ProgressDialog loadingDialog;
	
	public ThemeFragment() {
		// A retained instance keeps its fields across configuration changes, but onCreateView
		// still runs for each new activity and rebuilds every per-tab array.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final WindowManager w = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		display = w.getDefaultDisplay();

		// The "mode" key read here is the one a row click writes before switching fragments.
		pref = getActivity().getSharedPreferences("myinfo", Context.MODE_PRIVATE);

		v = inflater.inflate(R.layout.fragment_list, container, false);
		newContent = null;
		editor = pref.edit();
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
		// The lists are looked up in v but shown through the pager on tabView, which is the view
		// returned.
		tabView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.tab_root, container, false);
		tabOrder = 0;
		textTitleBar = (TextView) getSherlockActivity().findViewById(R.id.textTitle);
		btnFilter = (Button) getSherlockActivity().findViewById(R.id.btnFilter);
		pager = (ViewPager) tabView.findViewById(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator)tabView.findViewById(R.id.indicator);
		pages = new Vector<View>();

		textTitleBar.setText("테마 리스트");
		
		btnFilter.setVisibility(View.GONE);
		
		mode = pref.getString("mode", "");
		// numTab sizes every per-tab array and the pager's offscreen limit.
		numTab = 2;
		type = "list";

		listView = new PullToRefreshListView[numTab];
		page = new int[numTab];
		prevFirst = new int[numTab];
		state = new Parcelable[numTab];
		mLockListView = new boolean[numTab];
		isLoaded = new boolean[numTab];
		arrayList = new ArrayList[numTab];
		adView = (AdView)tabView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		for(int i=0 ; i<numTab ; i++) {
			page[i] = 1;
			// Each list starts locked so onScroll can't start a page load before
			// setAdapterToListview has run for it.
			mLockListView[i] = true;
			isLoaded[i] = false;
			// This needs the ids of the lists after listView1 to be consecutive integers.
			listView[i] = (PullToRefreshListView) v.findViewById(R.id.listView1+i);
			
			// Open the list of the selected theme
			listView[i].setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) { 
					newContent = new ListFragment();
					// pos-1 skips the header row at position 0, and tabOrder is the shown tab,
					// which is the one tapped.
					editor.putString("mode", "theme"+arrayList[tabOrder].get(pos-1).getName());
					editor.putString("title", arrayList[tabOrder].get(pos-1).getTitle());
					editor.commit(); 
					if (newContent != null) {
						if (getActivity() != null && getActivity() instanceof MainActivity) {
							MainActivity fca = (MainActivity) getActivity();
							fca.switchContent(newContent);
						}
					}
				}
			});

			// Set a listener to be invoked when the list should be refreshed.
			listView[i].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// page[tabOrder] is not reset, so a refresh requests the page that tab last
					// reached.
					loadData();
				}
			});
			pages.add(listView[i]);
		}

		CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(getActivity(), pages);
		pager.setAdapter(pagerAdapter);
		// Keeping every page alive means switching tabs keeps each list and its scroll position.
		pager.setOffscreenPageLimit(numTab);

		bottomHeight = getActivity().getResources().getDisplayMetrics().density*95;
		// For example, density 2.0 gives bottomHeight 190 px, and a 1280 px display with a 50 px
		// status bar and a 96 px action bar leaves 1280-50-96-190 = 944 px for the pager.
		pager.getLayoutParams().height = display.getHeight() - getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")) - getSherlockActivity().getSupportActionBar().getHeight() - (int)bottomHeight;
		indicator.setViewPager(pager);
		indicator.setTypeFace(Typeface.createFromAsset(getActivity().getAssets(), "fonts/NanumGothic.otf"));

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabOrder = position;

				// A tab fetches only on its first selection, and later visits show the list it
				// already has.
				if(isLoaded[position]==false) {
					isLoaded[position] = true;
					loadData();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		// tabOrder is 0 here, so this loads the first tab, and marking it loaded keeps a return to
		// tab 0 from loading it again.
		loadData();
		isLoaded[0] = true;
		
		return tabView;
	}

	private void loadData() {
		// The lock blocks scroll-triggered loads during the request. Only setAdapterToListview
		// clears it, so a load that returns no themes leaves the tab locked.
		mLockListView[tabOrder] = true;
		if(Utils.isNetworkAvailable(getActivity())) {
			new GetDataTask().execute();	
		} else {
			Utils.makeToast(getActivity(), "네트워크 연결에 문제가 있습니다");
			mLockListView[tabOrder] = false;
			listView[tabOrder].onRefreshComplete();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The scroll state saved here is what setAdapterToListview restores after a later page
		// replaces the adapter.
		if(firstVisibleItem != prevFirst[tabOrder]) {
			prevFirst[tabOrder] = firstVisibleItem;
			state[tabOrder] = listView[tabOrder].getRefreshableView().onSaveInstanceState();
		}
		// Load the next page when the end of the current page is reached
		if((firstVisibleItem+visibleItemCount)==(page[tabOrder]*30+1) && totalItemCount!=0 && mLockListView[tabOrder]==false ) {
			// Derives the next page from the row count, which includes the pull-to-refresh header
			// and footer: 30 themes give (32+28)/30 = 2, and 60 give (62+28)/30 = 3.
			page[tabOrder] = (totalItemCount+28)/30;
			// This runs when firstVisibleItem+visibleItemCount equals page*30+1, for example 31 on
			// page 1 (the header plus 30 themes). loadData locks the tab again so further scroll
			// events don't repeat the request.
			loadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Per-tab state is kept in the retained instance's fields, not in the bundle.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		// The ad is paused and resumed with the fragment.
		adView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	
	// On rotation onCreateView loads again, with a dialog on the new activity.
	@Override
	public void onDestroyView() {
		if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, List<Item>> {
		ProgressDialog pDialog;
		// The tab this load was started for, so switching tabs mid-load doesn't move its result.
		int tab = tabOrder;
		ArrayList<Theme> themes;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("데이터 로딩 중...");
			pDialog.show();
			// Shared so that onDestroyView can close it, and the most recent task's dialog
			// replaces any earlier one here.
			loadingDialog = pDialog;
		}

		@Override
		protected List<Item> doInBackground(Void... params) {
			
			// Starts from an empty result, so a failed parse leaves the tab empty and onPostExecute
			// hides the list view. The tab's list itself is only replaced on the main thread.
			themes = new ArrayList<Theme>();
			try {
				// The tab index is sent as the mode parameter and page[tab] as the page, both read
				// when the background work runs.
				JSONArray json = new JSONArray(
						Utils.getJSON(
								"http://api.example/olleh/ollehmovie_api_theme_json.php?mode="+tab+"&page="+Integer.toString(page[tab])
								, 50000));
				Log.i("ThemeDebug", "http://api.example/olleh/ollehmovie_api_theme_json.php?mode="+tab+"&page="+Integer.toString(page[tab]));
				themes = Theme.fromJson(json);

			} catch (JSONException e) {
				Utils.makeToast(getActivity(), "Error" + e.toString());
			}
			// Results are passed through the themes field rather than the return value, so
			// onPostExecute ignores its argument.
			return null;
		}

		@Override
		protected void onPostExecute(List<Item> result) {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}	
			// The tab's list is replaced by this load's result, not appended to.
			arrayList[tab] = themes;
			if(arrayList[tab] != null && arrayList[tab].size()!= 0) {
				listView[tab].setVisibility(View.VISIBLE);
				// The adapter needs an attached activity, but the visibility change and refresh
				// completion still run without one.
				if(isAdded())  setAdapterToListview(tab);
			} else {
				listView[tab].setVisibility(View.INVISIBLE);
			}
			// This ends the pull-to-refresh indicator whether or not themes arrived.
			listView[tab].onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	public void setAdapterToListview(int tab) {
		// A new adapter is made on every load, and objAdapter keeps only the latest one.
		objAdapter = new ThemeListAdapter(getActivity(), R.layout.row_theme, arrayList[tab]);
		listView[tab].setAdapter(objAdapter);
		listView[tab].setOnScrollListener(this);
		// From page 2 on, the position saved in onScroll is restored so the list doesn't jump back
		// to the top, while page 1 starts at the top.
		if(page[tab]>1) listView[tab].getRefreshableView().onRestoreInstanceState(state[tab]);
		// Clearing the lock lets onScroll request the next page for this tab.
		mLockListView[tab] = false;
	}
}

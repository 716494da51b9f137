/*
 * Shows a pull-to-refresh list of reviews fetched as JSON for the movie number in the "no"
 * argument. "0" means the recent reviews of all movies, with clickable rows and an ad banner.
 * onCreateView sizes the list, wires refresh and calls loadData, which checks the network and runs
 * GetDataTask. The task shows a progress dialog, fetches page number page, parses it with
 * Review.fromJson and hands the result to setAdapterToListview. onScroll asks for another page
 * when the visible rows reach the page boundary. mLockListView blocks new loads until the adapter
 * has been set again.
 */
package com.velnovio.OllehFree;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends SherlockFragment implements android.widget.AbsListView.OnScrollListener {

	PullToRefreshListView listView;
	ReviewListAdapter adapter;
	ArrayList<Review> arrayList;
	JSONObject jsonData;
	Button btnFilter;
	/**
	 * Page number sent to the server, starting at 1; onScroll assumes 30 rows per page.
	 */
	int page;
	/**
	 * Either "all" or "only", passed on to ReviewListAdapter.
	 */
	String type;
	AdView adView;
	String no;
	View v;
	/**
	 * True while a load is running; onScroll will not start another load until it is cleared.
	 */
	boolean mLockListView;
	TextView textTitleBar;
	int prevFirst;
	/**
	 * List scroll state saved in onScroll and restored after a later page replaces the adapter.
	 */
	Parcelable state;
	// 로딩 창은 지금 액티비티에 속하므로 뷰와 함께 닫는다
	ProgressDialog loadingDialog;

	public ReviewFragment() {
		// Keeps field values across configuration changes, though onCreateView still runs again
		// and resets page to 1.
		this.setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_review, container, false);
		
		// The arguments must be present here; loadData checks them again before each fetch.
		no = getArguments().getString("no");
		listView = (PullToRefreshListView) v.findViewById(R.id.list);
		page = 1;
		
		textTitleBar = (TextView) getSherlockActivity().findViewById(R.id.textTitle);
		btnFilter = (Button) getSherlockActivity().findViewById(R.id.btnFilter);
		adView = (AdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Writing the constant first keeps the test working when no is null.
		if ( "0".equals(no) ) {
			
			btnFilter.setVisibility(View.GONE);
			textTitleBar.setText("최근 영화 평점");
			type = "all";
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens DetailActivity with the movie number of the clicked review.
					Intent intent = new Intent(getActivity(),DetailActivity.class);
					
					// position의 위치는 listview 헤더를 포함한다
					intent.putExtra("no", arrayList.get(position-1).getNo());
					startActivity(intent);
				}
			});
		} else {
			// Per-movie list: rows get no click handler and the ad banner is hidden.
			type = "only";
			adView.setVisibility(View.GONE);
		}
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		// 50 dp converted to pixels; at a density of 2.0 this is 100 px.
		int dpAsPixels = (int) (50*scale);
		
		ViewGroup.LayoutParams layout = listView.getLayoutParams();
        // List height is the screen height minus the status bar, the action bar and 50 dp; for
        // example 1280 - 50 - 96 - 100 gives 1034 px.
        layout.height = display.getHeight() - getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")) - getSherlockActivity().getSupportActionBar().getHeight() - dpAsPixels ;
	

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull refresh reloads whatever page number page currently holds.
				loadData();
			}
		});

		loadData();
		return v;
	}
	
	private void loadData() {
		this.mLockListView = true; // Lock the ListView to prevent multiple calls
		// When offline, the lock is released and the refresh spinner stopped at once, so a later
		// pull or scroll can try again.
		if ( Utils.isNetworkAvailable(getActivity()) ) {
			if (getArguments() != null) {
				Utils.setGlobalFont(getActivity(), v);
				new GetDataTask().execute();
			}
		} else {
			Utils.makeToast(getActivity(), "네트워크 연결에 문제가 있습니다");
			this.mLockListView = false;
			listView.onRefreshComplete();
		}
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// State is saved only when the first visible row changes, so it holds the latest scroll
		// position before a new page arrives.
		if(firstVisibleItem != prevFirst)
		{
			prevFirst = firstVisibleItem;
			state = listView.getRefreshableView().onSaveInstanceState();
		}

		// For page 1 this fires when the visible range ends at row 31. The new page is
		// (totalItemCount + 28) / 30 in integer division; a totalItemCount of 32 gives 60 / 30 =
		// 2.
		if(firstVisibleItem + visibleItemCount == page * 30 + 1 && totalItemCount != 0 && !this.mLockListView){
			page = (totalItemCount+28)/30;
			loadData();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public void onPause() {
		// The ad view is paused, resumed and destroyed in step with the fragment lifecycle.
		adView.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	
	// 화면을 돌리면 onCreateView가 새 액티비티에 로딩 창을 띄우고 다시 불러온다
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
	
	/**
	 * The parsed list is handed over through the reviews field; doInBackground returns null and
	 * onPostExecute reads the field.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Review>> {

		ProgressDialog pDialog;
		ArrayList<Review> reviews;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("데이터 로딩 중...");
			pDialog.show();
			loadingDialog = pDialog;
		}

		@Override
		protected List<Review> doInBackground(Void... params) {

			JSONArray json;

			// Starting with an empty list means a parse failure ends as no data, which hides the
			// list.
			reviews = new ArrayList<Review>();

			try {
				json = new JSONArray(Utils.getJSON("http://www.moviehost.example/olleh/ollehmovie_api_review_json.php?no="+no+"&page="+page, 50000));
				reviews = Review.fromJson(json);
			} catch (JSONException e) {
				Utils.makeToast(getActivity(), "Error" + e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<Review> result) {
			if( pDialog != null && pDialog.isShowing() ) {
				pDialog.dismiss();
			}
			// Each load replaces arrayList with just the list fetched by this task.
			arrayList = reviews;
			if( arrayList == null || arrayList.size() == 0 ){
				listView.setVisibility(View.INVISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				// The adapter needs getActivity(), so it is only built while the fragment is still
				// attached.
				if( isAdded() ) {
					setAdapterToListview();
				}
			}

			// The refresh animation is stopped whether or not any rows came back.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	public void setAdapterToListview() {
		adapter = new ReviewListAdapter(getActivity(), R.layout.row_review, arrayList, type);
		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		// Later pages get the saved scroll position back; page 1 starts at the top.
		if(page > 1) {
			listView.getRefreshableView().onRestoreInstanceState(state);
		}
		
		// Loads are unlocked only here, after a non-empty result has been shown.
		this.mLockListView = false;
	}
}

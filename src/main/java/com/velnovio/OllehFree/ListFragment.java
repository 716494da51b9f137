/*
 * Shows movie lists from a JSON web service as one or more pull-to-refresh lists in a ViewPager
 * with a tab indicator, taking the tab count and title from the "mode" string saved in the
 * "myinfo" preferences. onCreateView sizes every per-tab array to numTab, wires each list's click
 * and refresh handlers and the filter dialog, and loads tab 0; any other tab loads the first time
 * it is selected. loadData locks the current tab and starts a GetDataTask, which fetches for the
 * tab current at its creation using mode, tab index, page and the four filter choices, then hands
 * the movies to setAdapterToListview, which unlocks the tab. onScroll requests another page near
 * the end of the list, and a filter search resets paging before reloading.
 */
package com.velnovio.OllehFree;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment extends SherlockFragment implements AbsListView.OnScrollListener {
	
	/**
	 * Views handed to the pager adapter, one list per tab in tab order.
	 */
	Vector<View> pages;

	/**
	 * Per-tab paging: page is the page number sent to the server, starting at 1, and prevFirst the
	 * last first-visible row seen by onScroll, so scroll state is saved only when it changes.
	 */
	int[] page, prevFirst;
    int numTab, tabOrder;
	/**
	 * Per-tab flags: mLockListView blocks onScroll paging while a load runs and stays set until a
	 * non-empty result is bound; isLoaded marks tabs whose first load has already been started.
	 */
	boolean[] mLockListView, isLoaded;
	String mode, type, key;
	View v, tabView;
	
	/**
	 * Per-tab saved ListView scroll state, restored after a later page replaces the adapter.
	 */
	Parcelable[] state;
	
	PullToRefreshListView[] listView;
	MovieListAdapter objAdapter;
	/**
	 * Per-tab movie lists; each finished load replaces the tab's list with the movies from that
	 * response.
	 */
	ArrayList<Movie>[] arrayList;
	
	ViewPager pager;
	
	Display display;
	/**
	 * Pixel height reserved below the pager, derived from a dp amount times the screen density.
	 */
	float bottomHeight;
	
	JSONObject jsonData;
	
    private SharedPreferences pref;
    
	Button btnSearch;
	ImageView imgSearchNoresult, imgZzimNoresult, imgSelectNoresult;
	
	//상단 필터링
	TextView textTitleBar, txtTitleNation, txtTitleAge, txtTitleRate, txtTitleSort, txtNotice;
	RelativeLayout layoutText;
	LinearLayout layoutNation, layoutAgeA, layoutAgeB, layoutRate, layoutSort;
	/**
	 * Filter button arrays are indexed from 1, so each is one longer than its button count and
	 * slot 0 stays null.
	 */
	Button btnFilter, btnNation[], btnAge[], btnRate[], btnSort[];
	/**
	 * Filter choices, each a 1-based button number sent as a query parameter; onCreateView resets
	 * all of them to 1.
	 */
	int checkedNation, checkedAge, checkedRate, checkedSort;
	
    Dialog mDialog;
    // 로딩 창은 지금 액티비티에 속하므로 뷰와 함께 닫는다
    ProgressDialog loadingDialog;
    
    //광고
	AdView adView;
    
    /**
     * The instance is kept across configuration changes, but onCreateView still runs for the new
     * activity and rebuilds all tab arrays and filter choices.
     */
    public ListFragment() {
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		pref = this.getActivity().getSharedPreferences("myinfo", Context.MODE_PRIVATE);
		
		v = inflater.inflate(R.layout.fragment_list, container, false);
	   
	   //탭 뷰 생성
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
        tabView = inflater.cloneInContext(ctw).inflate(R.layout.tab_root, container, false);
	   
	    checkedNation = 1;
	    checkedAge = 1;
	    checkedRate = 1;
	    checkedSort = 1;
	    tabOrder = 0;
	    
	    btnNation = new Button[4];
	    btnAge = new Button[7];
	    btnRate = new Button[6];
	    btnSort = new Button[4];
	    
	    textTitleBar = (TextView)getSherlockActivity().findViewById(R.id.textTitle);
	    btnFilter = (Button)getSherlockActivity().findViewById(R.id.btnFilter);
	    imgSearchNoresult = (ImageView)tabView.findViewById(R.id.imgSearchNoresult);
	    imgZzimNoresult = (ImageView)tabView.findViewById(R.id.imgZzimNoresult);
	    imgSelectNoresult = (ImageView)tabView.findViewById(R.id.imgSelectNoresult);
	    layoutText = (RelativeLayout)tabView.findViewById(R.id.layoutText);
	    txtNotice = (TextView)tabView.findViewById(R.id.textNotice);
	    pager = (ViewPager) tabView.findViewById(R.id.pager);
	    TabPageIndicator indicator = (TabPageIndicator) tabView.findViewById(R.id.indicator);
	
	    pages = new Vector<View>();
	    
	    //저장된 Mode에 따라 리스트 종류 결정한다
    	btnFilter.setVisibility(View.VISIBLE);
    	
	    // An empty or unmatched mode hits no case and keeps one tab and the title bar's current
	    // text; modes checked only by the filter dialog, such as "rate", take that path too.
	    mode = pref.getString("mode", "");
	    numTab = 1;
	    switch(mode) {
	    case "myzzim": //내가 찜한 영화
	    	type="myzzim";
	    	btnFilter.setVisibility(View.GONE);
	    	textTitleBar.setText("내가 찜한 영화");
	    	numTab = 1;
	    	break;
	    	
	    case "update": //신규 업데이트
	    	type="list";
	    	textTitleBar.setText("2016년 신규 업데이트");
	    	numTab = 1;
	    	break;
	    
		case "ranking": //영화 랭킹
			type="list";
			textTitleBar.setText("영화 랭킹");
			btnFilter.setVisibility(View.GONE);
			numTab = 4;
			break;
			
		case "period": //시대별 분류
			type="list";
			textTitleBar.setText("시대별 분류");
			numTab = 5;
			break;
			
		case "nineteen": //19금 영화관
			type="list";
			textTitleBar.setText("19금 영화관");
			numTab = 1;
			break;
			
		case "genre": //장르별 분류
			type="list";
			textTitleBar.setText("장르별 분류");
			numTab = 9;
			break;
			
		case "search": //검색 결과
			type="list";
			textTitleBar.setText("검색 결과");
			numTab = 1;
			break;
	    }		
		
		// Checked after the switch, so any mode beginning with "theme" gets one tab and shows the
		// saved title in the notice bar.
		if (mode.startsWith("theme")) {
			type="list";
			layoutText.setVisibility(View.VISIBLE);
        	btnFilter.setVisibility(View.GONE);
	    	textTitleBar.setText("테마 리스트");
        	txtNotice.setText(pref.getString("title", ""));
	    	numTab = 1;
        }		
 		//페이지 정보 초기화
		listView = new PullToRefreshListView[numTab];
		// All per-tab arrays must be sized before the pager loop and before any handler indexes
		// them by tabOrder.
		page=new int[numTab];
		prevFirst=new int[numTab];
		state=new Parcelable[numTab];
		mLockListView = new boolean[numTab];
		isLoaded = new boolean[numTab];
		arrayList = new ArrayList[numTab];
		
		adView = (AdView)tabView.findViewById(R.id.adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		//뷰페이져 설정
		for (int i=0;i<numTab;i++) {
			page[i]=1;
			// Locked from the start, so scrolling cannot trigger paging before the first result is
			// bound.
			mLockListView[i] = true;
			isLoaded[i] = false;
			// Tab views are found by adding i to view1, so the layout must declare consecutive
			// list IDs, nine of them for the genre mode.
			listView[i]=(PullToRefreshListView)v.findViewById(R.id.view1+i);
			listView[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
				View view, int pos, long id) {
					Intent intent = new Intent(ListFragment.this.getActivity(), DetailActivity.class);
					// The wrapped ListView counts one leading row before the movies, so pos 1 is
					// the first movie; the list read is the selected tab's, not necessarily the
					// one at index i.
					intent.putExtra("no", arrayList[tabOrder].get(pos-1).getNo());
					startActivity(intent);
				}
			});
			
			listView[i].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			    	String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
			                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			    	// Update the LastUpdatedLabel
			    	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
			    	// Reloads the selected tab at its current page number; the task stops the
			    	// refresh animation when it finishes.
			    	loadData();
			    }
			});
			pages.add(listView[i]);
		}
		
		CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(getActivity(), pages);
		pager.setAdapter(pagerAdapter);
		// The ViewPager keeps up to numTab pages on each side of the current one, so every tab's
		// list stays attached while swiping.
		pager.setOffscreenPageLimit(numTab);
		
		// Reserved height is 50dp for a single tab, 75dp for a theme list with its notice bar, and
		// 95dp when the tab indicator shows; at density 2.0 the multi-tab case reserves 190
		// pixels.
		if (numTab==1) {
			indicator.setVisibility(View.GONE);
			if (mode.startsWith("theme")) {
				bottomHeight=75*getActivity().getResources().getDisplayMetrics().density;
			}
			else {
				bottomHeight=50*getActivity().getResources().getDisplayMetrics().density;
			}
		}
		else bottomHeight=95*getActivity().getResources().getDisplayMetrics().density;
		
		// Pager height is the screen height minus the system status bar, the action bar and
		// bottomHeight; a 1920 pixel screen with a 50 pixel status bar, a 112 pixel action bar and
		// 190 reserved gives 1568.
		pager.getLayoutParams().height=display.getHeight()-getResources().getDimensionPixelSize(
			    getResources().getIdentifier("status_bar_height","dimen", "android")) - getSherlockActivity().getSupportActionBar().getHeight() - (int)bottomHeight;
	
		indicator.setViewPager(pager);
		
		indicator.setTypeFace(Typeface.createFromAsset(getActivity().getAssets(), "fonts/NanumGothic.otf"));
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageScrollStateChanged(int state) {}
	 
	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	 
			@Override
			public void onPageSelected(int position) {
				imgSearchNoresult.setVisibility(View.GONE);
				imgZzimNoresult.setVisibility(View.GONE);
				imgSelectNoresult.setVisibility(View.GONE);
				
				tabOrder = position;
				// tabOrder must be set before loadData, because both loadData and the new task
				// read it to pick the tab; isLoaded limits each tab to one automatic load until a
				// filter search clears it.
				if (isLoaded[position] == false) {
					isLoaded[position] = true;
					loadData();
				}
			}
	    });
		
		//첫 항목 로딩
		loadData();
		// tabOrder is still 0 here, so this marks the tab that was just loaded.
		isLoaded[0] = true;
	    
	    //필터 버튼 설정
		btnFilter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View innerView = getActivity().getLayoutInflater().inflate(R.layout.dialog_filter, null);

    			//Dialog 생성!

				int i, ID;
				
		        mDialog = new Dialog(getActivity());
		        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        mDialog.setContentView(innerView);
		        mDialog.setCancelable(true);
		        
		        Window window = mDialog.getWindow();
		        WindowManager.LayoutParams wlp = window.getAttributes();
		        
		        //제목 표시, 숨김 여부를 위해 가져온다
		        txtTitleNation = (TextView) innerView.findViewById(R.id.txtTitleNation);
		        txtTitleAge = (TextView) innerView.findViewById(R.id.txtTitleAge);
		        txtTitleRate = (TextView) innerView.findViewById(R.id.txtTitleRate);
		        txtTitleSort = (TextView) innerView.findViewById(R.id.txtTitleSort);
		        
		        //구성 요소 표시, 숨김 여부를 위해 가져온다
		        layoutNation = (LinearLayout) innerView.findViewById(R.id.layoutNation);
		        layoutAgeA = (LinearLayout) innerView.findViewById(R.id.layoutAgeA);
		        layoutAgeB = (LinearLayout) innerView.findViewById(R.id.layoutAgeB);
		        layoutRate = (LinearLayout) innerView.findViewById(R.id.layoutRate);
		        layoutSort = (LinearLayout) innerView.findViewById(R.id.layoutSort);
		        
		        //버튼 설정
		        for (i=1;i<=3;i++) {
		        	// Nation, rate and sort buttons use consecutive IDs from their first button,
		        	// and each click handler reverses that: the button at btnNationA + 2 sets
		        	// checkedNation to 3.
		        	ID=R.id.btnNationA+i-1;
		        	btnNation[i]=(Button)innerView.findViewById(ID);
		        	btnNation[i].setOnClickListener(new View.OnClickListener() {
		        		public void onClick(View v) {
		        			checkButton(btnNation, v.getId(), 3);
		        			checkedNation = v.getId() - R.id.btnNationA + 1;
		        		}
		        	});
		        }
		        
		        for (i=1;i<=6;i++) {
		        	// Age buttons skip the ID at btnCatA1 + 3: buttons 1 to 3 map to offsets 0 to
		        	// 2, and buttons 4 to 6 to offsets 4 to 6.
		        	if (i<=3) ID=R.id.btnCatA1+i-1;
		        	else ID=R.id.btnCatA1+i;
		        	btnAge[i]=(Button)innerView.findViewById(ID);
		        	btnAge[i].setOnClickListener(new View.OnClickListener() {
		        		public void onClick(View v) {
		        			checkButton(btnAge, v.getId(), 6);
		        			// Inverts that mapping: offset 1 gives checkedAge 2, while offset 5
		        			// gives 5.
		        			if (v.getId()-R.id.btnCatA1 < 3) checkedAge = v.getId() - R.id.btnCatA1 + 1;
		        			else checkedAge = v.getId() - R.id.btnCatA1;
		        		}
		        	});
		        }
		        
		        for (i=1;i<=5;i++) {
		        	ID=R.id.btnRate+i-1;
		        	btnRate[i]=(Button)innerView.findViewById(ID);
		        	btnRate[i].setOnClickListener(new View.OnClickListener() {
		        		public void onClick(View v) {
		        			checkButton(btnRate, v.getId(), 5);
		        			checkedRate = v.getId() - R.id.btnRate + 1;
		        		}
		        	});
		        }
		        
		        for (i=1;i<=3;i++) {
		        	ID=R.id.btnSort+i-1;
		        	btnSort[i]=(Button)innerView.findViewById(ID);
		        	btnSort[i].setOnClickListener(new View.OnClickListener() {
		        		public void onClick(View v) {
		        			checkButton(btnSort, v.getId(), 3);
		        			checkedSort = v.getId() - R.id.btnSort + 1;
		        		}
		        	});
		        }
		        
		        btnSearch = (Button)innerView.findViewById(R.id.btnSearch);
		        btnSearch.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	    				mDialog.dismiss();
	    				
	    				// Every tab, the current one included, is marked unloaded at page 1, but
	    				// only the current tab reloads now; the others reload with the new filters
	    				// when next selected.
	    				for (int i=0;i<numTab;i++) { isLoaded[i] = false; page[i] = 1; }
	    				loadData();
	        		}
	        	});
		        
		        //버튼 초기화
		        checkButton(btnNation, R.id.btnNationA + checkedNation - 1, 3);
		        // Highlights the saved choices through the same ID mappings, so a reopened dialog
		        // shows the last selections; checkedAge 5 highlights btnCatA1 + 5.
		        if (checkedAge<=3) checkButton(btnAge, R.id.btnCatA1 + checkedAge - 1, 6);
		        else checkButton(btnAge, R.id.btnCatA1 + checkedAge, 6);
		        checkButton(btnRate, R.id.btnRate + checkedRate - 1, 5);
		        checkButton(btnSort, R.id.btnSort + checkedSort - 1, 3);
		        
		        //상황에 따라 구성요소 표시, 숨김
		        if (mode.equals("newkorea") || mode.equals("newforeign")) {
		        	txtTitleSort.setVisibility(View.GONE);
		        	layoutSort.setVisibility(View.GONE);
		        	txtTitleNation.setVisibility(View.GONE);
		        	layoutNation.setVisibility(View.GONE);
		        }
		        else if (mode.equals("popularkorea") || mode.equals("popularforeign")) {
		        	txtTitleNation.setVisibility(View.GONE);
		        	layoutNation.setVisibility(View.GONE);
		        }
		        else if (mode.equals("rate")) {
		        	txtTitleRate.setVisibility(View.GONE);
		        	layoutRate.setVisibility(View.GONE);
		        }
		        else if (mode.equals("period")) {
		        	txtTitleAge.setVisibility(View.GONE);
		        	layoutAgeA.setVisibility(View.GONE);
		        	layoutAgeB.setVisibility(View.GONE);
		        }
 					        
				wlp.gravity = Gravity.CENTER;
		        
		        window.setAttributes(wlp);

		        mDialog.show();		
			}
			
		});
		
        return tabView;
	}
	
	/**
	 * Paints the button whose ID matches btnId red and the other buttons from 1 to max gray; slot
	 * 0 is never touched.
	 */
	private void checkButton(Button btn[], int btnId, int max) {
		for (int i=1;i<=max;i++) {
			if (btn[i].getId()==btnId) btn[i].setBackgroundColor(Color.rgb(222, 33, 8));
			else btn[i].setBackgroundColor(Color.rgb(204, 204, 204));
		}
	}

    private void loadData() {
    	// Locks only the current tab, so onScroll on it cannot start a second task while this one
    	// runs.
    	mLockListView[tabOrder]=true;
        if (Utils.isNetworkAvailable(getActivity())){
            GetDataTask getDataTask = new GetDataTask();
            getDataTask.execute();
        }else{
        	Utils.makeToast(getActivity(), "네트워크 연결에 문제가 있습니다");
        	// Without a network the tab is unlocked at once and the pull-to-refresh animation
        	// stopped, since no task will do it.
        	mLockListView[tabOrder]=false;
        	listView[tabOrder].onRefreshComplete();
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Scroll state is captured whenever the first visible row changes, so setAdapterToListview
		// can restore the position after the next page replaces the adapter.
		if (firstVisibleItem!=prevFirst[tabOrder]) {
			prevFirst[tabOrder]=firstVisibleItem;
			state[tabOrder] = listView[tabOrder].getRefreshableView().onSaveInstanceState();
		}
		// Fires when first visible row plus visible count equals page * 30 + 1; on page 1 with
		// first row 25 and 6 rows visible, 25 + 6 = 31 matches. It also needs a non-empty list and
		// an unlocked tab.
		if (firstVisibleItem+visibleItemCount==page[tabOrder]*30+1&&totalItemCount!=0&&!mLockListView[tabOrder]) {
			// The page is derived from the row count: 32 rows give (32 + 28) / 30 = 2, and 62 rows
			// give 3.
			page[tabOrder]=(totalItemCount+28)/30;
			loadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
	    // The ad view follows the fragment lifecycle: paused here, resumed in onResume and
	    // destroyed in onDestroy.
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
		// Only the dialog of the most recently started task is tracked, since each onPreExecute
		// overwrites loadingDialog.
		if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
	    adView.destroy();
		super.onDestroy();
	}	
	
	public void setAdapterToListview(int tab) {
		// A new adapter is built over the tab's current list on every successful load, so the list
		// returns to its top unless the state below is restored.
		objAdapter = new MovieListAdapter(getActivity(), R.layout.row_list, arrayList[tab], mode);
	    listView[tab].setAdapter(objAdapter);
	    
	    listView[tab].setOnScrollListener(this);
	    
	    // Scroll position is restored only past page 1, using the state onScroll saved, so a first
	    // page starts at the top.
	    if (page[tab]>1) listView[tab].getRefreshableView().onRestoreInstanceState(state[tab]);
	    
	    // On success this is the only unlock, and it re-enables onScroll paging for this tab.
	    mLockListView[tab] = false;

	}

	/**
	 * Results travel through the movies field rather than the task's return value, which is always
	 * null.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<Item>> {
        ProgressDialog pDialog;
        // 작업을 시작한 탭: 도중에 탭을 바꿔도 그 탭에 받아 넣는다
        int tab = tabOrder;
        ArrayList<Movie> movies;
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("데이터 로딩 중...");
 
            pDialog.show();
            // Recorded so onDestroyView can close the dialog if the view goes away before the task
            // finishes.
            loadingDialog = pDialog;
        }
 
        @Override
        protected List<Item> doInBackground(Void... params) {
        	// Starts empty, so a JSON parse error leaves an empty list and onPostExecute shows a
        	// no-result image.
        	movies = new ArrayList<Movie>();
 
        	try {
        		// In "rate" mode all spaces are removed from the saved key before it is used.
        		if (mode.equals("rate")) key=pref.getString("key", "").replaceAll(" ", "");
        		else key=pref.getString("key", "");
        		// The request sends mode with the tab index appended, so mode "genre" on tab 2
        		// becomes "genre2", plus the tab's page, the four filter choices and the saved
        		// member number.
        		key=URLEncoder.encode(key, "UTF-8");
        		
                // get json from the server
                JSONArray json = new JSONArray(Utils.getJSON(
                		"http://www.movieapi.example/olleh/ollehmovie_api_list_json.php?mode=" 
                		+ mode + Integer.toString(tab) + "&key=" + key + "&page=" + Integer.toString(page[tab])
                		+ "&nation=" + checkedNation + "&age=" + checkedAge + "&rate=" + checkedRate + "&sort=" + checkedSort
                		+ "&memberno=" + pref.getString("memberno", "")
                		, 50000));
                Log.i("APPDEBUG", "http://www.movieapi.example/olleh/ollehmovie_api_list_json.php?mode=" 
                		+ mode + Integer.toString(tab) + "&key=" + key + "&page=" + Integer.toString(page[tab])
                		+ "&nation=" + checkedNation + "&age=" + checkedAge + "&rate=" + checkedRate + "&sort=" + checkedSort
                		+ "&memberno=" + pref.getString("memberno", ""));
                movies = Movie.fromJson(json);
 
            } catch (JSONException e) {
            	Utils.makeToast(getActivity(), "Error" + e.toString());
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            return null;
        }
 
        @Override
        protected void onPostExecute(List<Item> result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
 
            // Stored under the tab captured at creation, even if the user has switched tabs since.
            arrayList[tab] = movies;
            if (arrayList[tab] != null && arrayList[tab].size() != 0) {
    			imgSearchNoresult.setVisibility(View.GONE);
    			imgZzimNoresult.setVisibility(View.GONE);
    			imgSelectNoresult.setVisibility(View.GONE);
            	
                listView[tab].setVisibility(View.VISIBLE);
                
                // Binding is skipped when the fragment is no longer attached, which leaves the tab
                // locked.
                if(ListFragment.this.isAdded()) {
	                setAdapterToListview(tab);
                }
            }
            else { 
            	// On an empty result the tab stays locked, so scroll paging is off until a later
            	// load returns movies; INVISIBLE keeps the list's space in the layout.
            	if (mode.equals("myzzim")) imgZzimNoresult.setVisibility(View.VISIBLE);
            	else imgSearchNoresult.setVisibility(View.VISIBLE);
            	listView[tab].setVisibility(View.INVISIBLE);
            }
            // Runs for both outcomes, so a pull-to-refresh always stops its animation.
            listView[tab].onRefreshComplete();
             
            super.onPostExecute(result);
        }
    }
}

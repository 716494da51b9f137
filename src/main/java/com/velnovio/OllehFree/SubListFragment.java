/*
 * Shows a sub-category list of movie items chosen by the "mode" string stored in the myinfo
 * preferences. The mode picks the title bar text, whether the filter button is hidden and how much
 * space stays below the list, and it is sent as a query to the list API. onCreateView sets up the
 * views and calls loadData, which runs GetDataTask when the network is up. The task fetches into
 * the shared arrayOfList field, which both the adapter and the click listener read. Tapping an
 * item rewrites the stored mode and key and hands a new ListFragment to MainActivity, while
 * loadingDialog lets onDestroyView close an open dialog.
 */
package com.velnovio.OllehFree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

public class SubListFragment extends SherlockFragment {
	
	View v;
    /**
     * Kept so the posted runnable can read the screen height later.
     */
    Display display;
    // ListView
    ListView listView;
    List<Item> arrayOfList;
    /**
     * Pixels reserved below the list, set in onCreateView before the height runnable reads it.
     */
    float bottomHeight;
    Button btnFilter;
    RelativeLayout layoutButton;
    RelativeLayout layoutTitle;
    
    TextView textTitleBar;
    
    TextView txtInfo;
	
    String nowDate;

    private SharedPreferences pref;
    
    NewsRowAdapter objAdapter;
    
    // The loading dialog belongs to the current activity, so it is closed with the view.
    ProgressDialog loadingDialog;
    
    public SubListFragment() {
    	// Retain this fragment across configuration changes
    	setRetainInstance(true);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	v = inflater.inflate(R.layout.fragment_sublist, container, false);

    	// 화면 크기 가져오기
    	WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        
        // for save
        pref = getActivity().getSharedPreferences("myinfo", Activity.MODE_PRIVATE);  
        
        // 타이틀바 속성주기
        textTitleBar = (TextView) (getSherlockActivity().findViewById(R.id.textTitle));
        // The empty default matches no branch and leaves the title text unchanged. The six "sub2"
        // modes also hide the filter button, which lives in the activity's layout rather than this
        // fragment's.
        if(pref.getString("mode", "").equals("subrate")) {
        	textTitleBar.setText("등급별 영화");
        }
        else if(pref.getString("mode", "").equals("sub2koreadirector")) {

        	textTitleBar.setText("국내 인기 감독전");
		    btnFilter = (Button)(getSherlockActivity().findViewById(R.id.btnFilter));
		    btnFilter.setVisibility(View.GONE);        
        }
        else if(pref.getString("mode", "").equals("sub2foreigndirector")) {
        	textTitleBar.setText("해외 인기 감독전");
		    btnFilter = (Button)(getSherlockActivity().findViewById(R.id.btnFilter));
		    btnFilter.setVisibility(View.GONE);        
        }
        else if(pref.getString("mode", "").equals("sub2koreaactor")) {
        	textTitleBar.setText("국내 훈남");
		    btnFilter = (Button)(getSherlockActivity().findViewById(R.id.btnFilter));
		    btnFilter.setVisibility(View.GONE);        
        }
        else if(pref.getString("mode", "").equals("sub2foreignactor")) {
        	textTitleBar.setText("해외 훈남");
		    btnFilter = (Button)(getSherlockActivity().findViewById(R.id.btnFilter));
		    btnFilter.setVisibility(View.GONE);        
        }
        else if(pref.getString("mode", "").equals("sub2koreaactress")) {
        	textTitleBar.setText("국내 여신");
		    btnFilter = (Button)(getSherlockActivity().findViewById(R.id.btnFilter));
		    btnFilter.setVisibility(View.GONE);        
        }
        else if(pref.getString("mode", "").equals("sub2foreignactress")) {
        	textTitleBar.setText("해외 여신");
		    btnFilter = (Button)(getSherlockActivity().findViewById(R.id.btnFilter));
		    btnFilter.setVisibility(View.GONE);        
        }
        
        txtInfo = (TextView)(v.findViewById(R.id.txtInfo));
        
        /**
          * initialize objects
          */
        listView = (ListView) v.findViewById(R.id.list);
        
        // listview height
        if(pref.getString("mode", "").endsWith("director")) {
        	bottomHeight = (84 * getActivity().getResources().getDisplayMetrics().density);
        	txtInfo.setVisibility(View.VISIBLE);
        }
        else
        	bottomHeight = (55 * getActivity().getResources().getDisplayMetrics().density);
        
	    // Posted to the list's message queue so it runs after onCreateView returns and the view is
	    // attached.
	    listView.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams lp = listView.getLayoutParams();
				// 상단바 높이 가져오기
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				int result = getResources().getDimensionPixelSize(resourceId);
			 	lp.height = display.getHeight() - result - getSherlockActivity().getSupportActionBar().getHeight() - (int)bottomHeight; 
             }
		});        

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position indexes arrayOfList, the same list the adapter shows.
				Item item = arrayOfList.get(position);
				
				// 선택한 항목으로 모드와 키 저장
				SharedPreferences.Editor edit = pref.edit();
				// substring(4) drops the first four characters, so "sub2koreadirector" becomes
				// "koreadirector". The stored mode must have at least four characters, or
				// substring throws.
				edit.putString("mode", pref.getString("mode", "").substring(4));
				edit.putString("key", item.getTitle());
				edit.commit();

				ListFragment fm = new ListFragment();

				FragmentManager fmManager = getFragmentManager();
				FragmentTransaction fmTransaction = fmManager.beginTransaction();
				fmTransaction.commit();
				((MainActivity)getActivity()).switchContent(fm);
				
			}
		});

        loadData();
                
	    return v;
	}
    
    /*Load list data in background.*/
    private void loadData(){
    	
    	// With no network only a toast is shown, and the list stays empty.
    	if(Utils.isNetworkAvailable(getActivity()))
    		new GetDataTask().execute();
    	else
    		Utils.makeToast(getActivity(), "네트워크 연결에 문제가 있습니다");
    	
    }

    // AsyncTask to fetch the list data
    private class GetDataTask extends AsyncTask<Void, Void, List<Item>>{
    	
        ProgressDialog pDialog;

		@Override
        protected void onPreExecute() {
        	super.onPreExecute();
    		// Built on the current activity and kept in loadingDialog so onDestroyView can dismiss
    		// it when the view is torn down.
    		pDialog = new ProgressDialog(getActivity());
        	pDialog.setMessage("데이터 로딩 중...");
        	pDialog.show();
        	loadingDialog = pDialog;
        }
		
        @Override
        protected List<Item> doInBackground(Void... params) {
            // Half-second pause before fetching; any exception from the sleep is ignored.
            try {
                // Sleep for half a second
                Thread.sleep(500);
            } catch (Exception e) {
            }
            // Runs off the main thread. The full mode goes into the query and the mode minus its
            // first four characters is the second argument. The result is also stored in the
            // arrayOfList field.
            arrayOfList = new NamesParser().getData("http://movies.example/olleh/ollehmovie_api_list.php?mode="+pref.getString("mode", ""), pref.getString("mode", "").substring(4));
            
            return arrayOfList;
        }

        @Override
        protected void onPostExecute(List<Item> result) {
        	// The dialog is dismissed before the isAdded check so it is not left showing when the
        	// fragment has no activity.
        	if (pDialog != null && pDialog.isShowing()) {
		    	pDialog.dismiss();
		    }
        	// Turned or left while loading: this retained fragment has no activity to show the result on.
        	if (!isAdded()) return;
        	// A null or empty result shows a toast instead of setting an adapter.
        	if(arrayOfList == null || arrayOfList.size() == 0)
        	    Utils.makeToast(getActivity(), "해당되는 영화가 없습니다");
        	else {
        		// 리스트 만들기
        		setAdapterToListview(result);
        	}
            super.onPostExecute(result);
        }
        

    }
    
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
    }   
    
    // On rotation onCreateView loads again, with a dialog on the new activity.
    @Override
    public void onDestroyView() {
    	if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    	super.onDestroyView();
    }
    
    private void switchFragment(Fragment fragment){
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainActivity){
			MainActivity mainActivity = (MainActivity)getActivity();
			mainActivity.switchContent(fragment);
		}
	}

    public void setAdapterToListview(List<Item> result) {

    	// Uses the arrayOfList field, which doInBackground set to the same list as result. Each
    	// load replaces the previous adapter.
    	objAdapter = new NewsRowAdapter(getActivity(), R.layout.row_sublist, arrayOfList, pref.getString("mode", "").substring(4));
		listView.setAdapter(objAdapter);
    }        
    
}

/*
 * Builds the side menu: a list of fixed entries and a search box, each of which picks a content
 * fragment, stores a "mode" string (and for search a "key") in the "myinfo" preferences, then asks
 * MainActivity to show that fragment. Each time the view is created it also stores mode "theme6"
 * with a title and shows a ListFragment at once, so a default screen appears. Every path commits
 * to preferences first and calls switchFragment second, so the stored mode is already in place
 * when the new fragment is added. Pressing Enter in the search box only clears focus, and the
 * focus listener then runs the search.
 */
package com.velnovio.OllehFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuFragment extends SherlockFragment {
	
	private SharedPreferences pref;
	/**
	 * Editor for the "myinfo" preferences, created in onCreateView and shared by the click, focus
	 * and key listeners set up there.
	 */
	SharedPreferences.Editor editor;
	private ListView listView;
	private ExpandableListView mListView;
	
	List<Item> arrayOfList;
	
	ArrayList<String> alItems;
	/**
	 * Holds the fragment chosen by the startup or search path; the item click handler uses its own
	 * local variable instead.
	 */
	Fragment newContent;
	
	// 확장형 ListView 선언
	private ExpandableAdapter mExpandableAdapter = null;
	private ArrayList<String> mChildNull;
	private ArrayList<String> mChildRank;
	private ArrayList<String> mChildRate;
	private ArrayList<String> mChildAge;
	private ArrayList<String> mChildMine;
	private ArrayList<String> mChildDirector;
	private ArrayList<String> mChildActor;
	ImageView imgAd;
	
	ExEditText editSearch;
	
	/**
	 * setRetainInstance(true) keeps this instance and its fields across activity re-creation such
	 * as rotation, but onCreateView still runs again and rewrites the default mode.
	 */
	public MenuFragment() {
		// 변수값 유지
		setRetainInstance(true);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// 기본화면 항목 초기 세팅
		View v = inflater.inflate(R.layout.menu_frame, container, false);
    	pref = getActivity().getSharedPreferences("myinfo", Context.MODE_PRIVATE);
    	newContent = null;
    	
    	editor = pref.edit();
    	newContent = new ListFragment();
    	editor.putString("mode", "theme6");
    	editor.putString("title", "기간 한정 무료 영화");
    	editor.commit();
    	
    	if (newContent != null) {
            switchFragment(newContent);
    	}
    	
		// 리스트뷰
		listView = (ListView) v.findViewById(R.id.list);
		// Positions follow the order of R.array.menulist; a position with no case leaves
		// newContent null, so nothing is switched.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// 아이템 선택 클릭 이벤트
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				Fragment newContent = null;
				
				switch(pos) 
				{
					case 0:
					{
						newContent = new ListFragment();
						editor.putString("mode", "ranking");
						editor.commit();
						break;
					}
					case 1:
					{
						newContent = new ListFragment();
						editor.putString("mode", "update");
						editor.commit();
						break;
					}
					case 2:
					{
						newContent = new ListFragment();
						editor.putString("mode", "genre");
						editor.commit();
						break;
					}
					case 3:
					{
						newContent = new ListFragment();
						editor.putString("mode", "period");
						editor.commit();
						break;
					}
					case 4:
					{
						newContent = new ListFragment();
						editor.putString("mode", "nineteen");
						editor.commit();
						break;
					}
					case 5:
					{
						newContent = new ListFragment();
						editor.putString("mode", "myzzim");
						editor.commit();
						break;
					}	
					case 6:
					{
						newContent = new ReviewFragment();
						editor.putString("mode", "review");
						editor.commit();
						Bundle bundle = new Bundle();
						bundle.putString("no", "0");
						newContent.setArguments(bundle);
						break;	
					}
					case 7:
					{
						newContent = new ThemeFragment();
						editor.putString("mode", "theme");
						editor.commit();
						break;
					}
					// Positions 8 to 13 index the array with pos - 8; for example pos 10 gives
					// index 2, "sub2koreaactor".
					case 8: case 9: case 10: case 11: case 12: case 13:
					{
						newContent = new SubListFragment();
						editor.putString("mode", new String[] {"sub2koreadirector", "sub2foreigndirector", "sub2koreaactor",
								"sub2foreignactor", "sub2koreaactress", "sub2foreignactress"}[pos - 8]);
						editor.commit();
						break;
					}
				}
				
	            if (newContent != null) {
	                switchFragment(newContent);
	            }
			}
		});
		
    	// 네비게이션바 메뉴 리스트 세팅
		alItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.menulist)));
		RainbowAdapter adapter = new RainbowAdapter(getActivity(),R.layout.menu_content, alItems, "menu");
        listView.setAdapter(adapter);
        
        // 검색창
        editSearch = (ExEditText) v.findViewById(R.id.editSearch);
        // The search runs when the box loses focus, not on each keystroke; a blank or
        // whitespace-only query shows only a toast and keeps the current screen.
        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    		@Override
    			 public void onFocusChange(View v, boolean hasFocus) {
    			editSearch.setCursorVisible(hasFocus);
    			if (!hasFocus) {
    				if(editSearch.getText().toString().trim().matches(""))
    				{
    					Utils.makeToast(getActivity(), "검색어를 입력하세요");
    				}
    				else
    				{
    					newContent = new ListFragment();
 						editor.putString("mode", "search");
 						// The query is trimmed before it is stored, so "  abc " is saved as "abc".
 						editor.putString("key", editSearch.getText().toString().trim());
 						editor.commit();
 						
 						// 검색 엔터 실행
 						if (newContent != null) {
 			                switchFragment(newContent);
 					    }
    				}	
    			}
    		}
    	});
        
        // 키보드 엔터 버튼 처리
    	editSearch.setOnKeyListener(new View.OnKeyListener() {
    		@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Any event with the Enter key code is consumed by returning true, so no newline
				// is typed; clearFocus then fires the focus listener above, which runs the search.
				// If no InputMethodManager is found, focus is not cleared and no search runs.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
					    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						editSearch.clearFocus();
					}
					result=true;
				} 
				return result;
			}
		});
        
        return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	}

	/**
	 * Does nothing while the fragment is detached (getActivity() is null) or hosted by another
	 * activity type; otherwise MainActivity.switchContent shows the fragment.
	 */
	private void switchFragment(Fragment fragment) {
	        if (getActivity() == null)
	                return;

	        if (getActivity() instanceof MainActivity) {
	                MainActivity fca = (MainActivity) getActivity();
	                fca.switchContent(fragment);
	        }
	}
}

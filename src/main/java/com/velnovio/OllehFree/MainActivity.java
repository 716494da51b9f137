package com.velnovio.OllehFree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The start: the menu (MenuFragment) over the content frame, opened from the action bar's menu button.
 * MenuFragment puts the first list in the content frame.
 */
public class MainActivity extends SherlockFragmentActivity {

	View menuFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar);
		setContentView(R.layout.activity_main);

		menuFrame = findViewById(R.id.menu_frame);
		findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu button toggles the menu frame between shown and gone.
				menuFrame.setVisibility(menuFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		// On recreation the fragment manager restores MenuFragment itself, and adding it again
		// would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		}
	}

	// 선택한 화면으로 바꾸고 메뉴를 닫는다
	public void switchContent(Fragment fragment) {
		// replace drops the earlier content fragment. commit runs on a later pass of the main
		// thread, not at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		menuFrame.setVisibility(View.GONE);
	}
}

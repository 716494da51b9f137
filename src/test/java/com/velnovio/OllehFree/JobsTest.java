/*
 * Drives the app end to end under Robolectric. Each test starts MainActivity or DetailActivity,
 * taps menu rows, tabs, dialogs and list rows as a user would, and checks titles, row texts and
 * effects on the server. Loads run on real background threads, so every step that starts one goes
 * through Screen.load or Screen.waitUntil, which pump the main looper until the progress dialog
 * closes. Screen.holdLoads blocks the serial task executor, which lets a test act while loads are
 * queued. The helpers read the current content fragment, so they are only valid once a screen has
 * loaded.
 */
package com.velnovio.OllehFree;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of ../shared/JOBS.md, from MainActivity as the user drives it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class JobsTest {

	/**
	 * Kept so the rotation test can recreate the activity; start() sets both fields.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	void start() {
		// setup() takes the activity through create, start and resume, and wrapping it in
		// Screen.load waits for the first list's load to finish.
		Screen.load(() -> activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get());
	}

	void menu(int row) {
		Screen.menu(activity, row);
	}

	Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The list the current ListFragment or ThemeFragment shows. */
	ListView list() {
		Fragment content = content();
		// Any content other than a ListFragment is cast to ThemeFragment, so other screens throw
		// here. tabOrder picks the list of the tab now shown.
		PullToRefreshListView[] lists = content instanceof ListFragment ? ((ListFragment) content).listView : ((ThemeFragment) content).listView;
		int tab = content instanceof ListFragment ? ((ListFragment) content).tabOrder : ((ThemeFragment) content).tabOrder;
		return lists[tab].getRefreshableView();
	}

	List<String> rows() {
		return Screen.texts(list(), R.id.textTitle);
	}

	ViewGroup tabs(View root) {
		// The indicator's first child is the strip that holds one view per tab, in page order.
		return (ViewGroup) ((ViewGroup) root.findViewById(R.id.indicator)).getChildAt(0);
	}

	List<String> tabLabels(View root) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < tabs(root).getChildCount(); i++) labels.add(((TextView) tabs(root).getChildAt(i)).getText().toString());
		return labels;
	}

	/** Drags a finger down the view from its top. */
	void pullDown(View view) {
		long time = SystemClock.uptimeMillis();
		// The finger goes down at y 20, moves to 60, 80 and 400, and lifts at 400: a 380-pixel
		// drag at x 100, with every event stamped with the same time.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 80 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], 100, step[1], 0));
		}
	}

	/** Taps the first row's delete button and 네, then 알림 on the answer; gives the answer's message. */
	String deleteFirstRow() {
		// Position 0 is not a movie row, so the first row sits at position 1. Subtracting the
		// first visible position turns that into a child index, for example 1 when the list is at
		// the top.
		list().getChildAt(1 - list().getFirstVisiblePosition()).findViewById(R.id.btnDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The server's answer opens a new alert dialog, so waiting for it means the delete request
		// has returned.
		Screen.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		// A condition that is already true still pumps the main looper once for 50 ms, which lets
		// the list update after the answer.
		Screen.waitUntil(() -> true);
		List<String> shown = rows();
		answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.waitUntil(() -> true);
		// The rows must already be final before the answer is dismissed; tapping its button must
		// not reload or change the list.
		assertEquals(shown, rows());
		return shadowOf(answer).getMessage().toString();
	}

	String firstTitle(PullToRefreshListView list) {
		return ((Movie) list.getRefreshableView().getItemAtPosition(1)).getTitle();
	}

	String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheLimitedFreeThemeList() {
		start();
		assertEquals("테마 리스트", Screen.title(activity));
		assertEquals("기간 한정 무료 영화", text(content().getView(), R.id.textNotice));
		assertEquals(asList("먼 여름", "뜨거운 약속", "차가운 항구"), rows().subList(0, 3));
		// The menu list has 14 rows; the last one is opened later as menu(13).
		assertEquals(14, ((ListView) activity.findViewById(R.id.menu_frame).findViewById(R.id.list)).getCount());
	}

	@Test
	public void movieListsLoadEachTab() {
		start();
		menu(0);
		assertEquals("영화 랭킹", Screen.title(activity));
		assertEquals(asList("전체", "한국", "외국", "HD"), tabLabels(content().getView()));
		// A tab tap starts a load, so it runs inside Screen.load, which waits for its dialog to
		// close.
		Screen.load(() -> tabs(content().getView()).getChildAt(1).performClick());
		assertEquals(asList("잊혀진 거리", "먼 편지", "하얀 약속"), rows().subList(0, 3));

		// A load keeps to the tab it was started for when the user moves on before it runs
		ListFragment ranking = (ListFragment) content();
		// While the executor is held, the loads for tabs 2 and 3 queue behind the blocker and run
		// only after countDown.
		CountDownLatch network = Screen.holdLoads();
		tabs(ranking.getView()).getChildAt(2).performClick();
		tabs(ranking.getView()).getChildAt(3).performClick();
		network.countDown();
		Screen.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// The lists are checked by index through listView rather than through list(), since tab 3
		// is the one now shown.
		assertEquals(asList("검은 숲", "붉은 정원"), asList(firstTitle(ranking.listView[2]), firstTitle(ranking.listView[3])));

		menu(2);
		assertEquals("장르별 분류", Screen.title(activity));
		// The genre screen has nine tabs; menu row 4 only needs to show some rows.
		assertEquals(9, tabLabels(content().getView()).size());
		assertEquals(asList("붉은 기억", "잊혀진 정원"), rows().subList(0, 2));
		menu(4);
		assertEquals("19금 영화관", Screen.title(activity));
		assertFalse(rows().isEmpty());
	}

	@Test
	public void filterReloadsTheListWithTheChosenValues() throws InterruptedException {
		start();
		menu(1);
		assertEquals("2016년 신규 업데이트", Screen.title(activity));
		assertEquals("푸른 항구", rows().get(0));
		activity.findViewById(R.id.btnFilter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.btnNationB).performClick();
		filter.findViewById(R.id.btnSort3).performClick();
		filter.findViewById(R.id.btnSearch).performClick();
		// A row tapped after the answer has come but before the main thread shows it opens the row on screen
		Thread.sleep(1000);
		shadowOf(list()).performItemClick(1);
		assertEquals("13", shadowOf(activity).getNextStartedActivity().getStringExtra("no"));
		Screen.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The filtered rows replace the old ones only after the looper is pumped.
		assertEquals(asList("뜨거운 약속", "먼 겨울", "붉은 기억"), rows().subList(0, 3));
	}

	@Test
	public void scrollingPastThirtyRowsLoadsTheNextPageAndPullingReloads() {
		start();
		menu(0);
		ListView list = list();
		// Thirty rows plus two list entries that are not rows. After the next page there are 48
		// rows, so the second page holds 18.
		assertEquals(30 + 2, list.getCount());
		// Scrolling to the end inside Screen.load waits for the next-page load that reaching the
		// end triggers.
		Screen.load(() -> {
			while (list.canScrollList(1)) list.scrollListBy(40);
		});
		assertEquals(48 + 2, list().getCount());

		ListFragment fragment = (ListFragment) content();
		MovieListAdapter before = fragment.objAdapter;
		while (list.canScrollList(-1)) list.scrollListBy(-40);
		// The list must be back at the top, or the drag would scroll it instead of pulling.
		Screen.load(() -> pullDown(fragment.listView[0]));
		// A pull reloads by building a new adapter rather than refilling the old one, and it must
		// end the refresh state.
		assertNotSame(before, fragment.objAdapter);
		assertFalse(fragment.listView[0].isRefreshing());
	}

	@Test
	public void searchListsMatchesAndTellsOfEmptyAndNoResult() {
		start();
		activity.findViewById(R.id.btnMenu).performClick();
		ExEditText search = (ExEditText) activity.findViewById(R.id.editSearch);
		search.requestFocus();
		// Enter on an empty field loads nothing, so only the toast is waited for, not a dialog.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Screen.waitUntil(() -> "검색어를 입력하세요".equals(ShadowToast.getTextOfLatestToast()));

		search.setText("바다");
		search.requestFocus();
		Screen.load(() -> search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertEquals("검색 결과", Screen.title(activity));
		assertEquals(asList("잊혀진 바다", "비밀의 바다", "붉은 바다"), rows());

		activity.findViewById(R.id.btnMenu).performClick();
		search.setText("없는영화");
		search.requestFocus();
		Screen.load(() -> search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		// A search with no match shows the no-result image.
		assertEquals(View.VISIBLE, content().getView().findViewById(R.id.imgSearchNoresult).getVisibility());
	}

	@Test
	public void deletingAZzimRemovesItOnTheServer() {
		start();
		menu(5);
		assertEquals("내가 찜한 영화", Screen.title(activity));
		assertEquals("작은 편지", rows().get(0));
		assertEquals("삭제되었습니다", deleteFirstRow());
		assertEquals(asList("먼 겨울", "차가운 항구"), rows().subList(0, 2));
		// Asking the server directly confirms that the delete reached it, not just the list on
		// screen.
		assertFalse(Utils.getJSON("http://www.movieapi.example/olleh/ollehmovie_api_list_json.php?mode=myzzim0&page=1&memberno=", 5000)
				.contains("작은 편지"));

		// A delete that the server refuses, here as its 찜 is gone already, keeps the row and says so
		Utils.getJSON("http://www.api-host.example/olleh/ollehmovie_api_zzimdelete.php?no=" + ((Movie) list().getItemAtPosition(1)).getZzimNo(), 5000);
		assertEquals("삭제하지 못했습니다", deleteFirstRow());
		assertEquals(asList("먼 겨울", "차가운 항구"), rows().subList(0, 2));

		// With the saved member number changed to "guest", the list comes back empty and its image
		// shows.
		activity.getSharedPreferences("myinfo", Context.MODE_PRIVATE).edit().putString("memberno", "guest").commit();
		menu(5);
		assertEquals(View.VISIBLE, content().getView().findViewById(R.id.imgZzimNoresult).getVisibility());
	}

	@Test
	public void reviewsShowAndOpenTheirMovie() {
		start();
		menu(6);
		assertEquals("최근 영화 평점", Screen.title(activity));
		// ReviewFragment keeps a single pull-to-refresh list, not one per tab.
		ListView list = ((ReviewFragment) content()).listView.getRefreshableView();
		assertEquals("기대보다 별로", Screen.texts(list, R.id.textComment).get(0));
		assertEquals("조용한 거리", Screen.texts(list, R.id.textTitle).get(0));
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		// Tapping a review opens DetailActivity for the reviewed movie, with its number as the
		// "no" extra.
		assertEquals("44", intent.getStringExtra("no"));
	}

	@Test
	public void themesListTwoTabsAndOpenTheChosenTheme() {
		start();
		menu(7);
		assertEquals(asList("추천 테마", "기획전"), tabLabels(content().getView()));
		// Each tab loads its own themes, and the first row's message tells them apart.
		assertEquals("이번 주 추천 - 골라 본 영화 9편", Screen.texts(list(), R.id.textMessage).get(0));
		Screen.load(() -> tabs(content().getView()).getChildAt(1).performClick());
		assertEquals("한국 영화 특별전 - 골라 본 영화 9편", Screen.texts(list(), R.id.textMessage).get(0));
		// Tapping a theme loads its movie list, and that list's notice then shows the theme's
		// name.
		Screen.load(() -> shadowOf(list()).performItemClick(1));
		assertEquals("한국 영화 특별전", text(content().getView(), R.id.textNotice));
		assertEquals(asList("잊혀진 바다", "붉은 도시"), rows().subList(0, 2));
	}

	@Test
	public void detailShowsTheMovieAndItsReviews() {
		// Built with its own intent so that it carries "no". Screen.load is not used here because
		// two pages load.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("no", "7")).setup().get();
		View root = detail.findViewById(android.R.id.content);
		assertEquals(asList("영화정보", "열혈회원 평가"), tabLabels(root));
		// Each page is looked up by the tag the pager adapter gives it, which is built from the
		// pager's id and the position.
		Fragment info = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ReviewFragment reviews = (ReviewFragment) detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// The two pages load independently, so the test waits for both a title and a review
		// adapter before reading either.
		Screen.waitUntil(() -> text(info.getView(), R.id.textTitle).length() > 0 && reviews.adapter != null);
		assertEquals("붉은 도시", text(info.getView(), R.id.textTitle));
		// The director and actor lines are adjacent, with no other line between them.
		assertTrue(text(info.getView(), R.id.textInfo).contains("감독 : 이하준\n출연 : 임도훈, 권소율"));
		assertEquals(asList("음악이 좋았어요"), Screen.texts(reviews.listView.getRefreshableView(), R.id.textComment));
	}

	@Test
	public void directorAndActorListsOpenThePersonsMovies() {
		start();
		menu(8);
		assertEquals("국내 인기 감독전", Screen.title(activity));
		ListView names = ((SubListFragment) content()).listView;
		Screen.waitUntil(() -> names.getChildCount() > 0);
		View first = names.getChildAt(0);
		// Director rows show the name, the count and a major work.
		assertEquals(asList("김도윤", "8", "하얀 기억"), asList(text(first, R.id.textTitle), text(first, R.id.textCnt), text(first, R.id.textMajorwork)));
		assertEquals(View.VISIBLE, first.findViewById(R.id.textMajorwork).getVisibility());
		Screen.load(() -> shadowOf(names).performItemClick(0));
		// Tapping a director lists movies whose director column holds that name.
		assertEquals(asList("김도윤", "김도윤", "김도윤"), Screen.texts(list(), R.id.textDirector).subList(0, 3));

		menu(13);
		assertEquals("해외 여신", Screen.title(activity));
		ListView actresses = ((SubListFragment) content()).listView;
		Screen.waitUntil(() -> actresses.getChildCount() > 0);
		assertEquals("마야 로렌츠", text(actresses.getChildAt(0), R.id.textTitle));
		// Actress rows have no major work, so that view is hidden rather than left blank.
		assertEquals(View.GONE, actresses.getChildAt(0).findViewById(R.id.textMajorwork).getVisibility());

		// Turned while a list loads: the loading dialog closes with the old screen, and the load ends without it
		CountDownLatch network = Screen.holdLoads();
		// The row is tapped directly, not through Screen.menu, which would wait for a load that
		// the held executor blocks.
		shadowOf(Screen.openMenu(activity)).performItemClick(9);
		Screen.waitUntil(() -> content() instanceof SubListFragment && ShadowDialog.getLatestDialog().isShowing());
		Dialog loading = ShadowDialog.getLatestDialog();
		// recreate replaces the activity, and the old screen's dialog must be closed by then.
		activity = controller.recreate().get();
		assertFalse(loading.isShowing());
		network.countDown();
		// Once released, the held load finishes with no dialog left showing and no failure.
		Screen.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void offlineToastsAndLoadsNothing() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, Utils.isNetworkAvailable reports offline.
		shadowOf(network).setActiveNetworkInfo(null);
		// Built without Screen.load, since no progress dialog ever opens when offline.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.waitUntil(() -> "네트워크 연결에 문제가 있습니다".equals(ShadowToast.getTextOfLatestToast()));
		ListFragment fragment = (ListFragment) content();
		assertNull(fragment.objAdapter);
		pullDown(fragment.listView[0]);
		// Pulling checks the network too and shows a second toast, then must end the refresh.
		Screen.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(fragment.listView[0].isRefreshing());
	}
}

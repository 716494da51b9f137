package com.velnovio.OllehFree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests and the start share: waiting for the app's loads, and reading the screen. */
class Screen {

	/** Runs the main looper until the condition holds; the loads run on real threads against the stub server. */
	static void waitUntil(BooleanSupplier condition) {
		// Capped at 30 seconds. Each round runs 50 ms of main-looper time, then sleeps 20 ms so
		// the worker threads can progress.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Holds the app's loads, which run one after another on AsyncTask's serial executor, until the latch is counted down (10 s at most). */
	static CountDownLatch holdLoads() {
		CountDownLatch network = new CountDownLatch(1);
		// While it blocks, this task holds the serial executor, so later execute() calls queue
		// behind it. The 10-second cap frees it if a test never counts down.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					network.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return null;
			}
		}.execute();
		return network;
	}

	/** Does what starts a load, then waits until its progress dialog has closed and the rows are laid out. */
	static void load(Runnable action) {
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		// The load counts as done only when a new dialog has appeared and closed. Comparing with
		// the earlier latest dialog stops an old closed dialog from passing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		// An extra 100 ms lets the list lay out its rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens the menu from the action bar; gives its list. */
	static ListView openMenu(MainActivity activity) {
		activity.findViewById(R.id.btnMenu).performClick();
		return (ListView) activity.findViewById(R.id.menu_frame).findViewById(R.id.list);
	}

	/** Opens the menu and taps its row, then waits for the row's screen to load. */
	static void menu(MainActivity activity, int row) {
		ListView menu = openMenu(activity);
		load(() -> shadowOf(menu).performItemClick(row));
	}

	/** The title bar's text: the action bar's own, as rows have a textTitle too. */
	static String title(SherlockFragmentActivity activity) {
		// Rows have a textTitle too, so the lookup goes through the action bar's custom view.
		return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.textTitle)).getText().toString();
	}

	/** The texts of the given view in each row that the list has laid out. */
	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		// Only children laid out count, not every adapter item. Children without the view, such as
		// the header, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id);
			if (text != null) texts.add(((TextView) text).getText().toString());
		}
		return texts;
	}
}

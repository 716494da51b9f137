/*
 * Checks single rules of the app in isolation: how NamesParser and the fromJson readers turn
 * server data into items, how review scores become stars, how name rows are recycled, how filter
 * buttons map to stored choices, and what a failed request returns. Parser input is written to a
 * temporary XML file and passed to the parser by its file URI, so those tests need no network.
 */
package com.velnovio.OllehFree;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RulesTest {

	List<Item> parse(String items, String type) throws Exception {
		File file = File.createTempFile("items", ".xml");
		// The items are wrapped in one root element so the file is a single well-formed XML
		// document.
		Files.write(file.toPath(), ("<items>" + items + "</items>").getBytes("UTF-8"));
		return new NamesParser().getData(file.toURI().toString(), type);
	}

	@Test
	public void namesParserReadsEachBranch() throws Exception {
		Item movie = parse("<item><no>3</no><title>T</title><director>D</director><actor_yn>y</actor_yn><actor>A</actor>"
				+ "<genre_yn>n</genre_yn><score>8</score><cnt>2</cnt><thumbnail>p</thumbnail><mobile>N</mobile>"
				+ "<zzim_yn>y</zzim_yn><zzimno>9</zzimno></item>", "list").get(0);
		// Under "list", actor_yn y keeps the actor, and genre_yn n leaves genre null even with no
		// genre tag; zzimno is read too.
		assertEquals(asList("3", "T", "D", "A", null, "9"), asList(movie.getNo(), movie.getTitle(), movie.getDirector(), movie.getActor(), movie.getGenre(), movie.getZzimNo()));

		List<Item> directors = parse("<item><title>K</title><cnt>4</cnt><majorwork>M</majorwork></item><item><title>L</title><cnt>1</cnt><majorwork>N</majorwork></item>", "koreadirector");
		// The director type reads majorwork for each item, while the actress type below leaves it
		// null.
		assertEquals(asList("K", "4", "M", "L"), asList(directors.get(0).getTitle(), directors.get(0).getCnt(), directors.get(0).getMajorwork(), directors.get(1).getTitle()));
		Item actress = parse("<item><title>S</title><cnt>5</cnt></item>", "foreignactress").get(0);
		assertEquals(asList("S", "5", null), asList(actress.getTitle(), actress.getCnt(), actress.getMajorwork()));

		Item detail = parse("<item><no>7</no><title>T</title><director>D</director><engtitle_yn>n</engtitle_yn><actor_yn>y</actor_yn>"
				+ "<actor>A</actor><genre_yn>y</genre_yn><genre>G</genre><nation_yn>y</nation_yn><nation>N</nation><rate_yn>n</rate_yn>"
				+ "<runningtime_yn>y</runningtime_yn><runningtime>90</runningtime><description_yn>n</description_yn>"
				+ "<mobile>Y</mobile><mobileno>V7</mobileno><score>8</score><cnt>3</cnt><thumbnail>p</thumbnail></item>", "detail").get(0);
		// In "detail", each field whose _yn flag is n stays null, mobileno is read when mobile is
		// Y, and the flag itself is kept.
		assertEquals(asList(null, "A", "G", "N", null, "90", null, "V7", "n"), asList(detail.getEngTitle(), detail.getActor(), detail.getGenre(),
				detail.getNation(), detail.getRate(), detail.getRunningTime(), detail.getDescription(), detail.getMobileNo(), detail.getEngTitleYn()));
	}

	@Test
	public void namesParserKeepsTheItemsBeforeOneWithAMissingTag() throws Exception {
		List<Item> names = parse("<item><title>K</title><cnt>4</cnt></item><item><title>L</title></item><item><title>M</title><cnt>1</cnt></item>", "koreaactor");
		// The second item lacks cnt, so reading stops there and the third item is lost even though
		// it is complete.
		assertEquals(1, names.size());
		// An empty cnt element counts as missing and drops the only item.
		assertEquals(0, parse("<item><title>K</title><cnt></cnt></item>", "koreaactor").size());
	}

	@Test
	public void jsonRowsStopReadingAtAMissingKey() throws Exception {
		Movie movie = Movie.fromJson(new JSONArray("[{no:1,title:T,director:D,actor:A,genre:G,score:8,posterimg:p,hd:Y,cnt:3,zzimno:''}]")).get(0);
		// With no related key, the fields read after it stay null even though cnt and zzimno are
		// given.
		assertEquals(asList("1", "T", "Y", null, null, null), asList(movie.getNo(), movie.getTitle(), movie.getHD(), movie.getRelated(), movie.getCnt(), movie.getZzimNo()));
		Review review = Review.fromJson(new JSONArray("[{movieno:4,title:T,comment:C,registerdate:R,score:7,posterimg:p}]")).get(0);
		// In the same way, a missing name leaves score null.
		assertEquals(asList("4", "T", null, null), asList(review.getNo(), review.getTitle(), review.getName(), review.getScore()));
		Theme theme = Theme.fromJson(new JSONArray("[{no:1,name:6,title:T,thumbnail:p,type:0}, 5]")).get(0);
		assertEquals(asList("6", "T", "p", null, null), asList(theme.getName(), theme.getTitle(), theme.getThumbnail(), theme.getMessage(), theme.getType()));
		// A two-entry array of an empty object and a number gives exactly one theme.
		assertEquals(1, Theme.fromJson(new JSONArray("[{}, 5]")).size());
	}

	List<String> stars(int score) throws Exception {
		ArrayList<Review> reviews = Review.fromJson(new JSONArray().put(new JSONObject()
				.put("movieno", "1").put("title", "T").put("name", "N").put("comment", "C").put("registerdate", "R").put("score", "" + score).put("posterimg", "")));
		View row = new ReviewListAdapter(RuntimeEnvironment.getApplication(), R.layout.row_review, reviews, "only").getView(0, null, null);
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.textScore)).getText();
		List<String> stars = new ArrayList<>();
		for (ImageSpan star : text.getSpans(0, text.length(), ImageSpan.class)) {
			// Stars are image spans named by their source; the "space" spans are gaps and are left
			// out.
			if (!star.getSource().equals("space")) stars.add(star.getSource());
		}
		return stars;
	}

	@Test
	public void reviewScoresDrawFiveStarsWithAHalfForOddScoresAndNoneForZero() throws Exception {
		// Two points make one star out of five. A score of 7 gives three full stars, one half star
		// for the odd point and one gray star; 4 gives two full and three gray; 0 draws no stars
		// at all.
		assertEquals(asList("full", "full", "full", "half", "gray"), stars(7));
		assertEquals(asList("full", "full", "gray", "gray", "gray"), stars(4));
		assertEquals(asList(), stars(0));
	}

	@Test
	public void reviewsAskTheNextPageAfterThirtyRows() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.menu(activity, 6);
		ListView list = ((ReviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).listView.getRefreshableView();
		assertEquals(30 + 2, list.getCount());
		Screen.load(() -> {
			while (list.canScrollList(1)) list.scrollListBy(40);
		});
		// The second page adds a full thirty rows, so the count goes from 32 to 62.
		assertEquals(60 + 2, list.getCount());
	}

	@Test
	public void aRecycledNameRowClearsWhatItsNewItemLacks() throws Exception {
		List<Item> names = parse("<item><title>K</title><cnt>4</cnt><majorwork>M</majorwork></item><item><title>L</title><cnt>1</cnt><majorwork> </majorwork></item>", "koreadirector");
		NewsRowAdapter adapter = new NewsRowAdapter(Robolectric.buildActivity(Activity.class).setup().get(), R.layout.row_sublist, names, "koreadirector");
		View row = adapter.getView(0, null, null);
		// getView hands back the view it was given, so the second item is drawn into the first
		// item's row.
		assertEquals(row, adapter.getView(1, row, null));
		// A blank major work leaves the row's text empty instead of keeping the first item's M.
		assertEquals("", ((TextView) row.findViewById(R.id.textMajorwork)).getText().toString());
	}

	int color(View button) {
		return ((ColorDrawable) button.getBackground()).getColor();
	}

	@Test
	public void filterButtonsSetTheCheckedValuesAndHighlightThem() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Set before switching, so the new ListFragment sees genre mode.
		activity.getSharedPreferences("myinfo", Context.MODE_PRIVATE).edit().putString("mode", "genre").commit();
		ListFragment list = new ListFragment();
		Screen.load(() -> activity.switchContent(list));
		activity.findViewById(R.id.btnFilter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		int[] buttons = { R.id.btnNationC, R.id.btnCatA3, R.id.btnCatB1, R.id.btnRate5, R.id.btnSort2 };
		for (int button : buttons) filter.findViewById(button).performClick();
		// NationC gives 3, Rate5 gives 5 and Sort2 gives 2. CatA3 and then CatB1 both write
		// checkedAge, and the later one leaves 4.
		assertEquals(asList(3, 4, 5, 2), asList(list.checkedNation, list.checkedAge, list.checkedRate, list.checkedSort));
		filter.findViewById(R.id.btnCatB3).performClick();
		assertEquals(6, list.checkedAge);
		filter.findViewById(R.id.btnCatA3).performClick();
		// CatB n stores n plus 3, so CatB3 gives 6; both rows share one age value, and CatA3 sets
		// it back to 3.
		assertEquals(3, list.checkedAge);
		assertEquals(0xffde2108, color(filter.findViewById(R.id.btnCatA3)));
		// Only the chosen button of a group is red; CatB1, no longer chosen, is gray again.
		assertEquals(0xffcccccc, color(filter.findViewById(R.id.btnCatB1)));

		filter.dismiss();
		activity.findViewById(R.id.btnFilter).performClick();
		// A reopened dialog shows the choices the fragment kept, so Rate5 is still red.
		assertEquals(0xffde2108, color(ShadowDialog.getLatestDialog().findViewById(R.id.btnRate5)));
	}

	@Test
	public void aMovieWithoutReviewsHidesTheList() {
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("no", "5")).setup().get();
		ReviewFragment reviews = (ReviewFragment) detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// With no reviews, the list is made invisible and no adapter is set.
		Screen.waitUntil(() -> reviews.listView.getVisibility() == View.INVISIBLE);
		assertNull(reviews.adapter);
	}

	@Test
	public void aFailedRequestGivesTextThatFailsToParse() {
		// A refused connection returns the exception text, which is not JSON, so parsing throws.
		assertThrows(JSONException.class, () -> new JSONArray(Utils.getJSON("http://127.0.0.1:9/", 5000)));
		// A missing page fails in the same way.
		assertThrows(JSONException.class, () -> new JSONArray(Utils.getJSON("http://movies.example/olleh/none.php", 5000)));
	}
}

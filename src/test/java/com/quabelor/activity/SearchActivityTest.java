/*
 * Runs the search screen under Robolectric. Each test opens it from the main screen's left menu,
 * types a keyword and taps submit, then checks three things: which of the results list and the
 * keyword-history list is visible, what the results hold, and which content page a tapped result
 * starts. The submit helper waits for a new results adapter before it asserts, so open is only
 * meaningful after a submit has replaced that adapter. Keywords saved through AppConfig persist
 * across submits within one test, which the history and cancel checks depend on.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search, opened from the left menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Found in setUp once the search screen has started; results shows hits and keywords shows
	 * past searches, and each test expects only one of them visible at a time.
	 */
	private SearchActivity search;
	private ListView results;
	private ListView keywords;

	@Before
	public void setUp() {
		TestSupport.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()
				.findViewById(R.id.left_menu_list);
		// The row view is built from the menu's own adapter at position 4, with the same position
		// and id, so the click listener receives what a real tap would pass; this item is the one
		// that starts SearchActivity.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		search = TestSupport.startNext(main);
		results = (ListView) search.findViewById(R.id.results);
		keywords = (ListView) search.findViewById(R.id.keywords);
	}

	private void submit(String word) {
		// Keeps the previous adapter so the wait can tell a fresh result set from the last one;
		// without it, a second submit in the same test could assert against the earlier search's
		// rows.
		final ListAdapter old = results.getAdapter();
		((EditText) search.findViewById(R.id.keyword_editText)).setText(word);
		search.findViewById(R.id.search_submit).performClick();
		// The null check covers the first submit, where old is itself null and any non-null
		// adapter already counts as new.
		TestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter() != old);
		// After every submit the results list is shown and the history hidden.
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, keywords.getVisibility());
	}

	private Intent open(int position) {
		// Builds the row from the adapter for the same position so the item-click handler sees the
		// view and id a real tap would give; waitForStarted then returns the intent that handler
		// launched.
		results.performItemClick(results.getAdapter().getView(position, null, results), position, position);
		return TestSupport.waitForStarted(search);
	}

	@Test
	public void keywordIsSavedAndItsResultsOpenByTag() {
		submit("厦门");
		assertArrayEquals(new String[] { "厦门" }, AppConfig.getSearchKeywords(search));
		// Fifteen hits are expected for this keyword, and the first row's visible text is the
		// title line, then the time line, each ending in a newline.
		assertEquals(15, results.getCount());
		String row = TestSupport.visibleText(results.getAdapter().getView(0, null, results));
		assertEquals("厦门入选全国文明城市典范\n2024-05-20 09:58\n", row);
		Intent article = open(0);
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("201", article.getStringExtra(Extra.NEWSID));

		// A second keyword in the same test replaces the adapter, so open(0) now taps the first
		// hit of this new search, and that hit opens the image page.
		submit("图集：环岛路");
		Intent images = open(0);
		assertEquals(ImagesContentActivity.class.getName(), images.getComponent().getClassName());
		assertEquals("503", images.getStringExtra(Extra.NEWSID));

		// A result without a tag opens as an article.
		submit("环球快讯");
		assertEquals("159", open(0).getStringExtra(Extra.NEWSID));
	}

	@Test
	public void noResultShowsTheNoResultImage() {
		submit("没有这样的新闻");
		// A count of one that equals the header count means the list holds only its header and no
		// result rows.
		assertEquals(1, results.getCount());
		assertEquals(1, ((HeaderViewListAdapter) results.getAdapter()).getHeadersCount());
		ImageView header = (ImageView) results.getAdapter().getView(0, null, results);
		// The header is the no-result image; shadowOf on its drawable reports which resource
		// created it.
		assertEquals(R.drawable.no_result, shadowOf(header.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cancelShowsTheHistoryAndATapSearchesAgain() {
		submit("地铁");
		// Cancel empties the field and swaps the history back in place of the results.
		search.findViewById(R.id.search_cancel).performClick();
		assertEquals("", ((EditText) search.findViewById(R.id.keyword_editText)).getText().toString());
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, keywords.getVisibility());
		// Only the one keyword submitted in this test has been saved.
		assertEquals(1, keywords.getCount());
		View row = keywords.getAdapter().getView(0, null, keywords);
		assertEquals("地铁\n", TestSupport.visibleText(row));

		// Tapping a history row runs the search again, so the wait checks both that the adapter
		// changed and that the results list is visible again.
		final ListAdapter old = results.getAdapter();
		keywords.performItemClick(row, 0, 0);
		TestSupport.waitFor(() -> results.getAdapter() != old && results.getVisibility() == View.VISIBLE);
		// The tapped keyword is written back into the field before the search runs.
		assertEquals("地铁", ((EditText) search.findViewById(R.id.keyword_editText)).getText().toString());
		assertEquals(1, results.getCount());
		assertTrue(TestSupport.visibleText(results.getAdapter().getView(0, null, results)).contains("地铁"));
	}

	@Test
	public void emptyOrBlankKeywordSendsNothing() {
		EditText field = (EditText) search.findViewById(R.id.keyword_editText);
		// The first click happens while the field is still empty, and the second happens with only
		// spaces; both must be ignored.
		search.findViewById(R.id.search_submit).performClick();
		field.setText("   ");
		search.findViewById(R.id.search_submit).performClick();
		// Gives any background work time to finish, so the asserts below prove that nothing was
		// sent rather than that nothing had arrived yet.
		TestSupport.settle(500);
		assertEquals(View.GONE, results.getVisibility());
		// The adapter stays null because no search ever completed, and the stored keywords read
		// back as null, not as an empty array.
		assertNull(results.getAdapter());
		assertNull(AppConfig.getSearchKeywords(search));
	}
}

/*
 * Robolectric tests that start MainActivity in touch mode and wait for its lists to load. They
 * then drive the screen the way a finger and keys would, with clicks, synthesized drags and Back
 * presses, and check the views, the intents the app starts and the toasts it shows. The helpers
 * share the `main` field, which setUp rebuilds before each test. Most helpers depend on each other
 * in order: firstList waits for a list to exist and fill, open clicks one of its rows, and
 * waitForStarted returns the resulting intent. failedPull wraps a drag between turning the network
 * off and back on.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.NewsItemDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen as WelcomeActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The activity under test, created anew by setUp for each test. Every helper looks its views
	 * up here.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.setUp();
		// A finger on the screen: the window opens in touch mode, as on a phone.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// The activity starts only after touch mode is set, so its window is created in touch
		// mode.
		main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** The list of the first page shown in the content (the first channel or category). */
	private PullToRefreshListView firstList(int id, int rows) {
		// The view with this id may not be in the hierarchy until its page is built, so the lookup
		// waits before casting.
		TestSupport.waitFor(() -> main.findViewById(id) != null);
		final PullToRefreshListView plv = (PullToRefreshListView) main.findViewById(id);
		// rows is compared with the ListView's own count, which includes header and footer views.
		// For the news list, 23 covers 2 headers and 20 rows plus one more view.
		TestSupport.waitFor(() -> !plv.isRefreshing() && plv.getRefreshableView().getCount() >= rows);
		return plv;
	}

	/** Clicks the row the list's adapter makes for position and returns the intent the app sent. */
	private Intent open(AbsListView list, int position) {
		// The row view is built straight from the adapter with no convert view, so the click works
		// without a layout pass. The position is also passed as the id. Positions count header
		// views, which is why callers pass values like 2 + 2.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Returns the intent TestSupport reports as started from main after the click.
		return TestSupport.waitForStarted(main);
	}

	private View tab(String name) {
		// The indicator's first child holds one TextView per tab. The tab is matched on its exact
		// text, and the first match wins.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().equals(name)) {
				return tabs.getChildAt(i);
			}
		}
		// An unknown tab fails the test with the name that was asked for, instead of a null
		// pointer later on.
		throw new AssertionError("no tab " + name);
	}

	private String content() {
		// All the visible text under the content frame, which tests check with equals, contains or
		// startsWith.
		return TestSupport.visibleText(main.findViewById(R.id.content_frame));
	}

	private void back() {
		// A down then an up, like a real key press, sent through dispatchKeyEvent so the
		// activity's own Back handling runs.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Without network a pull (down, or up) on the list ends all the same. */
	private static void failedPull(PullToRefreshListView plv, boolean up) {
		TestSupport.network(false);
		TestSupport.settle(300);
		// up = true drags from 10 px above the bottom to 10 px from the top, which pulls up for
		// the next page. false drags the other way, a pull down to reload.
		drag(plv, up ? plv.getHeight() - 10 : 10, up ? 10 : plv.getHeight() - 10);
		// The refresh must start as soon as the gesture ends. Otherwise the later wait would pass
		// on a list that never began loading.
		assertTrue(plv.isRefreshing());
		TestSupport.waitFor(() -> !plv.isRefreshing());
		// The network comes back only after the refresh has ended, so the load fails offline and
		// later steps run online.
		TestSupport.network(true);
	}

	private void menu(int item) {
		// Opens the left menu, clicks row `item` and waits for the menu to close. Callers rely on
		// that close before they look up the new content.
		main.findViewById(R.id.imgLeft).performClick();
		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		TestSupport.waitFor(() -> !main.getSlidingMenu().isMenuShowing());
	}

	/** A finger drawn from fromY to toY over the view. */
	private static void drag(View v, float fromY, float toY) {
		// All events share down time t and x = 100. The ten MOVE events come 10 ms apart, each a
		// tenth of the way. For fromY 10 and toY 490 they land at y = 58, 106, … 490, then UP
		// comes at t + 110.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static void assertBanner(ViewPager banner, int page, int dot, String title) {
		// The dots and the title are looked up in the banner's parent, so that parent must also
		// hold view_dots and news_title.
		ViewGroup top = (ViewGroup) banner.getParent();
		ViewGroup dots = (ViewGroup) top.findViewById(R.id.view_dots);
		assertEquals(page, banner.getCurrentItem());
		// Exactly three dots, one per real page, and only the dot with index `dot` is enabled.
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("dot " + i, i == dot, dots.getChildAt(i).isEnabled());
		}
		assertEquals(title, ((TextView) top.findViewById(R.id.news_title)).getText().toString());
	}

	@Test
	public void newsTabsShowTheChannelsAndTheBannerLoops() {
		ListView list = firstList(R.id.newslist, 23).getRefreshableView();
		// visibleText puts a newline after each text, so this string lists the tabs in order.
		assertEquals("头条\n厦门\n微电台\n国内\n国际\n一带一路\n在现场\n", TestSupport.visibleText(main.findViewById(R.id.indicator)));
		// The pull-to-refresh header and the banner come before the 20 rows of toutiao's page 0.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount());
		// Adapter position 2 is the first news row, right after the two headers.
		assertTrue(TestSupport.visibleText(list.getAdapter().getView(2, null, list)).contains("厦门地铁3号线全线贯通"));
		// Pages: a copy of the last top news, 201, 202, 503, a copy of the first.
		ViewPager banner = (ViewPager) main.findViewById(R.id.news_image);
		// Five banner pages: three real ones plus a copy at each end.
		assertEquals(5, banner.getAdapter().getCount());
		// The banner opens on page 1, the first real page, with dot 0 lit.
		assertBanner(banner, 1, 0, "厦门入选全国文明城市典范");
		// A touch on the banner reaches its page once.
		int[] touches = { 0 };
		for (int i = 0; i < banner.getChildCount(); i++) {
			((ViewGroup) banner.getChildAt(i)).getChildAt(0).setOnTouchListener((v, e) -> ++touches[0] < 0);
		}
		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, banner.getWidth() / 2, banner.getHeight() / 2, 0));
		// A single DOWN at the banner's centre must reach exactly one page child, exactly once.
		assertEquals(1, touches[0]);
		// The cancel ends the gesture so the pager isn't left mid-touch for the swipes below.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// Where a swipe lands: the next page, then each copy at the ends.
		banner.setCurrentItem(2);
		assertBanner(banner, 2, 1, "海峡论坛将于下月开幕");
		// Landing on 4, the copy of the first page, ends on real page 1 with dot 0.
		banner.setCurrentItem(4);
		assertBanner(banner, 1, 0, "厦门入选全国文明城市典范");
		// Landing on 0, the copy of the last page, ends on real page 3 with dot 2.
		banner.setCurrentItem(0);
		assertBanner(banner, 3, 2, "图集：环岛路的日落");
	}

	@Test
	public void pullDownReloadsTheFirstPageAndPullUpAppendsTheNext() {
		PullToRefreshListView plv = firstList(R.id.newslist, 23);
		ListView list = plv.getRefreshableView();
		TestSupport.settle(300);
		// A drag from near the top to near the bottom is a pull down, which reloads page 0.
		drag(plv, 10, plv.getHeight() - 10);
		assertTrue(plv.isRefreshing());
		TestSupport.waitFor(() -> !plv.isRefreshing());
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(2, rows.getHeadersCount());
		// After the reload the wrapped adapter holds only page 0's 20 rows, whatever was loaded
		// before.
		assertEquals(20, rows.getWrappedAdapter().getCount());
		// Selecting near the end puts the list at its bottom, so the upward drag below pulls up
		// instead of scrolling.
		list.setSelection(rows.getCount() - 2);
		TestSupport.settle(300);
		drag(plv, plv.getHeight() - 10, 10);
		// 28 = 20 rows of page 0 + 8 of the next page. The last row is then at position 2 + 27.
		TestSupport.waitFor(() -> rows.getWrappedAdapter().getCount() == 28);
		assertTrue(TestSupport.visibleText(rows.getView(2 + 27, null, list)).contains("厦门迎来今年首个高温日"));
	}

	@Test
	public void rowsOpenThePageOfTheirTag() {
		ListView list = firstList(R.id.newslist, 23).getRefreshableView();
		// Position 2 is wrapped row 0. The later positions 2 + 2, 2 + 5 and 2 + 8 are rows 2, 5
		// and 8, whose tags pick four different activities.
		Intent article = open(list, 2);
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("101", article.getStringExtra(Extra.NEWSID));
		assertEquals(AppConfig.DOMAIN + "/news/page?id=101", article.getStringExtra(Extra.NEWSURL));
		Intent images = open(list, 2 + 2);
		assertEquals(ImagesContentActivity.class.getName(), images.getComponent().getClassName());
		assertEquals("501", images.getStringExtra(Extra.NEWSID));
		assertEquals(AppConfig.DOMAIN + "/img/set501_1.png", images.getStringExtra(Extra.IMAGEURL));
		Intent subject = open(list, 2 + 5);
		assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals("901", subject.getStringExtra(Extra.NEWSID));
		Intent video = open(list, 2 + 8);
		assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("XMTc00000701", video.getStringExtra(Extra.VIDEOKEY));
		// A row without a tag shows and opens as an article.
		tab("国际").performClick();
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
		ListView[] guoji = { null };
		// The pager can hold more than one page at a time. Each child's list is checked until one
		// has the 国际 page loaded: 5 rows, with news 159 last.
		TestSupport.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.newslist)).getRefreshableView();
				Adapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
				if (rows.getCount() == 5 && "159".equals(((NewsItemDto) rows.getItem(4)).getNewsId())) {
					guoji[0] = lv;
				}
			}
			return guoji[0] != null;
		});
		// The header count plus 4 gives the fifth row, the one without a tag.
		Intent untagged = open(guoji[0], ((HeaderViewListAdapter) guoji[0].getAdapter()).getHeadersCount() + 4);
		assertEquals(NewsContentActivity.class.getName(), untagged.getComponent().getClassName());
		assertEquals("159", untagged.getStringExtra(Extra.NEWSID));
	}

	@Test
	public void theRadioTabOpensItsWebPage() {
		firstList(R.id.newslist, 23);
		// The check runs as the pager builds a page while 微电台 is the current tab: here two pages.
		tab("微电台").performClick();
		tab("在现场").performClick();
		// The radio page must be started once for the tap on 微电台.
		Intent radio = TestSupport.waitForStarted(main);
		assertEquals(WebViewActivity.class.getName(), radio.getComponent().getClassName());
		assertEquals("微电台", radio.getStringExtra(Extra.ACTIVITYTITLE));
		TestSupport.settle(300);
		// After settling, nothing else has been started, so building the second page didn't open
		// the radio page again.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void eachListsRefreshEndsWhenItsLoadFails() {
		PullToRefreshListView news = firstList(R.id.newslist, 23);
		ListView list = news.getRefreshableView();
		// Selecting near the end lets failedPull(news, true) pull up rather than scroll.
		list.setSelection(list.getCount() - 2);
		failedPull(news, true);
		// The next pull-up asks for the page that failed.
		drag(news, news.getHeight() - 10, 10);
		// 28 = 20 + the 8 rows of the page that failed before.
		TestSupport.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 28);
		// Left-menu item 1 shows a list that fills to 10, and it too must end its refresh when it
		// fails offline.
		menu(1);
		failedPull(firstList(R.id.newslist, 10), false);
		// Item 2 is the video list, which needs a count of 12 before its pull.
		menu(2);
		failedPull(firstList(R.id.video_list, 12), false);
	}

	@Test
	public void titleBarOpensTheMenusAndTheImagesSectionShowsItsCategories() {
		main.findViewById(R.id.imgRight).performClick();
		// The right button shows the menu with menu_frame2, and the left one switches it to
		// menu_frame.
		assertTrue(main.getSlidingMenu().isMenuShowing() && main.findViewById(R.id.menu_frame2).isShown());
		main.findViewById(R.id.imgLeft).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing() && main.findViewById(R.id.menu_frame).isShown());
		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		TestSupport.waitFor(() -> !main.getSlidingMenu().isMenuShowing());
		// open takes a raw list position, with headers counted. Position 1 here gives image set
		// 501.
		Intent set = open(firstList(R.id.newslist, 10).getRefreshableView(), 1);
		assertEquals(ImagesContentActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("501", set.getStringExtra(Extra.NEWSID));
		assertEquals("鼓浪屿的春日清晨", set.getStringExtra(Extra.NEWSNAME));
		String[] tabs = { "美图", "现场", "人物", "老照片" };
		String[] firstTitles = { "鼓浪屿的春日清晨", "防汛一线的身影", "守岛三十年的灯塔人", "七十年代的中山路" };
		// Each images category tab must bring its own first title into the content.
		for (int i = 0; i < 4; i++) {
			final String title = firstTitles[i];
			tab(tabs[i]).performClick();
			TestSupport.waitFor(() -> content().contains(title));
		}
		back();
		// Back leaves the images section for the news tabs.
		TestSupport.waitFor(() -> content().startsWith("头条\n厦门\n"));
	}

	@Test
	public void leftMenuOpensVideosGroupAppsAndSearchAndBackReturnsToTheNews() {
		main.findViewById(R.id.imgLeft).performClick();
		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		// Menu item 2 is the video section.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		// Only UIUpdateThread's message starts VideoFragment's first load.
		PullToRefreshListView videos = firstList(R.id.video_list, 1 + 10 + 1);
		// A pull down on the video list must start a refresh.
		drag(videos, 10, videos.getHeight() - 10);
		assertTrue(videos.isRefreshing());
		TestSupport.waitFor(() -> !videos.isRefreshing());
		// The refresh button reloads too.
		main.findViewById(R.id.ref_btn).performClick();
		assertTrue(videos.isRefreshing());
		TestSupport.waitFor(() -> !videos.isRefreshing());
		Intent video = open(videos.getRefreshableView(), 1);
		assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("701", video.getStringExtra(Extra.NEWSID));
		assertEquals("XMTc00000701", video.getStringExtra(Extra.VIDEOKEY));
		main.findViewById(R.id.imgLeft).performClick();
		// Menu item 3 shows the group's apps. equals checks that exactly three are listed.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		TestSupport.waitFor(() -> content().equals("新闻客户端\n视频播放器\n微电台\n"));
		// group_list has no header views, so position 0 is the first app.
		Intent app = open((ListView) main.findViewById(R.id.group_list), 0);
		assertEquals(WebViewActivity.class.getName(), app.getComponent().getClassName());
		assertEquals(AppConfig.DOMAIN + "/apk/xmrbapp.apk", app.getStringExtra(Extra.NEWSURL));
		main.findViewById(R.id.imgLeft).performClick();
		Intent search = open(menu, 4);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// Back from search finds the menu still open: Back closes it, then pops the contents.
		back();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		back();
		// Back steps out of the group page to the video list, whose content starts with the
		// refresh button's text.
		TestSupport.waitFor(() -> content().startsWith("刷新\n环岛路马拉松精彩回放\n"));
		back();
		// The third Back reaches the news tabs, and the activity is still running.
		TestSupport.waitFor(() -> content().startsWith("头条\n厦门\n"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void aSecondBackWithinTwoSecondsLeavesTheNews() throws InterruptedException {
		// Back first closes an open menu.
		main.findViewById(R.id.imgLeft).performClick();
		back();
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// Closing the menu with Back shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		back();
		// The first Back with no menu open only shows the exit hint.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Thread.sleep(500); // MainActivity reads the wall clock
		back();
		// Another Back 500 ms later, inside the two seconds, finishes the activity.
		assertTrue(main.isFinishing());
	}
}

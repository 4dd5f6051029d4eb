/*
 * Robolectric tests of the reading pages reached from MainActivity: articles, image sets, videos
 * with their player, subjects and favourites. openRow waits for a row, clicks it with the header
 * count added and returns the activity TestSupport.startNext reports. NewsCommentActivityTest uses
 * openRow and list as well. The tests read page state through shadows: the WebView's last URL,
 * clients and JavaScript interface, drawable resource ids, toasts, dialogs, and log lines tagged
 * SpeechSynthesizer. Favourites are checked through FavUrlManage.manage.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.FavUrlManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The reading pages, opened from the main screen's rows and menus. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPagesTest {

	/**
	 * The main screen, built again for each test. Every page here is opened from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The list (PullToRefreshListView) with the given id under root. */
	static ListView list(View root, int id) {
		// The id must name a PullToRefreshListView. Callers get the ListView inside it.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** Waits for row `row` of the list, clicks the view its adapter makes, and opens what it starts. */
	static <T extends Activity> T openRow(Activity from, ListView lv, int row) {
		// A count above `row` means the row exists. For example, row 0 waits for at least one
		// item.
		TestSupport.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > row);
		// The adapter position skips the headers. With 2 headers, row 5 is position 7.
		int pos = ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() + row;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		// T is inferred from the variable the caller assigns to, so the caller states which
		// activity it expects.
		return TestSupport.startNext(from);
	}

	private <T extends Activity> T openNews(int row) {
		return openRow(main, list(main.getWindow().getDecorView(), R.id.newslist), row);
	}

	/** The left menu's 视频, then the first video. */
	private VideoContentActivity openVideo() {
		main.findViewById(R.id.imgLeft).performClick();
		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		// Left-menu item 2 is the video section. Its list may appear only after the switch, hence
		// the wait.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		TestSupport.waitFor(() -> main.findViewById(R.id.video_list) != null);
		return openRow(main, list(main.getWindow().getDecorView(), R.id.video_list), 0);
	}

	private static int icon(ImageView v) {
		// The resource id the drawable was created from, so icon states compare as ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void articleLoadsWithTheSavedFontSizeAndTogglesItsFavourite() {
		// A saved font size of 2 must reach the WebView as TextSize.LARGER.
		AppConfig.setFontSize(main, 2);
		NewsContentActivity page = openNews(0);
		WebView web = page.findViewById(R.id.news_content);
		assertEquals(AppConfig.DOMAIN + "/news/page?id=101", shadowOf(web).getLastLoadedUrl());
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());
		ImageView fav = page.findViewById(R.id.action_favor);
		assertEquals(R.drawable.ic_action_favor, icon(fav));
		// A first click saves article 101 as the only favourite and swaps in the filled icon.
		fav.performClick();
		List<Map<String, String>> news = FavUrlManage.manage.listNews();
		assertEquals(1, news.size());
		assertEquals("101", news.get(0).get("newsId"));
		assertEquals(R.drawable.ic_action_favor2, icon(fav));
		fav.performClick();
		// A second click removes it again: no favourites at all are left.
		assertTrue(FavUrlManage.manage.listAll().isEmpty());
		assertEquals(R.drawable.ic_action_favor, icon(fav));
	}

	@Test
	public void linksToOtherSitesLoadWithoutTheReadingInterface() {
		NewsContentActivity page = openNews(0);
		WebView web = page.findViewById(R.id.news_content);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A URL on another host loads without the JavaScript interface. A URL on AppConfig.DOMAIN
		// gets the page back as "aInterface".
		client.shouldOverrideUrlLoading(web, "http://other.example/page.html");
		assertEquals("http://other.example/page.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("aInterface"));
		client.shouldOverrideUrlLoading(web, AppConfig.DOMAIN + "/news/page?id=102");
		assertSame(page, shadowOf(web).getJavascriptInterface("aInterface"));
	}

	/** Finds 3 and 15: a comment that can't be sent, from an article and from an image set. */
	@Test
	public void commentsSentWithoutNetworkFail() {
		NewsCommentActivityTest.login(main);
		// Row 0 is an article and row 2 an image set. Toasts are reset each pass so the count
		// covers only this send.
		for (Activity page : new Activity[] { openNews(0), openNews(2) }) {
			TestSupport.network(false);
			ShadowToast.reset();
			NewsCommentActivityTest.write(page.findViewById(R.id.action_write_comment), "发不出去");
			TestSupport.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, ShadowToast.shownToastCount());
			TestSupport.network(true);
		}
	}

	@Test
	public void articleSharesAndWantsLoginToWriteAComment() {
		NewsContentActivity page = openNews(0);
		page.findViewById(R.id.action_write_comment).performClick();
		// Writing without a login only shows a toast asking for one.
		assertEquals("请登入", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.action_share).performClick();
		Intent chooser = TestSupport.waitForStarted(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing starts a chooser. The SEND intent wrapped in it carries the title and the page
		// URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("厦门地铁3号线全线贯通 市民出行再提速", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(AppConfig.DOMAIN + "/news/page?id=101"));
	}

	@Test
	public void listenReadsThePageTextSentenceBySentenceAndPausesAndResumes() {
		NewsContentActivity page = openNews(0);
		WebView web = page.findViewById(R.id.news_content);
		ImageView listen = page.findViewById(R.id.action_listen);
		// Listening stays off until the page reports 100 percent progress.
		assertFalse(listen.isEnabled());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertTrue(listen.isEnabled());
		listen.performClick();
		// The first click asks the page for its text through JavaScript and shows the pause icon.
		assertEquals("javascript:showContentText()", shadowOf(web).getLastLoadedUrl());
		assertEquals(R.drawable.ic_action_listen_pause, icon(listen));
		// What the page's script answers through the interface the page registered.
		((NewsContentActivity) shadowOf(web).getJavascriptInterface("aInterface")).showContentText("第一句。第二句。第三句。");
		// A second click pauses. After the looper runs, only the first sentence has been spoken.
		listen.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("第一句"), spoken());
		assertEquals(R.drawable.ic_action_listen_start, icon(listen));
		// Resuming reads on from where it stopped, up to the third sentence.
		listen.performClick();
		assertEquals(R.drawable.ic_action_listen_pause, icon(listen));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("第一句", "第二句", "第三句"), spoken());
		// Done reading: the button offers to start again.
		assertEquals(R.drawable.ic_action_listen_start, icon(listen));
	}

	private static List<String> spoken() {
		List<String> out = new ArrayList<>();
		// Each log line under this tag counts as one spoken sentence.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void imageSetPagesThroughItsPicturesWithSummaryAndCount() {
		ImagesContentActivity page = openNews(2);
		TextView summary = page.findViewById(R.id.news_summary);
		TextView count = page.findViewById(R.id.images_count);
		// The counter shows 1/3 only once the set's three pictures have loaded.
		TestSupport.waitFor(() -> "1/3".equals(count.getText().toString()));
		assertEquals("鼓浪屿的春日清晨（1）：游人渐多，处处是欢声笑语。", summary.getText().toString());
		((ViewPager) page.findViewById(R.id.image_pager)).setCurrentItem(1);
		assertEquals("2/3", count.getText().toString());
		assertEquals("鼓浪屿的春日清晨（2）：远处的海面泛起粼粼波光。", summary.getText().toString());
	}

	@Test
	public void videoPageShowsItsCoverAndPlaysWithTheQualitiesTheStreamHas() {
		VideoContentActivity page = openVideo();
		ImageView cover = page.findViewById(R.id.video_view_image);
		// The cover is ready once its drawable is no longer the no_img placeholder.
		TestSupport.waitFor(() -> icon(cover) != R.drawable.no_img);
		cover.performClick();
		PlayVideoActivity player = TestSupport.startNext(page);
		View screen = player.findViewById(R.id.full_holder);
		assertEquals("视频 XMTc00000701\n", TestSupport.visibleText(screen));
		// 高清 is a quality the stream has, so the screen text gains it.
		player.findViewById(R.id.gaoqing).performClick();
		assertEquals("视频 XMTc00000701 高清\n", TestSupport.visibleText(screen));
		// 最 (most) isn't offered: a toast says so and the quality stays 高清.
		player.findViewById(R.id.most).performClick();
		assertEquals("不支持此清晰度", ShadowToast.getTextOfLatestToast());
		assertEquals("视频 XMTc00000701 高清\n", TestSupport.visibleText(screen));
	}

	@Test
	public void videoPageDownloadsThePlayerAndAsksToInstallIt() {
		VideoContentActivity page = openVideo();
		page.findViewById(R.id.tv_tag).performClick();
		// The positive dialog button starts the download. When it finishes, an install intent for
		// the file is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = TestSupport.waitForStarted(page);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must exist with content.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// Without network the download fails: the progress closes and says so.
		TestSupport.network(false);
		page.findViewById(R.id.tv_tag).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog, the download progress, is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void subjectShowsItsHeaderAndCatalogsAndOpensANewsRow() {
		SubjectActivity page = openNews(5);
		ListView lv = list(page.getWindow().getDecorView(), R.id.page_list);
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		// Two catalogs, shown after the subject's header view.
		TestSupport.waitFor(() -> a.getWrappedAdapter().getCount() == 2);
		StringBuilder text = new StringBuilder();
		// The text of every view is joined, headers included, so header and catalog texts can be
		// checked together.
		for (int i = 0; i < a.getCount(); i++) {
			text.append(TestSupport.visibleText(a.getView(i, null, lv)));
		}
		// 论坛大事记 has no tag.
		for (String s : new String[] { "海峡论坛十年回望", "本专题回顾论坛历程", "论坛纪实", "首届海峡论坛在厦门举行", "论坛大事记", "嘉宾访谈", "台湾青年谈创业在厦门" }) {
			assertTrue(text.toString(), text.toString().contains(s));
		}
		// A pull-down reload keeps one subject header.
		int headers = a.getHeadersCount();
		PullToRefreshListView plv = (PullToRefreshListView) page.findViewById(R.id.page_list);
		NewsCommentActivityTest.pull(plv, 20, 300);
		TestSupport.waitFor(() -> !plv.isRefreshing());
		assertEquals(headers, a.getHeadersCount());
		// A reload without network ends too.
		TestSupport.network(false);
		NewsCommentActivityTest.pull(plv, 20, 300);
		TestSupport.waitFor(() -> !plv.isRefreshing());
		TestSupport.network(true);
		// The first catalog's view sits right after the headers. Its child 1 opens news 301.
		ViewGroup catalog = (ViewGroup) a.getView(a.getHeadersCount(), null, lv);
		catalog.getChildAt(1).performClick();
		NewsContentActivity news = TestSupport.startNext(page);
		assertEquals(AppConfig.DOMAIN + "/news/page?id=301",
				shadowOf((WebView) news.findViewById(R.id.news_content)).getLastLoadedUrl());
	}

	@Test
	public void favouritesListWhatWasFavouritedAndOpenEachOnItsPage() {
		// Favourites are an article, an image set and a video, one per favourites tab.
		for (Activity page : new Activity[] { openNews(0), openNews(2), openVideo() }) {
			page.findViewById(R.id.action_favor).performClick();
		}
		assertEquals("501", FavUrlManage.manage.listImages().get(0).get("newsId"));
		assertEquals("XMTc00000701", FavUrlManage.manage.listVideos().get(0).get("videokey"));
		main.findViewById(R.id.imgRight).performClick();
		GridView grid = (GridView) main.findViewById(R.id.feature_grid_view);
		// Item 1 of the right menu's grid starts FavoriteActivity.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		FavoriteActivity favs = TestSupport.startNext(main);

		NewsContentActivity news = openFavourite(favs, 0, "厦门地铁3号线全线贯通 市民出行再提速");
		// A favourited article opens in FavoriteNewsContentActivity, and its comment button still
		// passes the id and title.
		assertTrue(news instanceof FavoriteNewsContentActivity);
		news.findViewById(R.id.action_view_comment).performClick();
		Intent comments = TestSupport.waitForStarted(news);
		assertEquals("101", comments.getStringExtra(Extra.NEWSID));
		assertEquals("厦门地铁3号线全线贯通 市民出行再提速", comments.getStringExtra(Extra.NEWSNAME));

		ImagesContentActivity set = openFavourite(favs, 1, "图集：鼓浪屿的春日清晨");
		TextView count = set.findViewById(R.id.images_count);
		TestSupport.waitFor(() -> "1/3".equals(count.getText().toString()));

		PlayVideoActivity video = openFavourite(favs, 2, "环岛路马拉松精彩回放");
		assertEquals("视频 XMTc00000701\n", TestSupport.visibleText(video.findViewById(R.id.full_holder)));
	}

	/** Shows tab `tab` of the favourites and opens its only row, which must show `name`. */
	private static <T extends Activity> T openFavourite(FavoriteActivity favs, int tab, String name) {
		ViewPager pager = favs.findViewById(R.id.pager);
		// The pager can hold several pages at a time. Each child's list is checked for a first row
		// that shows `name`.
		pager.setCurrentItem(tab);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = list(pager.getChildAt(i), R.id.newslist);
			// The view at position header count is the first data row.
			View row = lv.getAdapter().getView(((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount(), null, lv);
			if (TestSupport.visibleText(row).contains(name)) {
				return openRow(favs, lv, 0);
			}
		}
		throw new AssertionError("no favourite " + name);
	}
}

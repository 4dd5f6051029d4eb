/*
 * Covers the settings screen, reached through the right menu's feature grid at position 8, and the
 * grid's night/day entry at position 7. rightMenu taps a grid item and returns the activity that
 * tap started. newsList waits for the main screen's pull-to-refresh list to load. openArticle taps
 * the first row after the list headers and returns the content page it opens. Settings written
 * through AppConfig, SkinSettingManager and the push switch are read by screens started later, so
 * several tests check a change by opening a fresh screen afterwards.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.SkinSettingManager;
import com.quabelor.widget.SwitchButton;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings from the right menu, and the right menu's night / day entry. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The right menu is the fragment in menu_frame2, and its items sit in a grid rather than a
	 * list.
	 */
	private static GridView grid(MainActivity m) {
		return (GridView) m.getSupportFragmentManager().findFragmentById(R.id.menu_frame2).getView()
				.findViewById(R.id.feature_grid_view);
	}

	/**
	 * T is inferred from the caller's assignment, so if the tap starts a different activity the
	 * test fails with a ClassCastException at that assignment.
	 */
	private static <T extends Activity> T rightMenu(MainActivity m, int position) {
		GridView gv = grid(m);
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
		return TestSupport.startNext(m);
	}

	private ListView newsList() {
		final ListView lv = ((PullToRefreshListView) main.findViewById(R.id.newslist)).getRefreshableView();
		// Callers pick rows only after the count has passed two, so the wait keeps them from
		// tapping a list that has not loaded yet.
		TestSupport.waitFor(() -> lv.getCount() > 2);
		return lv;
	}

	private NewsContentActivity openArticle() {
		ListView lv = newsList();
		// Header views come first in the adapter, so the first data row's position equals the
		// header count; with one header, for example, the tap goes to position 1.
		int pos = ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return TestSupport.startNext(main);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void fontRowShowsSizeAndAPickedSizeReachesTheNextArticle() {
		SetActivity set = rightMenu(main, 8);
		// Before any choice the font row reads 小.
		assertEquals("小", text(set, R.id.font_size_value));
		set.findViewById(R.id.font_size_select).performClick();
		FontActivity font = TestSupport.startNext(set);
		// Index 3 of getCompoundDrawables is the bottom drawable, which marks the current option;
		// at first option 4 carries it and option 1 does not.
		assertNotNull(((TextView) font.findViewById(R.id.select_font_value4)).getCompoundDrawables()[3]);
		assertNull(((TextView) font.findViewById(R.id.select_font_value1)).getCompoundDrawables()[3]);
		// Picking option 1 stores 1 and moves the mark to it.
		font.findViewById(R.id.select_font1).performClick();
		assertEquals(1, AppConfig.getFontSize(font));
		assertNotNull(((TextView) font.findViewById(R.id.select_font_value1)).getCompoundDrawables()[3]);
		assertNull(((TextView) font.findViewById(R.id.select_font_value4)).getCompoundDrawables()[3]);
		// The left header button starts a new settings screen rather than just returning, so
		// startNext yields it; the stored 1 is shown there as 特大 and reaches the next article's
		// WebView as LARGEST.
		font.findViewById(R.id.imgLeft).performClick();
		assertEquals("特大", text(TestSupport.startNext(font), R.id.font_size_value));
		WebView web = (WebView) openArticle().findViewById(R.id.news_content);
		assertEquals(WebSettings.TextSize.LARGEST, web.getSettings().getTextSize());
	}

	@Test
	public void aboutOpensItsWebPage() {
		SetActivity set = rightMenu(main, 8);
		set.findViewById(R.id.set_about).performClick();
		WebViewActivity about = TestSupport.startNext(set);
		assertEquals("http://www.newsapp.example/User/About",
				shadowOf((WebView) about.findViewById(R.id.view_content)).getLastLoadedUrl());
		assertTrue(TestSupport.visibleText(about.findViewById(R.id.page_header)).contains("关于"));
	}

	@Test
	public void nightSwitchThemesLaterScreensAndSwitchesBack() {
		AppConfig.setMemberInfo(main, "{\"account\":\"zhangsan\",\"userName\":\"张三\"}");
		SetActivity set = rightMenu(main, 8);
		set.findViewById(R.id.night_mode_btn).performClick();
		// One tap sets the skin type to 1; a second tap on the same switch, further down, sets it
		// back to 0.
		assertEquals(1, new SkinSettingManager(set).getSkinType());
		assertEquals(set.getString(R.string.setting_night_mode), text(set, R.id.night_mode_text));
		NewsContentActivity article = openArticle();
		// callGetThemeResId reports the theme the article applied when it was created, so it
		// confirms that screens opened after the switch take the night theme.
		assertEquals(R.style.AppTheme_Night, (int) shadowOf(article).callGetThemeResId());
		article.findViewById(R.id.action_view_comment).performClick();
		NewsCommentActivity comments = TestSupport.startNext(article);
		comments.findViewById(R.id.action_write_comment).performClick();
		// The comment editor opens as a popup window, and its content background is expected to be
		// a plain ColorDrawable; any other drawable type fails the cast.
		ColorDrawable editor = (ColorDrawable) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().getBackground();
		assertEquals(set.getColor(R.color.reading_editor_night_bg), editor.getColor());

		// set is still the same settings instance, so tapping its switch again returns to day
		// mode, and the next article takes the day theme.
		set.findViewById(R.id.night_mode_btn).performClick();
		assertEquals(0, new SkinSettingManager(set).getSkinType());
		assertEquals(set.getString(R.string.setting_day_mode), text(set, R.id.night_mode_text));
		assertEquals(R.style.AppTheme_Day, (int) shadowOf(openArticle()).callGetThemeResId());
	}

	@Test
	public void clearCacheEmptiesCacheAndKeywordsAndVersionRowShowsVersionName() throws Exception {
		newsList();
		// Raising the cache past the pictures already stored gives a size the display can be
		// checked against.
		TestSupport.settle(1000); // the list's pictures are in the cache folder by now
		File junk = new File(main.getCacheDir(), "img/junk.bin");
		junk.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
			// 3 * 1024 * 1024 / 2 is 1572864 bytes, which is 1.5M, so with the list's pictures
			// added the row must read 1.50M to 1.59M, as the regex below accepts.
			f.setLength(3 * 1024 * 1024 / 2);
		}
		// Saves a keyword so the test can show that clearing the cache also clears saved search
		// keywords.
		AppConfig.addSearchKeywords(main, "厦门");
		SetActivity set = rightMenu(main, 8);
		// The version row shows the app's version name.
		assertEquals("1.0.0", text(set, R.id.check_update_value));
		assertTrue(text(set, R.id.clear_cache_value).matches("1\\.5\\dM"));
		set.findViewById(R.id.clear_cache).performClick();
		assertEquals("0.00M", text(set, R.id.clear_cache_value));
		// listFiles returning zero entries means even the img subfolder is gone, not just the file
		// inside it.
		assertEquals(0, main.getCacheDir().listFiles().length);
		assertNull(AppConfig.getSearchKeywords(set));
		// The toast is read only after a short settle, so it is checked once the clear has
		// finished.
		TestSupport.settle(100);
		assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushSwitchStopsAndResumesPushAndKeepsTheSetting() {
		SetActivity set = rightMenu(main, 8);
		SwitchButton push = (SwitchButton) set.findViewById(R.id.push_mode_btn);
		// Push is on by default.
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(set));
		assertFalse(AppConfig.isOpenPush(set));
		// Opening a fresh settings screen checks that the switch state is read back from the
		// stored setting rather than kept only in the old view.
		set = rightMenu(main, 8);
		push = (SwitchButton) set.findViewById(R.id.push_mode_btn);
		assertFalse(push.isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(set));
		assertTrue(AppConfig.isOpenPush(set));
	}

	@Test
	public void rightMenuNightEntrySwitchesSkinAndReadsDayAtNight() {
		// The night entry starts a new MainActivity in the night theme; the skin type is read
		// through the original main screen, since the setting is shared by every context.
		MainActivity night = rightMenu(main, 7);
		assertEquals(1, new SkinSettingManager(main).getSkinType());
		assertEquals(R.style.AppTheme_Night, (int) shadowOf(night).callGetThemeResId());
		GridView gv = grid(night);
		// At night, position 7 offers 日间 with the sun icon instead of the night entry.
		View item = gv.getAdapter().getView(7, null, gv);
		assertEquals("日间", ((TextView) item.findViewById(R.id.item_text)).getText());
		assertEquals(R.drawable.ic_right_sun,
				shadowOf(((ImageView) item.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
		// Tapping the same entry on the night screen switches the skin back to day.
		rightMenu(night, 7);
		assertEquals(0, new SkinSettingManager(main).getSkinType());
	}
}

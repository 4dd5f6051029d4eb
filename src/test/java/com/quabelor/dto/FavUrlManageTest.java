/*
 * Adds one favourite each of a news item, an image set and a video through FavUrlManage, then
 * checks lookup by URL, the per-category lists and deletion. The category field decides which list
 * each row appears in, and only asserts that each category list holds exactly one row.
 */
package com.quabelor.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.UILApplication;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites as the content pages keep them and the favourites page lists them. */
@RunWith(RobolectricTestRunner.class)
public class FavUrlManageTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/**
	 * Fails unless exactly one row came back, then returns that row.
	 */
	private static Map<String, String> only(List<Map<String, String>> rows) {
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	@Test
	public void favouritesAreListedByCategoryUntilDeleted() {
		FavUrlManage manage = FavUrlManage.getManage(UILApplication.getApp().getSQLHelper());
		String news = AppConfig.DOMAIN + "/news/page?id=101";
		String images = AppConfig.SEARCHIMAGENEWSDETAILSBYWEB + "503";
		String video = AppConfig.SIMPLEVIDEO + "/701";
		// Each array holds id, URL, category, name and extFeild; the video adds a video key as a
		// sixth field. Categories "1", "2" and "3" land in the news, image and video lists.
		assertTrue(manage.add(new String[] { "101", news, "1", "新闻101", "" }));
		assertTrue(manage.add(new String[] { "503", images, "2", "图集503", "p503.png" }));
		assertTrue(manage.add(new String[] { "701", video, "3", "视频701", "v701.png", "XMTc00000701" }));
		assertTrue(manage.isFavorite(news) && manage.isFavorite(images) && manage.isFavorite(video));
		assertFalse(manage.isFavorite(AppConfig.DOMAIN + "/news/page?id=102"));
		Map<String, String> n = only(manage.listNews());
		// The expected string ends in a space, so a news row's videokey is the empty string; a
		// null would have printed as "null".
		assertEquals("101 新闻101 ", n.get("newsId") + " " + n.get("name") + " " + n.get("videokey"));
		assertEquals("p503.png", only(manage.listImages()).get("extFeild"));
		Map<String, String> v = only(manage.listVideos());
		assertEquals(video + " XMTc00000701", v.get("favUrl") + " " + v.get("videokey"));
		assertTrue(manage.delete(news));
		assertFalse(manage.isFavorite(news));
		assertTrue(manage.listNews().isEmpty());
		// After deleting the news favourite, listAll still returns the image and video rows.
		assertEquals(2, manage.listAll().size());
	}
}

/*
 * Hands callers one shared FavUrlDao through a lazily created singleton and forwards each call to
 * it; the category lists pass fixed favCat codes to the filtered listing.
 */
package com.quabelor.dto;

import android.database.SQLException;

import com.quabelor.dao.FavUrlDao;
import com.quabelor.emmett.db.SQLHelper;

import java.util.List;
import java.util.Map;

public class FavUrlManage {
	public static FavUrlManage manage;
	private FavUrlDao dao;

	private FavUrlManage(SQLHelper sqLiteOpenHelper) throws SQLException {
		if (dao == null) {
			dao = new FavUrlDao(sqLiteOpenHelper.getContext());
		}
	}

	/**
	 * 获取 FavUrlManage 实例 ,单例模式
	 */
	public static FavUrlManage getManage(SQLHelper sqLiteOpenHelper)
			throws SQLException {
		// Only the first helper passed in is used; later calls return the same instance whatever
		// helper they give.
		if (manage == null) {
			manage = new FavUrlManage(sqLiteOpenHelper);
		}
		return manage;
	}

	public boolean add(String[] newsItem) {
		return dao.add(newsItem);
	}

	public boolean delete(String url) {
		return dao.delete(url);
	}

	public boolean isFavorite(String url) {
		return dao.isFavorite(url);
	}

	public List<Map<String, String>> listAll() {
		return dao.listAll();
	}

	/**
	 * Lists rows whose favCat is "1"; the two methods below do the same with "2" and "3".
	 */
	public List<Map<String, String>> listNews() {
		return dao.listAll("1");
	}

	public List<Map<String, String>> listImages() {
		return dao.listAll("2");
	}

	public List<Map<String, String>> listVideos() {
		return dao.listAll("3");
	}
}

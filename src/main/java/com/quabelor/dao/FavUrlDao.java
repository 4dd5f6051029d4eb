/*
 * Keeps a favorites table in SQLite, with rows added, deleted and tested by link, and listed whole
 * or by category. The add, delete, test and list methods each open the database through the one
 * SQLHelper made at construction and close it in finally, so no connection is shared between
 * calls. In those methods errors are caught and logged, giving false or an empty or partial list.
 * Clearing runs two steps in order: delete every row, then reset the table's counter.
 */
package com.quabelor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabelor.common.AppConfig;
import com.quabelor.emmett.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavUrlDao {

	private SQLHelper helper = null;

	public FavUrlDao(Context context) {
		helper = new SQLHelper(context);
	}

	/**
	 * Entries 0 to 4 are required (id, link, category, name, extra field); a sixth goes to
	 * videokey only when present. An array shorter than five throws inside the try, so the error
	 * is logged and false is returned.
	 */
	public boolean add(String[] newsItem) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("newsId", newsItem[0]);// 新闻Id
			values.put("favUrl", newsItem[1]);// 收藏链接
			values.put("favCat", newsItem[2]);// 收藏类目
			values.put("name", newsItem[3]);
			values.put("extFeild", newsItem[4]);
			if (newsItem.length > 5) {
				values.put("videokey", newsItem[5]);// 视频Key
			}
			ret = db.insert("favorite", null, values) != -1;
		} catch (Exception e) {
			Log.e(AppConfig.TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Removes every row whose favUrl equals url, so duplicates all go; the result is true only
	 * when at least one row was deleted.
	 */
	public boolean delete(String url) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			int deleteRow = db.delete("favorite", "favUrl=?",
					new String[] { url });
			ret = deleteRow > 0;
		} catch (Exception e) {
			Log.e(AppConfig.TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	public boolean isFavorite(String url) {
		boolean ret = false;
		SQLiteDatabase db = null;
		Cursor retCursor = null;
		try {
			db = helper.getWritableDatabase();
			retCursor = db.query(false, "favorite",
					new String[] { "favUrl" }, "favUrl=?",
					new String[] { url }, null, null, null, null);
			// moveToNext is true only if the query found at least one matching row, which is all
			// this check needs.
			ret = retCursor.moveToNext();
		} catch (Exception e) {
			Log.e(AppConfig.TAG, e.getMessage());
		} finally {
			if (retCursor != null) {
				retCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	public List<Map<String, String>> listAll() {
		return listAll(null);
	}

	public List<Map<String, String>> listAll(String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		Map<String, String> map = null;
		try {
			db = helper.getReadableDatabase();
			// A null or empty type lists every row; any other value is matched against favCat.
			if (type == null || "".equals(type)) {
				cursor = db.query(false, "favorite", null, null, null, null,
						null, null, null);
			} else {
				cursor = db.query(false, "favorite", null, "favCat=?",
						new String[] { type }, null, null, null, null);
			}
			String cols_name = "";
			String cols_values = "";
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					cols_name = cursor.getColumnName(i);
					cols_values = cursor.getString(cursor
							.getColumnIndex(cols_name));
					// Null columns become empty strings, so each map holds every column with a
					// non-null value.
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
				list.add(map);
			}
		} catch (Exception e) {
			Log.e(AppConfig.TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	public void clearFeedTable() {
		String sql = "DELETE FROM favorite;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		revertSeq();
	}

	/**
	 * Sets the sqlite_sequence counter for this table back to 0 so AUTOINCREMENT numbering starts
	 * again from 1; this has an effect only if that row exists.
	 */
	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='favorite'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

}

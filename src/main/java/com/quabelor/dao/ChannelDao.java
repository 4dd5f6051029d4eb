/*
 * Stores channels as rows of the channel table through its own SQLHelper. Each method opens the
 * database, does one insert, delete, update or query, and closes it in finally, so no connection
 * is held between calls. Errors are logged and become a false result, an empty list or nothing;
 * they are not thrown. Reads return each row as a map from column name to string, ordered by
 * orderId, and viewCache takes the first of them.
 */
package com.quabelor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabelor.common.AppConfig;
import com.quabelor.dto.ChannelItem;
import com.quabelor.emmett.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Access to the channel table (columns id, name, orderId, selected). Each call opens the database
 * and closes it in finally, as FavUrlDao does.
 */
public class ChannelDao implements ChannelDaoInface {

	/**
	 * Made per DAO from the context passed in, separate from the helper UILApplication keeps.
	 */
	private SQLHelper helper = null;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(ChannelItem item) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(SQLHelper.ID, item.getId());
			values.put(SQLHelper.NAME, item.getName());
			values.put(SQLHelper.ORDERID, item.getOrderId());
			values.put(SQLHelper.SELECTED, item.getSelected());
			// insert returns -1 on failure, so true means a row was added. Nothing here prevents
			// two rows with the same channel id, which is why ChannelManage deletes by id before
			// adding.
			ret = db.insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
		} catch (Exception e) {
			Log.e(AppConfig.TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Returns true only when at least one row matched; deleting nothing gives false, not
			// an error.
			ret = db.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
		} catch (Exception e) {
			Log.e(AppConfig.TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	@Override
	public boolean updateCache(ContentValues values, String whereClause,
			String[] whereArgs) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ret = db.update(SQLHelper.TABLE_CHANNEL, values, whereClause,
					whereArgs) > 0;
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
	 * The first matching row's columns; an empty map when nothing matches.
	 */
	@Override
	public Map<String, String> viewCache(String selection,
			String[] selectionArgs) {
		List<Map<String, String>> list = listCache(selection, selectionArgs);
		// Lists every match and keeps the first, so the orderId ordering decides which match is
		// returned.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	/**
	 * Matching rows in saved order (orderId); SQL NULL becomes an empty string.
	 */
	@Override
	public List<Map<String, String>> listCache(String selection,
			String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// A null column list selects every column, including the _id key. Sorting by orderId
			// ascending gives saved order: rows stored with orderId 2, 0, 1 come back as 0, 1, 2.
			cursor = db.query(false, SQLHelper.TABLE_CHANNEL, null, selection,
					selectionArgs, null, null, SQLHelper.ORDERID + " ASC", null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					// Integer columns arrive as their decimal text, which ChannelManage parses
					// back with parseInt.
					String cols_values = cursor.getString(i);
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

	/**
	 * Empties the table and restarts its autoincrement ids from 1.
	 */
	@Override
	public void clearFeedTable() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.delete(SQLHelper.TABLE_CHANNEL, null, null);
			// sqlite_sequence holds the last autoincrement value per table, so resetting it to 0
			// makes the next insert get _id 1. If the table has never had an insert, no row
			// matches and nothing changes.
			db.execSQL("update sqlite_sequence set seq=0 where name=?",
					new Object[] { SQLHelper.TABLE_CHANNEL });
		} catch (Exception e) {
			Log.e(AppConfig.TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}

/*
 * Declares a cache store for channel items: add an item, delete or update rows matched by a where
 * clause, read one row or a list of rows as string maps, and empty the table.
 */
package com.quabelor.dao;

import android.content.ContentValues;

import com.quabelor.dto.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

	public boolean addCache(ChannelItem channelItem);

	public boolean deleteCache(String whereClause, String[] whereArgs);

	public boolean updateCache(ContentValues values, String whereClause,
			String[] whereArgs);

	public Map<String, String> viewCache(String selection,
			String[] selectionArgs);

	/**
	 * 按条件列出缓存的Feed.
	 */
	public List<Map<String, String>> listCache(String selection,
			String[] selectionArgs);

	public void clearFeedTable();
}

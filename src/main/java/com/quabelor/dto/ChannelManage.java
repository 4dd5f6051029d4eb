package com.quabelor.dto;

import android.database.SQLException;

import com.quabelor.dao.ChannelDao;
import com.quabelor.emmett.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A single shared instance over ChannelDao. Only the helper passed to the first getManage call is
 * used. User channels are stored with selected 1, the other channels with selected 0, each list
 * in its own order.
 */
public class ChannelManage {
	public static ChannelManage channelManage;
	private ChannelDao channelDao;

	private ChannelManage(SQLHelper sqLiteOpenHelper) throws SQLException {
		if (channelDao == null) {
			channelDao = new ChannelDao(sqLiteOpenHelper.getContext());
		}
	}

	/**
	 * 获取 ChannelManage 实例 ,单例模式
	 */
	public static ChannelManage getManage(SQLHelper sqLiteOpenHelper)
			throws SQLException {
		if (channelManage == null) {
			channelManage = new ChannelManage(sqLiteOpenHelper);
		}
		return channelManage;
	}

	/**
	 * The user's channels in saved order. An empty table is first filled with the default
	 * channels.
	 */
	public List<ChannelItem> getUserChannel() {
		initDefaultChannelWhenEmpty();
		return listChannel(1);
	}

	/**
	 * The channels the user has not chosen, in saved order.
	 */
	public List<ChannelItem> getOtherChannel() {
		initDefaultChannelWhenEmpty();
		return listChannel(0);
	}

	/**
	 * Stores each channel with its list position as order and selected 1. A channel already
	 * stored is replaced.
	 */
	public void saveUserChannel(List<ChannelItem> userList) {
		saveChannel(userList, 1);
	}

	/**
	 * Stores each channel with its list position as order and selected 0. A channel already
	 * stored is replaced.
	 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		saveChannel(otherList, 0);
	}

	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	private void saveChannel(List<ChannelItem> list, int selected) {
		for (int i = 0; i < list.size(); i++) {
			ChannelItem channelItem = list.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(selected);
			channelDao.deleteCache(SQLHelper.ID + "=?",
					new String[] { String.valueOf(channelItem.getId()) });
			channelDao.addCache(channelItem);
		}
	}

	private ArrayList<ChannelItem> listChannel(int selected) {
		List<Map<String, String>> cacheList = channelDao.listCache(
				SQLHelper.SELECTED + "=?",
				new String[] { String.valueOf(selected) });
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		for (Map<String, String> map : cacheList) {
			ChannelItem item = new ChannelItem();
			item.setId(Integer.parseInt(map.get(SQLHelper.ID)));
			item.setName(map.get(SQLHelper.NAME));
			item.setOrderId(Integer.parseInt(map.get(SQLHelper.ORDERID)));
			item.setSelected(Integer.parseInt(map.get(SQLHelper.SELECTED)));
			list.add(item);
		}
		return list;
	}

	/**
	 * Fills an empty table with the default channels (ids index AppConfig.channelKeys).
	 */
	private void initDefaultChannelWhenEmpty() {
		if (!channelDao.listCache(null, null).isEmpty()) {
			return;
		}
		List<ChannelItem> userList = new ArrayList<ChannelItem>();
		userList.add(new ChannelItem(0, "头条", 0, 1));
		userList.add(new ChannelItem(1, "厦门", 1, 1));
		userList.add(new ChannelItem(6, "微电台", 2, 1));
		userList.add(new ChannelItem(2, "国内", 3, 1));
		userList.add(new ChannelItem(3, "国际", 4, 1));
		userList.add(new ChannelItem(7, "一带一路", 5, 1));
		userList.add(new ChannelItem(8, "在现场", 6, 1));
		List<ChannelItem> otherList = new ArrayList<ChannelItem>();
		otherList.add(new ChannelItem(4, "体育", 0, 0));
		otherList.add(new ChannelItem(5, "娱乐", 1, 0));
		otherList.add(new ChannelItem(9, "财经", 2, 0));
		otherList.add(new ChannelItem(10, "科技", 3, 0));
		saveUserChannel(userList);
		saveOtherChannel(otherList);
	}
}

/*
 * Checks ChannelManage against the app's database helper. An empty table yields the default user
 * and other channels. Lists saved after moving channels come back in saved order with their order
 * ids renumbered from zero. deleteAllChannel returns both lists to the defaults. show flattens a
 * list into one string, so a single assertEquals compares names, keys and orders together.
 */
package com.quabelor.dto;

import static org.junit.Assert.assertEquals;

import com.quabelor.TestSupport;
import com.quabelor.common.AppConfig;
import com.quabelor.common.UILApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channels, seeded with the defaults, kept in the order saved, and reset. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

	/**
	 * Each entry is a channel name, then its channelKeys entry, then its order id, all joined with
	 * no separator.
	 */
	private static final String USER = "头条toutiao0 厦门xiamen1 微电台radio2 国内guonei3 国际guoji4 一带一路ydyl5 在现场zaixianchang6";
	private static final String OTHER = "体育tiyu0 娱乐yule1 财经caijing2 科技keji3";
	private ChannelManage manage;

	@Before
	public void setUp() {
		TestSupport.setUp();
		manage = ChannelManage.getManage(UILApplication.getApp().getSQLHelper());
	}

	/** Name, channel key and order of each channel. */
	private static String show(List<ChannelItem> list) {
		StringBuilder sb = new StringBuilder();
		for (ChannelItem c : list) {
			// The channel id indexes channelKeys directly, so an id outside that array throws
			// instead of printing.
			sb.append(' ').append(c.getName()).append(AppConfig.channelKeys[c.getId()]).append(c.getOrderId());
		}
		// trim drops the space that precedes the first entry.
		return sb.toString().trim();
	}

	@Test
	public void emptyTableGivesTheDefaultChannels() {
		assertEquals(USER, show(manage.getUserChannel()));
		assertEquals(OTHER, show(manage.getOtherChannel()));
	}

	@Test
	public void savedOrderIsKeptUntilAllAreDeleted() {
		// Taps on the channel page: 微电台 out of the user's channels, 体育 in.
		List<ChannelItem> user = manage.getUserChannel();
		List<ChannelItem> other = manage.getOtherChannel();
		// Index 2 is 微电台, which goes to the end of the other list; 体育, first in the other list,
		// goes to the end of the user list.
		other.add(user.remove(2));
		user.add(other.remove(0));
		manage.saveUserChannel(user);
		manage.saveOtherChannel(other);
		// Order ids are renumbered on save: 国内 goes from 3 to 2, 体育 takes 6, and 微电台 becomes 3
		// among the other channels.
		assertEquals("头条toutiao0 厦门xiamen1 国内guonei2 国际guoji3 一带一路ydyl4 在现场zaixianchang5 体育tiyu6",
				show(manage.getUserChannel()));
		assertEquals("娱乐yule0 财经caijing1 科技keji2 微电台radio3", show(manage.getOtherChannel()));
		// Once every channel is deleted, the next read finds an empty table and seeds the defaults
		// again.
		manage.deleteAllChannel();
		assertEquals(USER, show(manage.getUserChannel()));
		assertEquals(OTHER, show(manage.getOtherChannel()));
	}
}

/*
 * Robolectric test of channel management: the main screen's more-columns button opens the channel
 * page, taps move channels between the user and other grids, and the back key sends a new main
 * screen showing the saved user channels.
 */
package com.quabelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.quabelor.R;
import com.quabelor.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Channel management, from the main screen's "more columns" button and back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	/** The channel management page the main screen's "more columns" button opens. */
	private static ChannelActivity moreColumns(Activity main) {
		main.findViewById(R.id.button_more_columns).performClick();
		ChannelActivity channels = TestSupport.startNext(main);
		// Opening the channel page finishes the main screen, so later checks must use the main
		// screen that comes back.
		assertTrue(main.isFinishing());
		return channels;
	}

	private static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			// getView with no recycled view builds each cell, so its text can be read whether or
			// not it is laid out.
			sb.append(TestSupport.visibleText(grid.getAdapter().getView(i, null, grid)));
		}
		return sb.toString();
	}

	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void tapsMoveChannelsAcrossAndBackSavesBothForTheNewMainScreen() {
		MainActivity main = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ChannelActivity channels = moreColumns(main);
		GridView user = (GridView) channels.findViewById(R.id.user_channel_grid);
		GridView other = (GridView) channels.findViewById(R.id.other_channel_grid);
		assertEquals("头条\n厦门\n微电台\n国内\n国际\n一带一路\n在现场\n", names(user));
		assertEquals("体育\n娱乐\n财经\n科技\n", names(other));
		tap(other, 0);
		tap(user, 1);
		// Tapping other's first channel appends it to the end of the user grid, and tapping user
		// position 1 moves that channel to the end of the other grid.
		assertEquals("头条\n微电台\n国内\n国际\n一带一路\n在现场\n体育\n", names(user));
		assertEquals("娱乐\n财经\n科技\n厦门\n", names(other));

		channels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(channels.isFinishing());
		MainActivity again = TestSupport.startNext(channels);
		// The new main screen's tab indicator lists the saved user channels in order.
		assertEquals("头条\n微电台\n国内\n国际\n一带一路\n在现场\n体育\n",
				TestSupport.visibleText(again.findViewById(R.id.indicator)));
		// The other channels were saved in their new order too.
		assertEquals("娱乐\n财经\n科技\n厦门\n", names((GridView) moreColumns(again).findViewById(R.id.other_channel_grid)));
	}
}

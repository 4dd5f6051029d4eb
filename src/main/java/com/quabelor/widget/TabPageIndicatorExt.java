/*
 * Tab indicator that records the current page in a static field and, on each page selection,
 * switches the sliding menu's two setSlidingEnabled flags. setViewPager must be given a pager
 * whose adapter is already set, because the tab count is read from it once.
 */
package com.quabelor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;
import com.quabelor.common.AppConfig;

public class TabPageIndicatorExt extends TabPageIndicator {

	protected int tabsLenght;
	protected SlidingMenu sm;

	/**
	 * Static, so shared by every instance; updated on scroll and on selection.
	 */
	public static int currentItem = 0;

	private int mIndicatorColor;
	private float mIndicatorHeight;
	private float mItemWidth;
	private float mIndicatorPadding;

	public TabPageIndicatorExt(Context context) {
		super(context);
	}

	public TabPageIndicatorExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicatorPadding(int padding) {
		this.mIndicatorPadding = padding;
	}

	@Override
	public void setViewPager(ViewPager view) {
		super.setViewPager(view);
		// Read only here, so pages added to the adapter later are not counted.
		tabsLenght = view.getAdapter().getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// onPageScrolled reports the leftmost visible page, so during a swipe this can differ from
		// the selected page.
		currentItem = position;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		pageSelectedChangeSlidingMenu(position);
		currentItem = position;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		sm = slidingMenu;
	}

	protected void pageSelectedChangeSlidingMenu(int position) {
		Log.d(AppConfig.TAG , TabPageIndicatorExt.class.getName() +  "-->" + String.valueOf(position));
		if (sm != null) {
			// Example with 4 tabs: position 0 gives (true, false), position 3 gives (false, true),
			// and positions 1 or 2 give (false, false). With one tab, position 0 takes the first
			// branch.
			if (position == 0) {
				sm.setSlidingEnabled(true, false);
			} else if (position == tabsLenght - 1) {
				sm.setSlidingEnabled(false, true);
			} else {
				sm.setSlidingEnabled(false, false);
			}
			currentItem = position;
		}
	}
}

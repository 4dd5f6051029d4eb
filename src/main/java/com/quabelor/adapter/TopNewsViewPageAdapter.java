package com.quabelor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the top-news banner. The views are given ready-made, each tagged with its NewsItemDto;
 * the dots are one per real item (the wrap-around copies at both ends have none).
 */
public class TopNewsViewPageAdapter extends PagerAdapter {

	private ArrayList<View> mViews;
	private ImageView[] mDots;

	public TopNewsViewPageAdapter(ArrayList<View> views, ImageView[] dots) {
		mViews = views;
		mDots = dots;
	}

	/**
	 * The tag of page i, i.e. its NewsItemDto.
	 */
	public Object getDtoByIndex(int i) {
		return mViews.get(i).getTag();
	}

	/**
	 * Enables dot i and disables all the others.
	 */
	public void setCurrenDots(int i) {
		for (int j = 0; j < mDots.length; j++) {
			mDots[j].setEnabled(j == i);
		}
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

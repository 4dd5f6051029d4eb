/*
 * ViewPager sized to the full screen width, with a height set by the fixed ratio in AppConfig. It
 * scrolls in a circle: the adapter's first and last pages are copies of the last and first real
 * pages. Landing on either copy jumps, without animation, to the matching real page. On a real
 * page it moves the adapter's dots and writes the item's title into news_title in the parent
 * RelativeLayout.
 */
package com.quabelor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.adapter.TopNewsViewPageAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.dto.NewsItemDto;
import com.quabelor.emmett.utils.ScreenUtil;

public class CircleScrollViewPage extends ViewPager {

	/**
	 * 构造函数,设置滚动事件监听
	 * ViewPager可以来回无线滚动
	 * 
	 * @param context
	 * @param attrs
	 */
	public CircleScrollViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new CircleScrollListener());
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CircleScrollViewPage(Context context) {
		super(context);
		setOnPageChangeListener(new CircleScrollListener());

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * 按屏幕宽度和图片比例设置Viewpage大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = ScreenUtil.getScreenWidth(
				this.getContext());
		// Casting to float before dividing keeps the fraction that integer division would drop.
		float rate = (float) AppConfig.IMAGESCALEHEIGHT
				/ AppConfig.IMAGESCALEWIDTH;
		// When the width is 0, the incoming specs are passed through unchanged.
		if (width != 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			// Example: a ratio of 0.5 on a 720 px screen gives an exact height of 360.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (width * rate), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * viewPage滚动监听
	 */
	class CircleScrollListener implements OnPageChangeListener {
		/**
		 * 监听viewPage滚动事件
		 */
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * 监听viewPage页面更换事件
		 * 用于Viewpage来回滚动
		 */
		public void onPageSelected(int position) {
			// The adapter must be a TopNewsViewPageAdapter; any other type throws
			// ClassCastException here.
			TopNewsViewPageAdapter tnvAdapter = (TopNewsViewPageAdapter) getAdapter();
			if (position == 0) {// 第一屏时，将值设置为倒数第2屏，因为第一屏是最后一屏的拷贝
				// Example: with count 5 (real pages 1 to 3), landing on 0 jumps to 3 and landing
				// on 4 jumps to 1.
				CircleScrollViewPage.this.setCurrentItem(tnvAdapter.getCount() - 2, false);
			} else if (position == tnvAdapter.getCount() - 1) { // 最后一屏时，将值设置为第2屏，因为最后一屏是第一屏的拷贝
				CircleScrollViewPage.this.setCurrentItem(1, false);
			} else { // 其余的正常 ,当前索引为页面索引-1
				// Dots count real pages from 0, hence position minus one.
				tnvAdapter.setCurrenDots(position - 1);
				NewsItemDto dto = (NewsItemDto) tnvAdapter
						.getDtoByIndex(position);
				// The parent must be a RelativeLayout containing news_title.
				TextView tv = (TextView) ((RelativeLayout) (CircleScrollViewPage.this.getParent()))
						.findViewById(R.id.news_title);
				String title = dto.getTitle();
				tv.setText(title);
			}
		}

		/**
		 * 监听viewpage状态改变
		 */
		public void onPageScrollStateChanged(int state) {
		}
	}
}

/*
 * Pages through a list of ImagesItemDetailDto, one full-size ImageView per image, loaded by URL
 * through the shared ImageLoader. The adapter keeps its own list, filled from the constructor or
 * from addAll. A page's view is its own key: instantiateItem adds it to the pager, and destroyItem
 * removes it again.
 */
package com.quabelor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabelor.common.AppConfig;
import com.quabelor.dto.ImagesItemDetailDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情适配器: one ImageView page per image of the set. The list may be null at construction;
 * the images arrive later through addAll, after which the caller calls notifyDataSetChanged.
 */
public class ImagesNewsDetailAdapter extends PagerAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ImagesItemDetailDto> mList = new ArrayList<ImagesItemDetailDto>();

	public ImagesNewsDetailAdapter(List<ImagesItemDetailDto> items) {
		// A null list gives an empty adapter until addAll is called.
		if (items != null) {
			mList.addAll(items);
		}
	}

	/**
	 * addAll does not notify the pager by itself.
	 */
	public void addAll(List<ImagesItemDetailDto> items) {
		mList.addAll(items);
	}

	public ImagesItemDetailDto getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the page view itself, so identity decides the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImagesItemDetailDto dto = mList.get(position);

		// A new view for each instantiation; destroyItem removes it, so none is reused.
		ImageView image = new ImageView(container.getContext());
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The load runs in the background; the page is shown at once and the image fills it on
		// arrival.
		imageLoader.displayImage(dto.getImage(), image, AppConfig.DISPLAYIMAGEOPTIONS);

		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

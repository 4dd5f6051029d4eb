/*
 * Lists image galleries, one row per ImagesItemDto, from a private copy of the given list. addAll
 * appends to that copy and ClearAll empties it. Neither one notifies the attached view, so the
 * list redraws only after notifyDataSetChanged. getView inflates a new row on every call and shows
 * the title and the image count followed by 图. It loads the image path through the shared image
 * loader with the auto-resize display listener.
 */
package com.quabelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.dto.ImagesItemDto;
import com.quabelor.listenter.AnimateAutoReszieDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class ImagesListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<ImagesItemDto> mList = new ArrayList<ImagesItemDto>();

	public ImagesListAdapter(Context pContext, 
			List<ImagesItemDto> newsListItems) {
		mContext = pContext;
		mList.addAll(newsListItems);
	}

	public void addAll(List<ImagesItemDto> newsListItems) {
		mList.addAll(newsListItems);
	}

	public void ClearAll() {
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImagesItemDto dto = mList.get(position);

		// convertView is ignored, so scrolling inflates a fresh row each time.
		View view = LayoutInflater.from(mContext).inflate(R.layout.images_item, null);
		assert view != null;
		
		TextView title = (TextView) view.findViewById(R.id.news_title);
		title.setText(dto.getTitle());
		TextView count = (TextView) view.findViewById(R.id.photo_count);
		// The count goes through string concatenation, so a count of 12 reads "12图".
		count.setText(dto.getImgCount()+"图");
		ImageView image = (ImageView) view.findViewById(R.id.news_photo);
		imageLoader.displayImage(dto.getImagePath(), image,AppConfig.DISPLAYIMAGEOPTIONS, new AnimateAutoReszieDisplayListener());

		// Each row carries its DTO as the tag.
		view.setTag(dto); 
		
		return view;
	}
}

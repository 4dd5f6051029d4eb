/*
 * Feeds a list view with video rows. The constructor copies the given items into an internal list.
 * For each position, getView inflates a new row, sets its title and starts an asynchronous load of
 * its picture with the shared display options. addAll and ClearAll change only the internal list,
 * so the caller must call notifyDataSetChanged afterwards for the view to update.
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
import com.quabelor.dto.VideoItemDto;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over VideoItemDto rows. Each row view is tagged with its item, which VideoFragment's
 * click listener reads.
 */
public class VideoListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	/**
	 * The items are copied into this list, so later changes to the caller's own list do not change
	 * the rows.
	 */
	private List<VideoItemDto> mList = new ArrayList<VideoItemDto>();

	public VideoListAdapter(Context pContext, List<VideoItemDto> videoListItems) {
		mContext = pContext;
		mList.addAll(videoListItems);
	}

	/**
	 * addAll and ClearAll do not call notifyDataSetChanged; the caller does.
	 */
	public void addAll(List<VideoItemDto> videoListItems) {
		mList.addAll(videoListItems);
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
		// The position doubles as the id, so an item's id changes when items before it are removed
		// or the list is cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VideoItemDto dto = mList.get(position);

		// Each call inflates a new row without attaching it to parent; convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.video_item, null);

		TextView title = (TextView) view.findViewById(R.id.video_title);
		title.setText(dto.getTitle());
		ImageView image = (ImageView) view.findViewById(R.id.video_picture);
		imageLoader.displayImage(dto.getPicture(), image, AppConfig.DISPLAYIMAGEOPTIONS, new AnimateFirstDisplayListener());

		view.setTag(dto);

		return view;
	}
}

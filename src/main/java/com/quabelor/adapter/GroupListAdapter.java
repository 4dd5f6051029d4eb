/*
 * Lists GroupAppItemDto entries, each row showing the item's name and icon. The adapter works on
 * its own copy of the given list. getView inflates a new group_item row on each call, sets the
 * name, starts an asynchronous icon load through the shared ImageLoader with the app-wide
 * DISPLAYIMAGEOPTIONS, and tags the row with its item.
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
import com.quabelor.dto.GroupAppItemDto;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over GroupAppItemDto rows. Each row view is tagged with its item, which GroupFragment's
 * click listener reads.
 */
public class GroupListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<GroupAppItemDto> mList = new ArrayList<GroupAppItemDto>();

	public GroupListAdapter(Context pContext, List<GroupAppItemDto> groupListItems) {
		mContext = pContext;
		// Copied, so later changes to the caller's list do not reach this adapter.
		mList.addAll(groupListItems);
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

		GroupAppItemDto dto = mList.get(position);

		// A new row on each call, so the name, icon and tag always belong to this position.
		View view = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);

		TextView name = (TextView) view.findViewById(R.id.group_name);
		name.setText(dto.getName());
		ImageView icon = (ImageView) view.findViewById(R.id.group_icon);
		// Loads in the background; the icon appears once the image arrives.
		imageLoader.displayImage(dto.getIcon(), icon, AppConfig.DISPLAYIMAGEOPTIONS, new AnimateFirstDisplayListener());

		view.setTag(dto);

		return view;
	}
}

package com.quabelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over favorite entries stored as string maps (news and videos); each row shows the
 * entry's "name" and carries its map as the view tag, which FavoriteActivity reads on a click.
 */
public class FavoriteNewsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	public FavoriteNewsAdapter(Context pContext,
			List<Map<String, String>> newsListItems) {
		mContext = pContext;
		mList.addAll(newsListItems);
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

		Map<String, String> dto = mList.get(position);

		View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);

		TextView title = (TextView) view.findViewById(android.R.id.text1);
		title.setText(dto.get("name"));

		view.setTag(dto);

		return view;
	}
}

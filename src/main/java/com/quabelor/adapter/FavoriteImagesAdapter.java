/*
 * Shows favorited images as list rows, each backed by a string map. The constructor copies the
 * given maps into a private list. getView builds every row from scratch: the "name" entry becomes
 * the title, and the "extFeild" entry is passed to the shared image loader as the image source.
 * Each row is tagged with its map.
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
import com.quabelor.listenter.AnimateAutoReszieDisplayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteImagesAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	public FavoriteImagesAdapter(Context pContext, 
			List<Map<String, String>> newsListItems) {
		mContext = pContext;
		// Only the references are copied into the adapter's own list, so adding to or removing
		// from the caller's list later does not change what this adapter shows.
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

		// convertView is never reused, so each call inflates a new row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.images_item, null);
		assert view != null;
		
		TextView title = (TextView) view.findViewById(R.id.news_title);
		title.setText(dto.get("name"));
		
		ImageView image = (ImageView) view.findViewById(R.id.news_photo);
		imageLoader.displayImage(dto.get("extFeild"), image,AppConfig.DISPLAYIMAGEOPTIONS, new AnimateAutoReszieDisplayListener());

		// The map is stored as the row's tag, so code that holds the row can reach its data.
		view.setTag(dto); 
		
		return view;
	}
}

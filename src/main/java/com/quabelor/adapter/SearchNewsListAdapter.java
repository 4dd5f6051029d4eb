/*
 * Lists search results as plain text rows, each showing a news item's title and time. The adapter
 * keeps its own copy of the given items, which addAll and ClearAll change in place. getView
 * inflates a fresh row on every call and tags it with its item.
 */
package com.quabelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.dto.NewsItemDto;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索新闻适配器
 * */

public class SearchNewsListAdapter extends BaseAdapter {
	private List<NewsItemDto> mList = new ArrayList<NewsItemDto>();
	private Context mContext;

	public SearchNewsListAdapter(Context pContext,
			List<NewsItemDto> newsListItems) {
		mContext = pContext;
		mList.addAll(newsListItems);
	}

	public void addAll(List<NewsItemDto> newsListItems) {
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

		NewsItemDto dto = mList.get(position);

		// convertView is not reused, so each visible row costs one inflation.
		View view = LayoutInflater.from(mContext).inflate(R.layout.search_news_item,
				null);

		// The text is filled in and the tag set only when the inflater returned a view. Otherwise
		// the null is returned as is.
		if (view != null) {

			TextView title = (TextView) view.findViewById(R.id.news_title);
			TextView time = (TextView) view.findViewById(R.id.news_time);
			title.setText(dto.getTitle());
			time.setText(dto.getTime());
			view.setTag(dto);
		}

		return view;
	}

}

/*
 * Shows comments in one of two row layouts, chosen by the level given to the constructor. At level
 * 0 a row holds the commenter's name, the time, the comment text and the avatar, which is loaded
 * through the image loader. At any other level a row holds the news title, the time and the text,
 * with no image. addAll and ClearAll change a private copy of the list in place. Every getView
 * call inflates a new row and tags it with its DTO.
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
import com.quabelor.dto.CommentItemDto;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;
	/**
	 * Fixed at construction, so all rows of one adapter share a layout. Only 0 is treated
	 * specially.
	 */
	private int mLevel;
	private List<CommentItemDto> mList = new ArrayList<CommentItemDto>();

	public NewsCommentAdapter(Context pContext,
			List<CommentItemDto> newsListItems,int level) {
		mContext = pContext;
		mList.addAll(newsListItems);
		mLevel=level;
	}

	public void addAll(List<CommentItemDto> newsListItems) {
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

		CommentItemDto dto = mList.get(position);
		View view=null;
		LayoutInflater inflater=LayoutInflater.from(mContext);
		// Example: level 0 gives news_comment_item with the avatar. Level 1, or even -1, gives
		// news_comment_item2, which shows the news title in place of the user.
		if (mLevel == 0) {
			view = inflater.inflate(R.layout.news_comment_item, null);
			
			TextView userName = (TextView)view.findViewById(R.id.user_name);
			userName.setText(dto.getUserName());
				
			TextView time = (TextView) view.findViewById(R.id.time);
			time.setText(dto.getTime());

			TextView content = (TextView) view.findViewById(R.id.comment_content);
			content.setText(dto.getContent());
			
			ImageView image = (ImageView) view.findViewById(R.id.pic);
			// The avatar is fetched asynchronously by the loader, and the listener handles the
			// first display.
			imageLoader.displayImage(dto.getUserPicture(), image, AppConfig.DISPLAYIMAGEOPTIONS,new AnimateFirstDisplayListener());
			view.setTag(dto); 
		} else {
			// This branch never touches the image loader, so these rows make no image requests.
			view = inflater.inflate(R.layout.news_comment_item2, null);
			
			TextView newsTitle = (TextView)view.findViewById(R.id.news_title);
			newsTitle.setText(dto.getNewsTitle());
			
			TextView time = (TextView) view.findViewById(R.id.time);
			time.setText(dto.getTime());

			TextView content = (TextView) view.findViewById(R.id.comment_content);
			content.setText(dto.getContent());
			
			view.setTag(dto); 
		}

		return view;
	}
}

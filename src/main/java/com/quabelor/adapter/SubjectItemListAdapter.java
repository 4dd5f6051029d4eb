/*
 * Renders the news items inside a subject, in the same two row shapes as the main news list. Tag
 * "1" gives a three-image row: each image is loaded with a resize listener built from a single
 * 0.28 factor, and the image views keep their layout sizes. Other tags go through setItemView,
 * which builds a standard row with cover, title, summary and reply count. The type label follows
 * tag 3 or 4 and is then replaced when the catalog key equals channelKeys[7] or channelKeys[8].
 * Each call inflates a new row tagged with its DTO. addAll and ClearAll edit the private list copy
 * in place.
 */
package com.quabelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.dto.ImgArea;
import com.quabelor.dto.NewsItemDto;
import com.quabelor.listenter.AnimateAutoReszieDisplayListener;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻适配器
 */
public class SubjectItemListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<NewsItemDto> mList = new ArrayList<NewsItemDto>();

	public SubjectItemListAdapter(Context pContext,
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

		String tag = dto.getTag();

		View view = null;

		// One inflater serves whichever branch runs. The standard branch gets its own inflater
		// inside setItemView.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Tag "1" gives the three-image row. Other tags, null included, go to setItemView, which
		// counts a missing or non-numeric tag as 0.
		if ("1".equals(tag)) {
			// 连续三张图片展示(每个item中)
			view = inflater.inflate(R.layout.news_item_images, null);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.news_item_image);

			TextView title = (TextView) view.findViewById(R.id.news_title);
			title.setText(dto.getTitle());

			if (dto.getImgArea() != null) {
				// Only the first three entries are shown, and more images are ignored. Null or
				// short lists leave the remaining views untouched.
				for (int i = 0; i < dto.getImgArea().size() && i < 3; i++) {
					ImgArea ia = dto.getImgArea().get(i);
					ImageView image = null;
					// Index 0, 1 and 2 map to image_view0, image_view1 and image_view2. No other
					// index reaches here, because of the loop bound.
					if (i == 0) {
						image = (ImageView) linearLayout
								.findViewById(R.id.image_view0);
					}
					if (i == 1) {
						image = (ImageView) linearLayout
								.findViewById(R.id.image_view1);
					}
					if (i == 2) {
						image = (ImageView) linearLayout
								.findViewById(R.id.image_view2);
					}

					// No LayoutParams are set in this adapter. The listener gets only the 0.28
					// factor, and the views keep the dimensions from news_item_images.
					imageLoader.displayImage(ia.getImgSrc(), image,
							AppConfig.DISPLAYIMAGEOPTIONS,
							new AnimateAutoReszieDisplayListener(0.28f));
				}
			}
		} else {
			// Every tag other than "1", null included, gets the standard row.
			view = setItemView(dto);
		}

		view.setTag(dto);

		return view;
	}

	private View setItemView(NewsItemDto dto) {
		// A null or non-numeric tag counts as 0, an ordinary article.
		int tag = 0;
		try {
			tag = Integer.parseInt(dto.getTag());
		} catch (NumberFormatException e) {
		}

		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.news_item, null);

		// The cover image view is filled later, after the type label is decided.
		ImageView image = (ImageView) convertView.findViewById(R.id.news_img);

		TextView title = (TextView) convertView.findViewById(R.id.news_title);
		TextView desc = (TextView) convertView.findViewById(R.id.news_desc);
		TextView replycount = (TextView) convertView
				.findViewById(R.id.news_replycount);

		title.setText(dto.getTitle());
		desc.setText(dto.getDesc());
		// The reply count stays as the layout shows it, because this adapter never changes its
		// visibility.
		replycount.setText(dto.getReplyCount());

		TextView newsType = (TextView) convertView.findViewById(R.id.news_type);
		// Tag 3 gives the 专题 label and tag 4 gives 视频. Any other number, for example 0 or 2,
		// leaves the label as the layout defines it.
		switch (tag) {
		case 3:
			newsType.setText("专题");
			newsType.setVisibility(View.VISIBLE);
			break;
		case 4:
			newsType.setText("视频");
			newsType.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// The cover loads asynchronously, and the first-display listener handles its appearance.
		imageLoader.displayImage(dto.getFrontCover(), image,
				AppConfig.DISPLAYIMAGEOPTIONS,
				new AnimateFirstDisplayListener());

		/************* 解析特殊栏目 start ******************/
		if (AppConfig.channelKeys[7].equals(dto.getCatalogKey())) {
			newsType.setText("一带一路");
			newsType.setVisibility(View.VISIBLE);
		}
		if (AppConfig.channelKeys[8].equals(dto.getCatalogKey())) {
			newsType.setText("在现场");
			newsType.setVisibility(View.VISIBLE);
		}
		/************* 解析特殊栏目 end ******************/
		return convertView;
	}
}

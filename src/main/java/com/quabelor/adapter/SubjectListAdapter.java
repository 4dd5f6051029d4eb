package com.quabelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.activity.ImagesContentActivity;
import com.quabelor.activity.NewsContentActivity;
import com.quabelor.activity.PlayVideoActivity;
import com.quabelor.activity.SubjectActivity;
import com.quabelor.common.Extra;
import com.quabelor.dto.CatalogDto;
import com.quabelor.dto.NewsItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题适配器: one row per catalog, its name as a heading followed by its news rows, which are
 * drawn by SubjectItemListAdapter. A news row opens its item as the main news list does.
 */
public class SubjectListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CatalogDto> mList = new ArrayList<CatalogDto>();

	public SubjectListAdapter(Context pContext, List<CatalogDto> catalogs) {
		mContext = pContext;
		mList.addAll(catalogs);
	}

	/**
	 * The caller must call notifyDataSetChanged after addAll or ClearAll.
	 */
	public void addAll(List<CatalogDto> catalogs) {
		mList.addAll(catalogs);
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

		CatalogDto dto = mList.get(position);

		LinearLayout block = new LinearLayout(mContext);
		block.setOrientation(LinearLayout.VERTICAL);

		// 栏目名称
		TextView name = new TextView(mContext);
		name.setText(dto.getName());
		name.setTypeface(Typeface.DEFAULT_BOLD);
		name.setTextSize(18);
		name.setPadding(16, 12, 16, 12);
		block.addView(name);

		// 栏目下的新闻, each row tagged with its NewsItemDto by SubjectItemListAdapter
		SubjectItemListAdapter itemAdapter = new SubjectItemListAdapter(mContext, dto.getNewsList());
		for (int i = 0; i < itemAdapter.getCount(); i++) {
			View row = itemAdapter.getView(i, null, block);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsItemDto item = (NewsItemDto) v.getTag();
					mContext.startActivity(createIntent(item));
					((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			block.addView(row);
		}

		block.setTag(dto);

		return block;
	}

	/**
	 * Same choice as the main news list: tag 0 article, 1 image set, 3 subject, 4 video, any other
	 * tag an article; a missing or non-numeric tag counts as 0.
	 */
	private Intent createIntent(NewsItemDto dto) {
		int tag = 0;
		try {
			tag = Integer.parseInt(dto.getTag());
		} catch (NumberFormatException e) {
		}
		Intent intent;
		switch (tag) {
		case 1:
			intent = new Intent(mContext, ImagesContentActivity.class);
			break;
		case 3:
			intent = new Intent(mContext, SubjectActivity.class);
			break;
		case 4:
			intent = new Intent(mContext, PlayVideoActivity.class);
			intent.putExtra(Extra.VIDEOKEY, dto.getVideoKey());
			break;
		default:
			intent = new Intent(mContext, NewsContentActivity.class);
			break;
		}
		intent.putExtra(Extra.NEWSID, dto.getNewsId());
		intent.putExtra(Extra.NEWSURL, dto.getUrl());
		intent.putExtra(Extra.NEWSNAME, dto.getTitle());
		intent.putExtra(Extra.IMAGEURL, dto.getFrontCover());
		return intent;
	}
}

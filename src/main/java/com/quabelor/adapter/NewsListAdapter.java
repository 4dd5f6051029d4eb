/*
 * Builds news rows in two shapes, chosen per item by its tag string. Tag "1" gives a three-image
 * row. Its image views are sized from the screen width and the configured height-to-width ratio
 * before the loader fills them. Any other tag goes through setItemView, which builds a standard
 * row with cover, title and summary and may show a type label. The label comes first from numeric
 * tags 3 and 4, then from catalog keys equal to channelKeys[7] or channelKeys[8], which take
 * precedence. Rows are never recycled: each call inflates a new one and tags it with its DTO.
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
import com.quabelor.emmett.utils.ScreenUtil;
import com.quabelor.listenter.AnimateAutoReszieDisplayListener;
import com.quabelor.listenter.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻适配器
 */
public class NewsListAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<NewsItemDto> mList = new ArrayList<NewsItemDto>();

	public NewsListAdapter(Context pContext, 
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
		
		String tag=dto.getTag();

		View view = null;
		
		// Tag "1" selects the three-image row. Any other tag, including null, goes to setItemView,
		// which counts a missing or non-numeric tag as 0.
		if("1".equals(tag))
		{
			//连续三张图片展示(每个item中)
			view = LayoutInflater.from(mContext).inflate(R.layout.news_item_images, null);
			
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.news_item_image);
    		
			TextView title = (TextView) view.findViewById(R.id.news_title);
			title.setText(dto.getTitle());
    		
	        // Each of the three images gets 29% of the screen width.
	        float widthRate = 0.29f;  
	        // Casting before dividing keeps the fraction. For example, ratio constants of 3 and 4
	        // would give 0 with integer division but 0.75 here.
	        float heightAndwidthRate =(float)AppConfig.IMAGESCALEHEIGHT/AppConfig.IMAGESCALEWIDTH;
	        float width = ScreenUtil.getScreenWidth(mContext)*widthRate;
	        // Worked example: a 1080 px screen gives a width of 313.2. With a ratio of 0.75 the
	        // height is 234.9, which truncates to 234.
	        int height = (int) (width * heightAndwidthRate);
	        if(dto.getImgArea()!=null)
	        {
				// At most three images are used. If there are fewer, the remaining image views
				// keep whatever the layout gives them.
				for(int i=0;i<dto.getImgArea().size() && i<3;i++)
				{
					ImgArea ia = dto.getImgArea().get(i);
					ImageView image = null;
					if(i==0)
					{
						image = (ImageView) linearLayout.findViewById(R.id.image_view0);
					}
					if(i==1)
					{
						image = (ImageView) linearLayout.findViewById(R.id.image_view1);
					}
					if(i==2)
					{
						image = (ImageView) linearLayout.findViewById(R.id.image_view2);
					}
					// The float width is truncated here, so 313.2 becomes 313 px.
					image.setLayoutParams(new LinearLayout.LayoutParams((int)width, height));
				
					//图片宽/高比例调整
					imageLoader.displayImage(ia.getImgSrc(), image,AppConfig.DISPLAYIMAGEOPTIONS, new AnimateAutoReszieDisplayListener(widthRate, heightAndwidthRate));
				}
	        }
		}
		else
		{
			// Every tag other than "1" gets the standard single-image row.
			view = setItemView(dto);
		}

		view.setTag(dto); 
		
		return view;
	}

	private View setItemView(NewsItemDto dto)
	{
		// A null or non-numeric tag counts as 0, an ordinary article.
		int tag=0;
		try {
			tag=Integer.parseInt(dto.getTag());
		} catch (NumberFormatException e) {
		}

		View convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
		
		ImageView image = (ImageView) convertView.findViewById(R.id.news_img);
		
		TextView title = (TextView) convertView.findViewById(R.id.news_title);
		TextView desc = (TextView) convertView.findViewById(R.id.news_desc);
		TextView replycount = (TextView) convertView.findViewById(R.id.news_replycount);
		
		title.setText(dto.getTitle());
		desc.setText(dto.getDesc());
		replycount.setText(dto.getReplyCount());
		
		// The reply count is hidden on every standard row, whatever its tag.
		replycount.setVisibility(View.GONE);
		
		TextView newsType = (TextView) convertView.findViewById(R.id.news_type);
		// Tag 3 shows 专题 and tag 4 shows 视频. Any other value, such as 0 or 2, leaves the label as
		// the layout defines it.
		switch (tag) {
		case 3:
			newsType.setText("专题");
			newsType.setVisibility(View.VISIBLE);
			replycount.setVisibility(View.GONE);
			break;
		case 4:
			newsType.setText("视频");
			newsType.setVisibility(View.VISIBLE);
			replycount.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		imageLoader.displayImage(dto.getFrontCover(), image,AppConfig.DISPLAYIMAGEOPTIONS, new AnimateFirstDisplayListener());
        /*************解析特殊栏目 start******************/
		if(AppConfig.channelKeys[7].equals(dto.getCatalogKey()))
		{
			newsType.setText("一带一路");
			newsType.setVisibility(View.VISIBLE);
		}
		if(AppConfig.channelKeys[8].equals(dto.getCatalogKey()))
		{
			newsType.setText("在现场");
			newsType.setVisibility(View.VISIBLE);
		}
        /*************解析特殊栏目 end******************/
		return  convertView;
	}
}

/*
 * Shows the user's news channels as swipeable pages, each holding a pull-to-refresh list filled
 * from the news service. The pager adapter builds each page view once, caches it with its list
 * adapter by position, and starts a GetDataTask for page 0. Pull-down and pull-up on a list start
 * further tasks, using the page number kept per position in positionAndCurrentPage. Each task
 * fetches JSON on a background thread. Back on the main thread it either replaces the list and
 * rebuilds the top-news carousel header (page 0) or appends rows. Tapping a row or a carousel
 * image turns its item into an Intent through createIntent, chosen by the item's tag.
 */
package com.quabelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabelor.R;
import com.quabelor.activity.ChannelActivity;
import com.quabelor.activity.ImagesContentActivity;
import com.quabelor.activity.MainActivity;
import com.quabelor.activity.NewsContentActivity;
import com.quabelor.activity.PlayVideoActivity;
import com.quabelor.activity.SubjectActivity;
import com.quabelor.activity.WebViewActivity;
import com.quabelor.adapter.NewsListAdapter;
import com.quabelor.adapter.TopNewsViewPageAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.common.UILApplication;
import com.quabelor.dto.ChannelItem;
import com.quabelor.dto.ChannelManage;
import com.quabelor.dto.ImgArea;
import com.quabelor.dto.NewsItemDto;
import com.quabelor.emmett.net.HttpUtils;
import com.quabelor.listenter.AnimateAutoReszieDisplayListener;
import com.quabelor.widget.TabPageIndicatorExt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewPageFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Indexed by a channel's id to get the catalog value sent with each request.
	 */
	private static final String[] channelKeys = AppConfig.channelKeys;
	private ViewPager pager;
	private NewsViewPagerAdapter adapter;
	TabPageIndicatorExt indicator;
	private ArrayList<ChannelItem> userChannelList =new ArrayList<ChannelItem>();
	/**
	 * Page the pager opens on each time the view is created.
	 */
	private int rPosition = 0;
	/**
	 * Maps a pager position to the last page number requested for that channel; an entry is made
	 * when the page is first built and reset to 0 by a pull-down.
	 */
	private Map<Integer, Integer> positionAndCurrentPage = new HashMap<Integer, Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reloaded from the channel store each time the view is created, so getCount, every title
		// lookup and every request read the current channel selection.
		userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(UILApplication.getApp().getSQLHelper()).getUserChannel();
		View view = inflater.inflate(R.layout.view_page, container, false);
		adapter = new NewsViewPagerAdapter();
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(rPosition);
		MainActivity ma = (MainActivity) getActivity();
		ma.getSlidingMenu().setSlidingEnabled(true, false);
		indicator = (TabPageIndicatorExt) view.findViewById(R.id.indicator);
		// The indicator follows the pager's page changes and is also handed the sliding menu
		// below.
		indicator.setViewPager(pager);
		indicator.setSlidingMenu(ma.getSlidingMenu());
		ImageView button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);
		button_more_columns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_channel = new Intent(getActivity(), ChannelActivity.class);
				// Opens the channel editor, then finishes the hosting activity right after
				// starting it, with a slide-in transition.
				startActivityForResult(intent_channel, 1);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return view;
	}

	/**
	 * The modulo wraps any index into the list: with 5 channels, position 7 reads index 2.
	 */
	public CharSequence getPageTitle2(int position) {
		ChannelItem item = userChannelList.get(position % userChannelList.size());
		return item.getName();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starting again from page 0 makes onPostExecute clear the rows and rebuild the carousel
		// header.
		positionAndCurrentPage.put(pager.getCurrentItem(), 0);
		new GetDataTask(refreshView).execute(0, pager.getCurrentItem());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter advances before the result arrives, so after page 2 this asks for page 3;
		// onPostExecute rolls it back if that request fails.
		int cp = positionAndCurrentPage.get(pager.getCurrentItem()) + 1;
		positionAndCurrentPage.put(pager.getCurrentItem(), cp);
		new GetDataTask(refreshView).execute(cp, pager.getCurrentItem());
	}

	public class NewsViewPagerAdapter extends PagerAdapter {
		/**
		 * All three maps are keyed by pager position. Page views stay here after destroyItem, so
		 * swiping back reuses a page and its rows without fetching again.
		 */
		private Map<Integer, NewsListAdapter> newsAdapters = new HashMap<Integer, NewsListAdapter>();
		private Map<Integer, TopNewsViewPageAdapter> topNewsAdapters = new HashMap<Integer, TopNewsViewPageAdapter>();
		private Map<Integer, View> linearLayoutView = new HashMap<Integer, View>();

		public NewsListAdapter getNewsAdapter(int i) {
			return newsAdapters.get(i);
		}

		public TopNewsViewPageAdapter getTopNewsAdaptersAdapter(int i) {
			return topNewsAdapters.get(i);
		}

		public View getLinearLayoutView(int i) {
			return linearLayoutView.get(i);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			ChannelItem item = userChannelList.get(position % userChannelList.size());
			return item.getName();
		}

		@Override
		public int getCount() {
			return userChannelList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			Context context = container.getContext();
			View v = linearLayoutView.get(position);
			// This reads the indicator's shared current tab, not this page's position, so the
			// radio check runs when a page is built while that tab is selected.
			int currentItem = TabPageIndicatorExt.currentItem;
			// The radio channel opens in a web view instead of a news list
			if (getPageTitle(currentItem).equals("微电台")) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra(Extra.NEWSURL, "http://radio.example");
				intent.putExtra(Extra.ACTIVITYTITLE, "微电台");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				// The shared tab catches up with the pager, so the other pages built in this pass
				// do not open the web view again.
				TabPageIndicatorExt.currentItem = pager.getCurrentItem();
			}
			// First build of this position: inflate the list, cache it, attach an empty adapter
			// and load page 0.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.layout_listview_in_viewpager, container, false);
				PullToRefreshListView plv = (PullToRefreshListView) v.findViewById(R.id.newslist);
				linearLayoutView.put(position, v);
				plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Relies on each row view carrying its NewsItemDto as its tag.
						NewsItemDto dto = (NewsItemDto) view.getTag();
						Intent intent = createIntent(dto);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				List<NewsItemDto> mListItems = new ArrayList<NewsItemDto>();
				NewsListAdapter adapter = new NewsListAdapter(context, mListItems);
				newsAdapters.put(position, adapter);
				plv.setAdapter(adapter);
				plv.setOnRefreshListener(ViewPageFragment.this);
				// The spinner shows at once; recording page 0 below means the first pull-up asks
				// for page 1.
				plv.setRefreshing();
				new GetDataTask(plv).execute(0, position);
				positionAndCurrentPage.put(position, 0);
			} else {
				ViewPageFragment.this.adapter.getNewsAdapter(pager.getCurrentItem());
			}
			// Cached or new, the view is attached again each time the pager asks for it.
			container.addView(v);
			return v;
		}
	}

	/**
	 * Returns null only for a null item. Otherwise the target depends on the tag: 0 an article, 1
	 * an image set, 3 a subject, 4 a video, and any other value an article with its front cover.
	 */
	private Intent createIntent(NewsItemDto dto) {
		Intent intent;
		if (dto == null)
			intent = null;
		else {
			// A missing or non-numeric tag means an ordinary article (tag 0).
			int tag = 0;
			try {
				tag = Integer.parseInt(dto.getTag());
			} catch (NumberFormatException e) {
			}
			switch (tag) {
			case 0:
				intent = new Intent(getActivity(), NewsContentActivity.class);
				break;
			case 1:
				intent = new Intent(getActivity(), ImagesContentActivity.class);
				// With no image area the image extra is filled from the front cover after the
				// switch.
				if (dto.getImgArea() != null && dto.getImgArea().size() > 0) {
					ImgArea ia = dto.getImgArea().get(0);
					intent.putExtra(Extra.IMAGEURL, ia == null ? "" : ia.getImgSrc());
					intent.putExtra(Extra.NEWSID, dto.getNewsId());
					intent.putExtra(Extra.NEWSNAME, dto.getTitle());
				}
				break;
			// Tag 2 has no case of its own and goes to the default article branch.
			case 3:
				intent = new Intent(getActivity(), SubjectActivity.class);
				break;
			case 4:
				intent = new Intent(getActivity(), PlayVideoActivity.class);
				intent.putExtra(Extra.VIDEOKEY, dto.getVideoKey());
				intent.putExtra(Extra.IMAGEURL, dto.getFrontCover());
				break;
			default:
				intent = new Intent(getActivity(), NewsContentActivity.class);
				intent.putExtra(Extra.IMAGEURL, dto.getFrontCover());
			}

			// These run after the switch and overwrite same-key extras set in it; IMAGEURL is the
			// front cover unless the switch set it (an image set's first picture).
			intent.putExtra(Extra.NEWSID, dto.getNewsId());
			intent.putExtra(Extra.NEWSURL, dto.getUrl());
			intent.putExtra(Extra.NEWSNAME, dto.getTitle());
			if (!intent.hasExtra(Extra.IMAGEURL))
				intent.putExtra(Extra.IMAGEURL, dto.getFrontCover());
		}
		return intent;
	}

	/**
	 * Parameters are (page number, pager position). The result maps "topNews" and "newsList" to
	 * item lists.
	 */
	private class GetDataTask extends AsyncTask<Integer, Integer, LinkedTreeMap<String, List<NewsItemDto>>> {
		PullToRefreshBase<?> mRefreshedView;
		/**
		 * Both are set on the background thread and read back in onPostExecute to know which page
		 * and channel the result belongs to.
		 */
		private int currentPage = 0;
		private int position = -1;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			mRefreshedView = refreshedView;
			// Shows the refresh spinner as soon as a task is made, for pull gestures as well as
			// first loads.
			mRefreshedView.setRefreshing();
		}

		@Override
		protected LinkedTreeMap<String, List<NewsItemDto>> doInBackground(Integer... params) {
			currentPage = params[0];
			position = params[1];
			String url = AppConfig.NEWSURL;
			// The position picks the channel; the channel's id picks the catalog key.
			ChannelItem channelItem = userChannelList.get(position);
			NameValuePair param = new BasicNameValuePair("pageno", String.valueOf(currentPage));
			NameValuePair type = new BasicNameValuePair("catalog", channelKeys[channelItem.getId()]);
			// Every request asks for 20 items per page.
			NameValuePair pageSize = new BasicNameValuePair("pageSize", String.valueOf(20));
			LinkedTreeMap<String, List<NewsItemDto>> map;
			try {
				String resultJson = HttpUtils.getByHttpURLConnection(url, param, type, pageSize);
				Gson gson = new Gson();
				// The TypeToken carries the generic type so Gson builds lists of NewsItemDto; the
				// declared return type relies on Gson's default map for a Map target being
				// LinkedTreeMap.
				Type mapType = new TypeToken<Map<String, List<NewsItemDto>>>() {}.getType();
				map = gson.fromJson(resultJson, mapType);
			} catch (Exception e) {
				Log.e(AppConfig.TAG, "Exception " + e.getMessage());
				map = null;
			}
			return map;
		}

		@Override
		protected void onPostExecute(LinkedTreeMap<String, List<NewsItemDto>> result) {
			// A null result, from a failed request or parse, leaves the list and header as they
			// were; the refresh ends either way.
			mRefreshedView.onRefreshComplete();
			if (result != null) {
				// The list adapter comes from the task's own position, not the pager's current
				// page, so a result lands on the page that asked even after a swipe.
				NewsListAdapter listadapter = adapter.getNewsAdapter(position);
				// Page 0 replaces everything: old rows and the old carousel header go before the
				// new data is added.
				if (currentPage == 0) {
					listadapter.ClearAll();
					removeTopNews();
				}
				List<NewsItemDto> topNewsList = result.get("topNews");
				// The carousel is rebuilt only for page 0 and only when topNews has items.
				if (topNewsList != null && topNewsList.size() > 0 && currentPage == 0) {
					setTopNews(topNewsList);
				}
				List<NewsItemDto> listItems = new ArrayList<NewsItemDto>();
				List<NewsItemDto> newsList = result.get("newsList");
				// A non-null result is expected to carry a newsList entry; its items are appended
				// after any rows already shown.
				Iterator<NewsItemDto> it = newsList.iterator();
				while (it.hasNext()) {
					NewsItemDto m = it.next();
					listItems.add(m);
				}
				listadapter.addAll(listItems);
				listadapter.notifyDataSetChanged();
				super.onPostExecute(result);
			} else if (currentPage > 0) {
				// A next page that failed is asked for again by the next pull-up.
				positionAndCurrentPage.put(position, currentPage - 1);
			}
		}

		/**
		 * Builds the carousel header for the task's page from the top-news items and adds it above
		 * the list. Nothing is built if the fragment has no activity.
		 */
		protected void setTopNews(List<NewsItemDto> topNews) {
			View llv = adapter.getLinearLayoutView(position);
			PullToRefreshListView prl = (PullToRefreshListView) llv.findViewById(R.id.newslist);
			MainActivity ma = (MainActivity) getActivity();
			if (ma == null) {
				Log.e(AppConfig.TAG_DEBUG, getClass() + " ma------------------------------>is null");
			} else {
				RelativeLayout rl = (RelativeLayout) LayoutInflater.from(ma).inflate(R.layout.top_news, null, false);
				ViewPager vp = (ViewPager) rl.findViewById(R.id.news_image);
				// The header is registered as an ignored view with the sliding menu and
				// unregistered again in removeTopNews.
				ma.getSlidingMenu().addIgnoredView(rl);
				ArrayList<View> advs = new ArrayList<View>();
				// The last item is repeated in front and the first item at the end so the pager can wrap around
				NewsItemDto dtof = topNews.get(topNews.size() - 1);
				ImageView image = new ImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(dtof.getFrontCover(), image, AppConfig.DISPLAYIMAGEOPTIONS,
						new AnimateAutoReszieDisplayListener(1, (float) AppConfig.IMAGESCALEHEIGHT / AppConfig.IMAGESCALEWIDTH));
				LinearLayout lls = new LinearLayout(getActivity());
				lls.setTag(dtof);
				lls.addView(image);
				advs.add(lls);
				// Only these middle copies get click listeners; the two wrap-around copies added
				// before and after have none.
				for (final NewsItemDto dto : topNews) {
					ImageView image1 = new ImageView(getActivity());
					image1.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(dto.getFrontCover(), image1, AppConfig.DISPLAYIMAGEOPTIONS,
							new AnimateAutoReszieDisplayListener(1, (float) AppConfig.IMAGESCALEHEIGHT / AppConfig.IMAGESCALEWIDTH));
					image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = createIntent(dto);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					});
					LinearLayout ll = new LinearLayout(getActivity());
					ll.setTag(dto);
					ll.addView(image1);
					advs.add(ll);
				}
				NewsItemDto dtol = topNews.get(0);
				ImageView image1 = new ImageView(getActivity());
				image1.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(dtol.getFrontCover(), image1, AppConfig.DISPLAYIMAGEOPTIONS,
						new AnimateAutoReszieDisplayListener(1, (float) AppConfig.IMAGESCALEHEIGHT / AppConfig.IMAGESCALEWIDTH));
				LinearLayout lle = new LinearLayout(getActivity());
				lle.setTag(dtol);
				lle.addView(image1);
				advs.add(lle);
				TextView tv = (TextView) rl.findViewById(R.id.news_title);
				// The title starts with the first item, matching the view at index 1 shown first.
				String title = dtol.getTitle();
				tv.setText(title);
				ViewGroup vg = (ViewGroup) rl.findViewById(R.id.view_dots);
				// One dot per real item: with 3 items, advs holds 5 views (last, the 3 items,
				// first) and 3 dots are made.
				ImageView[] imageViews = new ImageView[advs.size() - 2];
				for (int i = 0; i < advs.size() - 2; i++) {
					ImageView imageView = new ImageView(getActivity());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					imageView.setImageResource(R.drawable.dot);
					imageView.setPadding(0, 0, 10, 0);
					imageViews[i] = imageView;
					// Only the first dot starts enabled, marking the first real item as current.
					if (i == 0) {
						imageViews[i].setEnabled(true);
					} else {
						imageViews[i].setEnabled(false);
					}

					vg.addView(imageViews[i]);
				}
				TopNewsViewPageAdapter tnvpa = new TopNewsViewPageAdapter(advs, imageViews);
				vp.setAdapter(tnvpa);
				// Index 1 is the first real item, so a swipe either way lands on a wrap-around
				// copy.
				vp.setCurrentItem(1);
				// Added as a non-selectable header, so taps on it do not reach the list's item
				// click listener.
				prl.getRefreshableView().addHeaderView(rl, null, false);
			}
		}

		/**
		 * Treats the list's child at index 1 as the carousel header, removes it from the list and
		 * unregisters it from the sliding menu if the activity is still attached.
		 */
		protected void removeTopNews() {
			PullToRefreshListView prl = (PullToRefreshListView) adapter.getLinearLayoutView(position).findViewById(R.id.newslist);
			View rl = prl.getRefreshableView().getChildAt(1);
			prl.getRefreshableView().removeHeaderView(rl);
			MainActivity ma = (MainActivity) getActivity();
			if (ma != null) {
				ma.getSlidingMenu().removeIgnoredView(rl);
			}
		}
	}
}

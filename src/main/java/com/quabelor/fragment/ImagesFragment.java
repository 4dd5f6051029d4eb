/*
 * Shows image news in four swipeable tabs, each a pull-to-refresh list filled page by page from
 * the server. The pager adapter inflates each tab's view once, caches it with its list adapter and
 * starts a page-0 load; pulling down reloads page 0, and pulling up fetches the next page.
 * positionAndCurrentPage holds the last page requested per tab, and each GetDataTask carries its
 * tab index and page so its result lands in the right list.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;
import com.quabelor.R;
import com.quabelor.activity.ImagesContentActivity;
import com.quabelor.activity.MainActivity;
import com.quabelor.adapter.ImagesListAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.ImagesItemDto;
import com.quabelor.emmett.net.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImagesFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Titles and catalog codes are parallel arrays: the tab at index i shows images_title[i] and
	 * requests catalog images_code[i].
	 */
	private String[] images_title = { "美图", "现场", "人物", "老照片" };
	private String[] images_code = { "meitu", "xianchang", "renwu",
			"laozhaopian" };

	private ViewPager pager;
	private ImagesViewPagerAdapter adapter;

	private int rPosition = 0;

	/**
	 * Maps tab index to the last page number requested for it; a tab's entry is first written when
	 * its view is built.
	 */
	private Map<Integer, Integer> positionAndCurrentPage = new HashMap<Integer, Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_images_page, container,
				false);
		adapter = new ImagesViewPagerAdapter();
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(rPosition);
		final TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// ==== 禁用滑动菜单
		final MainActivity ma = (MainActivity) getActivity();
		// This cast requires the host activity to be MainActivity.
		ma.getSlidingMenu().setSlidingEnabled(false,false);
		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the page to 0 makes the next pull-up ask for page 1 again.
		positionAndCurrentPage.put(pager.getCurrentItem(), 0);
		new GetDataTask(refreshView).execute(pager.getCurrentItem(), 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after pages 0 and 1 the next pull asks for 2. The counter advances before the
		// request runs; a load that fails steps it back.
		int cp = positionAndCurrentPage.get(pager.getCurrentItem()) + 1;
		positionAndCurrentPage.put(pager.getCurrentItem(), cp);
		// The tab index goes along with the page so the result reaches this tab even if the user
		// swipes away before it returns.
		new GetDataTask(refreshView).execute(pager.getCurrentItem(), cp);
	}

	private class GetDataTask extends
			AsyncTask<Integer, Integer, List<ImagesItemDto>> {
		PullToRefreshBase<?> mRefreshedView;
		/**
		 * position and pageNo are copied from the params in doInBackground so onPostExecute knows
		 * which tab and page the result belongs to.
		 */
		private String catalog = "";
		private int pageNo = 0;
		private int position = -1;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			mRefreshedView = refreshedView;
		}

		/**
		 * params[0]: 页签位置, params[1]: 页码
		 */
		@Override
		protected List<ImagesItemDto> doInBackground(Integer... params) {
			position = params[0];
			pageNo = params[1];
			catalog = images_code[position];

			List<ImagesItemDto> items = null;
			String urlStr = AppConfig.SEARCHIMAGENEWS;
			NameValuePair catalogN = new BasicNameValuePair("catalog", catalog);
			NameValuePair pageNoN = new BasicNameValuePair("pageNo",
					String.valueOf(pageNo));
			NameValuePair pageSizeN = new BasicNameValuePair("pageSize",
					String.valueOf(10));
			try {
				String resultJson = HttpUtils.getByHttpURLConnection(urlStr,
						catalogN, pageNoN, pageSizeN);
				Gson gson = new Gson();
				Type mapType = new TypeToken<List<ImagesItemDto>>() {
				}.getType();
				// The TypeToken keeps the list's element type for Gson; any exception leaves items
				// null, which onPostExecute treats as a failed load.
				items = gson.fromJson(resultJson, mapType);
				Log.i(AppConfig.TAG, "resultJson-> " + resultJson);
			} catch (Exception e) {
				Log.e(AppConfig.TAG, "Exception " + e.getMessage());
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<ImagesItemDto> result) {
			// The refresh ends whether or not the load gave a list.
			mRefreshedView.onRefreshComplete();
			if (result != null) {
				// getNewsAdapter finds the list adapter registered for the task's tab when its
				// view was built.
				ImagesListAdapter listadapter = adapter
						.getNewsAdapter(position);
				// Page 0 replaces the tab's items; any other page appends to them.
				if (pageNo == 0) {
					listadapter.ClearAll();
				}
				listadapter.addAll(result);
				listadapter.notifyDataSetChanged();
				super.onPostExecute(result);
			} else if (pageNo > 0) {
				// A failed page 0 needs no rollback, since its counter is already 0.
				positionAndCurrentPage.put(position, pageNo - 1);
			}
		}
	}

	public class ImagesViewPagerAdapter extends PagerAdapter {

		/**
		 * Both maps are keyed by tab index and never emptied, so a tab's view and adapter last as
		 * long as this pager adapter.
		 */
		private Map<Integer, ImagesListAdapter> imagessAdapters;
		private Map<Integer, View> linearLayoutView;

		public ImagesListAdapter getNewsAdapter(int i) {
			return imagessAdapters.get(i);
		}

		public ImagesViewPagerAdapter() {
			imagessAdapters = new HashMap<Integer, ImagesListAdapter>();
			linearLayoutView = new HashMap<Integer, View>();
		}

		public CharSequence getPageTitle(int position) {
			return images_title[position % images_title.length];
		}

		public int getCount() {
			return images_title.length;
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Only detaches the view; it stays in linearLayoutView and is added back by
			// instantiateItem.
			container.removeView((View) object);
		}

		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		public View instantiateItem(ViewGroup container, int position) {
			final Context context = container.getContext();
			View v = linearLayoutView.get(position);
			// First visit to this tab: inflate, wire the list and start the page-0 load; later
			// visits reuse the cached view without reloading.
			if (null == v) {
				v = LayoutInflater.from(context).inflate(
						R.layout.layout_listview_in_viewpager, container, false);
				PullToRefreshListView plv = (PullToRefreshListView) v
						.findViewById(R.id.newslist);
				linearLayoutView.put(position, v);
				plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								ImagesContentActivity.class);
						// The tapped row's tag must hold its ImagesItemDto; its id, title and
						// image path go to the detail screen.
						ImagesItemDto imagesItem = (ImagesItemDto) view
								.getTag();
						intent.putExtra(Extra.NEWSID, imagesItem.getNewsId());
						intent.putExtra(Extra.NEWSNAME, imagesItem.getTitle());
						intent.putExtra(Extra.IMAGEURL, imagesItem.getImagePath());
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				List<ImagesItemDto> mListItems = new ArrayList<ImagesItemDto>();
				ImagesListAdapter adapter = new ImagesListAdapter(context,
						mListItems);
				imagessAdapters.put(position, adapter);
				plv.setAdapter(adapter);
				plv.setOnRefreshListener(ImagesFragment.this);
				new GetDataTask(plv).execute(position, 0);
				// The page entry is written after execute, yet before the task's onPostExecute,
				// which runs later on the main thread.
				positionAndCurrentPage.put(position, 0);
			} else {
				adapter.getNewsAdapter(pager.getCurrentItem());
			}
			container.addView(v);
			return v;
		}
	}

}

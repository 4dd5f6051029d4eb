/*
 * Comment center screen showing the logged-in user's own comments in a single tab. A ViewPager
 * with one page per title is tied to a TabPageIndicator. Building the first page creates a
 * pull-to-refresh list with a NewsCommentAdapter and starts GetDataTask. The task fetches page 0
 * of the account's comments, parses the JSON with Gson and appends the results to the adapter.
 * Back leaves for MainActivity.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.TabPageIndicator;
import com.quabelor.R;
import com.quabelor.adapter.NewsCommentAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.dto.CommentItemDto;
import com.quabelor.emmett.net.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentCenterActivity extends BaseTitleActivity {
	/**
	 * Page count and tab labels both come from this array. Any position other than 0 gets an empty
	 * list with no data load.
	 */
	private String[] favorite_title = new String[] { "我的评论"};

	

	@Override
	protected void goBack() {
		Intent intent = new Intent(this, MainActivity.class);
		// The screen finishes before starting MainActivity, so it is not left in the back stack.
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected String getTitleText() {
		return "评论中心";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_center);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		CommentCenterViewPagerAdapter adapter = new CommentCenterViewPagerAdapter();
		pager.setAdapter(adapter);

		indicator.setViewPager(pager);

	}

	public class CommentCenterViewPagerAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array; with one title, every position maps to
			// index 0.
			return favorite_title[position % favorite_title.length];
		}

		@Override
		public int getCount() {
			return favorite_title.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View v = LayoutInflater.from(container.getContext()).inflate(
					R.layout.comment_center_page, container, false);

			if (v == null) {
				return null;
			} 

			final PullToRefreshListView plv = (PullToRefreshListView) v.findViewById(R.id.comment_list);
			final List<CommentItemDto> list = new ArrayList<CommentItemDto>();

			switch (position) {
			case 0: {
				plv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
				NewsCommentAdapter adapter = new NewsCommentAdapter(CommentCenterActivity.this, list, 1);
				plv.setAdapter(adapter);
				// The arguments are pageNo, account and url, matching the indexes doInBackground
				// reads; the first page is requested as 0.
				new GetDataTask(plv, adapter).execute("0", AppConfig.getCurrentLoginAccount(CommentCenterActivity.this), AppConfig.SEARCHMYCOMMENTS);
				break;
			}
			default:

				break;
			}
			// The page must be added to the container before it is returned, because destroyItem
			// later removes it from there.
			container.addView(v);
			return v;
		}
	}
	
	private class GetDataTask extends AsyncTask<String, String, List<CommentItemDto>> {
		
		PullToRefreshBase<?> mRefreshedView;
		NewsCommentAdapter adapter;
		
		private String pageNo = "0";
		private String userAccount = "";
		
		public GetDataTask(PullToRefreshBase<?> refreshedView, NewsCommentAdapter cAdapter) {
			mRefreshedView = refreshedView;
			adapter = cAdapter;
		}

		@Override
		protected List<CommentItemDto> doInBackground(String... params) {
			
			pageNo = params[0];
			userAccount = params[1];
			String url = params[2];
			
			BasicNameValuePair bvPair1 = new BasicNameValuePair(
					"pageNo", String.valueOf(pageNo));
			
			BasicNameValuePair bvPair2 = new BasicNameValuePair(
					"userAccount", String.valueOf(userAccount));
			
			
			List<CommentItemDto> list = null;
			
			try {
				// Any exception from the request or parsing is caught and logged, which leaves
				// list null.
				String resultJson = HttpUtils.getByHttpURLConnection(url, bvPair1, bvPair2);
				Gson gson = new Gson();
				Type mapType = new TypeToken<List<CommentItemDto>>(){}.getType();
				// Gson reads a JSON array into a list of CommentItemDto through the captured
				// generic type.
				list = gson.fromJson(resultJson, mapType);
				Log.i(AppConfig.TAG, "resultJson-> " + resultJson);
			} catch (Exception e) {
				Log.e(AppConfig.TAG, "Exception " + e.getMessage());
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<CommentItemDto> result) {
			// A null result leaves the adapter unchanged; the refresh ends either way.
			mRefreshedView.onRefreshComplete();
			if(result != null){
				adapter.addAll(result);
				adapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
			
		}
	}


}

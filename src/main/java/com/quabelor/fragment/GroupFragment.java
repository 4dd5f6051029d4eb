/*
 * Shows a list of group apps fetched as JSON in the background; tapping a row opens
 * WebViewActivity on that app's URL with a slide-in transition. onCreateView wires the click
 * handler and starts the fetch, and the task fills the list only when parsing gives a list.
 */
package com.quabelor.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quabelor.R;
import com.quabelor.activity.WebViewActivity;
import com.quabelor.adapter.GroupListAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.GroupAppItemDto;
import com.quabelor.emmett.net.HttpUtils;

import java.lang.reflect.Type;
import java.util.List;

public class GroupFragment extends Fragment {

	ListView groupList;
	ImageView groupIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group, container, false);

		groupList = (ListView) view.findViewById(R.id.group_list);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This relies on each row view carrying its GroupAppItemDto as its tag.
				GroupAppItemDto groupItem = (GroupAppItemDto) view.getTag();
				Intent it = new Intent(getActivity(), WebViewActivity.class);
				it.putExtra(Extra.NEWSURL, groupItem.getAppUrl());
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		new GetDataTask().execute();
		return view;
	}

	private class GetDataTask extends AsyncTask<Integer, Integer, List<GroupAppItemDto>> {

		@Override
		protected List<GroupAppItemDto> doInBackground(Integer... params) {
			List<GroupAppItemDto> items = null;
			String urlStr = AppConfig.GETALLGROUPAPP;
			try {
				// Network, parsing or other exceptions are logged and leave items null, which
				// onPostExecute treats as no data.
				String resultJson = HttpUtils.getByHttpURLConnection(urlStr);
				Gson gson = new Gson();
				Type mapType = new TypeToken<List<GroupAppItemDto>>() {
				}.getType();
				// The TypeToken keeps the generic element type so Gson builds GroupAppItemDto
				// objects rather than plain maps.
				items = gson.fromJson(resultJson, mapType);
				Log.i(AppConfig.TAG, "resultJson-> " + resultJson);
			} catch (Exception e) {
				Log.e(AppConfig.TAG, "Exception " + e.getMessage());
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<GroupAppItemDto> result) {
			// On a null result the list and its adapter are left unchanged.
			if (result != null) {
				GroupListAdapter groupAdapter = new GroupListAdapter(
						getActivity(), result);
				groupList.setAdapter(groupAdapter);
				super.onPostExecute(result);
			}
		}
	}

}

package com.quabelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quabelor.R;
import com.quabelor.activity.MainActivity;
import com.quabelor.activity.SearchActivity;

/**
 * Left drawer menu: switches the main content between news, images, videos and group apps, and
 * opens search.
 */
public class LeftMenuFragment extends Fragment {

	/**
	 * The list position of each entry is the case number handled in the click listener.
	 */
	private String[] mMenus = new String[] { "新闻", "图片", "视频", "集团应用", "搜索" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_drawer_menu, null);
		ListView lv = (ListView) view.findViewById(R.id.left_menu_list);
		lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mMenus));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment newContent = null;
				switch (position) {
				case 0:
					//新闻
					newContent = new ViewPageFragment();
					break;
				case 1:
					//图片
					newContent = new ImagesFragment();
					break;
				case 2:
					//视频
					newContent = new VideoFragment();
					break;
				case 3:
					//集团应用
					newContent = new GroupFragment();
					break;
				case 4:
					//搜索
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				default:
					break;
				}
				if (newContent != null) {
					((MainActivity) getActivity()).switchContent(newContent);
				}
			}
		});
		return view;
	}
}

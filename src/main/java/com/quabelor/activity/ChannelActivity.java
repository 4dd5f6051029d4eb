package com.quabelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quabelor.R;
import com.quabelor.common.UILApplication;
import com.quabelor.dto.ChannelItem;
import com.quabelor.dto.ChannelManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel management, started by the main screen's "more columns" button, which finishes
 * MainActivity. A tap moves a channel between the user's channels and the other channels; going
 * back saves both lists and starts MainActivity again, whose tabs follow the saved order.
 */
public class ChannelActivity extends BaseTitleActivity {

	private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private List<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	private ChannelAdapter userAdapter;
	private ChannelAdapter otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);
		initView();
	}

	@Override
	protected String getTitleText() {
		return "频道管理";
	}

	private void initView() {
		ChannelManage manage = ChannelManage.getManage(UILApplication.getApp().getSQLHelper());
		userChannelList.addAll(manage.getUserChannel());
		otherChannelList.addAll(manage.getOtherChannel());

		userAdapter = new ChannelAdapter(this, userChannelList);
		otherAdapter = new ChannelAdapter(this, otherChannelList);

		GridView userGridView = (GridView) findViewById(R.id.user_channel_grid);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped channel goes to the end of the other channels.
				otherChannelList.add(userChannelList.remove(position));
				userAdapter.notifyDataSetChanged();
				otherAdapter.notifyDataSetChanged();
			}
		});

		GridView otherGridView = (GridView) findViewById(R.id.other_channel_grid);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped channel goes to the end of the user's channels.
				userChannelList.add(otherChannelList.remove(position));
				userAdapter.notifyDataSetChanged();
				otherAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Saves both lists in their shown order and returns to a new MainActivity.
	 */
	@Override
	protected void goBack() {
		ChannelManage manage = ChannelManage.getManage(UILApplication.getApp().getSQLHelper());
		manage.saveUserChannel(userChannelList);
		manage.saveOtherChannel(otherChannelList);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * One cell per channel, showing its name.
	 */
	private class ChannelAdapter extends BaseAdapter {
		private Context mContext;
		private List<ChannelItem> mList;

		public ChannelAdapter(Context context, List<ChannelItem> list) {
			mContext = context;
			mList = list;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.channel_name);
			name.setText(mList.get(position).getName());
			return convertView;
		}
	}
}

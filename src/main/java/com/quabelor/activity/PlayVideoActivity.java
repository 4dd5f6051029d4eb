/*
 * Plays a Youku video: onCreate takes the video id from the intent, or a fixed default id when the
 * extra is missing or empty, then initialises the player view; the player base then calls
 * onInitializationSuccess, which adds plugins and plays vid. Four buttons ask ApiManager to change
 * quality and show a toast when the player reports the quality as unsupported. onResume and
 * onPause report to JPush for page statistics.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quabelor.R;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;

public class PlayVideoActivity extends YoukuBasePlayerActivity {
	private String vid;
	private YoukuPlayerView mYoukuPlayerView;
	private Button btn_standard, btn_hight, btn_super, btn_1080;

	/**
	 * 页面统计开始
	 */
	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * 页面统计结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video);
		iniView();
		Intent i = getIntent();
		String id = i.getStringExtra(Extra.VIDEOKEY);

		// TextUtils.isEmpty treats both null and "" as absent, so either one uses the default id.
		if (TextUtils.isEmpty(id)) {
			vid = "XNzg5Njg0MjA4";
		} else {
			vid = id;
		}
		Log.d(AppConfig.TAG, "-----------> id = " + id);
		mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.full_holder);

		try {
			// vid is set before this call, because the success callback reads it; any exception
			// during initialisation is logged and ignored.
			mYoukuPlayerView.initialize(this);
		} catch (Exception e) {
			Log.e("aaa", "");
		}
	}

	@Override
	// 改变横竖屏的index
	public void setPadHorizontalLayout() {

	}

	@Override
	// 初始化播放器
	public void onInitializationSuccess(YoukuPlayer player) {
		// 激活插件
		addPlugins();
		// 加载视频
		Log.d("sgh", "vid2  = " + vid);

		player.playVideo(vid);

	}

	@Override
	// 点击全屏时，是否做一些界面调整
	public void onFullscreenListener() {

	}

	@Override
	// 点击小屏时，是否做一些界面调整
	public void onSmallscreenListener() {

	}

	private void iniView() {
		btn_standard = (Button) findViewById(R.id.biaoqing);
		btn_hight = (Button) findViewById(R.id.gaoqing);
		btn_super = (Button) findViewById(R.id.chaoqing);
		btn_1080 = (Button) findViewById(R.id.most);
		btn_standard.setOnClickListener(listener);
		btn_hight.setOnClickListener(listener);
		btn_super.setOnClickListener(listener);
		btn_1080.setOnClickListener(listener);
	}

	/**
	 * Maps each button id to a quality level; any other id does nothing.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.biaoqing:
				change(VideoQuality.STANDARD);
				break;
			case R.id.gaoqing:
				change(VideoQuality.HIGHT);
				break;
			case R.id.chaoqing:
				change(VideoQuality.SUPER);
				break;
			case R.id.most:
				change(VideoQuality.P1080);
				break;
			default:
				break;
			}
		}
	};

	private void change(VideoQuality videoQ) {
		try {
			int changeVideoQuality = ApiManager.getInstance().changeVideoQuality(videoQ, this);
			// A return value of 0 means the quality is not supported; a thrown exception shows its
			// message in a toast.
			if (changeVideoQuality == 0) {
				Toast.makeText(this, "不支持此清晰度", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * Stand-in for the Youku player SDK's media player delegate (com.youku.player, not served by any
 * registry): holds the playing video's VideoUrlInfo and its quality, and shows both as plain text
 * on the player's screen; nothing is decoded or played.
 */
package com.youku.player.plugin;

import android.widget.TextView;

import com.youku.player.module.VideoUrlInfo;

public class MediaPlayerDelegate {

	/** The video now playing, null before playVideo. */
	public VideoUrlInfo videoInfo;

	private final TextView screen;

	public MediaPlayerDelegate(TextView screen) {
		this.screen = screen;
	}

	/** Called by YoukuPlayer.playVideo. */
	public void play(VideoUrlInfo info) {
		videoInfo = info;
		screen.setText("视频 " + info.getVid());
	}

	/**
	 * @param quality ApiManager's numbers: 0 super, 1 high, 2 standard, 4 1080p
	 */
	public void changeVideoQuality(int quality) {
		String name;
		switch (quality) {
		case 0:
			name = "超清";
			break;
		case 1:
			name = "高清";
			break;
		case 4:
			name = "1080P";
			break;
		default:
			name = "标清";
			break;
		}
		screen.setText("视频 " + videoInfo.getVid() + " " + name);
	}
}

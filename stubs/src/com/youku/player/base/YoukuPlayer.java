/*
 * Stand-in for the Youku player SDK's YoukuPlayer (com.youku.player, not served by any registry):
 * playVideo records the vid and gives the activity's delegate a VideoUrlInfo for it.
 */
package com.youku.player.base;

import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

public class YoukuPlayer {

	private final MediaPlayerDelegate delegate;
	private String vid;

	public YoukuPlayer(MediaPlayerDelegate delegate) {
		this.delegate = delegate;
	}

	public void playVideo(String vid) {
		this.vid = vid;
		delegate.play(new VideoUrlInfo(vid));
	}
}

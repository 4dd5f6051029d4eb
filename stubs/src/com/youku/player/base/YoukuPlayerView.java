/*
 * Stand-in for the Youku player SDK's YoukuPlayerView (com.youku.player, not served by any
 * registry): a FrameLayout usable in a layout whose "screen" is a plain centred text naming the
 * video playing ("视频 <vid>", plus the quality after a change). initialize hands the activity a
 * delegate and calls back onInitializationSuccess with a player.
 */
package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.player.plugin.MediaPlayerDelegate;

public class YoukuPlayerView extends FrameLayout {

	private final TextView screen;

	public YoukuPlayerView(Context context) {
		this(context, null);
	}

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		screen = new TextView(context);
		screen.setGravity(Gravity.CENTER);
		addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initialize(YoukuBasePlayerActivity activity) {
		MediaPlayerDelegate delegate = new MediaPlayerDelegate(screen);
		activity.mediaPlayerDelegate = delegate;
		activity.onInitializationSuccess(new YoukuPlayer(delegate));
	}
}

/*
 * Stand-in for the Youku player SDK's IBaseActivity (com.youku.player, not served by any registry):
 * the Activity type whose mediaPlayerDelegate ApiManager reads (set by YoukuPlayerView.initialize).
 */
package com.youku.player.ui.interf;

import android.app.Activity;

import com.youku.player.plugin.MediaPlayerDelegate;

public abstract class IBaseActivity extends Activity {

	public MediaPlayerDelegate mediaPlayerDelegate;
}

/*
 * Stand-in for the Youku player SDK's YoukuBasePlayerActivity (com.youku.player, not served by any
 * registry): the player page's base with the callbacks the page implements. The stand-in player has
 * no plugins (controls, ads) to add, so addPlugins only logs.
 */
package com.youku.player.base;

import com.baseproject.utils.Logger;
import com.youku.player.ui.interf.IBaseActivity;

public abstract class YoukuBasePlayerActivity extends IBaseActivity {

	public abstract void setPadHorizontalLayout();

	public abstract void onInitializationSuccess(YoukuPlayer player);

	public abstract void onFullscreenListener();

	public abstract void onSmallscreenListener();

	public void addPlugins() {
		Logger.d("YoukuBasePlayerActivity", "addPlugins: the stand-in player has no plugins");
	}
}

/*
 * Stand-in for the Youku player SDK's MediaPlayerProxyUtil (com.youku.player, not served by any
 * registry): the device could play HD2 (super) and 1080p; whether a video offers them is up to its
 * VideoUrlInfo (the stand-in stream does not).
 */
package com.youku.player.util;

public class MediaPlayerProxyUtil {

	public static boolean isHD2Supported() {
		return true;
	}
}

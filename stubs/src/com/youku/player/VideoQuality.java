/*
 * Stand-in for the Youku player SDK's VideoQuality (com.youku.player, not served by any registry):
 * the qualities ApiManager offers (standard, high, super, 1080p).
 */
package com.youku.player;

public enum VideoQuality {
	STANDARD, HIGHT, SUPER, P1080
}

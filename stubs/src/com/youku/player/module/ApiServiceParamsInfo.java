/*
 * Stand-in for the Youku player SDK's ApiServiceParamsInfo (com.youku.player, not served by any
 * registry): the login state, cookie and user agent the Youku API service reports.
 */
package com.youku.player.module;

public class ApiServiceParamsInfo {

	private final boolean isLogin;
	private final String cookie;
	private final String ua;

	public ApiServiceParamsInfo(boolean isLogin, String cookie, String ua) {
		this.isLogin = isLogin;
		this.cookie = cookie;
		this.ua = ua;
	}

	@Override
	public String toString() {
		return "ApiServiceParamsInfo[isLogin=" + isLogin + ", cookie=" + (cookie != null) + ", ua=" + ua + "]";
	}
}

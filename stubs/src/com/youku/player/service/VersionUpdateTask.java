/*
 * Stand-in for the Youku player SDK's VersionUpdateTask (com.youku.player, not served by any
 * registry): the SDK's own update check has no server here, so execute only logs.
 */
package com.youku.player.service;

import com.baseproject.utils.Logger;

public class VersionUpdateTask {

	private final String clientId;
	private final int versionCode;

	public VersionUpdateTask(String clientId, int versionCode) {
		this.clientId = clientId;
		this.versionCode = versionCode;
	}

	public void execute() {
		Logger.d("VersionUpdateTask", "no SDK update check: client_id=" + clientId + ", version=" + versionCode);
	}
}

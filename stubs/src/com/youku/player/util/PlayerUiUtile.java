/*
 * Stand-in for the Youku player SDK's PlayerUiUtile (com.youku.player, not served by any registry):
 * the Youku API service is available when a service answers "com.youku.player.api.API_SERVICE".
 */
package com.youku.player.util;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class PlayerUiUtile {

	public static boolean isYoukuPlayerServiceAvailable(Context context) {
		List<ResolveInfo> services = context.getPackageManager()
				.queryIntentServices(new Intent("com.youku.player.api.API_SERVICE"), 0);
		return services != null && !services.isEmpty();
	}
}

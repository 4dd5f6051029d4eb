/*
 * Stand-in for the Youku player SDK's PlayerUtil (com.youku.player, not served by any registry):
 * the client id from the application's meta-data "client_id", and whether a network is connected.
 */
package com.youku.player.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PlayerUtil {

	public static String getClientId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("client_id");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}

/*
 * Stand-in for the Youku SDK's analytics Tools (com.youku.analytics, not served by any registry):
 * IMEI and MAC address are not readable by apps on current Android, so they are empty; the GUID is
 * the device's Settings.Secure.ANDROID_ID.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.provider.Settings;

public class Tools {

	public static String getIMEI(Context context) {
		return "";
	}

	public static String getMacAddress(Context context) {
		return "";
	}

	public static String getGUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}

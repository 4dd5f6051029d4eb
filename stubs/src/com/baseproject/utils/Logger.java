/*
 * Stand-in for the Youku player SDK's Logger (com.baseproject.utils, not served by any registry):
 * android.util.Log while Profile.LOG is on.
 */
package com.baseproject.utils;

import android.util.Log;

public class Logger {

	public static void d(String tag, String msg) {
		if (Profile.LOG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (Profile.LOG) {
			Log.e(tag, msg);
		}
	}
}

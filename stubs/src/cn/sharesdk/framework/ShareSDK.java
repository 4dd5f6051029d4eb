/*
 * Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework, not served by any registry): there is
 * no share platform to set up, since OnekeyShare hands the content to Android's own share chooser;
 * initSDK only logs.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK " + context.getClass().getName());
	}
}

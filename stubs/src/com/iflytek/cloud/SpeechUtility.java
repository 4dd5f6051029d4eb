/*
 * Stand-in for iFlytek's SpeechUtility (com.iflytek.cloud, not served by any registry): the
 * stand-in voice needs no app id or login, so creating the utility only logs its parameters.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		Log.d("SpeechUtility", "createUtility " + params);
		return new SpeechUtility();
	}
}

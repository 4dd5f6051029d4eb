package com.quabelor.emmett.utils;

import android.util.Base64;

public class Base64Helper {

	/**
	 * flags are android.util.Base64's; 0 (DEFAULT) ends the text with a newline.
	 */
	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}

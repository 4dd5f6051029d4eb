package com.quabelor.emmett.utils;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern URL_PATTERN = Pattern.compile(
			"^https?://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);

	/**
	 * True for an http or https URL; null or any other text gives false.
	 */
	public static boolean isUrl(String str) {
		if (str == null) {
			return false;
		}
		return URL_PATTERN.matcher(str.trim()).matches();
	}
}

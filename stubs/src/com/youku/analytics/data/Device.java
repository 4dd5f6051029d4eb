/*
 * Stand-in for the Youku SDK's analytics Device (com.youku.analytics, not served by any registry):
 * the device ids the application fills in at start.
 */
package com.youku.analytics.data;

public class Device {

	public static String imei;
	public static String mac;
	public static String guid;
}

/*
 * Stand-in for the Youku player SDK's Profile (com.baseproject.utils, not served by any registry):
 * the SDK's debug and log switches; Logger writes only while LOG is on.
 */
package com.baseproject.utils;

public class Profile {

	public static boolean DEBUG = false;
	public static boolean LOG = false;
}

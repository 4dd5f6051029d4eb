/*
 * Holds two brand name strings as constants; their case differs, and comparisons must match it.
 */
package com.quabelor.emmett.utils;

/**
 * 厂商信息
 *
 */
public class Brands {
	public static final String SAMSUNG = "samsung";
	public static final String HUAWEI = "Huawei";
}

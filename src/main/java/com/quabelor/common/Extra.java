/*
 * Names the string keys that pages put into and read from intent extras; sender and receiver must
 * use the same constant for a value to arrive.
 */
package com.quabelor.common;

/**
 * Intent extra keys passed between the app's pages.
 */
public class Extra {
	public static final String NEWSID = "newsId";
	public static final String NEWSNAME = "newsName";
	public static final String NEWSURL = "newsUrl";
	public static final String IMAGEURL = "imageUrl";
	public static final String IMAGECOUNT = "imageCount";
	public static final String VIDEOKEY = "videoKey";
	public static final String FONTSIZE = "fontSize";
	public static final String ACTIVITYTITLE = "activityTitle";
	public static final String ACTIVITYCONTENT = "activityContent";
}

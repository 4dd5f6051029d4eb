/*
 * Holds one video row with getters only. VideoListAdapter shows its title and picture and tags
 * each row with the whole item.
 */
package com.quabelor.dto;

/**
 * One video in the video list.
 */
public class VideoItemDto {
	private String newsId;
	private String title;
	private String videoKey;
	private String picture;

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoKey() {
		return videoKey;
	}

	public String getPicture() {
		return picture;
	}
}

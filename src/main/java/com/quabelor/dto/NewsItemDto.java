/*
 * Holds one news row from the server, with getters only. Every value, including the tag, the reply
 * count and the time, is kept as text, and imgArea lists the row's pictures.
 */
package com.quabelor.dto;

import java.util.List;

/**
 * One news row from the server: tag 0 article, 1 image set, 3 subject, 4 video.
 */
public class NewsItemDto {
	private String tag;
	private String title;
	private String desc;
	/**
	 * Kept as text, so callers show it as received rather than counting with it.
	 */
	private String replyCount;
	private String frontCover;
	private String catalogKey;
	private String newsId;
	private String url;
	private String videoKey;
	private String time;
	private List<ImgArea> imgArea;

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public String getFrontCover() {
		return frontCover;
	}

	public String getCatalogKey() {
		return catalogKey;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getUrl() {
		return url;
	}

	public String getVideoKey() {
		return videoKey;
	}

	public String getTime() {
		return time;
	}

	public List<ImgArea> getImgArea() {
		return imgArea;
	}
}

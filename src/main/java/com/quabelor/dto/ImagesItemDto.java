/*
 * Holds one image set as the server sends it, with getters only; imgCount is kept as text, not as
 * a number.
 */
package com.quabelor.dto;

/**
 * One image set in a category list.
 */
public class ImagesItemDto {
	private String newsId;
	private String title;
	private String imgCount;
	private String imagePath;

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getImgCount() {
		return imgCount;
	}

	public String getImagePath() {
		return imagePath;
	}
}

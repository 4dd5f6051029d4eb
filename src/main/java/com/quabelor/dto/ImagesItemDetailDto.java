package com.quabelor.dto;

/**
 * One picture of an image set with its summary.
 */
public class ImagesItemDetailDto {
	private String summary;
	private String image;

	public String getSummary() {
		return summary;
	}

	public String getImage() {
		return image;
	}
}

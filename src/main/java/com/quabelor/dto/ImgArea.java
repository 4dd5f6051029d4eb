package com.quabelor.dto;

/**
 * One picture of a news row.
 */
public class ImgArea {
	private String imgSrc;

	public String getImgSrc() {
		return imgSrc;
	}
}

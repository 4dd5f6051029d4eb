/*
 * Holds one subject as received: a header with title, summary and image, then a list of catalogs,
 * each naming a group of news rows.
 */
package com.quabelor.dto;

import java.util.List;

/**
 * A subject: header and its catalogs of news.
 */
public class SubjectDto {
	private String title;
	private String summary;
	private String imageSrc;
	private List<CatalogDto> catalog;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public List<CatalogDto> getCatalog() {
		return catalog;
	}
}

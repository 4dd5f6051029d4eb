package com.quabelor.dto;

import java.util.List;

/**
 * One catalog of a subject with its news.
 */
public class CatalogDto {
	private String name;
	private List<NewsItemDto> newsList;

	public String getName() {
		return name;
	}

	public List<NewsItemDto> getNewsList() {
		return newsList;
	}
}

package com.quabelor.dto;

/**
 * One app of the group, opened by its URL.
 */
public class GroupAppItemDto {
	private String appUrl;
	private String name;
	private String icon;

	public String getAppUrl() {
		return appUrl;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}

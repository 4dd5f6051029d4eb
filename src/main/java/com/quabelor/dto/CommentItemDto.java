package com.quabelor.dto;

/**
 * One comment; newsTitle is filled in the account's own comment list.
 */
public class CommentItemDto {
	private String userName;
	private String userPicture;
	private String time;
	private String content;
	private String newsTitle;

	public String getUserName() {
		return userName;
	}

	public String getUserPicture() {
		return userPicture;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getNewsTitle() {
		return newsTitle;
	}
}

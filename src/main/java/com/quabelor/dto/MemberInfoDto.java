package com.quabelor.dto;

/**
 * The logged-in member as the server answers it.
 */
public class MemberInfoDto {
	private String account;
	private String userName;
	private String userPicture;

	public String getAccount() {
		return account;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPicture() {
		return userPicture;
	}
}

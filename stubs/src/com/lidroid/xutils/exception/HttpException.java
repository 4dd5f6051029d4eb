/*
 * Stand-in for xUtils' HttpException (com.lidroid.xutils, not served by any registry): the failure
 * handed to RequestCallBack.onFailure, with the HTTP status when the server answered (0 otherwise).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}

/*
 * Stand-in for xUtils' ResponseInfo (com.lidroid.xutils, not served by any registry): what a
 * successful request hands to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The body as a UTF-8 String for send, the written File for download. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

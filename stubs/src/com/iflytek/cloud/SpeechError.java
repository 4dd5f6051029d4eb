/*
 * Stand-in for iFlytek's SpeechError (com.iflytek.cloud, not served by any registry): an error code
 * and its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	/** The description, followed by the code when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + " (错误码:" + errorCode + ")" : getMessage();
	}
}

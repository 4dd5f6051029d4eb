/*
 * Stand-in for xUtils' RequestCallBack (com.lidroid.xutils, not served by any registry): the
 * callbacks of one request, all called on the main thread by HttpUtils.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Before the request goes out. */
	public void onStart() {
	}

	/** Bytes read so far (download: once the body is read). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** A non-2xx status or an I/O failure. */
	public abstract void onFailure(HttpException error, String msg);
}

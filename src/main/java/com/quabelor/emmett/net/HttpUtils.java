package com.quabelor.emmett.net;

import android.util.Log;

import com.quabelor.common.AppConfig;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking HTTP calls for background tasks. Parameters are sent UTF-8 URL-encoded, the body is
 * read as UTF-8. On an I/O error the error is logged and null is returned.
 */
public class HttpUtils {

	private static final String ENCODING = "UTF-8";
	private static final int TIMEOUT = 15000;

	/**
	 * GET with the parameters appended to the URL as a query string.
	 */
	public static String getByHttpURLConnection(String url,
			NameValuePair... params) {
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(params);
			if (query.length() > 0) {
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			return readBody(conn.getInputStream());
		} catch (IOException e) {
			Log.e(AppConfig.TAG, "GET " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST with the parameters as an application/x-www-form-urlencoded body.
	 */
	public static String postByHttpURLConnection(String url,
			NameValuePair... params) {
		HttpURLConnection conn = null;
		try {
			byte[] body = encodeParams(params).getBytes(ENCODING);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + ENCODING);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readBody(conn.getInputStream());
		} catch (IOException e) {
			Log.e(AppConfig.TAG, "POST " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * name=value pairs joined by '&', names and values URL-encoded; a null value is sent empty.
	 */
	private static String encodeParams(NameValuePair... params)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair param : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param.getName(), ENCODING));
				sb.append('=');
				if (param.getValue() != null) {
					sb.append(URLEncoder.encode(param.getValue(), ENCODING));
				}
			}
		}
		return sb.toString();
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), ENCODING);
		} finally {
			in.close();
		}
	}
}

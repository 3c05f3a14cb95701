/*
 * Logs each requested URL, then hands it and the response handler to HttpUtil.get for a GET
 * request.
 */
package com.obvitra.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 网络请求类
 */
public class HttpDetail {
	/**
	 * 请求网络方法
	 * */
	public static void requestByUrl(String url,
			AsyncHttpResponseHandler responseHandler) {
		Log.e("demouser----", "........................." + url);
		HttpUtil.get(url, responseHandler);

	}
}

/*
 * Builds a new Apache DefaultHttpClient on every call that gives up connecting after 10 seconds
 * and waiting for data after 20 seconds.
 */
package com.obvitra.showgif;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**下载gif用的HttpClient**/
public class MyHttpClient {

	public static DefaultHttpClient getHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		return new DefaultHttpClient(params);
	}
}

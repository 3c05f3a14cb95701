/*
 * Shows an ad's page: the web view gets JavaScript and a WebViewClient, then loads the address
 * given in the launching intent's USERPREFS extra.
 */
package com.obvitra.activiry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvitra.com.R;

/**广告详情页**/
public class ADVwebviewActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded; FeedTest checks that the loaded address equals the
		// extra.
		if (null != bundle) {
			webView.loadUrl(bundle.getString("USERPREFS"));
		}
	}
}

/*
 * Opens the link carried in the "url" extra inside a full-screen WebView with JavaScript enabled,
 * after passing it through NMAFNetworking.serverUrl.
 */
package com.obmemex.android.ad.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

/**
 * Shows the page an ad links to (extra "url") in a web view.
 */
public class AdWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link navigation inside this web view instead of handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		// Without the extra, the page stays blank.
		if (url != null) {
			webView.loadUrl(NMAFNetworking.serverUrl(url));
		}
	}
}

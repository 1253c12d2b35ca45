package com.obmemex.nowid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmemex.nowid.NowIDLoginStatus;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

/**
 * A NowID account page of the NowID site in a WebView, signed in with the session cookie, in the
 * language of the "lang" extra and with the "userAgent" extra. The page ends the activity by going
 * to a URL ending in "close".
 */
abstract class NowIDWebActivity extends Activity {
	private static final String URL_NOWID_FORM = "https://id.now.com/nowidform/";

	/** The page of the NowID form site, e.g. "changepassword". */
	abstract String page();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		if (getIntent().getStringExtra("userAgent") != null) {
			webView.getSettings().setUserAgentString(getIntent().getStringExtra("userAgent"));
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.endsWith("close")) {
					finish();
					return true;
				}
				return false;
			}
		});
		setContentView(webView);
		String url = NMAFNetworking.serverUrl(URL_NOWID_FORM + page() + "?lang=" + getIntent().getStringExtra("lang"));
		android.webkit.CookieManager.getInstance().setCookie(url, "NOWSESSIONID=" + NowIDLoginStatus.getInstance().getSecureCookie());
		webView.loadUrl(url);
	}
}

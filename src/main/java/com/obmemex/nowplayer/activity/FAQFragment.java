package com.obmemex.nowplayer.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

/**
 * The user guide tab: the guide's web pages in a WebView, in the app language. Back steps back
 * through the pages opened inside it; onResume (also called on a tab reselect) shows its first page
 * again.
 */
public class FAQFragment extends SherlockFragment {
	private static final String URL_USER_GUIDE = "http://nowplayer.now.com/public/mobile/appstatic/html/phone/%1$s/userguide_android.html";

	private WebView webView;
	private boolean clearHistoryOnLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (clearHistoryOnLoad) {
					clearHistoryOnLoad = false;
					view.clearHistory();
				}
			}
		});
		return webView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.clearHistory();
			clearHistoryOnLoad = true;
			webView.loadUrl(NMAFNetworking.serverUrl(String.format(URL_USER_GUIDE, SettingLanguage.getCurrentLanguage())));
		}
	}

	/** True when the back key went to a page before this one. */
	public boolean onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}

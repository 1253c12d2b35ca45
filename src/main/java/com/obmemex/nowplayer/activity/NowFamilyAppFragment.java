package com.obmemex.nowplayer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.obmemex.nowplayer.utils.Constants;
import com.obmemex.nowplayer.utils.SettingLanguage;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

/**
 * The settings' page of the family's other apps (Constants.URL_RELATED_APP, in the app language).
 * A link to a store page opens outside the app.
 */
public class NowFamilyAppFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("market:")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No app on the device handles this link.
					}
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(NMAFNetworking.serverUrl(String.format(Constants.URL_RELATED_APP, SettingLanguage.getCurrentLanguage())));
		return webView;
	}
}

package com.obmemex.android.ad.common;

import android.net.Uri;

/**
 * The ad requests of the splash and banner slots: the ad API URL with the slot, the language and
 * the JSON answer format.
 */
public class AppConfigInfo extends AppConstants {

	public static String getAdSplashURL() {
		if (URL_SPLASH_AD == null) {
			initUrls();
		}
		return adUrl(URL_SPLASH_AD, AD_SLOT_ID_SPLASH_AD);
	}

	public static String getAdBannerURL() {
		return adUrl(URL_BANNER_AD, AD_SLOT_ID_BANNER_AD);
	}

	/** The ad URL of a slot, with an optional keyword tag. */
	public static String getAdURL(String slotId, String tag) {
		String url = adUrl(URL_BANNER_AD, slotId);
		return tag == null ? url : Uri.parse(url).buildUpon().appendQueryParameter(URL_PARAM_TAG, tag).build().toString();
	}

	private static String adUrl(String base, String slotId) {
		if (base == null) {
			initUrls();
			base = URL_BANNER_AD;
		}
		return Uri.parse(base).buildUpon()
				.appendQueryParameter(URL_PARAM_SLOT_NAME, slotId)
				.appendQueryParameter(URL_PARAM_LANGUAGE, UserSettings.getLanguageCode())
				.appendQueryParameter(URL_PARAM_RETURN_TYPE, RESPONSE_FORMAT_JSON)
				.build().toString();
	}
}

package com.obmemex.android.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.obmemex.android.ad.view.WebImageAdvertisementBannerView;

/**
 * The banner of the legacy screens: loads the ad of a banner request and counts the loads.
 */
public class AdBannerView extends WebImageAdvertisementBannerView {
	private int loadCount = 0;

	public AdBannerView(Context context) {
		super(context);
	}

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(String url) {
		loadCount++;
		loadAdUrl(url);
	}

	public int getLoadCount() {
		return loadCount;
	}
}

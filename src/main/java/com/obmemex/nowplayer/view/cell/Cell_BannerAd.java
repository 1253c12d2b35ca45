/*
 * Wraps an ad-engine banner slot in a layout cell. loadAd inflates a phone or tablet layout, hides
 * the cell, and asks the shared NMAFAdEngine to fill its fl_ad_banner frame, with the cell
 * registered as the in-app URL callback. adEngineLoaded then shows the cell on success or keeps it
 * hidden on failure. adEngineOpenInAppUrl opens a tapped ad link in an in-app web view.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.adEngine.DataModels;
import com.obmemex.nowtv.nmaf.adEngine.NMAFAdEngine;
import com.obmemex.nowtv.nmaf.utilities.Log;

public class Cell_BannerAd extends RelativeLayout implements NMAFAdEngine.NMAFAdEngineInAppUrlCallback {

	/**
	 * Slot id of the last requested ad; loadAd compares against it to skip repeat requests.
	 */
	public String ad_id;

	public Cell_BannerAd(Context context) {
		super(context);

	}

	public void loadAd(String ad_id) {
		Log.i(this.getClass().getSimpleName(), "loadAd(): ad_id=" + ad_id + " this.ad_id=" + this.ad_id + " visible=" + (getVisibility() == View.VISIBLE));
		// A null id is ignored. The same id reloads only when the cell is not visible, for example
		// after a failed load.
		if (ad_id != null && (!ad_id.equals(this.ad_id) || getVisibility() != VISIBLE)) {
			this.ad_id = ad_id;
			// Stays hidden until adEngineLoaded reports success, so an empty frame is never shown.
			setVisibility(View.GONE);
			// Drops the previously inflated layout and banner before inflating again, so views do
			// not pile up across reloads.
			removeAllViews();

			if (AppUtil.isTablet()){
				AppUtil.loadViewFromXML(this, getContext(), R.layout.cell_landing_ad_tab);
			} else {
				AppUtil.loadViewFromXML(this, getContext(), R.layout.cell_landing_ad);
			}

			DataModels.NMAFAdEngineRequestOptions options = new DataModels.NMAFAdEngineRequestOptions(ad_id);
			options.inAppUrlCallback = this;
			FrameLayout fl_ad_banner = findViewById(R.id.fl_ad_banner);
			NMAFAdEngine adEngine = NMAFAdEngine.getSharedInstance();

			adEngine.loadBannerAd(NavigationHelper.getRootActivity(), ad_id, options, fl_ad_banner, null);
		}
	}

	@Override
	public void adEngineOnBannerAdClick(String adSlot) {

	}

	@Override
	public void adEngineOnSplashAdClick(String adSlot) {

	}

	@Override
	public void adEngineOpenInAppUrl(final String url) {
		// The web view opens on the front activity, while the banner itself was loaded with the
		// root activity.
		NavigationHelper.startInfoWebView(NavigationHelper.getFrontActivity(),"AdBanner", "", url, false, true);

	}

	@Override
	public void adEngineLoaded(boolean succ){
		Log.i(this.getClass().getSimpleName(), "adEngineLoaded(): ad_id=" + ad_id + " result=" + succ);
		if (!succ)
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);
	}
}

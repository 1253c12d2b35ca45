package com.obmemex.nowplayer.utils;

import com.obmemex.android.ad.common.AppConstants;
import com.obmemex.android.ad.common.GlobalInfo;

/*
 * Api Level 8  => Android 2.2 Froyo
 * Api Level 10 => Android 2.3 Gingerbread
 * Api Level 11 => Android 3.0 Honeycomb
 * Api Level 12 => Android 3.1
 * Api Level 15 => Android 4.0.3 Ice Cream Sandwich
 * Api Level 16 => Android 4.1 Jelly Bean
 * Api Level 17 => Android 4.2 Jelly Bean
 */
public class BuildConstants {
	public final static boolean DEBUG = false;
	public final static boolean SHOW_FAMILY_APP = true;

	/**
	 * Configures the ad library: the debug flag and slot app name are set before initUrls is
	 * called.
	 */
	public static void init() {
		GlobalInfo.setDebug(DEBUG);
		AppConstants.setSlotAppName("PL");		
		AppConstants.initUrls();
	}

}

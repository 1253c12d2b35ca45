/*
 * Holds the ad server endpoints, request parameter names and slot ids as mutable static state
 * shared by the ad code. The host is fixed once at class load from GlobalInfo.DEBUG. Call
 * setSlotAppName before initUrls, because initUrls reads AD_APP_ID to pick an endpoint; until
 * initUrls runs, both URL fields stay null.
 */
package com.obmemex.android.ad.common;

public class AppConstants {
	public static String AD_SERVER_HOST = (GlobalInfo.DEBUG ? "http://uat.ad-service.example" : "http://ad-service.example");
	private static final String ORG_AD_API_URL = AD_SERVER_HOST + "/ad/api/ads.ashx";
	private static final String NOWPLAYER_ORG_AD_API_URL = AD_SERVER_HOST + "/ad/api/PL/ads.ashx";
	
	protected static String AD_APP_ID = null;
	
	protected static String URL_SPLASH_AD = null;
	protected static String URL_BANNER_AD = null;
	
	/**
	 * Default slot ids, which setSplashAdSlotId and setBannerAdSlotId replace.
	 */
	protected static String AD_SLOT_ID_SPLASH_AD = "SLT-0000001";
	protected static String AD_SLOT_ID_BANNER_AD = "SLT-0000002";
	
	protected static final String RESPONSE_FORMAT_JSON = "JSON";
	protected static final String RESPONSE_FORMAT_XML = "XML";
	protected static final String RESPONSE_FORMAT_DEFAULT = "";
	
	protected static final String URL_PARAM_SLOT_NAME = "slt";
	protected static final String URL_PARAM_TAG = "tag";
	protected static final String URL_PARAM_LANGUAGE = "lng";
	protected static final String URL_PARAM_RETURN_TYPE = "opt";
	
	/**
	 * Splash and banner always get the same URL. Only the exact, case-sensitive value "PL" selects
	 * the PL endpoint; null or any other id selects the default one.
	 */
	public static void initUrls() {
		if ("PL".equals(AD_APP_ID)) {
			URL_SPLASH_AD = NOWPLAYER_ORG_AD_API_URL;
			URL_BANNER_AD = NOWPLAYER_ORG_AD_API_URL;
		} else {
			URL_SPLASH_AD = ORG_AD_API_URL;
			URL_BANNER_AD = ORG_AD_API_URL;
		}
	}
	
	public static void setSlotAppName(String slotAppName) {
		AD_APP_ID = slotAppName;
	}
	
	public static void setSplashAdSlotId(String slotId) {
		AD_SLOT_ID_SPLASH_AD = slotId;
	}
	public static void setBannerAdSlotId(String slotId) {
		AD_SLOT_ID_BANNER_AD = slotId;
	}
	public static String LIVECHAT_ACTION = "com.obmemex.android.ad.livechat";

}

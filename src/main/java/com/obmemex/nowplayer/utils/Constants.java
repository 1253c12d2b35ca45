/*
 * Holds shared values that are fixed at build time: video kinds, request codes, service endpoints
 * built from one base address, catalogue path templates filled through String.format positional
 * placeholders, classification labels and parameter names. Each String and int field is a constant
 * expression. The compiler therefore copies its value into every class that reads it, and changing
 * one here needs those classes rebuilt too.
 */
package com.obmemex.nowplayer.utils;

public class Constants {
	/**
	 * The declared order fixes each constant's ordinal() and the order values() returns, so
	 * inserting or reordering entries changes both for any code that stores or compares ordinals.
	 */
	public enum VideoType {
		VideoTypeLive,
		VideoTypeVod,
		VideoTypeVE,
		VideoTypeVESVOD
	}

	public final static int FORCE_NATIVE_PLAYER_API_LEVEL_ABOVE = 3000;
	/**
	 * Held as text, so String.compareTo orders it lexically: "9.0" sorts after "11.1" because '9'
	 * is greater than '1'.
	 */
	public final static String REQUIRE_FLASH_VERSION_ABOVE = "11.1";
	/**
	 * The request code and result code share the value 7, so a check that sees only the number
	 * cannot tell which of the two it came from.
	 */
	public static final int PARENTAL_CONTROL_REQUEST_CODE = 7;
	public static final int PARENTAL_CONTROL_RESULT_CODE = 7;

	/**
	 * The single %s is filled by String.format; formatting with no argument throws
	 * MissingFormatArgumentException, and extra arguments are ignored.
	 */
	public static final String TERMS_AND_CONDITION_TEXT_URL = "http://nowplayer.now.com/public/mobile/TermsAndConditions_%s.txt";
	public static final String SERVICE_ID_FTA = "FTA";
	public static final String SERVICE_ID_FSA = "FSA";
	public static final String VALUE_APP_ID = "01";

	public static final String SRCH_LIVE_EXISTS = "srch_live_exists";
	public static final String SRCH_VE_EXISTS = "srch_ve_exists";
	public static final String SRCH_SEARCHSCOPE = "SEARCHSCOPE";
	public static final String SRCH_SCOPE_LIVE = "scope_live";
	public static final String SRCH_SCOPE_VOD = "scope_vod";
	public static final String SRCH_SCOPE_MOVIE_VE = "scope_movie_ve";

	/**
	 * Base for every URL_NOWPLAYER_* constant below, which appends a path directly to it; its
	 * trailing slash is the only separator between host and path, so dropping it would run them
	 * together.
	 */
	public static final String URL_NEW_WEBTVAPI_URL = "https://webtvapi.now.com/";
	/**
	 * Two path families sit under the base: WebTVAPI/ for the checkout, parental-lock, product,
	 * session, machine-name and playlist calls, and mobile/ for the rest.
	 */
	public static final String URL_NOWPLAYER_ERROR_MESSAGE = URL_NEW_WEBTVAPI_URL + "mobile/playErrorMsg";
	public static final String URL_NOWPLAYER_CHECKOUT_SVOD = URL_NEW_WEBTVAPI_URL + "WebTVAPI/checkoutSVOD";
	public static final String URL_NOWPLAYER_CHECKOUT_MOVIE = URL_NEW_WEBTVAPI_URL + "WebTVAPI/checkoutMovie";
	public static final String URL_NOWPLAYER_CHECK_PARENTAL_LOCK = URL_NEW_WEBTVAPI_URL + "WebTVAPI/checkParentalLock";
	public static final String URL_NOWPLAYER_GET_PRODUCT_DETAIL = URL_NEW_WEBTVAPI_URL + "WebTVAPI/getProductDetail";
	public static final String URL_NOWPLAYER_UPDATE_SESSION = URL_NEW_WEBTVAPI_URL + "WebTVAPI/updateSession";
	public static final String URL_NOWPLAYER_GET_MACHINE_NAME_BY_UUID = URL_NEW_WEBTVAPI_URL + "WebTVAPI/getMachineNameByUUID";
	public static final String URL_NOWPLAYER_GET_MY_CURRENT_PLAYLIST = URL_NEW_WEBTVAPI_URL + "WebTVAPI/getMyCurrentPlayList";
	public static final String URL_NOWPLAYER_CHECKOUT_VOD = URL_NEW_WEBTVAPI_URL + "mobile/checkOutVod";
	public static final String URL_NOWPLAYER_GET_VOD_URL = URL_NEW_WEBTVAPI_URL + "mobile/getVodURL";
	public static final String URL_NOWPLAYER_UNBIND = URL_NEW_WEBTVAPI_URL + "mobile/unbind";
	public static final String URL_NOWPLAYER_ISFIRSTTIMESETUP = URL_NEW_WEBTVAPI_URL + "mobile/getParentalLock";
	public static final String URL_NOWPLAYER_GET_LIVE_URL = URL_NEW_WEBTVAPI_URL + "mobile/getLiveURL";
	public static final String URL_NOWPLAYER_CHECKOUT_LIVE = URL_NEW_WEBTVAPI_URL + "mobile/checkOutLive";
	public static final String URL_NOWPLAYER_VERIFYPIN = URL_NEW_WEBTVAPI_URL + "mobile/verifyPIN";
	public static final String URL_NOWPLAYER_VERIFYID = URL_NEW_WEBTVAPI_URL + "mobile/verifyID";

	/**
	 * Absolute addresses on a separate proxy host, not built from URL_NEW_WEBTVAPI_URL, so
	 * changing that base leaves them untouched.
	 */
	public static final String URL_PROXY_CHECK_SUB = "https://ctlproxy.nowplayer.now.com/proxy/pool/checkSubscription.action";
	public static final String URL_PROXY_KEEPALIVE = "http://ctlproxy.nowplayer.now.com/proxy/pool/keepAlive.action";
	public static final String URL_PROXY_TERM_TOKEN = "https://ctlproxy.nowplayer.now.com/proxy/pool/termToken.action";
	public static final String URL_PROXY_ACUQIRE_PPV_TOKEN = "https://ctlproxy.nowplayer.now.com/proxy/pool/acquirePPVToken.action";
	public static final String URL_PROXY_ACUQIRE_SVOD_TOKEN = "https://ctlproxy.nowplayer.now.com/proxy/pool/acquireSVODToken.action";
	public static final String URL_PROXY_ACUQIRE_TOKEN = "https://ctlproxy.nowplayer.now.com/proxy/pool/acquireToken.action";
	public static final String URL_PROXY_CHECK_BINDING = "https://ctlproxy.nowplayer.now.com/proxy/pool/checkBinding.action";

	/**
	 * The [lang] marker is not a format specifier, so String.format passes it through unchanged;
	 * it has to be replaced as plain text.
	 */
	public final static String AD_BANNER_LIVE = "http://images.now-tv.com/iphone/ad/ad_nowplayer_android_live_[lang].html";
	public final static String AD_BANNER_NOWID_REG = "http://images.now-tv.com/iphone/ad/ad_nowplayer_android_reg_[lang].html";
	public final static String AD_BANNER_PROGRAM = "http://images.now-tv.com/iphone/ad/ad_nowplayer_android_pg_[lang].html";
	public final static String AD_BANNER_LANG_EN = "en";
	public final static String AD_BANNER_LANG_ZH = "cn";
	public static final String URL_PIXEL_LOG = "http://nowplayer.now.com/plog.gif";
	public static final String URL_RELATED_APP = "http://nowplayer.now.com/public/mobile/appstatic/html/phone/%1$s/relatedapp_android.html";

	public static final String PARAM_XML = "xml";
	public static final String PARAM_JSON = "json";
	public static final String UTF8 = "UTF-8";
	public static final String EPG_CMS_URL = "http://epg.cms.now-tv.com/gw-epg/get-data";

	/**
	 * Labels are exact strings: "R/18" and "R18" are separate constants, so text in one spelling
	 * never equals the other.
	 */
	public final static String PROGRAM_CLASSIFICATION_PG = "PG";
	public final static String PROGRAM_CLASSIFICATION_M = "M";
	public final static String PROGRAM_CLASSIFICATION_M_PLUS = "M+";
	public final static String PROGRAM_CLASSIFICATION_R = "R";
	public final static String PROGRAM_CLASSIFICATION_R_18 = "R/18";
	public final static String PROGRAM_CLASSIFICATION_III = "III";
	public final static String PROGRAM_CLASSIFICATION_G = "G";
	public final static String PROGRAM_CLASSIFICATION_R18 = "R18";

	/**
	 * Has no trailing slash. The suffixes below that begin with '/' supply it, so domain plus
	 * suffix joins cleanly. Suffixes that begin with get or %1$s rely on a prefix that already
	 * ends in a slash.
	 */
	public final static String CMS_URL_DOMAIN = "http://epg.cms.now-tv.com";
	/**
	 * Appended to InfoService.getCatalogueDomain() by DownloadResource.downloadJsonVersion to
	 * fetch the version text.
	 */
	public final static String CMS_JSON_VERSION_SUFFIX = "/public/javascripts/data/vod/version.js";
	public final static String CMS_MOVIE_JSON_VERSION_SUFFIX = "/public/javascripts/data/movie/version.js";
	public final static String CMS_JSON_VOD_GENRE_URL_SUFFIX = "getAllGenresOnIpadProgram%1$s.json";
	public final static String CMS_JSON_VOD_PROGRAMS_URL_SUFFIX = "getAllPrograms%1$s.json";
	public final static String CMS_JSON_MOVIE_ALLMOVIE_URL_SUFFIX = "%1$s/getAllMovies.json";
	public final static String CMS_JSON_MOVIE_CATEGORY_URL_SUFFIX = "%1$s/getMovieCategory.json";
	public final static String CMS_JSON_MOVIE_SUBCATEGORY_URL_SUFFIX = "%1$s/%2$s.json";
	public final static String CMS_MOVIE_ALLMOVIE_URL_SUFFIX = "/public/json/movie/%1$s/%2$s/getAllMovies.json";
	/**
	 * The numbered placeholders take arguments in order: formatting with "a", "b", "c" gives
	 * /public/json/movie/a/b/c.json.
	 */
	public final static String CMS_MOVIE_SUBCATEGORY_URL_SUFFIX = "/public/json/movie/%1$s/%2$s/%3$s.json";
	public final static String CMS_MOVIE_CATEGORY_URL_SUFFIX = "/public/json/movie/%1$s/%2$s/getMovieCategory.json";
	public final static String CMS_JSON_LIVE_CHANNEL_URL_SUFFIX = "getAllChannels%1$s.json";
	public final static String CMS_JSON_LIVE_CHANNEL_GENRES_URL_SUFFIX = "getAllGenres%1$s.json";
	public final static String CMS_VOD_GENRE_URL_SUFFIX = "/public/json/%1$s/getAllGenresOnIpadProgram%2$s.json";
	/**
	 * Both arguments go into one file name joined by an underscore: "x" and "y" give
	 * /public/json/x_y.json.
	 */
	public final static String CMS_GET_PROGRAMS_BY_GENRE_URL_SUFFIX = "/public/json/%1$s_%2$s.json";
	public final static String CMS_GET_ALL_PROGRAMS_URL_SUFFIX = "/public/json/%1$s/getAllPrograms%2$s.json";
	public static final String CMS_VE_CATEGORY_URL_SUFFIX = "%1$s/getRootCategory.json";
	public static final String CMS_VE_SUBCATEGORY_URL_SUFFIX = "%1$s/%2$s.json";
	public static final String CMS_VE_ALLVE_URL_SUFFIX = "%1$s/getAllVE.json";
	public static final String CMS_VE_NEWRELEASE_URL_SUFFIX = "%1$s/newrelease.txt";
	public static final String CMS_VE_SVOD_CATEGORY_URL_SUFFIX = "%1$s/getSVODRootCategory.json";
	public static final String CMS_VE_SVOD_SUBCATEGORY_URL_SUFFIX = "%1$s/%2$s.json";
	public static final String CMS_VE_SVOD_ALLVE_URL_SUFFIX = "%1$s/getVESVOD.json";
	public static final String CMS_VE_BANNCE_URL_SUFFIX = "%1$s/getVeBanner.json";
	public static final String CMS_ALL_JSON_VERSION_SUFFIX = "/public/mobile/%1$s";
	public final static String CMS_URL_CHANNELS_SUFFIX = "/public/json/%1$s/getAllChannels%2$s.json";

	public final static int ONE_SECOND = 1000;

	// Params
	public final static String CMS_PARAM_NAME_OUTPUT_FORMAT = "output";
	public final static String CMS_PARAM_NAME_NOWTV_API_V = "nowtvapi_v";
	public final static String CMS_PARAM_NAME_LANG_CODE = "languageCode";
	/**
	 * Kept as text, so both decimals survive; held as a double it would print as 1.0.
	 */
	public final static String CMS_PARAM_VALUE_NOWTV_API_V = "1.00";
}

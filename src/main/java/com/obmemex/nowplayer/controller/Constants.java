/*
 * Collects the app's shared constants: bundle and intent keys, type and error codes, Hong Kong
 * locale and time zone, player expiry durations, feature switches, and web, ad and help URL
 * templates. It holds only static final fields, so there is no per-instance state. Fields set from
 * literals are compile-time constants copied into the classes that read them. LOCALE_HK,
 * TIME_ZONE_HK and SIGN_CLUB_POINT are built instead when the class first initialises.
 */
package com.obmemex.nowplayer.controller;

import android.text.Html;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Common constants
 */
public class Constants {
    public static final String AD_TYPE_MOBILE = "android_mobile";
    public static final String AD_TYPE_TABLET = "android_tablet";
    /**
     * Alpha is on a 0 to 1 scale, so 0.75f means 75 percent opacity.
     */
    public static final float DEFAULT_DIM_ALPHA = 0.75f;
    public static final Locale LOCALE_HK = new Locale("zh", "HK");
    /**
     * A fixed GMT+8 offset ID has no daylight-saving rules, so conversions always shift by exactly
     * eight hours.
     */
    public static final TimeZone TIME_ZONE_HK = TimeZone.getTimeZone("GMT+8");
    /**
     * Ends in "?lang=" so a language code must be appended; the QA variant differs only in host.
     */
    public static final String DEVICE_CONTROL_URL = "https://www.tv.media-portal.example/manage-device/?lang=";
    public static final String DEVICE_CONTROL_URL_QA = "https://stag.tv.media-portal.example/manage-device/?lang=";

    /**
     * The action string equals the field name; a sender and receiver match only if both use this
     * exact value.
     */
    public static final String LOCALBROADCAST_ACTION_CANCEL_DIALOG  = "LOCALBROADCAST_ACTION_CANCEL_DIALOG";

    /**
     * The int code and its String counterpart are linked only by naming; nothing here ties them
     * together, so change both together.
     */
    public final static int MUP_PROFILE_NOT_FOUND = -20053;
    public final static String MUP_PROFILE_NOT_FOUND_STRING = "PROFILE_NOT_FOUND";

    public static final int RESULT_CLOSE_TAB = 400;

    /**
     * The arithmetic is done in int before widening: 4*60*60*1000 = 14,400,000 ms, which is four
     * hours and well under the int limit.
     */
    public static final long FOREGROUND_EXPIRY = 4*60*60*1000;
    /**
     * 20*60*1000 = 1,200,000 ms, which is twenty minutes.
     */
    public static final long BACKGROUND_EXPIRY = 20*60*1000;
    public static final String PLAYER_EXPIRY_BACKGROUND="PLAYER_EXPIRY_BACKGROUND";
    public static final String PLAYER_EXPIRY_FOREGROUND="PLAYER_EXPIRY_FOREGROUND";
    /**
     * As a compile-time false constant, code guarded by it is dropped at compile time; flipping it
     * requires recompiling every reader.
     */
    public static final boolean THROW_DEBUG_EXCEPTION = false;
    public static final String DEBUG_SEQUENCE = "LLRRRL";

    /**
     * Bundle keys are matched by value, not by field name, so each value must stay unique. Some
     * values differ from their field names; for example, PASSDATA_MYNOW_RECORDING_SERIES is stored
     * under "mynow_recording_child".
     */
    public static final String PASSDATA_EPG_PROGRAM = "epg_program";
    public static final String PASSDATA_EPG_CHANNEL = "epg_channel";
    public static final String PASSDATA_EPG_IS_SERIES = "epg_is_series";
    public static final String PASSDATA_EPG_CHANNEL_DAY = "epg_channel_day_pending";
    public static final String PASSDATA_EPG_MORE_OPTION = "epg_more_option";
    public static final String PASSDATA_LANDINGSEARCH = "landing_search";
    public static final String PASSDATA_LANDINGSEARCH_TYPE = "landing_search_type";
    public static final String PASSDATA_NPVR_IS_RECORDED = "npvr_is_recorded";
    public static final String PASSDATA_MYNOW_RECORDING_PARENT = "mynow_recording_parent";
    public static final String PASSDATA_MYNOW_RECORDING_SERIES = "mynow_recording_child";
    public static final String PASSDATA_MYNOW_SAVED_SERIES = "mynow_saved_cid";
    public static final String PASSDATA_MYNOW_WATCHLIST_SERIES = "mynow_watchlist_npvr_series";
    public static final String PASSDATA_MYNOW_WATCHLIST_LINKAGE = "mynow_watchlist_epg_cid";
    public static final String PASSDATA_VOD_IS_SERIES = "vod_is_series";
    public static final String PASSDATA_VOD_ALTERNATIVE = "vod_alternative";
    public static final String PASSDATA_VOD_ALTERNATIVE_IS_EPG = "vod_alternative_is_epg";
    public static final String PASSDATA_VOD_ALTERNATIVE_SHOW_ALL = "vod_alternative_show_all";
    public static final String PASSDATA_PLAYER_TYPE = "checkout_type";
    public static final String PASSDATA_PLAYER_CHANNEL = "checkout_channel";
    public static final String PASSDATA_PLAYER_VE = "checkout_ve";
    public static final String PASSDATA_PLAYER_VOD_ID = "checkout_vod_id";
    public static final String PASSDATA_PLAYER_VOD_SERIES = "checkout_vod_series";
    public static final String PASSDATA_PLAYER_VOD = "checkout_vod";
    public static final String PASSDATA_PLAYER_VR = "checkout_vr";
    public static final String PASSDATA_PLAYER_PVR = "checkout_pvr";
    public static final String PASSDATA_PLAYER_PVR_SERIES_ID = "checkout_pvr_series_id";
    public static final String PASSDATA_PLAYER_GW = "checkout_groupwatch";
    public static final String PASSDATA_PLAYER_CHECKOUTDATA = "checkout_data";
    public static final String PASSDATA_PLAYER_RESUME = "checkout_resume";
    public static final String PASSDATA_PLAYER_GROUPWATCH_SESSION = "checkout_groupwatch_session";
    public static final String PASSDATA_PLAYER_GROUPWATCH_TOKEN = "checkout_groupwatch_token";
    public static final String PASSDATA_PLAYER_GROUPWATCH_TOKEN2 = "checkout_groupwatch_token2";
    public static final String PASSDATA_PLAYER_GROUPWATCH_IS_JOIN = "checkout_groupwatch_is_join";
    public static final String PASSDATA_PLAYER_GROUPWATCH_ID = "checkout_groupwatch_id";
    public static final String PASSDATA_TVGUIDE_FILTER = "tvguide_filter";
    public static final String PASSDATA_SETTINGS_TUTORIAL = "settings_tut";
    public static final String PASSDATA_DROPDOWN_TITLE = "dropdown_title";
    public static final String PASSDATA_DROPDOWN_ITEMS = "dropdown_items";
    public static final String PASSDATA_DROPDOWN_SELECTED = "dropdown_selected";
    public static final String PASSDATA_DROPDOWN_CALLBACK = "dropdown_callback";
    public static final String PASSDATA_EPG_PROGRAM_OTHERTIME = "epg_othertime";

    /**
     * The %s slot takes a suffix through String.format; a suffix "X" yields "faqX.html". Calling
     * format without an argument throws MissingFormatArgumentException.
     */
    public static final String HELP_FAQ = "faq%s.html";
    public static final String HELP_TNC = "terms_and_conditions%s.html";
    public static final String HELP_CLASSIFICATION = "program_classification%s.html";

    public static final String KEY_REQUEST_CODE = "request_code";
    public static final String KEY_RESULT_CODE = "result_code";
    public static final String KEY_RESULT_DATA = "result_data";
    public static final String KEY_MPID = "multi_profile_id";
    public static final String KEY_CHAT_MODULE = "key_chat_module";
    /**
     * KEY_PROFILE_SELECTED and KEY_SELECTED_PROFILE have different values ("key_profile_selected"
     * vs "selected_profile"), so they are separate keys despite their similar names.
     */
    public static final String KEY_PROFILE_SELECTED = "key_profile_selected";
    public static final String KEY_SELECTED_PROFILE = "selected_profile";
    public static final String KEY_SELECTED_PROFILE_COLOR = "selected_profile_color";
    public static final String KEY_SELECTED_PROFILE_ICON = "selected_profile_icon";
    public static final String KEY_LOGIN_SUB_QUERY = "login_sub_query";
    public static final String KEY_POST_CONTENT_TYPE = "key_post_content_type";
    public static final String KEY_POST_CONTENT = "key_post";
    public static final String KEY_BOOL_POST = "key_is_post";
    public static final String KEY_BOOL_LIVECHAT = "key_is_livechat";
    public static final String KEY_BOOL_BROWSER = "key_open_in_browser";
    public static final String KEY_BOOL_DONE_BUTTON = "key_done_button";
    public static final String KEY_BOOL_BACK = "key_is_back";
    public static final String KEY_BOOL_OFFLINE = "key_is_offline";
    public static final String KEY_BOOL_PROFILE_FROM_USER = "profile_from_user";
    public static final String KEY_TITLE = "page_title";
    public static final String KEY_TARGET_FRAG = "target_fragment";
    public static final String FRAG_REQUEST_CODE = "fragment_request_code";
    public static final String KEY_URL = "key_url";
    public static final String KEY_PAGE_TAG = "page_tag";

    /**
     * These one-letter codes are compared as strings, so they are case-sensitive.
     */
    public static final String TYPE_SERIES_BASED = "S";
    public static final String TYPE_TIMEBASED = "T";

    public static final String LAND_REF = "land_ref";
    public static final String LAND_IPTV_URL = "iptv_url";
    public static final String LAND_NON_IPTV_URL = "non_iptv_url";
    public static final String LAND_AUTO_GEN_TYPE = "auto_gena_type";

    public static final String REC_ERR_CONFLICT = "CONFLICT";
    public static final String REC_ERR_CONFLICT_SAME_CHANNEL = "CONFLICT_SAME_CHANNEL";

    //chat support
    public static final String LIVE_CHAT_MODULE_PERFIX = "Nowtv_nowplayer_app_";
    /**
     * LIBRARY and CHANNEL end in an underscore, while MENU and UPTOU3 do not, so joining them with
     * the prefix gives different separators.
     */
    public static final String LIVE_CHAT_LIBRARY = "library_";
    public static final String LIVE_CHAT_CHANNEL = "channel_";
    public static final String LIVE_CHAT_MENU = "menu";
    public static final String LIVE_CHAT_UPTOU3 = "uptoUX3";


    /**
     * Values mix upper and title case ("EPG" vs "Channel"), so an exact equals check must use them
     * as written.
     */
    public static final String SEARCH_TYPE_EPG = "EPG";
    public static final String SEARCH_TYPE_VOD = "VOD";
    public static final String SEARCH_TYPE_CHANNEL = "Channel";
    public static final String SEARCH_TYPE_CATEGORY = "Category";

    public static final String CW_TYPE_CHANNEL = "VIDEO_CHANNEL";
    public static final String CW_TYPE_EPG = "VIDEO_PROGRAM";
    public static final String CW_TYPE_VOD = "VIDEO_CONTENT";

    //AndroidTV binding URL
    public static final String R2_TV_BINDING_URL = "https://tvbinding.media-portal.example/bindingsystem/binding.jsp";
    public static final String R2_TV_UNBINDING_URL = "https://tvbinding.media-portal.example/bindingsystem/unbind";

    public static final String VE_RENT_TITLE_URL = "shortlink.example/rent";

    public static final String VOD_SUB_URL = "shortlink.example/shop";
    public static final String VE_SUB_URL = "https://player.media-portal.example";
    public static final int RESULT_RENT_ERROR = 329;

    public static final String OTT_SUB_URL = "https://www.tv.media-portal.example/appenquiry/?lang=";
    public static final String OTT_SUB_URL_QA = "https://stag.tv.media-portal.example/appenquiry/?lang=";
    public static final String REDEEM_CODE_URL = "https://www.tv.media-portal.example/redeem-code/";
    public static final String REDEEM_CODE_URL_QA = "https://stag.tv.media-portal.example//redeem-code/";
    public static final String KOL_TNC_URL = "https://tv.media-portal.example/terms-and-conditions/?lang=";
    /**
     * The literal {www} token is not a format specifier, so String.format leaves it untouched. It
     * must be replaced by plain text substitution before the host is valid.
     */
    public static final String URL_4K_INFO = "https://{www}.tv.media-portal.example/upgrade_recommendation/?lang=";
    public static final String VR_FAQ_ZH = "http://catalogapi.tv.media-portal.example/static/15/app-help-html/faq_vr-zh.html";
    public static final String VR_FAQ_EN = "http://catalogapi.tv.media-portal.example/static/15/app-help-html/faq_vr.html";
    public static final String NOWID_MANAGE_URL = "https://www.tv.media-portal.example/my-account/?lang=";
    public static final String SUBSCRIBE_LINK = "https://www.tv.media-portal.example/get-started/?lang=";


    //Panda
    public static final String PANDA_IMAGE_PREFIX = "https://stvapp.tv.media-portal.example/panda/";
    public static final String PANDA_PLAYER_LINK = "https://s.shortlink.example/pandagame";
    public static final String PANDA_BUTTON_IMG_EN = "https://stvapp.tv.media-portal.example/panda/linkbutton_en.png";
    public static final String PANDA_BUTTON_IMG_ZH = "https://stvapp.tv.media-portal.example/panda/linkbutton_zh.png";
    public static final String PANDA_HEADER_IMAGE = "https://stvapp.tv.media-portal.example/panda/background_npx.png";


    public static final String ERROR_MSG_CONCURRENT = "EXCEED_CONCURRENT_LIMIT";
    public static final int ERROR_CONCURRENT_DOWNLOAD = -20;

    //Share Page
    public static final String SHARELINK_VOD_TEMPALE = "https://player.media-portal.example/r/ondemand/detail?id=%s&type=%s&lang=%s&share=android&curated=%s";



    public static final String SLOT_ID_ANDROID_PHONE ="NX-SLT-0002001";
    public static final String SLOT_ID_ANDROID_TABLET ="NX-SLT-0002002";
    public static final String SA_SLOT_ID_ANDROID_PHONE = "NX-SLT-0001001";
    public static final String SA_SLOT_ID_ANDROID_TABLET = "NX-SLT-0001002";
    public static final String SAMSUNG_APP_STORE_BUNDLE_NAME ="com.sec.android.app.samsungapps";
    public static final String SA_ADMOB_ADUNIT_ID_QA = "/YOUR_AD_NETWORK_CODE/NPX-VA-Stag/Stag-Splash";
    public static final String SA_ADMOB_ADUNIT_ID_PROD = "/YOUR_AD_NETWORK_CODE/NPX-VA-Prod/Prod-Splash";

    /**
     * This field selects the production ad unit; pointing it at the QA unit means editing this
     * line. Because it is a compile-time constant, every class that reads it must be recompiled
     * too.
     */
    public static final String SA_ADMOB_ADUNIT_ID = SA_ADMOB_ADUNIT_ID_PROD ;

    /**
     * Compile-time booleans act as build switches, so readers see the value baked in when they
     * were compiled.
     */
    public static final boolean ENABLE_TITLE_FORMAT_V2 = false;
    public static final boolean ENABLE_PLAY_BOOKMARK = true;

    // Club point sign character
    public static final String SIGN_CLUB_POINT = Html.fromHtml("&#x00AC;", Html.FROM_HTML_MODE_LEGACY).toString();

}

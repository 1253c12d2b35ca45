/*
 * Builds URL query strings that always start with the current language and then append URL-encoded
 * key/value pairs taken from a Bundle. Each initSubQuery overload fills a fresh Bundle from one
 * kind of content model, using the shared key constants, and passes it to
 * getQueryStringFromBundle. Rental caption items instead hand off to another initSubQuery overload
 * chosen by the static type of their detail field.
 */
package com.obmemex.nowplayer.helper.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obmemex.nowplayer.model.M_MyNowCaptionData;
import com.obmemex.nowplayer.model.M_MyNowHistoryItem;
import com.obmemex.nowplayer.model.M_MyNowRentItem;
import com.obmemex.nowplayer.model.M_WatchlistItem_V2;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.net.URLEncoder;

public class SubUtil {

    public static final String KEY_VOD_SID = "sid";
    public static final String KEY_VOD_PID = "pid";
    public static final String KEY_NAME = "pname";
    public static final String KEY_VEF = "vef";
    public static final String KEY_LIBID = "libid";
    public static final String KEY_CHANNEL_ID = "channelid";

    /**
     * The "?lang=" prefix is written first, so every later pair can simply start with "&". Keys
     * are appended as-is and values are URL-encoded as UTF-8. Pairs whose string value is null or
     * empty are skipped with a warning. A null bundle gives just the prefix. For example, lang
     * "en" with {pid: "A B"} gives "?lang=en&pid=A+B". Pair order follows the Bundle's key set.
     */
    public static String getQueryStringFromBundle(Bundle bundle) {
        StringBuilder query = new StringBuilder();
        query.append("?lang=" + LanguageUtil.getCurrentLanguage());

        try {
            if (bundle != null) {
                for (String k : bundle.keySet()) {
                    String v = bundle.getString(k);
                    if (!TextUtils.isEmpty(v)) {
                        query.append("&");
                        query.append(k);
                        query.append("=");
                        query.append(URLEncoder.encode(v, "UTF-8"));
                    } else {
                        Log.w("QueryStringFromBundle", "value of " + k + " is null");
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception stops further appending, but the pairs already written stay in the
            // returned string.
            Log.w("getQueryString", "" + ex.getMessage());
        }

        return query.toString();
    }

    /**
     * Keys and values are paired by index, and any extra entries in the longer array are ignored.
     * For example, keys {sid, pname} with values {"S1"} give only sid=S1. If either array is
     * empty, only the language prefix is returned.
     */
    public static String initSubQuery(String[] keys, String[] values) {
        Bundle bundle = new Bundle();
        if (!AppUtil.isEmptyArray(keys) && !AppUtil.isEmptyArray(values)) {
            int length = Math.min(keys.length, values.length);
            for (int i = 0; i < length; i++) {
                bundle.putString(keys[i], values[i]);
            }
        }
        return getQueryStringFromBundle(bundle);
    }

    public static String initSubQuery(DataModels.NPXGetVodMoreOptionVodModel model) {
        Bundle bundle = new Bundle();
        if (model != null) {
            // Exactly one of pid or sid is set: an empty seriesId means an episode (pid plus
            // episode title), otherwise a series (sid plus series title).
            if (TextUtils.isEmpty(model.seriesId)) {
                bundle.putString(KEY_VOD_PID, model.episodeId);
                bundle.putString(KEY_NAME, model.episodeTitle);
            } else {
                bundle.putString(KEY_VOD_SID, model.seriesId);
                bundle.putString(KEY_NAME, model.seriesTitle);
            }
            // "Y" or "N" comes from OnDemandUtil.isVE.
            bundle.putString(KEY_VEF, OnDemandUtil.isVE(model) ? "Y" : "N");
            bundle.putString(KEY_LIBID, model.libId);
        }
        return getQueryStringFromBundle(bundle);
    }

    public static String initSubQuery(DataModels.NPXGetVodMoreOptionEpgModel model) {
        Bundle bundle = new Bundle();
        if (model != null) {
            bundle.putString(KEY_CHANNEL_ID, Integer.toString(model.channelId));
            bundle.putString(KEY_NAME, model.channelEngName);
            // EPG entries and channel entries always send vef "N".
            bundle.putString(KEY_VEF, "N");
        }
        return getQueryStringFromBundle(bundle);
    }

    public static String initSubQuery(DataModels.NPXGetVodCategoryNodeOutputModel model) {
        Bundle bundle = new Bundle();
        if (model != null) {
            // nodeInfo is read without a null check, so the model must carry it.
            bundle.putString(KEY_LIBID, model.nodeInfo.nodeId);
            bundle.putString(KEY_NAME, model.nodeInfo.displayName);
        }
        return getQueryStringFromBundle(bundle);
    }

    public static String initSubQuery(DataModels.NPXEpgChannelListChannelModel channel) {
        Bundle bundle = new Bundle();
        if (channel != null) {
            bundle.putString(KEY_CHANNEL_ID, channel.id);
            bundle.putString(KEY_NAME, channel.name);
            bundle.putString(KEY_VEF, "N");
        }
        return getQueryStringFromBundle(bundle);
    }

    public static String initSubQuery(M_MyNowCaptionData caption) {
        Bundle bundle = new Bundle();
        // Rental items return the result of another overload, so the Bundle created above is not
        // used in this branch.
        if (caption instanceof M_MyNowRentItem) {
            M_MyNowRentItem rentItem = (M_MyNowRentItem) caption;
            if (rentItem.isSeries()) {
                return initSubQuery(rentItem.veSeries);
            } else {
                return initSubQuery(rentItem.veProduct);
            }
        } else if (caption instanceof M_WatchlistItem_V2) {
            M_WatchlistItem_V2 watchlistItem = (M_WatchlistItem_V2) caption;
            // Watchlist and history items are mapped the same way. VOD items send sid or pid, the
            // name and vef. EPG items send the channel id and name with no vef. Any other type
            // adds nothing beyond the language.
            if (watchlistItem.isVod()) {
                if (watchlistItem.isSeries()) {
                    bundle.putString(KEY_VOD_SID, watchlistItem.watchlistData.id);
                } else {
                    bundle.putString(KEY_VOD_PID, watchlistItem.watchlistData.id);
                }
                bundle.putString(KEY_NAME, watchlistItem.watchlistData.title);
                bundle.putString(KEY_VEF, watchlistItem.isVE() ? "Y" : "N");
            } else if (watchlistItem.isEpg()) {
                bundle.putString(KEY_CHANNEL_ID, watchlistItem.watchlistData.channelId + "");
                bundle.putString(KEY_NAME, watchlistItem.watchlistData.title);
            }
        } else if (caption instanceof M_MyNowHistoryItem) {
            M_MyNowHistoryItem historyItem = (M_MyNowHistoryItem) caption;
            if (historyItem.isVod()) {
                if (historyItem.isSeries()) {
                    bundle.putString(KEY_VOD_SID, historyItem.watchlistData.id);
                } else {
                    bundle.putString(KEY_VOD_PID, historyItem.watchlistData.id);
                }
                bundle.putString(KEY_NAME, historyItem.watchlistData.title);
                bundle.putString(KEY_VEF, historyItem.isVE() ? "Y" : "N");
            } else if (historyItem.isEpg()) {
                bundle.putString(KEY_CHANNEL_ID, historyItem.watchlistData.channelId + "");
                bundle.putString(KEY_NAME, historyItem.watchlistData.title);
            }
        }

        return getQueryStringFromBundle(bundle);
    }
}

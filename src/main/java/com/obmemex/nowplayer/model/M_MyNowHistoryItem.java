/*
 * Wraps one history response record and classifies it by its type string as VOD, EPG, NPVR and/or
 * series. These classifications drive the subscription check and the status text. Every method
 * reads watchlistData, so the field must be set before any of them is called, including after the
 * no-argument constructor.
 */
package com.obmemex.nowplayer.model;

import android.text.TextUtils;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.Arrays;
import java.util.List;

public class M_MyNowHistoryItem extends M_MyNowCaptionData {

    public static final List<String> HISTORY_TYPE = Arrays.asList("npvr", "channel", "product", "series");

    public DataModels.NPXMyNowGetU3HistoryResponseModel watchlistData;

    public M_MyNowHistoryItem() {

    }

    public M_MyNowHistoryItem(final DataModels.NPXMyNowGetU3HistoryResponseModel watchlistData) {
        this.watchlistData = watchlistData;
    }

    public boolean isAppPlayable() {
        return watchlistData.hasAppAsset();
    }

    public boolean isDownloadable() {
        return NPXUtil.isTrueStr(watchlistData.downloadable) && !isVE();
    }

    public boolean isVod() {
        return "product".equals(watchlistData.type) || "series".equals(watchlistData.type);
    }

    public boolean isEpg() {
        return "epg".equals(watchlistData.type) || "epgSeries".equals(watchlistData.type);
    }

    public boolean isNpvr() {
        return "npvr".equals(watchlistData.type) || "npvrSeries".equals(watchlistData.type);
    }

    /**
     * Because && binds tighter than ||, "npvr" counts as a series only when sid is non-empty,
     * while "series" and "npvrSeries" always do. For example, type "npvr" with an empty sid gives
     * false.
     */
    public boolean isSeries() {
        return "series".equals(watchlistData.type) || "npvrSeries".equals(watchlistData.type) || "npvr".equals(watchlistData.type) && !TextUtils.isEmpty(watchlistData.sid);
    }

    @Override
    public boolean isSubscribed() {
        // Channel entries check their subscription by channel id through UserHelper; all other
        // types use the base rule.
        if ("channel".equals(watchlistData.type)) {
            return UserHelper.getInstance().isChannelSubscribed("" + watchlistData.channelId);
        }
        return super.isSubscribed();
    }

    public String getItemStatus() {
        String itemStatus;

        // The switch needs a non-null type; a null type throws NullPointerException.
        switch (watchlistData.type) {
            case "product":
                if (isVE()) {
                    itemStatus = getItemStatus("vod");
                } else {
                    // A non-VE product shows the resume text only when it is subscribed and has
                    // been played or bookmarked; otherwise the text is empty.
                    boolean isResumable = NPXUtil.isTrueStr(captionData.played) || NPXUtil.isBookmarked(captionData.bookmarkTime);
                    if (isSubscribed() && isResumable) {
                        itemStatus = AppUtil.getString(R.string.mynow_itemstatus_resume);
                    } else {
                        itemStatus = "";
                    }
                }
                break;

            case "series":
                // "series" is looked up under the "vodSeries" key in the base
                // getItemStatus(String).
                itemStatus = getItemStatus("vodSeries");
                break;

            case "npvr":
                // An "npvr" entry with a sid uses "npvrSeries". Without a sid there is no break,
                // so it falls through to the default and uses "npvr" itself.
                if (!TextUtils.isEmpty(watchlistData.sid)) {
                    itemStatus = getItemStatus("npvrSeries");
                    break;
                }

            default:
                itemStatus = getItemStatus(watchlistData.type);
        }
        return itemStatus;
    }
}

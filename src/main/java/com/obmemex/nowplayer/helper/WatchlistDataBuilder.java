/*
 * Fetches four watchlist segments one after another, then requests captions for all their items in
 * a single call, and pairs each item with its caption in a four-row result passed to the caller's
 * callback. The steps are chained through callbacks: each segment request starts the next one only
 * on success, the fourth starts the caption request, and a successful caption response builds the
 * result. Any offline or failed response ends the chain and reports null data. The callback,
 * segment arrays and captions live in fields between steps, so calling startDownload again before
 * a run finishes overwrites them.
 */
package com.obmemex.nowplayer.helper;

import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_WatchlistItem_V2;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchlistDataBuilder {
    private final APIManager apiManager;
    private M_APICallback<M_WatchlistItem_V2[][]> callback;
    private DataModels.NPXMyNowGetU3WatchlistResponseModel[][] watchlists;
    private DataModels.NPXMyNowGetU3ItemCaptionResponseModel[] captionDataModels;

    public WatchlistDataBuilder(APIManager apiManager) {
        this.apiManager = apiManager;
    }

    public void startDownload(M_APICallback<M_WatchlistItem_V2[][]> callback) {
        this.callback = callback;
        // One row per segment, each empty until the matching step stores its response.
        watchlists = new DataModels.NPXMyNowGetU3WatchlistResponseModel[4][0];

        getWatchlist(1);
    }

    /**
     * The step runs from 1 to 4 and selects segment index step - 1; for example, step 2 requests
     * "watch_now" and fills row 1.
     */
    private void getWatchlist(final int step) {
        String[] segment_types = new String[] { "all", "watch_now", "coming_up", "ending_soon" };
        String segment_type = segment_types[step - 1];

        apiManager.mynowGetWatchlistV2(segment_type, new M_APICallback<DataModels.NPXMyNowGetU3WatchlistResponseModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowGetU3WatchlistResponseModel[] data) {
                if (!is_offline && !is_fail) {
                    watchlists[step - 1] = data;
                    // After the fourth segment ("ending_soon") every row is filled, so captions
                    // can be requested.
                    if (step == 4) {
                        getCaptions();
                    } else {
                        getWatchlist(step + 1);
                    }
                } else {
                    // Ends the chain: later segments are not fetched, and the caller receives null
                    // data with the flags as they arrived.
                    callback.completion(is_offline, is_fail, null);
                }
            }
        });
    }

    private void getCaptions() {
        ArrayList<DataModels.NPXMyNowGetU3ItemCaptionDataModel> items = new ArrayList<>();
        // Both maps are keyed by id, so an item that appears in several segments is sent only once
        // per map. An id seen with both a product/series type and another type lands in both maps.
        HashMap<String, DataModels.NPXMyNowGetU3ItemCaptionDataModel> otherItemIDs = new HashMap<>();
        HashMap<String, DataModels.NPXMyNowGetU3ItemCaptionDataModel> productItems = new HashMap<>();

        for (int i = 0; i < watchlists.length; i++) {
            for (int j = 0; j < watchlists[i].length; j++) {
                DataModels.NPXMyNowGetU3WatchlistResponseModel watchlistData = watchlists[i][j];
                if ("product".equals(watchlistData.type) || "series".equals(watchlistData.type)) {
                    productItems.put(watchlistData.id, new DataModels.NPXMyNowGetU3ItemCaptionDataModel(watchlistData));
                } else {
                    otherItemIDs.put(watchlistData.id, new DataModels.NPXMyNowGetU3ItemCaptionDataModel(watchlistData));
                }
            }
        }

        // Non-product items come before product and series items in the request, and order within
        // each group follows HashMap iteration.
        items.addAll(otherItemIDs.values());
        items.addAll(productItems.values());

        apiManager.mynowGetCaption(items, new M_APICallback<DataModels.NPXMyNowGetU3ItemCaptionResponseModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowGetU3ItemCaptionResponseModel[] data) {
                if (!is_offline && !is_fail) {
                    captionDataModels = data;
                    createResultList();
                } else {
                    callback.completion(is_offline, is_fail, null);
                }
            }
        });
    }

    private void createResultList() {
        M_WatchlistItem_V2[][] result = new M_WatchlistItem_V2[4][0];
        for (int i = 0; i < watchlists.length; i++) {
            result[i] = new M_WatchlistItem_V2[watchlists[i].length];
            for (int j = 0; j < watchlists[i].length; j++) {
                // The type is renamed before the lookup, so captions are matched by "vod" or
                // "vodSeries" rather than "product" or "series". This also changes the downloaded
                // models that are returned as watchlistData.
                if ("product".equals(watchlists[i][j].type)) {
                    watchlists[i][j].type = "vod";
                } else if ("series".equals(watchlists[i][j].type)) {
                    watchlists[i][j].type = "vodSeries";
                }

                result[i][j] = new M_WatchlistItem_V2();
                result[i][j].watchlistData = watchlists[i][j];
                result[i][j].captionData = getCaption(watchlists[i][j].id, watchlists[i][j].type);
            }
        }

        // Success is reported with both flags false.
        callback.completion(false, false, result);
    }

    /**
     * Builds a placeholder caption that has "N" flags, episode number "0" and empty strings, and
     * carries the requested id and type.
     */
    private DataModels.NPXMyNowGetU3ItemCaptionResponseModel createEmptyCaption(String id, String type) {
        DataModels.NPXMyNowGetU3ItemCaptionResponseModel data = new DataModels.NPXMyNowGetU3ItemCaptionResponseModel();

        data.channelSubscribed = "";
        data.episodeNum = "0";
        data.episodeTitle = "";
        data.eventDate = "";
        data.id = id;
        data.inWatchlist = "N";
        data.itemType = "";
        data.ori_cid = "";
        data.ori_sid = "";
        data.played = "N";
        data.portraitImage = "";
        data.recorded = "N";
        data.subscribed = "N";
        data.type = type;

        return data;
    }

    /**
     * A linear scan returns the first caption whose id and type both match, so n items checked
     * against m captions cost up to n×m comparisons.
     */
    private DataModels.NPXMyNowGetU3ItemCaptionResponseModel getCaption(String id, String type) {
        for (int i = 0; i < captionDataModels.length; i++) {
            if (id.equals(captionDataModels[i].id) && type.equals(captionDataModels[i].type)) {
                return captionDataModels[i];
            }
        }

        // Return a caption with initial values.
        return createEmptyCaption(id, type);
    }
}

/*
 * Fetches viewing history through a chain of three asynchronous APIManager calls and hands the
 * result to one caller callback. It first checks whether history is enabled, then fetches history
 * entries, keeping only types listed in M_MyNowHistoryItem.HISTORY_TYPE. Finally it requests
 * captions for those items and attaches each match before reporting the array. startDownload sets
 * the shared fields that getData reads, so it must run first. Disabled history, a missing response
 * and a failed caption call all report null data.
 */
package com.obmemex.nowplayer.helper;

import android.text.TextUtils;

import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_MyNowHistoryItem;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;

public class HistoryDataBuilder {
    /**
     * Item list for the current download; startDownload replaces it, and the history response
     * callback fills it.
     */
    private ArrayList<M_MyNowHistoryItem> historyItems;
    private APIManager apiManager;
    /**
     * Receiver of the final result; each startDownload call overwrites it.
     */
    private M_APICallback<M_MyNowHistoryItem[]> callback;

    public HistoryDataBuilder(APIManager apiManager){
        this.apiManager = apiManager;

    }
    /**
     * Set the callback and a fresh list before getData runs, because getData reads both fields.
     * The result arrives later through the callback, not from this call.
     */
    public void startDownload(M_APICallback<M_MyNowHistoryItem[]> callback){
        this.callback = callback;

        historyItems = new ArrayList<>();
        getData();
    }

    /**
     * The main method to collect data
     */
    private void getData(){
        // These locals pin this download's callback and list. If a later startDownload replaces
        // the fields, results from this chain still go to the callback that started it.
        final M_APICallback<M_MyNowHistoryItem[]> callback = this.callback;
        final ArrayList<M_MyNowHistoryItem> historyItems = this.historyItems;
        apiManager.getEnableHistory(new M_APICallback<Boolean>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                // A null and a false response both end the chain with null data and pass along the
                // offline and fail flags from the enable check.
                if(null != response ){
                    if(response){
                        apiManager.getU3History(new M_APICallback<DataModels.NPXMyNowGetU3HistoryOutputModel>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowGetU3HistoryOutputModel response) {
                                // Emptied first so the list holds only items from this response.
                                historyItems.clear();

                                if(null != response && null != response.response){
                                    for(DataModels.NPXMyNowGetU3HistoryResponseModel itemResp : response.response){
                                        // Null entries and entries whose type is not in
                                        // HISTORY_TYPE are dropped; the rest are wrapped in
                                        // response order.
                                        if((null != itemResp) && M_MyNowHistoryItem.HISTORY_TYPE.contains(itemResp.type)){
                                            historyItems.add(new M_MyNowHistoryItem(itemResp));
                                        }
                                    }
                                }else{
                                    // A missing response or missing body is reported as a failure
                                    // (offline false, fail true) with null data, and no caption
                                    // request is made.
                                    callback.completion(false, true, null);
                                    return;
                                }

                                // getCaptions annotates this array copy and returns it, so the
                                // list and the returned array hold the same item objects.
                                getCaptions(historyItems.toArray(new M_MyNowHistoryItem[0]), callback);
                            }
                        });
                    }else{
                        callback.completion(is_offline,is_fail,null);
                    }
                }else{
                    callback.completion(is_offline,is_fail,null);
                }
            }
        });
    }

    /**
     * Get the caption data <br>
     * Send the asynchronous request to get caption via fetching each item id
     */
    public void getCaptions(final M_MyNowHistoryItem[] historyItems, final M_APICallback<M_MyNowHistoryItem[]> callback){
        // Adds one request entry per item that has both a non-empty id and a non-empty type. Items
        // missing either stay in the result but cannot get a caption.
        ArrayList<DataModels.NPXMyNowGetU3ItemCaptionDataModel> data = new ArrayList<>();
        for(M_MyNowHistoryItem item : historyItems){
            if ( TextUtils.isEmpty(item.watchlistData.id) || TextUtils.isEmpty(item.watchlistData.type)) continue;
            DataModels.NPXMyNowGetU3ItemCaptionDataModel cData = new DataModels.NPXMyNowGetU3ItemCaptionDataModel(item.watchlistData.id, item.watchlistData.type);
            data.add(cData);
        }

        apiManager.mynowGetCaption(data, new M_APICallback<DataModels.NPXMyNowGetU3ItemCaptionResponseModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowGetU3ItemCaptionResponseModel[] response) {
                // On offline or failure the caller gets null, even though the history items were
                // already fetched.
                if(is_offline || is_fail){     //don't use any caption
                    callback.completion(is_offline,is_fail,null);
                }else{
                    // Each returned caption is matched to items by id. The same array passed in is
                    // then returned, with captionData set on the matched items.
                    for(DataModels.NPXMyNowGetU3ItemCaptionResponseModel captionData : response){
                        addItemToWatchlist_caption(historyItems, captionData);
                    }

                    callback.completion(false,false,historyItems);
                }
            }
        });
    }
    /**
     * Matches against the array passed to getCaptions, so each download captions its own items.
     */
    private void addItemToWatchlist_caption(M_MyNowHistoryItem[] historyItems, DataModels.NPXMyNowGetU3ItemCaptionResponseModel captionData){
        // Null entries in the caption response are skipped.
        if(null == captionData) return;

        // Items with an empty id never match. Every item sharing the caption's id receives it, so
        // two items with id "A" both get the caption whose id is "A".
        for(M_MyNowHistoryItem wItem : historyItems){
            if(TextUtils.isEmpty(wItem.watchlistData.id)) continue;

            if(TextUtils.equals(wItem.watchlistData.id,captionData.id)){
                wItem.captionData = captionData;
            }
        }
    }
}

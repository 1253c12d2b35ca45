package com.obmemex.nowplayer.controller;

import androidx.lifecycle.LifecycleOwner;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyChannelOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyChannelResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMyOnDemandOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetNpvrSeriesListDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetNpvrSeriesListOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetSavedListDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetSavedListResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3WatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3WatchlistResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowRemoveU3ChannelHistoryOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowRemoveU3HistoryDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowRemoveU3HistoryOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowSetU3ChannelHistoryOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wraps NPXMyNow requests behind an offline check and a shared completion shape. Each callback
 * gets two flags and a payload. Offline gives (true, true, null), a missing NPXMyNow instance
 * gives (false, true, null), and success gives (false, false, data). Every request passes the
 * owner field through as its LifecycleOwner.
 */
public class APIManager {

    private LifecycleOwner owner;

    //region mynow
    public void myNowAddHistory(final boolean showError, final NPXMyNowAddWatchlistItemDataModel item, final M_APICallback<Object> callback) {
        // The anonymous Runnable runs at once on the calling thread through run(). It is not
        // posted anywhere, so the offline check and the request start before this method returns.
        new Runnable() {
            @Override
            public void run() {
                // Offline is checked before the instance check, so an offline call never reaches
                // NPXMyNow, even when it exists.
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                // The single item goes in as an immutable one-element list.
                NPXMyNow.getSharedInstance().addHistoryItems(owner, Collections.singletonList(item), new NPXMyNow.NPXMyNowCallback<NPXMyNowAddWatchlistItemOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowAddWatchlistItemOutputModel npxMyNowAddWatchlistItemOutputModel) {
                        callback.completion(false, false, null);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowAddWatchlistItemOutputModel npxMyNowAddWatchlistItemOutputModel) {
                        // With showError false, a failure completes exactly like success, (false,
                        // false, null), so the caller cannot tell the two apart.
                        if (!showError) {
                            callback.completion(false, false, null);
                        } else {
                            // Error 20053 goes to onMupAPIFail with the label "PROFILE_NOT_FOUND".
                            // Every other code goes to onAPIFail with the flag true and no
                            // Runnable.
                            if (errorCode == 20053) {
                                onMupAPIFail("addHistoryItems", errorCode, "PROFILE_NOT_FOUND", callback);
                            } else {
                                onAPIFail("addHistoryItems", errorCode, true, callback);
                            }
                        }
                    }
                });
            }
        }.run();
    }

    public void myNowAddChannelHistory(final boolean showError, final NPXEpgProgramDetailDataModel item, final M_APICallback<Object> callback) {
        // The int channel id is sent as its decimal string, so 123 becomes "123".
        myNowAddChannelHistory(showError, Integer.toString(item.channelId), callback);
    }

    public void myNowAddChannelHistory(final boolean showError, final String channelId, final M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                NPXMyNow.getSharedInstance().setU3ChannelHistory(owner, channelId, new NPXMyNow.NPXMyNowCallback<NPXMyNowSetU3ChannelHistoryOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowSetU3ChannelHistoryOutputModel npxMyNowSetU3ChannelHistoryOutputModel) {
                        callback.completion(false, false, null);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowSetU3ChannelHistoryOutputModel npxMyNowSetU3ChannelHistoryOutputModel) {
                        // Same failure rule as adding history: without showError, a failure is
                        // reported as plain success.
                        if (!showError) {
                            callback.completion(false, false, null);
                        } else {
                            if (errorCode == 20053) {
                                onMupAPIFail("setU3ChannelHistory", errorCode, "PROFILE_NOT_FOUND", callback);
                            } else {
                                onAPIFail("setU3ChannelHistory", errorCode, true, callback);
                            }
                        }
                    }
                });
            }
        }.run();
    }

    public void myNowDeleteHistory(final List<NPXMyNowRemoveU3HistoryDataModel> items, final M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                // Captures this request as a Runnable for onAPIFail. If onAPIFail runs it, the
                // whole request repeats, offline check included.
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().removeU3History(owner, items, new NPXMyNow.NPXMyNowCallback<NPXMyNowRemoveU3HistoryOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowRemoveU3HistoryOutputModel npxMyNowRemoveU3HistoryOutputModel) {
                        // Deletes report success with the payload true rather than null.
                        callback.completion(false, false, true);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowRemoveU3HistoryOutputModel npxMyNowRemoveU3HistoryOutputModel) {
                        onAPIFail("removeU3History", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void myNowDeleteChannelHistory(final String channel_id, final M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                // Captures this request as a Runnable for onAPIFail, as in myNowDeleteHistory.
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().removeU3ChannelHistory(owner, channel_id, new NPXMyNow.NPXMyNowCallback<NPXMyNowRemoveU3ChannelHistoryOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowRemoveU3ChannelHistoryOutputModel npxMyNowRemoveU3ChannelHistoryOutputModel) {
                        callback.completion(false, false, true);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowRemoveU3ChannelHistoryOutputModel npxMyNowRemoveU3ChannelHistoryOutputModel) {
                        onAPIFail("removeU3ChannelHistory", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void mynowGetWatchlistV2(final String section, final M_APICallback<NPXMyNowGetU3WatchlistResponseModel[]> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                // This method has no shared-instance check before the request, unlike the history
                // methods.
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getU3Watchlist(owner, section, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetU3WatchlistOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetU3WatchlistOutputModel npxMyNowGetU3WatchlistOutputModel) {
                        // The response array is passed through as returned, with no filtering.
                        callback.completion(false, false, npxMyNowGetU3WatchlistOutputModel.response);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetU3WatchlistOutputModel npxMyNowGetU3WatchlistOutputModel) {
                        onAPIFail("mynowGetWatchlistV2", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void mynowGetCaption(final List<NPXMyNowGetU3ItemCaptionDataModel> data, final M_APICallback<NPXMyNowGetU3ItemCaptionResponseModel[]> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getU3ItemCaption(owner, data, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetU3ItemCaptionOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetU3ItemCaptionOutputModel npxMyNowGetU3ItemCaptionOutputModel) {
                        callback.completion(false, false, npxMyNowGetU3ItemCaptionOutputModel.response);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetU3ItemCaptionOutputModel npxMyNowGetU3ItemCaptionOutputModel) {
                        // Only error codes 1 and 2 go through onAPIFail with the retry Runnable.
                        // Any other code completes as (true, true, null), the same result as the
                        // offline path.
                        if (errorCode == 1 || errorCode == 2) {
                            onAPIFail("mynowGetCaption", errorCode, runnable, callback);
                        } else {
                            callback.completion(true, true, null);
                        }
                    }
                });
            }
        }.run();
    }

    public void mynowGetMyOndemand(final M_APICallback<NPXMyNowGetMyOnDemandNextLevelNodeModel[]> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getMyOnDemand(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetMyOnDemandOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetMyOnDemandOutputModel npxMyNowGetMyOnDemandOutputModel) {
                        // The payload is the nextLevelNode array of the response, not the whole
                        // response.
                        callback.completion(false, false, npxMyNowGetMyOnDemandOutputModel.response.nextLevelNode);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetMyOnDemandOutputModel npxMyNowGetMyOnDemandOutputModel) {
                        onAPIFail("mynowGetMyOndemand", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void mynowGetMyChannel(final String genreId, final M_APICallback<NPXMyNowGetMyChannelResponseModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getMyChannel(owner, genreId, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetMyChannelOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetMyChannelOutputModel npxMyNowGetMyChannelOutputModel) {
                        callback.completion(false, false, npxMyNowGetMyChannelOutputModel.response);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetMyChannelOutputModel npxMyNowGetMyChannelOutputModel) {
                        onAPIFail("mynowGetMyChannel", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    /**
     * Keeps input order and returns a new array. If every item is dropped, the result is an empty
     * array, not null. The input must not be null, and no itemType may be null, because a switch
     * on a null String throws NullPointerException.
     */
    private NPXMyNowAddWatchlistItemDataModel[] fullWatchlistClearInvalidData(NPXMyNowAddWatchlistItemDataModel[] input) {
        List<NPXMyNowAddWatchlistItemDataModel> clear_list = new ArrayList<>();
        for (NPXMyNowAddWatchlistItemDataModel item : input) {
            boolean is_invalid = false;
            // drop items whose detail for their type is missing
            switch (item.itemType) {
                // Item types not listed here are never marked invalid and are kept as they are.
                case "vod":
                    if (item.vodProductDetail == null) {
                        is_invalid = true;
                    }
                    break;
                case "epg":
                case "npvr":
                case "epgSeries":
                    if (item.epgDetail == null) {
                        is_invalid = true;
                    }
                    break;
                case "vodSeries":
                    if (item.vodSeriesDetail == null) {
                        is_invalid = true;
                    }
                    break;
                case "npvrSeries":
                    // npvrSeries items are judged by their program list rather than a detail
                    // object. The item is dropped when AppUtil.isEmptyArray reports that list as
                    // empty.
                    if (AppUtil.isEmptyArray(item.npvrProgramListModel)) {
                        is_invalid = true;
                    }
                    break;
            }
            if (!is_invalid) {
                clear_list.add(item);
            }
        }
        // A zero-length array argument makes toArray allocate a result of exactly the list's size.
        return clear_list.toArray(new NPXMyNowAddWatchlistItemDataModel[0]);
    }
    //endregion
    //region myNow epg series
    public void myNowGetNpvrSeriesLists(final String[] pvr_id , final M_APICallback<NPXMyNowGetNpvrSeriesListDataModel[]> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                final Runnable runnable = this;
                // Arrays.asList gives a fixed-size view backed by the caller's array, not a copy.
                // A null pvr_id array throws before any request is made.
                NPXMyNow.getSharedInstance().getNpvrSeriesLists(owner, Arrays.asList(pvr_id), new NPXCatalog.NPXCatalogCallback<NPXMyNowGetNpvrSeriesListOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetNpvrSeriesListOutputModel npxMyNowGetNpvrSeriesListOutputModel) {
                        callback.completion(false, false, npxMyNowGetNpvrSeriesListOutputModel.npvrSeriesList);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetNpvrSeriesListOutputModel npxMyNowGetNpvrSeriesListOutputModel) {
                        // Failures are reported under "myNowGetNpvrSeries", the same name the
                        // single-series method uses. The two calls share one label in onAPIFail.
                        onAPIFail("myNowGetNpvrSeries", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void myNowGetNpvrSeries(final String pvr_id , final M_APICallback<NPXGetVodMoreOptionEpgModel[]> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                final Runnable runnable = this;
                // This is the single-id variant. It goes through getNpvrSeriesList, but like the
                // list variant it takes an NPXCatalog callback type.
                NPXMyNow.getSharedInstance().getNpvrSeriesList(owner, pvr_id, new NPXCatalog.NPXCatalogCallback<NPXMyNowGetNpvrSeriesListDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetNpvrSeriesListDataModel npxMyNowGetNpvrSeriesListDataModel) {
                        // A successful call with no model completes as success with a null
                        // payload, not as a failure.
                        if (npxMyNowGetNpvrSeriesListDataModel != null) {
                            callback.completion(false, false, npxMyNowGetNpvrSeriesListDataModel.npvrProgramList);
                        } else {
                            callback.completion(false, false, null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetNpvrSeriesListDataModel npxMyNowGetNpvrSeriesListDataModel) {
                        onAPIFail("myNowGetNpvrSeries", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }
    //endregion

    public void myNowGetSaved(final M_APICallback<NPXMyNowGetSavedListDataModel[]> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getSavedList(owner, new NPXCatalog.NPXCatalogCallback<NPXMyNowGetSavedListResponseModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetSavedListResponseModel npxMyNowGetSavedListResponseModel) {
                        // Only products.result is passed on. The rest of the saved-list response
                        // is not delivered to the caller.
                        callback.completion(false, false, npxMyNowGetSavedListResponseModel.products.result);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetSavedListResponseModel npxMyNowGetSavedListResponseModel) {
                        // Failures carry the Runnable, so onAPIFail gets a way to repeat the full
                        // request from the offline check.
                        onAPIFail("myNowGetSaved", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }
}

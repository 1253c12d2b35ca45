package com.obmemex.nowplayer.controller;

import androidx.lifecycle.LifecycleOwner;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodCategoryNodeOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3OutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddEpgProgramToWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXMoreLikeThisOutputModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeOutputModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.NPXRecommendationEngine;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Wraps NPX catalog, recommendation and My Now requests so every result reaches an M_APICallback.
 * Each request first runs the offline check. When that check is true, it reports completion(true,
 * true, null) and sends no request.
 */
public class APIManager {
    /**
     * Passed to every lifecycle-aware NPX call. The VOD watchlist add and remove calls take no
     * owner.
     */
    private LifecycleOwner owner;

    //<editor-fold desc="Catalog">
    public void loadOnDemandNode(String vodCategoryNodeId, boolean nonDownloadable, boolean appplayable, boolean subscribed, List<String> veRentItemIds, M_APICallback<NPXGetVodCategoryNodeOutputModel> callback, boolean showError) {
        // The request is built as a Runnable and run at once so the same unit, offline check
        // included, can be handed to onAPIFail on failure.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // Captured here because inside the anonymous callback below `this` would refer to
                // the callback, not to this Runnable.
                Runnable runnable = this;
                NPXCatalog.getSharedInstance().getVodCategoryNode(owner, vodCategoryNodeId, nonDownloadable, appplayable, subscribed, veRentItemIds, new NPXCatalog.NPXCatalogCallback<NPXGetVodCategoryNodeOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodCategoryNodeOutputModel npxGetVodCategoryNodeOutputModel) {
                        callback.completion(false, false, npxGetVodCategoryNodeOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetVodCategoryNodeOutputModel npxGetVodCategoryNodeOutputModel) {
                        // With showError false, a failure reports completion(false, true, null)
                        // and skips onAPIFail. This is the only method here with that silent path.
                        if (showError) {
                            onAPIFail("loadOnDemandNode", errorCode, runnable, callback);
                        } else {
                            callback.completion(false, true, null);
                        }
                    }
                });
            }

        }.run();
    }

    public void getVodSeriesDetailU3(String seriesId, String parentalFilter, M_APICallback<NPXGetVodSeriesDetailDataModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing catalog instance is reported the same way as being offline, so the
                // caller always gets a completion.
                if (NPXCatalog.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                Runnable runnable = this;
                // The catalog call receives an empty string in the position after seriesId,
                // whatever parentalFilter holds.
                NPXCatalog.getSharedInstance().getVodSeriesDetailU3(owner, seriesId, "", new NPXCatalog.NPXCatalogCallback<NPXGetVodSeriesDetailDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodSeriesDetailDataModel npxGetVodSeriesDetailDataModel) {
                        callback.completion(false, false, npxGetVodSeriesDetailDataModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetVodSeriesDetailDataModel npxGetVodSeriesDetailDataModel) {
                        onAPIFail("getVodSeriesDetailU3", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void getVodSeriesDetails(List<String> seriesId, M_APICallback<NPXGetVodSeriesDetailOutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // Returns without calling the callback, so a caller waiting on completion gets
                // nothing when the catalog instance is absent. The same holds in getProductDetails
                // and every My Now method.
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }
                Runnable runnable = this;
                NPXCatalog.getSharedInstance().getVodSeriesDetailsU3(owner, seriesId, null, new NPXCatalog.NPXCatalogCallback<NPXGetVodSeriesDetailOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodSeriesDetailOutputModel npxGetVodSeriesDetailOutputModel) {
                        callback.completion(false, false, npxGetVodSeriesDetailOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetVodSeriesDetailOutputModel npxGetVodSeriesDetailOutputModel) {
                        onAPIFail("getVodSeriesDetails", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void getProductDetail(String productId, M_APICallback<NPXGetVodProductDetailU3OutputModel> callback) {
        // Wraps the single id in an immutable one-element list and shares the multi-id path and
        // its callback type.
        getProductDetails(Collections.singletonList(productId), callback);
    }

    public void getProductDetails(List<String> productIds, M_APICallback<NPXGetVodProductDetailU3OutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }
                Runnable runnable = this;
                NPXCatalog.getSharedInstance().getVodProductDetailsU3(owner, productIds, new NPXCatalog.NPXCatalogCallback<NPXGetVodProductDetailU3OutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodProductDetailU3OutputModel npxGetVodProductDetailU3OutputModel) {
                        callback.completion(false, false, npxGetVodProductDetailU3OutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetVodProductDetailU3OutputModel npxGetVodProductDetailU3OutputModel) {
                        onAPIFail("getProductDetails", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }
    //</editor-fold>

    //<editor-fold desc="Recommendation">
    public void getMoreLikeThis(String seriesId, String category, boolean nonAdultAsset,
                                M_APICallback<NPXMoreLikeThisOutputModel> callback) {

        // Both checks sit outside the Runnable, so the Runnable passed to onAPIFail holds only the
        // request and not the offline or instance checks.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        // A missing recommendation engine is reported like offline: completion(true, true, null).
        if (NPXRecommendationEngine.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }
        new Runnable() {
            @Override
            public void run() {
                Runnable runnable = this;
                NPXRecommendationEngine.getSharedInstance().getMoreLikeThis(owner, seriesId, category, nonAdultAsset, new NPXMyNow.NPXMyNowCallback<NPXMoreLikeThisOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMoreLikeThisOutputModel npxMoreLikeThisOutputModel) {
                        callback.completion(false, false, npxMoreLikeThisOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMoreLikeThisOutputModel npxMoreLikeThisOutputModel) {
                        // The recommendation methods pass an extra false to onAPIFail, unlike the
                        // catalog and My Now methods.
                        onAPIFail(" getMoreLikeThis", errorCode, runnable, callback, false);
                    }
                });
            }
        }.run();
    }

    public void getYouMayAlsoLike(String seriesId, String assetType, boolean nonAdultAsset,
                                  M_APICallback<NPXYouMayAlsoLikeOutputModel> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        // The guard tests the recommendation engine instance, while the request below goes through
        // NPXCatalog.
        if (NPXRecommendationEngine.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }

        new Runnable() {
            @Override
            public void run() {
                Runnable runnable = this;
                NPXCatalog.getSharedInstance().youMayAlsoLike(owner, seriesId, assetType, nonAdultAsset,
                        new NPXMyNow.NPXMyNowCallback<NPXYouMayAlsoLikeOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXYouMayAlsoLikeOutputModel npxYouMayAlsoLikeOutputModel) {
                                callback.completion(false, false, npxYouMayAlsoLikeOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXYouMayAlsoLikeOutputModel npxYouMayAlsoLikeOutputModel) {
                                onAPIFail("getYouMayAlsoLike", errorCode, runnable, callback, false);
                            }
                        });
            }
        }.run();
    }
    //</editor-fold>

    //<editor-fold desc="My Now">
    public void addToWatchlist(boolean globalErrorHandle, String id, String type, M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) {
                    return;
                }
                Runnable runnable = this;
                // Switching on a String throws NullPointerException when type is null. Any type
                // outside the four EPG/nPVR cases, including unknown ones, takes the VOD path.
                switch (type) {
                    case "epgSeries":
                    case "npvrSeries":
                    case "epg":
                    case "npvr":
                        // EPG and nPVR items, single or series, go through the EPG endpoint, which
                        // also receives the lifecycle owner.
                        NPXMyNow.getSharedInstance().addEpgProgramToWatchlist(owner, id, type, new NPXMyNow.NPXMyNowCallback<NPXMyNowAddEpgProgramToWatchlistOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXMyNowAddEpgProgramToWatchlistOutputModel npxMyNowAddEpgProgramToWatchlistOutputModel) {
                                callback.completion(false, false, npxMyNowAddEpgProgramToWatchlistOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXMyNowAddEpgProgramToWatchlistOutputModel npxMyNowAddEpgProgramToWatchlistOutputModel) {
                                // With globalErrorHandle false, a failure reports
                                // completion(false, false, null), the same flags as success. Only
                                // the null payload tells the caller it failed.
                                if(!globalErrorHandle){
                                    callback.completion(false, false, null);
                                } else{
                                    // Error 20053 goes to onMupAPIFail with the PROFILE_NOT_FOUND
                                    // key instead of the general failure handler. The other
                                    // watchlist methods route it the same way.
                                    if (errorCode == 20053) {
                                        onMupAPIFail("addToWatchlist", errorCode, "PROFILE_NOT_FOUND", callback);
                                    } else {
                                        onAPIFail("addToWatchlist", errorCode, runnable, callback);
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        // The VOD endpoint takes no lifecycle owner, and its result type differs
                        // from the EPG branch's. Hence the callback is typed as Object.
                        NPXMyNow.getSharedInstance().addVodToWatchlist(id, type, new NPXMyNow.NPXMyNowCallback<NPXMyNowWatchlistOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXMyNowWatchlistOutputModel npxMyNowWatchlistOutputModel) {
                                callback.completion(false, false, npxMyNowWatchlistOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXMyNowWatchlistOutputModel npxMyNowWatchlistOutputModel) {
                                if(!globalErrorHandle){
                                    callback.completion(false, false, null);
                                } else if (errorCode == 20053) {
                                    onMupAPIFail("addToWatchlist", errorCode, "PROFILE_NOT_FOUND", callback);
                                } else
                                    onAPIFail("addToWatchlist", errorCode, runnable, callback);
                            }
                        });
                        break;
                }
            }
        }.run();
    }


    public void removeFromWatchlist(boolean globalErrorHandle, String id, String type, M_APICallback<Object> callback) {
        // Defaults channelId to 0 for callers that have no channel.
        removeFromWatchlist(globalErrorHandle, id, type, 0 , callback);
    }

    /**
     * channelId reaches only the EPG/nPVR branch. The VOD branch ignores it.
     */
    public void removeFromWatchlist(boolean globalErrorHandle, String id, String type, int channelId, M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) {
                    return;
                }
                Runnable runnable = this;
                // Same type routing as addToWatchlist: the four EPG/nPVR types go to the EPG
                // endpoint, and anything else, unknown values included, is treated as VOD. A null
                // type throws NullPointerException.
                switch (type) {
                    case "epgSeries":
                    case "npvrSeries":
                    case "epg":
                    case "npvr":
                        NPXMyNow.getSharedInstance().removeEpgProgramFromWatchlist(owner, id, type, channelId, new NPXMyNow.NPXMyNowCallback<NPXMyNowWatchlistOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXMyNowWatchlistOutputModel npxMyNowWatchlistOutputModel) {
                                callback.completion(false, false, npxMyNowWatchlistOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXMyNowWatchlistOutputModel npxMyNowWatchlistOutputModel) {
                                if(!globalErrorHandle){
                                    callback.completion(false, false, null);
                                } else if (errorCode == 20053) {
                                    onMupAPIFail("removeFromWatchlist", errorCode, "PROFILE_NOT_FOUND", callback);
                                } else
                                    onAPIFail("removeFromWatchlist", errorCode, runnable, callback);
                            }
                        });
                        break;
                    default:
                        NPXMyNow.getSharedInstance().removeVodFromWatchlist(id, type, new NPXMyNow.NPXMyNowCallback<NPXMyNowWatchlistOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXMyNowWatchlistOutputModel npxMyNowWatchlistOutputModel) {
                                callback.completion(false, false, npxMyNowWatchlistOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXMyNowWatchlistOutputModel npxMyNowWatchlistOutputModel) {
                                if(!globalErrorHandle){
                                    callback.completion(false, false, null);
                                } else if (errorCode == 20053) {
                                    onMupAPIFail("removeFromWatchlist", errorCode, "PROFILE_NOT_FOUND", callback);
                                } else
                                    onAPIFail("removeFromWatchlist", errorCode, runnable, callback);
                            }
                        });
                        break;
                }
            }
        }.run();
    }


    /**
     * Turns one programme into a whole-day query window on its channel. The start day gets "0000"
     * appended and the end day gets "2359", so any programme on the covered days can match. A
     * programme that starts at 23:30 with a duration of 60 minutes ends on the next day. Its
     * window then runs from 0000 on the start day to 2359 on the following day. actualStartTime is
     * read as epoch milliseconds and duration as minutes. Day boundaries follow the formatter that
     * DateUtil returns. A null epgProgramDetail throws NullPointerException before any request is
     * made.
     */
    public void checkEpgProgramInWatchlist(boolean globalErrorHandle, NPXEpgProgramDetailDataModel epgProgramDetail, M_APICallback<Object> callback) {
        SimpleDateFormat format = DateUtil.getSimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The channel id is turned into a string with + "" and sent as the only entry of a
        // one-element list.
        checkEpgProgramInWatchlist(globalErrorHandle, Collections.singletonList(epgProgramDetail.channelId + ""),
                format.format(new Date(epgProgramDetail.actualStartTime)) + "0000",
                format.format(new Date(epgProgramDetail.actualStartTime + TimeUnit.MINUTES.toMillis(epgProgramDetail.duration))) + "2359", callback);
    }

    /**
     * begTime and endTime are passed through unchanged. The caller must supply them in the same
     * yyyyMMdd plus four-digit form that the overload above builds.
     */
    public void checkEpgProgramInWatchlist(boolean globalErrorHandle, List<String> channelId, String begTime, String endTime, M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) {
                    return;
                }
                Runnable runnable = this;
                NPXMyNow.getSharedInstance().checkEpgProgramInWatchlist(
                        owner, channelId, begTime, endTime,
                        new NPXMyNow.NPXMyNowCallback<NPXMyNowCheckEpgProgramInWatchlistOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXMyNowCheckEpgProgramInWatchlistOutputModel npxMyNowCheckEpgProgramInWatchlistOutputModel) {
                                callback.completion(false, false, npxMyNowCheckEpgProgramInWatchlistOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXMyNowCheckEpgProgramInWatchlistOutputModel npxMyNowCheckEpgProgramInWatchlistOutputModel) {
                                if(!globalErrorHandle){
                                    callback.completion(false, false, null);
                                } else if (errorCode == 20053) {
                                    onMupAPIFail("checkEpgProgramInWatchlist", errorCode, "PROFILE_NOT_FOUND", callback);
                                } else
                                    onAPIFail("checkEpgProgramInWatchlist", errorCode, runnable, callback);
                            }
                        });
            }
        }.run();
    }

    /**
     * type is passed through as-is here. Unlike add and remove, no EPG/VOD routing is done.
     */
    public void checkVodInWatchlist(boolean globalErrorHandle, String id, String type, M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) {
                    return;
                }
                Runnable runnable = this;
                NPXMyNow.getSharedInstance().checkVodInWatchlist(owner, id, type, new NPXMyNow.NPXMyNowCallback<NPXMyNowCheckVodInWatchlistOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowCheckVodInWatchlistOutputModel npxMyNowCheckVodInWatchlistOutputModel) {
                        callback.completion(false, false, npxMyNowCheckVodInWatchlistOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowCheckVodInWatchlistOutputModel npxMyNowCheckVodInWatchlistOutputModel) {
                        // As in the other My Now methods, a failure with globalErrorHandle false
                        // is reported as completion(false, false, null).
                        if(!globalErrorHandle){
                            callback.completion(false, false, null);
                        } else if (errorCode == 20053) {
                            onMupAPIFail("checkVodInWatchlist", errorCode, "PROFILE_NOT_FOUND", callback);
                        } else
                            onAPIFail("checkVodInWatchlist", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }
    //</editor-fold>
}

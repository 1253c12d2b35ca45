package com.obmemex.nowplayer.controller;

import androidx.lifecycle.LifecycleOwner;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXAddFavoriteChannelOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetFavoriteChannelOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodCategoryNodeOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingPageOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3OutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaEpgPreferenceRecommendationDataModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.NPXRecommendationEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Wraps NPX SDK calls behind M_APICallback. Each method reports through completion(is_offline,
 * is_fail, data), checks connectivity before requesting, and hands failed requests to onAPIFail
 * together with the Runnable holding its steps.
 */
public class APIManager {

    /**
     * Passed as the first argument to every SDK request made here.
     */
    private LifecycleOwner owner;

    /**============================================
     * MYNOW
     * ============================================**/
    // My Now - Add recording
    public void myNowAddRecording(final NPXEpgProgramDetailDataModel data, final boolean isAll, final M_APICallback<NPXMyNowAddPVRItemOutputModel> callback) {

        // The steps are wrapped in a Runnable so the whole sequence, offline check included, can
        // be passed as self to onAPIFail on failure.
        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    // Offline is reported with both is_offline and is_fail set and no data.
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXMyNow null
                if (NPXMyNow.getSharedInstance() == null) {
                    // A missing SDK instance is a plain failure: is_fail is set and is_offline is
                    // not.
                    callback.completion(false, true, null);
                    return;
                }

                //STEP 2: add recording
                final Runnable self = this;
                // The pattern gives 14 digits: four for the year, then two each for month, day,
                // hour, minute and second, formatted in the device's default locale.
                SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                // isAll picks "S", otherwise "E".
                String type = isAll ? "S" : "E";

                // Start and end are epoch milliseconds turned into text with the pattern above;
                // the start uses actualStartTime and the end uses endTime. A seasonNum of 0 is
                // sent as null, any other value as its decimal string.
                NPXMyNow.getSharedInstance().addPVRItem(owner, STBRemoteUtil.getSharedInstance().getCurrentDevice().deviceId, data.channelId + "", "I", AppUtil.fillNull(data.channelEngName), AppUtil.fillNull(data.channelChiName), type, null, null, null, dateFormat.format(new Date(data.actualStartTime)), dateFormat.format(new Date(data.endTime)), data.cid, data.episodeNum, AppUtil.fillNull(data.engProgName), AppUtil.fillNull(data.chiProgName), AppUtil.fillNull(data.synopsis), AppUtil.fillNull(data.chiSynopsis), data.sid, AppUtil.fillNull(data.engSeriesName), AppUtil.fillNull(data.chiSeriesName), data.seasonNum != 0 ? Integer.toString(data.seasonNum) : null, new NPXCatalog.NPXCatalogCallback<NPXMyNowAddPVRItemOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowAddPVRItemOutputModel dataModel) {
                        callback.completion(false, false, dataModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowAddPVRItemOutputModel dataModel) {
                        onAPIFail("myNowAddRecording", errorCode, self, callback);
                    }
                });
            }
        };

        // Runs at once on the calling thread; nothing is posted or scheduled here.
        runnable.run();
    }

    // My Now - Get recording
    public void myNowGetRecording(final M_APICallback<Object> callback) {

        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXMyNow or STBRemoteUtil null
                if (NPXMyNow.getSharedInstance() == null || STBRemoteUtil.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                //STEP 2: return empty list if no current device
                if (STBRemoteUtil.getSharedInstance().getCurrentDevice() == null || STBRemoteUtil.getSharedInstance().getCurrentDevice().deviceId == null) {
                    // A missing device or device ID is treated as success with an empty array, not
                    // as a failure, and no request is sent.
                    callback.completion(false, false, new NPXMyNowGetPVRItemsResponseModel[0]);
                    return;
                }

                //STEP 3: get recording
                final Runnable self = this;
                // The device ID was checked just above, so this lookup only runs once a current
                // device with an ID exists.
                NPXMyNow.getSharedInstance().getPVRItems(owner, STBRemoteUtil.getSharedInstance().getCurrentDevice().deviceId, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetPVRItemsOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetPVRItemsOutputModel output) {
                        callback.completion(false, false, output.response);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetPVRItemsOutputModel output) {
                        if (errorCode == 3 || errorCode == 20053) {
                            // Codes 3 and 20053 skip onAPIFail and come back as a failure whose
                            // data is the Integer error code. Callers of this Object-typed
                            // callback must check the payload type before casting.
                            callback.completion(false, true, errorCode);
                        } else {
                            onAPIFail("myNowGetRecording", errorCode, self, callback);
                        }
                    }
                });
            }
        };

        runnable.run();
    }

    /**============================================
     * RECOMMEND
     * ============================================**/

    // Recommend List
    public void recommendGetVodList(final M_APICallback<NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel[]> callback) {

        //STEP 0: return if offline
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        //STEP 1: return if NPXRecommendationEngine null
        if (NPXRecommendationEngine.getSharedInstance() == null) {
            callback.completion(false, true, null);
            return;
        }

        // The offline and null checks above sit outside this Runnable, so the self handed to
        // onAPIFail holds only the request. In the other methods the checks are inside.
        final Runnable runnable = new Runnable() {
            public void run() {
                final Runnable self = this;
                NPXRecommendationEngine.getSharedInstance().getTaVodEpgPreferenceParallelRecommendation(owner, new NPXCatalog.NPXCatalogCallback<NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel output) {
                        callback.completion(false, false, output.recommendations);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel output) {
                        onAPIFail("getTaVodEpgPreferenceParellelRecommendation", errorCode, self, callback);
                    }
                });
            }
        };

        runnable.run();
    }

    // Recommend EPG List
    public void recommendGetEPGList(final M_APICallback<NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel[]> callback) {

        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NOT FSA
                if (!UserHelper.isFSALogin()) {
                    // Users without an FSA login get an empty list as a success, and no request is
                    // made.
                    callback.completion(false, false, new NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel[0]);
                    return;
                }

                //STEP 2: get recommendation
                final Runnable self = this;
                NPXRecommendationEngine.getSharedInstance().getTaEpgPreferenceRecommendation(owner, new NPXCatalog.NPXCatalogCallback<NPXTAGetTaEpgPreferenceRecommendationDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXTAGetTaEpgPreferenceRecommendationDataModel output) {
                        // The list sits one level down, under epg_recommendation.
                        callback.completion(false, false, output.epg_recommendation.recommendations);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXTAGetTaEpgPreferenceRecommendationDataModel output) {
                        onAPIFail("recommendGetEPGList", errorCode, self, callback);
                    }
                });
            }
        };

        runnable.run();
    }

    /**============================================
     * USER
     * ============================================**/

    // User - Favourite Channels
    public void userGetFavouriteChannels(final M_APICallback<String[]> callback, final boolean showError) {

        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }

                //STEP 2: Get favourite channel list
                final Runnable self = this;
                NPXCatalog.getSharedInstance().getFavoriteChannel(owner, new NPXCatalog.NPXCatalogCallback<NPXGetFavoriteChannelOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetFavoriteChannelOutputModel dataModel) {
                        // The result keeps the server list's length and indices. A disabled
                        // channel leaves a null slot rather than being dropped, so readers must
                        // skip nulls.
                        String[] ary = new String[dataModel.response.length];
                        for (int i = 0; i < dataModel.response.length; i++) {
                            if (dataModel.response[i].enabled) {
                                ary[i] = dataModel.response[i].channelId;
                            }
                        }
                        callback.completion(false, false, ary);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetFavoriteChannelOutputModel dataModel) {
                        // showError reaches only the failure handler; the offline check above runs
                        // the same way whatever its value.
                        onAPIFail("userGetFavouriteChannels", errorCode, self, callback, showError);
                    }
                });
            }
        };

        runnable.run();
    }

    // User - Favourite Channels - UPDATE & RETURN NEW ARRAY if success
    public void userSetFavouriteChannels(final String channel_id, final boolean is_favourite, final M_APICallback<Object> callback) {

        final Runnable runnable = new Runnable() {
            public void run() {
                // STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    // Unlike the other offline branches, this one hands back the requested
                    // is_favourite value as data instead of null.
                    callback.completion(true, true, is_favourite);
                    return;
                }

                // STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }

                // STEP 2: set favourite channel
                final Runnable self = this;
                // The ID is round-tripped through AppUtil.parseInt before
                // NPXUtil.getChannelIDforAPI, so the API sees the parsed number's text rather than
                // the raw string.
                String channelID = AppUtil.parseInt(channel_id) + "";
                if (is_favourite) {
                    NPXCatalog.getSharedInstance().setFavoriteChannel(owner, NPXUtil.getChannelIDforAPI(channelID), true, new NPXCatalog.NPXCatalogCallback<NPXAddFavoriteChannelOutputModel>() {
                        @Override
                        public void onRequestSuccessful(NPXAddFavoriteChannelOutputModel dataModel) {
                            // On success the full list is fetched again instead of patching the
                            // cache locally. Errors from that refresh are passed on with showError
                            // false.
                            userGetFavouriteChannels(new M_APICallback<String[]>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, String[] ary) {
                                    // If the refresh fails, the cached list is kept as it was and
                                    // is only replaced by an empty array when still null. The
                                    // caller is told the change succeeded either way, since the
                                    // add itself went through.
                                    if (is_fail) {
                                        if (UserHelper.getInstance().aryFavourite == null) {
                                            UserHelper.getInstance().aryFavourite = new String[0];
                                        }
                                    } else {
                                        UserHelper.getInstance().aryFavourite = ary;
                                    }
                                    // The data value true reports that the channel is now a
                                    // favourite.
                                    callback.completion(false, false, true);
                                }
                            }, false);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXAddFavoriteChannelOutputModel dataModel) {
                            // Only the add path singles out 20053, sending it to onMupAPIFail
                            // under the PROFILE_NOT_FOUND label. The remove path sends every code
                            // to onAPIFail.
                            if (errorCode == 20053) {
                                onMupAPIFail("userSetFavouriteChannels", errorCode, "PROFILE_NOT_FOUND", callback);
                            } else {
                                onAPIFail("userSetFavouriteChannels", errorCode, self, callback);
                            }
                        }
                    });
                } else {
                    NPXCatalog.getSharedInstance().removeFavoriteChannel(owner, NPXUtil.getChannelIDforAPI(channelID), new NPXCatalog.NPXCatalogCallback<NPXAddFavoriteChannelOutputModel>() {
                        @Override
                        public void onRequestSuccessful(NPXAddFavoriteChannelOutputModel dataModel) {
                            userGetFavouriteChannels(new M_APICallback<String[]>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, String[] ary) {
                                    // Same cache rule as the add path: a failed refresh keeps the
                                    // old list, or an empty array if there was none.
                                    if (is_fail) {
                                        if (UserHelper.getInstance().aryFavourite == null) {
                                            UserHelper.getInstance().aryFavourite = new String[0];
                                        }
                                    } else {
                                        UserHelper.getInstance().aryFavourite = ary;
                                    }
                                    // The data value false reports that the channel is no longer a
                                    // favourite.
                                    callback.completion(false, false, false);
                                }
                            }, false);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXAddFavoriteChannelOutputModel dataModel) {
                            onAPIFail("userSetFavouriteChannels", errorCode, self, callback);
                        }
                    });
                }
            }
        };

        runnable.run();
    }

    /**============================================
     * VOD
     * ============================================**/

    // Get Products lists
    public void vodGetProductListDetail_episode(final List<String> ary_episode_id, final M_APICallback<NPXGetVodProductDetailU3DataModel[]> callback) {

        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }

                //STEP 2: request
                if (ary_episode_id.size() == 0) {
                    callback.completion(false, false, new NPXGetVodProductDetailU3DataModel[0]);
                    return;
                }

                final Runnable self = this;
                NPXCatalog.getSharedInstance().getVodProductDetailsU3(owner, ary_episode_id, new NPXCatalog.NPXCatalogCallback<NPXGetVodProductDetailU3OutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodProductDetailU3OutputModel dataModel) {
                        callback.completion(false, false, dataModel.productDetailList);
                    }

                    @Override
                    public void onRequestFailed(int erroCode, NPXGetVodProductDetailU3OutputModel dataModel) {
                        onAPIFail("vodGetProductListDetail_episode", erroCode, self, callback);
                    }
                });
            }
        };

        runnable.run();
    }

    // Get Series lists
    public void vodGetProductListDetail_series(final List<String> ary_series_id, final M_APICallback<NPXGetVodSeriesDetailDataModel[]> callback) {

        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }

                //STEP 2: request
                if (ary_series_id.size() == 0) {
                    callback.completion(false, false, new NPXGetVodSeriesDetailDataModel[0]);
                    return;
                }

                final Runnable self = this;
                NPXCatalog.getSharedInstance().getVodSeriesDetailsU3(owner, ary_series_id, null, new NPXCatalog.NPXCatalogCallback<NPXGetVodSeriesDetailOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodSeriesDetailOutputModel dataModel) {
                        callback.completion(false, false, dataModel.seriesDetailList);
                    }

                    @Override
                    public void onRequestFailed(int erroCode, NPXGetVodSeriesDetailOutputModel dataModel) {
                        onAPIFail("vodGetProductListDetail_series", erroCode, self, callback);
                    }
                });
            }
        };

        runnable.run();
    }

    // Load ondemand Category
    public void loadOnDemandCat(final M_APICallback<NPXGetVodLandingPageOutputModel> callback) {
        // default param: false, false, false, null
        loadOnDemandCat(false, false, false, null, callback);
    }

    // Load ondemand Category
    public void loadOnDemandCat(final boolean filterDownloadable, final boolean filterAppPlayable, final boolean filterIsSubscribed, final List<String> veRentedList, final M_APICallback<NPXGetVodLandingPageOutputModel> callback) {

        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }

                //STEP 2: request
                final Runnable self = this;
                NPXCatalog.getSharedInstance().getVodLandingCatalogs(owner, filterDownloadable, filterAppPlayable, filterIsSubscribed, veRentedList, new NPXCatalog.NPXCatalogCallback<NPXGetVodLandingPageOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodLandingPageOutputModel output) {
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetVodLandingPageOutputModel output) {
                        onAPIFail("loadOnDemandCat", errorCode, self, callback);
                    }
                });
            }
        };

        runnable.run();
    }

    // Load ondemand Node
    public void loadOnDemandNode(final String nodeId, final M_APICallback<NPXGetVodCategoryNodeOutputModel> callback) {
        // default param: false, false, false, null, false
        loadOnDemandNode(nodeId, false, false, false, null, callback, false);
    }

    // Load ondemand Node
    public void loadOnDemandNode(final String nodeId, final boolean filterDownloadable, final boolean filterAppPlayable, final boolean filterIsSubscribed, final List<String> veRentedList, final M_APICallback<NPXGetVodCategoryNodeOutputModel> callback) {
        // default param: true
        loadOnDemandNode(nodeId, filterDownloadable, filterAppPlayable, filterIsSubscribed, veRentedList, callback, true);
    }

}

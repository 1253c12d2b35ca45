/*
 * Wraps each backend request the app makes behind one method that reports through
 * M_APICallback.completion(is_offline, is_fail, result). The requests go to the catalog,
 * content-wise menu, my-now, recommendation, checkout and profile modules. Most methods first ask
 * NavigationHelper.chkAndShowOfflinePopup; when it reports offline they complete with is_offline
 * and is_fail true. They then check the module's shared instance and issue the call with the
 * LifecycleOwner this object holds. Most requests are built as an anonymous Runnable that runs at
 * once and keeps a reference to itself, so a failure handler can give that Runnable to a retry
 * dialog that sends the same request again. Failures go through the onAPIFail overloads, which log
 * and then either complete the callback as failed or show a retry or error dialog, and through
 * onMupAPIFail, which turns profile error codes and response codes into alerts or coded results.
 */
package com.obmemex.nowplayer.controller;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels;
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseHomeMenu;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGenreToChannelListDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetCurrentEpgProgramsOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgProgramOtherTimeOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLiveProgramsProgramModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetPandaChannelStatusOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetPandaLiveChannelOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionResultModel;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleDetailOutputModel;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.util.Collections;
import java.util.Map;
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
import java.util.ArrayList;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXAddFavoriteChannelOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetFavoriteChannelOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodCategoryNodeOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingPageOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3OutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsResponseModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaEpgPreferenceRecommendationDataModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.NPXRecommendationEngine;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddEpgProgramToWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXMoreLikeThisOutputModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeOutputModel;
import java.util.concurrent.TimeUnit;
import android.text.TextUtils;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVrLiveAvailableOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog.NPXCatalogCallback;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3HistorySettingOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetLeagueModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetNotificationOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetNotificationResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetTeamListDataModel;
import java.util.Iterator;
import java.util.LinkedHashMap;
import android.content.Context;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.util.Pref;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckLibraryEntitlementOutputModel;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.WebTVAPIOutputModel;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetDisneyProductDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetDisneySeriesDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXClubPICS;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXClubPICS.NPXGetPICSDisplayDeterminationOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCreateMupProfileOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMupListOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3HistoryOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowSetU3HistorySettingOutputModel;

/**
 * The only instance state is the lifecycle owner. Everything else a request reads comes from
 * shared module instances and the UserHelper, NowIDClient and STBRemoteUtil singletons, so several
 * APIManager objects built for different owners share that data.
 */
public class APIManager {

    /**
     * Passed as the first argument to most module requests. onMupAPIFail also reads it: when it is
     * a Fragment, that Fragment's activity becomes the dialog context.
     */
    private LifecycleOwner owner;

    /**
     * Any LifecycleOwner is accepted. Only onMupAPIFail treats a Fragment specially; for every
     * other kind of owner it falls back to NavigationHelper.getFrontActivity for its dialogs.
     */
    public APIManager(LifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * Used by the Runnables in the first group of methods. Later methods read the owner field
     * directly, and both give the same value.
     */
    public LifecycleOwner getOwner(){
        return this.owner;
    }

    //region landingGetList


    public void landingGetWiseContent(String screen, @NonNull M_APICallback<DataModels.NPXContentWiseHomeMenuGetLandingOutputModel> callback){
        // Fetches the sport landing for the given screen. The offline check sits inside run(), so
        // a retry started from the error dialog checks the connection again before it resends. If
        // NPXContentWiseHomeMenu has no shared instance, run() returns without completing the
        // callback.
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;
                // Captured before the request is sent because inside the anonymous callback object
                // below, this refers to the callback and not to the Runnable. onAPIFail needs the
                // Runnable itself as the retry action.
                Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().getSportLanding(getOwner(), screen, new NPXMyNow.NPXMyNowCallback<DataModels.NPXContentWiseHomeMenuGetLandingOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXContentWiseHomeMenuGetLandingOutputModel output) {
                        // The whole landing output model is handed to the caller, with is_offline
                        // and is_fail both false.
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXContentWiseHomeMenuGetLandingOutputModel npxContentWiseHomeMenuGetLandingOutputModel) {
                        // The four-argument onAPIFail shows alerts. Codes 102 and 105 complete the
                        // callback as failed without a dialog; any other code shows a retry dialog
                        // that re-runs this Runnable, or completes as failed if the user declines.
                        onAPIFail("landingGetList",errorNumber, runnable, callback);
                    }
                });
            }
        }.run();
    }


    public void landingGetWiseContentRail(@NonNull List<String> railIDs, @NonNull M_APICallback<DataModels.NPXContentWiseHomeMenuGetRailOutputModel> callback){
        // Fetches the content of the listed rails in one getRailWithStrings request. The flow
        // matches landingGetWiseContent: offline check inside run(), a silent return when the
        // module instance is missing, and retry through the captured Runnable.
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;
                Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().getRailWithStrings(getOwner(), railIDs, new NPXMyNow.NPXMyNowCallback<DataModels.NPXContentWiseHomeMenuGetRailOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXContentWiseHomeMenuGetRailOutputModel output) {
                        // Delivers the rail output model unchanged. How the rails are ordered
                        // inside it is decided by the module, not here.
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXContentWiseHomeMenuGetRailOutputModel output) {
                        onAPIFail("landingGetList",errorNumber, runnable, callback);
                    }
                });
            }
        }.run();
    }

    /**
     * Reports a click for analytics and ignores the outcome. Success does nothing. Failure only
     * logs, because onAPIFail with showAlert false completes nothing when the callback is null.
     * The module check runs before the Runnable is built, and no offline check is made.
     */
    public void contentwiseItemClickEvent(@NonNull String contentId, @NonNull String contentType){

        if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;

        new Runnable(){
            public void run(){
                Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().contentWiseClickEvent(getOwner(), contentId, contentType, new NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void onRequestSuccessful(WebTVAPIModels.WebTVAPIOutputModel output) {
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, WebTVAPIModels.WebTVAPIOutputModel output) {
                        // A null callback is safe only with showAlert false. The alert path of the
                        // private onAPIFail uses the callback without a null check.
                        onAPIFail("contentwiseItemClickEvent",errorNumber, runnable, null, false);
                    }
                });
            }
        }.run();
    }

    /**
     * Same fire-and-forget pattern as contentwiseItemClickEvent, but for a rent event keyed by
     * pid. Failures only reach the log.
     */
    public void contentwiseRentEvent(@NonNull String pid){

        if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;

        new Runnable(){
            public void run(){
                Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().contentWiseRentVodEvent(getOwner(), pid, new NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void onRequestSuccessful(WebTVAPIModels.WebTVAPIOutputModel output) {

                    }

                    @Override
                    public void onRequestFailed(int errorNumber, WebTVAPIModels.WebTVAPIOutputModel output) {
                        // Passing false keeps the null callback away from the branch of onAPIFail
                        // that would call it without a null check.
                        onAPIFail("contentwiseRentEvent",errorNumber, runnable, null, false);
                    }
                });
            }
        }.run();
    }



    /**
     * Fetches EPG details for the given channel ids. The offline and module checks run before the
     * Runnable is built, so a retry from the error dialog resends without checking the connection
     * again. A missing catalog instance returns without completing the callback.
     */
    public void landingGetChannelData(@NonNull List<String> channelId, @NonNull M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel> callback){

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        if(NPXCatalog.getSharedInstance() == null) return;

        new Runnable(){
            public void run(){
                Runnable runnable = this;
                // The two zero offsets are the same range epgGetChannelProgram asks for when days
                // is 1, which sends 0 and days - 1 = 0.
                NPXCatalog.getSharedInstance().getEpgDetails(getOwner(), channelId, 0, 0, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel npxGetEpgDetailsOutputModel) {
                        // The whole output is delivered. Callers pick out each channel's programs
                        // from its epgDetail entries.
                        callback.completion(false, false, npxGetEpgDetailsOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel npxGetEpgDetailsOutputModel) {
                        onAPIFail("landingSearchGetDefaultList",errorNumber, runnable, callback);
                    }
                });

            }
        }.run();
    }

    //endregion

    //region search
    public void getSportsTabList(@NonNull M_APICallback<DataModels.NPXSportsTabListModel[]> callback) {
        // The offline check runs once, before the Runnable is built, so retries skip it.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        // Unlike several methods here, a missing module instance completes the callback with
        // is_offline and is_fail true rather than returning without a completion.
        if (NPXContentWiseHomeMenu.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }

        new Runnable() {
            @Override
            public void run() {
                Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().getSportsTabList(getOwner(), new NPXMyNow.NPXMyNowCallback<DataModels.NPXSportsTabListOutputModel>() {

                    @Override
                    public void onRequestSuccessful(DataModels.NPXSportsTabListOutputModel response) {
                        // A null response or null data completes as success with a null array, so
                        // callers must handle null even when is_fail is false.
                        if (response != null && response.data != null) {
                            // Sorts a new array by displayOrder ascending; response.data itself is
                            // not reordered. Stream.sorted is stable on an ordered stream, so tabs
                            // with equal displayOrder keep the server's order. Example: display
                            // orders 3, 1, 2 come out as 1, 2, 3.
                            DataModels.NPXSportsTabListModel[] models = Arrays.stream(response.data)
                                    .sorted(new Comparator<DataModels.NPXSportsTabListModel>() {
                                        @Override
                                        public int compare(DataModels.NPXSportsTabListModel o1, DataModels.NPXSportsTabListModel o2) {
                                            // Integer.compare avoids the overflow that subtracting
                                            // the two orders could cause with large or negative
                                            // values.
                                            return Integer.compare(o1.displayOrder, o2.displayOrder);
                                        }
                                    }).toArray(size -> new DataModels.NPXSportsTabListModel[size]);
                            callback.completion(false, false, models);
                        } else {
                            callback.completion(false, false, null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXSportsTabListOutputModel response) {
                        // Failure uses the alert path. Codes 102 and 105 complete as failed at
                        // once; others offer a retry that re-runs this Runnable.
                        onAPIFail("getSportsTabList", errorNumber, runnable, callback);
                    }
                });
            }
        }.run();

    }

    public void landingSearchGetDefaultList(@NonNull M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchProgramModel[]> callback){
        // Fetches the default top-search list shown before the user types. The checks are inside
        // run(), so a retry repeats them. A missing catalog instance returns without a completion.
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if(NPXCatalog.getSharedInstance() == null) return;

                Runnable runnable = this;
                NPXCatalog.getSharedInstance().epgTopSearchProgram(getOwner(), new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel output) {
                        // Only the docs array of the response reaches the caller, not the response
                        // model around it.
                        callback.completion(false, false, output.docs);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel npxEpgTopSearchResponseModel) {
                        onAPIFail("landingSearchGetDefaultList",errorNumber, runnable, callback);
                    }
                });

            }
        }.run();
    }

    public void landingSearchGetAutoComplete(@NonNull String keyword, @NonNull M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.LandingSearchGetAutoCompleteModel> callback){
        // Autocomplete for keyword. Both the offline case and a missing catalog instance complete
        // with is_offline and is_fail true, so callers cannot tell these two cases apart from the
        // flags.
        new Runnable(){
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if (NPXCatalog.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }

                // OTT users search only within their own channels
                List<String> channelIds = null;
                if(NowIDClient.getInstance().isOTTUser()){
                    // mapNotNull drops channels whose id is null, so the filter holds only real
                    // ids. An OTT user with no channels sends an empty list, while a non-OTT user
                    // sends null.
                    channelIds = CollectionsKt.mapNotNull(Arrays.asList(UserHelper.getInstance().aryChannels), model -> model.id);
                }

                Runnable runnable = this;

                // The catalog receives the keyword together with the optional channel filter built
                // above. Its output model goes straight to the caller.
                NPXCatalog.getSharedInstance().getAutoSearch(getOwner(), keyword, channelIds, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetAutoSearchOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetAutoSearchOutputModel npxGetAutoSearchOutputModel) {
                        callback.completion(false, false, npxGetAutoSearchOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetAutoSearchOutputModel npxGetAutoSearchOutputModel) {
                        onAPIFail("landingSearchGetAutoComplete",errorNumber, runnable, callback);
                    }
                });
            }
        }.run();
    }

    /**
     * Picks the search by type, compared case-insensitively: VOD, Category, EPG or Channel, each
     * with its own catalog request. Any other value, null included, matches no branch, so nothing
     * is sent and the callback is never completed. Each result is delivered through a callback
     * typed WebTVAPIOutputModel, so callers downcast it according to the type they asked for.
     */
    public void landingSearchGetMore(@NonNull String keyword, String type, @NonNull M_APICallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
        if("VOD".equalsIgnoreCase(type)){
            // The VOD and Category branches send only the keyword. The EPG and Channel branches
            // also send the OTT channel filter.
            new Runnable(){
                public void run(){
                    if (NavigationHelper.chkAndShowOfflinePopup()) {
                        callback.completion(true, true, null);
                        return;
                    }

                    // In every branch, a missing catalog instance completes with is_offline and
                    // is_fail true.
                    if(NPXCatalog.getSharedInstance() == null) {
                        callback.completion(true, true, null);
                        return;
                    }

                    Runnable runnable = this;
                    NPXCatalog.getSharedInstance().getVODSearch(getOwner(), keyword, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVODSearchOutputModel>() {
                        @Override
                        public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVODSearchOutputModel output) {
                            callback.completion(false, false, output);
                        }
                        @Override
                        public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVODSearchOutputModel npxGetVODSearchOutputModel) {
                            // Each branch captures its own Runnable, so a retry repeats only that
                            // branch's search.
                            onAPIFail("landingSearchGetVOD",errorNumber, runnable, callback);
                        }
                    });

                }
            }.run();
        }else if("Category".equalsIgnoreCase(type)){
            new Runnable(){
                public void run(){
                    if (NavigationHelper.chkAndShowOfflinePopup()) {
                        callback.completion(true, true, null);
                        return;
                    }

                    if(NPXCatalog.getSharedInstance() == null) {
                        callback.completion(true, true, null);
                        return;
                    }

                    Runnable runnable = this;
                    NPXCatalog.getSharedInstance().getCategorySearch(getOwner(), keyword, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetCategorySearchOutputModel>() {
                        @Override
                        public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetCategorySearchOutputModel output) {
                            callback.completion(false, false, output);
                        }
                        @Override
                        public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetCategorySearchOutputModel npxGetCategorySearchOutputModel) {
                            onAPIFail("landingSearchGetCategory",errorNumber, runnable, callback);
                        }
                    });

                }
            }.run();
        }else if("EPG".equalsIgnoreCase(type)){
            new Runnable(){
                public void run(){
                    if (NavigationHelper.chkAndShowOfflinePopup()) {
                        callback.completion(true, true, null);
                        return;
                    }

                    if(NPXCatalog.getSharedInstance() == null) {
                        callback.completion(true, true, null);
                        return;
                    }

                    List<String> channelIds = null;
                    // Same OTT channel filter as the autocomplete request: the subscriber's
                    // channel ids for OTT users, null for everyone else.
                    if(NowIDClient.getInstance().isOTTUser()){
                        channelIds = CollectionsKt.mapNotNull(Arrays.asList(UserHelper.getInstance().aryChannels), model -> model.id);
                    }

                    Runnable runnable = this;
                    NPXCatalog.getSharedInstance().getEPGSearch(getOwner(), keyword, channelIds, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEPGSearchOutputModel>() {
                        @Override
                        public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEPGSearchOutputModel output) {
                            callback.completion(false, false, output);
                        }
                        @Override
                        public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEPGSearchOutputModel npxGetEPGSearchOutputModel) {
                            onAPIFail("landingSearchGetCategory",errorNumber, runnable, callback);
                        }
                    });
                }
            }.run();
        }else if("Channel".equalsIgnoreCase(type)){
            new Runnable(){
                public void run(){
                    if (NavigationHelper.chkAndShowOfflinePopup()) {
                        callback.completion(true, true, null);
                        return;
                    }

                    if(NPXCatalog.getSharedInstance() == null) {
                        callback.completion(true, true, null);
                        return;
                    }

                    List<String> channelIds = null;
                    // Channel search applies the same OTT filter as the EPG branch, so OTT users
                    // only find channels from their own list.
                    if(NowIDClient.getInstance().isOTTUser()){
                        channelIds = CollectionsKt.mapNotNull(Arrays.asList(UserHelper.getInstance().aryChannels), model -> model.id);
                    }

                    Runnable runnable = this;
                    NPXCatalog.getSharedInstance().getChannelSearch(getOwner(), keyword, channelIds, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetChannelSearchOutputModel>() {
                        @Override
                        public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetChannelSearchOutputModel output) {
                            callback.completion(false, false, output);
                        }
                        @Override
                        public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetChannelSearchOutputModel npxGetChannelSearchOutputModel) {
                            onAPIFail("landingSearchGetCategory",errorNumber, runnable, callback);
                        }
                    });

                }
            }.run();
        }

    }

    public void landingSearchGetDetail(@NonNull String keyword, @NonNull M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel> callback){
        // Keyword search over EPG content. Unlike landingSearchGetDefaultList, it delivers the
        // whole response model rather than just its docs.
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                // A missing catalog instance returns here without completing the callback.
                if(NPXCatalog.getSharedInstance() == null) return;

                Runnable runnable = this;
                NPXCatalog.getSharedInstance().epgContentKeywordSearch(getOwner(), keyword, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel>(){
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel output) {
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchResponseModel npxEpgTopSearchResponseModel) {
                        onAPIFail("landingSearchGetDetail",errorNumber, runnable, callback);
                    }
                });
            }
        }.run();
    }
    //endregion

    public void guideGetChannelOptions(@NonNull M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreOutputModel> callback){
        // Loads the channel genre options used to filter the guide. The offline check is inside
        // run() and a missing catalog instance returns silently.
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if(NPXCatalog.getSharedInstance() == null) return;

                Runnable runnable = this;
                NPXCatalog.getSharedInstance().epgGetChannelGenre(getOwner(), new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreOutputModel output) {
                        // The genre output is passed on unchanged.
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreOutputModel npxEpgGetChannelGenreOutputModel) {
                        onAPIFail("guideGetChannelOptions",errorNumber, runnable, callback);
                    }
                });

            }
        }.run();
    }


    public void getSportScheduleList(@NonNull M_APICallback<DataModels.NPXSportScheduleListOutputModel> callback) {
        // Loads the sport schedule list from the content-wise module. The offline check is inside
        // run(), so retries repeat it.
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;

                Runnable runnable = this;
                // No parameters beyond the owner. Whatever filtering or paging the module applies
                // is not controlled from here.
                NPXContentWiseHomeMenu.getSharedInstance().getSportScheduleList(getOwner(), new NPXMyNow.NPXMyNowCallback<DataModels.NPXSportScheduleListOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXSportScheduleListOutputModel output) {
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXSportScheduleListOutputModel output) {
                        onAPIFail("getSportScheduleList",errorNumber, runnable, callback);
                    }
                });

            }
        }.run();

    }





    /**
     * Loads the schedule detail for dataId. The offline branch completes without returning early,
     * because the request sits in the else branch.
     */
    public void getSportScheduleDetail(String dataId, M_APICallback<NPXSportScheduleDetailOutputModel> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {
                    if (NPXContentWiseHomeMenu.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    // The value 14 is fixed here and not exposed to callers.
                    NPXContentWiseHomeMenu.getSharedInstance().getSportScheduleDetail(owner, dataId, 14, new NPXMyNow.NPXMyNowCallback<NPXSportScheduleDetailOutputModel>() {
                        @Override
                        public void onRequestSuccessful(NPXSportScheduleDetailOutputModel data) {
                            callback.completion(false, false, data);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXSportScheduleDetailOutputModel data) {
                            // Retry re-runs self, which repeats the offline check and the request.
                            onAPIFail("getSportScheduleList", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();
    }

    /**
     * Shows the retry dialog on failure. The two-argument form lets callers suppress it.
     */
    public void guideGetChannelList(M_APICallback<NPXEpgChannelListChannelModel[]> callback) {
        guideGetChannelList(true, callback);
    }

    /**
     * Loads the full guide channel map and returns it as an array sorted by numeric channel key.
     * With showErrorAlert false, a failure completes the callback as failed without any dialog.
     */
    public void guideGetChannelList(boolean showErrorAlert, M_APICallback<NPXEpgChannelListChannelModel[]> callback) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {
                    // A missing catalog instance completes as offline and failed, unlike the
                    // silent return used by several sibling methods.
                    if (NPXCatalog.getSharedInstance() == null) {
                        callback.completion(true, true, null);
                        return;
                    }
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().epgChannelList(owner, new NPXCatalog.NPXCatalogCallback<NPXEpgChannelListDataModel>() {

                        @Override
                        public void onRequestSuccessful(NPXEpgChannelListDataModel output) {

                            // Copies the map's keys so they can be sorted; the map itself stays
                            // keyed by text.
                            String[] keys = output.channel.keySet().toArray(new String[output.channel.size()]);

                            // Keys are compared as integers, so "10", "2", "33" sort as 2, 10, 33
                            // instead of the string order 10, 2, 33. Integer.valueOf throws
                            // NumberFormatException for a key that is not a decimal integer, and
                            // that exception would escape this success callback.
                            Arrays.sort(keys, new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
                                }
                            });

                            int length = keys.length;
                            NPXEpgChannelListChannelModel[] channelModels = new NPXEpgChannelListChannelModel[length];

                            // Each slot takes the model stored under the key at the same position,
                            // so the array follows numeric key order. A key mapped to null leaves
                            // a null slot.
                            for (int i = 0; i < length; i++) {
                                channelModels[i] = output.channel.get(keys[i]);
                            }
                            callback.completion(false, false, channelModels);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXEpgChannelListDataModel output) {
                            // showErrorAlert reaches onAPIFail as showAlert. With false, the
                            // callback completes as failed without a dialog.
                            onAPIFail("guideGetChannelList", errorCode, self, callback, showErrorAlert);
                        }
                    });
                }
            }
        };
        runnable.run();

    }


    /**
     * Seven days means getEpgDetails receives the day offsets 0 and 6. Failures use the non-alert
     * default of epgGetChannelProgram.
     */
    public void guideGetChannelProgram(String channel_id, M_APICallback<NPXGetLiveProgramsProgramModel[]> callback) {


        epgGetChannelProgram(channel_id, 7, callback);

    }


    /**
     * Loads the genre-to-channel grouping for the guide. The result is the genreToCh map exactly
     * as the catalog returned it.
     */
    public void guideGetGenreChannelGroups(M_APICallback<Map<String, List<String>>> callback) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().epgGenreToChannelList(owner, new NPXCatalog.NPXCatalogCallback<NPXEpgGenreToChannelListDataModel>() {

                        @Override
                        public void onRequestSuccessful(NPXEpgGenreToChannelListDataModel output) {

                            // The map is passed through without copying. Changes a caller makes
                            // are made to the model the catalog returned.
                            callback.completion(false, false, output.genreToCh);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXEpgGenreToChannelListDataModel output) {
                            onAPIFail("guideGetGenreChannelGroups", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();


    }


    /**
     * Defaults to no dialog, so failures complete the callback as failed.
     */
    public void epgGetChannelProgram(String channel_id, final int days, M_APICallback<NPXGetLiveProgramsProgramModel[]> callback) {
        epgGetChannelProgram(channel_id, days, callback, false);
    }

    /**
     * Fetches the program list of one channel over days days. The channel id is wrapped in a
     * one-element list because getEpgDetails takes several channels.
     */
    public void epgGetChannelProgram(final String channel_id, final int days, final M_APICallback<NPXGetLiveProgramsProgramModel[]> callback, final boolean showErrAlert) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    // Day offsets run from 0 to days - 1. days 7 sends 0 and 6, and days 1 sends 0
                    // and 0. With days 0 the end offset is -1.
                    NPXCatalog.getSharedInstance().getEpgDetails(owner, Collections.singletonList(channel_id), 0, days - 1, new NPXCatalog.NPXCatalogCallback<NPXGetEpgDetailsOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetEpgDetailsOutputModel output) {

                            // An empty epgDetail array completes as failed with a null result and
                            // no dialog, whatever showErrAlert is set to.
                            if (output.epgDetail.length == 0) {
                                callback.completion(false, true, null);
                                return;
                            }

                            // Only the first entry is read, since exactly one channel was
                            // requested.
                            NPXGetLiveProgramsProgramModel[] programs = output.epgDetail[0].programs;
                            callback.completion(false, false, programs);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXGetEpgDetailsOutputModel output) {
                            onAPIFail("epgGetChannelProgram", errorCode, self, callback, showErrAlert);
                        }
                    });
                }
            }
        };
        runnable.run();


    }

    /**
     * Same request as guideGetChannelProgram: seven days, no dialog on failure.
     */
    public void epgChannelGetWeekPrograms(String channel_id, M_APICallback<NPXGetLiveProgramsProgramModel[]> callback) {


        epgGetChannelProgram(channel_id, 7, callback);

    }

    /**
     * Defaults to showing the retry dialog on failure.
     */
    public void epgProgramGetDetail(String program_id, M_APICallback<NPXEpgProgramDetailDataModel> callback) {
        epgProgramGetDetail(program_id, callback, true);
    }

    /**
     * Fetches the detail of one EPG program. isShowError chooses between the retry dialog and a
     * quiet failure.
     */
    public void epgProgramGetDetail(final String program_id, final M_APICallback<NPXEpgProgramDetailDataModel> callback, final boolean isShowError) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().getEpgProgramDetail(owner, program_id, new NPXCatalog.NPXCatalogCallback<NPXEpgProgramDetailDataModel>() {

                        @Override
                        public void onRequestSuccessful(NPXEpgProgramDetailDataModel output) {
                            // The detail model is passed on as returned.
                            callback.completion(false, false, output);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXEpgProgramDetailDataModel output) {
                            // With isShowError false, a failed request completes the callback
                            // as an error without showing any dialog.
                            if (isShowError) {
                                onAPIFail("epgProgramGetDetail", errorCode, self, callback);
                            } else {
                                callback.completion(false, true, null);
                            }
                        }
                    });
                }
            }
        };
        runnable.run();


    }

    /**
     * Fetches several program details in one request and returns the epgProgramList array.
     */
    public void epgProgramGetDetails(final String[] program_id, final M_APICallback<NPXEpgProgramDetailDataModel[]> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;

                    // An empty id array completes at once with an empty array and sends no
                    // request. The check comes after the module check, so a missing catalog
                    // instance still returns silently first.
                    if (program_id.length == 0) {
                        callback.completion(false, false, new NPXEpgProgramDetailDataModel[0]);
                        return;
                    }
                    Runnable self = this;
                    // Arrays.asList gives a fixed-size list view of the caller's array, which is
                    // handed to the catalog.
                    NPXCatalog.getSharedInstance().getEpgProgramDetails(owner, Arrays.asList(program_id), new NPXCatalog.NPXCatalogCallback<NPXEpgProgramDetailOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXEpgProgramDetailOutputModel output) {
                            // Callers get only epgProgramList, not the output model around it.
                            callback.completion(false, false, output.epgProgramList);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXEpgProgramDetailOutputModel output) {
                            onAPIFail("epgProgramGetDetails", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();
    }

    /**
     * Finds other airings of program pid. The result is the response's epgProgram array.
     */
    public void epgProgramGetOtherTimes(final String pid, final M_APICallback<NPXGetVodMoreOptionEpgModel[]> callback) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().getEpgProgramOtherTime(owner, pid, new NPXCatalog.NPXCatalogCallback<NPXGetEpgProgramOtherTimeOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetEpgProgramOtherTimeOutputModel response) {
                            // Only the array is delivered; the response model is dropped.
                            callback.completion(false, false, response.epgProgram);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXGetEpgProgramOtherTimeOutputModel output) {
                            onAPIFail("epgProgramGetOtherTimes", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();
    }

    /**
     * Fetches the programs now airing on the given channels.
     */
    public void getCurrentEpgProgram(final String[] channelIds, final M_APICallback<NPXGetCurrentEpgProgramsOutputModel> callback) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    // A null or empty channel array completes as success with a null result and
                    // sends no request, so callers must handle null without is_fail.
                    if (AppUtil.isEmptyArray(channelIds)) {
                        callback.completion(false, false, null);
                        return;
                    }
                    Runnable self = this;
                    // The caller's array is passed as is. The module receives the same array
                    // object.
                    NPXCatalog.getSharedInstance().getCurrentEpgProgramsInputModel(owner, channelIds, new NPXCatalog.NPXCatalogCallback<NPXGetCurrentEpgProgramsOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetCurrentEpgProgramsOutputModel output) {
                            callback.completion(false, false, output);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXGetCurrentEpgProgramsOutputModel output) {
                            onAPIFail("getCurrentEpgProgram", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();

    }

    /**
     * Fetches the channel status without any dialog path, which is why no Runnable is captured for
     * retry.
     */
    public void getPandaChannelStatus(final M_APICallback<NPXGetPandaChannelStatusOutputModel> callback) {
        Log.i("getPandaChannelStatus", "getPandaChannelStatus");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    NPXCatalog.getSharedInstance().getPandaChannelStatus(owner, new NPXCatalog.NPXCatalogCallback<NPXGetPandaChannelStatusOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetPandaChannelStatusOutputModel response) {
                            Log.i("getPandaChannelStatus", "onRequestSuccessful");
                            callback.completion(false, false, response);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXGetPandaChannelStatusOutputModel response) {
                            Log.i("getPandaChannelStatus", "onRequestFailed");
                            // Failure completes with is_fail true and a null result, leaving the
                            // handling to the caller.
                            callback.completion(false, true, null);
                        }
                    });
                }
            }
        };
        runnable.run();
    }


    /**
     * Same request shape as getPandaChannelStatus, but failures go through onAPIFail, which can
     * show a retry dialog.
     */
    public void getPandaLiveChannel(final M_APICallback<NPXGetPandaLiveChannelOutputModel> callback) {
        Log.i("getPandaLiveChannel", "getPandaLiveChannel");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().getPandaLiveChannel(owner, new NPXCatalog.NPXCatalogCallback<NPXGetPandaLiveChannelOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetPandaLiveChannelOutputModel response) {
                            Log.i("getPandaLiveChannel", "onRequestSuccessful");
                            callback.completion(false, false, response);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXGetPandaLiveChannelOutputModel response) {
                            Log.i("getPandaLiveChannel", "onRequestFailed");
                            // Retry re-runs self, including the offline check.
                            onAPIFail("getPandaLiveChannel", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();
    }

    /**
     * Fixes the type to "epg".
     */
    public void epgProgramGetVodMoreOptions(String product_id, final M_APICallback<NPXGetVodMoreOptionResultModel> callback) {
        getVodMoreOptions(product_id, "epg", callback);
    }


    /**
     * The two-argument form defaults the type to "series".
     */
    public void getVodMoreOptions(String product_id, final M_APICallback<NPXGetVodMoreOptionResultModel> callback) {

        getVodMoreOptions(product_id, "series", callback);

    }

    /**
     * Fetches the more-options list for product_id of the given type. The Log.i calls trace each
     * step, including the moments just before and after the catalog call.
     */
    public void getVodMoreOptions(final String product_id, final String type, final M_APICallback<NPXGetVodMoreOptionResultModel> callback) {

        Log.i("getVodMoreOptions", "pid:" + product_id + ", type:" + type);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i("getVodMoreOptions", "chkAndShowOfflinePopup");
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {
                    Log.i("getVodMoreOptions", "NPXCatalog.getSharedInstance()");
                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Log.i("getVodMoreOptions", "NPXCatalog.getSharedInstance().getVodMoreOptions");
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().getVodMoreOptions(owner, product_id, type, new NPXCatalog.NPXCatalogCallback<NPXGetVodMoreOptionResultModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetVodMoreOptionResultModel data) {
                            Log.i("getVodMoreOptions", "onRequestSuccessful");
                            // The result model goes to the caller unchanged.
                            callback.completion(false, false, data);


                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXGetVodMoreOptionResultModel data) {
                            Log.i("getVodMoreOptions", "onRequestFailed");
                            onAPIFail("getVodMoreOptions", errorCode, self, callback);

                        }
                    });
                }
            }
        };
        runnable.run();


    }





    //region mynow
    public void myNowAddHistory(final boolean showError, final NPXMyNowAddWatchlistItemDataModel item, final M_APICallback<Object> callback) {
        // Adds one watch-history item. A missing my-now instance completes as failed but not
        // offline. Success completes with a null result, because the output model is not passed
        // on.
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

                // The item is wrapped in a one-element list because addHistoryItems takes a batch.
                NPXMyNow.getSharedInstance().addHistoryItems(owner, Collections.singletonList(item), new NPXMyNow.NPXMyNowCallback<NPXMyNowAddWatchlistItemOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowAddWatchlistItemOutputModel npxMyNowAddWatchlistItemOutputModel) {
                        callback.completion(false, false, null);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowAddWatchlistItemOutputModel npxMyNowAddWatchlistItemOutputModel) {
                        // With showError false, a failure completes with is_fail false, so the
                        // caller sees the same result as on success.
                        if (!showError) {
                            callback.completion(false, false, null);
                        } else {
                            // onMupAPIFail maps 20053 to the PROFILE_NOT_FOUND key and completes
                            // the callback with -20053, without a dialog.
                            if (errorCode == 20053) {
                                onMupAPIFail("addHistoryItems", errorCode, "PROFILE_NOT_FOUND", callback);
                            } else {
                                // The static onAPIFail shows an error dialog but no retry. Code
                                // 102 completes as failed without a dialog.
                                onAPIFail("addHistoryItems", errorCode, true, callback);
                            }
                        }
                    }
                });
            }
        }.run();
    }

    /**
     * Converts the program's int channelId to text and records it as channel history.
     */
    public void myNowAddChannelHistory(final boolean showError, final NPXEpgProgramDetailDataModel item, final M_APICallback<Object> callback) {
        myNowAddChannelHistory(showError, Integer.toString(item.channelId), callback);
    }

    /**
     * Records channelId in the channel watch history. The error handling matches myNowAddHistory:
     * a quiet success when showError is false, a coded result for 20053, and an error dialog
     * without retry for other codes.
     */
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
        // Removes the given history entries in one request. Success completes with Boolean true as
        // the result.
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

                // Captured so the retry dialog can resend the same removal list.
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().removeU3History(owner, items, new NPXMyNow.NPXMyNowCallback<NPXMyNowRemoveU3HistoryOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowRemoveU3HistoryOutputModel npxMyNowRemoveU3HistoryOutputModel) {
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
        // Removes one channel's history entry. Success completes with Boolean true.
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
        // Fetches the watchlist for section and returns only the response array. The offline check
        // is inside run(), so retries repeat it.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getU3Watchlist(owner, section, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetU3WatchlistOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetU3WatchlistOutputModel npxMyNowGetU3WatchlistOutputModel) {
                        // The response array can hold any number of entries; this method does not
                        // filter them.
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
        // Fetches captions for the given watchlist items.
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
                        // Codes 1 and 2 get the retry dialog. Every other code completes with
                        // is_offline and is_fail true, so callers see it as an offline result.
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
        // Fetches the on-demand tree and returns response.nextLevelNode, the first level of nodes
        // under it.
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
                        // Reads through response, so only the nextLevelNode array reaches the
                        // caller.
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
        // Fetches channels for genreId and returns the response model.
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
     * Filters a watchlist array, keeping each item whose type-specific detail is present, in input
     * order. vod needs vodProductDetail; epg, npvr and epgSeries need epgDetail; vodSeries needs
     * vodSeriesDetail; npvrSeries needs a non-empty npvrProgramListModel. Any other itemType
     * matches no case and is kept. Example: [vod with detail, vodSeries without detail, unknown
     * type] returns [vod, unknown type]. A switch on a null itemType throws NullPointerException.
     */
    private NPXMyNowAddWatchlistItemDataModel[] fullWatchlistClearInvalidData(NPXMyNowAddWatchlistItemDataModel[] input) {
        List<NPXMyNowAddWatchlistItemDataModel> clear_list = new ArrayList<>();
        for (NPXMyNowAddWatchlistItemDataModel item : input) {
            boolean is_invalid = false;
            // drop items whose detail for their type is missing
            switch (item.itemType) {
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
                    // AppUtil.isEmptyArray treats this case as invalid, so an npvrSeries item with
                    // an empty program list is dropped just like one with a missing list.
                    if (AppUtil.isEmptyArray(item.npvrProgramListModel)) {
                        is_invalid = true;
                    }
                    break;
            }
            if (!is_invalid) {
                clear_list.add(item);
            }
        }
        // toArray with a zero-length array lets the list allocate a correctly sized result, which
        // is empty when every item was dropped.
        return clear_list.toArray(new NPXMyNowAddWatchlistItemDataModel[0]);
    }
    //endregion
    //region myNow epg series
    public void myNowGetNpvrSeriesLists(final String[] pvr_id , final M_APICallback<NPXMyNowGetNpvrSeriesListDataModel[]> callback) {
        // Fetches several NPVR series lists in one request and returns the npvrSeriesList array.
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
                // The ids go through Arrays.asList, a fixed-size view of the caller's array.
                NPXMyNow.getSharedInstance().getNpvrSeriesLists(owner, Arrays.asList(pvr_id), new NPXCatalog.NPXCatalogCallback<NPXMyNowGetNpvrSeriesListOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetNpvrSeriesListOutputModel npxMyNowGetNpvrSeriesListOutputModel) {
                        callback.completion(false, false, npxMyNowGetNpvrSeriesListOutputModel.npvrSeriesList);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetNpvrSeriesListOutputModel npxMyNowGetNpvrSeriesListOutputModel) {
                        onAPIFail("myNowGetNpvrSeries", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }

    public void myNowGetNpvrSeries(final String pvr_id , final M_APICallback<NPXGetVodMoreOptionEpgModel[]> callback) {
        // Fetches one NPVR series and returns its npvrProgramList.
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
                NPXMyNow.getSharedInstance().getNpvrSeriesList(owner, pvr_id, new NPXCatalog.NPXCatalogCallback<NPXMyNowGetNpvrSeriesListDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetNpvrSeriesListDataModel npxMyNowGetNpvrSeriesListDataModel) {
                        // A null data model completes as success with a null result rather than as
                        // a failure.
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
        // Fetches the saved list and returns products.result from the response.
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
                        // The caller receives only the result array nested under products.
                        callback.completion(false, false, npxMyNowGetSavedListResponseModel.products.result);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetSavedListResponseModel npxMyNowGetSavedListResponseModel) {
                        onAPIFail("myNowGetSaved", errorCode, runnable, callback);
                    }
                });
            }
        }.run();
    }



    /**============================================
     * MYNOW
     * ============================================**/
    // My Now - Add recording
    public void myNowAddRecording(final NPXEpgProgramDetailDataModel data, final boolean isAll, final M_APICallback<NPXMyNowAddPVRItemOutputModel> callback) {

        // Schedules a recording of one EPG program on the currently selected set-top device. All
        // checks are inside run(), so a retry from the error dialog repeats them.
        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXMyNow null
                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                // No current device completes as failed, not offline, and sends no request.
                if (STBRemoteUtil.getSharedInstance().getCurrentDevice() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                //STEP 2: add recording
                final Runnable self = this;
                SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                // isAll selects "S", otherwise "E". schedulePVR sends "P" in the same argument
                // position.
                String type = isAll ? "S" : "E";

                // Start and end are epoch milliseconds turned into text with the pattern above;
                // the start uses actualStartTime and the end uses endTime.
                NPXMyNow.getSharedInstance().addPVRItem(owner, "I", type, AppUtil.fillNull(data.engProgName), data.channelId + "", data.cid, AppUtil.fillNull(data.engSeriesName), data.sid, null, dateFormat.format(new Date(data.actualStartTime)), dateFormat.format(new Date(data.endTime)), null, null, data.duration, null, null, null, null, null, null, null, STBRemoteUtil.getSharedInstance().getCurrentDevice().deviceId, new NPXCatalog.NPXCatalogCallback<NPXMyNowAddPVRItemOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowAddPVRItemOutputModel dataModel) {
                        // The add-PVR output model goes to the caller unchanged.
                        callback.completion(false, false, dataModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowAddPVRItemOutputModel dataModel) {
                        // Retry re-runs self, which reformats the times and looks up the current
                        // device again.
                        onAPIFail("myNowAddRecording", errorCode, self, callback);
                    }
                });
            }
        };

        runnable.run();
    }

    // My Now - Get recording
    public void myNowGetRecording(final M_APICallback<Object> callback) {

        // Lists the recordings of the currently selected device.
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
                    // With no current device, or a device without an id, the result is a
                    // successful empty array rather than a failure. myNowAddRecording fails in
                    // that case instead.
                    callback.completion(false, false, new NPXMyNowGetPVRItemsResponseModel[0]);
                    return;
                }

                //STEP 3: get recording
                final Runnable self = this;
                NPXMyNow.getSharedInstance().getPVRItems(owner, STBRemoteUtil.getSharedInstance().getCurrentDevice().deviceId, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetPVRItemsOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowGetPVRItemsOutputModel output) {
                        // Only the response array is passed on.
                        callback.completion(false, false, output.response);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowGetPVRItemsOutputModel output) {
                        // Codes 3 and 20053 complete as failed with the code itself, boxed as
                        // Integer, as the result and no dialog, so callers can branch on it. Other
                        // codes get the retry dialog.
                        if (errorCode == 3 || errorCode == 20053) {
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
            // These checks run once, before the Runnable is built, so a retry from the error
            // dialog resends the request without checking them again.
            callback.completion(true, true, null);
            return;
        }

        //STEP 1: return if NPXRecommendationEngine null
        if (NPXRecommendationEngine.getSharedInstance() == null) {
            callback.completion(false, true, null);
            return;
        }

        final Runnable runnable = new Runnable() {
            public void run() {
                final Runnable self = this;
                // The recommendation engine call takes only the owner; the recommendations
                // returned depend on the engine, not on arguments from here.
                NPXRecommendationEngine.getSharedInstance().getTaVodEpgPreferenceParallelRecommendation(owner, new NPXCatalog.NPXCatalogCallback<NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXTAGetTaVodEpgPreferenceParallelRecommendationDataModel output) {
                        // Only the recommendations array reaches the caller.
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

        // Fetches EPG recommendations. All checks are inside run(), so a retry repeats them.
        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NOT FSA
                if (!UserHelper.isFSALogin()) {
                    // Users for whom UserHelper.isFSALogin is false get a successful empty array
                    // and no request is sent.
                    callback.completion(false, false, new NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel[0]);
                    return;
                }

                if (NPXRecommendationEngine.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }

                //STEP 2: get recommendation
                final Runnable self = this;
                NPXRecommendationEngine.getSharedInstance().getTaEpgPreferenceRecommendation(owner, new NPXCatalog.NPXCatalogCallback<NPXTAGetTaEpgPreferenceRecommendationDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXTAGetTaEpgPreferenceRecommendationDataModel output) {
                        // The array sits two levels deep, under epg_recommendation, and only that
                        // array is delivered.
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

        // Fetches the favourite channel list. The callback receives an array of channel ids, and
        // showError chooses between the retry dialog and a quiet failure.
        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    // A missing catalog instance returns without completing the callback.
                    return;
                }

                //STEP 2: Get favourite channel list
                final Runnable self = this;
                NPXCatalog.getSharedInstance().getFavoriteChannel(owner, new NPXCatalog.NPXCatalogCallback<NPXGetFavoriteChannelOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetFavoriteChannelOutputModel dataModel) {
                        // The result array has one slot per response entry, and disabled entries
                        // leave null at their index. Example: entries A enabled, B disabled, C
                        // enabled give [A, null, C], so callers must skip nulls.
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
                        // userSetFavouriteChannels calls this with showError false, so its refresh
                        // never raises a dialog.
                        onAPIFail("userGetFavouriteChannels", errorCode, self, callback, showError);
                    }
                });
            }
        };

        runnable.run();
    }

    // User - Favourite Channels - UPDATE & RETURN NEW ARRAY if success
    public void userSetFavouriteChannels(final String channel_id, final boolean is_favourite, final M_APICallback<Object> callback) {

        // Adds or removes one favourite channel. On success it refreshes UserHelper's favourites
        // cache and then completes with the new favourite state as a Boolean.
        final Runnable runnable = new Runnable() {
            public void run() {
                // STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    // In the offline case the requested state is passed back as the result,
                    // together with is_offline and is_fail true.
                    callback.completion(true, true, is_favourite);
                    return;
                }

                // STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }

                // STEP 2: set favourite channel
                final Runnable self = this;
                // The id is turned into an int by AppUtil.parseInt and back into text, and
                // NPXUtil.getChannelIDforAPI then converts it for the request. Both paths below
                // use the converted id.
                String channelID = AppUtil.parseInt(channel_id) + "";
                if (is_favourite) {
                    NPXCatalog.getSharedInstance().setFavoriteChannel(owner, NPXUtil.getChannelIDforAPI(channelID), true, new NPXCatalog.NPXCatalogCallback<NPXAddFavoriteChannelOutputModel>() {
                        @Override
                        public void onRequestSuccessful(NPXAddFavoriteChannelOutputModel dataModel) {
                            // After a successful add, the favourites are reloaded with showError
                            // false, so the refresh never shows a dialog.
                            userGetFavouriteChannels(new M_APICallback<String[]>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, String[] ary) {
                                    // On a failed refresh an existing cache is kept, and a missing
                                    // one becomes an empty array, so later readers never see null.
                                    if (is_fail) {
                                        if (UserHelper.getInstance().aryFavourite == null) {
                                            UserHelper.getInstance().aryFavourite = new String[0];
                                        }
                                    } else {
                                        UserHelper.getInstance().aryFavourite = ary;
                                    }
                                    // Completes as success with true even if the refresh failed,
                                    // because the add itself succeeded.
                                    callback.completion(false, false, true);
                                }
                            }, false);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXAddFavoriteChannelOutputModel dataModel) {
                            // Only the add path sends 20053 to onMupAPIFail, which returns -20053
                            // without a dialog. The remove path sends every failure to onAPIFail.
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
                            // The remove path refreshes the cache in the same way as the add path.
                            userGetFavouriteChannels(new M_APICallback<String[]>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, String[] ary) {
                                    if (is_fail) {
                                        if (UserHelper.getInstance().aryFavourite == null) {
                                            UserHelper.getInstance().aryFavourite = new String[0];
                                        }
                                    } else {
                                        UserHelper.getInstance().aryFavourite = ary;
                                    }
                                    // Completes with false, the new favourite state, whatever the
                                    // refresh returned.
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

        // Fetches product details for a list of episode ids and returns productDetailList.
        final Runnable runnable = new Runnable() {
            public void run() {
                //STEP 0: return if offline
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                //STEP 1: return if NPXCatalog null
                if (NPXCatalog.getSharedInstance() == null) {
                    // A missing catalog instance returns without completing the callback.
                    return;
                }

                //STEP 2: request
                if (ary_episode_id.size() == 0) {
                    // An empty id list completes at once with an empty array, and no request is
                    // sent.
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

        // Series counterpart of vodGetProductListDetail_episode, returning seriesDetailList.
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
                    // An empty id list completes with an empty array and sends no request.
                    callback.completion(false, false, new NPXGetVodSeriesDetailDataModel[0]);
                    return;
                }

                final Runnable self = this;
                // The third argument is null, so no extra value is sent with the series ids.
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

        // Loads the on-demand landing catalogs with the given filters and rented item list. All
        // four values are forwarded unchanged to getVodLandingCatalogs.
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
                // The filter flags and veRentedList are sent in the order the catalog expects;
                // null rented list is passed through as null.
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



    //<editor-fold desc="Catalog">
    public void loadOnDemandNode(String vodCategoryNodeId, boolean nonDownloadable, boolean appplayable, boolean subscribed, List<String> veRentItemIds, M_APICallback<NPXGetVodCategoryNodeOutputModel> callback, boolean showError) {
        // Loads one on-demand category node. The overloads forward their parameters by position,
        // so their filterDownloadable arrives here as nonDownloadable, filterAppPlayable as
        // appplayable and filterIsSubscribed as subscribed.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                Runnable runnable = this;
                // This call does not check that NPXCatalog has a shared instance before using it.
                NPXCatalog.getSharedInstance().getVodCategoryNode(owner, vodCategoryNodeId, nonDownloadable, appplayable, subscribed, veRentItemIds, new NPXCatalog.NPXCatalogCallback<NPXGetVodCategoryNodeOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVodCategoryNodeOutputModel npxGetVodCategoryNodeOutputModel) {
                        callback.completion(false, false, npxGetVodCategoryNodeOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetVodCategoryNodeOutputModel npxGetVodCategoryNodeOutputModel) {
                        // With showError false, a failure completes as failed without a dialog.
                        // The single-id overload uses false and the six-argument overload uses
                        // true.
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
        // Fetches one series detail. A missing catalog instance completes as offline and failed.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXCatalog.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                Runnable runnable = this;
                // An empty string is sent in the filter position of getVodSeriesDetailU3.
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
        // Fetches details for several series and returns the whole output model rather than its
        // seriesDetailList.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXCatalog.getSharedInstance() == null) {
                    // A missing catalog instance returns without completing the callback.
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

    /**
     * Wraps the single id in a one-element list, and the caller still gets the list-shaped output
     * model.
     */
    public void getProductDetail(String productId, M_APICallback<NPXGetVodProductDetailU3OutputModel> callback) {
        getProductDetails(Collections.singletonList(productId), callback);
    }

    public void getProductDetails(List<String> productIds, M_APICallback<NPXGetVodProductDetailU3OutputModel> callback) {
        // Fetches product details for productIds and returns the whole output model.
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

        // These checks run once, before the Runnable is built, so a retry resends the request
        // without repeating them.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        if (NPXRecommendationEngine.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }
        new Runnable() {
            @Override
            public void run() {
                Runnable runnable = this;
                // Sends the series id, category and adult-content flag to the recommendation
                // engine.
                NPXRecommendationEngine.getSharedInstance().getMoreLikeThis(owner, seriesId, category, nonAdultAsset, new NPXMyNow.NPXMyNowCallback<NPXMoreLikeThisOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMoreLikeThisOutputModel npxMoreLikeThisOutputModel) {
                        callback.completion(false, false, npxMoreLikeThisOutputModel);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMoreLikeThisOutputModel npxMoreLikeThisOutputModel) {
                        // showAlert false makes a failure complete as failed with a null result
                        // and no dialog.
                        onAPIFail(" getMoreLikeThis", errorCode, runnable, callback, false);
                    }
                });
            }
        }.run();
    }

    public void getYouMayAlsoLike(String seriesId, String assetType, boolean nonAdultAsset,
                                  M_APICallback<NPXYouMayAlsoLikeOutputModel> callback) {

        // As in getMoreLikeThis, these checks run before the Runnable and are not repeated if the
        // request runs again.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        // The guard tests the catalog instance, since the request below goes through
        // NPXCatalog.
        if (NPXCatalog.getSharedInstance() == null) {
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
                                // Failures complete as failed without a dialog.
                                onAPIFail("getYouMayAlsoLike", errorCode, runnable, callback, false);
                            }
                        });
            }
        }.run();
    }
    //</editor-fold>

    //<editor-fold desc="My Now">
    public void addToWatchlist(boolean globalErrorHandle, String id, String type, M_APICallback<Object> callback) {
        // Adds an item to the watchlist. globalErrorHandle chooses between app-wide error handling
        // and a quiet result.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) {
                    // A missing my-now instance returns without completing the callback.
                    return;
                }
                Runnable runnable = this;
                // The four EPG-style types go through addEpgProgramToWatchlist with the owner;
                // every other type goes through addVodToWatchlist, which takes no owner. A null
                // type throws NullPointerException in the switch.
                switch (type) {
                    case "epgSeries":
                    case "npvrSeries":
                    case "epg":
                    case "npvr":
                        NPXMyNow.getSharedInstance().addEpgProgramToWatchlist(owner, id, type, new NPXMyNow.NPXMyNowCallback<NPXMyNowAddEpgProgramToWatchlistOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXMyNowAddEpgProgramToWatchlistOutputModel npxMyNowAddEpgProgramToWatchlistOutputModel) {
                                callback.completion(false, false, npxMyNowAddEpgProgramToWatchlistOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXMyNowAddEpgProgramToWatchlistOutputModel npxMyNowAddEpgProgramToWatchlistOutputModel) {
                                // With globalErrorHandle false, a failure completes with is_fail
                                // false and a null result, so the null result is the only sign
                                // that the request failed.
                                if(!globalErrorHandle){
                                    callback.completion(false, false, null);
                                } else{
                                    if (errorCode == 20053) {
                                        // 20053 reaches onMupAPIFail, which completes with -20053
                                        // and shows no dialog.
                                        onMupAPIFail("addToWatchlist", errorCode, "PROFILE_NOT_FOUND", callback);
                                    } else {
                                        onAPIFail("addToWatchlist", errorCode, runnable, callback);
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        // The VOD branch returns a different output model than the EPG branch.
                        // Both reach the callback, whose type is Object.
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
        // Defaults channelId to 0.
        removeFromWatchlist(globalErrorHandle, id, type, 0 , callback);
    }

    public void removeFromWatchlist(boolean globalErrorHandle, String id, String type, int channelId, M_APICallback<Object> callback) {
        // Removes an item from the watchlist, routed by type as in addToWatchlist. channelId is
        // sent only on the EPG branch; the VOD branch ignores it.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing my-now instance returns without completing the callback.
                if (NPXMyNow.getSharedInstance() == null) {
                    return;
                }
                Runnable runnable = this;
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
                                // Same error routing as addToWatchlist: quiet null result, coded
                                // -20053 result, or retry dialog.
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
     * Builds a search window running from 0000 on the start day to 2359 on the day that holds
     * start plus duration minutes. Example: a 30-minute program at 10:00 uses the same day for
     * both ends; a 60-minute program at 23:30 ends after midnight, so endTime uses the next day.
     */
    public void checkEpgProgramInWatchlist(boolean globalErrorHandle, NPXEpgProgramDetailDataModel epgProgramDetail, M_APICallback<Object> callback) {
        SimpleDateFormat format = DateUtil.getSimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The channel id is wrapped in a one-element list because the other overload accepts
        // several channels.
        checkEpgProgramInWatchlist(globalErrorHandle, Collections.singletonList(epgProgramDetail.channelId + ""),
                format.format(new Date(epgProgramDetail.actualStartTime)) + "0000",
                format.format(new Date(epgProgramDetail.actualStartTime + TimeUnit.MINUTES.toMillis(epgProgramDetail.duration))) + "2359", callback);
    }

    /**
     * Asks whether any watchlisted EPG program on the given channels falls between begTime and
     * endTime.
     */
    public void checkEpgProgramInWatchlist(boolean globalErrorHandle, List<String> channelId, String begTime, String endTime, M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing my-now instance returns without completing the callback.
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
                                // globalErrorHandle false turns a failure into a non-failed
                                // completion with a null result.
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
     * Wraps the single id in a one-element list.
     */
    public void checkVodInWatchlist(boolean globalErrorHandle, String id, String type, M_APICallback<Object> callback) {
        checkVodInWatchlist(globalErrorHandle, Collections.singletonList(id), type, callback);
    }

    /**
     * Asks whether the given VOD ids of type are on the watchlist; the whole output model is
     * returned.
     */
    public void checkVodInWatchlist(boolean globalErrorHandle, List<String> id, String type, M_APICallback<Object> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing my-now instance returns without completing the callback.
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


    // rating
    // rating -- get
    public void getRating(final boolean showError, final String id, final M_APICallback<Object> callback) {
        // An empty or null id returns at once, and the callback is never completed.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        new Runnable() {
            @Override
            public void run() {
                // A missing module instance is reported the same way as being offline: is_offline
                // and is_fail both true.
                if (NavigationHelper.chkAndShowOfflinePopup() || NPXContentWiseHomeMenu.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                // kept so a failed request can be retried
                final Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().getRating(owner, id, new NPXCatalog.NPXCatalogCallback<DataModels.NPXGetRatingOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXGetRatingOutputModel response) {
                        callback.completion(false, false, response);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXGetRatingOutputModel response) {
                        // With showError false, a failure completes as success with a null result.
                        if (!showError) {
                            callback.completion(false, false, null);
                            return;
                        }
                        if (errorNumber == 20053) {
                            // 20053 becomes a -20053 result through onMupAPIFail. Other codes get
                            // the retry dialog.
                            APIManager.this.onMupAPIFail("getRating", errorNumber, "PROFILE_NOT_FOUND", callback);
                        } else {
                            APIManager.this.onAPIFail("getRating", errorNumber, runnable, callback);
                        }
                    }
                });
            }
        }.run();
    }

    // rating -- set
    public void setRating(final boolean showError, final String id, final int rating, final M_APICallback<Object> callback) {
        // Sends a rating for id. The error routing matches getRating, but there is no empty-id
        // check.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup() || NPXContentWiseHomeMenu.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                final Runnable runnable = this;
                // The rating int is forwarded unchanged; its allowed range is decided by the
                // module.
                NPXContentWiseHomeMenu.getSharedInstance().setRating(owner, id, rating, new NPXCatalog.NPXCatalogCallback<DataModels.NPXSetRatingOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXSetRatingOutputModel response) {
                        callback.completion(false, false, response);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXSetRatingOutputModel response) {
                        if (!showError) {
                            callback.completion(false, false, null);
                            return;
                        }
                        if (errorNumber == 20053) {
                            APIManager.this.onMupAPIFail("getRating", errorNumber, "PROFILE_NOT_FOUND", callback);
                        } else {
                            APIManager.this.onAPIFail("getRating", errorNumber, runnable, callback);
                        }
                    }
                });
            }
        }.run();
    }

    /**
     * Fetches the series tied to brandId without a Runnable, so there is no retry.
     */
    public void getBrandIdSeries(
            final String brandId,
            final M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesDataModel> callback) {

        if (!NavigationHelper.chkAndShowOfflinePopup()) {
            if (NPXCatalog.getSharedInstance() != null) {
                NPXCatalog.getSharedInstance().getBrandIdSeries(owner, brandId, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesOutputModel dataModel) {
                        // A null output model completes as success with a null result; otherwise
                        // only its data field is delivered.
                        if (dataModel != null) {
                            com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesDataModel data = dataModel.data;
                            callback.completion(false, false, data);
                        } else {
                            callback.completion(false, false, null);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesOutputModel npxGetBrandIdSeriesOutputModel) {
                        // Failures complete as failed with no dialog and no logging.
                        callback.completion(false, true, null);
                    }
                });
            } else {
                callback.completion(true, true, null);
            }
        } else {
            callback.completion(true, true, null);
        }
    }

    // bookmark
    // bookmark -- get
    public void getVodBookmark(final String productId, final boolean isNPVR, final M_APICallback<Object> callback) {
        // A missing checkout instance is reported the same way as being offline.
        if (NavigationHelper.chkAndShowOfflinePopup() || NPXCheckout.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }
        NPXCheckout.getSharedInstance().getBookmark(owner, productId, isNPVR, new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel>() {
            @Override
            public void restOperationCompleted(BasicCheckoutModels.NMAFGetBookmarkOutputModel response) {
                callback.completion(false, false, response);
            }

            @Override
            public void operationFailed(Throwable throwable) {
                if (throwable instanceof NMAFBaseModule.NMAFException) {
                    // The module's error code is turned into a number by
                    // NPXCheckout.getErrorNumber and boxed as Integer.
                    Integer errorNumber = Integer.valueOf(NPXCheckout.getErrorNumber(((NMAFBaseModule.NMAFException) throwable).getErrorCode()));
                    // 20023 is reported as -20053, the same value onMupAPIFail gives for
                    // PROFILE_NOT_FOUND, so callers can test one value for both.
                    callback.completion(false, true, errorNumber == 20023 ? -20053 : errorNumber);
                } else {
                    // A failure that is not an NMAFException completes with a null result, so
                    // there is no code to test.
                    callback.completion(false, true, null);
                }
            }
        });
    }

    // bookmark -- get multi
    public void getVodBookmarks(List<String> productIds, final boolean isNPVR, final M_APICallback<Object> callback) {
        // Multi-product form of getVodBookmark, with the same error mapping.
        if (NavigationHelper.chkAndShowOfflinePopup() || NPXCheckout.getSharedInstance() == null) {
            callback.completion(true, true, null);
            return;
        }
        NPXCheckout.getSharedInstance().getBookmarks(owner, productIds, isNPVR, new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel>() {
            @Override
            public void restOperationCompleted(BasicCheckoutModels.NMAFGetBookmarkOutputModel response) {
                callback.completion(false, false, response);
            }

            @Override
            public void operationFailed(Throwable throwable) {
                if (throwable instanceof NMAFBaseModule.NMAFException) {
                    Integer errorNumber = Integer.valueOf(NPXCheckout.getErrorNumber(((NMAFBaseModule.NMAFException) throwable).getErrorCode()));
                    // Same mapping as the single-product call: 20023 comes back as -20053.
                    callback.completion(false, true, errorNumber == 20023 ? -20053 : errorNumber);
                } else {
                    callback.completion(false, true, null);
                }
            }
        });
    }

    // bookmark -- remove
    @Deprecated
    public void removeBookmark(final String productId, final M_APICallback<Object> callback) {
        // The callback is completed only in the offline case. Online, the removal outcome goes to
        // an empty ErrorCallback and the callback is not completed.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) callback.completion(true, true, null);
        } else {
            if (NMAFBasicCheckout.getSharedInstance() != null) {
                NMAFBasicCheckout.getSharedInstance().removeBookmark(productId, false, new NMAFBaseModule.ErrorCallback() {
                    @Override
                    public void operationComplete(Throwable throwable) {

                    }
                });
            }
        }
    }

    // bookmark -- update
    public void updateBookmark(final String productId, long position, final M_APICallback<Object> callback) {
        // Saves a resume position. The callback is completed only when offline; the save outcome
        // is dropped by the empty ErrorCallback.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) callback.completion(true, true, null);
        } else {
            if (NMAFBasicCheckout.getSharedInstance() != null) {
                // position is divided by 1000 and truncated to int, so 125500 becomes 125 and 999
                // becomes 0. The two empty strings and the false flag are fixed values for this
                // call.
                NMAFBasicCheckout.getSharedInstance().setBookmark(
                        productId,
                        (int) (position / 1000),
                        "",
                        "",
                        false,
                        new NMAFBaseModule.ErrorCallback() {
                            @Override
                            public void operationComplete(Throwable throwable) {
                            }
                        });
            }
        }
    }

    // mature content lock - get
    public void getMatureContentLock(final M_APICallback<Boolean> callback) {
        // The module check comes before the Runnable, and there is no offline check, so this call
        // goes out even while offline. A missing module returns without completing the callback.
        if (NPXMyNow.getSharedInstance() == null) return;
        new Runnable() {
            @Override
            public void run() {
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().getMatureContentLock(owner, new NPXMyNow.NPXMyNowCallback<com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMatureContentLockOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMatureContentLockOutputModel response) {
                        // Only response.status reaches the caller, and callback may be null.
                        if (callback != null) callback.completion(false, false, response.status);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetMatureContentLockOutputModel response) {
                        // Codes 1 and 2 get the retry dialog. Any other code completes as failed
                        // with false as the result.
                        if (errorNumber == 1 || errorNumber == 2) {
                            APIManager.this.onAPIFail("getMatureContentLock", errorNumber, runnable, callback);
                        } else {
                            if (callback != null) callback.completion(false, true, false);
                        }
                    }
                });
            }
        }.run();
    }

    // mature content lock - set
    public void setMatureContentLock(final boolean lock, final M_APICallback<Object> callback) {
        // Sets the mature content lock. A missing my-now instance returns without completing the
        // callback.
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) return;
                NPXMyNow.getSharedInstance().setMatureContentLock(owner, lock, new NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void onRequestSuccessful(WebTVAPIModels.WebTVAPIOutputModel response) {
                        callback.completion(false, false, response);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, WebTVAPIModels.WebTVAPIOutputModel response) {
                        if (errorNumber == 1 || errorNumber == 2) {
                            // Uses the static onAPIFail, which shows an error dialog but offers no
                            // retry.
                            APIManager.onAPIFail("setMatureContentLock", errorNumber, true, callback);
                        } else {
                            // Other codes complete as failed with false as the result.
                            if (callback != null) callback.completion(false, true, false);
                        }
                    }
                });
            }
        }.run();
    }

    /**
     * Checks the parental lock for a product or series with the entered PIN. A missing checkout
     * instance returns without completing the callback.
     */
    public void parentLockCheck(String productId, String seriesId, String pinCode, final M_APICallback<Throwable> callback) {
        if (NPXCheckout.getSharedInstance() == null) return;
        NPXCheckout.getSharedInstance().parentLockCheck(owner, productId, seriesId, pinCode, new NMAFBaseModule.ErrorCallback() {
            @Override
            public void operationComplete(Throwable error) {
                if (callback != null) {
                    // A null error means the check passed; the callback then completes as success
                    // with a null result.
                    if (error == null) {
                        callback.completion(false, false, error);
                    } else {
                        // A non-null error goes through the throwable overload: an NMAFException
                        // numbered 1 or 2 shows an error dialog, and anything else completes as
                        // failed with the throwable as result.
                        APIManager.this.onAPIFail("parentLockCheck", error, callback);
                    }
                }
            }
        });
    }

    /**
     * Wraps one product id in a one-element list.
     */
    public void getVEProductDetail(final String productId, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        getVEProductDetail(Collections.singletonList(productId), callback);
    }

    /**
     * Fetches product details from the checkout module for several products.
     */
    public void getVEProductDetail(final List<String> productIds, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing checkout instance returns without completing the callback.
                if (NPXCheckout.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXCheckout.getSharedInstance().getVEProductDetail(
                        owner,
                        productIds,
                        new NPXCheckout.GetVEProductDetailCallback() {
                            @Override
                            public void onGetVEProductDetailSuccess(WebTVAPIModels.GetProductDetailOutputModel response) {
                                callback.completion(false, false, response);
                            }

                            @Override
                            public void onGetVEProductDetailFailed(Throwable throwable) {
                                // The throwable is not inspected. The fixed code 440100 goes only
                                // to the log, because showAlert false completes the callback as
                                // failed with a null result.
                                APIManager.this.onAPIFail("getVEProductDetail", 440100, runnable, callback, false);
                            }
                        }
                );
            }
        }.run();
    }

    /**
     * Variant keyed by series id and episode pid, with the same fixed-code, no-dialog failure
     * handling.
     */
    public void getVEProductDetail(final String seriesId, final String episodePid, final M_APICallback<WebTVAPIModels.GetProductDetailOutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXCheckout.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXCheckout.getSharedInstance().getVEProductDetail(
                        owner,
                        seriesId,
                        episodePid,
                        new NPXCheckout.GetVEProductDetailCallback() {
                            @Override
                            public void onGetVEProductDetailSuccess(WebTVAPIModels.GetProductDetailOutputModel response) {
                                callback.completion(false, false, response);
                            }

                            @Override
                            public void onGetVEProductDetailFailed(Throwable throwable) {
                                APIManager.this.onAPIFail("getVEProductDetail", 440100, runnable, callback, false);
                            }
                        }
                );
            }
        }.run();
    }


    /**
     * Fetches the machine name without a Runnable, so there is no retry. Success delivers the name
     * string as the result.
     */
    public void getMachineName(final M_APICallback<Object> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        // A missing checkout instance returns without completing the callback.
        if (NPXCheckout.getSharedInstance() == null) return;
        NPXCheckout.getSharedInstance().getMachineName(owner, new NPXCheckout.GetMachineNameCallback() {
            @Override
            public void onGetMachineNameSuccess(String machineName) {
                callback.completion(false, false, machineName);
            }

            @Override
            public void onGetMachineNameFailed(Throwable throwable) {
                // Error numbers 1 and 2 get an error dialog; any other failure completes as failed
                // with the throwable as the result.
                APIManager.this.onAPIFail("getMachineName", throwable, callback);
            }
        });
    }

    /**
     * Runs the checkout for detailModel with the PIN, format, payment type and machine name.
     * Success delivers the checkout data.
     */
    public void checkoutVE(WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel detailModel, String pinCode, String movieFormat, String paymentType, String machineName, final M_APICallback<Object> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        if (NPXCheckout.getSharedInstance() == null) return;
        NPXCheckout.getSharedInstance().checkoutVE(owner, detailModel, pinCode, movieFormat, paymentType, machineName, new NPXCheckout.CheckoutCallback() {
            @Override
            public void onCheckoutComplete(NMAFBasicCheckout.NMAFCheckoutData nmafCheckoutData) {
                callback.completion(false, false, nmafCheckoutData);
            }

            @Override
            public void onCheckoutFailed(Throwable throwable) {
                // Same throwable routing as getMachineName: dialog for error numbers 1 and 2,
                // otherwise the throwable is returned as the failed result.
                APIManager.this.onAPIFail("checkoutVE", throwable, callback);
            }
        });
    }

    /**
     * Reports whether the user has a PVR subscription as a Boolean. Being offline completes with
     * is_offline false and is_fail true, unlike most methods here.
     */
    public void isPVRSubscribed(final M_APICallback<Boolean> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(false, true, null);
                    return;
                }
                if (NPXCheckout.getSharedInstance() == null) {
                    // A missing checkout instance completes as failed with false as the result.
                    callback.completion(false, true, false);
                    return;
                }
                // Users for whom isFSALogin is false are reported as not subscribed, with no
                // failure and no request.
                if (!UserHelper.isFSALogin()) {
                    callback.completion(false, false, false);
                    return;
                }
                final Runnable runnable = this;
                NPXCheckout.getSharedInstance().getPVRSubscription(owner, new NMAFBaseModule.ErrorCallback() {
                    @Override
                    public void operationComplete(Throwable throwable) {
                        // A null throwable means the subscription request succeeded, which is
                        // reported as subscribed.
                        if (throwable == null) {
                            callback.completion(false, false, true);
                        } else if (throwable instanceof NMAFBaseModule.NMAFException && ((NMAFBaseModule.NMAFException) throwable).getErrorNumber() == 20009) {
                            callback.completion(false, false, false);
                        } else {
                            // Every other error reaches the retry dialog under the fixed code 3,
                            // whatever the actual error was.
                            APIManager.this.onAPIFail("isPVRSubscribed", 3, runnable, callback);
                        }
                    }
                });
            }
        }.run();
    }

    /**
     * Schedules one program recording on the current device. The checks are inside run(), so
     * retries repeat them.
     */
    public void schedulePVR(final com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel programDetailModel, final M_APICallback<com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel> callback) {
        new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing STBRemoteUtil or my-now instance completes as failed, not offline.
                if (STBRemoteUtil.getSharedInstance() == null || NPXMyNow.getSharedInstance() == null) {
                    callback.completion(false, true, null);
                    return;
                }
                // The device is read once and reused for deviceId, so the request uses the device
                // that was current when this run started.
                NMAFSTBCompanion.Device currentDevice = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                if (currentDevice == null) {
                    callback.completion(false, true, null);
                    return;
                }
                // Both times use the pattern yyyyMMddHHmmss in the default locale, giving 14
                // digits; 09:05:07 ends in 090507.
                SimpleDateFormat sdf = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String actualStartDate = sdf.format(new Date(programDetailModel.actualStartTime));
                String endDate = sdf.format(new Date(programDetailModel.endTime));
                final Runnable runnable = this;
                // "P" fills the type slot that myNowAddRecording fills with "S" or "E". The
                // program names are sent without AppUtil.fillNull, so null names stay null.
                NPXMyNow.getSharedInstance().addPVRItem(owner,
                        "I",
                        "P",
                        programDetailModel.engProgName,
                        programDetailModel.channelId + "",
                        programDetailModel.cid,
                        programDetailModel.engSeriesName,
                        programDetailModel.sid,
                        null,
                        actualStartDate,
                        endDate,
                        null,
                        null,
                        programDetailModel.duration,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        currentDevice.deviceId,
                        new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel>() {
                            @Override
                            public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel npxMyNowAddPVRItemOutputModel) {
                                callback.completion(false, false, npxMyNowAddPVRItemOutputModel);
                            }

                            @Override
                            public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel npxMyNowAddPVRItemOutputModel) {
                                // Retry re-runs the Runnable, which reads the current device and
                                // formats the times again.
                                APIManager.this.onAPIFail("addPVRItem", errorNumber, runnable, callback);
                            }
                        });
            }
        }.run();

    }



    /**
     * Forces a PVR schedule. recurring_type fills the type slot, and repeatType and repeatDay fill
     * later slots of forceAddPVRItem.
     */
    public void forceSchedulePVR(final NPXEpgProgramDetailDataModel program, final String recurring_type, final String repeatType, final String repeatDay, final String repeatTime, final M_APICallback<NPXMyNowAddPVRItemOutputModel> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (STBRemoteUtil.getSharedInstance() == null || NPXMyNow.getSharedInstance() == null) {
                    // A missing STBRemoteUtil or my-now instance returns without completing the
                    // callback.
                    return;
                }
                final NMAFSTBCompanion.Device currentDoneDeviceModel = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                // No current device completes as failed without a dialog.
                if (currentDoneDeviceModel == null) {
                    callback.completion(false, true, null);
                    return;
                }

                // Same 14-digit format as schedulePVR, built from actualStartTime and endTime.
                SimpleDateFormat sdf = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String startTime = sdf.format(new Date(program.actualStartTime));
                String endTime = sdf.format(new Date(program.endTime));
                // retried by onAPIFail on failure
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().forceAddPVRItem(owner,
                        "I", recurring_type, program.engProgName, "" + program.channelId, program.cid, program.engSeriesName, program.sid, null,
                        startTime, endTime, null, null, program.duration, null, repeatType, repeatDay, null, null, null, null,
                        currentDoneDeviceModel.deviceId, new NPXCatalogCallback<NPXMyNowAddPVRItemOutputModel>() {
                            @Override
                            public void onRequestSuccessful(NPXMyNowAddPVRItemOutputModel result) {
                                callback.completion(false, false, result);
                            }

                            @Override
                            public void onRequestFailed(int errorCode, NPXMyNowAddPVRItemOutputModel result) {
                                onAPIFail("addPVRItem", errorCode, runnable, callback);
                            }
                        });

            }
        };

        apiCall.run();
    }

    /**
     * Fetches the league list for match alerts. The response array goes straight to the caller.
     */
    public void matchAlertGetLeagues(final M_APICallback<NPXMyNowMatchAlertGetLeagueModel[]> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing my-now instance returns without completing the callback.
                if (NPXMyNow.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().matchAlertGetLeague(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetLeagueModel[]>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetLeagueModel[] responseData) {
                        callback.completion(false, false, responseData);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetLeagueModel[] responseData) {
                        onAPIFail("matchAlertGetTeamList", errorCode, runnable, callback);
                    }
                });
            }
        };

        apiCall.run();
    }

    /**
     * Collects team lists for several leagues into a map ordered by request. The offline case and
     * a missing instance both complete as offline and failed.
     */
    public void matchAlertGetTeamList(final List<String> league_ids, final M_APICallback<LinkedHashMap<Integer, NPXMyNowMatchAlertGetTeamListDataModel>> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                // A null or empty league list completes as success with a null map, not an empty
                // one.
                if (AppUtil.isEmptyArray(league_ids)) {
                    callback.completion(false, false, null);
                    return;
                }
                // The iterator and the map are created on each run, so a retry from the dialog
                // starts again at the first league with an empty map.
                final Iterator it_leagues = league_ids.iterator();
                final LinkedHashMap<Integer, NPXMyNowMatchAlertGetTeamListDataModel> teamList = new LinkedHashMap<>();
                final Runnable runnable = this;
                // fetches the leagues one after another, collecting the results in teamList
                NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetTeamListDataModel> teamListCallback = new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetTeamListDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetTeamListDataModel responseData) {
                        // A response without a league is skipped, but the walk goes on. The key is
                        // league.id through Integer.valueOf. A repeated id replaces the earlier
                        // value but keeps its first position, as LinkedHashMap does. Example:
                        // leagues "7" then "3" give {7, 3} in that order.
                        if (responseData != null && responseData.league != null) {
                            teamList.put(Integer.valueOf(responseData.league.id), responseData);
                        }
                        // The callback completes only after the last league, so the caller gets
                        // one result for the whole list.
                        if (it_leagues.hasNext()) {
                            // Later requests pass this, so the same callback object handles every
                            // league. They use the two-argument matchAlertGetTeamList, which takes
                            // no owner.
                            NPXMyNow.getSharedInstance().matchAlertGetTeamList((String) it_leagues.next(), this);
                        } else {
                            callback.completion(false, false, teamList);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetTeamListDataModel responseData) {
                        // Any single failure ends the walk. The entries collected so far are
                        // discarded, and a retry starts over.
                        onAPIFail("matchAlertGetTeamList", errorCode, runnable, callback);
                    }
                };
                // The first request is sent with the owner; the success callback then sends the
                // rest one at a time.
                if (it_leagues.hasNext()) {
                    String league = (String) it_leagues.next();
                    NPXMyNow.getSharedInstance().matchAlertGetTeamList(owner, league, teamListCallback);
                }
            }
        };

        apiCall.run();
    }

    /**
     * Reports whether match alert notifications are on for the platform value "15".
     */
    public void matchAlertGetNotification(final M_APICallback<Boolean> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // A missing my-now instance returns without completing the callback.
                if (NPXMyNow.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().matchAlertGetNotification(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetNotificationOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetNotificationOutputModel responseData) {
                        boolean hasGetNotification = false;
                        // The first entry whose platform is "15" decides the result: enabled 1
                        // gives true, 0 gives false. With no such entry the result is false.
                        for (NPXMyNowMatchAlertGetNotificationResponseModel ele : responseData.response) {
                            if (ele.platform.equals("15")) {
                                hasGetNotification = ele.enabled != 0;
                                break;
                            }
                        }
                        callback.completion(false, false, hasGetNotification);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetNotificationOutputModel responseData) {
                        // onAPIFail completes the callback with the error.
                        onAPIFail("matchAlertGetNotification", errorCode, runnable, callback);
                    }
                });
            }
        };

        apiCall.run();
    }

    /**
     * Turns match alert notifications on or off for the same platform value "15" that
     * matchAlertGetNotification reads.
     */
    public void matchAlertSetNotification(final boolean enable, final M_APICallback<Object> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().matchAlertSetNotification(owner, "15", enable, new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetNotificationOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetNotificationOutputModel responseData) {
                        // Success completes with a null result; the returned model is not passed
                        // on.
                        callback.completion(false, false, null);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetNotificationOutputModel responseData) {
                        onAPIFail("matchAlertSetNotification", errorCode, runnable, callback);
                    }
                });
            }
        };

        apiCall.run();
    }

    /**
     * Fetches the favourite teams and returns the response array.
     */
    public void matchAlertGetFavoriteTeams(final M_APICallback<NPXMyNowMatchAlertGetFavoriteTeamResponseModel[]> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().matchAlertGetFavoriteTeam(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetFavoriteTeamOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetFavoriteTeamOutputModel responseData) {
                        callback.completion(false, false, responseData.response);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetFavoriteTeamOutputModel responseData) {
                        onAPIFail("matchAlertGetFavoriteTeams", errorCode, runnable, callback);
                    }
                });
            }
        };

        apiCall.run();
    }

    /**
     * Sends the whole updated favourite team list in one request. Success completes with a null
     * result.
     */
    public void matchAlertUpdateFavoriteTeams(final List<NPXMyNowMatchAlertGetFavoriteTeamResponseModel> updateList, final M_APICallback<Object> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().matchAlertSetFavoriteTeam(owner, updateList, new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetFavoriteTeamOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetFavoriteTeamOutputModel responseData) {
                        callback.completion(false, false, null);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetFavoriteTeamOutputModel responseData) {
                        onAPIFail("matchAlertUpdateFavoriteTeams", errorCode, runnable, callback);
                    }
                });
            }
        };

        apiCall.run();
    }

    /**
     * Fetches TV-plus events for a checkout, using its product id and first adaptive HLS entry.
     */
    public void tvPlusGetEvents(NMAFBasicCheckout.NMAFCheckoutData checkoutData, final M_APICallback<BasicCheckoutModels.NMAFTVPlusEventModel[]> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        // A missing basic checkout instance returns without completing the callback.
        if (NMAFBasicCheckout.getSharedInstance() == null) {
            return;
        }

        // checkoutData must be an NMAFCheckoutDataImpl; any other implementation throws
        // ClassCastException here.
        BasicCheckoutModels.NMAFCheckoutDataImpl dataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;
        // An empty product id or an empty adaptive array returns without completing the callback.
        if (TextUtils.isEmpty(dataImpl.productId) || dataImpl.checkoutResponse.asset.hls.adaptive.length == 0) {
            return;
        }

        // Only adaptive[0] is sent, and other adaptive entries are ignored.
        NMAFBasicCheckout.getSharedInstance().getTVPlusEvents(dataImpl.productId, dataImpl.checkoutResponse.asset.hls.adaptive[0], new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFTVPlusDataModel>() {
            @Override
            public void restOperationCompleted(BasicCheckoutModels.NMAFTVPlusDataModel responseObject) {
                callback.completion(false, false, responseObject.events);
            }

            @Override
            public void operationFailed(Throwable error) {
                // Failures complete as failed with no dialog and no retry.
                callback.completion(false, true, null);
            }
        });
    }

    /**
     * Fetches the current playlist. Failures complete as failed with no dialog, and there is no
     * Runnable to retry.
     */
    public void veGetCurrentPlaylist(final M_APICallback<NPXMyNowGetVECurrentPlaylistOutputModel> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().getVECurrentPlaylist(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetVECurrentPlaylistOutputModel>() {
            @Override
            public void onRequestSuccessful(NPXMyNowGetVECurrentPlaylistOutputModel responseData) {
                callback.completion(false, false, responseData);
            }

            @Override
            public void onRequestFailed(int errorCode, NPXMyNowGetVECurrentPlaylistOutputModel responseData) {
                callback.completion(false, true,null);
            }
        });
    }

    /**
     * Asks whether a live stream is available for streamID. A missing catalog instance returns
     * without completing the callback.
     */
    public void getVrLiveAvailable(final String streamID, final M_APICallback<NPXGetVrLiveAvailableOutputModel> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXCatalog.getSharedInstance() == null) {
                    return;
                }
                final Runnable runnable = this;
                NPXCatalog.getSharedInstance().getVrLiveAvailable(owner, streamID, new NPXCatalogCallback<NPXGetVrLiveAvailableOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXGetVrLiveAvailableOutputModel output) {
                        // The availability model is returned as is, and callers read the answer
                        // from it.
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXGetVrLiveAvailableOutputModel output) {
                        onAPIFail("landingGetList", errorCode, runnable, callback);
                    }

                });
            }

            public void onRequestFailed(int errorCode) {
            }
        };
        apiCall.run();
    }

    //直播多视图api
    public void getMultiviewLiveUrl(String channelid, String eventid, final M_APICallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> callback) {
        // There is no offline check or retry here. A null result on success is reported as a
        // failure with is_fail true, and a null callback is allowed.
        NPXCatalog.getSharedInstance().getMultiviewLiveUrl(owner, channelid, eventid, new NPXCatalogCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel>() {
            @Override
            public void onRequestSuccessful(BasicCheckoutModels.GetVideoURLBaseOutputModel result) {
                if (callback != null) {
                    callback.completion(false, result == null, result);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, BasicCheckoutModels.GetVideoURLBaseOutputModel result) {
                if (callback != null) {
                    callback.completion(false, true,null);
                }
            }
        });
    }


    /**
     * Reads the history-enabled setting as a Boolean from response.status.
     */
    public void getEnableHistory(final M_APICallback<Boolean> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null)
                callback.completion(true, true, null);
            return;
        }
        NPXMyNow.getSharedInstance().getU3HistorySetting(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetU3HistorySettingOutputModel>() {
            @Override
            public void onRequestSuccessful(NPXMyNowGetU3HistorySettingOutputModel response) {
                if (response != null) {
                    if (callback != null) {
                        callback.completion(false, false, response.status);
                    }
                } else {
                    if (callback != null) {
                        // A null response completes as failed with true as the result, the same
                        // value the failure branch returns.
                        callback.completion(false, true, true);
                    }
                }
            }

            @Override
            public void onRequestFailed(int errorCode, NPXMyNowGetU3HistorySettingOutputModel response) {
                // On failure the result is true, so a caller that reads the value without checking
                // is_fail treats history as enabled.
                if (callback != null)
                    callback.completion(false, true, true);
            }
        });
    }



    //For profile/account/ History
    public void setEnableHistory(boolean isEnable, final M_APICallback<Object> callback) {

        // Turns history recording on or off. Success delivers the whole response; a null response
        // completes as failed.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) { callback.completion(true, true, null); }
            return;
        }

        NPXMyNow.getSharedInstance().setU3HistorySetting(owner, isEnable, new NPXMyNow.NPXMyNowCallback<NPXMyNowSetU3HistorySettingOutputModel>() {
            @Override
            public void onRequestSuccessful(final NPXMyNowSetU3HistorySettingOutputModel response) {
                if (response != null) {
                    if (callback != null) {
                        callback.completion(false, false, response);
                    }

                } else {
                    if (callback != null) { callback.completion(false, true, null); }
                }
            }

            @Override
            public void onRequestFailed(int error_code, final NPXMyNowSetU3HistorySettingOutputModel response) {
                // The three-argument onAPIFail shows an error dialog without a retry.
                onAPIFail("setEnableHistory", error_code, callback);
            }

        });

    }

    /**
     * Fetches the watch history. A null response counts as a failure.
     */
    public void getU3History(final M_APICallback<NPXMyNowGetU3HistoryOutputModel> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            if (callback != null) { callback.completion(true, true, null); }
            return;
        }

        NPXMyNow.getSharedInstance().getU3History(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetU3HistoryOutputModel>() {
            @Override
            public void onRequestSuccessful(final NPXMyNowGetU3HistoryOutputModel response) {

                if (callback!=null) {
                    // is_fail is true exactly when the response is null.
                    callback.completion(false,response==null,response);
                }
            }

            @Override
            public void onRequestFailed(int error_code, NPXMyNowGetU3HistoryOutputModel response) {
                if (callback!=null) {
                    callback.completion(false,true, null);
                }
            }
        });
    }

    //For Multiple Profile
    public void getMupList(final M_APICallback<Object> callback) {

        // Uses the one-argument offline check with false, unlike the other methods here.
        if (NavigationHelper.chkAndShowOfflinePopup(false)) {
            if (callback != null) { callback.completion(true, true, null); }
            return;
        }

        // Refreshes the profile list. Results go into NowIDClient rather than to the callback,
        // which completes with a null result.
        NPXMyNow.getSharedInstance().getMupList(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowGetMupListOutputModel>() {
            @Override
            public void onRequestSuccessful(final NPXMyNowGetMupListOutputModel response) {

                // The list is stored in NowIDClient, so callers read the profiles from there after
                // completion.
                NowIDClient.getInstance().updateProfileList(response.profileList);
                if (callback != null) { callback.completion(false, false, null); }

            }

            @Override
            public void onRequestFailed(int error_code, final NPXMyNowGetMupListOutputModel response) {
                // Failure also updates NowIDClient, with null, before completing as failed.
                NowIDClient.getInstance().updateProfileList(null);
                if (callback != null) { callback.completion(false, true, null); }
            }

        });

    }

    /**
     * Creates a profile and, on success, refreshes the profile list through getMupList, which
     * completes the callback.
     */
    public void createNewProfile(String ageGroup, String name, String profileNo, String mappedProfileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().createMupProfile(owner, ageGroup, name, profileNo, mappedProfileNo, new NPXMyNow.NPXMyNowCallback<NPXMyNowCreateMupProfileOutputModel>() {
            @Override
            public void onRequestSuccessful(NPXMyNowCreateMupProfileOutputModel response) {
                // Chaining means the callback completes only after NowIDClient holds the refreshed
                // list.
                getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, NPXMyNowCreateMupProfileOutputModel response) {
                // A null response sends an empty response code. onMupAPIFail then reaches its
                // default branch unless the code is 20005, 20008, 105 or 20053, and shows the
                // error dialog.
                onMupAPIFail("createMupProfile", error_code, response == null ? "" : response.responseCode, callback);
            }

        });
    }

    /**
     * Edits a profile and then refreshes the list, with the same failure routing as
     * createNewProfile.
     */
    public void editProfile(String profileNo, String name, String ageGroup, String profileId, String mappedProfileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().editMupProfile(owner, profileNo, name, ageGroup, profileId, mappedProfileNo, new NPXMyNow.NPXMyNowCallback<WebTVAPIOutputModel>() {
            @Override
            public void onRequestSuccessful(WebTVAPIOutputModel response) {
                APIManager.this.getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, WebTVAPIOutputModel response) {
                APIManager.this.onMupAPIFail("editProfile", error_code, response == null ? "" : response.responseCode, callback);
            }

        });
    }

    /**
     * Copies a profile and then refreshes the list.
     */
    public void copyProfile(String ageGroup, String name, String originProfileNo, String copiedProfileNo, String mappedProfileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().copyMupProfile(owner, ageGroup, name, originProfileNo, copiedProfileNo, mappedProfileNo, new NPXMyNow.NPXMyNowCallback<NPXMyNowCreateMupProfileOutputModel>() {
            @Override
            public void onRequestSuccessful(NPXMyNowCreateMupProfileOutputModel response) {
                if( response!=null){
                    // A Pref is opened under the new profile's mupId, and cloneBookmark is called
                    // on the current profile's Pref with it before the list refresh.
                    Pref copiedProfile = new Pref(NPXApplication.getInstance(), response.mupId);
                    NowIDClient.getInstance().getProfilePref().cloneBookmark(copiedProfile);
                }

                APIManager.this.getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, NPXMyNowCreateMupProfileOutputModel response) {
                APIManager.this.onMupAPIFail("copyProfile", error_code, response == null ? "" : response.responseCode, callback);
            }

        });
    }

    /**
     * Deletes a profile and then refreshes the list. A CANNOT_DEL_LAST_PROFILE response code gets
     * its own alert in onMupAPIFail.
     */
    public void deleteProfile(String profileNo, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXMyNow.getSharedInstance().deleteMupProfile(owner, profileNo, new NPXMyNow.NPXMyNowCallback<WebTVAPIOutputModel>() {
            @Override
            public void onRequestSuccessful(WebTVAPIOutputModel response) {
                APIManager.this.getMupList(callback);
            }

            @Override
            public void onRequestFailed(int error_code, WebTVAPIOutputModel response) {
                APIManager.this.onMupAPIFail("deleteProfile", error_code, response == null ? "" : response.responseCode, callback);
            }
        });
    }

    //login
    public void login(String email, String password, final M_APICallback<Object> callback){
        // Logs in with email and password.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        // A non-null error marks the result as failed and is also passed as the result; a null
        // error means success.
        NMAFnowID.getSharedInstance().login(email, password, e -> callback.completion(false, e!=null, e));

    }

    //For Pics Display Determination
    public void getPICSDisplayDetermination(String profileKey, final M_APICallback<Object> callback) {

        // Fetches the consent display decision for profileKey. A null response is reported as a
        // failure, and there is no retry.
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXClubPICS.getSharedInstance().getPICSDisplayDetermination(owner, profileKey, new NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel>() {

            @Override
            public void onRequestSuccessful(final NPXGetPICSDisplayDeterminationOutputModel response) {

                if (response != null) {
                    if (callback != null) {
                        callback.completion(false, false, response);
                    }

                } else {
                    if (callback != null) { callback.completion(false, true, null); }
                }
            }

            @Override
            public void onRequestFailed(int error_code, NPXGetPICSDisplayDeterminationOutputModel response) {
                if (callback != null) { callback.completion(false, true, null); }
            }
        });

    }

    /**
     * Sends the three consent flags and returns the updated display decision. A null response is a
     * failure.
     */
    public void updatePICSConsents(boolean isNeRM, boolean isNeGroupRM, boolean isNeTpRM, final M_APICallback<Object> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NPXClubPICS.getSharedInstance().updatePICSConsents(owner, isNeRM, isNeGroupRM, isNeTpRM, new NPXCatalogCallback<NPXGetPICSDisplayDeterminationOutputModel>() {

            @Override
            public void onRequestSuccessful(final NPXGetPICSDisplayDeterminationOutputModel response) {
                if (response != null) {
                    if (callback != null) {
                        callback.completion(false, false, response);
                    }

                } else {
                    if (callback != null) { callback.completion(false, true, null); }
                }
            }

            @Override
            public void onRequestFailed(int error_code, NPXGetPICSDisplayDeterminationOutputModel response) {
                if (callback != null) { callback.completion(false, true, null); }
            }
        });
    }

    //For loading Disney product detail
    public void getDisneyProductDetail(String contentId, final M_APICallback<NPXGetDisneyProductDetailOutputModel> callback) {
        // Wraps one content id in a one-element list for the list form.
        getDisneyProductDetails(Collections.singletonList(contentId), callback);
    }

    /**
     * Fetches product details by content id. The offline check runs here and again inside run(),
     * so the first attempt checks twice and retries from the dialog check again.
     */
    public void getDisneyProductDetails(final List<String> contentIds, final M_APICallback<NPXGetDisneyProductDetailOutputModel> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                NPXCatalog sharedInstance = NPXCatalog.getSharedInstance();

                // A missing catalog instance returns without completing the callback.
                if (sharedInstance == null) {
                    return;
                }

                // retried by the error dialog
                final Runnable retry = this;

                sharedInstance.getDisneyProductDetail(owner, contentIds, new NPXCatalogCallback<NPXGetDisneyProductDetailOutputModel>() {

                    @Override
                    public void onRequestSuccessful(final NPXGetDisneyProductDetailOutputModel output) {

                        callback.completion(false, false, output);

                    }

                    @Override
                    public void onRequestFailed(int error_code, final NPXGetDisneyProductDetailOutputModel output) {

                        // Retry re-runs the Runnable, including its own offline check.
                        onAPIFail("getDisneyProductDetails", error_code, retry, callback);

                    }

                });

            }
        };

        runnable.run();
    }

    //For loading Disney series detail

    public void getDisneySeriesDetail(String seasonId, final M_APICallback<NPXGetDisneySeriesDetailOutputModel> callback) {
        // Wraps one season id in a one-element list for the list form.
        getDisneySeriesDetails(Collections.singletonList(seasonId), callback);
    }

    /**
     * Series counterpart of the product-detail method above, with the same double offline check
     * and retry.
     */
    public void getDisneySeriesDetails(final List<String> seasonIds, final M_APICallback<NPXGetDisneySeriesDetailOutputModel> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                NPXCatalog sharedInstance = NPXCatalog.getSharedInstance();

                // A missing catalog instance returns without completing the callback.
                if (sharedInstance == null) {
                    return;
                }

                // retried by the error dialog
                final Runnable retry = this;

                sharedInstance.getDisneySeriesDetail(owner, seasonIds, new NPXCatalogCallback<NPXGetDisneySeriesDetailOutputModel>() {

                    @Override
                    public void onRequestSuccessful(final NPXGetDisneySeriesDetailOutputModel output) {

                        callback.completion(false, false, output);

                    }

                    @Override
                    public void onRequestFailed(int error_code, final NPXGetDisneySeriesDetailOutputModel output) {

                        onAPIFail("getDisneySeriesDetails", error_code, retry, callback);

                    }

                });

            }
        };

        runnable.run();
    }

    /**
     * Reports library entitlement as a Boolean. The output model is ignored, so the result only
     * says whether the request succeeded.
     */
    public void checkLibraryEntitlement(String libraryId, M_APICallback<Boolean> callback) {

        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        NMAFBasicCheckout.getSharedInstance().checkLibraryEntitlement(libraryId, new NMAFNetworking.NetworkCallback<CheckLibraryEntitlementOutputModel>() {
            @Override
            public void restOperationCompleted(CheckLibraryEntitlementOutputModel output) {
                callback.completion(false, false, true);
            }

            @Override
            public void operationFailed(Throwable error) {
                // A failure is reported as false with is_fail true, so a caller cannot tell "not
                // entitled" from a request error without checking is_fail.
                callback.completion(false, true, false);
            }
        });

    }

    /**
     * Defaults showAlert to true.
     */
    private <T> void onAPIFail(String api, int error_code, Runnable runnable, final M_APICallback<T> callback) {
        onAPIFail(api, error_code, runnable, callback, true);
    }

    /**
     * Central failure handler for requests that can be retried. It logs first and then completes
     * the callback or shows a dialog.
     */
    private <T> void onAPIFail(String api, int error_code, final Runnable runnable, final M_APICallback<T> callback, boolean showAlert) {
        // Logging runs before any branch, so every failure reaches NSLog and AppUtil.logError even
        // when no alert is shown.
        NSLog.w("onAPIFail [" + api + "]: " + error_code);
        AppUtil.logError(error_code);

        // With showAlert false, the callback completes as failed with a null result and no dialog;
        // a null callback is skipped.
        if (!showAlert) {
            if (callback != null) { callback.completion(false, true, null); }
            return;
        }

        // Codes 102 and 105 complete as failed without a dialog. This branch calls the callback
        // without a null check, so callers that pass null must also pass showAlert false.
        switch (error_code) {
            case 102:
            case 105:
                callback.completion(false, true, null);
                break;

            default:
                // Other codes show the retry dialog over the front activity. The retry action
                // re-runs the request's Runnable; the second action completes the callback as
                // failed.
                NPXUtil.showApiRetryError(NavigationHelper.getFrontActivity(), error_code, runnable, new Runnable() {
                    @Override
                    public void run() {
                        callback.completion(false, true, null);
                    }
                });
                break;
        }
    }

    /**
     * Failure handler for requests that report a throwable. Because the callback type matches T,
     * the throwable itself can be returned as the result.
     */
    public <T> void onAPIFail(String api, T throwable, M_APICallback<T> callback) {

        if( throwable instanceof NMAFBaseModule.NMAFException) {
            NMAFBaseModule.NMAFException exception = (NMAFBaseModule.NMAFException)throwable;

            // Error numbers 1 and 2 show the static error dialog, which offers no retry and
            // completes as failed when dismissed.
            if( exception.getErrorNumber()==1
                    ||exception.getErrorNumber()==2) {

                onAPIFail(api, exception.getErrorNumber(), true, callback);
                    return;
            }
        }

        // Every other throwable completes as failed with the throwable as the result; a null
        // callback is skipped.
        if( callback!=null)
            callback.completion(false,true, throwable);
    }

    /**
     * Routes to the static handler with alerts on, which shows an error dialog without a retry.
     */
    public <T> void onAPIFail(String api, int error_code, final M_APICallback<T> callback) {
        onAPIFail(api, error_code, true, callback);
    }

    /**
     * Handles profile-related failures. Some codes come back as a coded result, some response
     * codes show a specific alert, and everything else falls through to the general error dialog.
     */
    public <T> void onMupAPIFail(String api, int error_code, String response_code, final M_APICallback<T> callback) {

        Context context;

        // A Fragment owner supplies its activity as the dialog context; any other owner uses the
        // front activity.
        if (owner instanceof Fragment) {
            context = ((Fragment) owner).getActivity();
        } else {
            context = NavigationHelper.getFrontActivity();
        }

        String okButton = "";
        String title = "";
        String content = "";

        // Codes 20005, 20008 and 105 complete as failed with the code boxed as Integer as the
        // result, and no dialog is shown.
        switch (error_code) {
            case 20005:
            case 20008:
            case 105:
                // The unchecked cast hands the Integer over as T, so callers read it as an Integer
                // whatever their declared result type.
                if (callback != null) { callback.completion(false, true, (T) (Integer) error_code); }
                return;
        }

        // 20053 forces the PROFILE_NOT_FOUND key whatever response code came in.
        String responseKey = error_code == 20053 ? "PROFILE_NOT_FOUND" : response_code;

        // toUpperCase makes the match case-insensitive, so "used_icon" matches USED_ICON.
        // response_code must be non-null unless error_code is 20053, or toUpperCase throws
        // NullPointerException.
        switch (responseKey.toUpperCase()) {
            case "MAX_PROFILE_EXCEEDED":
                title = context.getString(R.string.alert_sorry_4);
                content = context.getString(R.string.multiuser_profile_exceed_max_limit);
                okButton = context.getString(R.string.close);
                break;

            case "CANNOT_DEL_LAST_PROFILE":
                title = context.getString(R.string.alert_sorry_4);
                content =context.getString(R.string.multiuser_profile_minimum_1_user);
                okButton = context.getString(R.string.close);
                break;

            case "USED_ICON":
                title = context.getString(R.string.alert_sorry_4);
                content = context.getString(R.string.multiuser_used_icon);
                okButton = context.getString(R.string.close);
                break;

            // Completes as failed with -20053 and no dialog, the same value getVodBookmark gives
            // for 20023.
            case "PROFILE_NOT_FOUND":
                if (callback != null) { callback.completion(false, true, (T) (Integer) (-20053)); }
                return;

            default:
                // Unmatched keys, including the empty code callers send for a null response, go to
                // the static error dialog without a retry.
                onAPIFail(api, error_code == 20053 ? -20053 : error_code, true, callback);
                return;
        }

        // Guards the alert so an empty title and empty content do not produce a blank dialog.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) { return; }

        // Dismissing one of these three alerts completes the callback as not failed with a null
        // result, so callers learn only that the user closed the alert.
        DialogHelper.showAlert(context, title, content, new String[]{okButton}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.completion(false, false, null);
                }
            }

        }).show();
    }

    /**
     * Logs and shows the error dialog with no callback, for callers that need only the message.
     */
    public static void onAPIFail(String api, int error_code) {
        onAPIFail(api, error_code, true, null);
    }

    /**
     * Static failure handler shared by callers with no Runnable to retry. It logs and then
     * optionally shows an error dialog with no retry action.
     */
    private static <T> void onAPIFail(String api, int error_code, boolean showAlert, final M_APICallback<T> callback) {
        NSLog.w("onAPIFail [" + api + "]: " + error_code);
        AppUtil.logError(error_code);

        // Unlike the instance handler, showAlert false returns without completing the callback.
        if (!showAlert) { return; }

        // Only code 102 completes without a dialog here. Code 105, which the instance handler also
        // treats quietly, shows a dialog in this one.
        switch (error_code) {
            case 102:
                if (callback != null) { callback.completion(false, true, null); }
                break;

            default:
                // Dismissing the dialog completes the callback as failed with a null result; a
                // null callback is skipped.
                NPXUtil.showErrorMsg(NavigationHelper.getFrontActivity(), error_code, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) { callback.completion(false, true, null); }
                    }
                });
                break;
        }

    }
}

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

/**
 * Entry point for the NPX catalogue and ContentWise requests. Every request is bound to the
 * LifecycleOwner given here, and its result is reported through an M_APICallback.
 */
public class APIManager {

    private LifecycleOwner owner;

    /**
     * The owner is kept for the life of this manager and handed to every SDK call that getOwner()
     * feeds.
     */
    public APIManager(@NonNull LifecycleOwner owner) {
        this.owner = owner;
    }

    public LifecycleOwner getOwner(){
        return this.owner;
    }

    //region landingGetList


    public void landingGetWiseContent(@NonNull String screen, @NonNull M_APICallback<DataModels.NPXContentWiseHomeMenuGetLandingOutputModel> callback){
        // Each request sits in an anonymous Runnable that is run at once. Inside run(), "this" is
        // that Runnable, so the failure handler receives the whole step, offline check included,
        // as something it can run again.
        new Runnable(){
            public void run(){
                // When offline, the callback gets completion(true, true, null) and no request is
                // sent. Success paths always pass (false, false, data).
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                // With no shared instance this returns without calling the callback, so a caller
                // waiting on it hears nothing.
                if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;
                // This must be captured here: inside the SDK callback below, "this" would be the
                // callback object, not the request step.
                Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().getSportLanding(getOwner(), screen, new NPXMyNow.NPXMyNowCallback<DataModels.NPXContentWiseHomeMenuGetLandingOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.NPXContentWiseHomeMenuGetLandingOutputModel output) {
                        callback.completion(false, false, output);
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, DataModels.NPXContentWiseHomeMenuGetLandingOutputModel npxContentWiseHomeMenuGetLandingOutputModel) {
                        onAPIFail("landingGetList",errorNumber, runnable, callback);
                    }
                });
            }
        }.run();
    }


    public void landingGetWiseContentRail(@NonNull List<String> railIDs, @NonNull M_APICallback<DataModels.NPXContentWiseHomeMenuGetRailOutputModel> callback){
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
     * This is a fire-and-forget tracking event. It has no offline check, and the instance check
     * runs once, outside the Runnable.
     */
    public void contentwiseItemClickEvent(@NonNull String contentId, @NonNull String contentType){

        if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;

        new Runnable(){
            public void run(){
                Runnable runnable = this;
                NPXContentWiseHomeMenu.getSharedInstance().contentWiseClickEvent(getOwner(), contentId, contentType, new NPXMyNow.NPXMyNowCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    // A successful event needs no follow-up, so this is left empty.
                    @Override
                    public void onRequestSuccessful(WebTVAPIModels.WebTVAPIOutputModel output) {
                    }

                    @Override
                    public void onRequestFailed(int errorNumber, WebTVAPIModels.WebTVAPIOutputModel output) {
                        // There is no caller callback to report to, so null is passed along with
                        // the extra false flag.
                        onAPIFail("contentwiseItemClickEvent",errorNumber, runnable, null, false);
                    }
                });
            }
        }.run();
    }

    /**
     * This is the same fire-and-forget pattern as the click event, keyed by pid alone.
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
                        onAPIFail("contentwiseRentEvent",errorNumber, runnable, null, false);
                    }
                });
            }
        }.run();
    }



    /**
     * Unlike the landing calls above, the offline and instance checks run before the Runnable. A
     * re-run of the Runnable therefore goes straight to getEpgDetails without checking again.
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
                NPXCatalog.getSharedInstance().getEpgDetails(getOwner(), channelId, 0, 0, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEpgDetailsOutputModel npxGetEpgDetailsOutputModel) {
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
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }

        // Here a missing instance is reported as completion(true, true, null), the same as
        // offline, so the caller always hears back.
        if (NPXCatalog.getSharedInstance() == null) {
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
                        // A reply that is null or has null data still counts as success, but with
                        // a null array. An empty data array yields an empty array.
                        if (response != null && response.data != null) {
                            // Tabs are ordered by ascending displayOrder. For example, orders 3,
                            // 1, 2 come out as 1, 2, 3. The stream keeps its encounter order, so
                            // tabs with equal displayOrder stay in the order the server sent them.
                            DataModels.NPXSportsTabListModel[] models = Arrays.stream(response.data)
                                    .sorted(new Comparator<DataModels.NPXSportsTabListModel>() {
                                        @Override
                                        public int compare(DataModels.NPXSportsTabListModel o1, DataModels.NPXSportsTabListModel o2) {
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
                        onAPIFail("getSportsTabList", errorNumber, runnable, callback);
                    }
                });
            }
        }.run();

    }

    /**
     * The callback receives only the docs array of the top-search reply, not the whole response
     * model.
     */
    public void landingSearchGetDefaultList(@NonNull M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgTopSearchProgramModel[]> callback){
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
                        // Callers get the docs array as is, which may be empty.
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

    public void landingSearchGetAutoComplete(@NonNull String keyword, @NonNull M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetAutoSearchOutputModel> callback){
        new Runnable(){
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                // The auto-complete and "more" searches report a missing instance through the
                // callback. The default-list, detail and guide calls just return.
                if (NPXCatalog.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }

                // OTT users search only within their own channels
                List<String> channelIds = null;
                if(NowIDClient.getInstance().isOTTUser()){
                    // mapNotNull drops channels whose id is null. For example, three channels
                    // where one has a null id give a two-element list. Non-OTT users leave
                    // channelIds as null.
                    channelIds = CollectionsKt.mapNotNull(Arrays.asList(UserHelper.getInstance().aryChannels), model -> model.id);
                }

                // This is captured after channelIds is built. A re-run of the step rebuilds the
                // list, so it picks up any change to the user's channels.
                Runnable runnable = this;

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

    public void landingSearchGetMore(@NonNull String keyword, String type, @NonNull M_APICallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
        // The type is matched without regard to case, so "vod" and "VOD" both take this branch.
        // With the constant on the left, a null type does not throw. A null type or any type other
        // than VOD, Category, EPG or Channel sends no request and never calls the callback.
        if("VOD".equalsIgnoreCase(type)){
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
                    // The VOD and Category searches take only the keyword. They are never narrowed
                    // by the user's channels.
                    NPXCatalog.getSharedInstance().getVODSearch(getOwner(), keyword, new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVODSearchOutputModel>() {
                        @Override
                        public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVODSearchOutputModel output) {
                            callback.completion(false, false, output);
                        }
                        @Override
                        public void onRequestFailed(int errorNumber, com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVODSearchOutputModel npxGetVODSearchOutputModel) {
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
                    // EPG and Channel searches use the same OTT channel scoping as auto-complete.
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
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                // With no catalogue instance this returns without calling the callback.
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
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                // With no catalogue instance this returns silently, as in landingSearchGetDetail.
                if(NPXCatalog.getSharedInstance() == null) return;

                Runnable runnable = this;
                NPXCatalog.getSharedInstance().epgGetChannelGenre(getOwner(), new NPXCatalog.NPXCatalogCallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreOutputModel>() {
                    @Override
                    public void onRequestSuccessful(com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreOutputModel output) {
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
        new Runnable(){
            public void run(){
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }

                // The schedule request uses the ContentWise instance, and it stops silently if
                // that instance is missing.
                if(NPXContentWiseHomeMenu.getSharedInstance() == null) return;

                Runnable runnable = this;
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

}

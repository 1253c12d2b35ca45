package com.obmemex.nowplayer.controller;
import android.text.TextUtils;
import androidx.lifecycle.LifecycleOwner;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVrLiveAvailableOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog.NPXCatalogCallback;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3HistorySettingOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetFavoriteTeamOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetFavoriteTeamResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetLeagueModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetNotificationOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetNotificationResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetTeamListDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Wraps NPXMyNow, NPXCatalog and NMAFBasicCheckout requests. Across this class, completion's
 * second flag is true on any error. The first flag is true when the offline popup is shown, and in
 * matchAlertGetTeamList also when NPXMyNow is missing. Requests pass owner as their lifecycle
 * owner.
 */
public class APIManager {
    private LifecycleOwner owner;

    /**
     * Adds a PVR item through forceAddPVRItem for the STB device currently selected in
     * STBRemoteUtil.
     */
    public void forceSchedulePVR(final NPXEpgProgramDetailDataModel program, final String recurring_type, final String repeatType, final String repeatDay, final String repeatTime, final M_APICallback<NPXMyNowAddPVRItemOutputModel> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                // The offline check comes first and sits inside the Runnable, so a rerun repeats
                // it.
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // This returns without calling completion, so callers get no answer when either
                // shared instance is null.
                if (STBRemoteUtil.getSharedInstance() == null || NPXMyNow.getSharedInstance() == null) {
                    return;
                }
                final NMAFSTBCompanion.Device currentDoneDeviceModel = STBRemoteUtil.getSharedInstance().getCurrentDevice();
                // With no current device, the request is reported as an error without the offline
                // flag.
                if (currentDoneDeviceModel == null) {
                    callback.completion(false, true, null);
                    return;
                }

                // Both times go out as 14-digit yyyyMMddHHmmss strings in the default locale. The
                // fields are read as epoch milliseconds by new Date(long), and the start uses
                // actualStartTime.
                SimpleDateFormat sdf = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String startTime = sdf.format(new Date(program.actualStartTime));
                String endTime = sdf.format(new Date(program.endTime));
                // A season of 0 is sent as null, and a season of 3 is sent as "3".
                String season_number = program.seasonNum == 0 ? null : Integer.toString(program.seasonNum);
                // retried by onAPIFail on failure
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().forceAddPVRItem(owner,
                        currentDoneDeviceModel.deviceId, "" + program.channelId, "I", program.channelEngName, program.channelChiName, recurring_type,
                        repeatType, repeatDay, repeatTime, startTime, endTime, program.cid, program.episodeNum, program.engProgName, program.chiProgName,
                        program.synopsis, program.chiSynopsis, program.sid, program.engSeriesName, program.chiSeriesName, season_number, new NPXCatalogCallback<NPXMyNowAddPVRItemOutputModel>() {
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

        // The first attempt runs at once on the calling thread. Wrapping it in a Runnable lets
        // onAPIFail receive it and run the request again.
        apiCall.run();
    }

    public void matchAlertGetLeagues(final M_APICallback<NPXMyNowMatchAlertGetLeagueModel[]> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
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

    public void matchAlertGetTeamList(final List<String> league_ids, final M_APICallback<LinkedHashMap<Integer, NPXMyNowMatchAlertGetTeamListDataModel>> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                // Unlike the other calls here, a missing NPXMyNow instance still completes, with
                // both flags true.
                if (NPXMyNow.getSharedInstance() == null) {
                    callback.completion(true, true, null);
                    return;
                }
                // When AppUtil.isEmptyArray reports the list empty, completion is a success with a
                // null result, not an empty map.
                if (AppUtil.isEmptyArray(league_ids)) {
                    callback.completion(false, false, null);
                    return;
                }
                // A retry through onAPIFail reruns this whole body, so a fresh iterator and map
                // are built. Leagues already fetched are requested again from the first one.
                final Iterator it_leagues = league_ids.iterator();
                final LinkedHashMap<Integer, NPXMyNowMatchAlertGetTeamListDataModel> teamList = new LinkedHashMap<>();
                final Runnable runnable = this;
                // fetches the leagues one after another, collecting the results in teamList
                NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetTeamListDataModel> teamListCallback = new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetTeamListDataModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetTeamListDataModel responseData) {
                        if (responseData != null && responseData.league != null) {
                            // Entries are keyed by league id, so a repeated id overwrites the
                            // earlier entry, and responses without a league are dropped. Requests
                            // run one at a time, so the map follows the order of league_ids.
                            teamList.put(responseData.league.id, responseData);
                        }
                        if (it_leagues.hasNext()) {
                            // Each later request passes this same callback to chain the next
                            // league. This overload takes no lifecycle owner, unlike the first
                            // request.
                            NPXMyNow.getSharedInstance().matchAlertGetTeamList((String) it_leagues.next(), this);
                        } else {
                            callback.completion(false, false, teamList);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetTeamListDataModel responseData) {
                        onAPIFail("matchAlertGetTeamList", errorCode, runnable, callback);
                    }
                };
                if (it_leagues.hasNext()) {
                    String league = (String) it_leagues.next();
                    NPXMyNow.getSharedInstance().matchAlertGetTeamList(owner, league, teamListCallback);
                }
            }
        };

        apiCall.run();
    }

    public void matchAlertGetNotification(final M_APICallback<Boolean> callback) {
        Runnable apiCall = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                    return;
                }
                if (NPXMyNow.getSharedInstance() == null) return;
                final Runnable runnable = this;
                NPXMyNow.getSharedInstance().matchAlertGetNotification(owner, new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetNotificationOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetNotificationOutputModel responseData) {
                        boolean hasGetNotification = false;
                        for (NPXMyNowMatchAlertGetNotificationResponseModel ele : responseData.response) {
                            // The first entry with platform "15" decides the result, and any
                            // nonzero enabled counts as on. If no entry matches, the result is
                            // false.
                            if (ele.platform.equals("15")) {
                                hasGetNotification = ele.enabled != 0;
                                break;
                            }
                        }
                        callback.completion(false, false, hasGetNotification);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, NPXMyNowMatchAlertGetNotificationOutputModel responseData) {
                        // The callback gets an error completion before onAPIFail is handed the
                        // same callback.
                        callback.completion(false, true, null);
                        onAPIFail("matchAlertGetNotification", errorCode, runnable, callback);
                    }
                });
            }
        };

        apiCall.run();
    }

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
                // This is the same platform id "15" that matchAlertGetNotification looks for, so
                // change both together.
                NPXMyNow.getSharedInstance().matchAlertSetNotification(owner, "15", enable, new NPXMyNow.NPXMyNowCallback<NPXMyNowMatchAlertGetNotificationOutputModel>() {
                    @Override
                    public void onRequestSuccessful(NPXMyNowMatchAlertGetNotificationOutputModel responseData) {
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
     * This runs directly rather than through a Runnable, so failures are not handed to onAPIFail;
     * they complete as an error.
     */
    public void tvPlusGetEvents(NMAFBasicCheckout.NMAFCheckoutData checkoutData, final M_APICallback<BasicCheckoutModels.NMAFTVPlusEventModel[]> callback) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            callback.completion(true, true, null);
            return;
        }
        if (NMAFBasicCheckout.getSharedInstance() == null) {
            return;
        }

        // checkoutData must be an NMAFCheckoutDataImpl, or this cast throws ClassCastException.
        BasicCheckoutModels.NMAFCheckoutDataImpl dataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;
        // With no product id or no adaptive HLS stream, this returns without calling completion.
        // Only the first adaptive entry is sent.
        if (TextUtils.isEmpty(dataImpl.productId) || dataImpl.checkoutResponse.asset.hls.adaptive.length == 0) {
            return;
        }

        NMAFBasicCheckout.getSharedInstance().getTVPlusEvents(dataImpl.productId, dataImpl.checkoutResponse.asset.hls.adaptive[0], new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFTVPlusDataModel>() {
            @Override
            public void restOperationCompleted(BasicCheckoutModels.NMAFTVPlusDataModel responseObject) {
                callback.completion(false, false, responseObject.events);
            }

            @Override
            public void operationFailed(Throwable error) {
                callback.completion(false, true, null);
            }
        });
    }

    /**
     * There is no Runnable and no onAPIFail here, so a failure completes as an error only.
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
        NPXCatalog.getSharedInstance().getMultiviewLiveUrl(owner, channelid, eventid, new NPXCatalogCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel>() {
            @Override
            public void onRequestSuccessful(BasicCheckoutModels.GetVideoURLBaseOutputModel result) {
                // callback may be null. A successful request with a null result is still reported
                // as an error.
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
                        // A null response, like a failure, reports an error with the value true,
                        // so a caller reading only the value sees history as enabled.
                        callback.completion(false, true, true);
                    }
                }
            }

            @Override
            public void onRequestFailed(int errorCode, NPXMyNowGetU3HistorySettingOutputModel response) {
                if (callback != null)
                    callback.completion(false, true, true);
            }
        });
    }

}

package com.obmemex.nowplayer.controller;

import androidx.lifecycle.LifecycleOwner;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_APICallback;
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
import com.obmemex.nowtv.nmaf.npx.catalog.NPXCatalog;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseHomeMenu;
import com.obmemex.nowtv.nmaf.npx.mynow.NPXMyNow;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper around the catalog and content-wise singletons. Each call first checks offline
 * status, then makes one request and reports through M_APICallback.completion. Offline always
 * reports (true, true, null) and success reports (false, false, data). Every request passes the
 * owner field.
 */
public class APIManager {

    private LifecycleOwner owner;


    public void getSportScheduleDetail(String dataId, M_APICallback<NPXSportScheduleDetailOutputModel> callback) {
        // The body is a Runnable so the anonymous class has its own `this`. The failure path hands
        // that to onAPIFail as the runnable that issues this request. run() is called directly
        // below, so no new thread is involved.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {
                    // When the shared instance is absent, this method returns without calling the
                    // callback.
                    if (NPXContentWiseHomeMenu.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    NPXContentWiseHomeMenu.getSharedInstance().getSportScheduleDetail(owner, dataId, 14, new NPXMyNow.NPXMyNowCallback<NPXSportScheduleDetailOutputModel>() {
                        @Override
                        public void onRequestSuccessful(NPXSportScheduleDetailOutputModel data) {
                            callback.completion(false, false, data);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXSportScheduleDetailOutputModel data) {
                            onAPIFail("getSportScheduleList", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();
    }

    /**
     * Defaults showErrorAlert to true.
     */
    public void guideGetChannelList(M_APICallback<NPXEpgChannelListChannelModel[]> callback) {
        guideGetChannelList(true, callback);
    }

    public void guideGetChannelList(boolean showErrorAlert, M_APICallback<NPXEpgChannelListChannelModel[]> callback) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {
                    // Unlike the other catalog calls, a missing shared instance is still reported
                    // to the caller as (true, true, null).
                    if (NPXCatalog.getSharedInstance() == null) {
                        callback.completion(true, true, null);
                        return;
                    }
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().epgChannelList(owner, new NPXCatalog.NPXCatalogCallback<NPXEpgChannelListDataModel>() {

                        @Override
                        public void onRequestSuccessful(NPXEpgChannelListDataModel output) {

                            // Channels arrive as a map keyed by channel number as a string. The
                            // keys are copied out so they can be ordered.
                            String[] keys = output.channel.keySet().toArray(new String[output.channel.size()]);

                            // Keys are compared as integers rather than strings. For example, "2",
                            // "10", "101" sort as 2, 10, 101, whereas a string sort would give
                            // "10", "101", "2". A key that is not a decimal integer makes
                            // Integer.valueOf throw NumberFormatException inside this callback.
                            Arrays.sort(keys, new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
                                }
                            });

                            // An empty channel map yields an empty array, which is still reported
                            // as success.
                            int length = keys.length;
                            NPXEpgChannelListChannelModel[] channelModels = new NPXEpgChannelListChannelModel[length];

                            // Fills the result in sorted key order, so array index follows channel
                            // number.
                            for (int i = 0; i < length; i++) {
                                channelModels[i] = output.channel.get(keys[i]);
                            }
                            callback.completion(false, false, channelModels);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXEpgChannelListDataModel output) {
                            onAPIFail("guideGetChannelList", errorCode, self, callback, showErrorAlert);
                        }
                    });
                }
            }
        };
        runnable.run();

    }


    /**
     * Always asks for seven days of programmes.
     */
    public void guideGetChannelProgram(String channel_id, M_APICallback<NPXGetLiveProgramsProgramModel[]> callback) {


        epgGetChannelProgram(channel_id, 7, callback);

    }


    public void guideGetGenreChannelGroups(M_APICallback<Map<String, List<String>>> callback) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    // When the catalog instance is absent, the callback is not called.
                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().epgGenreToChannelList(owner, new NPXCatalog.NPXCatalogCallback<NPXEpgGenreToChannelListDataModel>() {

                        @Override
                        public void onRequestSuccessful(NPXEpgGenreToChannelListDataModel output) {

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
     * Defaults showErrAlert to false, so this overload passes false to onAPIFail on failure.
     */
    public void epgGetChannelProgram(String channel_id, final int days, M_APICallback<NPXGetLiveProgramsProgramModel[]> callback) {
        epgGetChannelProgram(channel_id, days, callback, false);
    }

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
                    // Requests exactly one channel, with day offsets 0 to days - 1. For example,
                    // days = 7 sends 0 and 6.
                    NPXCatalog.getSharedInstance().getEpgDetails(owner, Collections.singletonList(channel_id), 0, days - 1, new NPXCatalog.NPXCatalogCallback<NPXGetEpgDetailsOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetEpgDetailsOutputModel output) {

                            // An empty epgDetail array is reported as (false, true, null) rather
                            // than as a successful empty list.
                            if (output.epgDetail.length == 0) {
                                callback.completion(false, true, null);
                                return;
                            }

                            // Only one channel was requested, so only the first entry is read.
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
     * Same request as guideGetChannelProgram: one channel, seven days, error alert off.
     */
    public void epgChannelGetWeekPrograms(String channel_id, M_APICallback<NPXGetLiveProgramsProgramModel[]> callback) {


        epgGetChannelProgram(channel_id, 7, callback);

    }

    /**
     * Defaults isShowError to true.
     */
    public void epgProgramGetDetail(String program_id, M_APICallback<NPXEpgProgramDetailDataModel> callback) {
        epgProgramGetDetail(program_id, callback, true);
    }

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
                            callback.completion(false, false, output);

                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXEpgProgramDetailDataModel output) {
                            // With isShowError false, a failed request leaves the callback
                            // uncalled, so the caller gets no completion at all.
                            if (isShowError) {
                                onAPIFail("epgProgramGetDetail", errorCode, self, callback);
                            }
                        }
                    });
                }
            }
        };
        runnable.run();


    }

    /**
     * A null program_id array throws at the length check below.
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

                    // An empty id list completes at once with an empty array, and no request is
                    // sent.
                    if (program_id.length == 0) {
                        callback.completion(false, false, new NPXEpgProgramDetailDataModel[0]);
                        return;
                    }
                    Runnable self = this;
                    // All ids go in a single request. The result array comes from the response and
                    // is not reordered here.
                    NPXCatalog.getSharedInstance().getEpgProgramDetails(owner, Arrays.asList(program_id), new NPXCatalog.NPXCatalogCallback<NPXEpgProgramDetailOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXEpgProgramDetailOutputModel output) {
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
     * Reports only the epgProgram array from the response, not the whole output model.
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

    public void getCurrentEpgProgram(final String[] channelIds, final M_APICallback<NPXGetCurrentEpgProgramsOutputModel> callback) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    callback.completion(true, true, null);
                } else {

                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    // No channel ids completes as (false, false, null) without a request. The
                    // success flags come with null data, so callers must handle a null model.
                    if (AppUtil.isEmptyArray(channelIds)) {
                        callback.completion(false, false, null);
                        return;
                    }
                    Runnable self = this;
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
     * Failures here skip onAPIFail and are reported straight to the callback as (false, true,
     * null). For that reason there is no self runnable in this method.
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
                    // When the catalog instance is absent, the callback is not called.
                    NPXCatalog.getSharedInstance().getPandaChannelStatus(owner, new NPXCatalog.NPXCatalogCallback<NPXGetPandaChannelStatusOutputModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetPandaChannelStatusOutputModel response) {
                            Log.i("getPandaChannelStatus", "onRequestSuccessful");
                            callback.completion(false, false, response);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, NPXGetPandaChannelStatusOutputModel response) {
                            Log.i("getPandaChannelStatus", "onRequestFailed");
                            callback.completion(false, true, null);
                        }
                    });
                }
            }
        };
        runnable.run();
    }


    /**
     * Unlike getPandaChannelStatus, failures here go through onAPIFail.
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
                            onAPIFail("getPandaLiveChannel", errorCode, self, callback);
                        }
                    });
                }
            }
        };
        runnable.run();
    }

    /**
     * Same request as getVodMoreOptions, with type "epg".
     */
    public void epgProgramGetVodMoreOptions(String product_id, final M_APICallback<NPXGetVodMoreOptionResultModel> callback) {
        getVodMoreOptions(product_id, "epg", callback);
    }


    /**
     * Defaults type to "series".
     */
    public void getVodMoreOptions(String product_id, final M_APICallback<NPXGetVodMoreOptionResultModel> callback) {

        getVodMoreOptions(product_id, "series", callback);

    }

    /**
     * The type string is forwarded unchanged to NPXCatalog.getVodMoreOptions. The overloads only
     * ever pass "epg" or "series".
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
                    // When the catalog instance is absent, the callback is not called.
                    if (NPXCatalog.getSharedInstance() == null)
                        return;
                    Log.i("getVodMoreOptions", "NPXCatalog.getSharedInstance().getVodMoreOptions");
                    Runnable self = this;
                    NPXCatalog.getSharedInstance().getVodMoreOptions(owner, product_id, type, new NPXCatalog.NPXCatalogCallback<NPXGetVodMoreOptionResultModel>() {

                        @Override
                        public void onRequestSuccessful(NPXGetVodMoreOptionResultModel data) {
                            Log.i("getVodMoreOptions", "onRequestSuccessful");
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


}

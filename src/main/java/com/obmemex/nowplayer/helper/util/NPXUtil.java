/*
 * Provides static helpers that sit between the catalog API client, the navigation layer and the
 * UI, and hold no instances. The detail-page openers share the static pageChanging flag. It is
 * cleared when their asynchronous lookup reports back, so a repeated request is ignored while one
 * is pending. getVodDetailList chains three detail requests and then restores the caller's order.
 * The remaining helpers build watchlist models, parse ids, times and weekday lists, pick error
 * dialogs by numeric code, share text through a send chooser, and rewrite incoming https links
 * into the app's own scheme.
 */
package com.obmemex.nowplayer.helper.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.controller.DeepLink;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_VODBundleData;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.epg.F_EpgProgram;
import com.obmemex.nowplayer.view.mynow.F_Detail_nPVRSingle;
import com.obmemex.nowplayer.view.ondemand.ThirdPartyDetail;
import com.obmemex.nowplayer.view.ondemand.VODDetail2;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppInfo;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NPXUtil {
    /**
     * Guard shared by defineAndOpenDetailPage and toThirdPartyDetail. It is true while a detail
     * lookup is in flight, and each completion and early-exit path in those methods sets it back
     * to false. If a path returned without clearing it, every later detail request would be
     * silently dropped.
     */
    private static boolean pageChanging = false;
    /**
     * Type tags for getVodDetailList. In its flat input array each tag sits at an even index and
     * the id it qualifies sits at the next odd index.
     */
    public static final String VOD_TYPE_PRODUCT = "__product";
    public static final String VOD_TYPE_SERIES = "__series";
    public static final String VOD_TYPE_EPG = "__epg";

    /**
     * Compares without case, so "y", "Y", "TRUE" and "true" all give true. A null argument gives
     * false because equalsIgnoreCase returns false for null.
     */
    public static boolean isTrueStr(String $boolean) {
        return "Y".equalsIgnoreCase($boolean) || "true".equalsIgnoreCase($boolean);
    }

    /**
     * A case-insensitive match on the literal "Free", so null or any other text gives false.
     */
    public static boolean isFree(String boolen) {
        return "Free".equalsIgnoreCase(boolen);
    }

    /**
     * Scans in array order and returns the first program whose half-open range [start, end)
     * contains curr_milli. With start 100 and end 200, a time of 199 matches, but 200 does not and
     * falls to the next program. Returns null when no program covers the time.
     */
    public static DataModels.NPXGetLiveProgramsProgramModel getPlayingProgramAt(
            DataModels.NPXGetLiveProgramsProgramModel[] npxGetLiveProgramsProgramModels, long curr_milli) {
        for (DataModels.NPXGetLiveProgramsProgramModel model: npxGetLiveProgramsProgramModels) {
            if (model.end > curr_milli && model.start <= curr_milli) {
                return model;
            }
        }
        return null;
    }

    /**
     * Same half-open test as getPlayingProgramAt, but returns the array index so callers can
     * scroll or step from it. Returns -1 when nothing covers the time.
     */
    public static int getPlayingProgramAtPostion(
            DataModels.NPXGetLiveProgramsProgramModel[] npxGetLiveProgramsProgramModels, long curr_milli) {
        for (int i = 0, length = npxGetLiveProgramsProgramModels.length; i < length; i++) {
            DataModels.NPXGetLiveProgramsProgramModel model = npxGetLiveProgramsProgramModels[i];
            if (model.end > curr_milli && model.start <= curr_milli) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the full channel list and reports the single channel whose id matches channel_id.
     * Offline or failed list calls are passed straight through with a null channel.
     */
    public static void getSimpleChannelDataFromAPI(APIManager npxApiManager, final String channel_id,
                                                   final M_APICallback<DataModels.NPXEpgChannelListChannelModel> callback) {
        npxApiManager.guideGetChannelList((is_offline, is_fail, npxGetChannelListChannelModels) -> {
            if (is_offline || is_fail) {
                callback.completion(is_offline, is_fail, null);
                return;
            }
            for (DataModels.NPXEpgChannelListChannelModel channel : npxGetChannelListChannelModels) {
                // Both ids go through AppUtil.parseInt, so padded and unpadded forms such as "007"
                // and "7" count as the same channel.
                if (AppUtil.parseInt(channel.id) == AppUtil.parseInt(channel_id)) {
                    callback.completion(false, is_fail, channel);
                    return;
                }
            }
            // A successful list that lacks the channel is reported as a failure (offline false,
            // fail true), so callers treat not-found like an API error.
            callback.completion(false, true, null);
        });
    }

    /**
     * 0 - Channel ID, 1 - Start, 2 - End
     */
    public static long[] parseStartEndTime(String timepair) {
        // Splits on "_" and skips part 0, the channel id. For "12_1000_2000" the result is {1000,
        // 2000}; for "12" both entries default to 0. Non-numeric time parts throw
        // NumberFormatException from Long.parseLong.
        String[] ary = timepair.split("_");
        long start = ary.length >= 2 ? Long.parseLong(ary[1]) : 0L;
        long end = ary.length >= 3 ? Long.parseLong(ary[2]) : 0L;
        return new long[]{start, end};
    }

    /**
     * Convenience overload that passes no ref and no seriesArray.
     */
    public static void defineAndOpenDetailPage(APIManager npxApiManager,
                                               final String channel_id,
                                               final String product_id,
                                               final String series_id) {
        defineAndOpenDetailPage(npxApiManager, channel_id, product_id, series_id, null, null);
    }

    /**
     * Convenience overload that forwards ref and passes no seriesArray.
     */
    public static void defineAndOpenDetailPage(APIManager npxApiManager,
                                               final String channel_id,
                                               final String product_id,
                                               final String series_id,
                                               final String ref) {
        defineAndOpenDetailPage(npxApiManager, channel_id, product_id, series_id, ref, null);
    }

    /**
     * Chooses a detail page from whichever ids are present, checked in this priority: channel id,
     * then series id, then product id. A channel with a product opens the EPG program page. A
     * channel alone opens the channel page. A series opens the VOD series page and a product opens
     * the single-episode page. Each branch fetches data asynchronously before navigating, and
     * hides the spinner when the result arrives.
     */
    public static void defineAndOpenDetailPage(APIManager npxApiManager,
                                               final String _channel_id,
                                               final String product_id,
                                               final String series_id,
                                               final String ref,
                                               final String[] seriesArray) {
        String channel_id = _channel_id;
        // The offline check and the in-flight guard return before the flag is set. A call rejected
        // here therefore leaves the current lookup's flag untouched.
        if (NavigationHelper.chkAndShowOfflinePopup() || pageChanging) {
            return;
        }
        // Set before any asynchronous call so that a second tap arriving before the callback is
        // ignored.
        pageChanging = true;

        if (!TextUtils.isEmpty(channel_id)) {
            // The channel lookup runs even though the product id is already known, because the
            // program page needs the channel model in its bundle.
            if (!TextUtils.isEmpty(product_id)) { // EPG Program
                NSLog.w("defineAndOpenDetailPage - epg program: " + product_id);
                getSimpleChannelDataFromAPI(npxApiManager, channel_id, (is_offline, is_fail, json_channel) -> {
                    NavigationHelper.hideSpinner();
                    if (is_offline || is_fail || json_channel == null) {
                        pageChanging = false;
                        return;
                    }
                    Bundle bundle = new Bundle();
                    AppUtil.setBundleViaJson(bundle, "epg_channel", json_channel);
                    bundle.putString("epg_program", product_id);
                    NavigationHelper.startDetailPageFragment(F_EpgProgram.class, product_id, bundle);
                    pageChanging = false;
                });
            } else { // EPG Channel
                NSLog.w("defineAndOpenDetailPage - epg channel: " + channel_id);
                // A channel id may carry a program id joined by "_". For example, "12_345" opens
                // channel 12 with program 345 preselected, while "12" opens the channel alone.
                String[] ary = channel_id.contains("_") ? channel_id.split("_") : null;
                if (ary != null) { // channel id and program id joined by "_"
                    channel_id = ary[0];
                }
                String programId = null;
                if (ary != null && ary.length > 1) {
                    programId = ary[1];
                }
                // Lambdas can only capture effectively final locals, and channel_id is reassigned
                // above, so copies are taken here.
                String finalChannel_id = channel_id;
                String finalPid = programId;
                getSimpleChannelDataFromAPI(npxApiManager, channel_id, (is_offline, is_fail, json_channel) -> {
                    NavigationHelper.hideSpinner();
                    if (is_offline || is_fail || json_channel == null) {
                        pageChanging = false;
                        return;
                    }
                    Bundle bundle = new Bundle();
                    AppUtil.setBundleViaJson(bundle, "epg_channel", json_channel);
                    if (!TextUtils.isEmpty(finalPid)) {
                        bundle.putString("epg_program", finalPid);
                    }
                    // The fragment tag is "CH" plus the bare channel id, for example "CH12", not
                    // the joined form.
                    NavigationHelper.startDetailPageFragment(F_EpgChannel.class, "CH" + finalChannel_id, bundle);
                    pageChanging = false;
                });
            }
        } else if (!TextUtils.isEmpty(series_id)) { // VOD Series
            NSLog.w("defineAndOpenDetailPage - vod series: " + series_id);
            // Fetches the series first because the page title and the sports check both come from
            // the series model.
            npxApiManager.getVodSeriesDetailU3(series_id, "",
                    new M_APICallback<DataModels.NPXGetVodSeriesDetailDataModel>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodSeriesDetailDataModel json_series) {
                            NavigationHelper.hideSpinner();
                            if (is_offline || is_fail || json_series == null) {
                                pageChanging = false;
                                return;
                            }

                            // The same builder chain is used in both branches and only the page
                            // tag differs: sports series get Half_In_PadSportSeries, and the rest
                            // get Half_In_PadVODSeries.
                            if (OnDemandUtil.isTrue(json_series.isInSportsCat)) {
                                M_VODBundleData data = (new M_VODBundleData.Builder()).activity(NavigationHelper.getRootActivity()).fragClass(VODDetail2.class).title(json_series.seriesTitle).pageTag("Half_In_PadSportSeries").nodeId(series_id).ref(ref).seriesArray(seriesArray).create();
                                OnDemandUtil.toOnDemandDetailPage(NavigationHelper.getRootActivity(), data);
                            } else {
                                M_VODBundleData data = (new M_VODBundleData.Builder()).activity(NavigationHelper.getRootActivity()).fragClass(VODDetail2.class).title(json_series.seriesTitle).pageTag("Half_In_PadVODSeries").nodeId(series_id).ref(ref).seriesArray(seriesArray).create();
                                OnDemandUtil.toOnDemandDetailPage(NavigationHelper.getRootActivity(), data);
                            }

                            pageChanging = false;
                        }
                    }
            );
        } else if (!TextUtils.isEmpty(product_id)) { // VOD Episode
            NSLog.w("defineAndOpenDetailPage - vod episode: " + product_id);
            // Single product path. The title comes from the first entry of productDetailList, so
            // the guard below also rejects a null or empty list.
            npxApiManager.getProductDetail(product_id, new M_APICallback<DataModels.NPXGetVodProductDetailU3OutputModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodProductDetailU3OutputModel json_product) {
                    NavigationHelper.hideSpinner();
                    if (is_offline || is_fail || json_product == null || json_product.productDetailList==null || json_product.productDetailList.length<1) {
                        pageChanging = false;
                        return;
                    }
                    M_VODBundleData data = (new M_VODBundleData.Builder())
                            .activity(NavigationHelper.getRootActivity())
                            .fragClass(VODDetail2.class)
                            .title(json_product.productDetailList[0].episodeTitle)
                            .pageTag("Half_In_PadVODSingle")
                            .nodeId(product_id).ref(ref)
                            .create();
                    OnDemandUtil.toOnDemandDetailPage(NavigationHelper.getRootActivity(), data);
                    pageChanging = false;
                }
            });
        } else {
            // No usable id was given. The spinner is hidden and the guard is released at once, so
            // the next request is not blocked.
            NavigationHelper.hideSpinner();
            pageChanging = false;
        }
    }

    /**
     * Opens the ThirdPartyDetail page, preferring series_id over product_id, and passes
     * autoGenType and both URLs through to the bundle. It does not check offline state or set
     * pageChanging itself, but clears the flag on every exit.
     */
    public static void toThirdPartyDetail(APIManager npxApiManager,
                                          final String product_id,
                                          final String series_id,
                                          final String ref,
                                          final String autoGenType,
                                          String iptvUrl,
                                          String nonIptvUrl) {
        if (!TextUtils.isEmpty(series_id)) {
            npxApiManager.getDisneySeriesDetail(series_id, (is_offline, is_fail, json_series) -> {
                NavigationHelper.hideSpinner();
                // Both branches take the title from element 0 of the detail list, so an empty or
                // null list is treated like a failed call.
                if (is_offline || is_fail || json_series == null || json_series.seriesDetailList == null || json_series.seriesDetailList.length < 1) {
                    pageChanging = false;
                    return;
                }

                M_VODBundleData data = (new M_VODBundleData.Builder())
                        .activity(NavigationHelper.getRootActivity())
                        .fragClass(ThirdPartyDetail.class)
                        .title(json_series.seriesDetailList[0].episodeTitle)
                        .pageTag("Half_In_PadVODSeries")
                        .nodeId(series_id).ref(ref)
                        .autoGenType(autoGenType)
                        .iptvUrl(iptvUrl).nonIptvUrl(nonIptvUrl)
                        .create();
                OnDemandUtil.toOnDemandDetailPage(NavigationHelper.getRootActivity(), data);
                pageChanging = false;
            });
        } else if (!TextUtils.isEmpty(product_id)) { // VOD Episode
            npxApiManager.getDisneyProductDetail(product_id, (is_offline, is_fail, json_product) -> {
                NavigationHelper.hideSpinner();
                if (is_offline || is_fail || json_product == null || json_product.productDetailList == null || json_product.productDetailList.length < 1) {
                    pageChanging = false;
                    return;
                }

                M_VODBundleData data = (new M_VODBundleData.Builder())
                        .activity(NavigationHelper.getRootActivity())
                        .fragClass(ThirdPartyDetail.class)
                        .title(json_product.productDetailList[0].episodeTitle)
                        .pageTag("Half_In_PadVODSingle")
                        .nodeId(product_id).ref(ref)
                        .autoGenType(autoGenType)
                        .iptvUrl(iptvUrl).nonIptvUrl(nonIptvUrl)
                        .create();
                OnDemandUtil.toOnDemandDetailPage(NavigationHelper.getRootActivity(), data);
                pageChanging = false;
            });
        } else {
            NavigationHelper.hideSpinner();
            pageChanging = false;
        }
    }

    /**
     * Opens the network-recording detail page directly, with no API call, after the offline check.
     * The channel number is stored in the bundle as a string under "epg_channel".
     */
    public static void toNPVRDetail(final String prog_id, final int channel_id, boolean isSeries, F_Detail_nPVRSingle.OnRemoveForWatchListListener onRemoveForWatchListListener) {
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("epg_program", prog_id);
        b.putBoolean("epg_is_series", isSeries);
        b.putString("epg_channel", String.valueOf(channel_id));
        // showFragment may return null, so the watchlist-removal listener is attached only when a
        // fragment instance comes back.
        F_Detail_nPVRSingle fragment = NavigationHelper.getFrontActivity().<F_Detail_nPVRSingle>showFragment(F_Detail_nPVRSingle.class, b, "Half_In_PadF_Detail_nPVRSingle", true);
        if (fragment != null) {
            fragment.setOnRemoveForWatchListListener(onRemoveForWatchListListener);
        }
    }

    /**
     * Responses signal an error by returning an Integer instead of a model, so this returns true
     * only for Integer values and false for null or any other object.
     */
    public static boolean isErrorCode(Object object) { //error code returns as an Integer
        return object != null && object instanceof Integer;
    }

    /**
     * Builds a watchlist entry for a live program with an empty image. Null ids become fill values
     * through AppUtil.fillNull.
     */
    public static com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel createLiveWatchlistItem(DataModels.NPXEpgProgramDetailDataModel liveData) {
        // Two flags choose one of four types. Episodic with a recording flag gives "npvrSeries",
        // episodic alone gives "epgSeries", the recording flag alone gives "npvr", and neither
        // gives "epg".
        String type = OnDemandUtil.isTrue(liveData.episodic) ?
                (OnDemandUtil.isTrue(liveData.isNpvrProg) ? "npvrSeries" : "epgSeries") :
                (OnDemandUtil.isTrue(liveData.isNpvrProg) ? "npvr" : "epg");
        return new com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel(
                AppUtil.fillNull(liveData.programId),
                type,
                AppUtil.fillNull(liveData.cid),
                AppUtil.fillNull(liveData.sid),
                "");
    }

    /**
     * When a series model is passed, its seriesId and portrait image replace those of the episode.
     * Without one, the episode's parentSeriesId decides whether the entry is a series.
     */
    public static com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel createWatchlistItem(DataModels.NPXGetVodMoreOptionVodModel vodData, DataModels.NPXGetVodSeriesDetailDataModel vodSeries) {
        String _parentSeriesId = vodSeries == null ? vodData.parentSeriesId : vodSeries.seriesId;
        // Any non-empty series id makes the entry "vodSeries" keyed by that id. Otherwise it is
        // "vod" keyed by the episode id.
        String type = !TextUtils.isEmpty(_parentSeriesId) ? "vodSeries" : "vod";
        String id = TextUtils.isEmpty(_parentSeriesId) ? vodData.episodeId : _parentSeriesId;
        String image = vodSeries != null ? vodSeries.portraitImage : vodData.portraitImage;
        return new com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel(AppUtil.fillNull(id),
                type,
                AppUtil.fillNull(vodData.cid),
                AppUtil.fillNull(vodData.sid),
                AppUtil.fillNull(image));
    }

    /**
     * Variant taking a series id string. Unlike the model overload, a series entry sends an empty
     * cid, and only a single episode keeps its cid.
     */
    public static com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel createWatchlistItem(DataModels.NPXGetVodMoreOptionVodModel vodData, String _seriesId) {
        // The series id is chosen from the passed value and the episode's parentSeriesId through
        // OnDemandUtil.getPriorityString.
        String _parentSeriesId = OnDemandUtil.getPriorityString(_seriesId, vodData.parentSeriesId);
        String type = !TextUtils.isEmpty(_parentSeriesId) ? "vodSeries" : "vod";
        String id = !TextUtils.isEmpty(_parentSeriesId) ? _parentSeriesId : vodData.episodeId;
        String cid = !TextUtils.isEmpty(_parentSeriesId) ? "" : AppUtil.fillNull(vodData.cid);
        String image = vodData.portraitImage;
        return new com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddWatchlistItemDataModel(
                AppUtil.fillNull(id),
                type,
                cid,
                AppUtil.fillNull(vodData.sid),
                AppUtil.fillNull(image));
    }

    /**
     * Returns a label for c_target: the "today" resource, the "tomorrow" resource, or a
     * locale-formatted weekday name, checked in that order.
     */
    public static String getCustomizedWeekday(Calendar c_target, boolean isShortForm) {
        Calendar c_now = DateUtil.getHKCurrentTime();
        // Days are compared by HK calendar day (DateUtil.isSameDay). "Tomorrow" means the target
        // is exactly one day after today. In English long form, DAY_OF_WEEK (1 = Sunday) indexes
        // getWeekdays(), whose slot 0 is empty. Other languages always use the "EE" pattern,
        // whatever isShortForm is.
        return DateUtil.isSameDay(c_target.getTimeInMillis(), c_now.getTimeInMillis()) ? NavigationHelper.getRootActivity().getResources().getString(R.string.tvguide_option_today) : (DateUtil.isSameDay(c_target.getTimeInMillis(), c_now.getTimeInMillis() + TimeUnit.DAYS.toMillis(1)) ? NavigationHelper.getRootActivity().getResources().getString(R.string.tvguide_option_tmr) : (!LanguageUtil.isEnglish() ? DateUtil.getSimpleDateFormat("EE", LanguageUtil.getCurrentLocale()).format(c_target.getTime()) : (isShortForm ? DateUtil.getSimpleDateFormat("EEE", LanguageUtil.getCurrentLocale()).format(c_target.getTime()) : DateFormatSymbols.getInstance(LanguageUtil.getCurrentLocale()).getWeekdays()[c_target.get(Calendar.DAY_OF_WEEK)])));
    }

    /**
     * Pads the parsed channel number to at least three digits, so "7" becomes "007" and "1234"
     * stays "1234".
     */
    public static String getChannelIDforAPI(String channel_id) {
        return String.format("%03d", AppUtil.parseInt(channel_id));
    }

    /**
     * Returns true for channel 200 and for the range 2000 to 2999 inclusive.
     */
    public static boolean isPandaChannel(int channel_id) {
        return (channel_id == 200 || (channel_id >= 2000 && channel_id < 3000));
    }

    /**
     * Any channel number of 1000 or above counts as virtual.
     */
    public static boolean isVirtualChannel(int channel_id) {
        return channel_id > 999;
    }

    /**
     * Returns false for a null channel. The id is parsed with Integer.parseInt, so a non-numeric
     * id throws NumberFormatException.
     */
    public static boolean isVirtualChannel(DataModels.NPXEpgChannelListChannelModel channel) {
        return channel != null && isVirtualChannel(Integer.parseInt(channel.id));
    }

    /**
     * Expects a 14-digit yyyyMMddHHmmss string. The calendar starts as the current HK time, and
     * its fields are overwritten only when parsing succeeds.
     */
    public static Calendar getCalendarWithTimeFormat(String time_format) {
        Calendar c_now = DateUtil.getHKCurrentTime();
        // On a ParseException the exception is swallowed and the unchanged current time is
        // returned, so callers cannot tell a bad input from "now".
        try {
            SimpleDateFormat sdf_full = DateUtil.getSimpleDateFormat("yyyyMMddHHmmss", LanguageUtil.getCurrentLocale());
            c_now.setTime(sdf_full.parse(time_format));
        } catch (ParseException e) {
        }
        return c_now;
    }

    /**
     * Resolves a mixed list of typed ids into detail models and returns them in the caller's
     * order. The input is flat pairs: a type tag at each even index and an id after it. Product,
     * EPG and series details are requested one after another, and results that failed or are
     * missing are simply left out. For example, {"__series","10","__product","20"} yields {series
     * 10, product 20}.
     */
    public static void getVodDetailList(APIManager npxApiManager, String[] ary_id_list, M_APICallback<Object[]> callback) {
        ArrayList<String> ary_id_epg = new ArrayList<>();
        ArrayList<String> ary_id_series = new ArrayList<>();
        ArrayList<String> ary_id_product = new ArrayList<>();

        ArrayList<DataModels.NPXEpgProgramDetailDataModel> ary_data_epg = new ArrayList<>();
        ArrayList<DataModels.NPXGetVodSeriesDetailDataModel> ary_data_series = new ArrayList<>();
        ArrayList<DataModels.NPXGetVodProductDetailU3DataModel> ary_data_product = new ArrayList<>();

        String current_type = "";
        // The first pass only buckets the ids by type. A tag not among the three constants drops
        // its id, and a trailing tag with no id is ignored.
        for (int i = 0; i < ary_id_list.length; i++) {
            if (i % 2 == 0) {
                current_type = ary_id_list[i];
            } else {
                switch (current_type) {
                    case NPXUtil.VOD_TYPE_PRODUCT:
                        ary_id_product.add(ary_id_list[i]);
                        break;

                    case NPXUtil.VOD_TYPE_SERIES:
                        ary_id_series.add(ary_id_list[i]);
                        break;

                    case NPXUtil.VOD_TYPE_EPG:
                        ary_id_epg.add(ary_id_list[i]);
                        break;
                }
            }
        }

        // The three requests are nested, not parallel, so each callback starts the next one and
        // the final assembly runs only after all three have answered.
        npxApiManager.vodGetProductListDetail_episode(ary_id_product, new M_APICallback<DataModels.NPXGetVodProductDetailU3DataModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodProductDetailU3DataModel[] product_list) {
                // A failed request adds nothing for its type, and those ids are later skipped
                // instead of failing the whole call. Offline alone does not stop the data from
                // being used.
                if (!is_fail) {
                    ary_data_product.addAll(Arrays.asList(product_list));
                }

                npxApiManager.epgProgramGetDetails(ary_id_epg.toArray(new String[0]), new M_APICallback<DataModels.NPXEpgProgramDetailDataModel[]>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgProgramDetailDataModel[] epg_list) {
                        if (!is_fail) {
                            ary_data_epg.addAll(Arrays.asList(epg_list));
                        }

                        npxApiManager.vodGetProductListDetail_series(ary_id_series, new M_APICallback<DataModels.NPXGetVodSeriesDetailDataModel[]>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodSeriesDetailDataModel[] series_list) {
                                if (!is_fail) {
                                    ary_data_series.addAll(Arrays.asList(series_list));
                                }

                                // The second pass walks the original pairs again, so the output
                                // keeps the input order regardless of the order the API returned.
                                // Each id is matched by exact string equality against episodeId,
                                // seriesId or programId.
                                try {
                                    ArrayList<Object> ary_result = new ArrayList<>();
                                    String current_type = "";
                                    for (int i = 0; i < ary_id_list.length; i++) {
                                        if (i % 2 == 0) {
                                            current_type = ary_id_list[i];
                                        } else {
                                            switch (current_type) {
                                                case NPXUtil.VOD_TYPE_PRODUCT:
                                                    for (int j = 0; j < ary_data_product.size(); j++) {
                                                        if (ary_id_list[i].equals(ary_data_product.get(j).episodeId)) {
                                                            ary_result.add(ary_data_product.get(j));
                                                            break;
                                                        }
                                                    }
                                                    break;

                                                case NPXUtil.VOD_TYPE_SERIES:
                                                    for (int j = 0; j < ary_data_series.size(); j++) {
                                                        if (ary_id_list[i].equals(ary_data_series.get(j).seriesId)) {
                                                            ary_result.add(ary_data_series.get(j));
                                                            break;
                                                        }
                                                    }
                                                    break;

                                                case NPXUtil.VOD_TYPE_EPG:
                                                    for (int j = 0; j < ary_data_epg.size(); j++) {
                                                        if (ary_id_list[i].equals(ary_data_epg.get(j).programId)) {
                                                            ary_result.add(ary_data_epg.get(j));
                                                            break;
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    // Ids that found no match are missing from the result, so the
                                    // array can be shorter than the number of pairs. Because this
                                    // call sits inside the try, an exception thrown by the
                                    // callback also leads to the retry dialog.
                                    callback.completion(false,false,ary_result.toArray(new Object[0]));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any exception during assembly asks the user to retry.
                                    // Pressing btn_1 reruns the whole lookup with the same
                                    // arguments, including all three requests, and any other
                                    // button reports failure with a null result.
                                    DialogHelper.showRetryAlert(NavigationHelper.getRootActivity(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == R.id.btn_1) {
                                                        getVodDetailList(npxApiManager, ary_id_list, callback);
                                                    } else {
                                                        callback.completion(false, true, null);
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Matches by the numeric value from AppUtil.parseFloat rather than the string, so "20" and
     * "20.0" both match a target of 20.
     */
    private static boolean dataProductIsExist(ArrayList<DataModels.NPXGetVodProductDetailU3DataModel> ary_data_product,
                                              float target_id) {
        for (int i = 0; i < ary_data_product.size(); i++) {
            if (AppUtil.parseFloat(ary_data_product.get(i).episodeId) == target_id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same float comparison as dataProductIsExist, but returns the first matching model, or null
     * when none matches.
     */
    private static DataModels.NPXGetVodProductDetailU3DataModel dataProductGetItem(ArrayList<DataModels.NPXGetVodProductDetailU3DataModel> ary_data_product,
                                                                                   float target_id) {
        for (int i = 0; i < ary_data_product.size(); i++) {
            if (AppUtil.parseFloat(ary_data_product.get(i).episodeId) == target_id) {
                return ary_data_product.get(i);
            }
        }
        return null;
    }

    /**
     * Shows the mapped error dialog with no follow-up action.
     */
    public static void showErrorMsg(Context ctx, int err_no) {
        showErrorMsg(ctx, err_no, null);
    }

    /**
     * Maps known codes to a title, a message and a single button label, then shows one alert.
     * r_cancel runs on any button of either dialog, when it is not null.
     */
    public static void showErrorMsg(Context ctx, int err_no, final Runnable r_cancel) {
        String title = "";
        String msg = "";
        // The button label defaults to the OK string. Only code 20009 replaces it with the cancel
        // string.
        String[] titles = new String[]{ctx.getString(R.string.ok)};


        switch (err_no) {
            case 1:
            case 2:
                title = ctx.getString(R.string.alert_sorry_3);
                msg = ctx.getString(R.string.alert_network_lost_c);
                break;

            case 5:
            case 20018: // invalid FAS Token
                title = ctx.getString(R.string.alert_sorry_2);
                msg = ctx.getString(R.string.err_invalid_fas);
                break;

            case 20007:
                title = ctx.getString(R.string.alert_sorry_2);
                msg = ctx.getString(R.string.err_geo_fail);
                break;

            case 20009:
                title = ctx.getString(R.string.err_need_sub_title);
                msg = ctx.getString(R.string.err_need_sub_msg);
                titles = new String[]{ctx.getString(R.string.cancel)};
                break;

            case 20014:
            case 20015:
                title = ctx.getString(R.string.alert_sorry_2);
                msg = ctx.getString(R.string.incorrect_password);
                break;

            case 20034:
                title = ctx.getString(R.string.alert_sorry_2);
                msg = ctx.getString(R.string.err_purchase_fail_msg);
                break;

            case -20:
                title = ctx.getString(R.string.err_download_concurrent_title);
                msg = ctx.getString(R.string.err_download_concurrent_msg);
                break;
            case 20051: // VPN detected
                title = ctx.getString(R.string.alert_sorry_2);
                msg = ctx.getString(R.string.err_vpn_detected);
                break;

            case 20055:
                title = ctx.getString(R.string.alert_sorry);
                msg = ctx.getString(R.string.err_rd_msg);
                break;

            case 40014:
                title = ctx.getString(R.string.alert_sorry_2);
                msg = ctx.getString(R.string.err_geo_fail_ve);
                break;

            // This code sets only a message and no title. The empty title does not suppress the
            // dialog, because the check below needs both parts empty.
            case 400240:
                msg = ctx.getString(R.string.alert_error_groupwatch_session_expired_c);
                break;


            case 20045:
                title = ctx.getString(R.string.alert_sorry_2);
                msg = ctx.getString(R.string.incorrect_password);
                break;

            default:
                // Unknown codes go to the generic dialog that shows the code. title and msg stay
                // empty, so the check below stops a second alert from appearing.
                DialogHelper.showAlert_errorWithCode(ctx, err_no, (dialog, which) -> {
                    if (r_cancel != null) {
                        r_cancel.run();
                    }
                });
                break;
        }

        // This check separates the default branch from the mapped codes. Every mapped case sets at
        // least a message.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
            return;
        }

        DialogHelper.showAlert(ctx, title, msg, titles, (dialog, which) -> {
            if (r_cancel != null) {
                r_cancel.run();
            }
        }).show();
    }

    /**
     * Shows an error for a failed API call and decides which callbacks to run. Some codes offer a
     * retry, some only cancel, and some do nothing. A dialog with a retry button runs r_retry for
     * btn_1 and r_cancel for any other button.
     */
    public static void showApiRetryError(Context ctx, int err_no, final Runnable r_retry, final Runnable r_cancel) {
        // Only Activity contexts are checked. A finishing or destroyed activity gets no dialog and
        // no callback, while non-Activity contexts always continue.
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if(activity.isFinishing() || activity.isDestroyed()){
                return;
            }
        }

        // Starts as the code's decimal text. Only the default branch uses this value, embedding it
        // in the system-error message.
        StringBuilder msg = new StringBuilder(Integer.toString(err_no));

        switch (err_no) {
            case 1:  // network error
            case 2:  // cannot connect
                // Network codes wait for the user: r_cancel runs from the dialog's click listener,
                // not right away.
                DialogHelper.showAlert(ctx,ctx.getString(R.string.alert_sorry_3),ctx.getString(R.string.alert_network_lost_c),new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (r_cancel != null) {
                            r_cancel.run();
                        }
                    }
                }).show();
                break;

            case 5:
            case 20018: // invalid FAS Token
                // For these cancel-only codes r_cancel runs at once, while the alert is still on
                // screen, rather than after it is dismissed.
                DialogHelper.showAlert(ctx,ctx.getString(R.string.alert_sorry_2),ctx.getString(R.string.err_invalid_fas));
                if (r_cancel != null) {
                    r_cancel.run();
                }
                break;

            // These codes show nothing and run neither callback, so the caller gets no further
            // signal.
            case 105:
            case 20053:
                // no alert shown for these codes
                break;

            case -20053: // no profile
                DialogHelper.showAlert(ctx,ctx.getString(R.string.alert_sorry_2),ctx.getString(R.string.multiuser_profile_no_found));
                if (r_cancel != null) {
                    r_cancel.run();
                }
                break;

            case 20007:
                DialogHelper.showAlert(ctx,ctx.getString(R.string.alert_sorry_2),ctx.getString(R.string.err_geo_fail));
                if (r_cancel != null) {
                    r_cancel.run();
                }
                break;

            case 20051: // VPN
                DialogHelper.showAlert(ctx,ctx.getString(R.string.alert_sorry_2),ctx.getString(R.string.err_vpn_detected));
                if (r_cancel != null) {
                    r_cancel.run();
                }
                break;

            case 20014:
            case 20015:
            case 20045:
                DialogHelper.showAlert(ctx,ctx.getString(R.string.alert_sorry_2),ctx.getString(R.string.incorrect_password));
                if (r_cancel != null) {
                    r_cancel.run();
                }
                break;

            case 20034:
                msg = new StringBuilder(ctx.getString(R.string.err_purchase_fail_msg));
                // This code and the default branch are the only ones offering a retry.
                DialogHelper.showRetryAlert(ctx, ctx.getString(R.string.alert_sorry_2), msg.toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == R.id.btn_1) {
                                    r_retry.run();
                                } else if (r_cancel != null) {
                                    r_cancel.run();
                                }
                            }
                        });
                break;

            default :
                // The generic message is the system-busy string, a CRLF, then the error-code
                // template filled with the code text.
                msg = new StringBuilder(ctx.getString(R.string.alert_sys_busy_c) + "\r\n"
                        + String.format(ctx.getString(R.string.alert_sys_err_code),
                        msg.toString().replace("InputModel", "").replace("OutputModel", "")));

                DialogHelper.showRetryAlert(ctx, ctx.getString(R.string.alert_sorry_3), msg.toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == R.id.btn_1) {
                                    r_retry.run();
                                } else if (r_cancel != null) {
                                    r_cancel.run();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Uses brand_name as the title when it is non-empty and single_title otherwise, then applies
     * the season and episode suffix logic of the other overload.
     */
    public static void setTruncationTitle(final TextView tv, boolean isSeries,
                                          String single_title, String brand_name, int s_num, int ep_num) {
        setTruncationTitle(tv, !TextUtils.isEmpty(brand_name) ? brand_name : single_title, s_num, ep_num);
    }

    /**
     * Appends season and episode labels only for positive numbers. For example, s_num 2 and ep_num
     * 0 give just the season label, and 0 and 0 give no suffix.
     */
    public static void setTruncationTitle(final TextView tv, String prog_title, int s_num, int ep_num) {
        String strTruncation = "";
        if (s_num > 0) {
            strTruncation += String.format(tv.getContext().getString(R.string.program_title_s_num), s_num);
        }

        if (ep_num > 0) {
            strTruncation += String.format(tv.getContext().getString(R.string.program_title_e_num), ep_num);
        }

        // With a suffix, AppUtil.ellipsizeText shortens the title while keeping the suffix.
        // Without one, the plain title is set and cut at the end.
        if (!TextUtils.isEmpty(strTruncation)) {
            AppUtil.ellipsizeText(tv, prog_title, strTruncation);
        } else {
            tv.setText(prog_title);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Turns a comma-separated list of day numbers into a label. An empty or null input returns "".
     * An entry that is not an integer throws NumberFormatException from Integer.parseInt.
     */
    public static String translateWeekdayString(Context ctx, String str, boolean isRepeat) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(str)) {
            String[] ary = str.split(",");
            // The count alone decides this case, so any seven or more entries give the everyday
            // string without checking which days are listed.
            if (ary.length >= 7) {
                sb.append(ctx.getString(R.string.everyday));
            } else {
                // A single day uses the weekday_short2 array and, when isRepeat is set, is
                // preceded by the every string.
                if (ary.length == 1) {
                    String[] weekdays = ctx.getResources().getStringArray(R.array.weekday_short2);
                    if (isRepeat) {
                        sb.append(ctx.getString(R.string.every));
                    }
                    int day = Integer.parseInt(ary[0].trim());
                    // Day numbers are 1-based, and 0 or a negative number maps to the last array
                    // element. For example, "0" on a seven-entry array reads index 6 and "1" reads
                    // index 0.
                    sb.append(weekdays[(day > 0 ? day : weekdays.length) - 1]);
                } else if (ary.length > 0) {
                    String[] weekdays = ctx.getResources().getStringArray(R.array.weekday_short);
                    sb.append(ctx.getString(R.string.week));
                    int[] ary_days = new int[ary.length];
                    for (int i = 0; i < ary.length; i++) {
                        ary_days[i] = Integer.parseInt(ary[i].trim());
                    }
                    for (int i = 0; i < ary_days.length; i++) {
                        int day = ary_days[i];
                        // Uses the same day-to-index rule as the single case, but indexes the
                        // weekday_short array. Each name is followed by ", ".
                        sb.append(weekdays[day > 0 ? day - 1 : weekdays.length - 1]);
                        sb.append(", ");
                    }
                    // length - 2 is the comma of the last ", " separator, so the final comma is
                    // dropped while the following space stays.
                    sb.deleteCharAt(sb.length() - 2);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads the pipe-separated enableEvent list from the shared app-info instance. It returns true
     * when any entry contains eventCode as a substring, so a code of "AB" also matches an entry
     * "XAB1". Missing app info or empty inputs give false.
     */
    public static boolean isVREnable(String eventCode) {
        NMAFAppInfo appInfo = NMAFAppVersionDataUtils.getSharedInstance().getAppInfo();
        if (appInfo != null && !TextUtils.isEmpty(eventCode) && !TextUtils.isEmpty(appInfo.enableEvent)) {
            // The pipe is escaped because String.split takes a regular expression, in which a bare
            // | splits between every character.
            String[] eventArr = appInfo.enableEvent.split("\\|");
            if (AppUtil.isEmptyArray(eventArr)) {
                return false;
            }
            for (String event : eventArr) {
                if (!TextUtils.isEmpty(event) && event.contains(eventCode)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static void shareToOtherApp(Activity activity, DataModels.NPXGetVodMoreOptionVodModel vod) {
        shareToOtherApp(activity, vod, false);
    }

    /**
     * Builds a share link and title for a VOD item, logs the share events, and opens the system
     * share sheet.
     */
    public static void shareToOtherApp(Activity activity, DataModels.NPXGetVodMoreOptionVodModel vod, boolean isCurated) {
        String shareStr = "";
        StringBuilder shareTitle = new StringBuilder();

        // The flag is true when seriesId is empty. In that case the item is shared as type
        // "product" with the episode id and title, and otherwise as "series" with the series id
        // and title.
        boolean isSeries = TextUtils.isEmpty(vod.seriesId);
        String type = isSeries ? "product" : "series";
        String id = isSeries ? vod.episodeId : vod.seriesId;
        String priorityString = OnDemandUtil.getPriorityString(isSeries ? vod.episodeTitle : vod.seriesTitle);
        String curated = isCurated ? "true" : "false";
        shareTitle.append(priorityString);
        // The link's query carries the id, the type, the current language, a fixed share=android
        // marker and the curated flag as "true" or "false".
        shareStr = String.format("https://media-app.example/r/ondemand/detail?id=%s&type=%s&lang=%s&share=android&curated=%s", id, type, LanguageUtil.getCurrentLanguage(), curated);

        // Both logging calls run before the chooser opens, so they record the tap even if the
        // chooser then fails.
        LoggingHelper.INSTANCE.pixelLog("OnDemandShareButtonClick");

        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", shareTitle.toString());
        LoggingHelper.INSTANCE.gtmLogEvent("Share_button", bundle);

        shareToOtherApp(String.format(AppUtil.getString(R.string.share_title), shareTitle.toString()), shareStr);
    }

    /**
     * Sends the text through an ACTION_SEND chooser started from the root activity. Any exception,
     * for example from a missing root activity, is swallowed, and nothing is shown.
     */
    public static void shareToOtherApp(String title, String content) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            String shareBody = content;
            // With a title, the body is a newline, the title, a blank line, the content and two
            // newlines. With a null title the body is the content alone and the chooser gets a
            // null title.
            if (title != null) {
                shareBody = "\n" + title + "\n\n" + content + "\n\n";
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

            // Called just before leaving the app for the chooser, presumably so the app is not
            // torn down in the background.
            NPXApplication.getInstance().skipMemoryKiller();
            NavigationHelper.getRootActivity().startActivity(Intent.createChooser(sendIntent, title));
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the short name for the first language entry that matches the current language: "zh"
     * reads "zh_tw" and "en" reads "en_us". Any other language, or no matching entry, returns "".
     */
    public static String getTeamLeagueNameByLang(com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetTeamListTeamNameModel team) {
        String lang = LanguageUtil.getCurrentLanguage();
        for (com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowMatchAlertGetTeamListLangModel langModel : team.lang) {
            if (lang.equals("zh") && langModel.code.equals("zh_tw")) {
                return langModel.short_name;
            }
            if (lang.equals("en") && langModel.code.equals("en_us")) {
                return langModel.short_name;
            }
        }
        return "";
    }

    /**
     * Returns true for user type 3, or when the application records that it was installed through
     * a particular store.
     */
    public static boolean shouldDirectPay() {
        int userType = NowIDClient.getInstance().getUserType();
        return (userType == 3 || NPXApplication.getInstance().isInstallFromSamsung);
    }


    /**
     * Only a positive resume value that is not 32767 counts as a bookmark, so 0 and negative
     * values give false.
     */
    public static boolean isBookmarked(long resumeValue) {
        return resumeValue > 0L && resumeValue != 32767L;
    }

    /**
     * Returns "npvr" when the recording flag is set and "epg" otherwise. Unlike
     * createLiveWatchlistItem, it never returns the series variants.
     */
    public static String getLiveWatchlistItemType(DataModels.NPXEpgProgramDetailDataModel program) {
        String contentType = "epg";
        if (OnDemandUtil.isTrue(program.isNpvrProg)) {
            contentType = "npvr";
        }
        return contentType;
    }

    /**
     * Same two-way rule as the overload above, applied to the more-option EPG model.
     */
    public static String getLiveWatchlistItemType(DataModels.NPXGetVodMoreOptionEpgModel program) {
        String contentType = "epg";
        if (OnDemandUtil.isTrue(program.isNpvrProg)) {
            contentType = "npvr";
        }
        return contentType;
    }

    /**
     * Always returns false here, so any branch that depends on it never takes the overseas path.
     */
    public static boolean isOverseaMode() {
        return false;
    }

    /**
     * Converts an incoming link into an app-scheme link string, or returns null when the caller
     * should just open the app. Links already in the app scheme pass through unchanged. A known
     * https host is rewritten from its path segments, and a single-segment path is handled as a
     * landing page.
     */
    public static String translateSchemeLink(Uri uriFA, Bundle fbApplinks) {
        if (uriFA == null) {
            return null;
        }
        Log.d("translateSchemeLink", uriFA.getPath());

        // For the app-link entry point, the real destination is read from the app-link data bundle
        // and replaces uriFA before the scheme checks below. Missing pieces only log and keep the
        // original link.
        if (uriFA.toString().startsWith("nowplayerapp://fb/link") && fbApplinks != null) {
            Bundle fbApplinkData = fbApplinks.getBundle("al_applink_data");
            if (fbApplinkData != null) {
                String targetUrl = fbApplinkData.getString("target_url");
                if (targetUrl != null) {
                    int fbclidIdx = targetUrl.indexOf("fbclid=");
                    // Cutting at fbclidIdx - 1 also drops the separator before the tracking
                    // parameter. For example, "?id=1&fbclid=x" becomes "?id=1".
                    uriFA = Uri.parse(fbclidIdx == -1 ? targetUrl : targetUrl.substring(0, fbclidIdx - 1));
                    Log.i("translateSchemeLink", "AppLink: al_applink_data.target_url=" + uriFA);
                } else {
                    Log.i("translateSchemeLink", "AppLink: al_applink_data.target_url == null");
                }
            } else {
                Log.i("translateSchemeLink", "AppLink: al_applink_data == null");
            }
        }

        // An app-scheme link is returned as is only when that scheme is "nowplayerapp", ignoring
        // case. Otherwise execution falls through to the final null.
        if (uriFA.getScheme().equals(NavigationHelper.getFrontActivity().getString(R.string.app_scheme))) {
            if ("nowplayerapp".equalsIgnoreCase(uriFA.getScheme())) {
                return uriFA.toString();
            }
        } else if ("https".equals(uriFA.getScheme())
                && ("media-app.example".equals(uriFA.getHost()) || "web-portal.example".equals(uriFA.getHost()))) {
            List<String> segments = uriFA.getPathSegments();
            // Links with two or more segments map to specific targets. A tvguide channel link
            // needs at least four segments, and segment 2 becomes the channel id, with the encoded
            // query kept when present.
            if (segments.size() >= 2) {
                String path = segments.get(0);
                if ("tvguide".equals(path)) {
                    if ("channeldetail".equals(segments.get(1)) && segments.size() >= 4) {
                        String query = uriFA.getEncodedQuery();
                        if (TextUtils.isEmpty(query)) {
                            return String.format("%s://%s/%s", "nowplayerapp", "channel", segments.get(2));
                        } else {
                            return String.format("%s://%s/%s?%s", "nowplayerapp", "channel", segments.get(2), query);
                        }
                    }
                } else if ("ondemand".equals(path)) {
                    // For ondemand detail links, the id and type query parameters pick the target.
                    // For example, id=5 with type=series gives host "series" and path 5, and
                    // curated=true switches the host to curatedSeries. An unknown type or a
                    // missing id logs and returns null.
                    boolean isCurated = uriFA.getBooleanQueryParameter("curated", false);
                    if (segments.get(1).startsWith("detail")) {
                        String pid = uriFA.getQueryParameter("id");
                        String type = uriFA.getQueryParameter("type");
                        if (!TextUtils.isEmpty(pid)) {
                            if (isCurated) {
                                if ("series".equals(type)) {
                                    return String.format("%s://%s/%s", "nowplayerapp", "curatedSeries", pid);
                                } else if ("product".equals(type)) {
                                    return String.format("%s://%s/%s", "nowplayerapp", "curatedProduct", pid);
                                } else {
                                    Log.w("translateSchemeLink", "AppLink: Unmatched type: " + type);
                                    return null;
                                }
                            } else {
                                if ("series".equals(type)) {
                                    return String.format("%s://%s/%s", "nowplayerapp", "series", pid);
                                } else if ("product".equals(type)) {
                                    return String.format("%s://%s/%s", "nowplayerapp", "product", pid);
                                } else {
                                    Log.w("translateSchemeLink", "AppLink: Unmatched type: " + type);
                                    return null;
                                }
                            }
                        } else {
                            Log.w("translateSchemeLink", "AppLink: No pid");
                            return null;
                        }
                    } else if (segments.get(1).startsWith("seeall")) {
                        String nid = uriFA.getQueryParameter("nodeId");
                        if (!TextUtils.isEmpty(nid)) {
                            return String.format("%s://%s/%s", "nowplayerapp", "node", nid);
                        } else {
                            Log.w("translateSchemeLink", "AppLink: No nid");
                            return null;
                        }
                    }
                } else if ("groupwatch".equals(path)) {
                    // Groupwatch and search keep the last path segment and append the decoded
                    // query when there is one.
                    return String.format("%s://%s/%s%s", "nowplayerapp", "groupwatch", uriFA.getLastPathSegment(), TextUtils.isEmpty(uriFA.getQuery()) ? "" : "?" + uriFA.getQuery());
                } else if ("search".equals(path)) {
                    return String.format("%s://%s/%s%s", "nowplayerapp", "search", uriFA.getLastPathSegment(), TextUtils.isEmpty(uriFA.getQuery()) ? "" : "?" + uriFA.getQuery());
                } else if ("liveplayer".equals(path)) {
                    return String.format("%s://%s/%s", "nowplayerapp", "liveplayer", uriFA.getLastPathSegment());
                } else if ("vodplayer".equals(path)) {
                    // For the vodplayer target the last segment becomes product=<id>, and
                    // &series=<id> is added only when a seriesId query parameter is present.
                    String sid = uriFA.getQueryParameter("seriesId");
                    return String.format("%s://%s/?%s", "nowplayerapp", "vodplayer", "product=" + uriFA.getLastPathSegment() + (!TextUtils.isEmpty(sid) ? "&series=" + sid : ""));
                } else if ("mynowctrl".equals(path)) {
                    return String.format("%s://%s/%s", "nowplayerapp", "mynowctrl", uriFA.getLastPathSegment());
                } else {
                    Log.w("translateSchemeLink", "AppLink: Unmatched URI: " + uriFA.toString());
                    return null;
                }
            } else if (!segments.isEmpty()) {
                // From here the path has exactly one segment, because the branch above took every
                // path with two or more.
                String path = segments.get(0);
                //if not yet bound FSA, return home
                if (!NowIDClient.getInstance().isLoggedIn() || !NowIDClient.getInstance().isFSABound()) {
                    // A user who is logged out or has no bound account is sent home instead of to
                    // discover.
                    if ("discover".equals(path)) {
                        path = "home";
                    }
                }
                // Home returns null after logging the open event, so the app simply opens on its
                // start page.
                if ("home".equals(path)) {
                    LoggingHelper.INSTANCE.gtmLogEvent("deeplink_open_app");
                    return null;
                } else if (DeepLink.Companion.getSportGroup().contains(path) || DeepLink.Companion.getLandingGroup().contains(path)) {    //common landing
                    return String.format("%s://%s", "nowplayerapp", path);
                } else if ("tvguide".equals(path)) {
                    // The query is kept only when it starts with filterType. Any other query is
                    // dropped and plain tvguide is returned.
                    if (!TextUtils.isEmpty(uriFA.getEncodedQuery()) && uriFA.getEncodedQuery().startsWith("filterType")) {
                        return String.format("%s://%s?%s", "nowplayerapp", "tvguide", uriFA.getEncodedQuery());
                    }
                    return String.format("%s://%s", "nowplayerapp", "tvguide");
                }
            }
        }

        // Reached for unknown hosts, for a non-matching scheme, for an empty path, and when an
        // ondemand subpath matches neither detail nor seeall.
        return null;
    }
}

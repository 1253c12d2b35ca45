/*
 * Shows the detail page of one EPG program and offers actions on it: play or cast it while it is
 * live, add it to or remove it from the watchlist, schedule a recording, list its other airings
 * and open related on-demand content. onCreateView reads the channel and program id from the
 * arguments, then initAPI chains three requests: program detail, PVR subscription and watchlist
 * membership. Only when the last one returns does it fill the text, build the buttons and fetch
 * the on-demand node, which may add two more buttons. The button handlers read program_detail,
 * channel_data and the flags set during this load, so they assume the load has finished. Login and
 * TV-binding results come back with request codes 1002/1003 and 1108/1109, and these resume the
 * watchlist action that was interrupted.
 */
package com.obmemex.nowplayer.view.epg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.cell.View_Epg_State_Button;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowAddPVRItemOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsResponseModel;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class F_EpgProgram extends F_Base_Player {

    /**
     * Inflated once in onCreateView. Every view lookup goes through it, so any method that touches
     * the UI must run after onCreateView.
     */
    private ViewGroup rootView;
    /**
     * Decoded from the "epg_channel" argument. Both refetch paths replace it and write it back
     * into the arguments, so a re-created view starts from the latest copy.
     */
    private DataModels.NPXEpgChannelListChannelModel channel_data;
    /**
     * Program id from the "epg_program" argument. It is used to fetch the detail, to match
     * watchlist entries and to log page views.
     */
    private String program_vid;
    /**
     * Set in initInfo from the current HK time. It decides whether the play or cast button and the
     * live label appear.
     */
    private boolean isLive = false;
    /**
     * Starts false and is set from the watchlist check. It then changes only on an online,
     * non-failed add or remove.
     */
    private boolean isWatchlist = false;
    /**
     * True when the user is logged in but the channel is not subscribed. It hides the play button
     * and blocks the record button.
     */
    private boolean isUserUnsubscribe = false;
    /**
     * Set by a successful login. While it is true, each onCreateView refetches the channel before
     * it loads the program.
     */
    private boolean isNeedReload = false;
    /**
     * Exists only for live channels that are not app channels. State 0 means casting is enabled,
     * and only in that state does a click start playback.
     */
    private View_Epg_State_Button btnTVCast;
    /**
     * Built on every initButtons run. For adult channels it is never attached, but
     * updateWatchListUI still writes to it.
     */
    private View_Epg_State_Button btnWatchList;
    /**
     * Built only when all the recording conditions hold. State 1 marks a scheduling request in
     * flight, and updateRecordBtn puts it back to 0.
     */
    private View_Epg_State_Button btnRecord;
    /**
     * On-demand node fetched for program_detail.vodNodeId. It drives the "more on demand" button
     * and its navigation.
     */
    private DataModels.NPXGetVodCategoryNodeOutputModel vodNode;

    // view
    private ImageView ivLogo;
    /**
     * Loaded from the same portrait image URL and channel id as the logo.
     */
    private ImageView ivBg;

    // program detail and recording state
    private DataModels.NPXEpgProgramDetailDataModel program_detail;
    /**
     * True only when the PVR subscription check succeeds and there is a current STB device that is
     * not an Android STB. It is one of the conditions for the record button.
     */
    private boolean isSubscribedRecording = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Logs a page view each time the fragment becomes visible again. Nothing is logged until
        // the detail has loaded; the first load logs its own view in initAPI.
        super.onHiddenChanged(hidden);

        if (isVisible() && program_detail != null) {
            LoggingHelper.INSTANCE.pixelLog("EPGDetail&epgid=" + program_vid);
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets get their own layout. Both layouts must contain every id looked up here, except
        // v_divider, which is null-checked.
        rootView = setLayout(inflater, AppUtil.isTablet() ? R.layout.f_epg_program_tab : R.layout.f_epg_program);
        channel_data = AppUtil.getBundleViaJson(getArguments(), "epg_channel", DataModels.NPXEpgChannelListChannelModel.class);
        program_vid = AppUtil.getBundleViaJson(getArguments(), "epg_program", String.class);
        // Builds subQuery from the channel before any login or subscription prompt can use it.
        initSubQuery();

        // init back btn
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.backToPreviousFragment();
            }
        });
        // accessibility setup
        AccessibilityUtil.setAccessibilityNature(rootView.findViewById(R.id.btn_back), true,
                tryGetString(R.string.back));

        // refresh data if need
        if (isNeedReload) {
            // Reload path: fetch fresh channel data before loading the program. If that fails,
            // only the spinner is hidden and the program detail is never requested.
            showProgress();
            NPXUtil.getSimpleChannelDataFromAPI(apiManager, channel_data.id,
                    new M_APICallback<DataModels.NPXEpgChannelListChannelModel>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgChannelListChannelModel response) {
                            if (is_fail) {
                                hideProgress();
                                return;
                            }
                            // Order matters here: the new channel is stored, subQuery is rebuilt
                            // from it, the copy is saved to the arguments, and only then is the
                            // program loaded.
                            channel_data = response;
                            initSubQuery();
                            AppUtil.setBundleViaJson(getArguments(), "epg_channel", response);
                            initAPI();
                        }
                    });
        } else {
            initAPI();
        }

        return rootView;
    }

    private void initAPI() {
        // OTT users cannot view non-app channels here. Any singleton dialog already showing is
        // dismissed first, so only one is visible. The alert's button closes the half fragments,
        // and no program data is loaded.
        if (channel_data != null && NowIDClient.getInstance().isOTTUser() && !channel_data.isApp) {
            DialogHelperKt.Companion.dismissSingletonDialog();
            DialogHelperKt.Companion.setSingletonDialog(
                    DialogHelper.showAlert(requireContext(),
                    tryGetString(R.string.ott_dialog_tv_only_title),
                    tryGetString(R.string.ott_dialog_tv_only_msg),
                    (dialog, which) -> {
                        if (requireActivity() instanceof BaseActivity) {
                            ((BaseActivity) requireActivity()).closeHalfFragments(true);
                        }
                    }));
            return;
        }
        // hide content until data refresh
        rootView.findViewById(R.id.sv_content).setVisibility(View.INVISIBLE);

        showProgress();
        // First link of the chain: detail, then PVR subscription, then watchlist membership. Each
        // step starts inside the previous callback, so they run strictly in that order.
        apiManager.epgProgramGetDetail(program_vid, new M_APICallback<DataModels.NPXEpgProgramDetailDataModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgProgramDetailDataModel response) {
                // A null detail counts as a failure, so program_detail is never null once the
                // later steps run.
                if (is_fail || response == null) {
                    hideProgress();
                    return;
                }
                program_detail = response;
                LoggingHelper.INSTANCE.pixelLog("EPGDetail&epgid=" + program_vid);
                apiManager.isPVRSubscribed(new M_APICallback<Boolean>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                        if (is_fail) {
                            hideProgress();
                            return;
                        }
                        // Example: subscribed, and the current device is not an Android STB, gives
                        // true. With no current device, or an Android STB, the result is false
                        // even when subscribed.
                        isSubscribedRecording = response && STBRemoteUtil.getSharedInstance().getCurrentDevice() != null && !STBRemoteUtil.getSharedInstance().getCurrentDevice().isAndroidStb;
                        // Checks membership for this program using the detail just loaded.
                        apiManager.checkEpgProgramInWatchlist(false, program_detail, new M_APICallback<Object>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, Object response) {
                                // Hides progress before the isAdded check, so the spinner is
                                // cleared even if the fragment was detached meanwhile.
                                hideProgress();
                                if (is_fail || !isAdded()) {
                                    return;
                                }
                                // Any other response type leaves isWatchlist as it was, which is
                                // false on the first load.
                                if (response instanceof NPXMyNowCheckEpgProgramInWatchlistOutputModel) {
                                    NPXMyNowCheckEpgProgramInWatchlistOutputModel data = (NPXMyNowCheckEpgProgramInWatchlistOutputModel) response;
                                    isWatchlist = UserHelper.isEpgWatchListAdded(data, channel_data.id, program_vid);
                                }
                                // initInfo must come before initButtons because it sets isLive and
                                // isUserUnsubscribe. The node fetch comes last because it adds to
                                // containers that initButtons has just cleared.
                                initInfo();
                                initButtons();
                                getVODNodeInfo();
                                rootView.findViewById(R.id.sv_content).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the inherited onActivityResultListener.
        onActivityResultListener = this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initInfo() {
        // Example: logged in with channel.isSubscribed false gives true. When not logged in it is
        // always false.
        isUserUnsubscribe = UserHelper.isFSALogin() && !channel_data.isSubscribed;
        Calendar cal = DateUtil.getHKCurrentTime();
        // Both bounds are strict. Example: start 20:00 and end 21:00 with now at 20:30 means live;
        // at exactly 20:00 or 21:00 it is not live.
        isLive = cal.getTimeInMillis() > program_detail.actualStartTime && cal.getTimeInMillis() < program_detail.endTime;
        // set channel logo
        ivLogo = (ImageView) rootView.findViewById(R.id.iv_logo);
        ivBg = (ImageView) rootView.findViewById(R.id.iv_bg);
        // The logo and the background both use the program's portrait image, together with the
        // channel id.
        String logoUrl = program_detail == null ? "": AppUtil.fillNull(program_detail.portraitImage);
        ImageLoadUtils.loadLiveChannelIcon(getActivity(), ivLogo, logoUrl, channel_data.id, false, true);
        ImageLoadUtils.loadEpgBackground(getActivity(), ivBg, logoUrl, channel_data.id, false);

        // set sponsored text
        ((TextView) rootView.findViewById(R.id.tv_program_sponsor)).setText(AppUtil.fillNull(program_detail.sponsor));

        // set truncation title with/without edition
        NPXUtil.setTruncationTitle(((TextView) rootView.findViewById(R.id.tv_program_title)), !TextUtils.isEmpty(program_detail.sid), program_detail.progName, program_detail.seriesName, program_detail.seasonNum, program_detail.episodeNum);
        // The edition appears only when version is non-empty. "(" + version is the text and ")" is
        // passed separately; for version "HD" that is "(HD" and ")".
        if (!TextUtils.isEmpty(program_detail.version)) {
            TextView tv = (TextView) rootView.findViewById(R.id.tv_program_edition);
            tv.setVisibility(View.VISIBLE);
            AppUtil.ellipsizeText(tv, "(" + program_detail.version, ")", false);
        }

        // set timeline text
        ((TextView) rootView.findViewById(R.id.tv_program_time)).setText(createTimeText());

        // set additional information panel
        ((LinearLayout) rootView.findViewById(R.id.ll_info_add)).removeAllViews();
        // The live label is a 30dp-high, 14dip orange text view. It is not exposed to
        // accessibility as its own element.
        if (isLive) {
            TextView tv = new TextView(rootView.getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dp(30)));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setTextColor(tryGetResource().getColor(R.color.text_orange));
            tv.setText(tryGetString(R.string.epg_channel_live));
            AccessibilityUtil.setAccessibilityNature(tv, false, null);
            ((LinearLayout) rootView.findViewById(R.id.ll_info_add)).addView(tv);
        }

        // set description
        String desc = "";
        // The synopsis in the current language is passed first, and the other language second.
        if (LanguageUtil.isEnglish()) {
            desc = OnDemandUtil.getPriorityString(program_detail.synopsis, program_detail.chiSynopsis);
        } else {
            desc = OnDemandUtil.getPriorityString(program_detail.chiSynopsis, program_detail.synopsis);
        }
        // When there is no description, the divider (absent from some layouts, hence the null
        // check), the heading and the text are hidden. INVISIBLE keeps their space in the layout.
        if (TextUtils.isEmpty(desc)) {
            if (rootView.findViewById(R.id.v_divider) != null)
                rootView.findViewById(R.id.v_divider).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_desc).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.tv_synopsis).setVisibility(View.INVISIBLE);
        } else {
            if (rootView.findViewById(R.id.v_divider) != null)
                rootView.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_synopsis).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_desc)).setText(desc);
        }
    }

    private void getVODNodeInfo() {
        // Does nothing without a vodNodeId. A failed, detached or null result adds no node
        // buttons, and this includes the "watch on demand" button.
        if (program_detail != null && !TextUtils.isEmpty(program_detail.vodNodeId)) {
            apiManager.loadOnDemandNode(program_detail.vodNodeId, new M_APICallback<DataModels.NPXGetVodCategoryNodeOutputModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodCategoryNodeOutputModel response) {
                    if (!is_fail && isAdded() && response != null) {
                        vodNode = response;
                        updateNodeRelatedButtons();
                    }
                }
            });
        }
    }

    /**
     * Builds the weekday, then the date ("dd MMM" uppercased in English, a separate pattern
     * otherwise), then a line break on phones or a space on tablets, then the start and end times
     * joined by " - ".
     */
    private String createTimeText() {
        return new StringBuilder()
                .append(DateUtil.getFriendlyWeekday(program_detail.actualStartTime))
                .append(" ")
                .append(DateUtil.formatCustomTime(program_detail.actualStartTime, LanguageUtil.isEnglish() ? "dd MMM" : "M\u6708dd\u65e5").toUpperCase())
                .append(!AppUtil.isTablet() ? "\n" : " ")
                .append(DateUtil.formatStandardTime(program_detail.actualStartTime))
                .append(" - ")
                .append(DateUtil.formatStandardTime(program_detail.endTime))
                .toString();
    }

    /**
     * Empties all six button containers, so initButtons can run again without duplicating buttons.
     * The two on-demand containers are filled later, by updateNodeRelatedButtons.
     */
    private void initButtons() {
        ((LinearLayout) rootView.findViewById(R.id.rl_space_btn_play)).removeAllViews();
        ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_watchlist)).removeAllViews();
        ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_watch_demand)).removeAllViews();
        ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_record)).removeAllViews();
        ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_othertimes)).removeAllViews();
        ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_more_demand)).removeAllViews();

        // init play button
        if (isLive && !isUserUnsubscribe) {
            // App channels play inside the app. Other channels get a cast-to-set-top-box button
            // instead.
            if (channel_data.isApp) {
                View_Epg_State_Button btnPlay = createButtonPanel( R.drawable.epg_btn_play, tryGetString(R.string.epg_program_play), new Runnable() {
                    @Override
                    public void run() {
                        // A true result means the offline popup was shown, so the click is
                        // dropped.
                        if (NavigationHelper.chkAndShowOfflinePopup()) {
                            return;
                        }
                        // play program
                        showProgress();
                        playEpg(channel_data);
                    }
                });
                AccessibilityUtil.setAccessibilityNature(btnPlay, true,
                   program_detail.progName + tryGetString(R.string.channel) + channel_data.id + tryGetString(R.string.epg_program_play));
                ((LinearLayout) rootView.findViewById(R.id.rl_space_btn_play)).addView(btnPlay);

            } else {
                // The click handler reads btnTVCast, which is assigned when this call returns and
                // therefore before any click can happen.
                btnTVCast = createButtonPanel(R.drawable.ic_tv_box_label, tryGetString(R.string.epg_program_casting), new Runnable() {
                    @Override
                    public void run() {
                        // When casting is disabled, the click opens the cast dialog instead of
                        // playing.
                        if (STBRemoteUtil.getSharedInstance().isTVCastingEnabled()) {
                            if (btnTVCast.getState() != 0) {
                                return;
                            }
                            if (NavigationHelper.chkAndShowOfflinePopup()) {
                                return;
                            }
                            // play program
                            showProgress();
                            playEpg(channel_data);
                        } else {
                            STBRemoteUtil.getSharedInstance().showCastDialog(getContext(), false, false, null);
                        }
                    }
                });
                // State 0 with the info icon hidden means ready to cast. State 2 with the info
                // icon shown means casting is unavailable.
                if (STBRemoteUtil.getSharedInstance().isTVCastingEnabled()) {
                    btnTVCast.setState(0);
                    ((View)btnTVCast.findViewById(R.id.btn_cast_info)).setVisibility(View.GONE);
                } else {
                    btnTVCast.setState(2);
                    ((View)btnTVCast.findViewById(R.id.btn_cast_info)).setVisibility(View.VISIBLE);
                }
                AccessibilityUtil.setAccessibilityNature(btnTVCast, true,
                        program_detail.progName + tryGetString(R.string.channel) + channel_data.id + tryGetString(R.string.epg_program_play));
                ((LinearLayout) rootView.findViewById(R.id.rl_space_btn_play)).addView(btnTVCast);
            }

        }

        // The state text given here is replaced by updateWatchListUI as soon as the button is
        // attached.
        btnWatchList = createButtonPanel(R.drawable.epg_btn_watchlist_n, tryGetString(R.string.epg_program_watchlist_n),
                NPXUtil.isTrueStr(program_detail.isNpvrProg) ? "" : tryGetString(R.string.epg_program_watchlist_s_n),
                new Runnable() {
                    @Override
                    public void run() {
                        if (NavigationHelper.chkAndShowOfflinePopup()) {
                            return;
                        }
                        // requiredLogin returns true when it has started a login flow. The codes
                        // 1003 and 1002 let onLoginResult resume the remove or add afterwards.
                        if (isWatchlist) {
                            if (!requiredLogin(1003, subQuery)) {
                                removeFromWatchList();
                            }
                        } else {
                            if (!requiredLogin(1002, subQuery)) {
                                addToWatchList();
                            }
                        }
                    }
                });
        AccessibilityUtil.setAccessibilityNature(btnWatchList, false, null);
        // show watchlist button if channel is not adult
        if(!UserHelper.getInstance().isChannelInAdult(AppUtil.parseInt(channel_data.id))) {
            ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_watchlist)).addView(btnWatchList);
            updateWatchListUI(isWatchlist);
        }

        // init record button
        boolean isProgramExpired = program_detail.endTime >= DateUtil.getNow() ? false : true;
        // The record button needs all of these: logged in, a recordable channel, a PVR
        // subscription on a non-Android STB, a program not yet ended, a subscribed channel and
        // casting enabled.
        if (UserHelper.isFSALogin() && channel_data.isRecordable && isSubscribedRecording && !isProgramExpired && !isUserUnsubscribe && STBRemoteUtil.getSharedInstance().isTVCastingEnabled()) {
            // Looks up an already scheduled time-based recording over the window from start to
            // start plus duration. Example: start 20:00 with duration 30 minutes gives a window
            // ending at 20:30.
            NPXMyNowGetPVRItemsResponseModel pvr = UserHelper.getInstance().getScheduledPVR(program_detail.cid, program_detail.sid, "" + program_detail.channelId,
                    program_detail.actualStartTime, program_detail.actualStartTime + TimeUnit.MINUTES.toMillis(program_detail.duration), false);
            // Built only when a scheduled recording exists. recStartDate is used when present,
            // otherwise schInputStartDate. Example: channel 101, start 20:00, 60 minutes gives
            // "CH101, 08:00 PM - 09:00 PM", then a newline on tablets, then "(label)".
            StringBuilder desc = new StringBuilder();
            if (pvr != null) {
                long startTime = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(pvr.recStartDate, pvr.schInputStartDate));
                desc.append("CH").append(pvr.channelId).append(", ").append(DateUtil.formatCustomTime(startTime, "hh:mm aa"));
                desc.append(" - ").append(DateUtil.formatCustomTime(startTime + TimeUnit.MINUTES.toMillis(pvr.duration), "hh:mm aa"));
                desc.append(AppUtil.isTablet() ? "\n": "")
                    .append("(").append(tryGetString(R.string.epg_program_timebase)).append(")");
            }

            // With no scheduled recording the button shows the plain record icon and label.
            // Otherwise it shows the time-based scheduled icon and label, and the state text
            // appears only when progType equals "T", ignoring case.
            btnRecord = createButtonPanel((pvr == null ? R.drawable.epg_btn_record_n: R.drawable.epg_btn_timebased),
                    (pvr == null ? tryGetString(R.string.epg_program_record): tryGetString(R.string.epg_program_timebase_scheduled)),
                    (pvr == null || !"T".equalsIgnoreCase(pvr.progType) ? "": desc.toString()),
                    new Runnable() {
                        @Override
                        public void run() {
                            // Guards run in this order: no subscription, offline, busy, login
                            // needed, already recording, too close to the start. Any one of them
                            // ends the click.
                            if (isUserUnsubscribe) {
                                showSubscribeDialog();
                                return;
                            }
                            if (NavigationHelper.chkAndShowOfflinePopup()) {
                                return;
                            }
                            if (btnRecord.getState() != 0) {
                                // do nothing
                                return;
                            }
                            // Code 1009 reaches the default branch of onLoginResult, which only
                            // refreshes the channel data; the recording is not resumed.
                            if (requiredLogin(1009, subQuery)) {
                                return;
                            }
                            if (UserHelper.getInstance().isProgramRecording(program_detail.cid, program_detail.sid, "" + program_detail.channelId,
                                        program_detail.actualStartTime, program_detail.actualStartTime + TimeUnit.MINUTES.toMillis(program_detail.duration))) { // record already
                                return;
                            }
                            // scheduling is unavailable when the program starts within 2 minutes
                            if (((program_detail.actualStartTime - DateUtil.getHKCurrentTime().getTimeInMillis()) < 120000)) { // 2 min
                                DialogHelper.showAlert(getActivity(), tryGetString(R.string.npvr_record_unavailable_title),
                                        tryGetString(R.string.npvr_record_unavailable_msg));
                                return;
                            }
                            // check PVR subscription, then record series or this program
                            btnRecord.setState(1);
                            btnRecord.setText(tryGetString(R.string.mynow_itemstatus_scheduling));
                            apiManager.isPVRSubscribed(new M_APICallback<Boolean>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                                    // The subscription is checked again at click time. Failure or
                                    // false shows the subscribe dialog and resets the button.
                                    if (!is_fail && response) {
                                        // Episodic programs ask whether to record all episodes or
                                        // only this one. The dialog reports btn_1 and btn_2 for
                                        // the first two entries; Cancel or anything else resets
                                        // the button.
                                        if (NPXUtil.isTrueStr(program_detail.episodic)) { // is episodic program
                                            DialogHelper.createButtonListAlert(rootView.getContext(),
                                                    tryGetString(R.string.alert_record_msg), "",
                                                    new String[]{tryGetString(R.string.alert_record_all),
                                                                tryGetString(R.string.alert_record_this),
                                                                tryGetString(R.string.cancel)},
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (which == R.id.btn_1) { // all episode
                                                                recordingSeriesPVR(true);
                                                            } else if (which == R.id.btn_2) { // this episode
                                                                recordingSeriesPVR(false);
                                                            } else { // cancel
                                                                updateRecordBtn(false);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            recordingSinglePVR();
                                        }
                                    } else {
                                        showSubscribeDialog();
                                        updateRecordBtn(false);
                                    }
                                }
                            });

                        }
                    });
            AccessibilityUtil.setAccessibilityNature(btnRecord, false, null);

            // show record button if channel is not adult
            if(!UserHelper.getInstance().isChannelInAdult(AppUtil.parseInt(channel_data.id))) {
                ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_record)).addView(btnRecord);
            }
        }

        // init other times button
        if (program_detail.hasOtherTime) {
            View_Epg_State_Button btnOtherTimes = createButtonPanel(R.drawable.epg_btn_other_times, tryGetString(R.string.epg_program_other_times), new Runnable() {
                @Override
                public void run() {
                    if (NavigationHelper.chkAndShowOfflinePopup()) {
                        return;
                    }
                    Bundle data = new Bundle();
                    AppUtil.setBundleViaJson(data, "epg_channel", channel_data);
                    AppUtil.setBundleViaJson(data, "epg_othertime", program_detail);
                    // open next page
                    NavigationHelper.startRepeatableFragment(F_EpgProgramOtherTimes.class, data, true);
                }
            });
            AccessibilityUtil.setAccessibilityNature(btnOtherTimes, false, null);
            ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_othertimes)).addView(btnOtherTimes);
        }
    }

    /**
     * isAll chooses between recording every episode and only this one. A null response or an empty
     * conflict list counts as success. Conflicts show an alert that resets the button. On failure
     * the button resets and the retry alert's btn_1 repeats the call with the same isAll.
     */
    private void recordingSeriesPVR(final boolean isAll) {
        apiManager.myNowAddRecording(program_detail, isAll, new M_APICallback<NPXMyNowAddPVRItemOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXMyNowAddPVRItemOutputModel response) {
                // Callbacks that arrive after detach are dropped, because the handlers below use
                // the activity and the views.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (!is_fail) {
                    if (response == null
                            || response.conflictList == null || response.conflictList.length <= 0) {
                        updateRecordBtn(true);
                    } else { // layer it in conflict warning UX
                        DialogHelper.showContentScrollAlert(getActivity(), tryGetString(R.string.npvr_record_conflict_title), tryGetString(R.string.npvr_record_conflict_msg), new String[]{tryGetString(R.string.cancel)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateRecordBtn(false);
                            }
                        }).show();
                    }
                } else {
                    updateRecordBtn(false);
                    DialogHelper.showRetryAlert(rootView.getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == R.id.btn_1) {
                                recordingSeriesPVR(isAll);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike the series path, offline and null responses count as failures here: the button resets
     * and a retry is offered.
     */
    private void recordingSinglePVR() {
        apiManager.schedulePVR(program_detail, new M_APICallback<NPXMyNowAddPVRItemOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXMyNowAddPVRItemOutputModel response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (is_fail || is_offline || response == null) {
                    updateRecordBtn(false);
                    DialogHelper.showRetryAlert(rootView.getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == R.id.btn_1) {
                                recordingSinglePVR();
                            }
                        }
                    });
                    return;
                }
                // "SUCCESS" must match exactly, while the conflict codes ignore case. A "CONFLICT"
                // with no conflict list falls through to the general error.
                if ("SUCCESS".equals(response.responseCode) ) {
                    updateRecordBtn(true);
                } else if ("CONFLICT".equalsIgnoreCase(response.responseCode) &&
                        response.conflictList != null && response.conflictList.length > 0) {
                    // Additional popup
                    DialogHelper.showRecordingSingleNPVRConflictDialog(
                        getActivity(), tryGetString(R.string.timebase_err_c99),
                            response.conflictList,
                            tryGetString(R.string.timebase_yes), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Forces scheduling with "P" and no extra arguments. The
                                    // dialog is dismissed at once, and the button updates when the
                                    // callback returns.
                                    apiManager.forceSchedulePVR(program_detail, "P", null, null, null,
                                        new M_APICallback<NPXMyNowAddPVRItemOutputModel>() {
                                            @Override
                                            public void completion(boolean is_offline, boolean is_fail, NPXMyNowAddPVRItemOutputModel response) {
                                                if (!is_fail) {
                                                    updateRecordBtn(true);
                                                } else {
                                                    updateRecordBtn(false);
                                                }
                                            }
                                    });
                                    dialogInterface.dismiss();
                                }
                            }, tryGetString(R.string.timebase_no), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    updateRecordBtn(false);
                                    dialogInterface.dismiss();
                                }
                            });
                } else if ("CONFLICT_SAME_CHANNEL".equalsIgnoreCase(response.responseCode)){
                    DialogHelper.showContentScrollAlert(getActivity(),
                        tryGetString(R.string.npvr_record_conflict_title),
                        tryGetString(R.string.npvr_record_conflict_msg), new
                        String[]{tryGetString(R.string.cancel)}, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateRecordBtn(false);
                            }
                        }).show();
                } else {
                    DialogHelper.showAlert_generalError(rootView.getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateRecordBtn(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * true does not trust the caller. It refreshes the recording list and shows "scheduled" only
     * if this program's window now appears in it; otherwise it falls back to the idle record
     * button. The check runs whatever is_fail says.
     */
    private void updateRecordBtn(boolean isScheduled) {
        if (isScheduled) {
            UserHelper.getInstance().updateRecording(apiManager, new M_APICallback<Boolean>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                    // check if program in recording
                    if (UserHelper.getInstance().isProgramRecording(program_detail.cid, program_detail.sid, "" + program_detail.channelId,
                            program_detail.actualStartTime, program_detail.actualStartTime + TimeUnit.MINUTES.toMillis(program_detail.duration))) { // record already
                        // A confirmed recording also adds the program to the watchlist.
                        addToWatchList();
                        btnRecord.setIcon(R.drawable.epg_btn_timebased);
                        btnRecord.setText(tryGetString(R.string.epg_program_timebase_scheduled));
                        btnRecord.setState(0);
                    } else {
                        updateRecordBtn(false);
                    }
                }
            });
        } else {
            btnRecord.setIcon(R.drawable.epg_btn_record_n);
            btnRecord.setText(tryGetString(R.string.epg_program_record));
            btnRecord.setState(0);
        }
    }

    /**
     * With direct pay, the in-app subscription dialog opens with code 1115. Otherwise a
     * subscription link opens with the channel name, which is empty when the channel is null.
     */
    private void showSubscribeDialog() {
        String channelName = channel_data == null ? "" : channel_data.name;
        if (NPXUtil.shouldDirectPay()) {
            DialogHelperKt.Companion.showNeedSubDialog(getActivity(), this,
                    1115, NowIDClient.getInstance().getUserType(), subQuery,
                    DialogHelperKt.Companion.initSubDialogUIItem(channel_data), false, NPXApplication.getInstance().isInstallFromSamsung, null);
        } else {
            NavigationHelper.openSubscriptionLink(getActivity(), subQuery, channelName,
                    NowIDClient.getInstance().getUserType(), NPXApplication.getInstance().isInstallFromSamsung);
        }
    }

    @Override
    protected void addToWatchList() {
        // Nothing happens without a channel. requiredBinding returns true when it has started
        // binding; code 1108 lets onTVBindResult retry the add once binding succeeds.
        if (channel_data == null) {
            return;
        }
        if (requiredBinding(1108, subQuery,
                DialogHelperKt.Companion.initSubDialogUIItem(channel_data), false)) {
            hideProgress();
            return;
        }
        // OTT users on non-app channels stop here without any message.
        if (NowIDClient.getInstance().isOTTUser() && !channel_data.isApp) {
            hideProgress();
            return;
        }
        // State 1 with "adding" text marks the request in flight. Every completion path below
        // calls updateWatchListUI, which sets the state back to 0.
        btnWatchList.setState(1);
        btnWatchList.setText(tryGetString(R.string.epg_program_watchlist_adding));
        apiManager.addToWatchlist(true, program_detail.programId, NPXUtil.getLiveWatchlistItemType(program_detail),
                new M_APICallback<Object>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, Object response) {
                        if (is_fail) {
                            if (response instanceof Integer) {
                                // -20053 is routed to handleProfileNotFound. Every failure
                                // restores the button before returning.
                                if (response.equals(-20053)) {
                                    handleProfileNotFound();
                                }
                            }
                            updateWatchListUI(isWatchlist);
                            return;
                        }
                        // update watchlist status
                        if (!is_offline) {
                            // The flag is set to added. An offline completion leaves it
                            // unchanged, but still re-renders the button and resets its state.
                            isWatchlist = true;
                        }
                        updateWatchListUI(isWatchlist);
                    }
                });
    }

    @Override
    protected void removeFromWatchList() {
        if (channel_data == null) {
            return;
        }
        if (requiredBinding(1109, subQuery,
                DialogHelperKt.Companion.initSubDialogUIItem(channel_data), false)) {
            hideProgress();
            return;
        }
        if (isWatchlist) {
            btnWatchList.setState(1);
            btnWatchList.setText(tryGetString(R.string.epg_program_watchlist_removing));
            apiManager.removeFromWatchlist(true, program_detail.programId, NPXUtil.getLiveWatchlistItemType(program_detail),
                    program_detail.channelId, new M_APICallback<Object>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object response) {
                            if (is_fail) {
                                if (response instanceof Integer) {
                                    // A failure code of -20053 goes to handleProfileNotFound. The
                                    // button is re-rendered in either case.
                                    if (response.equals(-20053)) {
                                        handleProfileNotFound();
                                    }
                                }
                                updateWatchListUI(isWatchlist);
                                return;
                            }
                            // update watchlist status
                            if (!is_offline) {
                                // Because the request only runs while isWatchlist is true, this
                                // toggle sets it to false. An offline completion leaves the flag
                                // unchanged.
                                isWatchlist = !isWatchlist;
                            }
                            updateWatchListUI(isWatchlist);
                        }
                    });
        }
    }

    private void updateNodeRelatedButtons() {
        if (vodNode != null) { // cat and product
            // The button appears only when the node has at least one product or category.
            if (!AppUtil.isEmptyArray(vodNode.productList) || !AppUtil.isEmptyArray(vodNode.categoryList)) {
                View_Epg_State_Button btnMore = createButtonPanel( R.drawable.epg_btn_more_on_demand, tryGetString(R.string.epg_program_more_demand), new Runnable() {
                    @Override
                    public void run() {
                        if (NavigationHelper.chkAndShowOfflinePopup()) {
                            return;
                        }
                        // show on demand node page
                        if (vodNode != null && vodNode.nodeInfo != null && (vodNode.productList != null || vodNode.categoryList != null)) {
                            // Three filter flags come from preferences. "subscribed only" applies
                            // only to a logged-in user.
                            boolean[] filters = new boolean[]{
                                    pref.getBool("app_playable_only", false),
                                    pref.getBool("subscribed_only", false) && UserHelper.isFSALogin(),
                                    pref.getBool("downloadable_only", false)
                            };
                            Bundle extraInfo = new Bundle();
                            // logo
                            extraInfo.putString("library_logo", vodNode.nodeInfo.catLibraryLogo);
                            // package state
                            extraInfo.putBoolean("is_subscribed", OnDemandUtil.isVODSubscribed(vodNode) && !OnDemandUtil.NOT_MONO_NODE_GROUP.contains(vodNode.nodeInfo.nodeTemplate));
                            String categoryKey = "";
                            // Sport templates and cat3 node types open the sport channel list. A
                            // "featuredLibrary" template, ignoring case, opens a single channel
                            // page; anything else opens a channel list.
                            if (OnDemandUtil.SPORT_GROUP.contains(vodNode.nodeInfo.categoryTemplateConfig)
                                    || OnDemandUtil.isCat3(vodNode.nodeInfo.nodeType)) {
                                categoryKey = "OnDemandSportChannelList";
                            } else {
                                categoryKey = "featuredLibrary".equalsIgnoreCase(vodNode.nodeInfo.nodeTemplate) ? "OnDemandChannel" : "OnDemandChannelList";
                            }
                            // The genre id comes from the first product, or is empty when there
                            // are no products. The activity must be an A_Root2 for this cast to
                            // work.
                            OnDemandUtil.toOnDemandPage((A_Root2) getActivity(), vodNode.nodeInfo.displayName, categoryKey,
                                    "", vodNode.nodeInfo.nodeId, vodNode.productList != null && vodNode.productList.length > 0 ? vodNode.productList[0].genreId : "", vodNode.nodeInfo.subId,
                                    filters, null, extraInfo);
                        }
                    }
                });
                AccessibilityUtil.setAccessibilityNature(btnMore, false, null);
                ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_more_demand)).addView(btnMore);
            }
        }

        // update "Watch on Demand" button if program is VOD
        if (!TextUtils.isEmpty(program_detail.vodProductId)) {
            View_Epg_State_Button btnWatchDemand = createButtonPanel(R.drawable.epg_btn_watch_on_demand, tryGetString(R.string.epg_program_watch_demand), new Runnable() {
                @Override
                public void run() {
                    if (NavigationHelper.chkAndShowOfflinePopup()) {
                        return;
                    }
                    // show related vod product
                    if (program_detail.vodProductId.toUpperCase().startsWith("S")) {
                        NPXUtil.defineAndOpenDetailPage(apiManager, "", "", program_detail.vodProductId);
                    } else {
                        NPXUtil.defineAndOpenDetailPage(apiManager, "", program_detail.vodProductId, "");
                    }
                }
            });
            AccessibilityUtil.setAccessibilityNature(btnWatchDemand, false, null);
            ((FrameLayout) rootView.findViewById(R.id.rl_space_btn_watch_demand)).addView(btnWatchDemand);
        }
    }

    private View_Epg_State_Button createButtonPanel(int resIcon, String text, final Runnable click_event) {
        // Convenience overload with an empty state text.
        return createButtonPanel(resIcon, text, "", click_event);
    }

    private View_Epg_State_Button createButtonPanel(int resIcon, String text, String desc, final Runnable click_event) {
        // Each call creates a new, unattached button; callers decide whether to add it to a
        // container.
        View_Epg_State_Button btn = new View_Epg_State_Button(rootView.getContext());
        btn.setIcon(resIcon);
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_event.run();
            }
        });
        btn.setStateText(desc);
        return btn;
    }

    @Override
    protected void updateWatchListUI(boolean isAdded) {
        // When logged in, the icon and label follow the isAdded argument, while the state text
        // follows the isWatchlist field. When logged out, the button always shows "not added".
        if (UserHelper.isFSALogin()) {
            btnWatchList.setIcon((isAdded ? R.drawable.epg_btn_watchlist_y: R.drawable.epg_btn_watchlist_n));
            btnWatchList.setText(tryGetString((isAdded ? R.string.epg_program_watchlist_y: R.string.epg_program_watchlist_n)));
            if (NPXUtil.isTrueStr(program_detail.isNpvrProg)) {
                btnWatchList.setStateText(tryGetString((isWatchlist ? R.string.epg_program_watchlist_s_y: R.string.epg_program_watchlist_s_n)));
            } else {
                btnWatchList.setStateText("");
            }
        } else {
            btnWatchList.setIcon(R.drawable.epg_btn_watchlist_n);
            btnWatchList.setText(tryGetString(R.string.epg_program_watchlist_n));
            if (NPXUtil.isTrueStr(program_detail.isNpvrProg)) {
                btnWatchList.setStateText(tryGetString(R.string.epg_program_watchlist_s_n));
            } else {
                btnWatchList.setStateText("");
            }
        }
        // Every render ends at state 0, which clears a busy state left by an add or remove.
        btnWatchList.setState(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginResult(int request_code, int result_code, Intent data) {
        super.onLoginResult(request_code, result_code, data);
        // Only successful logins act. isNeedReload makes the next view creation refetch the
        // channel.
        if (result_code == Activity.RESULT_OK) {
            isNeedReload = true;
            // When requiredSelectProfile returns true, the resume below is skipped.
            if (!requiredSelectProfile(request_code)) {
                switch (request_code) {
                    case 1002:
                        addToWatchList();
                        break;
                    case 1003:
                        removeFromWatchList();
                        break;
                    default:
                        // Any other code, including 1009 from the record button, refreshes the
                        // channel and subQuery but does not rebuild the buttons.
                        showProgress();
                        NPXUtil.getSimpleChannelDataFromAPI(apiManager, channel_data.id,
                                new M_APICallback<DataModels.NPXEpgChannelListChannelModel>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgChannelListChannelModel response) {
                                if (is_fail) {
                                    hideProgress();
                                    return;
                                }
                                channel_data = response;
                                initSubQuery();
                                AppUtil.setBundleViaJson(getArguments(), "epg_channel", response);
                                hideProgress();
                            }
                        });
                }
            }
        }
    }

    @Override
    public void onTVBindResult(int requestcode, int resultcode) {
        // Bind results also pass through the profile check first. Codes 1108 and 1109 retry the
        // add or remove only on RESULT_OK; other codes go to the base class.
        if (!requiredSelectProfile(requestcode)) {
            switch (requestcode) {
                case 1109:
                    if (resultcode == Activity.RESULT_OK) {
                        removeFromWatchList();
                    }
                    break;
                case 1108:
                    if (resultcode == Activity.RESULT_OK) {
                        addToWatchList();
                    }
                    break;
                default:
                    super.onTVBindResult(requestcode, resultcode);
            }
        }
    }

    @Override
    protected void initSubQuery() {
        // The base value is replaced by one built from the current channel, so this must run again
        // whenever channel_data changes, as both refetch paths do.
        super.initSubQuery();
        subQuery = SubUtil.initSubQuery(channel_data);

    }
}

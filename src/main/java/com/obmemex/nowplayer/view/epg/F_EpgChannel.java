/*
 * Shows one channel's programme guide for the next seven days, with a date tab bar, a favourite
 * toggle and a play, VR or subscribe button picked from the channel's flags. The channel comes
 * from the "epg_channel" JSON argument. onResume starts one load at a time, guarded by
 * isDataUpdating. The load either fetches the week's programmes through initAPI_step1, or first
 * refetches the channel through renewProgramList, which rebuilds the layout and then calls
 * initAPI_step1. initAPI_step1 checks today's watchlist and hands the week to initListView, which
 * fills the shared adapter. A date tab filters that adapter by day offset and fetches that day's
 * watchlist into watchlistMap if it has none yet.
 */
package com.obmemex.nowplayer.view.epg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.lv_adapter.EpgChannelProgramsAdapter;
import com.obmemex.nowplayer.helper.others.QuickFragmentPagerAdapter;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.F_VRLanding;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.landing.F_LandingSearch;
import com.obmemex.nowplayer.view.share.BaseActivity;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowplayer.view.share.V_BoldTabLayout;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLiveProgramsProgramModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistWatchlistModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ****************************
 * This is EPG Channel Page
 */
public class F_EpgChannel extends F_Base_Player {

    /**
     * Key under which initAPI_step1 stores the week's programme array in the map that initListView
     * later reads.
     */
    private static final String API_DATA_PROGRAM = "program";
    private ViewGroup rootView;
    /**
     * Selected day as an offset from today, where 0 is today and 6 is the last tab. It starts from
     * the "epg_channel_day_pending" argument (0 when absent) and changes in onDatePressed.
     */
    private int date_id = 0;
    private V_BoldTabLayout tabLayout;
    /**
     * Decoded from the "epg_channel" argument. renewProgramList replaces it and writes it back
     * into the arguments, so later reads see the refreshed model.
     */
    private NPXEpgChannelListChannelModel channel_data;
    private boolean isFavourite = false;
    /**
     * True only for an FSA login on a channel not flagged subscribed. It makes updatePlayButton
     * show a subscribe pill instead of the play button.
     */
    private boolean isUserUnsubscribe = false;
    /**
     * Built in code only to drive the tab layout. Its page-change events are what call
     * onDatePressed.
     */
    private ViewPager tempViewPager;
    /**
     * Watchlist results keyed by day offset. It is cleared on every week reload, so each day's
     * watchlist is fetched again after a reload.
     */
    private HashMap<Integer, NPXMyNowCheckEpgProgramInWatchlistWatchlistModel> watchlistMap;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The channel must be decoded first, because initSubQuery, initBasicLayout and the date
        // bar all read it.
        channel_data = AppUtil.getBundleViaJson(getArguments(), "epg_channel", NPXEpgChannelListChannelModel.class);
        watchlistMap = new HashMap<>();
        initSubQuery();

        // Read after initSubQuery and before initDateBar, which passes it to setDateBar to select
        // the starting tab.
        date_id = getArguments().getInt("epg_channel_day_pending", 0);

        // Create Basic Layout
        initBasicLayout();

        // Date bar
        initDateBar();

        // pixel log
        Bundle logBundle = new Bundle();
        // The logged "chid" is the API form of the channel id, not the raw id.
        String chid = NPXUtil.getChannelIDforAPI(channel_data.id);
        logBundle.putString("chid", chid);
        LoggingHelper.INSTANCE.pixelLog("ChannelGuide", logBundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the channel and subQuery are re-read from the
        // arguments and the guide view is logged again. The programme list is not reloaded here.
        if (isVisible()) {
            channel_data = AppUtil.getBundleViaJson(getArguments(), "epg_channel", NPXEpgChannelListChannelModel.class);
            initSubQuery();

            // pixel log
            Bundle logBundle = new Bundle();
            String chid = NPXUtil.getChannelIDforAPI(channel_data.id);
            logBundle.putString("chid", chid);
            LoggingHelper.INSTANCE.pixelLog("ChannelGuide", logBundle);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = setLayout(inflater, R.layout.a_epg_channel);

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.backToPreviousFragment();
            }
        });

        // Accessibility support
        AccessibilityUtil.setAccessibilityNature(rootView.findViewById(R.id.btn_back), true, tryGetString(R.string.back));
        AccessibilityUtil.setAccessibilityNature(rootView.findViewById(R.id.v_week_schedule), false, null);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (channel_data != null) {
            // If Guest on a FSA channel
            if (NowIDClient.getInstance().isOTTUser() && !channel_data.isApp) {
                DialogHelperKt.Companion.dismissSingletonDialog();
                DialogHelperKt.Companion.setSingletonDialog(DialogHelper.showAlert(requireContext(),
                        tryGetString(R.string.ott_dialog_tv_only_title),
                        tryGetString(R.string.ott_dialog_tv_only_msg),
                        (dialog, which) -> {
                            if (requireActivity() instanceof BaseActivity) {
                                ((BaseActivity) requireActivity()).closeHalfFragments(true);
                            }
                        }));
                return;
            }

            // Open program page if a program is requested
            if (getArguments() != null) {
                // The program id is consumed once. Removing it from the arguments stops later
                // resumes from reopening the same program page.
                String epg_program_id = getArguments().getString("epg_program", "");
                getArguments().remove("epg_program");

                if (!TextUtils.isEmpty(epg_program_id)) {
                    // The detail page opens only when the lookup returns a model. The return below
                    // skips the week load whether or not it does.
                    apiManager.epgProgramGetDetail(epg_program_id, (is_offline, is_fail, model) -> {
                        // success, go to the program page
                        if (model != null) {
                            NPXUtil.defineAndOpenDetailPage(apiManager, channel_data.id, epg_program_id, "");
                        }
                    }, false);

                    return;
                }
            }
        }

        // Blocks overlapping loads. The flag is cleared on each failure path and at the end of
        // initListView.
        if (MediaPlayerHelper.isCheckoutProcessing || isDataUpdating) {
            return;
        }

        // Start data update
        isDataUpdating = true;
        // An unchanged account with a named channel reloads the week directly. A changed account
        // or an empty name refetches the channel first through renewProgramList.
        if (!isAccountUpdated() && !TextUtils.isEmpty(channel_data.name)) {
            showProgress();
            initSubQuery();
            initAPI_step1(new HashMap<>());
        } else {
            renewProgramList();
        }

        // Update account checker
        updateAccountChecker();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initBasicLayout() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.epg_channel_title);
        // The adapter is tied to the channel id. Its aryDisplayPrograms holds only the selected
        // day, so a list position indexes that array, not the whole week.
        adapter = new EpgChannelProgramsAdapter(rootView.getContext(), channel_data.id);
        ((ListView) rootView.findViewById(R.id.lv_programs)).setAdapter(adapter);
        ((ListView) rootView.findViewById(R.id.lv_programs)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                AppUtil.setBundleViaJson(bundle, "epg_channel", F_EpgChannel.this.channel_data);
                // The detail page gets both the channel and the tapped program's vimProgramId,
                // each stored as JSON.
                AppUtil.setBundleViaJson(bundle, "epg_program", adapter.aryDisplayPrograms[position].vimProgramId);
                NavigationHelper.startDetailPageFragment(F_EpgProgram.class, adapter.aryDisplayPrograms[position].vimProgramId, bundle);
            }
        });

        setupLayout();
    }

    private void setupLayout() {
        // The guard is needed because setupLayout also runs from the renewProgramList callback,
        // when the activity may already be gone.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        // Overseas mode - hide search
        if (NPXUtil.isOverseaMode()) {
            rootView.findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
        }

        // Search
        else {
            rootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationHelper.startRepeatableFragment(F_LandingSearch.class, null, false);
                }
            });
        }

        // Check unsubscribed or not
        isUserUnsubscribe = UserHelper.isFSALogin() && !channel_data.isSubscribed;

        // Favourite
        isFavourite = UserHelper.getInstance().isFavourite(channel_data.id);
        ((TextView) rootView.findViewById(R.id.tv_channel_info)).setText(channel_data.name + "\nCh " + channel_data.id);
        ((ImageView) rootView.findViewById(R.id.iv_icon)).setImageBitmap(null);
        // The icon is loaded with isUserUnsubscribe, so the unsubscribed state can change how it
        // is drawn.
        ImageLoadUtils.loadLiveChannelIcon(getActivity(), (ImageView) rootView.findViewById(R.id.iv_icon), channel_data.id, isUserUnsubscribe);
        ((ImageView) rootView.findViewById(R.id.iv_favourite)).setImageResource(isFavourite ? R.drawable.epg_channel_favourite_y : R.drawable.epg_channel_favourite_n);
        // Checks run in order: no channel, login needed (request code 1002, resumed in
        // onLoginResult), no FSA binding (subscribe dialog), then the request to set the opposite
        // of the current favourite state.
        rootView.findViewById(R.id.btn_favourite).setOnClickListener((view) -> {
            if (channel_data == null) {
                return;
            }

            if (requiredLogin(1002, subQuery)) {
                return;
            }

            if (!NowIDClient.getInstance().isFSABound()) {
                showSubscribeDialog();
                return;
            }
            showProgress();
            apiManager.userSetFavouriteChannels(channel_data.id, !isFavourite, (is_offline, is_fail, response) -> {
                hideProgress();
                // A failure carrying code -20053 triggers profile-not-found handling, and other
                // failures are ignored. On success a Boolean response becomes the new state. Any
                // other response keeps the old state, but the icon is still redrawn.
                if (is_fail && response instanceof Integer) {
                    if (response.equals(-20053)) {
                        handleProfileNotFound();
                    }
                } else if (!is_fail && !is_offline) {
                    if (response instanceof Boolean) {
                        isFavourite = (boolean) response;
                    }

                    // Update Button state
                    ((ImageView) rootView.findViewById(R.id.iv_favourite)).setImageResource(isFavourite ? R.drawable.epg_channel_favourite_y : R.drawable.epg_channel_favourite_n);
                }
            });
        });

        // Access Button based on availability
        updatePlayButton();
    }

    private void updatePlayButton() {
        LinearLayout ll_buttons = ((LinearLayout) rootView.findViewById(R.id.rl_top_panel_r));
        // Cleared first because setupLayout runs again after each renewProgramList. Without this,
        // buttons would pile up on every refresh.
        ll_buttons.removeAllViews();

        // App channel and VR play button
        if (channel_data.isApp && NPXUtil.isVREnable("vrlive_" + channel_data.id)) {
            ImageButton btn_vr = new ImageButton(ll_buttons.getContext());
            // A 40dp-wide, full-height icon button with 7dp padding on each side, matching the
            // play button below.
            btn_vr.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dp(40), ViewGroup.LayoutParams.MATCH_PARENT));
            btn_vr.setBackgroundColor(Color.TRANSPARENT);
            btn_vr.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btn_vr.setPadding(AppUtil.dp(7), AppUtil.dp(7), AppUtil.dp(7), AppUtil.dp(7));
            btn_vr.setImageResource(R.drawable.ic_vr_play);
            btn_vr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggingHelper.INSTANCE.gtmLogEvent("VR_Play_button");
                    LoggingHelper.INSTANCE.pixelLog("ChannelDetailVRButtonClick");

                    Bundle bundle = new Bundle();
                    // F_VRLanding receives only the channel id, under "checkout_channel".
                    bundle.putString("checkout_channel", channel_data.id);

                    NavigationHelper.startSubpageFragment(F_VRLanding.class, bundle);
                }
            });

            ll_buttons.addView(btn_vr);
        }

        // Play/Access button
        if (!isUserUnsubscribe) {
            ImageButton btn_play = new ImageButton(ll_buttons.getContext());
            // Given the fixed id R.id.btn_play because the button is created in code rather than
            // inflated.
            btn_play.setId(R.id.btn_play);
            btn_play.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dp(40), ViewGroup.LayoutParams.MATCH_PARENT));
            btn_play.setBackgroundColor(Color.TRANSPARENT);
            btn_play.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btn_play.setPadding(AppUtil.dp(7), AppUtil.dp(7), AppUtil.dp(7), AppUtil.dp(7));
            ll_buttons.addView(btn_play);

            if (channel_data.isApp) {
                btn_play.setImageResource(R.drawable.epg_btn_play);
                btn_play.setAlpha(1.0f);
            } else {
                btn_play.setImageResource(R.drawable.ic_tv_box_label);
                // Non-app channels show a TV box icon at half opacity when casting is off, but the
                // button stays clickable and still calls playEpg.
                btn_play.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1.0f : 0.5f);
            }

            // The spoken label joins the channel name, the "channel" string, the id and the play
            // string, in that order.
            AccessibilityUtil.setAccessibilityNature(btn_play, true, channel_data.name + tryGetString(R.string.channel) + channel_data.id + tryGetString(R.string.epg_program_play));

            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    playEpg(channel_data);
                }
            });
        }

        // Unsubscribed button
        else {
            // A 32dp-high rounded pill. Its label is the subscribe text when shouldDirectPay is
            // true, and the guest call to action otherwise.
            LinearLayout btnSubscribe = new LinearLayout(rootView.getContext());
            btnSubscribe.setOrientation(LinearLayout.HORIZONTAL);
            btnSubscribe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dp(32)));
            btnSubscribe.setBackgroundResource(R.drawable.bg_round);
            btnSubscribe.setPadding(AppUtil.dp(16), 0, AppUtil.dp(16), 0);

            TextView tvSubscribe = new TextView(rootView.getContext());
            tvSubscribe.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dp(32)));
            tvSubscribe.setTextColor(Color.WHITE);
            tvSubscribe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvSubscribe.setText(tryGetString(NPXUtil.shouldDirectPay() ? R.string.subscribe : R.string.ott_guest_cta));
            tvSubscribe.setGravity(Gravity.CENTER);
            tvSubscribe.setPadding(AppUtil.dp(6), 0, 0, 0);
            btnSubscribe.addView(tvSubscribe);

            ll_buttons.addView(btnSubscribe);
            btnSubscribe.setOnClickListener(view -> {
                String channel_id = channel_data == null ? "" : channel_data.id;
                String channel_name = channel_data == null ? "" : channel_data.name;

                // Pixel SubscribeButtonClick “ChannelDetailSubscribeButtonClick”
                LoggingHelper.INSTANCE.pixelLog("ChannelDetailSubscribeButtonClick");

                // GTM subscribe
                Bundle bundle = new Bundle();
                // The GTM event carries the channel id as item_id, or an empty string when there
                // is no channel.
                bundle.putString("item_id", channel_id);
                LoggingHelper.INSTANCE.gtmLogEvent("channel_subscribe", bundle);

                showSubscribeDialog();
            });
            AccessibilityUtil.setAccessibilityNature(btnSubscribe, false, null);
        }
    }

    private void initDateBar() {
        // Tab titles for the next 7 days
        String[] week_list = new String[7];
        // The tabs start from the current time in Hong Kong, not the device's zone. With "EEE\ndd"
        // an English label reads like "Mon\n05".
        Calendar calendar = DateUtil.getHKCurrentTime();

        for (int i = 0; i < 7; i++) {
            week_list[i] = DateUtil.getSimpleDateFormat("EEE\ndd", LanguageUtil.getCurrentLocale())
                    .format(calendar.getTime());
            // Each pass moves the calendar one day on, giving today plus six following days.
            calendar.add(Calendar.DATE, 1);
        }

        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setTabHeight(48);
        tempViewPager = new ViewPager(getContext());
        // Built with no fragment classes, so the pager adapter only supplies the seven titles.
        QuickFragmentPagerAdapter adapter = new QuickFragmentPagerAdapter(getChildFragmentManager(), rootView.getContext(), new Class[0], week_list);
        tempViewPager.setAdapter(adapter);
        // super keeps the tab indicator in step with the pager. onDatePressed then refilters the
        // list for that day.
        tempViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onDatePressed(position);
            }
        });
        tabLayout.setupWithViewPager(tempViewPager);

        // Accessibility support
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (tabLayout.getTabAt(i) != null) {
                AccessibilityUtil.setAccessibilityNature(tabLayout.getTabAt(i).view, false, null);
            }
        }

        // Selecting page 0, which is already current, fires no page-selected event. initListView
        // applies date_id to the list itself.
        setDateBar(date_id);
    }

    private void setDateBar(int day_id) {
        tempViewPager.setCurrentItem(day_id);
    }

    private void initAPI_step1(final Map<String, Object> data) {
        // Stops a detached fragment from issuing the request and touching rootView in its
        // callback.
        if (isDetached()) {
            return;
        }

        // Reset on each load so a reload fetches every day's watchlist again.
        if (watchlistMap == null) {
            watchlistMap = new HashMap<>();
        } else {
            watchlistMap.clear();
        }

        apiManager.epgChannelGetWeekPrograms(channel_data.id, new M_APICallback<NPXGetLiveProgramsProgramModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXGetLiveProgramsProgramModel[] response) {
                // On failure or offline, the spinner hides, "no info" shows and the flag clears,
                // so a later onResume can retry. The list keeps its old contents.
                if (is_fail || is_offline) {
                    hideProgress();
                    rootView.findViewById(R.id.tv_no_info).setVisibility(View.VISIBLE);
                    isDataUpdating = false;
                    return;
                }

                rootView.findViewById(R.id.tv_no_info).setVisibility(View.INVISIBLE);
                data.put(API_DATA_PROGRAM, response);
                // The day-0 watchlist check always ends in initListView, whatever its result,
                // since this callback ignores its arguments.
                checkEpgInWatchlist(0, new M_APICallback<Object>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, Object watchlistResponse) {
                        initListView(data);
                    }
                });
            }
        });
    }

    private void checkEpgInWatchlist(int day_id, M_APICallback<Object> callback) {
        // A logged-out user gets an immediate null response and watchlistMap is left unchanged.
        if (!NowIDClient.getInstance().isLoggedIn()) {
            callback.completion(false, false, null);
            return;
        }

        Calendar cal_tmp = DateUtil.getHKCurrentTime();

        // The queried range covers the whole target day. Offset 2 from the 5th asks for 0000 to
        // 2359 on the 7th.
        if (day_id > 0) {
            cal_tmp.add(Calendar.DATE, day_id);
        }

        // The watchlist is checked for this one channel only.
        List<String> channelId = Arrays.asList(channel_data.id);
        apiManager.checkEpgProgramInWatchlist(false,
                channelId,
                DateUtil.formatCustomTime(cal_tmp.getTimeInMillis(), "yyyyMMdd0000"),
                DateUtil.formatCustomTime(cal_tmp.getTimeInMillis(), "yyyyMMdd2359"),
                new M_APICallback<Object>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, Object response) {
                        if (response instanceof NPXMyNowCheckEpgProgramInWatchlistOutputModel) {

                            NPXMyNowCheckEpgProgramInWatchlistOutputModel watchlistOutput = (NPXMyNowCheckEpgProgramInWatchlistOutputModel) response;
                            if (watchlistOutput.data != null && !AppUtil.isEmptyArray(watchlistOutput.data.watchlist)) {
                                // Found watchlist program
                                for (NPXMyNowCheckEpgProgramInWatchlistWatchlistModel watchlist : watchlistOutput.data.watchlist) {
                                    watchlistMap.put(day_id, watchlist);
                                }
                            }
                        }
                        // The raw response is passed on even when it is not a watchlist model.
                        // onDatePressed relies on a non-null value before using the map.
                        callback.completion(is_offline, is_fail, response);
                    }
                });
    }

    /**
     * Shared by the list click handler, initListView and onDatePressed. It is created in
     * initBasicLayout before the date bar, so it exists before the first page event.
     */
    private EpgChannelProgramsAdapter adapter;

    /**
     * ****************************
     * Program
     */
    private void initListView(Map<String, Object> data) {
        // The spinner is hidden before the guard, so it does not stay up if the fragment has gone.
        hideProgress();

        if (!isAdded() || isDetached()) return;

        // The adapter keeps the whole week. updateProgramWithDate then picks the programmes for
        // one day offset into aryDisplayPrograms.
        adapter.aryAllPrograms = (NPXGetLiveProgramsProgramModel[]) data.get(API_DATA_PROGRAM);

        // Found watchlist episode
        if (watchlistMap.get(0) != null) {
            // ProgramId pass to adapter
            adapter.setWatchlist(watchlistMap.get(0).programIdList);
        }
        adapter.updateProgramWithDate(date_id);
        // "No info" shows exactly when the selected day has no programmes.
        rootView.findViewById(R.id.tv_no_info).setVisibility(adapter.aryDisplayPrograms.length > 0 ? View.INVISIBLE : View.VISIBLE);
        isDataUpdating = false;

        // The flag is cleared before this check, so renewProgramList can start a fresh channel
        // refetch that ends in another week load.
        if (isAccountUpdated()) {
            renewProgramList();
        }
    }

    private void renewProgramList() {
        if (isDetached()) {
            return;
        }

        showProgress();
        // On success the channel model is replaced, subQuery and the layout are rebuilt, the model
        // is saved into the arguments, and the week reloads. On failure only the spinner and the
        // flag are reset.
        NPXUtil.getSimpleChannelDataFromAPI(apiManager, channel_data.id, new M_APICallback<NPXEpgChannelListChannelModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXEpgChannelListChannelModel response) {
                if (is_fail) {
                    hideProgress();
                    isDataUpdating = false;
                    return;
                }

                channel_data = response;
                initSubQuery();
                setupLayout();
                AppUtil.setBundleViaJson(getArguments(), "epg_channel", response);
                initAPI_step1(new HashMap<>());
            }
        });
    }

    private void onDatePressed(final int btn_id) {
        // Ignores page events that arrive before initBasicLayout has created the adapter.
        if (adapter == null) {
            return;
        }

        date_id = btn_id;
        // A day's watchlist is fetched the first time that day is shown. The list is filtered
        // straight away, and the watchlist is applied with notifyDataSetChanged once the response
        // arrives.
        if (watchlistMap.get(btn_id) == null) {
            checkEpgInWatchlist(btn_id, new M_APICallback() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object data) {
                    if (data != null && watchlistMap.get(btn_id) != null) {
                        adapter.setWatchlist(watchlistMap.get(btn_id).programIdList);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // ProgramId pass to adapter
            adapter.setWatchlist(watchlistMap.get(btn_id).programIdList);
        }

        // Filters the whole week down to the tapped day, using the same offset as the tab
        // position.
        adapter.updateProgramWithDate(btn_id);
        ((ListView) rootView.findViewById(R.id.lv_programs)).setSelectionAfterHeaderView();
        rootView.findViewById(R.id.tv_no_info).setVisibility(adapter.aryDisplayPrograms.length > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginResult(int request_code, int result_code, Intent data) {
        super.onLoginResult(request_code, result_code, data);

        // 1002 is the request code the favourite button passes to requiredLogin. After a
        // successful login, the same toggle request runs again with the same response handling.
        if (request_code == 1002
                && result_code == android.app.Activity.RESULT_OK) {

            showProgress();
            apiManager.userSetFavouriteChannels(channel_data.id, !isFavourite, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    hideProgress();

                    if (is_fail && response instanceof Integer) {
                        if (response.equals(-20053)) {
                            handleProfileNotFound();
                        }
                    } else if (!is_fail && !is_offline) {
                        if (response instanceof Boolean) {
                            isFavourite = (boolean) response;
                        }

                        // Update Button state
                        ((ImageView) rootView.findViewById(R.id.iv_favourite)).setImageResource(isFavourite ? R.drawable.epg_channel_favourite_y : R.drawable.epg_channel_favourite_n);
                    }
                }
            });
        }
    }

    @Override
    protected void initSubQuery() {
        super.initSubQuery();
        // Built from the current channel_data, so it must run again whenever channel_data is
        // replaced, as renewProgramList and onHiddenChanged do.
        subQuery = SubUtil.initSubQuery(channel_data);
    }

    private void showSubscribeDialog() {
        String channel_name = channel_data == null ? "" : channel_data.name;

        // Direct-pay users go straight to the subscription link. Others get the need-subscription
        // dialog with request code 1115 and items built from the channel.
        if (NPXUtil.shouldDirectPay()) {
            NavigationHelper.openSubscriptionLink(getActivity(), subQuery, channel_name, NowIDClient.getInstance().getUserType(), NPXApplication.getInstance().isInstallFromSamsung);
            return;
        }

        DialogHelperKt.Companion.showNeedSubDialog(
                getActivity(), this, 1115,
                NowIDClient.getInstance().getUserType(), subQuery,
                DialogHelperKt.Companion.initSubDialogUIItem(channel_data), false,
                NPXApplication.getInstance().isInstallFromSamsung, null);
    }
}

/*
 * Shows a TV guide screen: a list of EPG channels that can be filtered by genre, viewed for any of
 * seven days, and marked with the user's watchlist programs. Loading is a chain of steps:
 * initAPI_Step1 gets the genre options (from the UserHelper cache or the API) and builds the genre
 * dropdown. initAPI_Step2 refreshes the channel list, initAPI_Step3 checks the watchlist for the
 * first visible page when the user is logged in, and initListViewData then fills the adapter. The
 * flags isLoadingData, isOpenDropdownList and isWaitingLogin decide whether onResume reloads.
 * Whenever the list stops scrolling, watchlist checks run for visible channels not yet in
 * watchlistMap.
 */
package com.obmemex.nowplayer.view.root;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.lv_adapter.TVGuideChannelAdapter;
import com.obmemex.nowplayer.helper.quickscroller.QuickScroll;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_TVGuideChannel;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.share.CustomHorizontalScrollView;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowplayer.view.share.V_FullPageDropdownView;
import com.obmemex.nowplayer.view.tvguide.SV_TimeBar;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreChannelsModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreGenresModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgGetChannelGenreOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistWatchlistModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class F_TVGuide extends F_Base_Player implements AbsListView.OnScrollListener,FragmentResultListener {

    /**
     * Keys of the map that the init steps fill in and hand on to initListViewData.
     */
    protected static final String API_DATA_GENRE_GROUP  = "genre_group";
    protected static final String API_DATA_CHANNEL      = "channel";
    protected static final String KEY_FILTER_ID      = "tvguild_filter_id";

    protected ViewGroup rootView;
    protected TVGuideChannelAdapter adapter;
    protected QuickScroll fastTrack;
    protected ListView listView;
    protected V_FullPageDropdownView<NPXEpgGetChannelGenreGenresModel>  dropdown_channel;

    protected V_FullPageDropdownView<String>    dropdown_date;
    private SV_TimeBar sv_timeBar;

    /**
     * Channel ids in UserHelper order, replaced in Step2 and Step3 and used to pick the first page
     * of watchlist checks.
     */
    protected List<String> channelIds;
    /**
     * Maps a channel id to its watchlist entry for the selected day; it stays null until Step3
     * runs. Clearing it makes isScrollCompleted request those channels again.
     */
    protected HashMap<String, NPXMyNowCheckEpgProgramInWatchlistWatchlistModel> watchlistMap;
    /**
     * Set when the time bar is reloaded to today, so that the next onScrollEnd leaves the list
     * alone; every scroll end clears it again.
     */
    protected boolean isTimeReset = false;
    /**
     * Set while a dropdown list is open, so that returning from it does not trigger a reload in
     * onResume.
     */
    protected boolean isOpenDropdownList = false;
    /**
     * True from the start of any init step until its callback finishes; onResume does not reload
     * while it is set.
     */
    protected boolean isLoadingData = false;
    /**
     * Set while the login screen requested for a members-only genre is showing.
     */
    protected boolean isWaitingLogin = false;
    /**
     * The genre and dropdown index the user picked before being sent to log in; initListViewData
     * applies them again after the reload.
     */
    protected String  genreIdForLogin = "";
    protected int  optionIdForLogin = 0;
    /**
     * Day offset chosen in the date dropdown, 0 for today up to 6. It sets the watchlist query
     * date and is passed to the channel page.
     */
    protected int  pendingDays = 0;
    /**
     * Genre id of the last filter applied; a synthetic id such as "__all" or a real genre id.
     */
    protected String currentFilterKey = "__all";
    /**
     * Genre id to select once list data has arrived; it is consumed and reset in initListViewData.
     */
    protected String optionKeyForInit = "";
    /**
     * First visible row saved in onPause and restored when the same filter is applied again.
     */
    protected int resumeFirstVisibleItem = 0;
    protected int numItemInPaging = 1;
    private boolean isFirstLoad = true;

    /**
     * Updated on every onScroll and read by onPause and isScrollCompleted.
     */
    private int currentFirstVisibleItem,currentVisibleItemCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a page view when the fragment is created.
        LoggingHelper.INSTANCE.pixelLog("TVGuide");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs the page view again each time the fragment is shown after having been hidden.
        if(isVisible())
            LoggingHelper.INSTANCE.pixelLog("TVGuide");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.f_tv_guide, container, false);

        // Must run before the channel steps; it posts the time bar setup, and the date dropdown is
        // built inside that setup.
        initTimeScrollView();
        initListView();

        // number of 80dp rows that fit on screen, used as the page size for watchlist checks
        numItemInPaging = Math.max(1, (AppUtil.isTablet() ? Math.min(AppUtil.H_DEVICE,AppUtil.W_DEVICE) : Math.max(AppUtil.H_DEVICE, AppUtil.W_DEVICE)) / AppUtil.dpToPx(rootView.getContext(),80) + 1);

        // Starts the load chain with an empty map for the steps to fill. By now numItemInPaging is
        // set: for example, a phone whose long side is 2400 px, with 80dp = 240 px, gives
        // 2400/240+1 = 11 rows for Step3's first watchlist request.
        initAPI_Step1(new HashMap<>());

        fastTrack = rootView.findViewById(R.id.quickscroll);
        // Needs listView and adapter, so it comes after initListView.
        fastTrack.init(3, listView, adapter, 1);
        fastTrack.initTvGuidePopup();

        rootView.addView(this.createAlphabetTrack());

        listView.setOnScrollListener(this);
        return rootView;
    }

    /**
     * Sets the title text as a side effect, then returns an empty vertical column 30dp wide,
     * pinned to the right edge below the title.
     */
    protected ViewGroup createAlphabetTrack() {
        LinearLayout layout = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppUtil.dp(30), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW, R.id.tv_title);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView tv_channel = rootView.findViewById(R.id.tv_title);
        tv_channel.setText(tryGetString(R.string.tvguide_title));

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.weight = 1;

        int mHeightPixels = tryGetResource().getDisplayMetrics().heightPixels;
        // Screens at least 1024 px tall get weight sum 26; shorter ones get 13.
        if (mHeightPixels >= 1024) {

            layout.setWeightSum(26);
        } else {

            layout.setWeightSum(13);
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the account changed since the last check, and this is neither the first load nor
        // during a load, the cached genres are dropped and the root activity rebuilds its
        // fragments.
        if(!isLoadingData && isAccountUpdated() && !isFirstLoad) {
            // A null genre group forces Step1 to fetch the genres from the API again.
            UserHelper.getInstance().genre_group = null;
            ((A_Root2)getActivity()).updateFragments(true);
        } else {
            // Does not refresh when coming back from a dropdown list, from the login screen, or
            // while a load is running.
            if(!isOpenDropdownList && !isWaitingLogin && !isLoadingData) {
                if(watchlistMap!=null)
                    watchlistMap.clear();

                // No genre dropdown means Step1 never finished, so the whole chain runs again.
                // Otherwise only the watchlist is rechecked, and Step3 passes an empty map on to
                // initListViewData.
                if(dropdown_channel == null)
                    this.initAPI_Step1(new HashMap<>());
                else
                    this.initAPI_Step3(new HashMap<>());
            }
        }

        // These flags only cover a single return to the screen, so they are reset on every resume.
        isFirstLoad = false;
        isWaitingLogin = false;
        isOpenDropdownList = false;

        this.updateAccountChecker();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved so that updateGenreFilter can return to the same row when the same filter is
        // applied again.
        resumeFirstVisibleItem = currentFirstVisibleItem;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the shared collections; the watchlist callbacks check watchlistMap for null
        // before writing to it.
        if(watchlistMap!=null) {
            watchlistMap.clear();
            watchlistMap = null;
        }

        if(channelIds!=null) {
            channelIds.clear();
            channelIds = null;
        }
    }

    protected void initAPI_Step1(Map<String, Object> data) {
        isLoadingData = true;

        // With no cached genre group, the genres are fetched and stored first. On offline, failure
        // or a null response, loading ends with no dropdown and Step2 does not run.
        if(UserHelper.getInstance().genre_group == null)
            apiManager.guideGetChannelOptions(new M_APICallback<NPXEpgGetChannelGenreOutputModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, NPXEpgGetChannelGenreOutputModel response) {
                    if(!is_offline && !is_fail && response != null) {
                        UserHelper.getInstance().setGenreGroup(response.genres);

                        // The default options are placed ahead of the API genres before the
                        // dropdown is built, so dropdown indexes match this array.
                        NPXEpgGetChannelGenreGenresModel[] ary_options = F_TVGuide.this.addDefaultChannelOptions(UserHelper.getInstance().genre_group);
                        data.put(API_DATA_GENRE_GROUP, ary_options);
                        F_TVGuide.this.initChannelFilter(rootView, ary_options);
                        initAPI_Step2(data);
                        return;
                    }
                    isLoadingData = false;
                    hideProgress();
                }
                });
        else {
            NPXEpgGetChannelGenreGenresModel[] ary_options = F_TVGuide.this.addDefaultChannelOptions(UserHelper.getInstance().genre_group);
            data.put(API_DATA_GENRE_GROUP, ary_options);
            initChannelFilter(rootView, ary_options);
            initAPI_Step2(data);
        }
    }

    protected void initAPI_Step2(Map<String, Object> data) {
        isLoadingData = true;

        if(watchlistMap!=null)
            watchlistMap.clear();

        // The callback ignores the offline and failure flags and only checks whether UserHelper
        // ended up with any channels.
        UserHelper.getInstance().updateData(apiManager, new M_APICallback<Boolean>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                if(AppUtil.isEmptyArray(UserHelper.getInstance().aryChannels)) {
                    isLoadingData = false;
                    hideProgress();
                } else {
                    data.put(API_DATA_CHANNEL, UserHelper.getInstance().aryChannels);
                    channelIds = UserHelper.getInstance().getChannelIdList();

                    // Logged-out users have no watchlist, so the list is filled directly and Step3
                    // is skipped.
                    if(NowIDClient.getInstance().isLoggedIn())
                        initAPI_Step3(data);
                    else {
                        initListViewData(data);
                        isLoadingData = false;
                    }
                }
            }
        });
    }

    protected void initAPI_Step3(Map<String, Object> data) {
        isLoadingData = true;
        // The map is created lazily here, which is why watchlist work before the first Step3 sees
        // null.
        if(watchlistMap==null)
            watchlistMap = new HashMap<>();
        else
            watchlistMap.clear();

        channelIds = UserHelper.getInstance().getChannelIdList();

        int firstLimit, lastLimit;
        // Only one page starting at the first visible row is checked. For example, with the first
        // visible row at 5, a page of 11 and 40 channels, the ids at indexes 5 to 15 are
        // requested.
        firstLimit = listView!=null ? listView.getFirstVisiblePosition() : 0;
        lastLimit = Math.min(firstLimit + numItemInPaging, channelIds.size());

        this.checkEpgInWatchlist(channelIds.subList(firstLimit, lastLimit), new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                // The list is filled whether the watchlist call succeeds or fails.
                initListViewData(data);
                isLoadingData = false;
            }
        });
    }

    protected void checkEpgInWatchlist(List<String> requestId, M_APICallback<Object> callback) {
        // Both guards call the callback at once with a null response, so callers always continue.
        if(!NowIDClient.getInstance().isLoggedIn()) {
            callback.completion(false, false, null);
            return;
        }

        if(AppUtil.isEmptyArray(requestId)) {
            callback.completion(false, false, null);
            return;
        }

        // The query covers the whole Hong Kong calendar day that is pendingDays after today, from
        // 00:00 to 23:59.
        Calendar calendar = DateUtil.getHKCurrentTime();
        if(pendingDays > 0)
            calendar.add(Calendar.DAY_OF_MONTH, pendingDays);

        apiManager.checkEpgProgramInWatchlist(false,
                requestId,
                DateUtil.formatCustomTime(calendar.getTimeInMillis(), "yyyyMMdd0000"),
                DateUtil.formatCustomTime(calendar.getTimeInMillis(), "yyyyMMdd2359"), new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                // Only the typed output model is read. Entries are keyed by channel id, so a later
                // entry for the same channel replaces an earlier one.
                if(response instanceof NPXMyNowCheckEpgProgramInWatchlistOutputModel){
                    NPXMyNowCheckEpgProgramInWatchlistOutputModel outputModel = (NPXMyNowCheckEpgProgramInWatchlistOutputModel)response;

                    if(outputModel.data != null && !AppUtil.isEmptyArray(outputModel.data.watchlist)){
                        for (NPXMyNowCheckEpgProgramInWatchlistWatchlistModel w : outputModel.data.watchlist) {
                            if(watchlistMap!=null && w!= null)
                                watchlistMap.put(w.channelId, w);
                        }
                    }
                }

                // Passes on the original flags and response, so callers can tell whether anything
                // came back.
                callback.completion(is_offline, is_fail, response);
            }
        });
    }

    protected void initListViewData(Map<String, Object> data) {
        hideProgress();

        // When called from a Step3 that started with an empty map (as on resume), both values are
        // null: only the watchlist and the filter are refreshed, and the current dropdown
        // selection is kept.
        NPXEpgChannelListChannelModel[] ary_data = (NPXEpgChannelListChannelModel[]) data.get(API_DATA_CHANNEL);
        NPXEpgGetChannelGenreGenresModel[] options = (NPXEpgGetChannelGenreGenresModel[]) data.get(API_DATA_GENRE_GROUP);

        if(ary_data!=null)
            adapter.createChannelDataList(ary_data);

        if(options!=null)
            adapter.setGenreGroup(options);

        if(watchlistMap!=null)
            adapter.setWatchlist(watchlistMap);

        adapter.refreshFilter();

        // A genre picked before login is selected and applied again now that the reload after
        // login has finished.
        if(!TextUtils.isEmpty(genreIdForLogin)){
            dropdown_channel.setSelectedItem(optionIdForLogin);
            updateGenreFilter(optionIdForLogin, genreIdForLogin);
        }

        genreIdForLogin = "";

        // Looks up the index of the genre requested through arguments or a saved filter, falling
        // back to the first option ("__all") if it is not found.
        if(!TextUtils.isEmpty(optionKeyForInit) && !AppUtil.isEmptyArray(options)) {
            int key = -1;
            for(int i=0; i<options.length; i++) {
               if(TextUtils.equals(optionKeyForInit, options[i].genreId)) {
                   key = i;
                   break;
               }
            }

            if(key != -1)
                dropdown_channel.selectItem(key);
            else
                dropdown_channel.selectItem(0);

            optionKeyForInit = "";
        } else
            dropdown_channel.selectItem(options != null ? 0 : dropdown_channel.getSelectedId());
    }

    /**
     * Puts synthetic options with "__" ids ahead of the API genres. "__on_device" is added only
     * for non-OTT users, and OTT users also lose the adult genres. For example, an OTT user with 5
     * genres, one of them adult, gets 3 + 4 = 7 options.
     */
    protected NPXEpgGetChannelGenreGenresModel[] addDefaultChannelOptions(NPXEpgGetChannelGenreGenresModel[] ary_genres) {
        ArrayList<NPXEpgGetChannelGenreGenresModel> list = new ArrayList<>();

        list.add(createOptionalGenre(getString(R.string.tvguide_option_all_channels), "__all"));
        list.add(createOptionalGenre(getString(R.string.tvguide_option_subscribed), "__subscribed"));
        list.add(createOptionalGenre(getString(R.string.tvguide_option_favourite), "__favourite"));
        if(!NowIDClient.getInstance().isOTTUser())
            list.add(createOptionalGenre(getString(R.string.tvguide_option_playable), "__on_device"));

        if(!AppUtil.isEmptyArray(ary_genres))
            for(NPXEpgGetChannelGenreGenresModel item : ary_genres)
                if(NowIDClient.getInstance().isOTTUser()){
                    if(!item.isAdult)
                        list.add(item);
                }else
                    list.add(item);

        return list.toArray(new NPXEpgGetChannelGenreGenresModel[0]);
    }

    /**
     * Synthetic genres carry no channels and are never adult; the adapter is given their ids
     * through filterListWithGenre.
     */
    protected NPXEpgGetChannelGenreGenresModel createOptionalGenre(String name, String id) {
        NPXEpgGetChannelGenreGenresModel genreModel = new NPXEpgGetChannelGenreGenresModel();
        genreModel.genreName = name;
        genreModel.genreId = id;
        genreModel.isAdult = false;
        genreModel.channels = new NPXEpgGetChannelGenreChannelsModel[0];
        return genreModel;
    }

    protected void initListView() {
        listView = rootView.findViewById(R.id.lv_items);
        // The adapter subclass handles the three taps: a channel opens the channel EPG page with
        // its data as JSON and the selected day offset, while a program or the play button shows
        // progress and then opens the detail page or starts playback.
        adapter = new TVGuideChannelAdapter(rootView.getContext(), this.apiManager) {

            @Override
            public void onPressChannel(M_TVGuideChannel channel_data) {
                Bundle args = new Bundle();
                AppUtil.setBundleViaJson(args,"epg_channel", channel_data.channelData);
                args.putInt("epg_channel_day_pending", F_TVGuide.this.pendingDays);
                NavigationHelper.startDetailPageFragment(F_EpgChannel.class, channel_data.channelData.id, args);
            }

            @Override
            public void onPressProgram(M_TVGuideChannel channel_data, String epg_id) {
                F_TVGuide.this.showProgress();
                NPXUtil.defineAndOpenDetailPage(apiManager, channel_data.channelData.id, epg_id, "");
            }

            @Override
            public void onPressPlay(M_TVGuideChannel data) {
                F_TVGuide.this.showProgress();
                F_TVGuide.this.playEpg(data.channelData);
            }
        };

        listView.setAdapter(adapter);
    }

    protected void initChannelFilter(ViewGroup view_root, NPXEpgGetChannelGenreGenresModel[] ary_options) {
        // Results sent under "dropdown_callback" arrive at onFragmentResult.
        getParentFragmentManager().setFragmentResultListener("dropdown_callback", this, this);

        (this.dropdown_channel = new V_FullPageDropdownView<NPXEpgGetChannelGenreGenresModel>(view_root.getContext(),
                ary_options, V_FullPageDropdownView.Style.Small) {

            @Override
            public String getTitleFromDataObject(NPXEpgGetChannelGenreGenresModel data_object) {
                return data_object.genreName;
            }

            @Override
            public void onItemSelected(int row_id, NPXEpgGetChannelGenreGenresModel new_data_object) {
                // Any selection goes through updateGenreFilter, which may redirect to login first.
                F_TVGuide.this.updateGenreFilter(row_id, new_data_object.genreId);
            }

            @Override
            public void onOpenList() {
                F_TVGuide.this.isOpenDropdownList = true;
            }

        }).setTitle(tryGetString(AppUtil.isTablet()? R.string.tvguide_option_title_channel : R.string.tvguide_title));

        RelativeLayout target = view_root.findViewById(R.id.container_dropdown_channel);
        target.addView(this.dropdown_channel);

        // A filter passed in the arguments is used only if it matches one of the options. The
        // arguments are then cleared, so a later rebuild does not apply it again.
        if(this.getArguments() != null){
            String key = AppUtil.getBundleViaJson(this.getArguments(), "tvguide_filter", String.class);

            if(!TextUtils.isEmpty(key) && Arrays.stream(ary_options).anyMatch(m -> TextUtils.equals(key, m.genreId))) {
                optionKeyForInit = key;
            }
            getArguments().clear();
        }else {

            // Without arguments, the last filter is carried over; "__all" needs no entry because
            // the first option is already the default.
            if (TextUtils.isEmpty(currentFilterKey)) {
                optionKeyForInit = "__all";
            } else if (!"__all".equals(currentFilterKey)) {
                optionKeyForInit = currentFilterKey;
            }
        }
    }

    /**
     * Builds seven day options, "today", "tomorrow", then five formatted Hong Kong dates for 2 to
     * 6 days ahead, and replaces any earlier date dropdown.
     */
    protected void initDateFilter() {
        RelativeLayout target = rootView.findViewById(R.id.container_dropdown_date);
        target.removeAllViews();

        Calendar tmr;
        // English uses a weekday-day-month pattern; other languages use the pattern with the month
        // and day characters.
        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(LanguageUtil.isEnglish() ? "EEE dd MMM" : "EEE M月dd日", LanguageUtil.getCurrentLocale());
        String[] ary_options = new String[7];
        for(int i=0; i < 7; i++){
            if(i == 0) {
                ary_options[i] = this.getResources().getString(R.string.tvguide_option_today);
                continue;
            } else if(i == 1) {
                ary_options[i] = tryGetResource().getString(R.string.tvguide_option_tmr);
                continue;
            }

            tmr = DateUtil.getHKCurrentTime();
            tmr.add(Calendar.DAY_OF_MONTH, i);
            ary_options[i] = sdf.format(tmr.getTime());
        }

        (this.dropdown_date = new V_FullPageDropdownView<String>(rootView.getContext(), ary_options) {

            @Override
            public void onItemSelected(int row_id, String new_data_object) {
                F_TVGuide.this.isOpenDropdownList = false;

                // The row index is the day offset, because row 0 is today and each following row
                // is one day later.
                F_TVGuide.this.pendingDays = row_id;

                Calendar tmr = DateUtil.getHKCurrentTime();
                // Future days start at midnight; today keeps the current time so that the guide
                // opens at programs airing now.
                if(row_id > 0) {
                    tmr.add(Calendar.DAY_OF_MONTH, row_id);
                    tmr.set(Calendar.HOUR_OF_DAY,0);
                    tmr.set(Calendar.MINUTE,0);
                }

                F_TVGuide.this.updateTimeScrollView(tmr);
                F_TVGuide.this.adapter.updateProgramWithTime(tmr);

                // The watchlist was for the old day, so it is cleared and the visible rows are
                // checked again as though scrolling had just stopped.
                if(F_TVGuide.this.watchlistMap != null) {
                    F_TVGuide.this.watchlistMap.clear();
                    F_TVGuide.this.isScrollCompleted(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onOpenList() {
                F_TVGuide.this.isOpenDropdownList = true;
            }

            @Override
            public String getTitleFromDataObject(String data_object) {
                return data_object;
            }
        }).setTitle(AppUtil.isTablet()? "" : tryGetString(R.string.tvguide_title));

        this.dropdown_date.isTVGuideDate = true;

        // When the dropdown is rebuilt, the previously chosen day is selected again.
        if(pendingDays > 0)
            this.dropdown_date.selectItem(pendingDays);

        target = rootView.findViewById(R.id.container_dropdown_date);
        target.addView(this.dropdown_date);
    }

    protected void updateTimeScrollView(Calendar c_target) {
        sv_timeBar.reloadView(c_target);

        // Only a reload to today sets the flag, so that the scroll end it causes does not call
        // updateListContentWithTime.
        if (sv_timeBar.isToday()) {
            isTimeReset = true;
        }
    }

    protected void initTimeScrollView() {

        // Runs after the view has been laid out, so the container width passed to the time bar is
        // its laid-out width.
        rootView.post(()-> {
            RelativeLayout container = rootView.findViewById(R.id.container_sv_time);
            sv_timeBar = new SV_TimeBar(rootView.getContext(), DateUtil.getHKCurrentTime(), container.getWidth());
            sv_timeBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            sv_timeBar.setHorizontalFadingEdgeEnabled(true);
            container.addView(sv_timeBar);

            sv_timeBar.setCustomOnScrollChangedListener(new CustomHorizontalScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollUpdate() {

                }

                @Override
                public void onScrollStart() {

                }

                // When the user stops scrolling the time bar, its position becomes a time and the
                // programs in the list follow it; the flag is always cleared afterwards.
                @Override
                public void onScrollEnd() {
                    if (!isTimeReset) {
                        Calendar time = sv_timeBar.positionToTime();
                        updateListContentWithTime(time);
                    }

                    isTimeReset = false;
                }
            });
            initDateFilter();
        });
    }

    protected void updateGenreFilter(int option_id, String genre_id) {

        // Every option except the first ("__all") marks the dropdown as an active filter.
        this.dropdown_channel.setHighlight(option_id > 0);

        // Subscribed and favourite filters need a logged-in user; otherwise the choice is kept and
        // login is requested with code 1010, which onLoginResult handles.
        if(genre_id.equals("__subscribed") || genre_id.equals("__favourite"))
            if(!NowIDClient.getInstance().isLoggedIn()) {
                genreIdForLogin = genre_id;
                optionIdForLogin = option_id;
                isWaitingLogin = true;
                this.requiredLogin(1010);
                return;
            }

        adapter.filterListWithGenre(genre_id);

        // A different filter scrolls the list to the top; reapplying the same filter goes back to
        // the row saved in onPause.
        if(!TextUtils.equals(currentFilterKey,genre_id))
            listView.setSelection(0);
        else
            listView.setSelection(resumeFirstVisibleItem);

        currentFilterKey = genre_id;

        WebView wv_no_fav = rootView.findViewById(R.id.wv_no_fav);
        // An empty favourites list shows an HTML message in which the "[fav]" token becomes the
        // favourite icon; the early return keeps that message visible.
        if(genre_id.equals("__favourite")) {
            if(UserHelper.getInstance().getFavourites().length == 0) {
                wv_no_fav.setVisibility(View.VISIBLE);

                String text = tryGetString(R.string.tvguide_no_fav_l1) + "\n"
                        + tryGetString(R.string.tvguide_no_fav_l2)
                        + " [fav] "
                        + tryGetString(R.string.tvguide_no_fav_l3);

                wv_no_fav.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                wv_no_fav.loadDataWithBaseURL("file:///android_asset/",
                        AppUtil.createReplaceIconTextHtml(rootView.getContext(),text, "[fav]", R.drawable.epg_channel_favourite_n, AppUtil.dp(10)),
                        "text/html", "UTF-8", "");

                return;
            }
        }

        wv_no_fav.setVisibility(View.INVISIBLE);
    }
    protected void updateListContentWithTime(Calendar c_selected) {
        adapter.updateProgramWithTime(c_selected);
    }

    @Override
    public void onLoginResult(int request_code, int result_code, Intent data) {
        // If login succeeds, the pending genre is kept so that the reload can apply it. If it is
        // cancelled, the dropdown reverts to its previous item and the pending choice is dropped.
        if(request_code == 1010) {
            isWaitingLogin = false;
            if(result_code == Activity.RESULT_OK)
                return;

            dropdown_channel.revertSelectedItem();
            this.dropdown_channel.setHighlight(dropdown_channel.getSelectedId() > 0);
            genreIdForLogin = "";
            optionIdForLogin = 0;

            return;
        }

        super.onLoginResult(request_code, result_code, data);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Positions are forwarded to the quick scroller and also saved for the watchlist paging
        // and onPause.
        fastTrack.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        currentFirstVisibleItem = firstVisibleItem;
        currentVisibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fastTrack.onScrollStateChanged(view, scrollState);

        isScrollCompleted(scrollState);
    }

    /**
     * Returns -1 while scrolling, 0 when logged out or when no new ids are needed, and otherwise
     * the number of ids requested. For example, with the first visible row at 10, 8 visible rows
     * and 15 items, rows 10 to 14 are checked and only those missing from watchlistMap are
     * requested.
     */
    protected int isScrollCompleted(int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {

            if(!NowIDClient.getInstance().isLoggedIn())
                return 0;

            int last = Math.min(currentFirstVisibleItem + currentVisibleItemCount, adapter.getCount());

            List<String> requestId = new ArrayList<>();

            for(int i = currentFirstVisibleItem; i<last; i++) {
                if(watchlistMap.get((String) adapter.getItem(i))==null)
                    requestId.add((String) adapter.getItem(i));
            }

            if(AppUtil.isEmptyArray(requestId))
                return 0;

            checkEpgInWatchlist(requestId, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    // The rows are redrawn only when a response arrived, so the new watchlist
                    // marks appear.
                    if(response != null)
                        adapter.notifyDataSetChanged();
                }
            });
            return requestId.size();
        }

        return -1;
    }

    /**
     * Receives the "dropdown_callback" results registered in initChannelFilter but takes no
     * action.
     */
    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {

    }
}

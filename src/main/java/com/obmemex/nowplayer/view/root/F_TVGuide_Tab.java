/*
 * Tablet-layout TV guide screen: a channel list whose rows each hold a horizontal programme strip,
 * under a time bar header, with every registered CHScrollView kept at the same horizontal offset.
 * onCreateView inflates the layout and schedules the time bar setup for after layout. It then
 * builds the adapter, sizes the channel page from the screen height, starts loading, and wires the
 * quick scroller and alphabet track. The mHScrollViews list is handed to the adapter and also gets
 * the header strip, so an offset reported through onScrollChanged is copied to the other strips.
 * List scroll state is exposed in the public isScrolling flag.
 */
package com.obmemex.nowplayer.view.root;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.lv_adapter.TVGuideChannelAdapterTab;
import com.obmemex.nowplayer.helper.quickscroller.QuickScroll;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_TVGuideChannel;
import com.obmemex.nowplayer.view.cell.CHScrollView;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.tvguide.SV_TimeBarTab;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class F_TVGuide_Tab extends F_TVGuide {

    /**
     * Strip currently driving the scroll; onScrollChanged skips it so it is not sent its own
     * offset back.
     */
    public HorizontalScrollView mTouchView;
    public HorizontalScrollView gTouchView;

    private SV_TimeBarTab sv_timeBar;

    /**
     * Every horizontal strip to keep aligned: the header strip is added after layout in
     * initTimeScrollView, and the same list instance is handed to the adapter for its rows.
     */
    private List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();

    public boolean isScrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.f_tv_guide_tab, container, false);

        initTimeScrollView();

        initListView();

        // Tablets take the shorter screen side as the list height and phones the longer; the page
        // holds one row per 80dp plus one partial row, e.g. 1200px at 2x density gives 1200 / 160
        // + 1 = 8 channels per page.
        int availableHeight = AppUtil.isTablet() ?
                Math.min(AppUtil.H_DEVICE, AppUtil.W_DEVICE) : Math.max(AppUtil.H_DEVICE, AppUtil.W_DEVICE);
        numItemInPaging = availableHeight / AppUtil.dpToPx(rootView.getContext(), 80) + 1;
        // Floors the page size at one.
        numItemInPaging = Math.max(1, numItemInPaging);

        initAPI_Step1(new HashMap<String, Object>());

        fastTrack = (QuickScroll) rootView.findViewById(R.id.quickscroll);
        fastTrack.init(3, listView, adapter, 1);
        fastTrack.initTvGuidePopup();

        rootView.addView(createAlphabetTrack());

        // Routes list scroll events to onScrollStateChanged below.
        listView.setOnScrollListener(this);

        return rootView;
    }

    @Override
    protected void initListView() {

        listView = (ListView) rootView.findViewById(R.id.lv_items);
        // The adapter receives the shared strip list and this fragment. Its press callbacks are
        // overridden here to navigate: a channel press opens the EPG channel page, play starts
        // playback, and a programme press opens a detail page.
        adapter = new TVGuideChannelAdapterTab(
                rootView.getContext(), apiManager, mHScrollViews, listView, this) {

            @Override
            public void onPressChannel(M_TVGuideChannel channel_data) {
                Bundle extras = new Bundle();
                AppUtil.setBundleViaJson(extras, "epg_channel", channel_data.channelData);
                extras.putInt("epg_channel_day_pending", pendingDays);
                NavigationHelper.startDetailPageFragment(F_EpgChannel.class, channel_data.channelData.id, extras);
            }

            @Override
            public void onPressPlay(M_TVGuideChannel channel_data) {
                showProgress();
                playEpg(channel_data.channelData);
            }

            @Override
            public void onPressProgram(M_TVGuideChannel channel_data, String epg_id) {
                showProgress();
                NPXUtil.defineAndOpenDetailPage(apiManager, channel_data.channelData.id, epg_id, "");
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTimeScrollView() {
        // Posted so it runs after the first layout pass, when the header strip's getWidth() is
        // non-zero and can size the time bar.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached before the posted task runs; nothing is built then.
                if (getContext() == null) return;

                CHScrollView sv = (CHScrollView) rootView.findViewById(R.id.item_scroll_title);
                sv.activity = F_TVGuide_Tab.this;
                sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                sv.setHorizontalFadingEdgeEnabled(true);

                RelativeLayout viewContainer = (RelativeLayout) rootView.findViewById(R.id.container_sv_time);
                sv_timeBar = new SV_TimeBarTab(rootView.getContext(), DateUtil.getHKCurrentTime(), sv.getWidth());
                sv_timeBar.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                viewContainer.addView(sv_timeBar);

                // Adds the header to the shared strip list so it follows row scrolls.
                mHScrollViews.add(sv);

                // Date filter setup runs only after sv_timeBar has been created.
                initDateFilter();
            }
        });
    }

    @Override
    protected void updateTimeScrollView(Calendar c_target) {
        sv_timeBar.reloadView(c_target);
        if (sv_timeBar.isToday() && !AppUtil.isTablet()) {
            isTimeReset = true;
        }
    }

    /**
     * Receives a strip's new and old offsets; width_scrollable is the furthest offset allowed.
     * Past it, every strip, including the source, is pulled back to that limit; below it, all
     * strips except mTouchView follow to l. E.g. with a limit of 3000, l = 3200 moves all strips
     * to 3000, while l = 1200 moves the others to 1200. When l equals the limit exactly, nothing
     * is forwarded.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int totalWidth = dm.widthPixels;
        if (l != sv_timeBar.width_scrollable) {
            if (l > sv_timeBar.width_scrollable) {
                // keep every row from scrolling past the end of the time bar
                for (CHScrollView scrollView : mHScrollViews) {
                    scrollView.smoothScrollTo(sv_timeBar.width_scrollable, oldt);
                }
            } else {
                for (CHScrollView scrollView : mHScrollViews) {
                    if (mTouchView == scrollView) continue;
                    scrollView.smoothScrollTo(l, t);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int i) {
        super.onScrollStateChanged(view, i);

        // On becoming idle, clears isScrolling and refreshes the adapter when isScrollCompleted
        // returns 0; any other state marks the list as scrolling.
        if (i == SCROLL_STATE_IDLE) {
            isScrolling = false;

            if (isScrollCompleted(i) == 0)
                adapter.notifyDataSetChanged();
        } else {
            isScrolling = true;
        }
    }

}

/*
 * Binds one tablet TV-guide row per displayed channel, reusing the parent adapter's row layout and
 * placing a Cell_TVGuideChannel_Tab inside it. getView looks up the channel for a position, copies
 * that channel's watchlist program ids onto it, then shows its programs. Programs already cached
 * on the channel are shown at once; otherwise they are fetched through apiManager and shown when
 * the callback returns. addHViews collects the horizontal scroll views that rows register, so that
 * a new one opens at the same horizontal offset as the last one.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_TVGuideChannel;
import com.obmemex.nowplayer.view.cell.CHScrollView;
import com.obmemex.nowplayer.view.cell.Cell_TVGuideChannel_Tab;
import com.obmemex.nowplayer.view.root.F_TVGuide_Tab;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.List;

public class TVGuideChannelAdapterTab extends TVGuideChannelAdapter {

    private ListView mListView;
    private List<CHScrollView> mHScrollViews;
    private F_TVGuide_Tab f_tvGuide_tab;

    protected TVGuideChannelAdapterTab(Context context, APIManager apiManager, List<CHScrollView> hScrollViews,
                                       ListView listView, F_TVGuide_Tab f_tvGuide_tab_) {
        super(context, apiManager);
        mHScrollViews = hScrollViews;
        mListView = listView;
        f_tvGuide_tab = f_tvGuide_tab_;
    }

    /**
     * Kept as a field because inside the anonymous API callback below, this would mean the
     * callback rather than the adapter.
     */
    private TVGuideChannelAdapterTab tvGuideChannelAdapter = this;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final M_TVGuideChannel channel_item = getChannelItemByID(aryDisplayList[position]);

        // The watchlist is keyed by channel id; the copy is skipped when the channel, the
        // watchlist or the channel's entry is missing.
        if (channel_item != null && watchlist != null && watchlist.get(channel_item.channelData.id) != null ) {
            channel_item.watchlist = watchlist.get(channel_item.channelData.id).programIdList;
        }


        // A recycled row already carries its cell as the tag, so the cell is built and its press
        // callbacks wired to this adapter only once per row view.
        if (convertView == null) {
            convertView = super.getView(position, null, parent);
            final Cell_TVGuideChannel_Tab o = new Cell_TVGuideChannel_Tab(context) {

                @Override
                public void onPressPlay(M_TVGuideChannel channel_data) {
                    TVGuideChannelAdapterTab.this.onPressPlay(channel_data);
                }

                @Override
                public void onPressProgram(M_TVGuideChannel channel_data, String program_id) {
                    TVGuideChannelAdapterTab.this.onPressProgram(channel_data,program_id);
                }

                @Override
                public void onPressChannel(M_TVGuideChannel channel_data) {
                    TVGuideChannelAdapterTab.this.onPressChannel(channel_data);
                }
            };
            getRootView(convertView).addView(o);
            convertView.setTag(o);
        }

        final Cell_TVGuideChannel_Tab cell = (Cell_TVGuideChannel_Tab) convertView.getTag();
        cell.setChannelData(channel_item);
        
        if (channel_item != null){
            // Rebinding is skipped when the cell already shows this channel for the same c_target,
            // which avoids reloading on every scroll pass.
            if (cell.currentLoadedChannel != AppUtil.parseInt(channel_item.channelData.id) || c_target != cell.c_target){
                // An empty program array means nothing is cached yet, so the programs are
                // requested; the 7 is passed through to the request unchanged.
                if (channel_item.aryPrograms.length == 0) {
                    cell.showProgramLoading();
                    final String sz_channel_id = channel_item.channelData.id;
                    apiManager.epgGetChannelProgram(
                            sz_channel_id,
                            7,
                            new M_APICallback<DataModels.NPXGetLiveProgramsProgramModel[]>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetLiveProgramsProgramModel[] _aryPrograms) {
                                    // On failure the channel keeps its previous, empty array, and
                                    // the cell is still refreshed with it so the loading state
                                    // ends.
                                    if (!is_fail) {
                                        channel_item.aryPrograms = _aryPrograms;
                                    }

                                    // only refresh if the cell still shows the channel that was requested
                                    if (cell.channel_data.channelData.id.equals(sz_channel_id)) {
                                        cell.tvGuideChannelAdapter = tvGuideChannelAdapter;
                                        cell.showProgramData(sz_channel_id, c_target, channel_item.aryPrograms, f_tvGuide_tab.isScrolling);
                                    }
                                }
                            }, false);
                } else {
                    cell.tvGuideChannelAdapter = tvGuideChannelAdapter;
                    cell.showProgramData(channel_item.channelData.id, c_target, channel_item.aryPrograms, f_tvGuide_tab.isScrolling);
                }
            }
        }
        convertView.setContentDescription("row_" + position);
        return (convertView);
    }

    public void addHViews(final CHScrollView hScrollView) {
        hScrollView.activity = f_tvGuide_tab;
        // The first registered view has nothing to align with.
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            int scrollX = mHScrollViews.get(size - 1).getScrollX();
            // Example: if the last registered view is scrolled to 480, the new one is scrolled to
            // (480, 0); at 0 nothing needs to change.
            if (scrollX != 0) {
                // The scroll is posted to the list view's queue rather than applied inside this
                // call.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(hScrollView);
    }
}

/*
 * Feeds a channel-by-channel TV guide list. createChannelDataList turns raw channel models into
 * M_TVGuideChannel items sorted by numeric id. filterListWithGenre (or refreshFilter) reduces them
 * to aryDisplayList, an array of channel id strings that drives getCount, getItem and getView.
 * Rows are looked up by id with getChannelItemByID and load their programmes lazily through
 * APIManager. The programmes are then drawn against c_target, which updateProgramWithTime changes.
 * A quick-scroll indicator gives the hundreds band of each channel, and the three onPress hooks
 * pass row events to subclasses.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.quickscroller.Scrollable;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.model.M_TVGuideChannel;
import com.obmemex.nowplayer.view.cell.Cell_TVGuideChannel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class TVGuideChannelAdapter extends BaseListViewAdapter
        implements Scrollable
{
    protected static final int TYPE_CHANNEL = 0;


    /**
     * These values select the built-in branches of filterListWithGenre; any other id is treated as
     * a server genre id.
     */
    public static final String GENRE_ALL          = "__all";
    public static final String GENRE_FAVOURITE    = "__favourite";
    public static final String GENRE_PLAYABLE     = "__on_device";
    public static final String GENRE_SUBSCRIBED   = "__subscribed";
    /**
     * Holds every loaded channel, sorted by numeric id; aryDisplayList holds the ids currently
     * shown, in display order.
     */
    private ArrayList<M_TVGuideChannel>               aryChannelItem;
    String[]                                          aryDisplayList = new String[0];
    protected Calendar                                c_target;
    protected String                                  filter_genre_id;
    protected APIManager                              apiManager;
    /**
     * Maps channel id to that channel's watchlist entry; getView copies the entry's programIdList
     * onto the matching channel item.
     */
    protected HashMap<String, com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistWatchlistModel> watchlist;

    protected TVGuideChannelAdapter(Context context, APIManager apiManager) {
        super(context);

        this.c_target         = DateUtil.getHKCurrentTime();
        this.filter_genre_id  = GENRE_ALL;
        this.apiManager       = apiManager;
    }


    /**
     * Rebuilds the channel list in place, skipping null entries and taking the favourite flag from
     * UserHelper. The display list is reset to all channels in sorted order without applying
     * filter_genre_id or the OTT rule, and refreshFilter re-applies the current filter.
     */
    public void createChannelDataList(DataModels.NPXEpgChannelListChannelModel[] ary_data)
    {
        if (this.aryChannelItem == null)
            this.aryChannelItem = new ArrayList<>();
        else
            this.aryChannelItem.clear();

        if (!AppUtil.isEmptyArray(ary_data)) {
            for (DataModels.NPXEpgChannelListChannelModel obj : ary_data) {
                if (obj == null)
                    continue;

                M_TVGuideChannel chl_item       = new M_TVGuideChannel(obj);
                chl_item.isFavourite            = UserHelper.getInstance().isFavourite(obj.id);

                this.aryChannelItem.add(chl_item);
            }

            // Compares ids as integers, so "9" sorts before "10"; if either id fails to parse, the
            // pair counts as equal.
            Collections.sort(this.aryChannelItem, (channel_item_1, channel_item_2) -> {
                try {
                    int channel_id_1 = Integer.parseInt(channel_item_1.channelData.id);
                    int channel_id_2 = Integer.parseInt(channel_item_2.channelData.id);
                    return Integer.compare(channel_id_1, channel_id_2);
                } catch (Exception ignore) {
                    return 0;
                }
            });

            this.aryDisplayList = new String[this.aryChannelItem.size()];
            for (int i = 0; i < this.aryChannelItem.size(); i ++)
                this.aryDisplayList[i] = this.aryChannelItem.get(i).channelData.id;
        } else {
            this.aryDisplayList = new String[0];
        }
    }
    public void setWatchlist(HashMap<String, com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckEpgProgramInWatchlistWatchlistModel> watchlist) {
        this.watchlist = watchlist;
    }
    private DataModels.NPXEpgGetChannelGenreGenresModel[]   genreGroup;
    public void setGenreGroup(DataModels.NPXEpgGetChannelGenreGenresModel[] ary_data)
    {
        this.genreGroup = ary_data;
    }


    public void refreshFilter()
    {
        filterListWithGenre(filter_genre_id);
    }


    /**
     * A requested id is kept only when genreGroup holds an entry with that genreId; otherwise the
     * filter falls back to GENRE_ALL. This applies to the built-in constants as well. The
     * resulting display list is rebuilt and the list is redrawn.
     */
    public void filterListWithGenre(String genre_id)
    {
        if (AppUtil.isEmptyArray(genreGroup) ||
            Arrays.stream(genreGroup).anyMatch(genre ->
                    TextUtils.equals(genre_id, genre.genreId)) == false)
            this.filter_genre_id = GENRE_ALL;
        else
            this.filter_genre_id = genre_id;



        switch (this.filter_genre_id)
        {
            case GENRE_FAVOURITE: {

                ArrayList<String> ary_chl_ids = new ArrayList<>();

                for (M_TVGuideChannel item : aryChannelItem) {
                    String   gd_id = item.channelData.id;
                    if (UserHelper.getInstance().isFavourite(gd_id))
                        ary_chl_ids.add(gd_id);
                }

                this.aryDisplayList = ary_chl_ids.toArray(new String[0]);
                break;
            }

            case GENRE_SUBSCRIBED: {

                ArrayList<String> ary_chl_ids = new ArrayList<>();

                for (M_TVGuideChannel item : aryChannelItem) {
                    if (item.channelData.isSubscribed)
                        ary_chl_ids.add(item.channelData.id);
                }

                this.aryDisplayList = ary_chl_ids.toArray(new String[0]);
                break;
            }

            case GENRE_PLAYABLE: {

                ArrayList<String> ary_chl_ids = new ArrayList<>();

                for (M_TVGuideChannel item : aryChannelItem) {
                    if (item.channelData.isApp)
                        ary_chl_ids.add(item.channelData.id);
                }

                this.aryDisplayList = ary_chl_ids.toArray(new String[0]);
                break;
            }

            // OTT users see only channels flagged isApp; all other users see every loaded channel.
            case GENRE_ALL: {

                ArrayList<String> ary_chl_ids = new ArrayList<>();

                for (M_TVGuideChannel item : aryChannelItem) {
                    if (NowIDClient.getInstance().isOTTUser()) {
                        if (item.channelData.isApp)
                            ary_chl_ids.add(item.channelData.id);
                    } else {
                        ary_chl_ids.add(item.channelData.id);
                    }
                }

                this.aryDisplayList = ary_chl_ids.toArray(new String[0]);
                break;
            }

            default: {

                if (this.genreGroup == null) {
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("TVGuideChannelAdapter.java: genreGroup == null"));
                    this.aryDisplayList = new String[]{};
                    break;
                }

                // Only the first genre whose id matches is used, and only channels of that genre
                // that are also loaded are kept. Ids are compared as parsed integers, so "05"
                // matches "5", and the genre's id string is the one stored. For example, genre
                // channels 105 and 3, both loaded, become ["105","3"] and are then sorted to
                // ["3","105"].
                for (DataModels.NPXEpgGetChannelGenreGenresModel gd : this.genreGroup) {
                    if (!genre_id.equals(gd.genreId)) continue;

                    ArrayList<String> ary_chl_ids = new ArrayList<>();

                    for (int i = 0; i < gd.channels.length; ++i) {
                        for (M_TVGuideChannel item : this.aryChannelItem) {
                            if (item.channelData == null) continue;

                            String gd_chl_id = "" + gd.channels[i].channelId;
                            if (AppUtil.parseInt(gd_chl_id) == AppUtil.parseInt(item.channelData.id)) {
                                ary_chl_ids.add(gd_chl_id);
                                break;
                            }
                        }
                    }

                    this.aryDisplayList = ary_chl_ids.toArray(new String[0]);
                    Arrays.sort(this.aryDisplayList, (channel_id_1, channel_id_2) -> {
                        try {
                            int channel_no_1 = Integer.parseInt(channel_id_1);
                            int channel_no_2 = Integer.parseInt(channel_id_2);
                            return Integer.compare(channel_no_1, channel_no_2);
                        } catch (Exception ignore) {
                            return 0;
                        }
                    });
                    break;
                }
                break;
            }
        }


        notifyDataSetChanged();
    }


    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return TYPE_CHANNEL;
    }

    @Override
    public Object getItem(int position)
    {
        return aryDisplayList[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewItemHeight(int position)
    {
        return 0;
    }

    @Override
    public int getCount()
    {
        return (aryDisplayList == null) ? 0 : aryDisplayList.length;
    }

    /**
     * Finds the loaded channel by numeric id comparison, returning null when none matches.
     */
    M_TVGuideChannel getChannelItemByID (String id)
    {
        for (M_TVGuideChannel item : this.aryChannelItem) {

            int idx = AppUtil.parseInt(item.channelData.id);
            if (idx == AppUtil.parseInt(id))
                return item;
        }

        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // On tablets the base adapter's view is returned as is, without any guide cell or data
        // binding.
        if (AppUtil.isTablet()) {
            return super.getView(position, null, parent);
        }

        final M_TVGuideChannel channel_data = getChannelItemByID(aryDisplayList[position]);
        // Copies the channel's watchlist programme ids onto the shared channel item before
        // binding, so the cell can read them.
        if(watchlist != null && channel_data != null){
            if(watchlist.get(channel_data.channelData.id)!=null)
                channel_data.watchlist = watchlist.get(channel_data.channelData.id).programIdList;
        }

        // Init cell
        if(convertView == null)
        {
            convertView = super.getView(position, null, parent);

            Cell_TVGuideChannel cell = new Cell_TVGuideChannel(context)
            {
                @Override
                public void onPressPlay(M_TVGuideChannel channel_data)
                {
                    TVGuideChannelAdapter.this.onPressPlay(channel_data);
                }

                @Override
                public void onPressChannel(M_TVGuideChannel channel_data)
                {
                    TVGuideChannelAdapter.this.onPressChannel(channel_data);
                }

                @Override
                public void onPressProgram(M_TVGuideChannel channel_data, String pid)
                {
                    TVGuideChannelAdapter.this.onPressProgram(channel_data, pid);
                }
            };
            getRootView(convertView).addView(cell);
            convertView.setTag(cell);

        }


        // Refresh cell
        final Cell_TVGuideChannel tag_cell = (Cell_TVGuideChannel) convertView.getTag();
        tag_cell.setChannelData(channel_data);

        if(channel_data != null)
        {

            // Programmes are fetched when none are cached or when they were loaded in another
            // language; otherwise the cached array is drawn at once.
            if (channel_data.aryPrograms.length == 0
                    || !TextUtils.equals(channel_data.getLang(), LanguageUtil.getCurrentLanguage())) {
                // Feed data when needed
                tag_cell.showProgramLoading();
                String szChannelIDLocal = channel_data.channelData.id;
                this.apiManager.epgGetChannelProgram(szChannelIDLocal, 7, (success, failed, aryPrograms) ->
                {
                    // On failure the old programme array is kept, but the language is still
                    // stamped. An empty array is therefore fetched again on the next bind, while a
                    // stale non-empty one is not.
                    if (!failed)
                        channel_data.aryPrograms = aryPrograms;

                    // Just in case recycled
                    if (tag_cell.channel_data.channelData.id.equals(szChannelIDLocal))
                        tag_cell.showProgramData(c_target, channel_data.aryPrograms);

                    channel_data.setLang(LanguageUtil.getCurrentLanguage());
                });
            } else {
                tag_cell.showProgramData(c_target, channel_data.aryPrograms);
            }
        }


        convertView.setContentDescription("row_" + position);

        return convertView;
    }


    /**
     * Stores the target time and redraws, so each bound row calls showProgramData again with the
     * new time.
     */
    public void updateProgramWithTime(final Calendar c_target)
    {
        this.c_target = c_target;

        notifyDataSetChanged();
    }


    @Override
    public int getScrollPosition(int section, int position)
    {
        return section;
    }

    /**
     * Labels a row with its channel number rounded down to the hundred, zero-padded to three
     * digits: for example, 368 becomes "300". Numbers below 100 use the first displayed channel's
     * own id instead, so a first channel of 1 gives "001".
     */
    @Override
    public String getIndicatorForPosition(int section, int position)
    {
        M_TVGuideChannel channel_data = getChannelItemByID(aryDisplayList[section]);

        int idx = AppUtil.parseInt(channel_data.channelData.id);
        idx = idx / 100 * 100;

        // Channels below 100 use the first channel's number
        if (idx < 100) {
            channel_data = getChannelItemByID(aryDisplayList[0]);

            idx = AppUtil.parseInt(channel_data.channelData.id);
        }

        return String.format("%03d", idx);
    }


    /**
     * These are empty hooks for subclasses; cells call them for play, channel and programme taps.
     */
    public void onPressPlay(M_TVGuideChannel channel_data) {}
    public void onPressChannel(M_TVGuideChannel channel_data) {}
    public void onPressProgram(M_TVGuideChannel channel_data, String program_id) {}
}

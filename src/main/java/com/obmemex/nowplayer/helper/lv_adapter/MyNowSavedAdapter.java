/*
 * Backs a list of saved items, one row for each entry in ary_items, each row optionally enriched
 * by a caption record matched by id from ary_caption_data. Both arrays are public fields that
 * callers assign before the list draws. getView inflates a row once, rebinds its views on every
 * call, and builds a status line through latestEpisodeDescription and formatNPVRSeriesStartTime.
 * The row shows a play button or an arrow depending on the item type. Taps are forwarded to the
 * overridable onItemClick and onItemPlayClick hooks.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

public class MyNowSavedAdapter extends BaseListViewAdapter
{
    /**
     * Holds the child views of one inflated cell_mynow_saved row. A new holder is built on every
     * getView call instead of being cached on the view.
     */
    private class VH_Cell
    {
        View      v_bg;
        ImageView iv_icon;
        TextView  tv_title;
        TextView  tv_channel;
        TextView  tv_desc;
        ImageView iv_arrow;
        View      btn_select;
        ImageView ib_play;

        VH_Cell(View convertView)
        {
            v_bg       = getRootView(convertView).findViewById(R.id.v_bg);
            iv_icon    = getRootView(convertView).findViewById(R.id.iv_icon);
            tv_title   = getRootView(convertView).findViewById(R.id.tv_title);
            tv_channel = getRootView(convertView).findViewById(R.id.tv_channel);
            tv_desc    = getRootView(convertView).findViewById(R.id.tv_desc);
            iv_arrow   = getRootView(convertView).findViewById(R.id.iv_arrow);
            btn_select = getRootView(convertView).findViewById(R.id.btn_select);
            ib_play    = getRootView(convertView).findViewById(R.id.ib_play);
        }
    }


    private Context context;

    /**
     * Rows to display, in display order; when this is null, getCount reports zero rows.
     */
    public DataModels.NPXMyNowGetSavedListDataModel[] ary_items;
    /**
     * Per-item caption data, matched to rows by id; it may be null or shorter than ary_items.
     */
    public DataModels.NPXMyNowGetU3ItemCaptionResponseModel[] ary_caption_data;


    protected MyNowSavedAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getViewTypeCount()                   { return 1; }
    @Override
    public int getItemViewType(int position)        { return 0; }
    @Override
    public long getItemId(int position)             { return position; }
    @Override
    public int getViewItemHeight(int position)      { return 0; }


    @Override
    public int getCount()
    {
        return (this.ary_items == null) ? 0 : this.ary_items.length;
    }


    /**
     * Scans linearly and returns the first caption whose id equals the given id. It returns null
     * when there is no caption data, when the id is null or empty, or when nothing matches.
     */
    private DataModels.NPXMyNowGetU3ItemCaptionResponseModel getcaption_dataById(String id){
        if(ary_caption_data == null || ary_caption_data.length == 0 || TextUtils.isEmpty(id))
            return null;
        for (DataModels.NPXMyNowGetU3ItemCaptionResponseModel i: ary_caption_data) {
            if(id.equals(i.id))
                return i;
        }
        return null;
    }

    /**
     * Builds the row's status text and returns null when either argument is null. Series items
     * that are recorded get a "new" prefix when onAirDateDiff is at most 3, or a "latest" prefix
     * otherwise. That prefix is followed by an episode number, an event date or an episode title,
     * and resume or more text replaces it. Series items that are not recorded show the scheduled
     * start time instead.
     */
    private String latestEpisodeDescription (DataModels.NPXMyNowGetSavedListDataModel program_data, DataModels.NPXMyNowGetU3ItemCaptionResponseModel caption_data){
        if(caption_data == null || program_data == null)
            return null;
        if("npvrSeries".equals(program_data.type)){
            if(NPXUtil.isTrueStr(caption_data.recorded)){
                // Writes zero defaults back into the caption object for these three fields, so
                // later reads of this shared model see 0 instead of null.
                if(caption_data.onAirTime == null) caption_data.onAirTime = 0L;
                if(caption_data.onAirDateDiff == null) caption_data.onAirDateDiff = 0L;
                if(caption_data.onAirTimeDiff == null) caption_data.onAirTimeDiff = 0L;

                String replace = "";
                // For example, onAirDateDiff 2 selects the "new" prefix, while 5 selects the
                // "latest" prefix.
                if(caption_data.onAirDateDiff <= 3){
                    replace = AppUtil.getString(R.string.mynow_itemstatus_new);
                }else{
                    replace = AppUtil.getString(R.string.mynow_itemstatus_latest);
                }

                if(AppUtil.parseInt(caption_data.episodeNum) > 0){
                    String msg = String.format(AppUtil.getString(R.string.mynow_itemstatus_episode), AppUtil.chineseNumber(AppUtil.parseInt(caption_data.episodeNum), LanguageUtil.isEnglish()));
                    return replace + msg;
                }else if (!TextUtils.isEmpty(caption_data.eventDate)){
                    // An eventDate with any non-digit character yields an empty description
                    // instead of reaching Long.parseLong.
                    if(!TextUtils.isDigitsOnly(caption_data.eventDate)){
                        return "";
                    }
                    return replace + DateUtil.formatStandardDateMonth(Long.parseLong(caption_data.eventDate)).toUpperCase();
                }else{
                    if(NPXUtil.isTrueStr(caption_data.played) || NPXUtil.isBookmarked(caption_data.bookmarkTime)){
                        return AppUtil.getString(R.string.mynow_itemstatus_resume);
                    }else{
                        if(!TextUtils.isEmpty(caption_data.episodeTitle))
                            return replace + caption_data.episodeTitle;
                        else
                            return AppUtil.getString(R.string.mynow_itemstatus_more);
                    }
                }
            }else{
                return formatNPVRSeriesStartTime(AppUtil.toLong(caption_data.startTime));
            }
        }else{//linear
            // For non-series items, subscription is decided by the caption's channel, not the
            // row's channel.
            com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel simple_channel_data = UserHelper.getInstance().getSimpleChannelData(caption_data.channelId + "");
            boolean recorded = NPXUtil.isTrueStr(caption_data.recorded);
            boolean played = NPXUtil.isTrueStr(caption_data.played) || NPXUtil.isBookmarked(caption_data.bookmarkTime);
            boolean subscribed = caption_data.channelId > 0 && simple_channel_data != null && simple_channel_data.isSubscribed;
            // The scheduled time is shown only for an unrecorded, unplayed item on a subscribed
            // channel; resume is shown only when the item is both recorded and played. Every other
            // combination gives an empty string, which hides the description.
            if( !recorded && !played && subscribed){
                return formatNPVRSeriesStartTime(caption_data.startTime);
            }else{
                if(recorded && played){
                    return AppUtil.getString(R.string.mynow_itemstatus_resume);
                }
            }
            return "";
        }
    }

    /**
     * Start times below 1000 ms, including 0 from a missing value, give an empty string. Other
     * values combine the scheduled label with the formatted date and time, separated by spaces.
     */
    private String formatNPVRSeriesStartTime(long ms){
        ms = AppUtil.toLong(ms);
        if(ms<1000) return "";
        String szTime = "";
        return szTime + String.format("%s %s %s",AppUtil.getString(R.string.mynow_itemstatus_scheduled), DateUtil.formatStandardDateMonth(ms), DateUtil.formatStandardTime(ms));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final DataModels.NPXMyNowGetSavedListDataModel program_data = this.ary_items[position];
        DataModels.NPXMyNowGetU3ItemCaptionResponseModel caption_data = getcaption_dataById(program_data.id);
        com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel row_channel_data = UserHelper.getInstance().getSimpleChannelData(program_data.channelId + "");
        boolean isSubscribed = row_channel_data != null && row_channel_data.isSubscribed;

        if(convertView == null) {
            // The base adapter supplies the container, and the inflated row layout is added into
            // its root view only once, when the view is first created.
            convertView = super.getView(position, null, parent);

            RelativeLayout v_cell = new RelativeLayout(context);
            AppUtil.loadViewFromXML(v_cell, context, R.layout.cell_mynow_saved);

            getRootView(convertView).addView(v_cell);
        }

        final VH_Cell cell = new VH_Cell(convertView);

        // Message Bar
        cell.tv_desc.setVisibility(View.GONE);

        // Select button
        cell.btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(position);
            }
        });

        cell.ib_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemPlayClick(position);
            }
        });

        // Image
        if(caption_data == null)
            ImageLoadUtils.loadEpgPoster(context, cell.iv_icon, program_data.portraitImage, program_data.channelId, true);
        else
            ImageLoadUtils.loadEpgPoster(context, cell.iv_icon, OnDemandUtil.getPriorityString(caption_data.portraitImage, program_data.portraitImage), program_data.channelId, !isSubscribed);

        // Title
        cell.tv_title.setText(program_data.title);
        cell.tv_title.setTextColor(context.getResources().getColor(isSubscribed ? R.color.text_white : R.color.text_lt_gray));

        // Subtitle
        cell.tv_channel.setText("CH " + program_data.channelId);

        // Background color
        cell.v_bg.setBackgroundColor(context.getResources().getColor(isSubscribed ? R.color.transparent : R.color.bg_dk_gray));

        // Description
        String str_desc = latestEpisodeDescription(program_data, caption_data);
        if(!TextUtils.isEmpty(str_desc)){
            cell.tv_desc.setVisibility(View.VISIBLE);
            cell.tv_desc.setText(str_desc);
        }


        // Right icons
        cell.btn_select.setVisibility(View.VISIBLE);
        if ("npvrSeries".equals(program_data.type)) {
            cell.iv_arrow.setVisibility(View.VISIBLE);
            cell.ib_play.setVisibility(View.GONE);
        } else {
            cell.iv_arrow.setVisibility(View.GONE);
            // Non-series rows show play only when a caption exists, it is marked recorded, and the
            // row's channel is subscribed. The button is dimmed to half opacity while TV casting
            // is disabled.
            cell.ib_play.setVisibility((caption_data != null && NPXUtil.isTrueStr(caption_data.recorded) && UserHelper.getInstance().isChannelSubscribed(program_data.channelId)) ? View.VISIBLE : View.GONE);
            cell.ib_play.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1 : 0.5f);
        }
        return convertView;
    }


    // Callbacks
    public void onItemClick(int position)       {}
    public void onItemPlayClick(int position)   {}
}

/*
 * Renders live-channel tiles from landing data, filling each tile from matching EPG schedule data
 * when present. For each channel the EPG arrays are searched for the channel's entry and the
 * programme airing now in Hong Kong time; its name and time range fill the tile, otherwise the
 * tile falls back to a channel label. Subscription state after an FSA login dims the icon,
 * background and title. Taps go to onItemSelected, which does nothing here and receives the tapped
 * item in an overriding subclass.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Date;

public class LandingLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Channel tiles, one per row; null yields zero rows.
     */
    public DataModels.NPXGetLandingDataData[] ary_data;
    private Context context;
    /**
     * Schedules per channel; may be null, and then every tile shows only its channel label.
     */
    public DataModels.NPXGetEpgDetailsDetailModel[] epg_data;

    protected LandingLiveAdapter(Context context, DataModels.NPXGetLandingDataData[] ary_data, DataModels.NPXGetEpgDetailsDetailModel[] epg_data) {
        this.ary_data = ary_data;
        this.epg_data = epg_data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Tablets use a separate tile layout; both layouts must contain the ids looked up in
        // onBindViewHolder.
        if(AppUtil.isTablet()){
            view = LayoutInflater.from(this.context).inflate(R.layout.cell_landing_live_item_tab, parent, false);
        }else{
            view = LayoutInflater.from(this.context).inflate(R.layout.cell_landing_live_item, parent, false);
        }
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DataModels.NPXGetLandingDataData m = ary_data[position];

        ViewHolder tag_holder = (ViewHolder) holder;
        // Stored on the holder so the click handler reads the item bound at tap time, not the one
        // captured when the listener was made.
        tag_holder.data_obj = m;
        ImageView iv_sd = tag_holder.itemView.findViewById(R.id.iv_poster);

        // Unsubscribed styling applies only when logged in through FSA; otherwise every channel
        // counts as subscribed.
        boolean is_sub = true;
        if(UserHelper.isFSALogin()){
            if(!m.isSubscribed){
                is_sub = false;
            }
        }
        ImageLoadUtils.loadLiveChannelIcon(this.context, iv_sd, m.channel,!is_sub);
        if(is_sub){
            iv_sd.setBackgroundResource(R.drawable.bg_sport_cat);
        }else{
            iv_sd.setBackgroundResource(R.color.bg_dk_gray);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading data_obj at click time keeps the tap correct after the holder is rebound
                // to another position.
                ViewHolder t_holder = (ViewHolder) holder;
                onItemSelected(t_holder.data_obj);
            }
        });

        TextView tv_title = tag_holder.itemView.findViewById(R.id.tv_title);
        TextView tv_desc = tag_holder.itemView.findViewById(R.id.tv_desc);
        TextView tv_ch = tag_holder.itemView.findViewById(R.id.tv_channel);
        TextView tv_free = tag_holder.itemView.findViewById(R.id.tv_free);
        boolean found = false;
        if(epg_data != null) {
            // only the first entry for this channel is checked
            for (DataModels.NPXGetEpgDetailsDetailModel n : epg_data) {
                // Ids are compared as integers, so "005" matches "5"; either id being non-numeric
                // throws NumberFormatException.
                if (Integer.parseInt(n.channelId) == Integer.parseInt(m.channel)) {
                    long nowTime = DateUtil.getHKCurrentTime().getTimeInMillis();
                    for (DataModels.NPXGetLiveProgramsProgramModel p : n.programs) {
                        // Both bounds are inclusive, e.g. a 10:00–11:00 programme matches at
                        // exactly 11:00, giving "10:00 AM - 11:00 AM" as the description and "CH
                        // 5" for channel 5.
                        if (p.start <= nowTime && p.end >= nowTime) {
                            // found
                            tv_title.setText(p.name);
                            Date sd = new Date(p.start);
                            Date ed = new Date(p.end);
                            tv_desc.setText(DateUtil.formatCustomTime(sd.getTime(), "h:mm a") + " - " + DateUtil.formatCustomTime(ed.getTime(), "h:mm a"));
                            tv_ch.setText("CH "+m.channel);
                            found = true;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        // All three texts are set either way, so a recycled tile never keeps a previous channel's
        // programme.
        if(!found){
            tv_title.setText("CH "+m.channel);
            tv_desc.setText("");
            tv_ch.setText("");
        }
        // The free label is always hidden by this adapter.
        tv_free.setVisibility(View.GONE);
        int col_id = R.color.text_white;
        if(UserHelper.isFSALogin()){
            if(!m.isSubscribed){
                col_id = R.color.text_gray;
            }
        }
        tv_title.setTextColor(context.getResources().getColor(col_id));
        // Gives each tile a position-based description such as "item_3".
        holder.itemView.setContentDescription("item_"+position);
    }

    @Override
    public int getItemCount() {
        return ary_data == null ? 0 : ary_data.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every tile uses the same view type; the layout choice depends only on the device.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        DataModels.NPXGetLandingDataData data_obj;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the tapped item's data; empty here.
     */
    public void onItemSelected(DataModels.NPXGetLandingDataData m) {
    }
}

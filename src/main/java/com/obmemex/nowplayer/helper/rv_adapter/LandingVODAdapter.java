/*
 * Shows landing-page entries, which may be products or channels, as RecyclerView cards and caps
 * the list at max_item entries. Each card gets a poster from the entry's image URL, or a channel
 * icon when there is none. The title turns gray only for an FSA login on an unsubscribed entry
 * that the user's VE playlist does not hold. The subtitle shows the library, or "CH " and the
 * channel for channel entries. Taps go to the onItemSelected hook, which is empty unless a
 * subclass overrides it.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class LandingVODAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // constructor
    protected LandingVODAdapter(Context context, DataModels.NPXGetLandingDataData[] data) {
        ary_data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(AppUtil.isTablet()){
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.cell_landing_product_item_tab, parent, false));
        }else {
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.cell_landing_product_item, parent, false));
        }
    }

    /**
     * Checks the shared VE playlist from UserHelper and returns true if productId matches the
     * productId of any product entry, or seriesId matches any series entry. If the playlist is
     * null, an id is empty or a list is empty, that check is skipped, and the result falls back to
     * false. For example, an unmatched productId "p1" with seriesId "s2" present in seriesList
     * still returns true.
     */
    private boolean isVEBought(String productId, String seriesId) {
        com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel vePlaylist = UserHelper.getInstance().vePlaylist;
        if (vePlaylist == null)
            return false;
        if (!TextUtils.isEmpty(productId) && !AppUtil.isEmptyArray(vePlaylist.productList)) {
            for(int i = 0; i < vePlaylist.productList.length; i++)
                if (productId.equals(vePlaylist.productList[i].productId))
                    return true;
        }
        if (!TextUtils.isEmpty(seriesId) && !AppUtil.isEmptyArray(vePlaylist.seriesList)) {
            for(int i = 0; i < vePlaylist.seriesList.length; i++)
                if (seriesId.equals(vePlaylist.seriesList[i].seriesId))
                    return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;
        h.data_obj = ary_data[position];
        ImageView im = (ImageView) h.itemView.findViewById(R.id.iv_poster);

        // An entry counts as live when its channel field is non-empty, and this flag only selects
        // the subtitle text. The poster choice below depends on the image field alone.
        boolean isLive = TextUtils.isEmpty(ary_data[position].channel) ?false:true;
        if (!TextUtils.isEmpty(ary_data[position].image)) {
            ImageLoadUtils.loadProgramIcon(context, im, ary_data[position].image);
        } else {
            // Without an image URL the poster falls back to the icon keyed by the channel string.
            ImageLoadUtils.loadLiveChannelIcon(context, im, "" + ary_data[position].channel, false, true);
        }

            //update tv color
        if (UserHelper.isFSALogin() && !ary_data[position].isSubscribed) {
            if (isVEBought(ary_data[position].productId, ary_data[position].seriesId)) {
                ((TextView) h.itemView.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.text_white));
            } else {
                ((TextView) h.itemView.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.text_gray));
            }
        } else {
            ((TextView) h.itemView.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.text_white));
        }
        ((TextView) h.itemView.findViewById(R.id.tv_title)).setText(ary_data[position].title);

        // A channel value of 101 gives the subtitle "CH 101", and non-live entries show their
        // library name.
        if(!isLive){
            ((TextView) h.itemView.findViewById(R.id.tv_desc)).setText(ary_data[position].library);
        }else{
            ((TextView) h.itemView.findViewById(R.id.tv_desc)).setText("CH "+ary_data[position].channel);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(((ViewHolder)holder).data_obj);
            }
        });
        holder.itemView.setContentDescription("item_" + position);
    }

    @Override
    public int getItemViewType(final int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        // The count is capped at max_item, so 20 entries with the default 12 show 12 cards and 5
        // entries show 5. The cap also keeps onBindViewHolder from reaching entries past max_item.
        if (ary_data == null)
            return 0;
        else
        if (ary_data.length > max_item)
            return max_item;
        else
            return ary_data.length;
    }
    public void onItemSelected(DataModels.NPXGetLandingDataData data) {};

    /**
     * onBindViewHolder indexes this array directly, so it must hold at least getItemCount()
     * entries.
     */
    public DataModels.NPXGetLandingDataData[] ary_data;
    private Context context;

    /**
     * Public cap on how many cards getItemCount reports.
     */
    public int max_item = 12;

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        DataModels.NPXGetLandingDataData data_obj;
    }
}

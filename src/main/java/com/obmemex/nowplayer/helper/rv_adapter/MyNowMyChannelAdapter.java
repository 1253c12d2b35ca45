/*
 * Binds a list of channel models to rows of cell_mynow_mychannel. Each row shows the channel icon,
 * a play or set-top-box button and a favourite marker. The row and its button share one click
 * listener, and both carry the row's model as their tag, so the listener learns which channel was
 * tapped from View.getTag. The button's icon, opacity and accessibility label depend on whether
 * the app can play the channel and on the casting state held by the STBRemoteUtil shared instance.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.npx_extend.NPXMyNowGetMyChannelChannelModelExtended;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImage;

import java.util.List;

/**
 * MyNowMyChannelAdapter - extend RecyclerView
 * used for Channel listing
 */
public class MyNowMyChannelAdapter extends RecyclerView.Adapter<MyNowMyChannelAdapter.VH_MyChannel> {

    /*************************************************************************************************************************
     *
     * Class Instance
     *
     *************************************************************************************************************************/

    class VH_MyChannel extends VH_OnDemandImage {

        ImageView btnPlay;
        ImageView ivFavourite;

        VH_MyChannel(View view) {
            super(view);
            btnPlay = (ImageView) view.findViewById(R.id.btn_play);
            ivFavourite = (ImageView) view.findViewById(R.id.iv_favourite);
        }

        /**
         * Gives the whole row and the play button the same listener and the same tag, so a tap on
         * either reaches one handler with the channel model attached; binding a recycled holder
         * overwrites both.
         */
        void setOnclick(View.OnClickListener onClickListener, Object data) {
            itemView.setOnClickListener(onClickListener);
            btnPlay.setOnClickListener(onClickListener);
            itemView.setTag(data);
            btnPlay.setTag(data);
        }
    }

    /*************************************************************************************************************************
     *
     * Member variables
     *
     *************************************************************************************************************************/

    private Context context;
    /**
     * Read by position in onBindViewHolder; when null or empty, getItemCount reports zero rows and
     * nothing is read.
     */
    private List<NPXMyNowGetMyChannelChannelModelExtended> myChannelList;
    /**
     * Handed to every row as it is bound, so replacing it only reaches rows bound afterwards.
     */
    private View.OnClickListener onClickListener;

    /*************************************************************************************************************************
     *
     * constructor
     *
     *************************************************************************************************************************/

    /**
     * constructor
     * @param context context
     * @param onClickListener set listener to cell
     * @param myChannelList the list of My Channels
     */
    public MyNowMyChannelAdapter(Context context, View.OnClickListener onClickListener, List<NPXMyNowGetMyChannelChannelModelExtended> myChannelList) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.myChannelList = myChannelList;
    }

    /*************************************************************************************************************************
     *
     * public method
     *
     *************************************************************************************************************************/

    /**
     * Call notifyDataSetChanged() to update
     * @param myChannelList new myChannelList
     */
    public void setMyChannelList(List<NPXMyNowGetMyChannelChannelModelExtended> myChannelList) { this.myChannelList = myChannelList; }

    /**
     * Call notifyDataSetChanged() to update
     * @param onClickListener new onClickListener
     */
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }

    /*************************************************************************************************************************
     *
     * implementation
     *
     *************************************************************************************************************************/

    //make VH
    @Override
    public VH_MyChannel onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new VH_MyChannel(inflater.inflate(R.layout.cell_mynow_mychannel, viewGroup, false));
    }

    //bind VH
    @Override
    public void onBindViewHolder(VH_MyChannel viewHolder, int position) {
        // The position is bounded by getItemCount, which counts this same list, so the lookup
        // stays in range while the list reference is unchanged between counting and binding.
        NPXMyNowGetMyChannelChannelModelExtended model = myChannelList.get(position);
        viewHolder.setOnclick(onClickListener, model);

        // The numeric channel id is turned into a String by concatenating an empty string, to fit
        // the loader's argument.
        ImageLoadUtils.loadLiveChannelIcon(context, viewHolder.ivPoster, model.channelId + "", false);
        // App-playable channels get the play icon; all others get the set-top-box icon.
        viewHolder.btnPlay.setImageResource(model.isAppPlayable ? R.drawable.tvguide_play : R.drawable.tvguide_stb);

        // A non-playable button is made not important for accessibility and gets no label. A
        // playable one is read out as the channel name, a localized "channel" word, the channel id
        // and a localized play word, joined with no separators.
        if(!model.isAppPlayable) {
            AccessibilityUtil.setAccessibilityNature(viewHolder.btnPlay, false, null);
        }else{
            AccessibilityUtil.setAccessibilityNature(viewHolder.btnPlay,true,model.name+context.getString(R.string.channel)+model.channelId+context.getString(R.string.epg_program_play));
        }

        //set alpha for app non-playable channel
        if (model.isAppPlayable || STBRemoteUtil.getSharedInstance().isTVCastingEnabled()) {
            viewHolder.btnPlay.setAlpha(1f);
        } else {
            viewHolder.btnPlay.setAlpha(0.5f);
        }

        // isFavorite is a string checked by NPXUtil.isTrueStr. INVISIBLE rather than GONE keeps
        // the marker's space, so rows line up whether or not the channel is a favourite.
        viewHolder.ivFavourite.setVisibility(NPXUtil.isTrueStr(model.isFavorite) ? View.VISIBLE : View.INVISIBLE);
    }

    //get ItemCount
    @Override
    public int getItemCount() {
        // A null or empty list, as judged by AppUtil.isEmptyArray, yields zero rows.
        return AppUtil.isEmptyArray(myChannelList) ? 0 : myChannelList.size();
    }
}

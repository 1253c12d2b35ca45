/*
 * Binds a list of bonus video models into rows inflated from cell_bonus_item, each showing a
 * title, a download button when the item is marked downloadable, and at most one play control.
 * Every clickable view in a row gets the bound model as its tag and the one listener supplied by
 * the owner, so that listener reads the tag to learn which item was tapped. toggleBtnPlay picks
 * the play control on each bind from the OnDemandUtil checks.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.cell.View_Play;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel;

import java.util.List;

public class DetailVEBonusAdapter extends RecyclerView.Adapter<DetailVEBonusAdapter.VH_ITEM>{

    private Context context;
    private List<NPXGetVodMoreOptionVodModel> bonusVideo;
    /**
     * Shared by the download, in-app play and TV play buttons; replacing it through
     * setOnClickListener reaches only rows bound afterwards.
     */
    private View.OnClickListener onClickListener;

    public DetailVEBonusAdapter(Context context, List<NPXGetVodMoreOptionVodModel> bonusVideo, View.OnClickListener onClickListener) {
        this.context       = context;
        this.bonusVideo    = bonusVideo;
        this.onClickListener = onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public VH_ITEM onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH_ITEM(LayoutInflater.from(context).inflate(R.layout.cell_bonus_item, parent,false));
    }

    @Override
    public void onBindViewHolder(VH_ITEM holder, int position) {
        // A null entry skips all binding, so the row keeps whatever it showed when it was last
        // bound.
        NPXGetVodMoreOptionVodModel item = bonusVideo.get(position);
        if (item != null) {
            holder.tvTitle.setText(item.episodeTitle);
            toggleBtnPlay(holder, true, item);
            holder.btnDownload.setVisibility(isDownloadable(item)?View.VISIBLE:View.GONE);
            // The model travels as the tag so the shared listener can tell which bonus video was
            // chosen.
            holder.btnDownload.setTag(item);
            holder.btnDownload.setOnClickListener(onClickListener);
        }
    }

    /**
     * playType 0 means playable in the app, 1 means only cast is available, 2 means neither; app
     * playability is checked first, so an item that passes both checks shows only the in-app
     * button.
     */
    private void toggleBtnPlay(VH_ITEM vhShaw, boolean isBookmark, NPXGetVodMoreOptionVodModel item) {
        int playType = 2;
        if (OnDemandUtil.isAppPlayable(item)) {
            playType = 0;
        } else if (OnDemandUtil.isCastAvailable(item)) {
            playType = 1;
        }

        // Holders are recycled, so the TV play button is hidden and unhooked before deciding; the
        // null check lets layouts that lack it still bind.
        View btnTvPlay = vhShaw.itemView.findViewById(R.id.btn_tv_play);
        if (btnTvPlay != null) {
            btnTvPlay.setVisibility(View.GONE);
            btnTvPlay.setOnClickListener(null);
        }

        // With isBookmark false or neither play option, the row ends up with no play control at
        // all.
        if (!isBookmark || playType == 2) {
            vhShaw.btnPlay.setVisibility(View.GONE);
            vhShaw.btnPlay.setOnClickListener(null);
        } else {
            if (playType == 0) {
                vhShaw.btnPlay.setVisibility(View.VISIBLE);
                vhShaw.btnPlay.setTag(item);
                vhShaw.btnPlay.setOnClickListener(onClickListener);
            } else if (playType == 1) {
                // The cast case shows the TV play button instead of the in-app one, and
                // setViewClickableWithTag then attaches the listener and the model.
                vhShaw.itemView.findViewById(R.id.btn_tv_play).setVisibility(View.VISIBLE);
                vhShaw.btnPlay.setVisibility(View.GONE);
                vhShaw.btnPlay.setOnClickListener(null);
                setViewClickableWithTag(vhShaw.itemView.findViewById(R.id.btn_tv_play), item);
            }
        }
    }

    private void setViewClickableWithTag(View view, Object tag) {

        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(onClickListener);
        view.setTag(tag);
    }

    /**
     * Only the exact string "Y" counts; null, "y" or any other value gives false.
     */
    private boolean isDownloadable(NPXGetVodMoreOptionVodModel item){
        return "Y".equals(item.downloadable);
    }

    @Override
    public int getItemCount() {
        return bonusVideo.size();
    }

    static class VH_ITEM extends RecyclerView.ViewHolder {

        TextView tvTitle;
        View btnDownload;
        View_Play btnPlay;

        VH_ITEM(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnDownload = itemView.findViewById(R.id.btn_download);
            btnPlay = itemView.findViewById(R.id.btn_play);

        }
    }
}

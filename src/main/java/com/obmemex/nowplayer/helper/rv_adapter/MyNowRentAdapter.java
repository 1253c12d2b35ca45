/*
 * Binds a list of rental items into RecyclerView cells and keeps each cell's download and play
 * buttons in step with download changes. A full bind resets the buttons and fills the title,
 * library name, cover and status text from either the series or the product data. It then calls
 * updateCellButtonStatus to decide which buttons to enable. As an Observer, the adapter receives
 * download updates and finds the row whose product episode id matches. It posts a partial
 * notifyItemChanged carrying the received argument, and the payload bind then refreshes only the
 * status text and the buttons.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_MyNowRentItem;
import com.obmemex.nowplayer.view.cell.VH_MyNow;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyNowRentAdapter extends RecyclerView.Adapter<VH_MyNow> implements View.OnClickListener, Observer {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter; update() uses it to run notifyItemChanged on that thread.
     */
    private final Handler mHandler = new Handler();
    private Context context;
    private List<M_MyNowRentItem> ary_items;
    private View.OnClickListener onClickListener;

    public MyNowRentAdapter(Context context,List<M_MyNowRentItem> ary_items){
        this.context = context;
        this.ary_items = ary_items;
    }

    /**
     * Keeps the given list reference and redraws every row; passing null makes getItemCount report
     * 0.
     */
    public void setData(List<M_MyNowRentItem> rentAry){
        this.ary_items = rentAry;
        this.notifyDataSetChanged();
    }
    public void setOnClickListener(View.OnClickListener listener){
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public VH_MyNow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_mynow_main, parent, false);
        return new VH_MyNow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH_MyNow holder, int position) {
        // Only reached for positions below getItemCount, so ary_items is non-null here; a null
        // entry leaves the recycled cell exactly as it was.
        M_MyNowRentItem rentItem = ary_items.get(position);
        if(rentItem != null) {
            // Holders are recycled, so buttons and the download item are reset first; without this
            // a cell could keep another item's enabled button or download state.
            holder.disableButton(holder.btnDownload);
            holder.btnDownload.setDownloadItem(null);
            holder.disableButton(holder.btnTvPlay);
            holder.disableButton(holder.btnPlay);
            holder.btnPlay.setState(1);

            holder.vNext.setVisibility(View.VISIBLE);
            // Cell clicks go through this adapter's onClick, which forwards them to
            // onClickListener; the tag lets the listener read back the bound item.
            holder.vCell.setOnClickListener(this);
            holder.vCell.setTag(rentItem);
            //****************Title*************************
            if (rentItem.isSeries()) {
                // A series item without series data returns here, so the status text and buttons
                // are not updated for it.
                if (rentItem.veSeries == null){ return;}
                holder.tvExpiry.setTextColor((context.getResources().getColor(R.color.text_orange)));

                // The second argument is true only when the series sid is non-empty.
                NPXUtil.setTruncationTitle(holder.tvTitle,!TextUtils.isEmpty(rentItem.veSeries.sid),
                        rentItem.veSeries.seriesTitle,rentItem.veSeries.brandName,
                        rentItem.veSeries.seasonNum,rentItem.veSeries.episodeNum);

                holder.tvLibrary.setText(OnDemandUtil.getPriorityString(rentItem.veSeries.libraryDisplayName, rentItem.veSeries.libraryName));
                ImageLoadUtils.loadProgramIcon(context, holder.ivCover, rentItem.veSeries.portraitImage);

            } else {
                // Same early return as for series, for a single item that has no product data.
                if (rentItem.veProduct == null){ return;}
                holder.tvExpiry.setTextColor((context.getResources().getColor(R.color.text_orange)));

                NPXUtil.setTruncationTitle(holder.tvTitle,!TextUtils.isEmpty(rentItem.veProduct.sid),
                        rentItem.veProduct.episodeTitle,rentItem.veProduct.brandName,
                        rentItem.veProduct.seasonNum,rentItem.veProduct.episodeNum);

                holder.tvLibrary.setText(OnDemandUtil.getPriorityString(rentItem.veProduct.libraryDisplayName, rentItem.veProduct.libraryName));
                ImageLoadUtils.loadProgramIcon(context, holder.ivCover, rentItem.veProduct.portraitImage);
            }

            // An empty or null status hides the expiry line; any other value is shown as is.
            String itemStatus = rentItem.getItemStatus();
            if (TextUtils.isEmpty(itemStatus)) {
                holder.tvExpiry.setVisibility(View.GONE);
            } else {
                holder.tvExpiry.setVisibility(View.VISIBLE);
                holder.tvExpiry.setText(itemStatus);
            }
            this.updateCellButtonStatus(holder, rentItem);
        }
    }

    /**
     * Every bind hides the download-state text first. With no payloads the method does a full
     * bind. Otherwise only DownloadItem payloads refresh the status text and buttons, leaving the
     * title and cover untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull VH_MyNow holder, int position, @NonNull List<Object> payloads) {
        holder.tvDownloadState.setVisibility(View.GONE);
        if (payloads.isEmpty()) {
            //Initialize VH
            this.onBindViewHolder(holder, position);
        } else {
            M_MyNowRentItem rentItem = ary_items.get(position);
            for (Object payload : payloads) {
                if (payload instanceof DownloadUtil.DownloadItem) {
                    String itemStatus = rentItem.getItemStatus();
                    if (TextUtils.isEmpty(itemStatus)) {
                        holder.tvExpiry.setVisibility(View.GONE);
                    } else {
                        holder.tvExpiry.setVisibility(View.VISIBLE);
                        holder.tvExpiry.setText(itemStatus);
                    }
                    this.updateCellButtonStatus(holder,rentItem);
                }
            }
        }
    }

    /**
     * Series rows never enable play or download: they only show vNext and get disabled play
     * buttons. Single products get a download button only when downloadable and not off air, then
     * a play button whose kind and state follow from the subscription and playback flags. Items
     * with neither product nor series data are left unchanged.
     */
    private void updateCellButtonStatus(final VH_MyNow holder, final M_MyNowRentItem rentItem){

        boolean isSubscribed = false;
        boolean canPlay = false;

        if(rentItem.veProduct != null || rentItem.veSeries != null){
            boolean isSeries = rentItem.isSeries();
            if(isSeries){//Series
                holder.vNext.setVisibility(View.VISIBLE);
                this.updatePlayButton(holder,false,false,rentItem);
                return;
            }
            //Single
            if(rentItem.veProduct != null) {
                // Off air only when an off-air date is set and the current Hong Kong time in
                // millis is past it. An empty date never counts as off air.
                boolean isOffAir = !TextUtils.isEmpty(rentItem.veProduct.offAirDate) && DateUtil.getHKCurrentTime().getTimeInMillis() > OnDemandUtil.getOnOffAirDate(rentItem.veProduct.offAirDate);
                if (OnDemandUtil.isDownloadable(rentItem.veProduct, true) && !isOffAir) {
                    DownloadUtil.DownloadItem downloadItem = DownloadUtil.getSharedInstance().findDownloadItem(rentItem.veProduct);
                    holder.btnDownload.setDownloadItem(downloadItem);
                    holder.enableButton(holder.btnDownload,this.onClickListener,rentItem);
                } else {
                    holder.btnDownload.setDownloadItem(null);
                    holder.btnPlay.setState(1);
                    holder.disableButton(holder.btnDownload);
                }
                // VE items count as subscribed when rented, and all others when subscribed.
                isSubscribed = rentItem.isVE() ? rentItem.isRented():rentItem.isSubscribed();
                boolean appPlayable = OnDemandUtil.isAppPlayable(rentItem.veProduct);
                boolean castAvailable = OnDemandUtil.isCastAvailable(rentItem.veProduct);

                // In-app playback needs only a subscription. Without it, casting plus a
                // subscription still allows play. For example, appPlayable false, castAvailable
                // true and subscribed true gives canPlay true, which enables the TV play button.
                if(appPlayable){
                    canPlay = isSubscribed;
                }else if (castAvailable && isSubscribed){
                    canPlay = true;
                }

                this.updatePlayButton(holder,appPlayable,canPlay,rentItem);
            }
        }
    }

    /**
     * Both play buttons are disabled up front, so exactly one, or none, ends up enabled. When
     * playable, vNext is hidden and btnPlay (app) or btnTvPlay (not app) is enabled. Otherwise
     * vNext is shown.
     */
    private void updatePlayButton(final VH_MyNow holder,final boolean isApp,final boolean canPlay,M_MyNowRentItem rentItem){
        holder.disableButton(holder.btnTvPlay);
        holder.disableButton(holder.btnPlay);

        if (canPlay && rentItem != null && (rentItem.veProduct != null || rentItem.veSeries != null)){
            holder.vNext.setVisibility(View.GONE);
            holder.enableButton(isApp ? holder.btnPlay :holder.btnTvPlay,this.onClickListener,rentItem);
            // The TV button is dimmed to half opacity while TV casting is off, even when it is the
            // enabled one.
            holder.btnTvPlay.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1.0f : 0.5f);
            if(isApp){
                holder.btnPlay.setState(1);

                if(rentItem.captionData != null && rentItem.veProduct != null){
                    final long lastBookmark = rentItem.captionData.bookmarkTime;
                    final long totalDuration = rentItem.veProduct.duration;

                    // Progress is set only when both the bookmark and the duration are positive;
                    // otherwise the button keeps whatever progress it already had.
                    if(lastBookmark > 0 && totalDuration > 0){
                        float progress = 100f * OnDemandUtil.getBookmarkProgress(lastBookmark, totalDuration);
                        holder.btnPlay.setProgress(progress);
                    }
                }
            }
        }else{
            holder.vNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no binds happen.
        return ary_items == null ? 0 : ary_items.size();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the v_cell view are forwarded; onClickListener must be set by then.
        if (v.getId() == R.id.v_cell) {
            onClickListener.onClick(v);
        }
    }

    /**
     * An update model with no download item triggers a full refresh. Otherwise the first row whose
     * product episode id equals the download's vodDetails episode id is refreshed. The original
     * argument is used as the payload, and an empty episode id matches no row.
     */
    @Override
    public void update(Observable o, Object arg) {
        DownloadUtil.DownloadItem arrayDownloadItem = null;
        if (arg instanceof DownloadUtil.DownloadUpdateModel) {
            arrayDownloadItem = ((DownloadUtil.DownloadUpdateModel)arg).downloadItem;
            //Handle no item found condition
            if (arrayDownloadItem == null) {
                notifyDataSetChanged();
                return;
            }
        } else if (arg instanceof DownloadUtil.DownloadItem) {
            arrayDownloadItem = (DownloadUtil.DownloadItem) arg;
        }
        if(arrayDownloadItem != null){
            int pos_target = -1;
            for (int i = 0; i < getItemCount(); i++) {
                // The loop reads arrayDownloadItem.vodDetails without a null check, so a non-null
                // vodDetails is required.
                if (ary_items.get(i) != null && ary_items.get(i).veProduct != null && !TextUtils.isEmpty(arrayDownloadItem.vodDetails.episodeId) && arrayDownloadItem.vodDetails.episodeId.equals(ary_items.get(i).veProduct.episodeId)) {
                    pos_target = i;
                    break;
                }
            }
            if(pos_target > -1){
                final int finalPosition = pos_target;
                final Object finalDownloadItem = arg;
                // Posting defers the notification to the handler's thread instead of calling the
                // adapter from the observer's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(finalPosition, finalDownloadItem);
                    }
                });
            }
        }
    }
}

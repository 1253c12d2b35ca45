/*
 * Shows watchlist entries of VOD, series, live EPG and recording types in RecyclerView cells built
 * from an array. A full bind resets colours and buttons and fills the title, library or channel
 * label and cover according to the entry type. It then calls updateCellButtonStatus to choose
 * between the next arrow and the download, play and TV play buttons. Entries that are neither
 * subscribed, free nor validly coming soon are greyed out. Download changes arrive through
 * update() or downloadNoticeChange, which find the entry by id and post a partial
 * notifyItemChanged whose DownloadItem payload refreshes only the download button.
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
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_WatchlistItem_V2;
import com.obmemex.nowplayer.view.cell.VH_MyNow;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyNowWatchlistAdapter extends RecyclerView.Adapter<VH_MyNow> implements Observer {
    /**
     * Bound to the constructing thread's looper; downloadNoticeChange posts row notifications
     * through it.
     */
    private final Handler mHandler = new Handler();
    private M_WatchlistItem_V2[] ary_items;
    private Context context;
    private View.OnClickListener onClickListener;
    private HashSet<BasicCheckoutModels.NMAFSetBookmarkDataModel> bookmarks;

    public MyNowWatchlistAdapter(M_WatchlistItem_V2[] watchlistAry,Context context){
        this.ary_items = watchlistAry;
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.onClickListener = listener;
    }

    public void setData(M_WatchlistItem_V2[] watchlistAry){
        this.ary_items = watchlistAry;
        this.notifyDataSetChanged();
    }

    public void setBookmarks(HashSet<BasicCheckoutModels.NMAFSetBookmarkDataModel> bms){
        this.bookmarks = bms;
    }

    @NonNull
    @Override
    public VH_MyNow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_mynow_main, parent, false);
        return new VH_MyNow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH_MyNow holder, final int position) {
        // Reached only for positions below getItemCount, so the array is non-null; null entries
        // leave the recycled cell untouched.
        M_WatchlistItem_V2 watchlistItem = ary_items[position];

        if(watchlistItem != null) {
            // Every colour, label and button is reset because holders are recycled; otherwise a
            // row greyed out earlier would keep its dark colours.
            holder.disableButton(holder.btnDownload);
            holder.btnDownload.setDownloadItem(null);

            holder.vNext.setVisibility(View.VISIBLE);
            holder.tvLibrary.setText("");
            holder.tvExpiry.setVisibility(View.GONE);
            holder.vBg.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_white));
            holder.tvLibrary.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.tvExpiry.setTextColor(context.getResources().getColor(R.color.text_gray));
            // The whole cell becomes clickable, with the entry passed to the listener.
            holder.enableButton(holder.vCell, onClickListener, watchlistItem);
            holder.disableButton(holder.btnSelect);

            //****************Title*************************
            switch(watchlistItem.watchlistData.type){
                case "vodSeries":
                case "series":
                case "product":
                case "vod":
                    // && binds tighter than ||, so the text turns orange for a rented VE entry or
                    // for any valid coming-soon entry.
                    if(watchlistItem.isVE() && watchlistItem.isRented() || watchlistItem.isValidComingSoon()) {
                        holder.tvExpiry.setTextColor((context.getResources().getColor(R.color.text_orange)));
                    }
                    holder.tvTitle.setText(watchlistItem.watchlistData.title);
                    holder.tvLibrary.setText(watchlistItem.watchlistData.libraryDisplayName);
                    ImageLoadUtils.loadProgramIcon(context, holder.ivCover, watchlistItem.watchlistData.portraitImage);

                    break;
                case "epg":
                case "npvr":
                case "epgSeries":
                    ImageLoadUtils.loadLiveChannelIcon(context, holder.ivCover, watchlistItem.watchlistData.portraitImage, "" + watchlistItem.watchlistData.channelId, !watchlistItem.isSubscribed(), false);
                    holder.tvTitle.setText(watchlistItem.watchlistData.title);
                    // Live types show the channel id as the label, for example channel 101 becomes
                    // "CH 101".
                    holder.tvLibrary.setText("CH " + watchlistItem.watchlistData.channelId);
                    break;
                case "npvrSeries":
                    holder.tvTitle.setText(watchlistItem.watchlistData.title);
                    ImageLoadUtils.loadLiveChannelIcon(context, holder.ivCover, watchlistItem.watchlistData.portraitImage, "" + watchlistItem.watchlistData.channelId, !watchlistItem.isSubscribed(), false);
                    holder.tvLibrary.setText("CH " + watchlistItem.watchlistData.channelId);
                    break;
            }
            // A non-empty status always shows the expiry line; the npvr branch of
            // updateCellButtonStatus has already run by then.
            if (!TextUtils.isEmpty(watchlistItem.getItemStatus())) {
                holder.tvExpiry.setVisibility(View.VISIBLE);
                holder.tvExpiry.setText(watchlistItem.getItemStatus());
            } else {
                holder.tvExpiry.setVisibility(View.GONE);
            }

            this.updateCellButtonStatus(holder, watchlistItem);

            // Runs after updateCellButtonStatus, so it overrides the vNext visibility chosen there
            // and greys the text and background.
            if (!watchlistItem.isSubscribed() && !watchlistItem.isFree() && !watchlistItem.isValidComingSoon()) {
                holder.vNext.setVisibility(View.GONE);
                holder.vBg.setBackgroundColor((context.getResources().getColor(R.color.bg_dk_gray)));
                holder.tvTitle.setTextColor((context.getResources().getColor(R.color.text_dk_gray)));
                holder.tvLibrary.setTextColor((context.getResources().getColor(R.color.text_dk_gray)));
                holder.tvExpiry.setTextColor((context.getResources().getColor(R.color.text_dk_gray)));
            }
        }
    }

    /**
     * canPlay is true for subscribed or free entries. updatePlayButton with false first disables
     * all three buttons and shows vNext. Coming-soon entries stop with vNext shown, and unplayable
     * entries show vNext only during the available-now period. Series stop with buttons disabled,
     * and the remaining types pick their play button by the rules of each case.
     */
    private void updateCellButtonStatus(final VH_MyNow holder, final M_WatchlistItem_V2 watchlistItem){
        boolean isSubscribed;
        boolean canPlay = false;
        boolean isRecordable = false;
        isSubscribed = watchlistItem.isSubscribed();
        boolean isFree = watchlistItem.isFree();
        if(isSubscribed || isFree){
            canPlay = true;
        }

        this.updatePlayButton(holder, false, false, watchlistItem);
        holder.btnPlay.setState(1);

        if (watchlistItem.inComingSoonPeriod()) {
            holder.vNext.setVisibility(View.VISIBLE);
            return;
        }

        if(canPlay == false){
            holder.vNext.setVisibility(watchlistItem.inAvailableNowPeriod() ? View.VISIBLE : View.GONE);
            return;
        }

        if(watchlistItem.isSeries()){
            return;
        }
        switch (watchlistItem.watchlistData.type){
            case "vod":
            case "product":
                // canPlay is always true at this point because the earlier return filters it out.
                // The download button also needs the entry to be downloadable, app playable and
                // not expired.
                if(watchlistItem.isDownloadable() && watchlistItem.isAppPlayable() && canPlay == true && !isExpired(watchlistItem)){
                    DownloadUtil.DownloadItem downloadItem = DownloadUtil.getSharedInstance().findDownloadItem(watchlistItem.watchlistData.id);

                    // An expired download item is treated like no download, so the button shows
                    // None with no item attached.
                    if (downloadItem != null && !downloadItem.expired) {
                        holder.btnDownload.setState(downloadItem.status);
                        holder.btnDownload.setDownloadItem(downloadItem);
                    } else {
                        holder.btnDownload.setState(DownloadUtil.DownloadStatus.None);
                        holder.btnDownload.setDownloadItem(null);
                    }
                    holder.btnDownload.setTag(watchlistItem);

                    holder.enableButton(holder.btnDownload, onClickListener, watchlistItem);
                } else {
                    holder.disableButton(holder.btnDownload);
                }

                this.updatePlayButton(holder, watchlistItem.isAppPlayable(), canPlay, watchlistItem);
                break;
            case "epg":
                // EPG entries become playable only while now lies strictly between startDate and
                // endDate; outside that window the buttons stay disabled from the reset.
                long now = DateUtil.getNow();

                if(now > watchlistItem.watchlistData.startDate && now < watchlistItem.watchlistData.endDate){
                    // getSimpleChannelData must return non-null for this channel id; its isApp
                    // flag picks the app or the TV play button.
                    boolean isApp = UserHelper.getInstance().getSimpleChannelData("" + watchlistItem.watchlistData.channelId).isApp;
                    this.updatePlayButton(holder, isApp, canPlay, watchlistItem);
                }
                break;
            case "npvr":
                // The expiry line is shown only when a start date is set; its text is the entry
                // status.
                holder.tvExpiry.setVisibility(watchlistItem.watchlistData.startDate > 0 ? View.VISIBLE : View.GONE);
                holder.tvExpiry.setText(watchlistItem.getItemStatus());
                // VE recordings use canPlay directly, while other recordings also need isRecorded
                // before play is allowed.
                if (watchlistItem.isVE()){
                    this.updatePlayButton(holder, watchlistItem.isAppPlayable(), canPlay, watchlistItem);
                    return;
                }

                isRecordable = watchlistItem.isRecorded();
                boolean isNPVRPlayable = canPlay && isRecordable;
                boolean isAppPlayable = watchlistItem.isAppPlayable();

                this.updatePlayButton(holder, isAppPlayable, isNPVRPlayable, watchlistItem);

                break;
        }
    }

    private void updatePlayButton(VH_MyNow holder, boolean isApp, boolean canPlay, M_WatchlistItem_V2 watchlistItem){
        // The unplayable path also disables the download button and shows vNext instead of a play
        // control.
        if (!canPlay){
            holder.disableButton(holder.btnTvPlay);
            holder.disableButton(holder.btnPlay);
            holder.disableButton(holder.btnDownload);

            holder.vNext.setVisibility(View.VISIBLE);
            return;
        }

        // The chosen button is enabled and the other is disabled, so exactly one play control is
        // active.
        holder.enableButton(isApp ? holder.btnPlay : holder.btnTvPlay, onClickListener, watchlistItem);
        holder.disableButton(isApp ? holder.btnTvPlay : holder.btnPlay);

        holder.btnTvPlay.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1.0f : 0.5f);

        holder.vNext.setVisibility(View.GONE);

        if(isApp){
            // The download record is looked up by the caption data id. With no caption data there
            // is no lookup, and the bookmark branch below is used.
            DownloadUtil.DownloadItem downloadItem = watchlistItem.captionData != null ? DownloadUtil.getSharedInstance().findDownloadItem(watchlistItem.captionData.id) : null;
            if (downloadItem != null) {
                switch (downloadItem.status) {
                    // Pending and queued downloads disable btnPlay after enabling it above; every
                    // other status shows the play state and bookmark progress.
                    case Pending:
                    case Queued:
                        holder.btnPlay.setEnabled(false);
                        break;
                    case Paused:
                    case Downloading:
                    case None:
                    case Completed:
                    case Error:
                        holder.btnPlay.setState(1);

                        if(watchlistItem.captionData != null) {
                            final long lastBookmark = watchlistItem.captionData.bookmarkTime;
                            final long totalDuration = watchlistItem.watchlistData.duration;

                            // Progress is set only when both values are positive, using the
                            // watchlist duration rather than a product duration.
                            if(lastBookmark > 0 && totalDuration > 0){
                                float progress = 100f * OnDemandUtil.getBookmarkProgress(lastBookmark, totalDuration);
                                holder.btnPlay.setProgress(progress);
                            }
                        }
                        break;
                }
            } else {
                holder.btnPlay.setState(1);
                if(watchlistItem.captionData != null) {
                    final long lastBookmark = watchlistItem.captionData.bookmarkTime;
                    final long totalDuration = watchlistItem.watchlistData.duration;

                    if(lastBookmark > 0 && totalDuration > 0){
                        float progress = 100f * OnDemandUtil.getBookmarkProgress(lastBookmark, totalDuration);
                        holder.btnPlay.setProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * An endDate of 0 means no end and is never expired. Otherwise the entry expires once endDate
     * is at or before the current Hong Kong time in millis.
     */
    private static boolean isExpired(M_WatchlistItem_V2 watchlistItem) {
        return watchlistItem.watchlistData.endDate != 0 && watchlistItem.watchlistData.endDate <= DateUtil.getHKCurrentTime().getTimeInMillis();
    }

    @Override
    public void onBindViewHolder(@NonNull VH_MyNow holder, int position, @NonNull List<Object> payloads) {
        // The default RecyclerView implementation calls the two-argument bind, so a full bind has
        // already run before the payloads are applied.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            //Initialize VH
            this.onBindViewHolder(holder, position);
        } else {
            for(Object payload : payloads){
                if(payload instanceof DownloadUtil.DownloadItem) {
                    M_WatchlistItem_V2 watchlistItem = ary_items[position];

                    boolean canPlay = false;
                    boolean isSubscribed = watchlistItem.isSubscribed();
                    boolean isFree = watchlistItem.isFree();
                    if(isSubscribed || isFree){
                        canPlay = true;
                    }
                    // Repeats the download rule from updateCellButtonStatus and also excludes
                    // series, so a payload cannot enable download on a row that the full bind
                    // would disable.
                    if(watchlistItem.isDownloadable() && watchlistItem.isSeries() == false && canPlay && watchlistItem.isAppPlayable() && !isExpired(watchlistItem)){
                        holder.enableButton(holder.btnDownload,onClickListener,watchlistItem);
                        holder.btnDownload.setDownloadItem((DownloadUtil.DownloadItem)payload);
                    }else{
                        holder.btnDownload.setDownloadItem(null);
                        holder.disableButton(holder.btnDownload);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return ary_items == null ? 0 : ary_items.length;
    }

    /**
     * Matches the download's vodDetails episode id against each entry's watchlist id. Only the
     * first match is refreshed. A null item, null vodDetails or empty episode id refreshes
     * nothing.
     */
    public void downloadNoticeChange(DownloadUtil.DownloadItem item){
        if (item == null || item.vodDetails == null) return;

        for (int i = 0; i < getItemCount(); i++) {
            if (ary_items[i] != null && ary_items[i].watchlistData != null && !TextUtils.isEmpty(item.vodDetails.episodeId) && item.vodDetails.episodeId.equals(ary_items[i].watchlistData.id)) {
                final int finalPosition = i;
                final DownloadUtil.DownloadItem finalDownloadItem = item;

                // The notification is posted to the handler's thread, and the payload is the
                // DownloadItem that the payload bind checks for.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(finalPosition, finalDownloadItem);
                    }
                });
                return;
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // An update model without a download item triggers a full refresh. Model items and bare
        // DownloadItem arguments both go through downloadNoticeChange.
        if (arg instanceof DownloadUtil.DownloadUpdateModel) {
            DownloadUtil.DownloadItem downloadItem = ((DownloadUtil.DownloadUpdateModel)arg).downloadItem;
            //Handle no item found condition
            if (downloadItem == null) {
                notifyDataSetChanged();
                return;
            }
            this.downloadNoticeChange(downloadItem);
        } else if (arg instanceof DownloadUtil.DownloadItem) {
            this.downloadNoticeChange((DownloadUtil.DownloadItem)arg);
        }
    }
}

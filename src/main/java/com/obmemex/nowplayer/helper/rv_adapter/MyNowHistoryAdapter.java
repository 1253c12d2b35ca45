/*
 * Binds My Now history entries of type product, series, npvr and channel into cells with a title,
 * library or channel line, cover and status text. In normal mode, updateCellButtonStatus and
 * updatePlayButton decide which of the download, play and TV-play buttons are enabled. In edit
 * mode, select toggles appear, and the chosen items are kept in deleteList. The adapter handles
 * clicks on cells and select buttons itself, then forwards them to the external listener, so
 * setOnClickListener must be called before any click. As a download Observer, it finds the
 * affected row by episode id and posts a partial rebind carrying the DownloadItem as payload.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_MyNowHistoryItem;
import com.obmemex.nowplayer.view.cell.VH_MyNow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MyNowHistoryAdapter extends RecyclerView.Adapter<VH_MyNow> implements View.OnClickListener, Observer {
    private Context context;
    private M_MyNowHistoryItem[] ary_items;
    /**
     * Switches cells between the select-for-delete UI and the normal button UI.
     */
    private boolean editMode = false;
    /**
     * Holds the items selected in edit mode, with membership tested through equals via contains
     * and remove.
     */
    private List<M_MyNowHistoryItem> deleteList;
    /**
     * Receives forwarded cell and select clicks, and is also attached to play and download buttons
     * through enableButton.
     */
    private View.OnClickListener onClickListener;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, which is
     * where update() posts its row refreshes.
     */
    private final Handler mHandler = new Handler();

    public MyNowHistoryAdapter(Context context, M_MyNowHistoryItem[] ary_items) {
        this.context = context;
        this.ary_items = ary_items;
        deleteList = new ArrayList<>();
    }

    /**
     * Replaces the items and redraws every row, while deleteList keeps its current contents.
     */
    public void setData(M_MyNowHistoryItem[] arr_list) {
        ary_items = arr_list;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The selection is cleared both when entering and when leaving edit mode, so a new edit
     * session always starts empty.
     */
    public void setEditMode(boolean set) {
        editMode = set;
        deleteList.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public VH_MyNow onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH_MyNow(LayoutInflater.from(context).inflate(R.layout.cell_mynow_main, parent, false));
    }

    @Override
    public void onBindViewHolder(VH_MyNow holder, int position) {
        M_MyNowHistoryItem item = ary_items[position];
        {
            // Recycled holders keep the state of the row they showed before, so buttons, click
            // target, status text, colors and cover are reset here. The branches below then only
            // change what differs.
            holder.disableButton(holder.btnDownload);
            holder.btnDownload.setDownloadItem(null);

            holder.disableButton(holder.btnTvPlay);
            holder.disableButton(holder.btnPlay);

            holder.btnPlay.setState(1);
            holder.vNext.setVisibility(View.VISIBLE);
            holder.vCell.setOnClickListener(this);
            holder.vCell.setTag(item);

            holder.tvExpiry.setText("");
            holder.vBg.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_white));
            holder.tvLibrary.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.tvExpiry.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.ivCover.setImageDrawable(null);
            // A null item keeps the reset defaults.
            if (item != null) {

                // The type string picks how the title, library line and cover are filled, and a
                // type not listed leaves them unset.
                switch (item.watchlistData.type) {
                    case "product": //vod
                    case "series":
                        {
                            // && binds tighter than ||, so status text turns orange for a rented
                            // VE item or for a valid coming-soon item.
                            if ((item.isVE()) && item.isRented() || item.isValidComingSoon()) {
                                holder.tvExpiry.setTextColor(context.getResources().getColor(R.color.text_orange));
                            }
                            holder.tvTitle.setText(item.watchlistData.title);
                            holder.tvLibrary.setText(item.watchlistData.libraryDisplayName);
                            ImageLoadUtils.loadProgramIcon(context, holder.ivCover, item.watchlistData.portraitImage);
                            break;
                        }
                    case "npvr": {

                        // npvr and channel entries use the portrait image with the channel id as
                        // fallback and pass whether the item is unsubscribed. The library line
                        // shows "CH " and the channel id.
                        ImageLoadUtils.loadLiveChannelIcon(context, holder.ivCover, item.watchlistData.portraitImage, "" + item.watchlistData.channelId, !item.isSubscribed(), false);
                        holder.tvTitle.setText(item.watchlistData.title);
                        holder.tvLibrary.setText("CH " + item.watchlistData.channelId);
                        break;
                    }
                    case "channel": {
                        holder.tvTitle.setText(item.watchlistData.title);
                        ImageLoadUtils.loadLiveChannelIcon(context, holder.ivCover, item.watchlistData.portraitImage, "" + item.watchlistData.channelId, !item.isSubscribed(), false);
                        holder.tvLibrary.setText("CH " + item.watchlistData.channelId);
                        break;
                    }
                }
                //expiry/availability
                if ((item.isVE() && item.isRented() && !item.isSeries()) || item.isValidComingSoon()) {
                    holder.tvExpiry.setTextColor(context.getResources().getColor(R.color.text_orange));
                }
                // Status text is shown only when there is some, and an empty status hides the view
                // entirely.
                if (!TextUtils.isEmpty(item.getItemStatus())) {
                    holder.tvExpiry.setVisibility(View.VISIBLE);
                    holder.tvExpiry.setText(item.getItemStatus());
                } else {
                    holder.tvExpiry.setVisibility(View.GONE);
                }


                //Download and Play buttons
                if (editMode) {
                    holder.btnSelect.setVisibility(View.VISIBLE);
                    holder.btnSelect.setTag(item);
                    holder.btnSelect.setOnClickListener(this);
                    holder.btnSelect.setSelected(deleteList.contains(item));
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.btnPlay.setVisibility(View.GONE);
                    holder.vNext.setVisibility(View.GONE);
                } else {
                    updateCellButtonStatus(holder, item);
                    // This runs after updateCellButtonStatus, so for items that are not
                    // subscribed, not free and not in the coming-soon period, the dimmed colors
                    // and hidden arrow override what was set above.
                    if (!item.isSubscribed() && !item.isFree() && !item.inComingSoonPeriod()) {
                        holder.vNext.setVisibility(View.GONE);
                        holder.vBg.setBackgroundColor(context.getResources().getColor(R.color.bg_dk_gray));
                        holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_dk_gray));
                        holder.tvLibrary.setTextColor(context.getResources().getColor(R.color.text_dk_gray));
                        holder.tvExpiry.setTextColor(context.getResources().getColor(R.color.text_dk_gray));
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(VH_MyNow holder, int position, List<Object> payloads) {
        // With no payloads this is a full bind. Only DownloadItem payloads, as posted by update(),
        // refresh the status text and buttons without resetting cover, title or background, and
        // other payloads are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            M_MyNowHistoryItem item = ary_items[position];
            for (Object payload : payloads) {
               if (payload instanceof DownloadUtil.DownloadItem) {
                    // update back the colors
                    if ((item.isVE()) && item.isRented() || item.isValidComingSoon()) {
                        holder.tvExpiry.setTextColor(context.getResources().getColor(R.color.text_orange));
                    }

                    if (!TextUtils.isEmpty(item.getItemStatus()) ) {
                        holder.tvExpiry.setVisibility(View.VISIBLE);
                        holder.tvExpiry.setText(item.getItemStatus());
                    } else {
                        holder.tvExpiry.setVisibility(View.GONE);
                    }

                    if(editMode){
                        holder.btnSelect.setVisibility(View.VISIBLE);
                        holder.btnSelect.setTag(item);
                        holder.btnSelect.setOnClickListener(this);
                        holder.btnSelect.setSelected(deleteList.contains(item));
                        holder.btnDownload.setVisibility(View.GONE);
                        // Unlike the full bind, this path also hides the download-state label.
                        holder.tvDownloadState.setVisibility(View.GONE);
                        holder.btnPlay.setVisibility(View.GONE);
                        holder.vNext.setVisibility(View.GONE);

                    }else{
                        updateCellButtonStatus(holder , item);
                    }

                }
            }
        }
    }

    private void updateCellButtonStatus(VH_MyNow holder, M_MyNowHistoryItem item) {
        // Hides the select toggle and detaches its click handler, keeping the selected flag in
        // step with deleteList.
        holder.btnSelect.setVisibility(View.GONE);
        holder.btnSelect.setOnClickListener(null);
        holder.btnSelect.setSelected(deleteList.contains(item));

        boolean isSubscription;
        // isValid is not reassigned in this method, and for npvr it is combined with isRecorded().
        boolean isValid = true;
        isSubscription = item.isSubscribed() || item.isFree();
        // Calling with isValid false disables both play buttons and shows the arrow, giving a
        // baseline for the early returns below.
        updatePlayButton(holder, false, false,item);
        holder.btnPlay.setState(1);
        // Coming-soon items only get the arrow, with no play or download button.
        if (item.inComingSoonPeriod()) {
            holder.vNext.setVisibility(View.VISIBLE);
            return;

        }
        // check subscription
        if (!isSubscription) {
            // not subscribed: show the arrow only while the item is available
            if (item.inAvailableNowPeriod()) {
                holder.vNext.setVisibility(View.VISIBLE);
            } else {
                holder.vNext.setVisibility(View.GONE);
            }
        } else {
            //update button
            if (item.isSeries()) {
                // Subscribed series keep the baseline of both play buttons disabled and the arrow
                // visible.
                return;
            }
            switch (item.watchlistData.type){
                case "product":
                    {
                        // The download button is offered only for downloadable, app-playable
                        // products. A matching non-expired download supplies the button state, and
                        // otherwise the state is None with no item attached.
                        if (item.isDownloadable() && item.isAppPlayable() && isValid) {
                            DownloadUtil.DownloadItem find_download_item = DownloadUtil
                                    .getSharedInstance().findDownloadItem(item.watchlistData.id);
                            if (find_download_item != null && !find_download_item.expired) {
                                holder.btnDownload.setState(find_download_item.status);
                                holder.btnDownload.setDownloadItem(find_download_item);

                            } else {
                                holder.btnDownload.setState(DownloadUtil.DownloadStatus.None);
                                holder.btnDownload.setDownloadItem(null);
                            }
                            holder.btnDownload.setTag(item);
                            holder.enableButton(holder.btnDownload, onClickListener, item);
                        } else {
                            holder.disableButton(holder.btnDownload);
                        }
                        updatePlayButton(holder, item.isAppPlayable(), isValid,item);
                        break;
                    }
                case "channel":{
                    // Playability of a channel comes from the channel data looked up by channel
                    // id, not from the item itself.
                    updatePlayButton(holder, UserHelper.getInstance().getSimpleChannelData("" + item.watchlistData.channelId).isApp, isValid,item);
                    break;
                }
                case "npvr":{

                    // The status line is shown only when the caption start time parses to a
                    // positive number.
                    holder.tvExpiry.setVisibility(AppUtil.toLong(item.captionData.startTime) > 0? View.VISIBLE: View.GONE);
                    holder.tvExpiry.setText(item.getItemStatus());
                    updatePlayButton(holder, item.isAppPlayable(),(isValid && item.isRecorded()),item);
                    break;
                }
                case "series":
                default:{
                    break;
                }
            }


        }
    }

    /**
     * First disables both play buttons. An invalid item, or one without watchlist data, then gets
     * the arrow and nothing else. Otherwise the arrow is hidden and exactly one button is enabled:
     * play when tvStatus is true, TV play when it is false.
     */
    private void updatePlayButton(VH_MyNow holder, boolean tvStatus, boolean isValid, M_MyNowHistoryItem item) {
        //disabl all button first
        {
            holder.disableButton(holder.btnTvPlay);
            holder.disableButton(holder.btnPlay);
        }
        if (!isValid || item == null || item.watchlistData == null) {
            holder.vNext.setVisibility(View.VISIBLE);
            return;
        } else {
            holder.vNext.setVisibility(View.GONE);
        }
        // app-playable items use the play button, others the TV play button
        M_MyNowHistoryItem temp_data = item;
        holder.enableButton((isValid && tvStatus)?holder.btnPlay:holder.btnTvPlay, onClickListener, temp_data);
        // TV play is drawn at half opacity whenever casting is off, whichever button was enabled.
        holder.btnTvPlay.setAlpha( STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1.0f : 0.5f);
        {
            // For app-playable items with caption data, a pending or queued download disables
            // play. Every other status, or no download at all, sets play state 1 and shows
            // bookmark progress. Progress is set only when both the bookmark time and the duration
            // are positive.
            if(tvStatus) {



                if (item.captionData != null) {
                    DownloadUtil.DownloadItem find_download_item = DownloadUtil.getSharedInstance()
                            .findDownloadItem(item.captionData.id);
                    if (find_download_item != null) {
                        switch (find_download_item.status) {
                            case Pending:
                            case Queued:
                                holder.btnPlay.setEnabled(false);
                                return;
                            case Downloading:
                            case Paused:
                            case None:
                            case Completed:
                            case Error:
                                holder.btnPlay.setState(1);
                                if (item.captionData != null && item.captionData.bookmarkTime > 0 && item.watchlistData.duration > 0) {
                                    holder.btnPlay.setProgress(OnDemandUtil.getBookmarkProgress(item.captionData.bookmarkTime, item.watchlistData.duration) * 100);
                                }
                                return;
                        }
                    } else {
                        holder.btnPlay.setState(1);

                        if (item.captionData != null && item.captionData.bookmarkTime > 0 && item.watchlistData.duration > 0) {
                            holder.btnPlay.setProgress(OnDemandUtil.getBookmarkProgress(item.captionData.bookmarkTime, item.watchlistData.duration) * 100);
                        }
                    }
                } else {
                    holder.btnPlay.setState(1);
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null array shows as an empty list.
        if (ary_items == null)
            return 0;
        else
            return ary_items.length;
    }

    /**
     * Toggles membership, so clicking the same item twice leaves it unselected.
     */
    private void updateDeleteList(M_MyNowHistoryItem data) {
        if (!deleteList.contains(data)) {
            deleteList.add(data);
        } else {
            deleteList.remove(data);
        }
    }

    /**
     * Selects every current item, and ary_items must be non-null for Arrays.asList to succeed.
     */
    public void selectAll(){
        deleteList.clear();
        deleteList.addAll(Arrays.asList(ary_items));
        notifyDataSetChanged();
    }

    public List<M_MyNowHistoryItem> getDeleteList() {
        // Returns the adapter's own list, so changes made by the caller change the selection.
        return deleteList;
    }

    @Override
    public void onClick(View v) {
        // Only btn_select and v_cell ids are handled, and clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.btn_select: {
                // The toggle's look is flipped before the list so the two stay in step, and the
                // click is then forwarded.
                v.setSelected(!v.isSelected());
                updateDeleteList((M_MyNowHistoryItem) (v.getTag()));
                onClickListener.onClick(v);
                break;
            }
            case R.id.v_cell: {
                // In edit mode, a tap anywhere on the cell toggles the select button inside it.
                // Outside edit mode, the tap only goes to the listener.
                if (editMode) {

                    View btnSelect = v.findViewById(R.id.btn_select);
                    btnSelect.setSelected(!btnSelect.isSelected());
                    updateDeleteList((M_MyNowHistoryItem) (v.getTag()));
                }
                onClickListener.onClick(v);
                break;
            }
        }

    }

    /**
     * A DownloadUpdateModel without an item triggers a full refresh. A DownloadItem, alone or
     * wrapped in the model, is matched against each row's watchlist id by its episode id, and only
     * the first match is used. If episode "E5" matches row 3, then notifyItemChanged(3, item) runs
     * the payload bind for that row only, and no match changes nothing.
     */
    @Override
    public void update(Observable observable, final Object data) {
       DownloadUtil.DownloadItem final_download = null;
        if (data instanceof DownloadUtil.DownloadUpdateModel) {
            DownloadUtil.DownloadUpdateModel model = (DownloadUtil.DownloadUpdateModel) data;
            final_download = model.downloadItem;
            if(final_download == null){
                notifyDataSetChanged();
                return;
            }
        } else if (data instanceof DownloadUtil.DownloadItem) {
            final_download = (DownloadUtil.DownloadItem) data;
        }
        if(final_download != null) {
            int found_idx = -1;
            for (int i = 0; i < getItemCount(); i++) {
                M_MyNowHistoryItem data_item = ary_items[i];
                if (data_item != null && data_item.watchlistData.id != null
                        && !TextUtils.isEmpty(final_download.vodDetails.episodeId) && final_download.vodDetails.episodeId.equals(ary_items[i].watchlistData.id)) {
                    found_idx = i;
                    break;
                }
            }
            if (found_idx > -1) {
                final int final_idx = found_idx;
                final DownloadUtil.DownloadItem final_item = final_download;
                // Posted because the observable may fire off the main thread. The matching
                // download item goes through as the payload for the partial bind.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(final_idx, final_item);
                    }
                });
            }
        }
    }
}

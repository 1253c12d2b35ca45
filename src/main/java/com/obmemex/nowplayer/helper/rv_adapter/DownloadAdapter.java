/*
 * Shows download items in a RecyclerView and keeps rows in step with download progress by acting
 * as a java.util.Observer. update() finds the changed item, stores it back into the list and posts
 * a partial notify through the Handler, after which the payload form of onBindViewHolder refreshes
 * only the play and download controls. Edit mode swaps those controls for a select toggle and
 * collects tapped items in deleteList, which the owner reads through getDeleteList. Cell and
 * select clicks are handled here first and then forwarded to the owner's listener, while play and
 * download clicks go straight to that listener.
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
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadItem;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadStatus;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadUpdateModel;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.cell.VH_MyNow;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DownloadAdapter extends RecyclerView.Adapter<VH_MyNow>
        implements View.OnClickListener, Observer {

    private Context context;
    /**
     * Held by reference, so update() writing into it with set also changes the caller's list.
     */
    private List<DownloadItem> ary_data;
    private boolean editMode = false;
    private boolean isOfflineMode = false;
    private View.OnClickListener onClickListener;
    /**
     * Items picked in edit mode; contains and remove depend on DownloadItem.equals.
     */
    private List<DownloadItem> deleteList;
    /**
     * Created with no arguments, so it posts to the looper of the thread that built the adapter;
     * every notify triggered from update() runs there.
     */
    private final Handler mHandler = new Handler();


    public DownloadAdapter(Context context, List<DownloadItem> ary_data) {
        this.context  = context;
        this.ary_data = ary_data;
        deleteList = new ArrayList<>();
    }

    /**
     * Does not notify; the caller must refresh the view after swapping the list.
     */
    public void setAryData(List<DownloadItem> ary_data) {
        this.ary_data = ary_data;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Changing mode always starts with an empty selection and rebinds every row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        deleteList.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on the next bind of each row; no notify is issued.
     */
    public void setOfflineMode(boolean offlineMode) {
        isOfflineMode = offlineMode;
    }

    @Override
    public VH_MyNow onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH_MyNow(LayoutInflater.from(context).inflate(R.layout.cell_download, parent,false));
    }

    @Override
    public void onBindViewHolder(VH_MyNow holder, int position) {

        // A null entry is kept in the list but its row is hidden.
        DownloadItem item = ary_data.get(position);
        if (item != null) {
            NPXGetVodMoreOptionVodModel vodModel = item.vodDetails;

            holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvTitle.setText(item.vodDetails.episodeTitle);
            holder.tvLibrary.setText(OnDemandUtil.getPriorityString(item.vodDetails.libraryDisplayName, item.vodDetails.libraryName));

            ImageLoadUtils.loadImage(context, holder.ivCover, item.localImageLocation);

            holder.btnDownload.setTag(item);
            holder.vCell.setTag(item);
            holder.vCell.setOnClickListener(this);
            holder.btnDownload.setOnClickListener(onClickListener);

            if (editMode) {
                holder.btnSelect.setVisibility(View.VISIBLE);
                holder.btnSelect.setTag(item);
                holder.btnSelect.setOnClickListener(this);
                // Selection is restored from deleteList because recycled holders may carry another
                // item's state.
                holder.btnSelect.setSelected(deleteList.contains(item));
                holder.btnDownload.setVisibility(View.GONE);
                holder.btnPlay.setVisibility(View.GONE);
            } else {
                holder.btnSelect.setVisibility(View.GONE);
                holder.btnSelect.setOnClickListener(null);
                holder.btnSelect.setSelected(deleteList.contains(item));
                updateDownloadPlayButton(holder, item);
            }


            // The download state label always follows the download button's visibility.
            holder.tvDownloadState.setVisibility(holder.btnDownload.getVisibility());
            holder.itemView.setVisibility(View.VISIBLE);
        } else{
//empty line in adapter
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(VH_MyNow holder, int position, List<Object> payloads) {
//        Notify Progress
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof DownloadItem) {
                    DownloadItem item = (DownloadItem) payload;
                    // Refreshing the cell tag makes a later cell click deliver the newest copy of
                    // the item.
                    holder.vCell.setTag(item);
                    if (!editMode) {
                        updateDownloadPlayButton(holder, item);
                    }
                    //Enable / Disable Click
                } else if (payload instanceof  Boolean && !editMode)
                    holder.btnDownload.btnEnabled(!(boolean)payload);

            }
        }
    }

    /**
     * Three outcomes: past offAirDate shows the next view, online with an expired item that has a
     * seriesId also shows the next view, and otherwise play and download are shown; the expiry
     * label is set separately in every case.
     */
    private void updateDownloadPlayButton(VH_MyNow holder, DownloadItem item) {
        if (item != null && holder != null) {
            // The DateUtil time in milliseconds is compared with offAirDate, so offAirDate must be
            // on the same millisecond scale.
            long currentTimestamp = DateUtil.getHKCurrentTime().getTimeInMillis();
            if (currentTimestamp > item.offAirDate) {
                holder.btnPlay.setOnClickListener(null);
                holder.btnPlay.setVisibility(View.GONE);
                holder.btnDownload.setVisibility(View.GONE);
                holder.vNext.setVisibility(View.VISIBLE);
            } else {
                if (!isOfflineMode && item.expired && !TextUtils.isEmpty(item.seriesId)) {
                    holder.btnPlay.setOnClickListener(null);
                    holder.btnPlay.setVisibility(View.GONE);
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.vNext.setVisibility(View.VISIBLE);

                } else {
                    holder.btnPlay.setTag(item);
                    holder.btnPlay.setOnClickListener(onClickListener);
                    holder.btnPlay.setVisibility(View.VISIBLE);

                    // A progress ring needs both bookmark and duration above zero; the
                    // OnDemandUtil value is scaled by 100 before it is set, otherwise the button
                    // falls back to state 1.
                    if (item.bookmark > 0 && item.vodDetails.duration > 0)
                        holder.btnPlay.setProgress(OnDemandUtil.getBookmarkProgress(item.bookmark, item.vodDetails.duration) * 100);
                    else
                        holder.btnPlay.setState(1);


                    holder.btnDownload.setVisibility(View.VISIBLE);
                    // The button is handed the state label so it can write download progress into
                    // it.
                    holder.btnDownload.setTvProgress(holder.tvDownloadState);
                    holder.btnDownload.setDownloadItem(item);
                    holder.vNext.setVisibility(View.GONE);

                }
            }
            // Expired wins over a known expiry date; with neither, INVISIBLE keeps the label's
            // space in the layout.
            if (item.expired) {
                holder.tvExpiry.setText(context.getString(R.string.expired));
                holder.tvExpiry.setVisibility(View.VISIBLE);
            } else if (item.expiry > 0) {
                holder.tvExpiry.setText(String.format(context.getString(R.string.download_expiry), DateUtil.getDownloadExpiredDate(context, item.expiry)));
                holder.tvExpiry.setVisibility(View.VISIBLE);
            } else {
                holder.tvExpiry.setText("");
                holder.tvExpiry.setVisibility(View.INVISIBLE);
            }

            holder.tvDownloadState.setVisibility(holder.btnDownload.getVisibility());
        }
    }

    @Override
    public int getItemCount() {
        return ary_data.size();
    }

    /**
     * Returns null when no list is set; a position outside the list throws.
     */
    public DownloadItem getItem(int position) {return ary_data == null ? null : ary_data.get(position);}

    /**
     * Toggles membership, so tapping the same item twice leaves it unselected.
     */
    private void updateDeleteList(DownloadItem item) {
        if (!deleteList.contains(item)) {
            deleteList.add(item);
        } else {
            deleteList.remove(item);
        }
    }

    public void selectAll() {
        deleteList.clear();
        deleteList.addAll(ary_data);
        notifyDataSetChanged();
    }

    public List<DownloadItem> getDeleteList() {
        return deleteList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                // The button's selected look and the list membership are flipped together, then
                // the click is forwarded so the owner can react to the new selection.
                v.setSelected(!v.isSelected());
                updateDeleteList((DownloadItem) v.getTag());
                onClickListener.onClick(v);
                break;
            case R.id.v_cell:
                // In edit mode a tap anywhere on the cell toggles the select button found inside
                // it; outside edit mode the tap is only forwarded.
                if (editMode) {
                    View btnSelect = v.findViewById(R.id.btn_select);
                    btnSelect.setSelected(!btnSelect.isSelected());
                    updateDeleteList((DownloadItem) v.getTag());
                }
                onClickListener.onClick(v);
                break;

        }
    }

    @Override
    public void update(Observable o, Object arg) {
        DownloadItem item = null;
        if (arg instanceof DownloadUpdateModel) {
            DownloadUpdateModel updateModel = (DownloadUpdateModel) arg;
            item = updateModel.downloadItem;
        } else if (arg instanceof DownloadItem) {
            item = (DownloadItem) arg;
        }

        if (item != null) {
//            Pending job loaded from database, update all items
            if (item.status == DownloadStatus.Pending) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRangeChanged(0, getItemCount(), true);
                    }
                });
            } else {
//                Find corresponding item
                int position = -1;
                // Linear search by equals; the first matching row wins.
                for (int i = 0; i<getItemCount();i++){
                    if (item.equals(ary_data.get(i))){
                        position = i;
                        break;
                    }
                }

//                Update UI and list data
                if (position > -1) {
                    // Storing the new item means a later full rebind also shows the latest state.
                    ary_data.set(position, item);
                    if (item.status == DownloadStatus.Queued)
                        Log.d("queued", item.vodDetails.brandName);
                    // The original argument, not the extracted item, is what reaches the payload
                    // bind.
                    final Object payload = arg;
                    final int finalPosition = position;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(finalPosition, payload);
                        }
                    });
                }
            }
        }
        else if (Boolean.FALSE.equals(arg))
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeChanged(0, getItemCount(), false);
                }
            });
    }
}

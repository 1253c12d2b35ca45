/*
 * Fills a RecyclerView for a single sport VOD category: an optional header row built from the
 * category node, then one row per product detail. When the header is present, row positions map to
 * the product array with a shift of one. The watchlist and bookmark models arrive later through
 * setters and are read during binding to mark the add button and the play progress. Each item row
 * gets its play controls from OnDemandUtil's play button type, which toggleBtnPlay then applies
 * while also checking the shared download manager.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadItem;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.view.cell.VH_VODDetailHeader;
import com.obmemex.nowplayer.view.cell.View_Play;
import com.obmemex.nowplayer.view.share.ExpandableTextView;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodCategoryNodeOutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel;

public class DetailSportSingleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; only their
     * difference matters, not their values.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 1;

    private Context context;
    /**
     * When true, position 0 is the header row and every product sits one position later.
     */
    private boolean hasHeader;
    private View.OnClickListener onClickListener;
    private NPXGetVodCategoryNodeOutputModel data;
    private NPXGetVodProductDetailU3DataModel[] productDetailList;
    /**
     * Bookmark list used only to draw play progress; while it is null, no progress is shown.
     */
    private NMAFGetBookmarkOutputModel bookmarks;
    private NPXMyNowCheckVodInWatchlistOutputModel watchList;

    public DetailSportSingleAdapter(Context context, NPXGetVodCategoryNodeOutputModel data,
                                    NPXGetVodProductDetailU3DataModel[] productDetailList, boolean hasHeader) {
        this.context = context;
        this.data = data;
        this.productDetailList = productDetailList;
        this.hasHeader = hasHeader;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setWatchList(NPXMyNowCheckVodInWatchlistOutputModel watchList) {
        this.watchList = watchList;
        // Redraws all rows so the add buttons reflect the new watchlist.
        notifyDataSetChanged();
    }

    public void setBookmarks(NMAFGetBookmarkOutputModel bookmarks) {
        // No refresh is triggered here, so the bookmarks show only when rows are bound again, for
        // example after a later setWatchList call.
        this.bookmarks = bookmarks;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Tablets get their own cover layout, and both layouts are bound through the same
            // header view holder.
            int layoutId = AppUtil.isTablet() ? R.layout.cell_vod_cover_tab2 : R.layout.cell_vod_cover;
            View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
            return new VH_VODDetailHeader(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_sport_single_item, viewGroup, false);
            return new VH_ITEM(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // Converts an adapter position to an array index: with a header, position 3 reads
        // productDetailList[2]; without one, it reads productDetailList[3].
        int shift = hasHeader ? 1 : 0;
        if (hasHeader && position == 0) {
            VH_VODDetailHeader holder = (VH_VODDetailHeader) vh;
            holder.ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoadUtils.loadImage(context, holder.ivCover, data.nodeInfo.catLibraryLogo);
            ImageLoadUtils.loadImage(context, holder.ivLogo, data.nodeInfo.catLibraryLogo);
            holder.tvTitle.setText(data.nodeInfo.displayName);
            // Hidden by default, so a header that is rebound after the list empties does not keep
            // an earlier visible button.
            holder.btnSubscribe.setVisibility(View.GONE);
            // The subscribe button is considered only when at least one product is listed. Its
            // state is judged by the first product alone.
            if (productDetailList != null && productDetailList.length > 0) {
                NPXGetVodProductDetailU3DataModel item = productDetailList[0];
                holder.btnSubscribe.setVisibility(OnDemandUtil.isNotSubscribed(item) ?
                        View.VISIBLE : View.GONE);
                // A subscribed product gets a null listener, so a recycled button carries no
                // earlier click handler.
                holder.btnSubscribe.setOnClickListener(OnDemandUtil.isNotSubscribed(item) ?
                        onClickListener : null);
            }
        } else {
            NPXGetVodProductDetailU3DataModel item = productDetailList[position - shift];
            // A null product skips binding entirely for this row.
            if (item != null) {
                VH_ITEM holder = (VH_ITEM) vh;
                holder.etv.setText(item.episodeTitle);
                // The content text repeats the episode title, then a blank line, then the synopsis
                // and a trailing newline.
                holder.tvContent.setText(String.format("%s%n%n%s%n",
                        item.episodeTitle, item.synopsis));
                holder.tvDate.setText(OnDemandUtil.getEventDate(context, item.episodeId, item.scheduleStartEndDate));
                holder.tvOffDate.setText(String.format(context.getString(R.string.ends_colon),
                        OnDemandUtil.getDisplayDateString(context, item.offAirDate)));
                // The add-to-watchlist button is hidden in oversea mode; its tag carries the
                // product so the shared click listener can tell which item was tapped.
                holder.btnAdd.setVisibility(NPXUtil.isOverseaMode() ? View.GONE : View.VISIBLE);
                holder.btnAdd.setTag(item);
                holder.btnAdd.setOnClickListener(onClickListener);
                // The selected state shows whether the episode is already in the watchlist.
                holder.btnAdd.setSelected(UserHelper.isVODWatchListAdded(watchList, item.episodeId));

                // A free item counts as subscribed even when OnDemandUtil reports it as not
                // subscribed.
                boolean isSubscribed = !OnDemandUtil.isNotSubscribed(item) || OnDemandUtil.isFree(item);
                int type = OnDemandUtil.getPlayButtonType(isSubscribed, item, null);
                toggleBtnPlay(holder, type, item);
            }
        }
    }

    @Override
    public int getItemCount() {
        int shift = hasHeader ? 1 : 0;
        // Returns 0 until both the category node and the product array exist, so the header never
        // shows alone; 4 products plus a header give 5 rows.
        return (data != null && productDetailList != null) ?
                productDetailList.length + shift : 0;
    }

    /**
     * Holds the views of one product row, looked up once when the row is created.
     */
    private class VH_ITEM extends RecyclerView.ViewHolder {
        ExpandableTextView etv;
        TextView tvContent, tvDate, tvOffDate;
        View_Play btnPlay;
        View btnTVPlay;
        ImageView btnAdd;

        VH_ITEM(View v) {
            super(v);
            this.etv = v.findViewById(R.id.expand_text_view);
            this.tvContent = v.findViewById(R.id.expandable_text);
            this.tvDate = v.findViewById(R.id.tv_date);
            this.tvOffDate = v.findViewById(R.id.tv_off_date);
            this.btnPlay = v.findViewById(R.id.btn_play);
            this.btnTVPlay = v.findViewById(R.id.btn_tv_play);
            this.btnAdd = v.findViewById(R.id.btn_add);
        }

    }

    /**
     * Shows the in-app play button, the TV play button, or neither, according to the type code
     * from OnDemandUtil.getPlayButtonType, and clears the listener of each button it hides.
     */
    private void toggleBtnPlay(VH_ITEM holder, int type, NPXGetVodProductDetailU3DataModel item) {
        switch (type) {
            // play in app
            case 0:
                holder.btnPlay.setVisibility(View.VISIBLE);
                holder.btnPlay.setTag(item);
                holder.btnPlay.setOnClickListener(onClickListener);
                holder.btnTVPlay.setVisibility(View.GONE);
                holder.btnTVPlay.setOnClickListener(null);
                // With no product, the play button is put in state 2, the same state used for
                // downloads still in progress.
                if (item == null) {
                    holder.btnPlay.setState(2);
                } else {
                    // Looks up a download of this episode in the shared download manager; a
                    // download still in progress ends the method here.
                    DownloadItem downloadItem = DownloadUtil.getSharedInstance().findDownloadItem(item.episodeId);
                    if (downloadItem != null) {
                        switch (downloadItem.status) {
                            case Downloading:
                            case Pending:
                            case Paused:
                            case Queued:
                                holder.btnPlay.setState(2);
                                // Returning keeps state 2 and skips the bookmark progress below.
                                return;

                            case Completed:
                            case None:
                            case Error:
                                // Finished, idle or failed downloads fall through to the bookmark
                                // check, which may still replace this state with a progress value.
                                holder.btnPlay.setState(1);
                                break;
                        }
                    }
                    if (bookmarks != null && bookmarks.response != null) {
                        for (com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFSetBookmarkDataModel submodel : bookmarks.response) {
                            // A bookmark matches when its pid equals the episode id; only the
                            // first match with positive time and duration is used.
                            if (item.episodeId.equals(submodel.pid)) {
                                if (item.duration > 0 && submodel.time > 0) {
                                    // Progress is a percentage of the duration after dividing the
                                    // bookmark time by 60; time 1800 with duration 60 gives
                                    // 1800/60 = 30, then 30*100/60 = 50.
                                    float progress = ((float) submodel.time / 60f) * 100f / (float) item.duration;
                                    holder.btnPlay.setProgress(progress);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no usable bookmark exists.
                    holder.btnPlay.setState(1);
                }
                break;
            // play on TV
            case 1:
                holder.btnPlay.setVisibility(View.GONE);
                holder.btnPlay.setOnClickListener(null);
                holder.btnTVPlay.setVisibility(View.VISIBLE);
                // The TV button stays clickable but is drawn at half opacity while TV casting is
                // disabled.
                holder.btnTVPlay.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1.0f : 0.5f);
                holder.btnTVPlay.setTag(item);
                holder.btnTVPlay.setOnClickListener(onClickListener);
                break;
            // not playable
            case 2:
                holder.btnPlay.setVisibility(View.GONE);
                holder.btnPlay.setOnClickListener(null);
                holder.btnTVPlay.setVisibility(View.GONE);
                holder.btnTVPlay.setOnClickListener(null);
                break;
        }
    }

}

/*
 * Shows one programme's recording details as a short vertical list: an optional cover header with
 * a divider, then a synopsis row and two label/value rows. The constructor fixes the row list
 * once. getItemViewType, onCreateViewHolder and onBindViewHolder all read the same M_InfoRowType
 * entries, so the holder built for a position always matches the cast done when binding it. The
 * isRecorded flag decides two things: whether the cover offers casting, and whether the text rows
 * show expiry and length or a scheduled start and time range. Watch-list state and the click
 * listener are set from outside after construction and reach the views on the next bind.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_InfoRowType;
import com.obmemex.nowplayer.view.cell.VH_VODDetailHeader;
import com.obmemex.nowplayer.view.cell.VH_VODInfo;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NPVRInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Programme whose synopsis, times, sponsor, title and poster fill every row. For recorded
     * items it is also attached as the cast button's tag.
     */
    private DataModels.NPXEpgProgramDetailDataModel data;
    /**
     * Ordered row list. Its size is the item count and each entry's type is the view type, while
     * the key picks which text row to fill.
     */
    private ArrayList<M_InfoRowType> rowTypes;
    private Context context;
    private boolean isAddedToWatchList;
    private View.OnClickListener onClickListener;
    private String channelId;

    /**
     * View-type ids returned from getItemViewType. TYPE_TEXT_ONLY is shared by the off-air date
     * row and the duration row, which are told apart by their keys.
     */
    private final static int TYPE_DESC = 3;
    private final static int TYPE_TEXT_ONLY = 4;
    private final static int TYPE_COVER = 6;
    private final static int TYPE_DIVIDER = 7;
    /**
     * True for an already-recorded programme, which gets cast controls and expiry/length rows;
     * false gives scheduled start rows instead.
     */
    private boolean isRecorded;

    public NPVRInfoAdapter(Context context, DataModels.NPXEpgProgramDetailDataModel data, String channelId, boolean isRecorded, boolean hasHeader) {
        this.context = context;
        this.data = data;
        this.channelId = channelId;
        this.isRecorded = isRecorded;
        rowTypes = new ArrayList<>();
        // With a header the order is cover, divider, description, off-air date, duration (five
        // rows). Without it only the last three remain, so the description moves from position 2
        // to position 0.
        if (hasHeader) {
            rowTypes.add(new M_InfoRowType("row_cover", TYPE_COVER));
            rowTypes.add(new M_InfoRowType("row_divider", TYPE_DIVIDER));
        }
        rowTypes.add(new M_InfoRowType("row_desc", TYPE_DESC));
        rowTypes.add(new M_InfoRowType("row_offAirDate", TYPE_TEXT_ONLY));
        rowTypes.add(new M_InfoRowType("row_duration", TYPE_TEXT_ONLY));
    }

    public void setAddedToWatchList(boolean addedToWatchList) {
        isAddedToWatchList = addedToWatchList;
        // Only position 0 is refreshed, and that is the cover row only when the adapter was built
        // with a header. The selected state is read from isAddedToWatchList on the next bind.
        notifyItemChanged(0);
    }

    /**
     * Stored, not applied: the listener reaches the add, cast and subscribe buttons only when the
     * cover row is next bound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DESC:
                return new VH_VODInfo(context, LayoutInflater.from(context).inflate(R.layout.cell_vod_info, parent, false), null);
            case TYPE_TEXT_ONLY:
                return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.v_detail_row, parent, false));
            case TYPE_COVER:
                return new VH_VODDetailHeader(LayoutInflater.from(context).inflate(R.layout.cell_vod_cover, parent, false));
            case TYPE_DIVIDER:
                // ViewHolder is abstract, so the divider needs this anonymous subclass. The
                // divider row has no case in onBindViewHolder and is never filled.
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.v_divider, parent, false)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            default:
                return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.v_detail_row, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row is looked up by position in rowTypes, the same list getItemViewType used, so the
        // casts below match the holders created for that type.
        M_InfoRowType rowType = rowTypes.get(position);
        switch (rowType.type) {
            case TYPE_DESC:
                VH_VODInfo viewHolder = (VH_VODInfo) holder;
                viewHolder.btnTrailer.setVisibility(View.GONE);
                viewHolder.ivClassification.setVisibility(View.GONE);
                switch (rowType.key) {
                    case "row_desc":
                        if (!TextUtils.isEmpty(data.synopsis)) {
                            viewHolder.tvSynopsis.setText(data.synopsis);
                            // Lifting the line cap shows the whole synopsis; an empty or null
                            // synopsis hides the view instead.
                            viewHolder.tvSynopsis.setMaxLines(Integer.MAX_VALUE);
                            viewHolder.tvSynopsis.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvSynopsis.setVisibility(View.GONE);
                        }
                        viewHolder.rowsContainer.setVisibility(View.VISIBLE);
                        break;
                }
                break;

            case TYPE_COVER:
                VH_VODDetailHeader vh_programDetailHeader = (VH_VODDetailHeader) holder;

                vh_programDetailHeader.ivLogo.setVisibility(View.GONE);
                vh_programDetailHeader.btnAdd.setVisibility(View.VISIBLE);
                vh_programDetailHeader.btnAdd.setSelected(isAddedToWatchList);
                vh_programDetailHeader.btnAdd.setOnClickListener(onClickListener);

                // Casting is offered only for recorded programmes. When STBRemoteUtil reports
                // casting disabled, the button stays visible but is dimmed to half alpha.
                vh_programDetailHeader.btnCast.setVisibility(isRecorded ? View.VISIBLE : View.GONE);
                vh_programDetailHeader.btnCast.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1f : 0.5f);
                vh_programDetailHeader.btnCast.setOnClickListener(isRecorded ? onClickListener : null);
                vh_programDetailHeader.btnCast.setTag(isRecorded ? data : null);

                // Must come after the cast visibility above, because the play overlay copies the
                // cast button's visibility rather than testing isRecorded itself.
                vh_programDetailHeader.vPlay.setVisibility(vh_programDetailHeader.btnCast.getVisibility());

                if (!TextUtils.isEmpty(data.sponsor)) {
                    vh_programDetailHeader.tvSponsor.setVisibility(View.VISIBLE);
                    vh_programDetailHeader.tvSponsor.setText(data.sponsor);
                } else {
                    vh_programDetailHeader.tvSponsor.setVisibility(View.GONE);
                }

                // Subscribed channels hide the subscribe button and drop its listener.
                // Unsubscribed ones show it, wired to the shared listener.
                boolean isChannelSubscribed = UserHelper.getInstance().isChannelSubscribed(channelId);
                if (isChannelSubscribed) {
                    vh_programDetailHeader.btnSubscribe.setVisibility(View.GONE);
                    vh_programDetailHeader.btnSubscribe.setOnClickListener(null);
                } else {
                    vh_programDetailHeader.btnSubscribe.setVisibility(View.VISIBLE);
                    vh_programDetailHeader.btnSubscribe.setOnClickListener(onClickListener);
                }

                vh_programDetailHeader.tvTitle.setText(data.episodeName);
                vh_programDetailHeader.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                ImageLoadUtils.loadEpgPoster(context, vh_programDetailHeader.ivCover, data.portraitImage, channelId, false);
                break;

            case TYPE_TEXT_ONLY:
                TextViewHolder tvHolder = (TextViewHolder) holder;
                switch (rowType.key) {
                    case "row_offAirDate":
                        // For a recording, the end date is actualStartTime plus expirationDay
                        // days; for example, a start on the 1st with expirationDay 30 shows the
                        // 31st. Otherwise the scheduled npvrStartTime is shown.
                        if (isRecorded) {
                            tvHolder.fillRow(context.getString(R.string.ends), DateUtil.dateToString(DateUtil.addDays(new Date(data.actualStartTime), data.expirationDay), context.getString(R.string.date_format)));
                        } else {
                            tvHolder.fillRow(context.getString(R.string.starts), DateUtil.dateToString(new Date(data.npvrStartTime), context.getString(R.string.date_format)));
                        }
                        break;
                    case "row_duration":
                        if (isRecorded) {
                            // duration is in minutes. Recordings show it through the mins format
                            // string; other programmes show a start–end range.
                            tvHolder.fillRow(context.getString(R.string.duration), String.format(context.getString(R.string.mins), String.valueOf(data.duration)));
                        } else {
                            // The end is the start plus duration converted to milliseconds. For
                            // example, 90 minutes adds 5,400,000 ms, so an 8:00 PM start reads
                            // "8:00 PM - 9:30 PM".
                            tvHolder.fillRow(context.getString(R.string.start_time), String.format("%s - %s", DateUtil.dateToString(new Date(data.actualStartTime), "h:mm a"), DateUtil.dateToString(new Date(data.actualStartTime + TimeUnit.MINUTES.toMillis(data.duration)), "h:mm a")));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypes.get(position).type;
    }

    @Override
    public int getItemCount() {
        return rowTypes.size();
    }

    /**
     * Holder for label/value rows. fillRow sets both texts on every bind, so a recycled row never
     * keeps the previous pair.
     */
    private static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;

        TextViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_row_title);
            tvContent = itemView.findViewById(R.id.tv_row_content);
        }

        void fillRow(String title, String content) {
            tvTitle.setText(title);
            tvContent.setText(content);
        }
    }
}

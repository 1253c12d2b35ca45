/*
 * Lists the episodes of a recorded series under an optional series header and a collapsible
 * synopsis row, with room for one coming-up row before the episodes. Rows are not stored:
 * getItemViewType and getItemCount derive them from hasHeader, whether synopsis is empty, whether
 * comingUpData is set, and the data array. The episode bind subtracts the same leading rows to
 * index into data, so those three calculations must stay in step. Tapping an episode row toggles
 * its position in expanded and rebinds it to show or hide that episode's synopsis. Play controls
 * come from toggleBtnPlay; the binds here pick TV play or no playback depending on oversea mode,
 * on-air state and channel subscription.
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
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.view.cell.VH_Empty;
import com.obmemex.nowplayer.view.cell.VH_VODDetailHeader;
import com.obmemex.nowplayer.view.cell.VH_VODInfo;
import com.obmemex.nowplayer.view.cell.View_Download;
import com.obmemex.nowplayer.view.cell.View_Play;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NPVRSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Episode array. When it is null or empty, the list becomes a single empty-result row after
     * the optional header.
     */
    private DataModels.NPXGetVodMoreOptionEpgModel[] data;
    /**
     * When non-null, it adds one coming-up row right after the synopsis row. Every count, type and
     * index calculation reads it.
     */
    private DataModels.NPXGetVodMoreOptionEpgModel comingUpData;
    private DataModels.NPXEpgProgramDetailDataModel programData;
    private Context context;
    private View.OnClickListener onClickListener;
    /**
     * Adapter positions of episode rows whose expand area is open. The keys are positions, so they
     * refer to rows rather than to episodes.
     */
    private ArrayList<Integer> expanded;
    private boolean isAddedToWatchList;
    /**
     * Becomes true after the synopsis row is tapped. From then on, that row binds at full length
     * without the "more" link.
     */
    private boolean infoExpand = false;
    /**
     * Set once in the constructor. An empty or null value means the list has no synopsis row.
     */
    private String synopsis;
    private boolean hasHeader;
    private String channelId;

    static private final int TYPE_HEADER = 2;
    static private final int TYPE_INFO = 3;
    static private final int TYPE_COMING_UP = 4;
    static private final int TYPE_EP_ITEM = 1;
    static private final int TYPE_EMPTY = 6;

    public NPVRSeriesAdapter(Context context, DataModels.NPXGetVodMoreOptionEpgModel[] data, DataModels.NPXEpgProgramDetailDataModel programData, String channelId, boolean hasHeader) {
        this.context = context;
        this.channelId = channelId;
        this.data = data;
        this.programData = programData;
        this.hasHeader = hasHeader;
        expanded = new ArrayList<>();

        if (data != null && data.length > 0) {
            // Scanning from the end picks the synopsis of the last episode whose isNpvrOnair is
            // not true. If every episode is on air, the i == 0 branch falls back to the first one.
            // For example, flags [true, false, true] stop at index 1, and [true, true] ends at
            // index 0.
            for (int i = data.length - 1; i >= 0; i--) {
                if (!NPXUtil.isTrueStr(data[i].isNpvrOnair)) {
                    synopsis = getLocalizedSynopsis(data[i]);
                    break;
                } else if (i == 0 && TextUtils.isEmpty(synopsis)) {
                    synopsis = getLocalizedSynopsis(data[i]);
                }
            }
        }
    }

    /**
     * A null model gives an empty string, so callers can pass the result straight to setText or
     * isEmpty. Otherwise it returns the English or Chinese synopsis according to the current
     * language.
     */
    private String getLocalizedSynopsis(DataModels.NPXGetVodMoreOptionEpgModel model) {
        if (model == null) {
            return "";
        } else {
            return LanguageUtil.isEnglish() ? model.synopsis : model.chiSynopsis;
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_EMPTY:
                return new VH_Empty(LayoutInflater.from(context).inflate(R.layout.v_empty_result, parent, false));

            case TYPE_HEADER:
                // Tablets get a different cover layout, but both are bound through the same
                // VH_VODDetailHeader fields.
                return new VH_VODDetailHeader(LayoutInflater.from(context).inflate(AppUtil.isTablet() ? R.layout.cell_vod_cover_tab2 : R.layout.cell_vod_cover, parent, false));

            case TYPE_INFO:
                return new VH_VODInfo(context, LayoutInflater.from(context).inflate(R.layout.cell_vod_info, parent, false), null);

            // Episode rows, coming-up rows and any unknown type share one layout and holder.
            case TYPE_EP_ITEM:
            case TYPE_COMING_UP:
            default:
                return new VH_ITEM(LayoutInflater.from(context).inflate(R.layout.cell_npvr_series_item, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Types come from getItemViewType rather than a stored list, so the casts below rely on
        // onCreateViewHolder having built the holder for that same type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case TYPE_HEADER:
                VH_VODDetailHeader vh_programDetailHeader = (VH_VODDetailHeader) holder;
                if (!TextUtils.isEmpty(programData.sponsor)) {
                    vh_programDetailHeader.tvSponsor.setVisibility(View.VISIBLE);
                    vh_programDetailHeader.tvSponsor.setText(programData.sponsor);
                } else {
                    vh_programDetailHeader.tvSponsor.setVisibility(View.GONE);
                }

                String seriesName = LanguageUtil.isEnglish() ? programData.seriesName : programData.chiSeriesName;
                vh_programDetailHeader.tvTitle.setText(seriesName);
                vh_programDetailHeader.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                vh_programDetailHeader.btnAdd.setSelected(isAddedToWatchList);
                // The watch-list button is hidden in oversea mode, but it still gets the selected
                // state and the listener.
                vh_programDetailHeader.btnAdd.setVisibility(NPXUtil.isOverseaMode() ? View.GONE : View.VISIBLE);
                vh_programDetailHeader.btnAdd.setOnClickListener(onClickListener);

                vh_programDetailHeader.ivLogo.setVisibility(View.GONE);

                boolean isChannelSubscribed = UserHelper.getInstance().isChannelSubscribed(channelId);
                if (isChannelSubscribed) {
                    vh_programDetailHeader.btnSubscribe.setVisibility(View.GONE);
                    vh_programDetailHeader.btnSubscribe.setOnClickListener(null);
                } else {
                    vh_programDetailHeader.btnSubscribe.setVisibility(View.VISIBLE);
                    vh_programDetailHeader.btnSubscribe.setOnClickListener(onClickListener);
                }

                ImageLoadUtils.loadEpgPoster(context, vh_programDetailHeader.ivCover, programData.portraitImage, channelId, false);
                break;

            case TYPE_INFO:
                VH_VODInfo vh_vodInfo = (VH_VODInfo) holder;
                vh_vodInfo.ivClassification.setVisibility(View.GONE);
                vh_vodInfo.btnTrailer.setVisibility(View.GONE);
                vh_vodInfo.rowsContainer.setVisibility(View.GONE);

                // In the collapsed state the synopsis gets the "more" span, and a tap expands it
                // in place: it sets infoExpand and changes this holder's views directly, without a
                // notify. Once expanded, the else branch shows the synopsis uncapped, hides it if
                // there is none, and clears the listener.
                if (!TextUtils.isEmpty(synopsis) && !infoExpand) {
                    vh_vodInfo.tvSynopsis.setVisibility(View.VISIBLE);
                    vh_vodInfo.tvSynopsis.setText(synopsis);
                    OnDemandUtilExtension.Companion.setSpannableString(vh_vodInfo.tvSynopsis, context.getString(R.string.more), false);
                    vh_vodInfo.tvSynopsis.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoExpand = true;
                            vh_vodInfo.rowsContainer.setVisibility(View.VISIBLE);
                            vh_vodInfo.tvSynopsis.setMaxLines(Integer.MAX_VALUE);
                            vh_vodInfo.tvSynopsis.setText(synopsis);
                        }
                    });

                } else {
                    if (TextUtils.isEmpty(synopsis)) {
                        vh_vodInfo.tvSynopsis.setVisibility(View.GONE);
                    } else {
                        vh_vodInfo.tvSynopsis.setMaxLines(Integer.MAX_VALUE);
                        vh_vodInfo.tvSynopsis.setVisibility(View.VISIBLE);
                        vh_vodInfo.tvSynopsis.setText(synopsis);
                    }
                    vh_vodInfo.tvSynopsis.setOnClickListener(null);
                }
                break;

            case TYPE_EP_ITEM:
                // The leading rows are subtracted to reach the episode index. For example, with a
                // header and a synopsis but no coming-up row, position 2 maps to data[0] and
                // position 6 to data[4].
                DataModels.NPXGetVodMoreOptionEpgModel model = data[position - (hasHeader ? 1 : 0) - (comingUpData == null ? 0 : 1) - (TextUtils.isEmpty(synopsis) ? 0 : 1)];
                VH_ITEM vhItem = (VH_ITEM) holder;
                if (model != null) {
                    vhItem.tvEP.setVisibility(View.GONE);
                    vhItem.tvDuration.setVisibility(View.GONE);
                    vhItem.tvTitle.setText(model.episodeName);
                    // onClick reads this position tag to toggle the row in expanded.
                    vhItem.itemView.setTag(position);
                    vhItem.itemView.setOnClickListener(this);

                    vhItem.tvSynopsis.setText(getLocalizedSynopsis(model));
                    vhItem.vExpand.setVisibility(expanded.contains(position) ? View.VISIBLE : View.GONE);

                    // Episodes not on air show a date and a start–end time range (start plus
                    // duration in minutes). On-air episodes show the duration as a plural minute
                    // count, and an end date equal to the start plus expirationDay days.
                    if (!NPXUtil.isTrueStr(model.isNpvrOnair)) {
                        vhItem.tvEventDate.setText(DateUtil.dateToString(new Date(model.actualStartTime), context.getString(R.string.date_format)));
                        vhItem.tvOffDate.setText(String.format("%s - %s", DateUtil.dateToString(new Date(model.actualStartTime), "h:mm a"), DateUtil.dateToString(new Date(model.actualStartTime + TimeUnit.MINUTES.toMillis(model.duration)), "h:mm a")));
                    } else {
                        vhItem.tvEventDate.setText(String.format(context.getResources().getQuantityString(R.plurals.min_count, model.duration), model.duration));
                        vhItem.tvOffDate.setText(String.format(context.getString(R.string.ends_colon), DateUtil.dateToString(DateUtil.addDays(new Date(model.actualStartTime), model.expirationDay), context.getString(R.string.date_format))));
                    }

                    // Oversea mode never offers playback. Otherwise, TV play (mode 1) needs the
                    // episode to be on air and the channel to be subscribed; any other case gets
                    // mode 2, which hides both buttons.
                    toggleBtnPlay(vhItem, NPXUtil.isOverseaMode() ? 2 : (NPXUtil.isTrueStr(model.isNpvrOnair) && UserHelper.getInstance().isChannelSubscribed(channelId)) ? 1 : 2, model);
                } else {
                    // A null array entry still gets its play buttons cleared, because the recycled
                    // holder may carry another episode's listeners.
                    toggleBtnPlay(vhItem, 2, null);
                }
                break;

            case TYPE_COMING_UP:
                VH_ITEM vhItem_comingUp = (VH_ITEM) holder;
                if (comingUpData != null) {
                    vhItem_comingUp.tvEP.setVisibility(View.GONE);
                    vhItem_comingUp.tvTitle.setText(comingUpData.episodeName);
                    vhItem_comingUp.itemView.setTag(position);
                    vhItem_comingUp.itemView.setOnClickListener(this);

                    vhItem_comingUp.tvSynopsis.setText(getLocalizedSynopsis(comingUpData));
                    vhItem_comingUp.vExpand.setVisibility(expanded.contains(position) ? View.VISIBLE : View.GONE);

                    // The coming-up row shows its time range in tvDuration, and puts the coming-up
                    // label where episode rows show an end date.
                    vhItem_comingUp.tvDuration.setText(String.format("%s - %s", DateUtil.dateToString(new Date(comingUpData.actualStartTime), "h:mm a"), DateUtil.dateToString(new Date(comingUpData.actualStartTime + TimeUnit.MINUTES.toMillis(comingUpData.duration)), "h:mm a")));
                    vhItem_comingUp.tvEventDate.setText(DateUtil.dateToString(new Date(comingUpData.actualStartTime), context.getString(R.string.date_format)));
                    vhItem_comingUp.tvOffDate.setText(context.getString(R.string.coming_up));
                }
                // Called even when comingUpData is null, so a recycled holder never keeps play
                // buttons. This row never offers playback.
                toggleBtnPlay(vhItem_comingUp, 2, comingUpData);
                break;

            default:
                ((VH_Empty)holder).tvEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setAddedToWatchList(boolean addedToWatchList) {
        isAddedToWatchList = addedToWatchList;
        // Refreshes position 0, which is the series header only when hasHeader is true.
        notifyItemChanged(0);
    }

    /**
     * @param type 0: Download & Play; 1: TV play; 2: unavailable
     */
    private void toggleBtnPlay(VH_ITEM item, int type, Object obj) {
        // Every mode sets the visibility and listener of both buttons, so a recycled row cannot
        // keep a previous row's controls. The tag carries the passed model to the shared click
        // listener.
        switch (type) {
            case 0:
                item.btnPlay.setVisibility(View.VISIBLE);
                item.btnPlay.setTag(obj);
                item.btnPlay.setOnClickListener(onClickListener);
                item.btnTVPlay.setVisibility(View.GONE);
                item.btnTVPlay.setOnClickListener(null);
                break;
            case 1:
                item.btnPlay.setVisibility(View.GONE);
                item.btnPlay.setOnClickListener(null);
                item.btnTVPlay.setVisibility(View.VISIBLE);
                // The TV play button dims to half alpha when casting is disabled, but keeps its
                // listener.
                item.btnTVPlay.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1f : 0.5f);
                item.btnTVPlay.setTag(obj);
                item.btnTVPlay.setOnClickListener(onClickListener);
                break;
            case 2:
                item.btnPlay.setVisibility(View.GONE);
                item.btnPlay.setOnClickListener(null);
                item.btnTVPlay.setVisibility(View.GONE);
                item.btnTVPlay.setOnClickListener(null);
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only episode and coming-up holders have a download button. It is removed from the shared
        // DownloadUtil observers when the row is detached from the window.
        if (holder instanceof NPVRSeriesAdapter.VH_ITEM) {
            NPVRSeriesAdapter.VH_ITEM vhItem = (NPVRSeriesAdapter.VH_ITEM) holder;
            DownloadUtil.getSharedInstance().deleteObserver(vhItem.btnDownload);
        }
    }

    @Override
    public int getItemCount() {
        int addHeader = hasHeader ? 1 : 0;
        int hasComingUp = comingUpData == null ? 0 : 1;
        int hasInfo = TextUtils.isEmpty(synopsis) ? 0 : 1;
        // Empty data gives one empty-result row plus the optional header. Otherwise the count is
        // the sum of all rows; for example, 5 episodes with a header and a synopsis but no
        // coming-up row give 5 + 1 + 0 + 1 = 7.
        return (data == null || data.length == 0) ? 1 + addHeader : data.length + addHeader + hasComingUp + hasInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // The order is header, synopsis info, coming-up, then episodes. Each leading row that is
        // present shifts the later ones down by one, and every position past them is an episode.
        if (hasHeader) {
            if (data == null || data.length == 0) {
                return position == 0 ? TYPE_HEADER : TYPE_EMPTY;
            } else {
                if (TextUtils.isEmpty(synopsis)) {
                    return position == 0 ? TYPE_HEADER : comingUpData != null && position == 1 ? TYPE_COMING_UP : TYPE_EP_ITEM;
                } else {
                    return position == 0 ? TYPE_HEADER : position == 1 ? TYPE_INFO : comingUpData != null && position == 2 ? TYPE_COMING_UP : TYPE_EP_ITEM;
                }
            }
        } else {
            if (data == null || data.length == 0) {
                return TYPE_EMPTY;
            } else {
                if (TextUtils.isEmpty(synopsis)) {
                    return comingUpData != null && position == 0 ? TYPE_COMING_UP : TYPE_EP_ITEM;
                } else {
                    return position == 0 ? TYPE_INFO : comingUpData != null && position == 1 ? TYPE_COMING_UP : TYPE_EP_ITEM;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is a boxed Integer, so remove(Object) deletes that value rather than the element
        // at that index.
        Integer position = (Integer) v.getTag();
        if (!expanded.contains(position)) {
            expanded.add(position);
        } else {
            expanded.remove(position);
        }
        // Only the tapped row rebinds, and the bind reads expanded to show or hide its vExpand
        // area.
        notifyItemChanged(position);
    }

    /**
     * Inner holder shared by episode and coming-up rows. vExpand wraps the episode synopsis that
     * shows while the row is expanded.
     */
    private class VH_ITEM extends RecyclerView.ViewHolder {
        View vTitle;
        TextView tvEP;
        TextView tvTitle;
        TextView tvDuration;
        View tvNew;
        View_Play btnPlay;
        View_Download btnDownload;
        View btnTVPlay;
        TextView tvEventDate;
        TextView tvOffDate;

        View vExpand;
        TextView tvSynopsis;

        VH_ITEM(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.v_title);
            tvEP = itemView.findViewById(R.id.tv_ep);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvOffDate = itemView.findViewById(R.id.tv_off_date);
            btnPlay = itemView.findViewById(R.id.btn_play);
            btnDownload = itemView.findViewById(R.id.btn_download);
            // The download view is given this row's play button once, when the holder is created.
            btnDownload.setBtnPlay(btnPlay);
            btnTVPlay = itemView.findViewById(R.id.btn_tv_play);
            tvNew = itemView.findViewById(R.id.tv_new);
            tvEventDate = itemView.findViewById(R.id.tv_event_date);
            vExpand = itemView.findViewById(R.id.v_expand);
            tvSynopsis = itemView.findViewById(R.id.tv_synopsis);
        }
    }
}

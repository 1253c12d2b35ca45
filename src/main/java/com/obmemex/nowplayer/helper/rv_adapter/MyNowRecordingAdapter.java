/*
 * Lists recorded and scheduled programmes, showing a series as one row whose episodes are looked
 * up in the record list held by UserHelper. Each row shows the channel icon, title, channel
 * number, status marks and a date or failure text. In edit mode rows also show select and lock
 * buttons, and the picked rows are tracked in deleteList. The adapter is its own click listener:
 * onClick updates the selection state first and then forwards the click to the listener set by the
 * caller, so that listener must be set before rows are tapped. setData and setEditMode refresh the
 * list themselves, and each change of edit mode empties the selection.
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
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MyNowRecordingAdapter extends RecyclerView.Adapter<MyNowRecordingAdapter.VH_Recordings>
    implements View.OnClickListener
{
    private Context context;
    /**
     * The rows to show, by position; a series appears here once, and its episodes are fetched with
     * getChildContents.
     */
    public DataModels.NPXMyNowGetPVRItemsResponseModel[] ary_items;
    /**
     * Models picked for deletion in edit mode. Membership is tested with the model's equals and
     * toggled by updateDeleteList.
     */
    private List<DataModels.NPXMyNowGetPVRItemsResponseModel> deleteList;
    private View.OnClickListener onClickListener;
    private boolean editMode = false;

    public MyNowRecordingAdapter(Context context, DataModels.NPXMyNowGetPVRItemsResponseModel[] ary_items) {
        this.context = context;
        this.ary_items = ary_items;
        deleteList = new ArrayList<>();
    }

    public void setData(DataModels.NPXMyNowGetPVRItemsResponseModel[] ary_items) {
        this.ary_items = ary_items;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The selection is cleared on every switch, so picks from one edit session never carry into
     * the next.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        deleteList.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() { return editMode; }

    //make VH
    @Override
    public VH_Recordings onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH_Recordings(LayoutInflater.from(context).inflate(R.layout.cell_mynow_recording, parent, false));
    }
    //bind VH
    @Override
    public void onBindViewHolder(VH_Recordings holder, int position) {
        DataModels.NPXMyNowGetPVRItemsResponseModel model = ary_items[position];
        // A row with a series id is looked up in the shared record list, and it counts as a series
        // only if at least one episode is found.
        DataModels.NPXMyNowGetPVRItemsResponseModel[] childs = TextUtils.isEmpty(model.seriesId) ? null : getChildContents(model.seriesId);
        boolean isError = "F".equals(model.recordStage);
        boolean isSeries = childs != null && childs.length > 0;
        // A series is marked as failed when any one of its episodes has record stage "F", even if
        // the series row's own stage is not "F".
        if(isSeries) {
            for(DataModels.NPXMyNowGetPVRItemsResponseModel child : childs) {
                if("F".equals(child.recordStage)){
                    isError = true;
                    break;
                }
            }
        }
        // A series row with no start date takes the first episode's start date, which after the
        // newest-first sort in getChildContents is the latest one. The model itself is changed, so
        // the date stays for later binds. Example: episodes starting at 300 and 100 give the row
        // 300.
        if(TextUtils.isEmpty(model.recStartDate) && !TextUtils.isEmpty(model.seriesId) && getChildContents(model.seriesId).length > 0)
            model.recStartDate = getChildContents(model.seriesId)[0].recStartDate;
        holder.vCell.setTag(model);
        holder.vCell.setOnClickListener(this);
        holder.vNext.setVisibility(isSeries ? View.VISIBLE : View.GONE);
        // The scheduled and failed marks are hidden first so a recycled holder starts clean; only
        // a single recording can turn one back on below.
        holder.vScheduled.setVisibility(View.GONE);
        holder.vFailed.setVisibility(View.GONE);

        // icon
        ImageLoadUtils.loadLiveChannelIcon(context, holder.ivCover, model.channelId, false, true);

        // title
        if(isSeries) {
            String title = LanguageUtil.isEnglish() ? model.seriesEngName : model.seriesChiName;
            holder.tvTitle.setText(title);
            if(AppUtil.isEmptyArray(childs)) {
                holder.vNext.setVisibility(View.GONE);
                holder.vCell.setOnClickListener(null);
            }
        }
        else{
            // Single recordings also take their title from the series name fields, English or
            // Chinese depending on the current language.
            String title = LanguageUtil.isEnglish() ? model.seriesEngName : model.seriesChiName;
            holder.tvTitle.setText(title);

            // schedule, failed
            if(!TextUtils.isEmpty(model.recEndDate)) {
                // A recording whose end time is still after the current Hong Kong time is marked
                // as scheduled; otherwise it is marked as failed only if its stage is "F". With no
                // end date, neither mark shows.
                long tRecEndDate = DateUtil.parseNpxFormatDate(model.recEndDate);
                long tNow = DateUtil.getHKCurrentTime().getTimeInMillis();
                if(tRecEndDate > tNow)
                    holder.vScheduled.setVisibility(View.VISIBLE);
                else if(isError)
                    holder.vFailed.setVisibility(View.VISIBLE);
            }
        }

        // library
        holder.tvLibrary.setText("CH " + NPXUtil.getChannelIDforAPI(model.channelId));

        // expiry
        if(isError) {
            // The failure text takes priority over the date. Otherwise the start date is parsed
            // and formatted with the localized recording date pattern, and with neither available
            // the field is hidden.
            holder.tvExpiry.setVisibility(View.VISIBLE);
            holder.tvExpiry.setText(R.string.failed);
        }else if(!TextUtils.isEmpty(model.recStartDate)) {
            holder.tvExpiry.setVisibility(View.VISIBLE);
            long date = DateUtil.parseNpxFormatDate(model.recStartDate);
            String text = DateUtil.formatCustomTime(date, context.getResources().getString(R.string.mynow_recording_date_format));
            holder.tvExpiry.setText(text);
        }else {
            holder.tvExpiry.setVisibility(View.GONE);
        }

        // In edit mode the select button shows whether this model is already in deleteList. Series
        // rows hide the lock but keep its space, and the arrow and TV play button are hidden.
        if(editMode) {
            holder.btnSelect.setVisibility(View.VISIBLE);
            holder.btnSelect.setSelected(deleteList.contains(model));
            holder.btnLock.setVisibility(isSeries ? View.INVISIBLE : View.VISIBLE);
            holder.btnLock.setTag(model);
            // Only single recordings get the lock click handler; series rows have it removed.
            holder.btnLock.setOnClickListener(isSeries ? null : this);
            holder.vNext.setVisibility(View.GONE);
            holder.btnTvPlay.setVisibility(View.GONE);
        }else {
            holder.btnSelect.setVisibility(View.GONE);
            holder.btnLock.setVisibility(View.GONE);
            holder.btnLock.setOnClickListener(null);
        }
    }

    //get ItemCount
    @Override
    public int getItemCount() {
        return ary_items == null ? 0 : ary_items.length;
    }

    //get ItemId
    @Override
    public long getItemId(int position) {
        // IDs are the positions, so an item's ID changes whenever it moves.
        return position;
    }

    /*************************************************************************************************************************
     *
     * Get Contents
     *
     *************************************************************************************************************************/

    public DataModels.NPXMyNowGetPVRItemsResponseModel[] getChildContents(final String series_id) {
        // Scans the shared aryRecordList in UserHelper, which must be non-null here. It skips
        // entries with an empty programme type and keeps those whose series id, with null passed
        // through AppUtil.fillNull, equals series_id.
        List<DataModels.NPXMyNowGetPVRItemsResponseModel> ary = new ArrayList<>();

        for (int i = 0; i < UserHelper.getInstance().aryRecordList.length; i++) {
            if (TextUtils.isEmpty(UserHelper.getInstance().aryRecordList[i].progType)) continue;

            String seriesId = AppUtil.fillNull(UserHelper.getInstance().aryRecordList[i].seriesId);
            if (seriesId.equals(series_id))
                ary.add(UserHelper.getInstance().aryRecordList[i]);
        }

        DataModels.NPXMyNowGetPVRItemsResponseModel[] r = ary.toArray(new DataModels.NPXMyNowGetPVRItemsResponseModel[0]);
        // Sorts newest first by recStartDate read as a long; if either value fails to parse, the
        // pair counts as equal. Example: 200 and 500 sort as 500, then 200.
        Arrays.sort(r, new Comparator<DataModels.NPXMyNowGetPVRItemsResponseModel>() {
            @Override
            public int compare(DataModels.NPXMyNowGetPVRItemsResponseModel lhs, DataModels.NPXMyNowGetPVRItemsResponseModel rhs) {
                try {
                    long l = Long.parseLong(lhs.recStartDate);
                    long r = Long.parseLong(rhs.recStartDate);
                    return Long.compare(r, l);
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        return r;
    }

    /*************************************************************************************************************************
     *
     * Delete List
     *
     *************************************************************************************************************************/

    private void updateDeleteList(DataModels.NPXMyNowGetPVRItemsResponseModel model) {
        // Toggles membership: adds the model if it is absent and removes it if it is present.
        if(!deleteList.contains(model)) {
            deleteList.add(model);
        }else {
            deleteList.remove(model);
        }
    }

    /**
     * Picks every row, series rows included, by refilling deleteList with all items, then rebinds
     * so every select button shows as checked.
     */
    public void selectAll() {
        deleteList.clear();
        deleteList.addAll(Arrays.asList(ary_items));
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so it reflects later toggles and is
     * emptied by setEditMode.
     */
    public List<DataModels.NPXMyNowGetPVRItemsResponseModel> getDeleteList() {
        return deleteList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In edit mode, a tap on the cell flips its select button and the model's selection. In
        // either mode the cell, whose tag is the model, is then passed to the caller's listener.
        if (id == R.id.v_cell) {
            if (editMode) {
                View select = v.findViewById(R.id.btn_select);
                select.setSelected(!select.isSelected());
                updateDeleteList((DataModels.NPXMyNowGetPVRItemsResponseModel) v.getTag());
            }
            onClickListener.onClick(v);
        } else if (id == R.id.btn_select) {
            // Flips the select button itself and toggles the model's selection, then forwards the
            // click.
            v.setSelected(!v.isSelected());
            updateDeleteList((DataModels.NPXMyNowGetPVRItemsResponseModel) v.getTag());
            onClickListener.onClick(v);
        } else if (id == R.id.btn_lock) {
            // Flips the lock state and unticks the select button, which is hidden while the row is
            // locked and shown again once it is unlocked. Example: an unlocked row (selected
            // false) becomes locked, and its select button goes INVISIBLE. The model's delete
            // membership is then toggled.
            if (editMode) {
                View btn_lock = v.findViewById(R.id.btn_lock);
                boolean selected = btn_lock.isSelected();
                btn_lock.setSelected(!selected);

                // The select button is found through the lock button's parent, so both must sit in
                // the same parent view.
                View btn_select = ((View) v.getParent()).findViewById(R.id.btn_select);
                btn_select.setSelected(false);
                btn_select.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

                updateDeleteList((DataModels.NPXMyNowGetPVRItemsResponseModel) v.getTag());
            }
            onClickListener.onClick(v);
        }
    }

    /*************************************************************************************************************************
     *
     * private class
     *
     *************************************************************************************************************************/

    static class VH_Recordings extends RecyclerView.ViewHolder {

        public View vCell;
        public View vBg;
        public View vScheduled;
        public View vFailed;
        public View btnSelect;
        public View btnLock;
        public ImageView ivCover;
        public TextView tvTitle;
        public TextView tvLibrary;
        public TextView tvExpiry;
        public View btnTvPlay;
        public View vNext;

        public VH_Recordings(View itemView) {
            super(itemView);
            vCell = itemView.findViewById(R.id.v_cell);
            vBg = itemView.findViewById(R.id.v_bg);
            vScheduled = itemView.findViewById(R.id.tv_scheduled);
            vFailed = itemView.findViewById(R.id.tv_fail);
            btnSelect = itemView.findViewById(R.id.btn_select);
            btnLock = itemView.findViewById(R.id.btn_lock);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvLibrary = (TextView) itemView.findViewById(R.id.tv_library);
            tvExpiry = (TextView) itemView.findViewById(R.id.tv_expiry);
            btnTvPlay = itemView.findViewById(R.id.btn_tv_play);
            // vNext is the arrow view, shown for series rows outside edit mode.
            vNext = itemView.findViewById(R.id.iv_arrow);
        }
    }
}

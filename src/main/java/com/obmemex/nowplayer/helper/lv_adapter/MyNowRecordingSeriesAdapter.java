/*
 * Renders one row per recording in ary_items for a single series, using the
 * cell_mynow_recording_series layout. Each bind fills a title, the channel, the record date and a
 * failed or scheduled label, and recycled cells are rebound in full. Click handling is not
 * attached here.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsResponseModel;

import java.util.Locale;

public class MyNowRecordingSeriesAdapter extends BaseListViewAdapter {

    public NPXMyNowGetPVRItemsResponseModel[] ary_items;

    public MyNowRecordingSeriesAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewItemHeight(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (ary_items == null) {
            return 0;
        }
        return ary_items.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cell layout is added into the base adapter's root view only on first creation.
        if (convertView == null) {
            convertView = super.getView(position, null, parent);
            RelativeLayout view = new RelativeLayout(context);
            AppUtil.loadViewFromXML(view, context, R.layout.cell_mynow_recording_series);
            getRootView(convertView).addView(view);
        }

        NPXMyNowGetPVRItemsResponseModel item = ary_items[position];
        TextView tv_title = (TextView) getRootView(convertView).findViewById(R.id.tv_title);
        TextView tv_desc = (TextView) getRootView(convertView).findViewById(R.id.tv_desc);
        TextView tv_time = (TextView) getRootView(convertView).findViewById(R.id.tv_time);
        TextView tv_status = (TextView) getRootView(convertView).findViewById(R.id.tv_status);

        // Time-based recordings are titled by their record date
        tv_title.setText("T".equalsIgnoreCase(item.progType)
                ? DateUtil.formatCustomTime(DateUtil.parseNpxFormatDate(item.recStartDate),
                this.context.getResources().getString(R.string.pvr_file_date_format)).toUpperCase(Locale.US)
                : LanguageUtil.isEnglish() ? item.progEngName : item.progChiName);
        tv_desc.setText("CH " + NPXUtil.getChannelIDforAPI(item.channelId));

        // Show record date
        if (!TextUtils.isEmpty(item.recStartDate)) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(DateUtil.formatCustomTime(DateUtil.parseNpxFormatDate(item.recStartDate),
                    this.context.getResources().getString(R.string.mynow_recording_date_format)));
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // The label shows while the end time is now or later, or when the stage is "F". "F" takes
        // precedence and shows Failed in gray; otherwise Scheduled shows in orange. A failed
        // recording whose end has passed still shows Failed, while an ended one that has not
        // failed hides the label.
        long persistTime = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(item.recEndDate, item.schInputEndDate));
        if (persistTime >= DateUtil.getHKCurrentTime().getTimeInMillis() || "F".equalsIgnoreCase(item.recordStage)) {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("F".equalsIgnoreCase(item.recordStage) ? this.context.getString(R.string.failed) : this.context.getString(R.string.scheduled));
            tv_status.setTextColor(this.context.getResources().getColor("F".equalsIgnoreCase(item.recordStage) ? R.color.text_gray : R.color.text_orange));
        } else {
            tv_status.setVisibility(View.GONE);
        }
        return convertView;
    }
}

/*
 * Shows the recorded episodes of one series: onCreateView reads the child recordings and the
 * parent recording from JSON arguments, then initLayout builds the header from the parent, and
 * finally loadData hands the children to the list adapter. The order matters, because initLayout
 * reads series_parent and creates the adapter that loadData fills.
 */
package com.obmemex.nowplayer.view.mynow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.lv_adapter.MyNowRecordingSeriesAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsResponseModel;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class F_MyNow_Recording_Series extends BaseFragment {

    private ViewGroup rootView;

    private MyNowRecordingSeriesAdapter adapter;
    /**
     * Child recordings from the "mynow_recording_child" argument, handed unchanged to the adapter.
     */
    private NPXMyNowGetPVRItemsResponseModel[] ary_series_data;
    /**
     * Parent recording from "mynow_recording_parent"; all header text and the channel icon come
     * from it.
     */
    private NPXMyNowGetPVRItemsResponseModel series_parent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = setLayout(inflater, R.layout.f_mynow_series);
        // The TypeToken carries the array type, so the JSON helper can rebuild an array of
        // response models.
        ary_series_data = (NPXMyNowGetPVRItemsResponseModel[]) AppUtil.getBundleViaJson(getArguments(), "mynow_recording_child", new TypeToken<NPXMyNowGetPVRItemsResponseModel[]>() {
        }.getType());
        series_parent = AppUtil.getBundleViaJson(getArguments(), "mynow_recording_parent", NPXMyNowGetPVRItemsResponseModel.class);
        initLayout();
        loadData();

        return rootView;
    }

    private void initLayout() {
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.backToPreviousFragment();
            }
        });

        // The icon comes from the parent recording's channel.
        ImageLoadUtils.loadLiveChannelIcon(getActivity(), (ImageView) rootView.findViewById(R.id.iv_icon), series_parent.channelId, false);

        // A progType of "T" gets a weekday and time-range title plus the scheduled date range; any
        // other type gets the series name and season.
        if ("T".equalsIgnoreCase(series_parent.progType)) {
            // The start time comes from recStartDate or schInputStartDate, as chosen by
            // getPriorityString.
            long start = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(series_parent.recStartDate, series_parent.schInputStartDate));
            // True when the schedule window is longer than one airing: a window spanning a week
            // with a 60-minute duration gives true, while a window of exactly 60 minutes gives
            // false.
            boolean multi = DateUtil.parseNpxFormatDate(series_parent.schInputEndDate) - DateUtil.parseNpxFormatDate(series_parent.schInputStartDate) > TimeUnit.MINUTES.toMillis(series_parent.duration.intValue());

            // With a start of 21:00 and a duration of 60, the time part reads "9:00PM - 10:00PM"
            // after the translated weekday text.
            String text_title = NPXUtil.translateWeekdayString(getContext(), series_parent.schDay, multi) + " " +
                    DateUtil.formatCustomTime(start, "h:mmaa") + " - " +
                    DateUtil.formatCustomTime(start + TimeUnit.MINUTES.toMillis(series_parent.duration.intValue()), "h:mmaa");

            ((TextView) rootView.findViewById(R.id.tv_title)).setText(text_title);
            ((TextView) rootView.findViewById(R.id.tv_scheduled_end)).setText(String.format(tryGetString(R.string.timebased_series_start_end), DateUtil.dateToString(new Date(DateUtil.parseNpxFormatDate(series_parent.schInputStartDate)), tryGetString(R.string.date_format)), DateUtil.dateToString(new Date(DateUtil.parseNpxFormatDate(series_parent.schInputEndDate)), tryGetString(R.string.date_format))));
            // The scheduled-end and remarks rows appear only for time-based recordings.
            rootView.findViewById(R.id.tv_scheduled_end).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_scheduled_remarks).setVisibility(View.VISIBLE);
        } else {
            // The English or Chinese series name follows the app language.
            StringBuilder text_title = new StringBuilder(LanguageUtil.isEnglish() ? series_parent.seriesEngName : series_parent.seriesChiName);
            // The season number is appended only when it is non-empty and all digits, so parseInt
            // cannot fail: "3" is appended, while "3A" or "" is skipped (TextUtils.isDigitsOnly
            // treats "" as digits, which is why isEmpty is checked too).
            if (!TextUtils.isEmpty(series_parent.seasonNum) && TextUtils.isDigitsOnly(series_parent.seasonNum)) {
                text_title.append(" ").append(String.format(tryGetString(R.string.program_title_s_num), Integer.parseInt(series_parent.seasonNum)));
            }

            ((TextView) rootView.findViewById(R.id.tv_title)).setText(text_title);
            rootView.findViewById(R.id.tv_scheduled_end).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_scheduled_remarks).setVisibility(View.GONE);
        }

        // Created here because loadData writes to it straight away.
        adapter = new MyNowRecordingSeriesAdapter(rootView.getContext());
        ((ListView) rootView.findViewById(R.id.lv_items)).setAdapter(adapter);
    }

    private void loadData() {
        // The array is assigned to the adapter's field directly, and the list is then told to
        // redraw.
        adapter.ary_items = ary_series_data;
        adapter.notifyDataSetChanged();
    }
}

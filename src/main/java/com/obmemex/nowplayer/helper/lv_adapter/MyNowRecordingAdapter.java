/*
 * Renders the user's recording list, where each row's look depends on a type code in ary_data_type
 * taken at the same position as the record in ary_items. For each row, getView first calls
 * getChildContents to collect the series' pending child records from UserHelper's shared
 * aryRecordList. It uses them to decide whether the row counts as failed, and may write a child's
 * upcoming start date back into the row's own model. It then builds or reuses a cell, fills the
 * title, channel, cover icon and status labels by type, and sends taps on the background view to
 * onItemClick. Both arrays must be set before the list draws, because getCount reads only
 * ary_items.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetPVRItemsResponseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyNowRecordingAdapter extends BaseListViewAdapter {

    /**
     * These are the values expected in ary_data_type. getView treats 0 and 1 as series rows, which
     * use children for failure state and the arrow, and treats 2 and 3 as single rows with
     * scheduled or failed labels. A row with any other value gets no title or cover.
     */
    public static final int PROG_TYPE_TIMEBASED_SERIES = 0;
    public static final int PROG_TYPE_SERIES = 1;
    public static final int PROG_TYPE_PROGRAM = 2;
    public static final int PROG_TYPE_TIMEBASED_SINGLE = 3;

    /**
     * Runs parallel to ary_items: entry i is the PROG_TYPE of ary_items[i]. getView indexes both
     * arrays with the same position, so this array must be at least as long as ary_items.
     */
    public Integer[] ary_data_type;
    public NPXMyNowGetPVRItemsResponseModel[] ary_items;

    /**
     * The constructor is protected, so code outside this package has to subclass the adapter to
     * create one, for example to supply onItemClick.
     */
    protected MyNowRecordingAdapter(Context context) {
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
        // Every row reports type 0, so any recycled convertView was built from the same cell
        // layout.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get child contents
     */
    public NPXMyNowGetPVRItemsResponseModel[] getChildContents(String series_id) {
        // Returns the records in UserHelper's shared list that belong to series_id, are not yet
        // recorded and are still visible, sorted as described below. A null or empty series_id
        // gives an empty array, not null.
        List<NPXMyNowGetPVRItemsResponseModel> aryResult = new ArrayList<>();

        if (!TextUtils.isEmpty(series_id)) {
            for (NPXMyNowGetPVRItemsResponseModel record : UserHelper.getInstance().aryRecordList) {
                // Skip records that are already recorded
                if (NPXUtil.isTrueStr(record.isRecorded)) {
                    continue;
                }

                // Check visible
                if ((DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(record.recEndDate, record.schInputEndDate)) <= DateUtil.getHKCurrentTime().getTimeInMillis())
                        && !"F".equalsIgnoreCase(record.recordStage)) {
                    continue;
                }

                // Time-based ("T") records join a series through schInputId and all others through
                // seriesId. In both cases a record with an empty schId is left out.
                if ("T".equals(record.progType)) {
                    if (series_id.equals(record.schInputId) && !TextUtils.isEmpty(record.schId)) {
                        aryResult.add(record);
                    }
                } else if (series_id.equals(record.seriesId) && !TextUtils.isEmpty(record.schId)) {
                    aryResult.add(record);
                }
            }
            // Sorting
            if (aryResult.size() > 0) {
                Collections.sort(aryResult, new Comparator<NPXMyNowGetPVRItemsResponseModel>() {
                    @Override
                    public int compare(NPXMyNowGetPVRItemsResponseModel lhs, NPXMyNowGetPVRItemsResponseModel rhs) {
                        try {
                            int result = 0;
                            // If either side is time-based, or either episodeNum is null, the
                            // episode step is skipped and result stays 0, so the start date
                            // decides. Episodes sort high to low: with lhs 2 and rhs 4,
                            // rhs.compareTo(lhs) is positive and 4 is placed first.
                            if ("T".equals(lhs.progType) || "T".equals(rhs.progType)) {
                                // do nothing
                            } else if ((lhs.episodeNum != null) && (rhs.episodeNum != null)) {
                                // Compare episode number
                                // episode number from big to small, ex 4, 3, 2, 1
                                result = rhs.episodeNum.compareTo(lhs.episodeNum);
                            }
                            if (result != 0) {
                                return result;
                            }
                            // Compare record file date
                            // date from last to first
                            long long_time_lhs = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(lhs.recStartDate, lhs.schInputStartDate));
                            long long_time_rhs = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(rhs.recStartDate, rhs.schInputStartDate));
                            if (long_time_lhs > long_time_rhs) {
                                return -1;
                            } else {
                                return long_time_lhs < long_time_rhs ? 1 : 0;
                            }
                        } catch (Exception e) {
                            return 0;
                        }
                    }
                });
            }
        }

        return aryResult.toArray(new NPXMyNowGetPVRItemsResponseModel[0]);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The same position indexes both parallel arrays.
        final NPXMyNowGetPVRItemsResponseModel item = ary_items[position];
        int data_type = ary_data_type[position];

        // Children are looked up by schInputId for time-based items and by seriesId otherwise.
        // This runs for every row type, but only series rows use the result.
        NPXMyNowGetPVRItemsResponseModel[] subRecordList = getChildContents("T".equals(item.progType) ? item.schInputId : item.seriesId);
        boolean failRecord = false;
        // If series
        if ((data_type == PROG_TYPE_TIMEBASED_SERIES) || (data_type == PROG_TYPE_SERIES)) {
            // Check on failed
            if (subRecordList.length > 0) {
                // Despite its name, failCount counts children whose recordStage is not exactly
                // "F". The series is marked failed only when that count is zero, meaning every
                // pending child failed. Children F, F, R give 1 and the row is not failed; F, F
                // give 0 and it is failed.
                int failCount = 0;
                for (NPXMyNowGetPVRItemsResponseModel subRecord : subRecordList) {
                    if (!"F".equals(subRecord.recordStage)) {
                        failCount++;
                    }
                    // Store the nearest upcoming record date to the parent model
                    String subRecordDate = OnDemandUtil.getPriorityString(subRecord.recStartDate, subRecord.schInputStartDate);
                    // This writes into the shared model, so the value persists into later binds of
                    // this row. An empty recStartDate takes the first child's date, and a later
                    // child replaces it only if that child's date is in the future and earlier
                    // than the current value. With children sorted as day 10, 5 and 1 and now at
                    // day 3, the date becomes 10, then 5, and day 1 is ignored.
                    if (TextUtils.isEmpty(item.recStartDate)) {
                        item.recStartDate = subRecordDate;
                    } else {
                        long recordDate = DateUtil.parseNpxFormatDate(subRecordDate);
                        if (recordDate > DateUtil.getHKCurrentTime().getTimeInMillis() && recordDate < DateUtil.parseNpxFormatDate(item.recStartDate)) {
                            item.recStartDate = subRecordDate;
                        }
                    }
                }
                if (failCount <= 0) {
                    failRecord = true;
                }
            } else {
                // With no pending children, the series row's own recordStage decides failure.
                if ("F".equalsIgnoreCase(item.recordStage)) {
                    failRecord = true;
                }
            }
        } else {   // program or time-based single
            if ("F".equalsIgnoreCase(item.recordStage)) {
                failRecord = true;
            }
        }

        // The cell layout is added into the base adapter's root view only once. A recycled view
        // skips this step and is simply rebound below.
        if (convertView == null) {
            convertView = super.getView(position, null, parent);
            RelativeLayout view = new RelativeLayout(context);
            AppUtil.loadViewFromXML(view, context, R.layout.cell_mynow_recording);
            getRootView(convertView).addView(view);
        }

        ImageView iv_cover = (ImageView) getRootView(convertView).findViewById(R.id.iv_cover);
        ImageView iv_arrow = (ImageView) getRootView(convertView).findViewById(R.id.iv_arrow);
        TextView tv_title = (TextView) getRootView(convertView).findViewById(R.id.tv_title);
        TextView tv_library = (TextView) getRootView(convertView).findViewById(R.id.tv_library);
        TextView tv_expiry = (TextView) getRootView(convertView).findViewById(R.id.tv_expiry);
        View rootView = getRootView(convertView).findViewById(R.id.v_bg);

        // The listener is set on every bind and then cleared for rows that must not open, so a
        // recycled view never keeps the previous row's click behaviour.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });

        // The arrow and both status labels are reset to their defaults because views are reused.
        // Each branch below turns on only what it needs.
        iv_arrow.setVisibility(View.VISIBLE);
        getRootView(convertView).findViewById(R.id.tv_fail).setVisibility(View.GONE);
        getRootView(convertView).findViewById(R.id.tv_scheduled).setVisibility(View.GONE);

        tv_library.setText("CH " + NPXUtil.getChannelIDforAPI(item.channelId));
        tv_expiry.setText("");
        tv_expiry.setVisibility(View.GONE);

        if (data_type == PROG_TYPE_TIMEBASED_SERIES) {
            // set cover photo
            ImageLoadUtils.loadLiveChannelIcon(context, iv_cover, item.channelId, false, true);

            // Get latest date
            long recordFromDateTime = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(item.recStartDate, item.schInputStartDate));
            // dualSchedule is true when the schInputStartDate to schInputEndDate window is longer
            // than one airing of duration minutes; for example, a 120-minute window with a
            // 60-minute duration gives true. The title shows a weekday, then the start time, then
            // start plus duration, each formatted as h:mmaa.
            boolean dualSchedule = ((DateUtil.parseNpxFormatDate(item.schInputEndDate) - DateUtil.parseNpxFormatDate(item.schInputStartDate)) > TimeUnit.MINUTES.toMillis(item.duration.intValue()));
            tv_title.setText(NPXUtil.translateWeekdayString(context, item.schDay, dualSchedule) + " "
                    + DateUtil.formatCustomTime(recordFromDateTime, "h:mmaa")
                    + " - "
                    + DateUtil.formatCustomTime(recordFromDateTime + TimeUnit.MINUTES.toMillis(item.duration.intValue()), "h:mmaa"));
        } else if (data_type == PROG_TYPE_SERIES) {
            // set cover photo
            ImageLoadUtils.loadLiveChannelIcon(context, iv_cover, item.channelId, false, true);

            // The title is the series name in the current language. A season number is added only
            // when seasonNum is non-empty and all digits, so parseInt receives only digits.
            StringBuilder sbMsg = new StringBuilder(LanguageUtil.isEnglish() ? item.seriesEngName : item.seriesChiName);
            if (item.seasonNum != null && !TextUtils.isEmpty(item.seasonNum) && TextUtils.isDigitsOnly(item.seasonNum)) {
                sbMsg.append(" ");
                sbMsg.append(String.format(context.getString(R.string.program_title_s_num), Integer.parseInt(item.seasonNum)));
            }
            tv_title.setText(sbMsg);

            // Check has sub contents
            if (AppUtil.isEmptyArray(subRecordList)) {
                iv_arrow.setVisibility(View.INVISIBLE);
                rootView.setOnClickListener(null);
            }
        } else if (data_type == PROG_TYPE_PROGRAM) {
            // Program rows never open a child list.
            iv_arrow.setVisibility(View.INVISIBLE);
            rootView.setOnClickListener(null);

            // set cover photo
            ImageLoadUtils.loadLiveChannelIcon(context, iv_cover, item.channelId, false, true);

            StringBuilder sbMsg = new StringBuilder();
            // The series name and season prefix are added only when seriesId is non-empty. The
            // program name follows the prefix directly.
            if (!TextUtils.isEmpty(item.seriesId)) {
                sbMsg.append(LanguageUtil.isEnglish() ? item.seriesEngName : item.seriesChiName);   //Series Title
                if (item.seasonNum != null && !TextUtils.isEmpty(item.seasonNum) && TextUtils.isDigitsOnly(item.seasonNum)) {
                    sbMsg.append(" ");
                    sbMsg.append(String.format(context.getString(R.string.program_title_s_num), Integer.parseInt(item.seasonNum)));    //season number
                }
            }
            tv_title.setText(sbMsg.append(LanguageUtil.isEnglish() ? item.progEngName : item.progChiName));   //Program Title

            // Set valid time and warning text
            long persistTime = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(item.recEndDate, item.schInputEndDate));
            // If fail scheduled
            if (failRecord) {
                getRootView(convertView).findViewById(R.id.tv_fail).setVisibility(View.VISIBLE);
            }
            // If scheduled
            else if (persistTime > DateUtil.getHKCurrentTime().getTimeInMillis()) {
                getRootView(convertView).findViewById(R.id.tv_scheduled).setVisibility(View.VISIBLE);
                getRootView(convertView).findViewById(R.id.tv_fail).setVisibility(View.GONE);
            } else {
                getRootView(convertView).findViewById(R.id.tv_scheduled).setVisibility(View.GONE);
                getRootView(convertView).findViewById(R.id.tv_fail).setVisibility(View.GONE);
            }
        } else if (data_type == PROG_TYPE_TIMEBASED_SINGLE) {
            iv_arrow.setVisibility(View.INVISIBLE);
            rootView.setOnClickListener(null);

            // set cover photo
            ImageLoadUtils.loadLiveChannelIcon(context, iv_cover, item.channelId, false, true);

            long recordFromDateTime = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(item.recStartDate, item.schInputStartDate));
            // The title is the start date from getDownloadExpiredDate followed by the start and
            // end times, with the end being start plus duration.
            tv_title.setText(DateUtil.getDownloadExpiredDate(context, recordFromDateTime)
                    + " "
                    + DateUtil.formatCustomTime(recordFromDateTime, "h:mmaa")
                    + " - "
                    + DateUtil.formatCustomTime(recordFromDateTime + TimeUnit.MINUTES.toMillis(item.duration.intValue()), "h:mmaa"));

            // Set valid time and warning text
            long persistTime = DateUtil.parseNpxFormatDate(OnDemandUtil.getPriorityString(item.recEndDate, item.schInputEndDate));
            // If fail scheduled
            if (failRecord) {
                getRootView(convertView).findViewById(R.id.tv_fail).setVisibility(View.VISIBLE);
            }
            // If scheduled
            else if (persistTime > DateUtil.getHKCurrentTime().getTimeInMillis()) {
                getRootView(convertView).findViewById(R.id.tv_scheduled).setVisibility(View.VISIBLE);
                getRootView(convertView).findViewById(R.id.tv_fail).setVisibility(View.GONE);
            } else {
                getRootView(convertView).findViewById(R.id.tv_scheduled).setVisibility(View.GONE);
                getRootView(convertView).findViewById(R.id.tv_fail).setVisibility(View.GONE);
            }
        }

        // Failed series rows show the failed text, while failed single rows show their formatted
        // start date. In both cases tv_scheduled is hidden, overriding what the branches above
        // set. For series rows, the date here can be the child date written earlier in getView.
        String recordDateTime = OnDemandUtil.getPriorityString(item.recStartDate, item.schInputStartDate);
        if (failRecord) {
            tv_expiry.setVisibility(View.VISIBLE);

            // Show failed text for series, record date otherwise
            if ((data_type == PROG_TYPE_TIMEBASED_SERIES) || (data_type == PROG_TYPE_SERIES)) {
                tv_expiry.setText(R.string.failed);
            } else {
                tv_expiry.setText(DateUtil.formatCustomTime(DateUtil.parseNpxFormatDate(recordDateTime),
                        context.getResources().getString(R.string.mynow_recording_date_format)));
            }

            getRootView(convertView).findViewById(R.id.tv_scheduled).setVisibility(View.GONE);
        } else {
            // A row that has not failed shows its start date only when one exists; otherwise
            // tv_expiry stays hidden from the reset above.
            if (!TextUtils.isEmpty(recordDateTime)) {
                tv_expiry.setVisibility(View.VISIBLE);

                // Show latest record date
                tv_expiry.setText(DateUtil.formatCustomTime(DateUtil.parseNpxFormatDate(recordDateTime),
                        context.getResources().getString(R.string.mynow_recording_date_format)));
            }
        }

        return convertView;
    }

    /**
     * An empty hook called with the tapped row's position. Subclasses override it to react to
     * taps.
     */
    public void onItemClick(int position) {

    }
}

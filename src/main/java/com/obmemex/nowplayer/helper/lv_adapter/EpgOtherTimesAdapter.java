/*
 * Builds a flat, sectioned list of other airings of a program. It holds spacer rows, a header row
 * for the program itself, and for each calendar day a spacer, a date heading and that day's
 * airings with start time, channel icon and channel name. The constructor sorts the airings and
 * fills two parallel lists: aryType holds each row's view type and aryData its payload, and
 * getItemViewType, getCount and getView all index them by position. getView inflates a layout per
 * type only for fresh cells, then binds data by type. On tablets the header and spacer rows stay
 * empty.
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
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class EpgOtherTimesAdapter extends BaseListViewAdapter {
    /**
     * These values double as view-type IDs, so they must stay in the range 0 to getViewTypeCount()
     * - 1.
     */
    public static final int TYPE_TITLE = 0, TYPE_DATE = 1, TYPE_PROGRAM = 2, TYPE_BUFFER = 3, TYPE_TITLE_BUFFER = 4;

    /**
     * aryType and aryData grow together only through addItem, so each index has both a type and
     * its data.
     */
    private ArrayList<Integer> aryType = new ArrayList<>();
    public ArrayList<Object> aryData = new ArrayList<>();

    public EpgOtherTimesAdapter(Context context, NPXEpgProgramDetailDataModel ori_program, NPXGetVodMoreOptionEpgModel aryPrograms[]) {
        super(context);
        createItemArray(ori_program, aryPrograms);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (aryType == null) return TYPE_BUFFER;
        return aryType.get(position);
    }

    @Override
    public int getViewItemHeight(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (aryType == null) return 0;
        return aryType.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The layout is chosen once per new cell. ListView hands back recycled views only of the
        // same type, so a reused cell already matches its row.
        if(convertView == null) {
            convertView = super.getView(position, null, viewGroup);
            RelativeLayout v = new RelativeLayout(context);
            getRootView(convertView).addView(v);
            // Colour 0 is fully transparent.
            convertView.setBackgroundColor(0);
            switch (getItemViewType(position)) {
                case TYPE_TITLE:
                    if (!AppUtil.isTablet())
                        AppUtil.loadViewFromXML(v, context, R.layout.cell_epg_othertime_title);
                    break;
                case TYPE_DATE:
                    AppUtil.loadViewFromXML(v, context, R.layout.cell_epg_othertime_date);
                    break;
                case TYPE_PROGRAM:
                    AppUtil.loadViewFromXML(v, context, R.layout.cell_epg_othertime_program);
                    break;
                case TYPE_BUFFER:
                    if (!AppUtil.isTablet())
                        AppUtil.loadViewFromXML(v, context, R.layout.cell_epg_othertime_buffer);
                    break;
                case TYPE_TITLE_BUFFER:
                    if (!AppUtil.isTablet()) {
                        AppUtil.loadViewFromXML(v, context, R.layout.cell_title_buffer);
                    }
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case TYPE_TITLE: {
                // Title rows hold the original program model. On tablets no layout was inflated
                // for them, so binding is skipped.
                NPXEpgProgramDetailDataModel ori_program = (NPXEpgProgramDetailDataModel)aryData.get(position);
                if (!AppUtil.isTablet()) {
                    AppUtil.showTextIfExist((TextView) convertView.findViewById(R.id.tv_program_sponsor), ori_program.sponsor);
                    NPXUtil.setTruncationTitle(((TextView) convertView.findViewById(R.id.tv_title)), !TextUtils.isEmpty(ori_program.sid),
                            ori_program.progName, ori_program.seriesName, ori_program.seasonNum, ori_program.episodeNum);
                }
                break;
            }
            case TYPE_DATE: {
                String dateStr = (String)aryData.get(position);
                TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                tv_title.setText(dateStr);
                break;
            }
            case TYPE_PROGRAM: {
                NPXGetVodMoreOptionEpgModel p = (NPXGetVodMoreOptionEpgModel)aryData.get(position);
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                tv_time.setText(DateUtil.formatStandardTimeFullDigit(p.actualStartTime));
                // channelId is concatenated with an empty string to pass it as text.
                ImageLoadUtils.loadLiveChannelIcon(context, ((ImageView) convertView.findViewById(R.id.iv_icon)), p.channelId + "", false);
                TextView tv_channel = (TextView) convertView.findViewById(R.id.tv_channel);
                tv_channel.setText(NPXUtil.getChannelIDforAPI(p.channelId + "") + " " + (LanguageUtil.isEnglish() ? p.channelEngName : p.channelChiName));
                break;
            }
        }
        return convertView;
    }

    private void createItemArray(NPXEpgProgramDetailDataModel ori_program, NPXGetVodMoreOptionEpgModel aryPrograms[]) {
        // Sorts the caller's array in place by start time so that airings on the same day sit next
        // to each other, which the day grouping below depends on.
        Arrays.sort(aryPrograms, new Comparator<NPXGetVodMoreOptionEpgModel>() {
            @Override
            public int compare(NPXGetVodMoreOptionEpgModel o1, NPXGetVodMoreOptionEpgModel o2) {
                long startTime1 = o1.actualStartTime;
                long startTime2 = o2.actualStartTime;

                return Long.compare(startTime1, startTime2);
            }
        });

        aryType = new ArrayList<>();
        aryData = new ArrayList<>();
        addItem(TYPE_TITLE_BUFFER, "");
        addItem(TYPE_TITLE, ori_program);
        // 0 means no day has been seen yet, so the first airing always opens a date section.
        long d = 0;
        // Insert a buffer and a date header whenever a new day starts
        for (NPXGetVodMoreOptionEpgModel p : aryPrograms){
            long dTime = p.actualStartTime;
            // Example: airings at Mon 10:00, Mon 20:00 and Tue 09:00 give nine rows: title spacer,
            // title, spacer, Mon heading, two programs, spacer, Tue heading, one program.
            if(d == 0 || !DateUtil.isSameDay(dTime, d)) {
                Calendar c = DateUtil.getHKCurrentTime();
                c.setTimeInMillis(p.actualStartTime);
                // The calendar is reset to the airing's start. The date pattern comes from a
                // string resource and is formatted with the current locale, then the weekday text
                // is put in front.
                SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context.getString(R.string.epg_othertimes_date), LanguageUtil.getCurrentLocale());
                addItem(TYPE_BUFFER, "");
                addItem(TYPE_DATE, NPXUtil.getCustomizedWeekday(c, true) + " " + dateFormat.format(c.getTime()));
                d = dTime;
            }
            addItem(TYPE_PROGRAM, p);
        }
    }

    private void addItem(int type, Object data) {
        aryType.add(type);
        aryData.add(data);
    }

}

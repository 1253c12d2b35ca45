/*
 * Filters one channel's program list down to a single day and renders each program as a row with
 * its title, start time, a live label and a recording or watchlist marker. Callers fill the public
 * aryAllPrograms array and then call updateProgramWithDate, which rebuilds aryDisplayPrograms.
 * getCount and getView read only that filtered array, so no rows appear until the update runs.
 * setWatchlist supplies the IDs for the marker check, and the constructor's channel ID is passed
 * on to the recording lookup.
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
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLiveProgramsProgramModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EpgChannelProgramsAdapter extends BaseListViewAdapter {
    private static final int TYPE_CHANNEL = 0;

    private String[] watchlist;
    /**
     * Captured once when the adapter is built, so "today" and the on-air test stay tied to that
     * moment rather than to the time of each update.
     */
    private Calendar c_now = DateUtil.getHKCurrentTime();
    private boolean isToday = false;

    public EpgChannelProgramsAdapter(Context context, String channdId) {
        super(context);
        channelId = channdId;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CHANNEL;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getViewItemHeight(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        if (aryDisplayPrograms == null) return 0;
        return aryDisplayPrograms.length;
    }

    private String channelId;
    /**
     * Both arrays start empty rather than null, so getCount returns 0 before any data is set.
     */
    public NPXGetLiveProgramsProgramModel aryDisplayPrograms[] = new NPXGetLiveProgramsProgramModel[0], aryAllPrograms[] = new NPXGetLiveProgramsProgramModel[0];

    /**
     * date_id is a day offset from c_now. 0 keeps the program on air plus those starting between
     * now and 23:59:00 today. 1 keeps programs starting between midnight and 23:59:00 of the next
     * day. The result keeps aryAllPrograms' order and replaces aryDisplayPrograms, and the list is
     * then refreshed.
     */
    public void updateProgramWithDate(int date_id){
        if (aryAllPrograms == null) return;
        Calendar c_current = (Calendar) c_now.clone();
        List<NPXGetLiveProgramsProgramModel> aryUpdate = new ArrayList<>();
        isToday = date_id == 0;
        Calendar c_now_start = null;
        Calendar c_now_end = null;
        if(date_id == 0){
            c_now_start = (Calendar) c_current.clone();
            c_now_end = (Calendar) c_now_start.clone();
            c_now_end.set(Calendar.HOUR_OF_DAY, 23);
            c_now_end.set(Calendar.MINUTE, 59);
            c_now_end.set(Calendar.SECOND, 00);
            c_now_end.set(Calendar.MILLISECOND, 00);
        }else{
            c_current.add(Calendar.DAY_OF_MONTH, date_id);
            c_current.set(Calendar.HOUR_OF_DAY, 0);
            c_current.set(Calendar.MINUTE, 0);
            c_current.set(Calendar.SECOND, 00);
            c_current.set(Calendar.MILLISECOND, 00);
            c_now_start = (Calendar) c_current.clone();
            c_now_end = (Calendar) c_now_start.clone();
            c_now_end.set(Calendar.HOUR_OF_DAY, 23);
            c_now_end.set(Calendar.MINUTE, 59);
            c_now_end.set(Calendar.SECOND, 00);
            c_now_end.set(Calendar.MILLISECOND, 00);
        }
        // Today also keeps the program currently on air; otherwise only programs starting within the day
        for (NPXGetLiveProgramsProgramModel p : aryAllPrograms){
            // Example with now at 14:30 and date_id 0: a 16:00 show passes this branch. A
            // 14:00–15:00 show fails it because it is on air, and the else branch keeps it. A
            // 13:00–14:00 show matches neither branch and is dropped.
            if ((date_id != 0 || p.start > c_current.getTimeInMillis() || p.end < c_current.getTimeInMillis()) &&
                    (p.start <= c_now_end.getTimeInMillis() && p.start >= c_now_start.getTimeInMillis()))
                aryUpdate.add(p);
            else if(date_id == 0 && (p.start <= c_current.getTimeInMillis() && p.end >= c_current.getTimeInMillis()))
                aryUpdate.add(p);
        }

        aryDisplayPrograms = aryUpdate.toArray(new NPXGetLiveProgramsProgramModel[0]);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        NPXGetLiveProgramsProgramModel p = aryDisplayPrograms[position];
        if(convertView == null){
            convertView = super.getView(position, null, viewGroup);
            RelativeLayout v = new RelativeLayout(context);
            AppUtil.loadViewFromXML(v, context, R.layout.cell_epg_channel_program);
            getRootView(convertView).addView(v);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(p.name);

        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        tv_time.setText(DateUtil.formatStandardTime(p.start));

        TextView tv_live = (TextView) convertView.findViewById(R.id.tv_live);
        // The label goes on whatever program is first in the filtered list when showing today.
        // Other rows get an empty string so recycled cells do not keep an old label.
        tv_live.setText(isToday && position == 0? viewGroup.getResources().getString(R.string.epg_channel_live) : "");

        ImageView iv_note = (ImageView)convertView.findViewById(R.id.iv_note);
        // The end time passed in is start plus duration minutes, so a 30-minute program ends at
        // start + 1,800,000 ms. A recording marker takes priority over the watchlist marker.
        if (UserHelper.getInstance().isProgramRecording(p.cid, p.sid, channelId, p.start, p.start + TimeUnit.MINUTES.toMillis(p.duration))) {
            iv_note.setVisibility(View.VISIBLE);
            iv_note.setImageResource(R.drawable.epg_btn_timebased);
        } else if (isWatchlistAdded(p)) {
            iv_note.setVisibility(View.VISIBLE);
            iv_note.setImageResource(R.drawable.tvguide_main_watchlist);
        } else{
            iv_note.setVisibility(View.INVISIBLE);
        }


        AccessibilityUtil.setAccessibilityNature(convertView,false,null);
        return convertView;
    }

    // check if the program's id is in the watch list
    private boolean isWatchlistAdded(NPXGetLiveProgramsProgramModel currentProgram) {

        if (AppUtil.isEmptyArray(watchlist))
            return false;

        for (String id : watchlist) {
            // TextUtils.equals compares null-safely, so a null entry matches only a null program
            // ID.
            if (TextUtils.equals(id, currentProgram.vimProgramId))
                return true;
        }

        return false;
    }

    /**
     * Keeps the caller's array as given and does not refresh the list, so rows pick up the change
     * the next time they are bound.
     */
    public void setWatchlist(String[] video_ids) {
        watchlist = video_ids;
    }

}

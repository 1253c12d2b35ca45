/*
 * Lays out one channel's programs as a horizontal row of cells inside a RelativeLayout, each
 * placed at an x offset and sized at W_TIME pixels per 30 minutes of airtime. The constructor and
 * reloadView both run initData to align c_start and count half-hour slots, then loadScrollView to
 * rebuild every cell. initBaseView must run first because it creates rl_container. A blank
 * trailing view pads the row to timeframe_count slots plus width_buffer, the same formula the time
 * bars use for their width. Tapping a cell passes its vimProgramId to onPressProgram.
 */
package com.obmemex.nowplayer.view.tvguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_Rect;
import com.obmemex.nowplayer.model.M_TVGuideChannel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SV_ProgramBarTab extends LinearLayout
{
	private final int H_VIEW = AppUtil.dp(100);
	private final int W_TIME = AppUtil.dp(120);
	/**
	 * Pixels per minute of airtime; integer division drops any remainder of W_TIME / 30.
	 */
	private final int ONE_MINUTS_LENGHT = W_TIME / 30;
	/**
	 * Captured once at construction and never refreshed; drawLine measures from it.
	 */
	private Calendar c_current = DateUtil.getHKCurrentTime();
	private Calendar c_start;
	/**
	 * Half-hour slots the row must cover; initData recomputes it from c_start's hour.
	 */
	private int timeframe_count = 49;
	/**
	 * Extra blank width past the last slot: the given width minus one slot.
	 */
	private int width_buffer = 0;
	public boolean isScroolLister = true;

	private SimpleDateFormat dateFormat;

	public LinearLayout ll_base;
	private RelativeLayout rl_container;

	private M_TVGuideChannel m_tvGuideChannel;
	private LayoutInflater layoutInflater;

	public SV_ProgramBarTab(Context context, M_TVGuideChannel p_tvGuideChannel, int width, Calendar default_time)
	{
		super(context);
		dateFormat = DateUtil.getSimpleDateFormat("h:mm a", Locale.ENGLISH);
		layoutInflater = LayoutInflater.from(context);
		m_tvGuideChannel = p_tvGuideChannel;
		width_buffer = width - W_TIME;
		// Cloned so initData's set calls do not change the caller's Calendar; reloadView, by
		// contrast, keeps the object it is passed.
		c_start = (Calendar) default_time.clone();
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(true);
		setFadingEdgeLength(AppUtil.dp(26));
		// initBaseView has to come before loadScrollView, which clears and fills rl_container.
		initBaseView();
		initData();
		loadScrollView();
	}

	private void initData()
	{
		int hour = c_start.get(Calendar.HOUR_OF_DAY);
		int min = c_start.get(Calendar.MINUTE);
		// Floors the minute to a slot boundary, so 14:40 becomes 30.
		min = min > 29 ? 30 : 0;
		// number of half-hour slots left until the end of the day
		timeframe_count = 24 * 2 - hour * 2 - (min == 30 ? 1 : 0) + 1;
		// Only today's start is snapped to the slot; another day keeps its own minutes, while
		// timeframe_count still uses the floored value.
		if (isToday()) {
			c_start.set(Calendar.HOUR_OF_DAY, hour);
			c_start.set(Calendar.MINUTE, min);
		}

	}

	public boolean isToday()
	{
		// Only the day-of-month fields are compared with the current HK time.
		return c_start.get(Calendar.DAY_OF_MONTH) == DateUtil.getHKCurrentTime().get(Calendar.DAY_OF_MONTH);
	}

	private void initBaseView()
	{
		ll_base = new LinearLayout(getContext());
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		// Keeps the inflated cells and their buttons from receiving focus.
		ll_base.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		addView(ll_base);
		rl_container = new RelativeLayout(getContext());
		ll_base.addView(rl_container);
	}

	private void loadScrollView()
	{
		int width = 0;

		// Clears earlier cells so a reload does not stack a second set on top.
		rl_container.removeAllViews();
		Calendar c_item = (Calendar) c_start.clone();

		if (m_tvGuideChannel != null)
		{
			if (m_tvGuideChannel.aryPrograms.length > 0)
			{
				// Index of the program airing at the first slot; -1 skips every cell and leaves
				// only the buffer.
				int start_postion = NPXUtil.getPlayingProgramAtPostion(m_tvGuideChannel.aryPrograms, c_item.getTimeInMillis());

				Calendar c_int_end = (Calendar) c_start.clone();
				// Today the row ends at 23:59:59; other days end timeframe_count half-hours after
				// c_start.
				if (isToday())
				{
					c_int_end.set(Calendar.HOUR_OF_DAY, 23);
					c_int_end.set(Calendar.MINUTE, 59);
					c_int_end.set(Calendar.SECOND, 59);
				}
				else
				{
					// int arithmetic: 49 slots give 1,800,000 × 49 = 88,200,000 ms, which is 24.5
					// hours.
					long period = 1000 * 60 * 30 * timeframe_count;

					c_int_end.setTimeInMillis(c_int_end.getTimeInMillis() + period);
				}
				int end_postion = NPXUtil.getPlayingProgramAtPostion(m_tvGuideChannel.aryPrograms, c_int_end.getTimeInMillis()) + 1;
				// A -1 end lookup becomes 0 after the +1 and is replaced by length, used as
				// the exclusive loop bound.
				end_postion = end_postion == 0 ? m_tvGuideChannel.aryPrograms.length : end_postion;
				if (start_postion != -1)
				{
					// end_postion is exclusive, so the program found at the end time (index + 1)
					// is the last one drawn.
					for (int i = start_postion; i < end_postion; i++)
					{
						DataModels.NPXGetLiveProgramsProgramModel item = m_tvGuideChannel.aryPrograms[i];

						int span;
						int item_start_x = 0;
						if (i == start_postion)
						{
							// the first program is measured from the start of the current half-hour slot
							Calendar c_time_now = DateUtil.getHKCurrentTime();
							c_time_now.setTimeInMillis(c_item.getTimeInMillis());
							int H = c_time_now.get(Calendar.HOUR_OF_DAY);
							int M = c_time_now.get(Calendar.MINUTE);
							// Flooring to the half hour matches initData, so the first cell starts
							// at x = 0 under the first time label.
							M = M >= 30 ? 30 : 0;

							c_time_now = DateUtil.getHKCurrentTime();
							c_time_now.setTimeInMillis(c_item.getTimeInMillis());
							c_time_now.set(Calendar.HOUR_OF_DAY, H);
							c_time_now.set(Calendar.MINUTE, M);

							// Example: a slot floor of 14:30 and a program end of 15:15 give 45
							// minutes, so the first cell is 45 × ONE_MINUTS_LENGHT wide even if
							// the program began earlier.
							span = (int) (item.end - c_time_now.getTimeInMillis()) / 1000 / 60;

							span = ONE_MINUTS_LENGHT * span;
						}
						else
						{
							// span = end - start
							span = (int) (item.end - item.start) / 1000 / 60;
							// Later cells are placed edge to edge at the running width,
							// independent of item.start.
							item_start_x = width;
							span = ONE_MINUTS_LENGHT * span;
						}
						drawTime(getContext(), item_start_x, c_item, item, span);
						width += span;

						c_item.add(Calendar.MINUTE, 30);
					}
				}
			}
		}

		// Pads the row to timeframe_count × W_TIME + width_buffer in total; with no channel or no
		// programs, the buffer alone spans that width.
		int span = timeframe_count * W_TIME + width_buffer - width;
		drawBuffer(getContext(), width, span);
		width += span;
		// The container gets the summed width so the full row can be scrolled.
		rl_container.setLayoutParams(new LinearLayout.LayoutParams(width, H_VIEW));
	}

	private void drawBuffer(Context context, int start_x, int len)
	{

		View v_buffer = new View(context);
		AppUtil.setViewParams(v_buffer, new M_Rect(start_x, 0, len, H_VIEW));
		rl_container.addView(v_buffer);
	}

	private void drawTime(Context context, int start_x, Calendar c_item, final DataModels.NPXGetLiveProgramsProgramModel item, int width)
	{
		// Inflated without a parent; its position and size come from setViewParams below.
		View copy = layoutInflater.inflate(R.layout.cell_tvguide_channel_item_tab, null);
		TextView cellFirst = (TextView) copy.findViewById(R.id.tv_channel_prog_time_now);
		// Shows the range in lowercase, for example 2:30 pm - 3:15 pm.
		cellFirst.setText((dateFormat.format(new Date(item.start))).toLowerCase() + " - " + (dateFormat.format(new Date(item.end))).toLowerCase());
		TextView cellSecond = (TextView) copy.findViewById(R.id.tv_channel_prog_title_now);
		cellSecond.setText(item.name);
		TextView title = (TextView) copy.findViewById(R.id.tv_channel_prog_title_now);
		title.setTextColor(getResources().getColor(m_tvGuideChannel.channelData.isSubscribed ? R.color.text_white : R.color.text_gray));
		ImageView iv_note = (ImageView) copy.findViewById(R.id.iv_channel_prog_note_now);

		setProgramIcon(iv_note, item);

		// Held in a final local so the click listener can pass it to onPressProgram.
		final String program_id = item.vimProgramId;
		final Button program_button = (Button) copy.findViewById(R.id.btn_program);
		program_button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SV_ProgramBarTab.this.onPressProgram(program_id);
			}
		});

		AppUtil.setViewParams(copy, new M_Rect(start_x, 0, width, H_VIEW));
		rl_container.addView(copy);

	}

	private void setProgramIcon(ImageView iv_icon, DataModels.NPXGetLiveProgramsProgramModel item)
	{

		// Recording state takes priority over the watchlist icon; the recording's end is start
		// plus duration in minutes.
		if (UserHelper.getInstance().isProgramRecording(item.cid, item.sid, m_tvGuideChannel.channelData.id, item.start, item.start + TimeUnit.MINUTES.toMillis(item.duration)))
		{
			iv_icon.setVisibility(View.VISIBLE);
			iv_icon.setImageResource(R.drawable.epg_btn_timebased);
		}
		else if (m_tvGuideChannel.isWatchListAdded(item))
		{
			iv_icon.setVisibility(View.VISIBLE);
			iv_icon.setImageResource(R.drawable.tvguide_main_watchlist);
		}
		else
		{
			// INVISIBLE rather than GONE, so the icon keeps its space in the cell.
			iv_icon.setVisibility(View.INVISIBLE);
		}
	}

	private void drawLine(Context context)
	{
		// Draws an orange 1 dp line along the bottom from x = 0 to the current time plus one slot,
		// with an 8 dp arrow centered on its end.
		int s = timeToPosition(c_current);
		int position = s + W_TIME;
		View line_all = new View(context);
		line_all.setBackgroundColor(getResources().getColor(R.color.text_orange));
		AppUtil.setViewParams(line_all, new M_Rect(0, H_VIEW - AppUtil.dp(1), position, AppUtil.dp(1)));
		rl_container.addView(line_all);

		ImageView arrow = new ImageView(getContext());
		arrow.setImageResource(R.drawable.tvguide_time_arrow);
		AppUtil.setViewParams(arrow, new M_Rect(position - AppUtil.dp(4), H_VIEW - AppUtil.dp(8), AppUtil.dp(8), AppUtil.dp(6)));
		rl_container.addView(arrow);
	}

	public int timeToPosition(Calendar c_item)
	{
		int i = getDayMinutes(c_start);
		int t = getDayMinutes(c_item);
		int v = t - i;
		// 4 dp per minute matches W_TIME, 120 dp per 30 minutes: with c_start at 14:30, a time of
		// 15:00 gives 30 × 4 = 120 dp, one slot. Only hour and minute are read, so the date is
		// ignored.
		float p = (float) (v * 4.0);
		int apx = AppUtil.dp((int) p);
		return apx;
	}

	public Calendar positionToTime()
	{
		// Minutes per pixel is 30 over one slot's width, so a scroll of two slots adds 60 minutes
		// to c_start, truncated to whole minutes. A result before now is replaced by the current
		// HK time.
		double mi_apx = 30.0 / (float) AppUtil.dp(120);
		double f_sx = getScrollX() * mi_apx;

		int mi = (int) f_sx;
		Calendar c = (Calendar) c_start.clone();
		c.add(Calendar.MINUTE, mi);
		if (c.getTimeInMillis() < DateUtil.getHKCurrentTime().getTimeInMillis())
		{
			return DateUtil.getHKCurrentTime();
		}
		return c;

	}

	public void scrollToCurrent() {
	}

	private int getDayMinutes(Calendar ca)
	{
		return ca.get(Calendar.HOUR_OF_DAY) * 60 + ca.get(Calendar.MINUTE);
	}

	public void reloadView(Calendar c_appointed_time)
	{
		// Keeps the caller's Calendar itself, so initData's set calls alter that object when it
		// falls on today.
		c_start = c_appointed_time;

		initData();
		loadScrollView();
		// Returns to the start of the row after the rebuild.
		scrollTo(0, 0);
	}

	/**
	 * Receives the tapped program's id; it does nothing in this class, and a subclass can override
	 * it to respond.
	 */
	public void onPressProgram(String program_id)
	{
	}

}

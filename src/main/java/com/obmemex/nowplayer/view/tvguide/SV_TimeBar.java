/*
 * Draws a scrollable strip of half-hour time labels, 49 of them, each W_TIME wide, starting at
 * c_start and followed by a blank buffer. The constructor runs initBaseView, initData and
 * loadScrollView in that order. reloadView repeats the last two for a new start time and scrolls
 * back to the left. When c_start falls on today, initData snaps it to the current half hour, and
 * scrollToCurrent animates the scroll to the current time. positionToTime turns the scroll offset
 * back into a time no earlier than now.
 */
package com.obmemex.nowplayer.view.tvguide;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.model.M_Rect;
import com.obmemex.nowplayer.view.share.CustomHorizontalScrollView;

import java.util.Calendar;

public class SV_TimeBar extends CustomHorizontalScrollView
{
	private final int H_VIEW = AppUtil.dp(40);
	private final int W_TIME = AppUtil.dp(120);
	/**
	 * Replaced by a clone of default_time in the constructor.
	 */
	private Calendar c_start = DateUtil.getHKCurrentTime();
	private Calendar c_current = DateUtil.getHKCurrentTime();
	/**
	 * Always 49 labels, 24.5 hours, whatever the start time.
	 */
	private int timeframe_count = 49;
	private int width_buffer = 0;

	private RelativeLayout rl_container;

	public SV_TimeBar(Context context, Calendar default_time, int width)
	{
		super(context);
		c_start = (Calendar) default_time.clone();
		width_buffer = width - W_TIME;
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(true);
		setFadingEdgeLength(AppUtil.dp(26));
		initBaseView();
		initData();
		loadScrollView();
	}

	private void initData()
	{
		// Reset on every rebuild, and not cut at midnight, so labels continue into the next day.
		timeframe_count = 49;
		if (isToday())
		{
			Calendar hk_c = DateUtil.getHKCurrentTime();
			int hour = hk_c.get(Calendar.HOUR_OF_DAY);
			int min = hk_c.get(Calendar.MINUTE);
			// Uses the current HK time, not c_start; exactly :30 stays at :30, as in the other
			// bars, so 14:30 starts at 14:30.
			min = min < 30 ? 0 : 30;

			c_start.set(Calendar.HOUR_OF_DAY, hour);
			c_start.set(Calendar.MINUTE, min);
		}

	}

	public boolean isToday()
	{
		return c_start.get(Calendar.DAY_OF_MONTH) == DateUtil.getHKCurrentTime().get(Calendar.DAY_OF_MONTH);
	}

	private void initBaseView()
	{
		LinearLayout ll_base = new LinearLayout(getContext());
		ll_base.setOrientation(LinearLayout.HORIZONTAL);
		addView(ll_base);
		rl_container = new RelativeLayout(getContext());
		ll_base.addView(rl_container);

	}

	private void loadScrollView()
	{
		rl_container.removeAllViews();
		Calendar c_item = (Calendar) c_start.clone();

		int width = 0;
		// Labels sit edge to edge, W_TIME apart, 30 minutes per label.
		for (int i = 0; i < timeframe_count; i++)
		{
			drawTime(getContext(), width, c_item);
			width += W_TIME;

			c_item.add(Calendar.MINUTE, 30);
		}
		drawBuffer(getContext(), width);
		// With the buffer, the strip is 48 × W_TIME + width wide; if this view is width wide, the
		// farthest scroll brings the last label to the left edge.
		width += width_buffer;
		rl_container.setLayoutParams(new LinearLayout.LayoutParams(width, H_VIEW));

	}

	private void drawBuffer(Context context, int start_x)
	{
		View v_buffer = new View(context);
		AppUtil.setViewParams(v_buffer, new M_Rect(start_x, 0, width_buffer, H_VIEW));
		rl_container.addView(v_buffer);
	}

	private void drawTime(Context context, int start_x, Calendar c_item)
	{
		TextView tv_item = new TextView(context);
		AppUtil.setViewParams(tv_item, new M_Rect(start_x, 0, W_TIME, H_VIEW));
		tv_item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv_item.setTextColor(getResources().getColor(R.color.text_white));
		tv_item.setGravity(Gravity.CENTER);
		rl_container.addView(tv_item);
		tv_item.setText(DateUtil.formatStandardTime(c_item.getTime().getTime()));
	}

	private void drawLine(Context context)
	{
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

	/**
	 * Offset from c_start at 4 dp per minute; 30 minutes later gives dp(120), one label.
	 */
	public int timeToPosition(Calendar c_item)
	{
		int i = getDayMinutes(c_start);
		int t = getDayMinutes(c_item);
		int v = t - i;
		float p = (float) (v * 4.0);
		int apx = AppUtil.dp((int) p);
		return apx;
	}

	public Calendar positionToTime()
	{
		// Each pixel is 30 / dp(120) minutes, truncated to whole minutes before being added to
		// c_start.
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

	public void scrollToCurrent()
	{
		// Only today's strip contains the current time; c_current is the time captured at
		// construction.
		if (isToday())
		{
			int value=timeToPosition(c_current);
			AppUtil.moveHoriScrollViewTo(this, value, 0, 0.5f);
		}
	}

	private int getDayMinutes(Calendar ca)
	{
		return ca.get(Calendar.HOUR_OF_DAY) * 60 + ca.get(Calendar.MINUTE);
	}

	public void reloadView(Calendar c_appointed_time)
	{
		// Calendar.equals compares the time and the calendar settings, so an identical start skips
		// the rebuild and keeps the scroll position.
		if(c_appointed_time.equals(c_start)){
			return;
		}
		// Stores the caller's object, not a copy, so initData changes it.
		c_start = c_appointed_time;

		initData();
		loadScrollView();
		scrollTo(0, 0);
	}

}

/*
 * Draws a row of half-hour time labels, each W_TIME wide, as a plain LinearLayout that relies on a
 * HorizontalScrollView two levels up for scrolling. For today the row starts at the current half
 * hour and stops at the midnight label; other days get 49 labels. loadScrollView also records
 * width_scrollable, the scroll range exposed to callers. The constructor runs initBaseView,
 * initData and loadScrollView in order, and reloadView resets the label count before repeating the
 * last two.
 */
package com.obmemex.nowplayer.view.tvguide;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.model.M_Rect;

import java.util.Calendar;

public class SV_TimeBarTab extends LinearLayout
{
	private final int H_VIEW = AppUtil.dp(40);
	private final int W_TIME = AppUtil.dp(120);
	private Calendar c_start = DateUtil.getHKCurrentTime();
	private Calendar c_current = DateUtil.getHKCurrentTime();
	private int timeframe_count = 49;
	private int width_buffer = 0;
	/**
	 * Public so callers can read how far the row may scroll; set by loadScrollView.
	 */
	public int width_scrollable = 0;
	/**
	 * Constructor width, used for width_buffer and width_scrollable.
	 */
	private int width_view = 0;

	private RelativeLayout rl_container;

	public SV_TimeBarTab(Context context, Calendar default_time, int width)
	{
		super(context);
		c_start = (Calendar) default_time.clone();
		width_view = width;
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
		if (isToday())
		{
			Calendar hk_c = DateUtil.getHKCurrentTime();
			int hour = hk_c.get(Calendar.HOUR_OF_DAY);
			int min = hk_c.get(Calendar.MINUTE);
			// At 14:40 this gives 30, and the next line gives 48 - 28 - 1 + 1 = 20 labels.
			min = min > 29 ? 30 : 0;
			// number of half-hour slots left until the end of the day
			timeframe_count = 24 * 2 - hour * 2 - (min == 30 ? 1 : 0) + 1;
			// Hour and minute come from the current HK time, not from c_start.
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
		for ( int i = 0; i < timeframe_count; i++ )
		{
			drawTime(getContext(), width, c_item);
			width += W_TIME;

			c_item.add(Calendar.MINUTE, 30);
		}

		// Example: 20 labels of 360 px in a 1080 px view give 7200 - 1080 + 360 = 6480.
		width_scrollable = width - width_view + W_TIME;

		drawBuffer(getContext(), width);
		// The total is timeframe_count × W_TIME + width - W_TIME, the same total the program rows
		// pad to.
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
		// Left-aligned so each label sits at the start of its slot, where SV_TimeBar centers its
		// labels.
		tv_item.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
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

	public int timeToPosition(Calendar c_item)
	{
		int i = getDayMinutes(c_start);
		int t = getDayMinutes(c_item);
		int v = t - i;
		float p = (float) (v * 4.0);
		// 4 dp per minute: 30 minutes after c_start maps to dp(120), one label.
		int apx = AppUtil.dp((int) p);
		return apx;
	}

	public Calendar positionToTime()
	{
		// Reads this layout's own getScrollX. Each pixel is 30 / dp(120) minutes, truncated, and a
		// time before now returns the current HK time.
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
		if (isToday()) {
			// The grandparent must be a HorizontalScrollView, or the cast throws
			// ClassCastException. The target is c_current as captured at construction.
			AppUtil.moveHoriScrollViewTo(((HorizontalScrollView)this.getParent().getParent()), timeToPosition(c_current), 0, 0.5f);
		}

	}

	private int getDayMinutes(Calendar ca)
	{
		return ca.get(Calendar.HOUR_OF_DAY) * 60 + ca.get(Calendar.MINUTE);
	}

	public void reloadView(Calendar c_appointed_time)
	{
		// Keeps the caller's Calendar, which initData then alters when it falls on today.
		c_start = c_appointed_time;
		// initData changes the count only for today, so this reset gives other days the full 49
		// labels.
		timeframe_count = 49;
		initData();
		loadScrollView();
		scrollTo(0, 0);
	}

}

package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.obmemex.nowplayer.view.root.F_TVGuide_Tab;

/**
 * A TV guide row that scrolls with the others: the row being touched records itself as
 * mTouchView and hands its scroll to F_TVGuide_Tab, which moves every other row. activity must be
 * set before any touch or scroll.
 */
public class CHScrollView extends HorizontalScrollView {

	public F_TVGuide_Tab activity;

	public CHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CHScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}

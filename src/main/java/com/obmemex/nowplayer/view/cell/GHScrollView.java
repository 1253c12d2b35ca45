/*
 * A horizontal scroll view that records itself as the touched view in the shared F_TVGuide_Tab on
 * each touch. While it is that view, its own scroll-change handling is skipped, so the other
 * scroll views handle the change.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.obmemex.nowplayer.view.root.F_TVGuide_Tab;

public class GHScrollView extends HorizontalScrollView{

	F_TVGuide_Tab activity;
	
	public GHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GHScrollView(Context context) {
		super(context);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		activity.gTouchView = this;
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(activity.gTouchView == this)	return;
		super.onScrollChanged(l, t, oldl, oldt);
	}
}

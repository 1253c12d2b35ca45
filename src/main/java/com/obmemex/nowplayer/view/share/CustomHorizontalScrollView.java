/*
 * Reports when a horizontal scroll starts, each change in position, and when the scroll ends.
 * onScrollChanged marks the start and records the time of every step. onTouchEvent tracks whether
 * a finger is down. The shared scrollEndCheck runnable keeps re-posting itself every
 * SCROLL_END_DELAY ms until no finger is down and no step has come for that long. Then it clears
 * isScrolling, so the next step counts as a new start.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports the start, each step and the end of a scroll. The end is
 * reported once the position has stopped changing for SCROLL_END_DELAY ms after the finger lifts.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    private static final long SCROLL_END_DELAY = 100;

    public interface OnScrollChangedListener {
        void onScrollUpdate();

        void onScrollStart();

        void onScrollEnd();
    }

    private OnScrollChangedListener listener;
    private boolean isTouching;
    private boolean isScrolling;
    private long lastScrollTime;

    /**
     * Worked example: the finger lifts at t=0 and a fling keeps moving until t=250. The checks at
     * 100, 200 and 300 find less than 100 ms since the last step and re-post. The check at 400
     * sees 150 ms and reports the end.
     */
    private final Runnable scrollEndCheck = new Runnable() {
        @Override
        public void run() {
            // Both conditions are needed: a finger that rests without moving must not end the
            // scroll, and neither must a fling that is still moving after the lift.
            if (!isTouching && System.currentTimeMillis() - lastScrollTime >= SCROLL_END_DELAY) {
                isScrolling = false;
                if (listener != null) listener.onScrollEnd();
            } else {
                postDelayed(this, SCROLL_END_DELAY);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                // The pending check is removed before posting, so at most one check is queued and
                // repeated lifts do not report the end more than once.
                if (isScrolling) {
                    removeCallbacks(scrollEndCheck);
                    postDelayed(scrollEndCheck, SCROLL_END_DELAY);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        lastScrollTime = System.currentTimeMillis();
        if (!isScrolling) {
            isScrolling = true;
            if (listener != null) listener.onScrollStart();
            // A scroll with no finger down (a fling or a programmatic scroll) gets no ACTION_UP,
            // so the end check has to be started here instead.
            if (!isTouching) postDelayed(scrollEndCheck, SCROLL_END_DELAY);
        }
        if (listener != null) listener.onScrollUpdate();
    }
}

package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfiniteViewPager;

/**
 * SliderLayout whose pager the cells can reach (to dim the pages beside the current one), and
 * whose swiping can be turned off while taps on the slides still work.
 */
public class CustomSliderLayout extends SliderLayout {
    public InfiniteViewPager mViewPager;
    private boolean manualScrollDisabled = false;

    public CustomSliderLayout(Context context) {
        this(context, null);
    }

    public CustomSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = getPagerView();
    }

    /**
     * For a single banner: the pages stay where they are, whatever the finger does.
     */
    public void disableManualScroll() {
        manualScrollDisabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without the moves, the pager sees only down and up, i.e. a tap.
        if (manualScrollDisabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) return true;
        return super.dispatchTouchEvent(ev);
    }
}

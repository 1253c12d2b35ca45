// Stands in for the slider library's PagerIndicator: a row of dots, one per page, the current page's dot selected.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends LinearLayout {

    private ViewPager mPager;

    private final ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            redraw();
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Follows the pages of pager from now on (null: follows none). */
    public void setViewPager(ViewPager pager) {
        // A null pager, or one with no adapter, just gives no dots here. The library's indicator
        // throws an IllegalStateException when the pager has no adapter.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
            if (mPager.getAdapter() != null) mPager.getAdapter().unregisterDataSetObserver(mDataObserver);
        }
        mPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(mPageListener);
            if (pager.getAdapter() != null) pager.getAdapter().registerDataSetObserver(mDataObserver);
        }
        redraw();
    }

    /** One dot per page of the pager. */
    public void redraw() {
        removeAllViews();
        int count = mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(7 * density), margin = Math.round(3 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            StateListDrawable states = new StateListDrawable();
            // Dot colours and size are fixed here, while the library's indicator takes them from
            // XML attributes and setters.
            states.addState(new int[]{android.R.attr.state_selected}, dot(Color.WHITE));
            states.addState(new int[]{}, dot(0x80FFFFFF));
            dot.setBackground(states);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(dot, lp);
        }
        if (count > 0) select(mPager.getCurrentItem());
    }

    private static GradientDrawable dot(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
    }
}

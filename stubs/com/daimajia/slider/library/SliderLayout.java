// Stands in for the slider library's SliderLayout: pages of BaseSliderViews in a pager, auto-cycled, with a dot indicator and page listeners.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.InfiniteViewPager;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {

    /**
     * Only Default exists here, with no page transformer, while the library's enum lists many
     * animated transformers.
     */
    public enum Transformer {
        Default(null);

        final ViewPager.PageTransformer pageTransformer;

        Transformer(ViewPager.PageTransformer pageTransformer) {
            this.pageTransformer = pageTransformer;
        }
    }

    public enum PresetIndicators {
        /**
         * Only Center_Bottom exists here, while the library also offers left, right and top
         * placements.
         */
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final InfiniteViewPager mViewPager;
    private PagerIndicator mPresetIndicator;
    private PagerIndicator mIndicator;
    private DescriptionAnimation mCustomAnimation;
    private long mDuration = 4000;
    private boolean mAutoCycle = true;

    /**
     * Cycling goes on here while the user drags a page, whereas the library's slider pauses it on
     * touch and resumes it after a delay.
     */
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            mViewPager.nextItem();
            postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new InfiniteViewPager(context);
        mViewPager.setAdapter(new SliderAdapter());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // runs once the layout is in a window (posts wait for it)
        postDelayed(mCycle, mDuration);
    }

    /** The pager that shows the slider pages. */
    public InfiniteViewPager getPagerView() {
        return mViewPager;
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        mSliders.add(slider);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void removeAllSliders() {
        mSliders.clear();
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        // A position past the last page is not checked here, while the library's slider throws an
        // IllegalStateException for it.
        mViewPager.setCurrentItem(position, false);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener onPageChangeListener) {
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setDuration(long duration) {
        mDuration = duration;
        if (mAutoCycle) startAutoCycle();
    }

    public void startAutoCycle() {
        mAutoCycle = true;
        removeCallbacks(mCycle);
        postDelayed(mCycle, mDuration);
    }

    public void stopAutoCycle() {
        mAutoCycle = false;
        removeCallbacks(mCycle);
    }

    public void setPresetTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(false, transformer.pageTransformer);
    }

    /** Shows the slider's own indicator at the preset place, in place of a custom one. */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        if (mPresetIndicator == null) {
            mPresetIndicator = new PagerIndicator(getContext());
            addView(mPresetIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mPresetIndicator.setGravity(presetIndicator.gravity);
        ((LayoutParams) mPresetIndicator.getLayoutParams()).addRule(
                (presetIndicator.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        setCustomIndicator(mPresetIndicator);
    }

    /** The indicator follows this slider's pages from now on; a preset one of its own is hidden. */
    public void setCustomIndicator(PagerIndicator indicator) {
        if (mIndicator != null && mIndicator != indicator) mIndicator.setViewPager(null);
        if (mPresetIndicator != null) mPresetIndicator.setVisibility(indicator == mPresetIndicator ? VISIBLE : GONE);
        mIndicator = indicator;
        indicator.setViewPager(mViewPager);
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        mCustomAnimation = animation;
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = mSliders.get(position).getView();
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // the list may have changed under any page
            return POSITION_NONE;
        }
    }
}

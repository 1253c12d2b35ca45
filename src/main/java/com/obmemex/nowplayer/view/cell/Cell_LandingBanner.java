/*
 * Builds the landing-page banner carousel from data_cat. loadBanner fills a CustomSliderLayout
 * with up to MAX_BANNER NPXSliderView slides and sets the indicator, the transition and a 4000 ms
 * cycle. It freezes the carousel when there is at most one banner. On tablets, updateDimBanner
 * shows a dim overlay on every slide except the selected one; it runs after each page change and
 * once 100 ms after loading. data_cat must be set before loadBanner is called, since its length is
 * read there.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.share.CustomSliderLayout;
import com.obmemex.nowplayer.view.share.NPXSliderView;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class Cell_LandingBanner extends RelativeLayout {
    /**
     * Cap on slides: with 15 items in data_cat, only indices 0 to 9 get a slide.
     */
    private final int MAX_BANNER = 10;

    public DataModels.NPXGetLandingDataCat data_cat;
    private CustomSliderLayout sliderLayout;

    private int curr_pos = 0;
    /**
     * Makes loadBanner run once per cell, so repeat calls add no second set of slides or page
     * listeners.
     */
    private boolean isBannerLoaded = false;
    private int currentCarouselSelection = -1;

    public Cell_LandingBanner(Context context) {
        super(context);

        if (AppUtil.isTablet())
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_banner_tab_v2);
        else
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_banner);
    }

    public void loadBanner() {
        if (isBannerLoaded) {
            return;
        } else {
            isBannerLoaded = true;
        }
        sliderLayout = findViewById(R.id.slider_layout);
        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The new page is stored and dimming is redone right away for it.
                curr_pos = position;

                updateDimBanner(curr_pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // ONE BANNER or NONE
        final int total_count = data_cat.data.length;
        // With zero or one item, auto cycling and swiping are turned off so the single slide stays
        // in place.
        if (total_count <= 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.disableManualScroll();
        }

        for (int i = 0; i < total_count && i < MAX_BANNER; i++) {
            NPXSliderView npxSliderView = new NPXSliderView(getContext());
            // Each slide is told its index into data_cat.data.
            npxSliderView.position = i;
            sliderLayout.addSlider(npxSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(4000);
        sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));

        try {
            // Any exception from moving to the first page is swallowed so the rest of loadBanner
            // still runs.
            sliderLayout.setCurrentPosition(0);
        } catch (Exception ignored){

        }

        // Apply the dim state once the slides are laid out
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDimBanner(0);
            }
        }, 100);
    }
    /**
     * Tablets only. It walks the pager's attached child views rather than the data list, so it
     * only touches slides that currently exist as views.
     */
    private void updateDimBanner(int position) {
        if (!AppUtil.isTablet()) {
            return;
        }

        // The loop stops at the first missing child, so it covers the attached children, up to
        // 100.
        for (int i = 0; i < 100; i++) { // i < total number of slide
            View child = sliderLayout.mViewPager.getChildAt(i);
            if (child == null) {
                break;
            }

            // With a single banner, the position argument is ignored: only child 0 shows undimmed,
            // and every overlay is painted black.
            if (data_cat.data.length == 1) {
                View v = sliderLayout.mViewPager.getChildAt(i).findViewById(R.id.v_dim_layout);
                v.setVisibility((i == 0) ? View.INVISIBLE : View.VISIBLE);
                v.setBackgroundColor(Color.BLACK);
            } else {
                // With several banners, the int tag on iv_banner is compared to the selected
                // position. For position 2, only the child tagged 2 hides its overlay and the rest
                // stay dimmed.
                int tag = (int) sliderLayout.mViewPager.getChildAt(i).findViewById(R.id.iv_banner).getTag();
                View v = sliderLayout.mViewPager.getChildAt(i).findViewById(R.id.v_dim_layout);
                v.setVisibility((tag == position) ? View.INVISIBLE : View.VISIBLE);
            }

        }
    }
    /**
     * Has no body here; a subclass can override it to react to a banner.
     */
    public void onBannerClick(DataModels.NPXGetLandingDataData item_data) {
    }
}

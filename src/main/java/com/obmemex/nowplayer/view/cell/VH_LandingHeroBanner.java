/*
 * A landing-page hero carousel that fills a slider with up to ten banner slides. It auto-cycles
 * every seven seconds when there are several banners. A page listener tracks the current position,
 * which the shared click listener uses to pick the tapped item, and on tablets it dims every page
 * but the selected one. Rebinding with the same array instance does nothing.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.share.CustomSliderLayout;
import com.obmemex.nowplayer.view.share.NPXSliderView;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels;

public class VH_LandingHeroBanner extends RecyclerView.ViewHolder {
    private Context context;
    private CustomSliderLayout sliderLayout;
    
    private DataModels.NPXContentWiseHomeMenuItemModel[] data_arr;
    private View.OnClickListener onClickListener;
    /**
     * Caps the slides shown; items past index 9 are ignored.
     */
    private final int MAX_BANNER = 10;
    
    /**
     * Updated from onPageSelected and read by the click listener, so a tap always reports the page
     * that was last selected.
     */
    private int curr_pos = 0;
    
    public VH_LandingHeroBanner(Context context, View itemView) {
        super(itemView);
        
        this.context = context;
        sliderLayout = (CustomSliderLayout) itemView.findViewById(R.id.slider_layout);
        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int i) {
				curr_pos = i;
				updateDimBanner(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {}
		});
    }

    private void updateDimBanner(int selected_pos) {
		if(AppUtil.isTablet()){
			// Only pages the pager has created exist as children, so the loop ends at the first
			// missing child or dim view. The bound of 100 caps the scan.
			for(int i = 0; i < 100; i++){
				if(sliderLayout.mViewPager.getChildAt(i) == null) return;
				
				View v_dim_layout = (View)sliderLayout.mViewPager.getChildAt(i).findViewById(R.id.v_dim_layout);
				if(v_dim_layout == null) return;
				
				if(data_arr.length == 1){
					// With one banner only child 0 stays undimmed and the rest get a black
					// overlay. Otherwise each dim view's tag must hold an Integer page index,
					// compared with the selected page.
					v_dim_layout.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
					v_dim_layout.setBackgroundColor(Color.BLACK);
				} else {
					int current_tag = (Integer)v_dim_layout.getTag();
					v_dim_layout.setVisibility(current_tag == selected_pos ? View.INVISIBLE : View.VISIBLE);
				}
			}
		}
	}
    
    public void initViewWithData(final DataModels.NPXContentWiseHomeMenuItemModel[] data_arr, final View.OnClickListener onClickListener) {
        // The check compares references, so a new array with the same contents still rebuilds all
        // slides.
        if (this.data_arr == data_arr) return;
        this.data_arr = data_arr;
        this.onClickListener = onClickListener;
        
        sliderLayout.removeAllSliders();
        int bannerNumber = AppUtil.isEmptyArray(data_arr) ? 0 : data_arr.length;
        
        // Zero or one banner stops auto-cycling and swiping. Nothing here turns them back on for a
        // larger list.
        if (bannerNumber <= 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.disableManualScroll();
        }

        // Ignores which slider fired. It wraps data_arr[curr_pos] as the tag of a throwaway View,
        // and the outer listener reads the item from that tag.
        BaseSliderView.OnSliderClickListener clickListener = v -> {
            View tagHolder = new View(context);
            tagHolder.setTag(data_arr[curr_pos]);
            this.onClickListener.onClick(tagHolder);
        };
        
        for (int i = 0; i < Math.min(bannerNumber, MAX_BANNER); i++) {
			Log.d("banner_image", data_arr[i].image);
        	NPXSliderView textSliderView = new NPXSliderView(context);
			textSliderView.setData(data_arr[i]).setOnSliderClickListener(clickListener);
			textSliderView.position = i;
			textSliderView.getView();
			sliderLayout.addSlider(textSliderView);
		}

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(7000);
        
        
        sliderLayout.setCustomIndicator((PagerIndicator) itemView.findViewById(R.id.custom_indicator));
        try {
        	// Any exception from resetting to the first page is swallowed, so binding carries on.
        	sliderLayout.setCurrentPosition(0);
        }catch (Exception e){
        	
        }
        AccessibilityUtil.setAccessibilityNature(sliderLayout, false, null);

        // Waits 100 ms so the pager has created page views before the first page is left undimmed.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDimBanner(0);
            }
        }, 100);
    }
    
}

/*
 * Builds a tablet slide that holds three images: a centre one with a left and a right neighbour,
 * each filled from its own landing data item. setData stores all three items. Each getView call
 * inflates a fresh layout, hides its loading bar and starts a Glide load for every item that is
 * not null.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class NPXSliderView_tab extends BaseSliderView {
    public DataModels.NPXGetLandingDataData data;
    public DataModels.NPXGetLandingDataData leftData;
    public DataModels.NPXGetLandingDataData rightData;

    public NPXSliderView_tab(Context context) {
        super(context);
    }

    public BaseSliderView setData(DataModels.NPXGetLandingDataData data, DataModels.NPXGetLandingDataData leftData, DataModels.NPXGetLandingDataData rightData) {
        this.data = data;
        this.leftData = leftData;
        this.rightData = rightData;
        return this;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default_tab, null);
        ImageView target = (ImageView)v.findViewById(R.id.daimajia_slider_image);
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindEventAndShow(v, target);
        // INVISIBLE keeps the bar's space in the layout while hiding it, and no code here shows
        // the bar again.
        v.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
        // A null item leaves that image slot unloaded, and the other two slots still load.
        if(this.data != null) {
            ImageLoadUtils.loadImage(getContext(), target, this.data.image);
        }

        ImageView target_left = (ImageView)v.findViewById(R.id.daimajia_slider_image_left);
        target_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The same root view is bound once per image, so three times in all.
        bindEventAndShow(v, target_left);
        if(this.leftData != null) {
            ImageLoadUtils.loadImage(getContext(), target_left, this.leftData.image);
        }

        ImageView target_right = (ImageView)v.findViewById(R.id.daimajia_slider_image_right);
        target_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindEventAndShow(v, target_right);
        if(this.rightData != null) {
            ImageLoadUtils.loadImage(getContext(), target_right, this.rightData.image);
        }
        return v;
    }
}

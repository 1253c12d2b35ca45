/*
 * Builds one slide for the daimajia slider that shows a banner image from a home menu item, using
 * a tablet or a phone layout. Callers pass the item through setData, and may set position, before
 * the slider asks for getView. getView inflates the layout, tags the dim overlay with position and
 * starts an asynchronous Glide load while a progress bar is shown. setIsFocus then toggles that
 * dim overlay, hiding it for the focused slide and showing it on the others.
 */
package com.obmemex.nowplayer.view.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels;

public class NPXSliderView extends BaseSliderView {
    private DataModels.NPXContentWiseHomeMenuItemModel data;
    private RelativeLayout              cachedLayout;
    /**
     * Null until getView has run, so a call to setIsFocus made earlier does nothing.
     */
    public  View                       dimLayout;

    /**
     * Copied into the dim overlay's tag during getView, so a change made afterwards does not reach
     * a view that is already built.
     */
    public int position = 0;

    public NPXSliderView(Context context) {
        super(context);
    }

    public BaseSliderView setData(DataModels.NPXContentWiseHomeMenuItemModel data) {
        this.data = data;
        return this;
    }

    public void setIsFocus(boolean isFocus) {
        if (dimLayout == null) return;
        dimLayout.setVisibility(isFocus ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View getView() {

        if (this.cachedLayout != null) return this.cachedLayout;

        final RelativeLayout layout = new RelativeLayout(getContext());
        AccessibilityUtil.setAccessibilityNature(layout, false, null);

        AppUtil.loadViewFromXML(
                layout,
                getContext(),
                AppUtil.isTablet() ?
                R.layout.cell_banner_page_tab :
                R.layout.cell_banner_page);

        dimLayout = layout.findViewById(R.id.v_dim_layout);
        dimLayout.setTag(position);

        final ImageView view = layout.findViewById(R.id.iv_banner);
        final ProgressBar pb_banner = layout.findViewById(R.id.pb_banner);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each side gets a quarter of AppUtil.W_DEVICE, so the image keeps the middle half. For
        // example, 100 gives 25 on the left and 25 on the right.
        if (AppUtil.isTablet()) view.setPadding(AppUtil.W_DEVICE/4, 0, AppUtil.W_DEVICE/4, 0);
        bindEventAndShow(layout, view);
        // data is read without a null check, so setData must be called first. An empty or null
        // image URL skips loading and leaves the image and progress bar as the layout declares
        // them.
        if (!TextUtils.isEmpty(data.image)) {
            pb_banner.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            if (AppUtil.isTablet()) {
                // The tablet path uses the banner loader. Both listeners only hide the progress
                // bar, and they do so on success and on failure alike.
                ImageLoadUtils.loadImageBanner(getContext(), view, data.image,"", new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pb_banner.setVisibility(View.GONE);
                        // Returning false lets Glide go on to put the drawable or the error into
                        // the ImageView as usual.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pb_banner.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                // The phone path does the same progress handling through the general image loader.
                ImageLoadUtils.loadImage(getContext(), view, data.image, "", new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pb_banner.setVisibility(View.GONE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pb_banner.setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        }

        return layout;
    }
}

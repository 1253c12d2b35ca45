// Stands in for the slider library's BaseSliderView: one slider page, whose view the subclass builds, and its click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context mContext;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        mOnSliderClickListener = l;
        return this;
    }

    /** The page's view, built by the subclass. */
    public abstract View getView();

    /** A tap on the page reports this slider to the click listener; the image keeps the visibility the page gave it. */
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        v.setOnClickListener(view -> {
            if (mOnSliderClickListener != null) mOnSliderClickListener.onSliderClick(this);
        });
    }
}

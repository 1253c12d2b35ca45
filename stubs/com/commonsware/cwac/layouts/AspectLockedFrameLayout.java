// Stand-in for CommonsWare cwac-layouts AspectLockedFrameLayout (not served): a FrameLayout that keeps a width/height ratio.
package com.commonsware.cwac.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectLockedFrameLayout extends FrameLayout {
    private double aspectRatio = 0.0;

    public AspectLockedFrameLayout(Context context) {
        super(context);
    }

    public AspectLockedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio <= 0.0) throw new IllegalArgumentException("aspect ratio must be positive");
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void resetAspectRatio() {
        aspectRatio = 0.0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (aspectRatio == 0.0) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        // When both sizes are zero, this stub simply measures zero, while the library's layout
        // throws an IllegalArgumentException in that case.
        int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        if (height == 0 || width > height * aspectRatio) width = (int) (height * aspectRatio);
        else height = (int) (width / aspectRatio);
        if (height == 0 && width > 0) height = (int) (width / aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}

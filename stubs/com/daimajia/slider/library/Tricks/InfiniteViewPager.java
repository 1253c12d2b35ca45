// Stands in for the slider library's InfiniteViewPager: the slider's pager, whose next page after the last is the first.
package com.daimajia.slider.library.Tricks;

import android.content.Context;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPagerEx {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves on by one page, from the last back to the first. */
    public void nextItem() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 1) setCurrentItem((getCurrentItem() + 1) % count, true);
    }
}

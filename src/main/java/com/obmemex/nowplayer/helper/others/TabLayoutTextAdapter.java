/*
 * Supplies a ViewPager title strip with the page count and titles taken straight from a string
 * array, and creates no page views of its own.
 */
package com.obmemex.nowplayer.helper.others;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

@Deprecated
public class TabLayoutTextAdapter extends PagerAdapter {
    private String[] ary_text = new String[0];

    public TabLayoutTextAdapter(String[] titles) {
        // The array is kept as passed; getCount reads its length, so a null array fails there.
        ary_text = titles;
    }

    @Override
    public int getCount() {
        return ary_text.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return false;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String title = ary_text[position];
        return title;
    }

}

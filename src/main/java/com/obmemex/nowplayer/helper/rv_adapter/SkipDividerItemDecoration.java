package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows of a detail list: none under the header (first) row or the last row.
 */
public class SkipDividerItemDecoration extends DividerItemDecoration {
    public SkipDividerItemDecoration(Context context) {
        super(context);
    }

    @Override
    protected boolean skip(int position, RecyclerView parent) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position <= 0 || position >= count - 1;
    }
}

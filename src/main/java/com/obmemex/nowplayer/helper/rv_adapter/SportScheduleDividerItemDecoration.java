package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Divider under each schedule row except the rows given to setSkipPosition (the last rows of a
 * day, above the next date header).
 */
public class SportScheduleDividerItemDecoration extends DividerItemDecoration {
    private List<Integer> skipPositions = new ArrayList<>();

    public SportScheduleDividerItemDecoration(Context context) {
        super(context);
    }

    public void setSkipPosition(java.util.Collection<Integer> skipPositions) {
        this.skipPositions = skipPositions == null ? new ArrayList<>() : new ArrayList<>(skipPositions);
    }

    @Override
    protected boolean skip(int position, RecyclerView parent) {
        return skipPositions.contains(position);
    }
}

package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;

/**
 * The theme's list divider under each item of a vertical list.
 */
public class DividerItemDecoration extends com.obmemex.nowplayer.helper.util.DividerItemDecoration {
    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}

/*
 * Caches a RecyclerView row's title TextView, found once by the tv_title id, so binding code can
 * set it without another lookup.
 */
package com.obmemex.nowplayer.view.landing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

public class VH_LandingSearch_Section extends RecyclerView.ViewHolder {
    public TextView tvTitle;

    public VH_LandingSearch_Section(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
    }
}

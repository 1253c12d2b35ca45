/*
 * Holds the views of one programme row in the landing search results.
 */
package com.obmemex.nowplayer.view.landing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

/**
 * A programme found by search: its icon and title.
 */
public class VH_LandingSearch_Program extends RecyclerView.ViewHolder {
    public View view;
    public ImageView ivIcon;
    public TextView tvTitle;

    public VH_LandingSearch_Program(View rootView) {
        super(rootView);
        view = rootView;
        // These fields are null when the inflated layout lacks the id.
        ivIcon = rootView.findViewById(R.id.iv_icon);
        tvTitle = rootView.findViewById(R.id.tv_title);
    }
}

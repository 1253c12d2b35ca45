/*
 * Row holder that looks up the row's tv_title TextView once, at construction, so binding can set
 * its text without repeated lookups.
 */
package com.obmemex.nowplayer.view.landing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

public class VH_LandingSearch_Default extends RecyclerView.ViewHolder {
    //View
    public TextView tvTitle;

    public VH_LandingSearch_Default(View rootView) {
        super(rootView);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
    }

}

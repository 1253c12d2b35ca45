/*
 * Row holder that keeps only its root view and binds no fields of its own.
 */
package com.obmemex.nowplayer.view.landing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VH_LandingSearch_Buffer extends RecyclerView.ViewHolder {

    public VH_LandingSearch_Buffer(View rootView) {
        super(rootView);
    }

}

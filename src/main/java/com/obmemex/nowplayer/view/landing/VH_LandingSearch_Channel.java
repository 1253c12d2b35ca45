/*
 * Row holder for landing search results whose root view must be a Cell_LandingSearchLiveList; any
 * other view makes the constructor's cast throw ClassCastException.
 */
package com.obmemex.nowplayer.view.landing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.view.cell.Cell_LandingSearchLiveList;

public class VH_LandingSearch_Channel extends RecyclerView.ViewHolder {
    //View
    public Cell_LandingSearchLiveList cell;

    public VH_LandingSearch_Channel(View rootView) {
        super(rootView);
        cell = (Cell_LandingSearchLiveList)rootView;
    }

}

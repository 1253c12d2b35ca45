/*
 * Lists channel search results from ary_data in a horizontal RecyclerView. Each loadProductList
 * call sets a new LandingSearchLiveAdapter, and a picked item passes the channel and its position
 * to the empty onPressItem hook.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.rv_adapter.LandingSearchLiveAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class Cell_LandingSearchLiveList extends RelativeLayout {

    /**
     * Must be set before loadProductList, which reads it once when building the adapter.
     */
    public DataModels.NPXEpgAutocompleteSearchChannelModel[] ary_data;

    public Cell_LandingSearchLiveList(Context context) {
        super(context);

        AppUtil.loadViewFromXML(this, context, R.layout.cell_landingsearch_live);
        RecyclerView rv_items = findViewById(R.id.rv_items);
        rv_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    public void loadProductList() {
        RecyclerView rv_items = findViewById(R.id.rv_items);
        // A new adapter is built on every call, and item picks go straight to onPressItem with no
        // debounce.
        rv_items.setAdapter(new LandingSearchLiveAdapter(getContext(), ary_data) {
            @Override
            public void onItemSelected(DataModels.NPXEpgAutocompleteSearchChannelModel data, int pos) {
                onPressItem(data, pos);
            }
        });
    }

    public void onPressItem(DataModels.NPXEpgAutocompleteSearchChannelModel item_data, int pos) {

    }
}

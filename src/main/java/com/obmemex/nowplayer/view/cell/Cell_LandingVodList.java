/*
 * Shows one landing category of VOD products in a horizontal RecyclerView, inside a phone or
 * tablet layout. loadProductList builds a LandingVODAdapter on the first call and later updates
 * its data and item cap in place. cat_data.limit sets that cap, with 0 replaced by 999. "All"
 * button and item taps pass through a shared 1000 ms debounce to the empty hooks onPressAll and
 * onPressItem.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.rv_adapter.LandingVODAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

@Deprecated
public class Cell_LandingVodList extends RelativeLayout {

    public int cat_type;
    public DataModels.NPXGetLandingDataCat cat_data;

    /**
     * Time of the last accepted tap, shared by the all button and the items, so any tap blocks
     * both for one second.
     */
    private long mLastClickTime = 0;

    public Cell_LandingVodList(Context context) {
        super(context);

        if (AppUtil.isTablet())
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_product_tab);
        else
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_product);

        findViewById(R.id.btn_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only acts while the tv_all label is visible.
                if (findViewById(R.id.tv_all).getVisibility() == View.VISIBLE) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    onPressAll(cat_data);
                }
            }
        });
        RecyclerView rv_items = findViewById(R.id.rv_items);
        rv_items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    public void loadProductList() {
        RecyclerView rv_items = findViewById(R.id.rv_items);
        // With no adapter yet, one is built with its item hook; later calls take the else branch
        // and reuse it.
        if (rv_items.getAdapter() == null) {
            LandingVODAdapter adapter = new LandingVODAdapter(getContext(), cat_data.data) {
                @Override
                public void onItemSelected(DataModels.NPXGetLandingDataData data) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    onPressItem(cat_data, data);
                }
            };

            // A limit of 0 becomes 999; a limit of 12 stays 12.
            adapter.max_item = cat_data.limit;
            if (adapter.max_item == 0)
                adapter.max_item = 999;
            rv_items.setAdapter(adapter);
        } else {
            ((LandingVODAdapter) rv_items.getAdapter()).ary_data = cat_data.data;
            ((LandingVODAdapter) rv_items.getAdapter()).max_item = cat_data.limit;
            if (((LandingVODAdapter) rv_items.getAdapter()).max_item == 0)
                ((LandingVODAdapter) rv_items.getAdapter()).max_item = 999;
            // The data and cap are changed in place, so a full refresh is needed for the list to
            // show them.
            rv_items.getAdapter().notifyDataSetChanged();
        }

    }

    public void onPressAll(DataModels.NPXGetLandingDataCat cat_data) {

    }

    public void onPressItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {

    }
}

/*
 * Shows one landing category of live channels in a horizontal RecyclerView, inside a phone or
 * tablet layout. The caller sets cat_data and epg_data, then calls loadProductList. The first call
 * creates a LandingLiveAdapter; later calls swap the arrays into that adapter and refresh it. Taps
 * on the "all" button and on items reach the empty hooks onPressAll and onPressItem through a
 * shared 1000 ms debounce.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.rv_adapter.LandingLiveAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

@Deprecated
public class Cell_LandingLiveList extends RelativeLayout {

    public int cat_type;
    public DataModels.NPXGetLandingDataCat cat_data;
    /**
     * EPG details handed to the adapter next to cat_data.data on every loadProductList call.
     */
    public DataModels.NPXGetEpgDetailsDetailModel[] epg_data;

    /**
     * Elapsed-realtime milliseconds of the last accepted tap. The all button and item taps share
     * it, so a tap on either blocks both for one second.
     */
    private long mLastClickTime = 0;

    public Cell_LandingLiveList(Context context) {
        super(context);

        if (AppUtil.isTablet())
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_live_tab);
        else
            AppUtil.loadViewFromXML(this, context, R.layout.cell_landing_live);

        findViewById(R.id.btn_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only while its tv_all label is visible; otherwise the tap is
                // dropped without touching the debounce time.
                if (findViewById(R.id.tv_all).getVisibility() == View.VISIBLE) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    // Elapsed realtime is used because it keeps counting through deep sleep and
                    // ignores wall-clock changes.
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
        // Reusing the existing adapter keeps its selection hook and scroll state, and only
        // refreshes the data arrays.
        if (rv_items.getAdapter() instanceof LandingLiveAdapter) {
            NSLog.w("");
            LandingLiveAdapter adapter = ((LandingLiveAdapter) rv_items.getAdapter());
            adapter.ary_data = cat_data.data;
            adapter.epg_data = epg_data;
            rv_items.getAdapter().notifyDataSetChanged();
        } else {
            // The anonymous adapter reads cat_data at tap time, so it forwards the current
            // category even after later reloads.
            rv_items.setAdapter(new LandingLiveAdapter(getContext(), cat_data.data, epg_data) {
                @Override
                public void onItemSelected(DataModels.NPXGetLandingDataData data) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    onPressItem(cat_data, data);
                }
            });
        }
    }

    public void onPressAll(DataModels.NPXGetLandingDataCat cat_data) {
    }

    public void onPressItem(DataModels.NPXGetLandingDataCat cat_data, DataModels.NPXGetLandingDataData item_data) {
    }
}

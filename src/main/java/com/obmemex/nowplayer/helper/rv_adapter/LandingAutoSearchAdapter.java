/*
 * Shows the results of an auto-search as a vertical list of rows, one per non-empty result
 * category, with each row holding its own nested list of items. initData fills an
 * insertion-ordered map from category name to items and refreshes the list. Row positions are
 * mapped back to map keys to pick the layout, the title string and the data for the nested
 * LandingSearchItemAdapter. One click listener is shared by each row's show-all button and by the
 * nested item adapters.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.cell.VH_VODList;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class LandingAutoSearchAdapter extends RecyclerView.Adapter<VH_VODList> {

/* ***************************************************************************
 * Instance Variables
 * ***************************************************************************/
    private Context            context;
    private View.OnClickListener onClickListener;
    /**
     * Keys are category names in insertion order (Channel, VOD, EPG, Category), and that order
     * fixes the row positions; values are the model arrays wrapped as lists.
     */
    private LinkedHashMap<String, List<?>> displayArray;
    /**
     * Filled on every bind with the bound row's nested layout manager, keyed by adapter position.
     */
    private SparseArray<LinearLayoutManager> layoutManagerSparseArray;

/* ***************************************************************************
 * Constructors
 * ***************************************************************************/
        public LandingAutoSearchAdapter(Context context) {
            this.context = context;
            displayArray = new LinkedHashMap<>();
            layoutManagerSparseArray = new SparseArray<LinearLayoutManager>();
        }

/* ***************************************************************************
 * Public Methods
 * ***************************************************************************/
        public void setOnClickListener(View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
        }

        public void initData(DataModels.NPXGetAutoSearchResultModel data) {
            // Clearing first drops categories from the previous search; empty categories are
            // skipped, so positions shift, e.g. with no channels and only VOD and EPG results, row
            // 0 is VOD and row 1 is EPG.
            displayArray.clear();
            if (!AppUtil.isEmptyArray(data.channel)){
                displayArray.put("Channel",Arrays.asList(data.channel));
            }
            if (!AppUtil.isEmptyArray(data.vod)){
            displayArray.put("VOD",Arrays.asList(data.vod));
            }
            if (!AppUtil.isEmptyArray(data.epg)){
            displayArray.put("EPG",Arrays.asList(data.epg));
            }
            if (!AppUtil.isEmptyArray(data.category)){
            displayArray.put("Category",Arrays.asList(data.category));
            }
            // A full refresh is used because both the row count and the key order can change
            // between searches.
            notifyDataSetChanged();
        }

    @Override
    public VH_VODList onCreateViewHolder(ViewGroup parent,int viewType) {
        // Type 1 (Channel and Category rows) gets the category cell layout; every other row gets
        // the product layout.
        if (viewType == 1) {
            return new VH_VODList(context, LayoutInflater.from(context).inflate(R.layout.cell_vod_cat, parent, false));
        } else {
            return new VH_VODList(context,LayoutInflater.from(context).inflate(R.layout.cell_vod_product, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(VH_VODList holder, int position) {
        String type = getKeyByPosition(position);
        List data = displayArray.get(type);
        layoutManagerSparseArray.append(position, (LinearLayoutManager) (holder.itemList.getLayoutManager()));
        holder.btnShowAll.setOnClickListener(onClickListener);
        // The category key is the tag, so the shared click listener can tell which section's
        // show-all was tapped.
        holder.btnShowAll.setTag(type);
        // A recycled holder keeps its nested adapter and only swaps the data; RecyclerView reuses
        // holders only within one view type, so the type given at creation still matches.
        if (holder.itemList.getAdapter() == null) {
            LandingSearchItemAdapter adapter = new LandingSearchItemAdapter(context, data, getItemViewType(position), false);
            adapter.setOnClickListener(onClickListener);
            holder.itemList.setAdapter(adapter);
        } else {
            ((LandingSearchItemAdapter) holder.itemList.getAdapter()).setAry_data(data);
            holder.itemList.getAdapter().notifyDataSetChanged();
        }
        // Any key other than these four would leave the title as it was on the recycled holder.
        if ("Channel".equalsIgnoreCase(type)) {
            holder.tvTitle.setText(context.getString(R.string.landingsearch_cat_channel));
        } else if ("VOD".equalsIgnoreCase(type)) {
            holder.tvTitle.setText(context.getString(R.string.landingsearch_cat_program));
        } else if ("EPG".equalsIgnoreCase(type)) {
            holder.tvTitle.setText(context.getString(R.string.mynow_history_on_tv));
        } else if ("Category".equalsIgnoreCase(type)) {
            holder.tvTitle.setText(context.getString(R.string.search_channel_catalog));
        }
    }

    @Override
    public void onBindViewHolder(VH_VODList holder, int position, List<Object> payloads) {
        // The default implementation forwards to the two-argument bind, so payloads never trigger
        // a partial update.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return displayArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The result also becomes the item type of the nested adapter.
        if ("Channel".equalsIgnoreCase(getKeyByPosition(position))
                || "Category".equalsIgnoreCase(getKeyByPosition(position))) {
            return 1;
        } else {
            return 0;
        }
    }

    private String getKeyByPosition(int position) {
        // The key set is copied to an array on every call, so each lookup costs time linear in the
        // number of categories; a position outside 0..size-1 throws
        // ArrayIndexOutOfBoundsException.
        String[] keys = displayArray.keySet().toArray(new String[0]);
        return keys[position];
    }

}

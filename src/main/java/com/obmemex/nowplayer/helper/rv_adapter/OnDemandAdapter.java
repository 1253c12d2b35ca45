/*
 * Shows the on-demand landing list as rows, each with a title, a show-all button and a nested
 * horizontal list driven by an OnDemandItemAdapter. getItemViewType marks "featuredLibrary" nodes
 * as type 1, and that type picks both the row layout and the type handed to the nested adapter.
 * When a row is bound again, its existing nested adapter is reused: it gets the new data and
 * parent id and is notified. The one click listener is shared by the show-all buttons and every
 * nested adapter, so set it before rows bind.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.model.M_OnDemandLandingItem;
import com.obmemex.nowplayer.view.cell.VH_VODList;

import java.util.List;

public class OnDemandAdapter extends RecyclerView.Adapter<VH_VODList> {

    private Context context;
    private List<M_OnDemandLandingItem.BaseItem> ary_data;
    private View.OnClickListener onClickListener;

    /**
     * Holds each bound row's nested layout manager, keyed by adapter position. append falls back
     * to a put when the key is not larger than the last one, so rebinding a position replaces the
     * stored manager.
     */
    private SparseArray<LinearLayoutManager> layoutManagerSparseArray;

    public OnDemandAdapter(Context context, List<M_OnDemandLandingItem.BaseItem> ary_data) {
        this.ary_data = ary_data;
        this.context = context;
        this.layoutManagerSparseArray = new SparseArray<>();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public VH_VODList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from a "featuredLibrary" nodeType.
        if (viewType == 1) {
            return new VH_VODList(context, LayoutInflater.from(context).inflate(R.layout.cell_vod_cat, parent, false));
        } else {
            return new VH_VODList(context, LayoutInflater.from(context).inflate(R.layout.cell_vod_product, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH_VODList holder, int position) {
        M_OnDemandLandingItem.BaseItem item = getItem(position);

        // The cast throws if the nested list uses a layout manager that is not a
        // LinearLayoutManager; a null manager is stored as null.
        layoutManagerSparseArray.append(position, (LinearLayoutManager) holder.itemList.getLayoutManager());

        if(item != null) {
            holder.tvTitle.setText(item.displayName);

            // The tag carries the row's item, so the shared listener can tell which row's show-all
            // was tapped.
            holder.btnShowAll.setTag(item);
            holder.btnShowAll.setOnClickListener(onClickListener);

            // The nested adapter gets the same type, so featured rows and product rows build
            // different nested cells.
            final int viewType = getItemViewType(position);

            if(item instanceof M_OnDemandLandingItem.ProductItem) {
                final M_OnDemandLandingItem.ProductItem productItem = (M_OnDemandLandingItem.ProductItem) item;
                if(productItem.productList != null) {
                    // A recycled holder keeps its nested adapter, so only its data and parent id
                    // are swapped instead of creating a new adapter.
                    if(holder.itemList.getAdapter() == null) {
                        OnDemandItemAdapter adapter = new OnDemandItemAdapter(context, productItem.productList, productItem.nodeId, viewType);
                        adapter.setOnClickListener(onClickListener);
                        holder.itemList.setAdapter(adapter);
                    }
                    else {
                        ((OnDemandItemAdapter)holder.itemList.getAdapter()).setAry_data(productItem.productList);
                        ((OnDemandItemAdapter)holder.itemList.getAdapter()).setParentId(productItem.nodeId);
                        holder.itemList.getAdapter().notifyDataSetChanged();
                    }
                }
                else {
                    // Clearing the adapter stops a recycled holder from still showing the previous
                    // row's items.
                    holder.itemList.setAdapter(null);
                }
            }
            else if(item instanceof M_OnDemandLandingItem.CatItem) {
                if(viewType == 1) {
                    final M_OnDemandLandingItem.CatItem catItem = (M_OnDemandLandingItem.CatItem) item;
                    if (catItem.categoryList != null) {
                        if (holder.itemList.getAdapter() == null) {
                            OnDemandItemAdapter adapter = new OnDemandItemAdapter(context, catItem.categoryList, catItem.nodeId, viewType);
                            adapter.setOnClickListener(onClickListener);
                            holder.itemList.setAdapter(adapter);
                        } else {
                            ((OnDemandItemAdapter) holder.itemList.getAdapter()).setAry_data(catItem.categoryList);
                            ((OnDemandItemAdapter) holder.itemList.getAdapter()).setParentId(catItem.nodeId);
                            holder.itemList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }else if ("role12poster".equalsIgnoreCase(item.nodeTemplate)){
                    final M_OnDemandLandingItem.CatItem catItem = (M_OnDemandLandingItem.CatItem) item;
                    if (catItem.categoryList != null) {
                        if (holder.itemList.getAdapter() == null) {
                            OnDemandItemAdapter adapter = new OnDemandItemAdapter(context, catItem.categoryList, catItem.nodeId, viewType);
                            adapter.setOnClickListener(onClickListener);
                            holder.itemList.setAdapter(adapter);
                        } else {
                            ((OnDemandItemAdapter) holder.itemList.getAdapter()).setAry_data(catItem.categoryList);
                            ((OnDemandItemAdapter) holder.itemList.getAdapter()).setParentId(catItem.nodeId);
                            holder.itemList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }else{
                    // Other category rows show no nested items.
                    holder.itemList.setAdapter(null);
                }
            }
            else {
                holder.itemList.setAdapter(null);
            }
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull VH_VODList holder, int position, @androidx.annotation.NonNull List<Object> payloads) {
        // The default implementation ignores payloads and calls the two-argument bind, so every
        // partial update becomes a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return ary_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        M_OnDemandLandingItem.BaseItem baseItem = getItem(position);
        // The match is exact and case-sensitive. Any other value, including a null nodeType, gives
        // type 0.
        if("featuredLibrary".equals(baseItem.nodeType)) {
            return 1;
        }
        else {
            return 0;
        }
    }

    private M_OnDemandLandingItem.BaseItem getItem(int position){
        return this.ary_data.get(position);
    }
}

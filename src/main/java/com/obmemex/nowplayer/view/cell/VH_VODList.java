package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

/**
 * The ViewHolder of VOD List.
 */
public class VH_VODList extends RecyclerView.ViewHolder {
    public View vSubscribed;
    public TextView tvTitle;
    public RecyclerView itemList;
    public View btnShowAll;

    /**
     * Instantiates a new VH vod list.
     *
     * @param context the context
     * @param itemView the item view
     */
    public VH_VODList(Context context, View itemView) {
        super(itemView);
        vSubscribed = itemView.findViewById(R.id.v_subscribe);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

        btnShowAll = itemView.findViewById(R.id.btn_all);

        itemList = (RecyclerView) itemView.findViewById(R.id.rv_items);
        // Items scroll sideways. false keeps the usual left-to-right order.
        itemList.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
    }
}

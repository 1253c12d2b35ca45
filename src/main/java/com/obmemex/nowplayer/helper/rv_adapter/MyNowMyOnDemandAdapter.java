/*
 * Shows on-demand categories in a grid, with each category's title row followed by its child
 * items. displayArray is a flat list of index pairs, one per adapter position, that points into
 * myCatList. getItem resolves a pair into either a category display name or a child node, and both
 * the view type and the binding follow from what it returns. The caller must keep the two arrays
 * in step. Child rows carry their index pair as the tag, so the click listener can locate the
 * item.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImage;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;

public class MyNowMyOnDemandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for category title rows; child rows use 1.
     */
    private static final int TYPE_TITLE  = 2;

    private Context context;

    private ArrayList<int[]> displayArray;
    private DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel[] myCatList;
    private View.OnClickListener onClickListener;

    public MyNowMyOnDemandAdapter(Context context, ArrayList<int[]> displayArray, DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel[] myCatList) {
        this.context = context;
        this.displayArray = displayArray;
        this.myCatList = myCatList;
    }

    public void setDisplayArray(ArrayList<int[]> displayArray) { this.displayArray = displayArray; }

    public void setMyCatList(DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel[] myCatList) { this.myCatList = myCatList; }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows use cell_vod_title; every other type, including positions getItem cannot
        // resolve, gets the image cell.
        if(viewType == TYPE_TITLE)
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_vod_title, parent, false));

        return new VH_OnDemandImage(LayoutInflater.from(context).inflate(R.layout.cell_vod_grid_cat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = getItem(position);

        //String
        if(data instanceof String) {
            // The title row's click listener is removed, so a holder recycled from a child row
            // does not keep reacting to taps.
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.tvTitle.setText((String)data);

            titleViewHolder.itemView.setOnClickListener(null);
            titleViewHolder.itemView.setTag(data);
        }
        else if(data instanceof DataModels.NPXMyNowGetMyOnDemandChildNodeModel) {
            VH_OnDemandImage viewHolder = (VH_OnDemandImage) holder;
            DataModels.NPXMyNowGetMyOnDemandChildNodeModel model = (DataModels.NPXMyNowGetMyOnDemandChildNodeModel) data;

            // The tag is the int[] pair rather than the model, so the click listener receives the
            // category and child indices.
            viewHolder.itemView.setTag(displayArray.get(position));
            viewHolder.itemView.setOnClickListener(onClickListener);

            // With no image URL the poster drawable is cleared, so a recycled cell does not keep
            // another item's picture; the background is set in both cases.
            if(!TextUtils.isEmpty(model.image))
                ImageLoadUtils.loadImage(context, viewHolder.ivPoster, model.image, null);
            else
                viewHolder.ivPoster.setImageDrawable(null);

            viewHolder.ivPoster.setBackgroundResource(R.drawable.bg_sport_cat);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof String ? TYPE_TITLE : 1;
    }

    @Override
    public int getItemCount() { return displayArray == null || AppUtil.isEmptyArray(myCatList) ? 0 : displayArray.size(); }

    private Object getItem(int position) {
        // Also returns null when the category index is past the end of myCatList; such a row gets
        // view type 1 and onBindViewHolder binds nothing to it.
        if (displayArray == null || AppUtil.isEmptyArray(myCatList)) return null;

        // [0] = category index, [1] = child index or -1 for the category title
        int[] ary = displayArray.get(position);

        if (ary[0] >= myCatList.length) return null;

        // Example: {1, -1} yields myCatList[1].nodeInfo.displayName, and {1, 3} yields
        // myCatList[1].childNode[3]. The child index must be within that category's childNode
        // array.
        if (ary[1] == -1)
            return myCatList[ary[0]].nodeInfo.displayName;
        else
            return myCatList[ary[0]].childNode[ary[1]];
    }

    /*************************************************************************************************************************
     *
     * private class
     *
     *************************************************************************************************************************/

    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}

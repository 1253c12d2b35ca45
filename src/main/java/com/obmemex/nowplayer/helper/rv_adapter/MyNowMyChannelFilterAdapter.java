/*
 * Shows filter options as dropdown rows, each with a title, an optional subtitle and a divider,
 * and highlights the option equal to the selected filter. Each row's cell is tagged with its
 * filter model and wired to the caller's listener, which reads the chosen filter from the tag. The
 * selected filter is set only in the constructor.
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
import com.obmemex.nowplayer.model.M_MyNowMyChannelFilter;

import java.util.List;

public class MyNowMyChannelFilterAdapter extends RecyclerView.Adapter<MyNowMyChannelFilterAdapter.ViewHolder> {

    private Context context;
    private View.OnClickListener onClickListener;
    private List<M_MyNowMyChannelFilter> filterArrayList;
    private M_MyNowMyChannelFilter selectedFilter;

    public MyNowMyChannelFilterAdapter(Context context, List<M_MyNowMyChannelFilter> filterArrayList, M_MyNowMyChannelFilter selectedFilter, View.OnClickListener onClickListener){
        this.context = context;
        this.filterArrayList = filterArrayList;
        this.selectedFilter = selectedFilter;
        this.onClickListener = onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }

    //make VH
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_dropdown_item, parent, false));
    }

    //bind VH
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        M_MyNowMyChannelFilter model = filterArrayList.get(position);
        viewHolder.tvTitle.setText(model.title);

        // An empty or null subtitle clears the text and hides the view with GONE, so a recycled
        // row shows no earlier filter's subtitle and leaves no blank gap.
        if(!TextUtils.isEmpty(model.subtitle)) {
            viewHolder.tvDesc.setText(model.subtitle);
            viewHolder.tvDesc.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvDesc.setText("");
            viewHolder.tvDesc.setVisibility(View.GONE);
        }

        viewHolder.vCell.setTag(model);
        viewHolder.vCell.setOnClickListener(onClickListener);
        // Selection is decided by the model's equals against selectedFilter. The cell, title and
        // subtitle are all flagged, so their selector drawables and colours can react.
        viewHolder.setSelected(model.equals(selectedFilter));

        // Only the last row hides its divider, and INVISIBLE keeps its height the same as the
        // other rows. Example: with 3 filters, position 2 hides the divider and positions 0 and 1
        // show it.
        if(position == getItemCount() - 1)
            viewHolder.vDivider.setVisibility(View.INVISIBLE);
        else
            viewHolder.vDivider.setVisibility(View.VISIBLE);
    }

    //get ItemCount
    @Override
    public int getItemCount() {
        return filterArrayList == null ? 0 : filterArrayList.size();
    }

    /**
     * Every row uses the same layout, so one constant type is returned.
     */
    @Override
    public int getItemViewType(int position) { return 1; }

    //***************************************** ViewHolder **************************************************************
    static class ViewHolder extends RecyclerView.ViewHolder {
        View vCell;
        TextView tvTitle;
        TextView tvDesc;
        View vDivider;

        ViewHolder(View itemView) {
            super(itemView);
            vCell = itemView.findViewById(R.id.v_cell);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            vDivider = itemView.findViewById(R.id.v_divider);
        }

        void setSelected(boolean isChecked) {
            vCell.setSelected(isChecked);
            tvTitle.setSelected(isChecked);
            tvDesc.setSelected(isChecked);
        }
    }
}

/*
 * Shows filter options as cells, each with a title, subtitle, check mark and divider, read from
 * parallel arrays by position. Clicking a cell flips the selected state of the cell, check mark
 * and title together, then passes the click on to the listener given to setOnClickListener. The
 * cell's tag holds its position, so that listener can tell which option was clicked. checkedItem
 * only sets the selection when a cell is bound, and the adapter never writes clicks back into it.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;

public class OnDemandFilterAdapter extends RecyclerView.Adapter<OnDemandFilterAdapter.ViewHolder> {
  private Context context;
  /**
   * Row count comes from this array alone, so ary_subtitle and checkedItem must be at least as
   * long.
   */
  private String[] ary_data;
  private String[] ary_subtitle;
  private boolean[] checkedItem;
  private View.OnClickListener onClickListener;
  private int cellLayoutId;
  
  public OnDemandFilterAdapter(Context context, String[] ary_data, String[] ary_subtitle, boolean[] checkedItem, int cellLayoutId) {
    this.ary_data = ary_data;
    this.ary_subtitle = ary_subtitle;
    this.context = context;
    this.checkedItem = checkedItem;
    this.cellLayoutId = cellLayoutId;
  }
  
  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }
  
  @NonNull
  @Override
  public OnDemandFilterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new OnDemandFilterAdapter.ViewHolder(LayoutInflater.from(context).inflate(cellLayoutId, parent, false));
  }
  
  @Override
  public void onBindViewHolder(@NonNull final OnDemandFilterAdapter.ViewHolder holder, int position) {
    holder.vCell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The new state is the opposite of the cell's current state, so repeated clicks alternate
        // between selected and cleared.
        holder.setSelected(!v.isSelected());
        // setOnClickListener must have been called before the first click, because the click is
        // passed on with no null check.
        onClickListener.onClick(v);
      }
    });
    
    holder.checkBox.setText(ary_data[position]);
    holder.tvSubTitle.setText(ary_subtitle[position]);
    holder.setSelected(checkedItem[position]);
    // The shared listener reads this Integer tag to find which option was toggled.
    holder.vCell.setTag(position);
    
    // On tablets the last row hides its divider. INVISIBLE still keeps the divider's space, so the
    // last row stays the same height as the others.
    if (AppUtil.isTablet() && position == getItemCount() - 1) {
      holder.vDivider.setVisibility(View.INVISIBLE);
    } else
      holder.vDivider.setVisibility(View.VISIBLE);
  }
  
  @Override
  public int getItemCount() {
    if (ary_data == null)
      return 0;
    return ary_data.length;
  }
  
  @Override
  public int getItemViewType(int position) {
    return 1;
  }
  
  static class ViewHolder extends RecyclerView.ViewHolder {
    View vCell;
    View vDivider;
    TextView tvSubTitle;
    TextView checkBox;
    ImageView ivCheckMark;
    
    ViewHolder(View itemView) {
      super(itemView);
      vCell = itemView.findViewById(R.id.v_cell);
      tvSubTitle = itemView.findViewById(R.id.tv_subtitle);
      checkBox = itemView.findViewById(R.id.tv_title);
      ivCheckMark = itemView.findViewById(R.id.iv_checkmark);
      vDivider = itemView.findViewById(R.id.v_divider);
    }
    
    void setSelected(boolean selected) {
      vCell.setSelected(selected);
      ivCheckMark.setSelected(selected);
      checkBox.setSelected(selected);
    }
  }
}

/*
 * Shows a palette of color swatches named by color resource names and marks the picked one with a
 * selector drawable. Each swatch is tagged with its name and uses the shared click listener. Names
 * are turned into colors at bind time through a resource lookup, and a name with no matching
 * resource leaves the swatch unstyled. setColorPicked redraws the list only when the selection
 * actually changes.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

import java.util.List;

public class ProfileColorPickAdapter extends RecyclerView.Adapter<ProfileColorPickAdapter.VH_Color> {
  private Context context;
  private List<String> colorAva;
  private View.OnClickListener onClickListener;
  private String colorPicked;
  /**
   * Loaded once and shared by all cells. Only the cell whose name equals colorPicked shows it.
   */
  private Drawable selector;
  
  public ProfileColorPickAdapter(Context context, View.OnClickListener onClickListener, List<String> colorAva, String colorPicked) {
    this.context = context;
    this.onClickListener = onClickListener;
    this.colorAva = colorAva;
    this.colorPicked = colorPicked;
    selector = context.getDrawable(R.drawable.white_circle_with_selector);
  }
  
  public void setColorPicked(String colorPicked) {
    // TextUtils.equals also treats two nulls as equal, so picking the same color again skips the
    // refresh.
    if (TextUtils.equals(colorPicked, this.colorPicked))
      return;
    this.colorPicked = colorPicked;
    notifyDataSetChanged();
  }
  
  @NonNull
  @Override
  public VH_Color onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new VH_Color(LayoutInflater.from(context).inflate(R.layout.cell_color_picker, parent, false));
  }
  
  @Override
  public void onBindViewHolder(@NonNull VH_Color holder, int position) {
    holder.vColor.setTag(colorAva.get(position));
    holder.vColor.setOnClickListener(onClickListener);
    // The name is looked up as a color resource in the app's own package. getIdentifier returns 0
    // when no such resource exists.
    int colorResId = context.getResources().getIdentifier(colorAva.get(position), "color", context.getPackageName());
    // For an unknown name the tag and listener are still set, but the background and check are
    // left as they were.
    if (colorResId == 0)
      return;
    int colorId = context.getResources().getColor(colorResId);
    Drawable circle = context.getDrawable(R.drawable.white_circle);
    // mutate() gives this circle its own state, so the tint does not spread to other drawables
    // loaded from the same resource. SRC_IN keeps the circle's shape and replaces its color.
    circle.mutate().setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
    holder.vColor.setBackground(circle);
    // The swatch matching colorPicked gets the selector, and every other swatch has its image
    // cleared.
    holder.vColor.setImageDrawable(TextUtils.equals(colorAva.get(position), colorPicked) ? selector : null);
  }
  
  @Override
  public int getItemCount() {
    if (colorAva == null)
      return 0;
    return colorAva.size();
  }
  
  class VH_Color extends RecyclerView.ViewHolder {
    ImageView vColor;
    
    public VH_Color(@NonNull View itemView) {
      super(itemView);
      vColor = itemView.findViewById(R.id.iv_color);
    }
  }
}

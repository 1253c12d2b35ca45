/*
 * Fills a grid with one cell per icon name. Each cell shows that icon file in the picked colour
 * with the profile name under it, and the cell whose icon equals iconPicked is drawn selected.
 * Positions are computed rather than stored: iconCount, spacersPerSide and firstSpacer describe
 * the layout, and iconIndex turns an adapter position into an icon index or a spacer. getItemCount
 * and getItemViewType build on those. Each selector carries its icon name as a tag and reports to
 * the shared click listener.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;

import java.util.List;

/**
 * The icon shapes of a kid profile, drawn in the colour picked. On phones an unfilled last row is
 * centred with spacer cells (view type 0, one span each) on both sides; icons are view type 1.
 */
public class ProfileIconPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SPACER = 0;
    private static final int TYPE_ICON = 1;

    private final Context context;
    private final View.OnClickListener onClickListener;
    private final List<String> iconAva;
    private final String profileName;
    private String colorPicked;
    private String iconPicked;
    /**
     * 3 columns on phones and 5 on tablets, fixed when the adapter is made.
     */
    private final int columnNum;

    public ProfileIconPickAdapter(Context context, View.OnClickListener onClickListener, List<String> iconAva,
                                  String profileName, String colorPicked, String iconPicked) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.iconAva = iconAva;
        this.profileName = profileName;
        this.colorPicked = colorPicked;
        this.iconPicked = iconPicked;
        this.columnNum = AppUtil.isTablet() ? 5 : 3;
    }

    public void setColorPicked(String colorPicked) {
        // An unchanged value skips the full rebind that notifyDataSetChanged causes;
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(colorPicked, this.colorPicked)) return;
        this.colorPicked = colorPicked;
        notifyDataSetChanged();
    }

    public void setIconPicked(String iconPicked) {
        // Same short cut as setColorPicked; a new pick rebinds every cell, so the old and new
        // selections both redraw.
        if (TextUtils.equals(iconPicked, this.iconPicked)) return;
        this.iconPicked = iconPicked;
        notifyDataSetChanged();
    }

    private int iconCount() {
        // A null list counts as empty, so no cell is created and onBindViewHolder is never
        // reached.
        return iconAva == null ? 0 : iconAva.size();
    }

    /** Spacers on each side of the last row, on phones when it is not full. */
    private int spacersPerSide() {
        // Tablets never get spacers. On phones, a last row holding rem icons gets columnNum - rem
        // spacers on each side. Example: 7 icons in 3 columns leave rem 1, giving 2 spacers per
        // side.
        int rem = iconCount() % columnNum;
        return AppUtil.isTablet() || rem == 0 ? 0 : columnNum - rem;
    }

    private int firstSpacer() {
        // The index of the first icon of the unfilled last row, which is also the adapter position
        // of the first spacer. Example: 7 icons in 3 columns give 6.
        return iconCount() - iconCount() % columnNum;
    }

    /** The icon index at an adapter position, or -1 for a spacer. */
    private int iconIndex(int position) {
        // Example with 7 icons, start 6 and side 2: positions 0 to 5 are icons 0 to 5, 6 and 7 are
        // spacers, 8 maps to icon 6, and 9 and 10 are spacers, because 9 - 2 = 7 is past the last
        // icon.
        int start = firstSpacer(), side = spacersPerSide();
        if (side == 0 || position < start) return position;
        if (position < start + side) return -1;
        int idx = position - side;
        return idx < iconCount() ? idx : -1;
    }

    @Override
    public int getItemViewType(int position) {
        return iconIndex(position) < 0 ? TYPE_SPACER : TYPE_ICON;
    }

    @Override
    public int getItemCount() {
        // Continuing the example, 7 icons plus 2 * 2 spacers give 11 positions.
        return iconCount() + 2 * spacersPerSide();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Spacers are bare views; the empty anonymous subclass is needed because
        // RecyclerView.ViewHolder is abstract.
        if (viewType == TYPE_SPACER) return new RecyclerView.ViewHolder(new View(context)) {
        };
        return new VH_Icon(LayoutInflater.from(context).inflate(R.layout.cell_icon_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacers have nothing to bind.
        if (!(holder instanceof VH_Icon)) return;
        VH_Icon vh = (VH_Icon) holder;
        // Only icon holders get here, so iconIndex gives a real icon index for this position.
        String icon = iconAva.get(iconIndex(position));
        // The icon file name is the colour and the icon joined by an underscore inside
        // ICON_FILE_PATH, so a colour change loads a different file for every cell.
        Glide.with(context).load(Uri.parse(String.format(V_Profile_Icon.ICON_FILE_PATH, colorPicked + "_" + icon))).into(vh.ivIcon);
        vh.tvName.setText(profileName);
        // The tag tells the shared click listener which icon was tapped.
        vh.vSelector.setTag(icon);
        vh.vSelector.setSelected(TextUtils.equals(icon, iconPicked));
        vh.vSelector.setOnClickListener(onClickListener);
    }

    static class VH_Icon extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final View vSelector;

        VH_Icon(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            vSelector = itemView.findViewById(R.id.v_icon_selector);
        }
    }
}

/*
 * Holds a poster cell's poster, subscription, favourite and ranking images. initAccessibility
 * makes a screen reader announce the cell as one item.
 */
package com.obmemex.nowplayer.view.cell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;

public class VH_OnDemandImage extends RecyclerView.ViewHolder {

    public VH_OnDemandImage(View itemView) {
        super(itemView);

        ivPoster = (ImageView) itemView.findViewById(R.id.iv_poster);
        ivSub = (ImageView) itemView.findViewById(R.id.iv_subscribe);
        ivFavourite = (ImageView) itemView.findViewById(R.id.iv_favourite);
        ivRanking = (ImageView) itemView.findViewById(R.id.iv_ranking);
    }

    public ImageView ivPoster;
    public ImageView ivSub;
    public ImageView ivFavourite;
    public ImageView ivRanking;

    // init accessibility for the container item (box) ,the element within the container will hide, remain read the box only
    public void initAccessibility(String contentDescription) {
        // Only direct children are hidden; views nested deeper are left as they are.
        if (itemView instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) itemView;
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) != null) {
                    AccessibilityUtil.setAccessibilityNature(view.getChildAt(i), false, null);
                }
            }
        }
        // Runs even when the item isn't a ViewGroup, so the description is always set on the item
        // itself.
        AccessibilityUtil.setAccessibilityNature(itemView, true, contentDescription);
    }

}

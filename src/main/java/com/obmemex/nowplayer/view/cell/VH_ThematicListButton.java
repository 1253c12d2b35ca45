/*
 * Caches the button view and its ConstraintLayout container of a thematic list row, looked up once
 * per holder for reuse when the row is bound.
 */
package com.obmemex.nowplayer.view.cell;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

public class VH_ThematicListButton  extends RecyclerView.ViewHolder {

    public VH_ThematicListButton(View itemView) {
        super(itemView);

        btn = itemView.findViewById(R.id.btn);
        container = (ConstraintLayout) itemView.findViewById(R.id.container);
    }

    public View btn;
    public ConstraintLayout container;
}

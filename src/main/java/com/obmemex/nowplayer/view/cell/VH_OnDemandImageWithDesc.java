package com.obmemex.nowplayer.view.cell;

import android.view.View;
import android.widget.TextView;

import com.obmemex.nowplayer.R;

/**
 * VH_OnDemandImage with the texts under the poster: title, description and caption (absent from
 * layouts without them, then null).
 */
public class VH_OnDemandImageWithDesc extends VH_OnDemandImage {
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvCaption;

    public VH_OnDemandImageWithDesc(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        tvCaption = (TextView) itemView.findViewById(R.id.tv_caption);
    }
}

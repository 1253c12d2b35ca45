package com.obmemex.nowplayer.view.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

/**
 * The type VH vod detail header.
 */
public class VH_VODDetailHeader extends RecyclerView.ViewHolder {

    /**
     * The Iv cover.
     */
    public ImageView ivCover;
    /**
     * The Iv logo.
     */
    public ImageView ivLogo;
    /**
     * The Tv title.
     */
    public TextView tvTitle;
    /**
     * The Tv sponsor.
     */
    public TextView tvSponsor;
    /**
     * The Tv edition.
     */
    public TextView tvEdition;
    /**
     * The Btn subscribe.
     */
    public View btnSubscribe;
    /**
     * The Btn add.
     */
    public ImageView btnAdd;
    /**
     * The V play.
     */
    public View vPlay;
    /**
     * The Btn cast.
     */
    public ImageView btnCast;
    /**
     * The Btn share.
     */
    public ImageView btnShare;

    /**
     * Instantiates a new VH vod detail header.
     *
     * @param itemView the item view
     */
    public VH_VODDetailHeader(View itemView) {
        super(itemView);

        // Each view is looked up once here, so binding a recycled holder needs no more
        // findViewById calls. An id missing from the layout leaves its field null.
        ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
        ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        tvSponsor = (TextView) itemView.findViewById(R.id.tv_sponsor);
        tvEdition = (TextView) itemView.findViewById(R.id.tv_edition);
        // btnSubscribe and vPlay are kept as plain View, so the layout may use any view type for
        // them.
        btnSubscribe = itemView.findViewById(R.id.btn_subscribe);
        btnAdd = (ImageView) itemView.findViewById(R.id.btn_add);
        vPlay = itemView.findViewById(R.id.v_play);
        // btnCast is bound to btn_tv_play, an id not named after the field.
        btnCast = (ImageView) itemView.findViewById(R.id.btn_tv_play);
        btnShare = (ImageView) itemView.findViewById(R.id.btn_share);
    }
}

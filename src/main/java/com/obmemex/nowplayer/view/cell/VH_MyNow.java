/*
 * Holds the views of one My-Now list row. The download button is linked to the play button and to
 * the progress and expiry texts, so it can update them itself. Two helpers switch an action button
 * fully on, with listener and tag, or fully off.
 */
package com.obmemex.nowplayer.view.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;

public class VH_MyNow extends RecyclerView.ViewHolder {

    public VH_MyNow(View itemView) {
        super(itemView);

        vCell = itemView.findViewById(R.id.v_cell);
        vBg = itemView.findViewById(R.id.v_bg);
        btnSelect = itemView.findViewById(R.id.btn_select);
        ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvLibrary = (TextView) itemView.findViewById(R.id.tv_library);
        tvExpiry = (TextView) itemView.findViewById(R.id.tv_expiry);
        tvDownloadState = (TextView) itemView.findViewById(R.id.tv_download_state);

        btnPlay = (View_Play) itemView.findViewById(R.id.btn_play);
        btnTvPlay = itemView.findViewById(R.id.btn_tv_play);

        btnDownload = (View_Download) itemView.findViewById(R.id.btn_download);
        // These links must be made before the download button is used, as it works with these
        // sibling views.
        btnDownload.setBtnPlay(btnPlay);
        btnDownload.setTvProgress(tvDownloadState);
        btnDownload.setTvExpiry(tvExpiry);

        vNext = itemView.findViewById(R.id.iv_arrow);

    }

    /**
     * Null-safe. The tag goes with the listener, so the handler can read its item from the clicked
     * view.
     */
    public void enableButton(View btn, View.OnClickListener oc, Object tag) {
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            btn.setEnabled(true);
            btn.setOnClickListener(oc);
            btn.setTag(tag);
        }
    }

    /**
     * Uses GONE, so the button also gives up its layout space. Clearing the listener and tag drops
     * references to the old item.
     */
    public void disableButton(View btn) {
        if (btn != null) {
            btn.setVisibility(View.GONE);
            btn.setEnabled(false);
            btn.setOnClickListener(null);
            btn.setTag(null);
        }
    }

    public View vCell;
    public View vBg;
    public View btnSelect;
    public ImageView ivCover;

    public TextView tvTitle;
    public TextView tvLibrary;
    public TextView tvExpiry;
    public TextView tvDownloadState;

    public View vNext;

    public View_Play btnPlay;
    public View btnTvPlay;
    public View_Download btnDownload;
}

/*
 * Binds the views of a VOD info cell and, when row types are given, inflates one row per type into
 * the v_info container, keyed by the row type's key so callers can fill each row later. Rows whose
 * type equals ROW_NORMAL use v_detail_row; any other type uses v_tag_row.
 */
package com.obmemex.nowplayer.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.model.M_InfoRowType;

import java.util.HashMap;
import java.util.List;

public class VH_VODInfo extends RecyclerView.ViewHolder {
    public static final int ROW_NORMAL = 100;
    public static final int ROW_TAG = 101;
    /**
     * Stays null when rowsType is null or empty, so callers must check it before a lookup; with a
     * duplicate key only the last row stays in the map, though both rows are added to the
     * container.
     */
    public HashMap<String, RowHolder> rows;
    public LinearLayout rowsContainer;
    public ImageView ivClassification;
    public TextView tvSynopsis;
    public View btnTrailer;



    public VH_VODInfo(Context context, View itemView, List<M_InfoRowType> rowsType) {
        super(itemView);

        btnTrailer = itemView.findViewById(R.id.btn_trailer);
        tvSynopsis = (TextView) itemView.findViewById(R.id.tv_synopsis);
        rowsContainer = (LinearLayout) itemView.findViewById(R.id.v_info);
        ivClassification = (ImageView) itemView.findViewById(R.id.iv_classification);

        if (rowsType != null && rowsType.size() > 0) {
            rows = new HashMap<>();
            for (M_InfoRowType rowType : rowsType) {
                View row = LayoutInflater.from(context).inflate(ROW_NORMAL
                        == rowType.type ? R.layout.v_detail_row : R.layout.v_tag_row,
                        null);

                // Every row, tag rows included, gets a RowHolderNormal, so both layouts are read
                // through tv_row_title and tv_row_content.
                RowHolderNormal rowHolder = new RowHolderNormal(row);
                rows.put(rowType.key, rowHolder);
                rowsContainer.addView(row);
            }
        }
    }

    interface RowHolder {
    }

    public static class RowHolderNormal implements RowHolder {
        public TextView tvRowTitle;
        public TextView tvRowContent;

        RowHolderNormal(View v) {
            tvRowTitle = (TextView) v.findViewById(R.id.tv_row_title);
            tvRowContent = (TextView) v.findViewById(R.id.tv_row_content);
        }
    }
}

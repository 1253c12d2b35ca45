/*
 * Shows live-channel autocomplete results as RecyclerView rows, each with a channel icon looked up
 * by channel id and the long channel name in English or Chinese, following LanguageUtil. A tap
 * hands the row's model and position to onItemSelected, which does nothing here. The constructor
 * is protected, so rows only react to taps when a subclass overrides that hook.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

public class LandingSearchLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // constructor
    protected LandingSearchLiveAdapter(Context context, DataModels.NPXEpgAutocompleteSearchChannelModel[] data) {
        ary_data = data;
        this.context = context;
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tablet check picks between two layouts, and both must contain iv_icon and tv_title
        // because onBindViewHolder looks those views up by id.
        return new LiveViewHolder(LayoutInflater.from(context)
                .inflate(AppUtil.isTablet()?R.layout.cell_landingsearch_live_item_tab:R.layout.cell_landingsearch_live_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        LiveViewHolder h = (LiveViewHolder) holder;
        // The click handler reads the model back from the holder, while the position it passes is
        // the one captured at this bind.
        h.data_obj = ary_data[position];
        ImageView iv = h.itemView.findViewById(R.id.iv_icon);
        // The numeric channel id is turned into a string by concatenating it with an empty string.
        ImageLoadUtils.loadLiveChannelIcon(context, iv, "" + ary_data[position].ch_id, false);
        TextView tvTitle = h.itemView.findViewById(R.id.tv_title);
        tvTitle.setText(LanguageUtil.isEnglish() ? ary_data[position].ch_name_long_en_us : ary_data[position].ch_name_long_zh_tw);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(((LiveViewHolder)holder).data_obj, position);
            }
        });
        // Each row gets a position-based description, so the fourth row becomes "item_3".
        holder.itemView.setContentDescription("item_" + position);
    }

    @Override
    public int getItemViewType(final int position) {
        // There is only one view type, so onCreateViewHolder ignores its viewType argument.
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null array is shown as an empty list instead of failing.
        if (ary_data == null)
            return 0;
        else
            return ary_data.length;
    }
    public void onItemSelected(DataModels.NPXEpgAutocompleteSearchChannelModel data, int position) {};

    private Context context;
    DataModels.NPXEpgAutocompleteSearchChannelModel[] ary_data;

    private class LiveViewHolder extends RecyclerView.ViewHolder {
        LiveViewHolder(View itemView) {
            super(itemView);
        }

        DataModels.NPXEpgAutocompleteSearchChannelModel data_obj;
    }
}

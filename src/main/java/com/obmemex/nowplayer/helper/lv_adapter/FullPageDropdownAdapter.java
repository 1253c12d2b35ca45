/*
 * Renders option labels supplied through the public ary_items array. It highlights the row whose
 * index equals selected_id and shows a fixed description under the first few options. Callers set
 * ary_items and selected_id directly, and nothing here refreshes the list when they change.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;

public class FullPageDropdownAdapter extends BaseListViewAdapter {
    public String ary_items[];
    /**
     * Description string resources matched to item positions 0 to 3.
     */
    public int ary_desc[] = {R.string.tvguide_option_all_channels_desc, R.string.tvguide_option_subscribed_desc,
            R.string.tvguide_option_favourite_desc, R.string.tvguide_option_playable_desc};
    public int selected_id;

    public FullPageDropdownAdapter(Context context)
    {
        super(context);
    }

    @Override
    public int getCount() {
        if (ary_items == null) return 0;
        return ary_items.length;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = super.getView(position, null, parent);
            convertView.setBackgroundColor(0);
            RelativeLayout v = new RelativeLayout(context);
            AppUtil.loadViewFromXML(v, context, R.layout.cell_dropdown_item);
            getRootView(convertView).addView(v);
        }

        // Title and description use setSelected so the layout's selected state marks the chosen
        // row.
        TextView tv_title = (TextView)getRootView(convertView).findViewById(R.id.tv_title);
        tv_title.setText(ary_items[position]);
        tv_title.setSelected(selected_id == position);

        TextView tv_desc = (TextView)getRootView(convertView).findViewById(R.id.tv_desc);
        // Descriptions are looked up by position. For an OTT user, position 3 fails 3 < 3 and is
        // hidden. Other users see descriptions for positions 0 to 3. Any item past position 3
        // shows none.
        if (ary_desc != null) {
            // OTT users only get descriptions for the first three options
            if(position < (NowIDClient.getInstance().isOTTUser() ? 3 : 4)){
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(context.getString(ary_desc[position]));
                tv_desc.setSelected(selected_id == position);
            }else{
                tv_desc.setText("");
                // GONE frees the space, so rows without a description shrink to the title alone.
                tv_desc.setVisibility(View.GONE);
            }
        } else{
            tv_desc.setText("");
            tv_desc.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getViewItemHeight(int position) {
        return 0;
    }
}

/*
 * Builds the default search screen before any query is typed: a flat list mixing section headers,
 * recent-search words, a spacer row and recommended words. initData turns the two string arrays
 * into M_InfoRowType rows whose type field doubles as the RecyclerView view type.
 * onCreateViewHolder maps those types to three holder classes, and onBindViewHolder fills them.
 * Word rows and the clear button share one click listener, which receives the row model through
 * the view tag.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_InfoRowType;

import java.util.ArrayList;

public class LandingDefaultSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

/* ***************************************************************************
 * Instance Variables
 * ***************************************************************************/
    private ArrayList<M_InfoRowType> property = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private Context context;

    /**
     * Public so the shared click listener can tell a recent word from a recommended word through
     * the tagged row's type.
     */
    public static final int TYPE_RECENT = 4;
    public static final int TYPE_TOP = 5;

    private static final int TYPE_SECTION = 1;
    private static final int TYPE_SECTION_HISTORY = 2;
    private static final int TYPE_DUMMY = 3;
    
    
/* ***************************************************************************
 * Constructors
 * ***************************************************************************/
    public LandingDefaultSearchAdapter(Context context) {
        this.context = context;
        // Ids are derived from position only, so they are not declared stable.
        setHasStableIds(false);
    }

/* ***************************************************************************
 * Public Methods
 * ***************************************************************************/
    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Example: history {"a","b"} and recommend {"x"} give six rows: recent header (2), "a" (4),
     * "b" (4), spacer (3), recommend header (1), "x" (5).
     */
    public void initData(String[] ary_history, String[] ary_recommend) {
        property.clear();
        if (!AppUtil.isEmptyArray(ary_history)){
            property.add(new M_InfoRowType(context.getString(R.string.landingsearch_cat_recent),TYPE_SECTION_HISTORY));
            for (String item :
                    ary_history) {
                property.add(new M_InfoRowType(item,TYPE_RECENT));
            }
            // The spacer is added only after a non-empty history block, separating it from the
            // recommend block.
            property.add(new M_InfoRowType("",TYPE_DUMMY));
        }
        // With both arrays empty the list ends up empty.
        if (!AppUtil.isEmptyArray(ary_recommend)){
            property.add(new M_InfoRowType(context.getString(R.string.landingsearch_cat_recommend),TYPE_SECTION));
            for (String item :
                    ary_recommend) {
                property.add(new M_InfoRowType(item,TYPE_TOP));
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both header types share one layout; they differ only in how the clear button is bound.
        if (viewType == TYPE_SECTION||viewType==TYPE_SECTION_HISTORY) {
            return new VH_Section(LayoutInflater.from(context).inflate(R.layout.cell_landingsearch_section_recent, parent, false));
        } else if (viewType == TYPE_RECENT||viewType==TYPE_TOP) {
            return new VH_Word(LayoutInflater.from(context).inflate(R.layout.cell_landingsearch_text, parent, false));
        } else {
            return new VH_Cell(LayoutInflater.from(context).inflate(R.layout.cell_landingsearch_buffer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of TYPE_DUMMY match no case below, so the spacer holder is left unbound.
        M_InfoRowType item = property.get(position);
        Log.d("LDSadapter",position+":"+item.key+","+item.type);
        switch (item.type) {
            case TYPE_RECENT:
            case TYPE_TOP:
                ((VH_Word) holder).tvTitle.setTag(item);
                ((VH_Word) holder).tvTitle.setText(item.key);
                ((VH_Word) holder).tvTitle.setOnClickListener(onClickListener);
                break;
            case TYPE_SECTION:
                ((VH_Section) holder).tvTitle.setText(item.key);
                ((VH_Section) holder).tvTitle.setOnClickListener(null);
                ((VH_Section) holder).btnClear.setVisibility(View.GONE);
                ((VH_Section) holder).btnClear.setOnClickListener(null);
                break;
            case TYPE_SECTION_HISTORY:
                ((VH_Section) holder).tvTitle.setText(item.key);
                ((VH_Section) holder).tvTitle.setOnClickListener(null);
                ((VH_Section) holder).btnClear.setVisibility(View.VISIBLE);
                ((VH_Section) holder).btnClear.setOnClickListener(onClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return property.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is returned unchanged, so onCreateViewHolder must handle every value
        // initData assigns.
        return property.get(position).type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

/* ***************************************************************************
 * Inner Class
 * ***************************************************************************/

    public class VH_Cell extends RecyclerView.ViewHolder{
        public VH_Cell(View itemView) {
            super(itemView);
        }
    }
    /**
     * Header holder: the title view plus the button that clears recent searches.
     */
    public class VH_Section extends RecyclerView.ViewHolder{
        public TextView tvTitle;
        public View btnClear;
        public VH_Section(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            btnClear = itemView.findViewById(R.id.btn_clear_recent);
        }
    }
    public class VH_Word extends RecyclerView.ViewHolder{
        public TextView tvTitle;
        public VH_Word(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}

/*
 * Shows a mixed list in which String entries become section titles and category models become logo
 * tiles. getItemViewType sends Strings to the title layout and everything else to the image cell.
 * A grayscale filter, built once in the constructor, dims tiles for categories the user is not
 * subscribed to. Tiles carry their model as a tag for the shared click listener.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImage;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.List;

public class OnDemandChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> ary_data;
    /**
     * A ColorMatrix with saturation 0 turns the poster gray.
     */
    private ColorFilter monoFilter;
    private View.OnClickListener onClickListener;

    /**
     * Title rows use 2 and all other rows use 1, so the two types never clash.
     */
    private final static int TYPE_TITLE = 2;


    public OnDemandChannelAdapter(Context context, List<Object> ary_data) {
        this.ary_data = ary_data;
        this.context = context;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        monoFilter = new ColorMatrixColorFilter(matrix);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_TITLE){
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_vod_title, parent, false));
        }else{
            return new VH_OnDemandImage(LayoutInflater.from(context).inflate(R.layout.cell_vod_grid_cat_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = ary_data.get(position);
        if (item instanceof String){
            TitleViewHolder titleHolder = ((TitleViewHolder)holder);
            titleHolder.tvTitle.setText((String) item);
            // Clearing the listener keeps title rows from being clickable.
            titleHolder.itemView.setOnClickListener(null);
        }else if(item instanceof DataModels.NPXGetVodLandingListCategoryModel){
            VH_OnDemandImage onDemandImage = ((VH_OnDemandImage) holder);
            DataModels.NPXGetVodLandingListCategoryModel catModel = (DataModels.NPXGetVodLandingListCategoryModel) item;
            onDemandImage.itemView.setTag(item);
            onDemandImage.itemView.setOnClickListener(onClickListener);

            // With no logo, the old drawable is cleared so a recycled tile does not keep another
            // category's image.
            if (!TextUtils.isEmpty(catModel.libraryLogo)) {
                ImageLoadUtils.loadImage(context, onDemandImage.ivPoster, catModel.libraryLogo, null);
            } else {
                onDemandImage.ivPoster.setImageDrawable(null);
            }

            // A tile is dimmed only when three things are all true: the category is not
            // subscribed, the account is FSA bound, and the node template is outside
            // NOT_MONO_NODE_GROUP. If any one fails, the else branch runs.
            if (OnDemandUtil.isNotSubscribed(catModel.isSubscribed) && NowIDClient.getInstance()
                    .isFSABound() && !OnDemandUtil.NOT_MONO_NODE_GROUP.contains(catModel.nodeTemplate)) {
                onDemandImage.ivPoster.setColorFilter(monoFilter);
                onDemandImage.ivPoster.setBackgroundResource(R.color.bg_dk_gray);
            }else{
                // Both the filter and the background are reset on every bind, because a recycled
                // tile may still carry the gray state.
                onDemandImage.ivPoster.setColorFilter(null);
                onDemandImage.ivPoster.setBackgroundResource(R.drawable.bg_sport_cat);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(getItem(position) instanceof String){
            return TYPE_TITLE;
        }
        // Every non-String entry gets type 1. An entry that is neither a String nor a category
        // model gets an image cell that this bind leaves untouched.
        return 1;
    }

    @Override
    public int getItemCount() {
        if(ary_data == null){
            return 0;
        }
        return ary_data.size();
    }

    /**
     * Returns null only when the list is null, but getItemCount is then 0, so no position is asked
     * for.
     */
    private Object getItem(int position){
        if(ary_data == null){
            return null;
        }
        return this.ary_data.get(position);
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}

/*
 * Binds a list of search results of one element type into poster-and-title cells for a
 * RecyclerView. The layout is fixed per adapter from nodeType, isGrid and whether the device is a
 * tablet. Each bind dispatches on the runtime class of the element (category, channel, EPG program
 * or VOD item) and sets the title, description, poster and an enabled look for it. Every item view
 * stores its data object as its tag and shares one click listener, so that listener reads the
 * tapped item back from the view. setAry_data swaps the list without any notify call, so the
 * caller has to refresh the view.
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
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImageWithDesc;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetCategorySearchResultModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetChannelSearchResultModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetEPGSearchResultModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVODSearchResultModel;

import java.util.List;

/**
 * T is not constrained. Elements of any other class still get the tag and listener, but their
 * views are left as they were.
 */
public class LandingSearchItemAdapter<T> extends RecyclerView.Adapter<VH_OnDemandImageWithDesc> {
    private Context context;
    private List<T> ary_data;
    private int nodeType;
    /**
     * A grayscale filter (saturation 0), built once and shared by every disabled poster.
     */
    private ColorFilter monoFilter;
    /**
     * The listener is attached at bind time, so rows bound before setOnClickListener keep the
     * earlier listener until they are rebound.
     */
    private View.OnClickListener onClickListener;
    private boolean isGrid = false;

    public LandingSearchItemAdapter(Context context, List<T> ary_data, int nodeType, boolean isGrid) {
        this.ary_data = ary_data;
        this.nodeType = nodeType;
        this.context = context;
        ColorMatrix mcm = new ColorMatrix();
        mcm.setSaturation(0);
        monoFilter = new ColorMatrixColorFilter(mcm);
        this.isGrid = isGrid;
    }

    /**
     * Null is accepted and makes getItemCount report zero.
     */
    public void setAry_data(List<T> ary_data) {
        this.ary_data = ary_data;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public VH_OnDemandImageWithDesc onCreateViewHolder(ViewGroup parent, int viewType) {
        // nodeType 1 selects the channel layouts, and any other value selects the VOD product
        // layouts. The channel grid layout is the same on phones and tablets.
        if (nodeType == 1){
            if (AppUtil.isTablet()){
                return new VH_OnDemandImageWithDesc(LayoutInflater.from(context).inflate(isGrid? R.layout.cell_search_grid_ch_item: R.layout.cell_search_ch_item_tab, parent, false));
            }
            return new VH_OnDemandImageWithDesc(LayoutInflater.from(context).inflate(isGrid? R.layout.cell_search_grid_ch_item: R.layout.cell_search_ch_item, parent, false));
        }else{
            if (AppUtil.isTablet()){
                return new VH_OnDemandImageWithDesc(LayoutInflater.from(context).inflate(isGrid? R.layout.cell_vod_grid_product_item_tab: R.layout.cell_vod_product_item_tab, parent, false));
            }
            return new VH_OnDemandImageWithDesc(LayoutInflater.from(context).inflate(isGrid? R.layout.cell_vod_grid_product_item: R.layout.cell_vod_product_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(VH_OnDemandImageWithDesc holder, int position) {

        T node_data = ary_data.get(position);
        // The tag is how the shared click listener identifies the row.
        holder.itemView.setTag(node_data);
        holder.itemView.setOnClickListener(onClickListener);

        if (node_data instanceof NPXGetCategorySearchResultModel) {
            // For Categories
            NPXGetCategorySearchResultModel cat_item = (NPXGetCategorySearchResultModel)node_data;
            holder.tvTitle.setText(cat_item.displayName);
            holder.tvDesc.setVisibility(View.GONE);

            // A category is enabled when OnDemandUtil does not report it as unsubscribed, or when
            // its nodeId equals one fixed id, which is enabled regardless.
            boolean enabled = !OnDemandUtil.isNotSubscribed(cat_item.isSubscribed) || "201510160000066".equals(cat_item.nodeId);

            // Both branches set the filter and background explicitly, so a recycled view never
            // keeps the other state.
            if (enabled){
                holder.ivPoster.setColorFilter(null);
                holder.ivPoster.setBackgroundResource(R.drawable.bg_sport_cat);
            }else{
                holder.ivPoster.setColorFilter(monoFilter);
                holder.ivPoster.setBackgroundResource(R.color.bg_dk_gray);
            }

            holder.tvTitle.setEnabled(enabled);

            // Clearing the drawable when there is no image keeps a recycled poster from showing
            // the previous item.
            if (!TextUtils.isEmpty(cat_item.image)){
                ImageLoadUtils.loadImage(context, holder.ivPoster, cat_item.image, "");
            }else{
                holder.ivPoster.setImageDrawable(null);
            }

        }else if (node_data instanceof NPXGetChannelSearchResultModel) {
            // For Channels
            NPXGetChannelSearchResultModel cat_item = (NPXGetChannelSearchResultModel)node_data;
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText("CH"+cat_item.channelId);

            holder.ivPoster.setBackgroundColor(context.getResources().getColor(R.color.setting_group_color));
            ViewGroup.LayoutParams mParams = holder.ivPoster.getLayoutParams();
            // Channel posters are forced to a height of 84dp, converted to pixels, on the view's
            // own layout params.
            mParams.height = AppUtil.dpToPx(context, 84);
            holder.ivPoster.setLayoutParams(mParams);

            boolean enabled = !OnDemandUtil.isNotSubscribed(cat_item.isSubscribed);

            if (enabled){
                holder.ivPoster.setColorFilter(null);
                holder.ivPoster.setBackgroundResource(R.drawable.bg_sport_cat);
            }else{
                holder.ivPoster.setColorFilter(monoFilter);
                holder.ivPoster.setBackgroundResource(R.color.bg_dk_gray);
            }

            holder.tvTitle.setEnabled(enabled);

            // The channel name comes from UserHelper's channel data rather than the search result.
            // An unknown channel gets an empty title.
            NPXEpgChannelListChannelModel channelInfo = UserHelper.getInstance().getSimpleChannelData(cat_item.channelId);
            if (channelInfo != null){
                holder.tvTitle.setText(channelInfo.name);
            }else{
                holder.tvTitle.setText("");
            }

            ImageLoadUtils.loadLiveChannelIcon(context, holder.ivPoster, cat_item.channelId, false);

        }else if (node_data instanceof NPXGetEPGSearchResultModel) {
            NPXGetEPGSearchResultModel program_data = (NPXGetEPGSearchResultModel) node_data;
            // The minimum height is set only while the view's current minimum equals the
            // WRAP_CONTENT constant: 276dp on tablets and 212dp on phones.
            if (holder.itemView.getMinimumHeight() == ViewGroup.LayoutParams.WRAP_CONTENT){
                if (AppUtil.isTablet()){
                    holder.itemView.setMinimumHeight(AppUtil.dpToPx(context, 276));
                }else{
                    holder.itemView.setMinimumHeight(AppUtil.dpToPx(context, 212));
                }
            }

            // For detail cell
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvTitle.setText(program_data.title);
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvDesc.setText("CH"+program_data.channelId);
            boolean enabled = true;
 
            // Titles are dimmed only for logged-in users with FSA bound. For them, a program stays
            // enabled if it is subscribed or already in the VE play list; anyone else sees every
            // program enabled.
            if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()){
                if (!(program_data.isSubscribed || UserHelper.getInstance().isAddedInVePlayList(program_data.id))){
                    enabled = false;
                }
            }
            holder.tvTitle.setEnabled(enabled);

            holder.ivPoster.setBackgroundColor(context.getResources().getColor(R.color.setting_group_color));
            // With a portrait, the poster stretches to fill the view; without one, the channel
            // icon is centered instead.
            if (!TextUtils.isEmpty(program_data.portraitImage)){
                ImageLoadUtils.loadEpgPoster(context, holder.ivPoster, program_data.portraitImage, program_data.channelId, false);
                holder.ivPoster.setScaleType(ImageView.ScaleType.FIT_XY);
            }else{
                ImageLoadUtils.loadLiveChannelIcon(context, holder.ivPoster, program_data.channelId, false);
                holder.ivPoster.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // EPG and VOD posters always have the grayscale filter cleared, because in these
            // branches the disabled state shows only through the title.
            holder.ivPoster.setColorFilter(null);

        }else if (node_data instanceof NPXGetVODSearchResultModel) {
            NPXGetVODSearchResultModel program_data = (NPXGetVODSearchResultModel) node_data;
            if (holder.itemView.getMinimumHeight() == ViewGroup.LayoutParams.WRAP_CONTENT){
                if (AppUtil.isTablet()){
                    holder.itemView.setMinimumHeight(AppUtil.dpToPx(context, 276));
                }else{
                    holder.itemView.setMinimumHeight(AppUtil.dpToPx(context, 212));
                }
            }

            // For detail cell
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvTitle.setText(program_data.title);
            // An empty library name hides the description and also clears its text, so no stale
            // value remains on a recycled view.
            if (TextUtils.isEmpty(program_data.libraryDisplayName)){
                holder.tvDesc.setVisibility(View.GONE);
                holder.tvDesc.setText("");
            }else{
                holder.tvDesc.setVisibility(View.VISIBLE);
                holder.tvDesc.setText(program_data.libraryDisplayName);
            }
            boolean enabled = true;

            if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()){
                if (!(program_data.isSubscribed || UserHelper.getInstance().isAddedInVePlayList(program_data.id))){
                    enabled = false;
                }
            }
            holder.tvTitle.setEnabled(enabled);

            // loadImage receives two URLs: portrait then landscape, or landscape then logo when
            // there is no portrait.
            if (!TextUtils.isEmpty(program_data.portraitImage)){
                ImageLoadUtils.loadImage(context, holder.ivPoster, program_data.portraitImage, program_data.landscapeImage);
            }else{
                ImageLoadUtils.loadImage(context, holder.ivPoster, program_data.landscapeImage, program_data.logo);
            }
            holder.ivPoster.setColorFilter(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is constant because the layout depends on the adapter-wide nodeType and
        // isGrid, not on the row.
        return 1;
    }

    @Override
    public int getItemCount() {
        if (ary_data == null){
            return 0;
        }
        return ary_data.size();
    }

}

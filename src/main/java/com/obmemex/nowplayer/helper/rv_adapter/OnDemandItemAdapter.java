/*
 * Binds catalog landing items, either categories or products, into poster cells and shows at most
 * 24 of them. nodeType picks the cell layout: 1 gives a plain poster cell and any other value
 * gives a cell with a title and description, each with a tablet variant. Each bound cell is tagged
 * with an M_VODCatItem or M_VODProductItem built from parentId, and all cells share one click
 * listener. Category posters turn grayscale when they are unsubscribed. A partial bind that
 * carries a VE playlist payload runs the full bind and then recomputes the title enabled state of
 * product cells.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_VODCatItem;
import com.obmemex.nowplayer.model.M_VODProductItem;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImage;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImageWithDesc;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.List;

/**
 * OnDemand RV Adapter <T> accepts DataModels.NPXGetVodLandingListProductModel or
 * DataModels.NPXGetVodLandingListCategoryModel as type
 */

class OnDemandItemAdapter<T> extends RecyclerView.Adapter<VH_OnDemandImage> {
  private Context context;
  private List<T> ary_data;
  private View.OnClickListener onClickListener;
  private String parentId;
  private ColorFilter monoFilter;
  private int nodeType;
  /**
   * Caps the visible cells: a list of 30 items shows 24, and a list of 10 shows 10.
   */
  private final static int MAX_ITEM = 24;
  
  OnDemandItemAdapter(Context context, List<T> ary_data, String parentId, int nodeType) {
    super();
    this.ary_data = ary_data;
    this.nodeType = nodeType;
    this.parentId = parentId;
    this.context = context;
    // grayscale filter for posters of unsubscribed categories
    ColorMatrix matrix = new ColorMatrix();
    // The filter is built once here and the same instance is reused by every category cell that
    // needs it.
    matrix.setSaturation(0.0F);
    this.monoFilter = new ColorMatrixColorFilter(matrix);
  }
  
  /**
   * Only replaces the list reference and does not notify, so the caller must trigger a refresh
   * afterwards.
   */
  public void setAry_data(List<T> ary_data) {
    this.ary_data = ary_data;
  }
  
  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }
  
  public void setParentId(String parentId) {
    this.parentId = parentId;
  }
  
  @NonNull
  @Override
  public VH_OnDemandImage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // nodeType 1 is the category layout and has no title or description views. Every other
    // nodeType inflates a VH_OnDemandImageWithDesc.
    if (nodeType == 1) {
      if (AppUtil.isTablet())
        return new VH_OnDemandImage(LayoutInflater.from(context).inflate(R.layout.cell_vod_cat_item_tab, parent, false));
      else
        return new VH_OnDemandImage(LayoutInflater.from(context).inflate(R.layout.cell_vod_cat_item, parent, false));
    } else if (AppUtil.isTablet())
      return new VH_OnDemandImageWithDesc(LayoutInflater.from(context).inflate(R.layout.cell_vod_product_item_tab, parent, false));
    else
      return new VH_OnDemandImageWithDesc(LayoutInflater.from(context).inflate(R.layout.cell_vod_product_item, parent, false));
  }
  
  @Override
  public void onBindViewHolder(@NonNull VH_OnDemandImage holder, int position) {
    // position is always below getItemCount, which is at most the list size, so this get stays in
    // range.
    T data = ary_data.get(position);
    if (data instanceof DataModels.NPXGetVodLandingListCategoryModel) {
      DataModels.NPXGetVodLandingListCategoryModel catData = (DataModels.NPXGetVodLandingListCategoryModel) data;
      holder.itemView.setTag(new M_VODCatItem(parentId, catData));
      holder.itemView.setOnClickListener(onClickListener);
      
      // A "role12poster" node loads its portrait image with iconImage as the second argument.
      // Other nodes load the library logo when one is set, else the poster is cleared.
      if ("role12poster".equalsIgnoreCase(catData.nodeTemplate))
        ImageLoadUtils.loadImage(context, holder.ivPoster, catData.portraitImage, catData.iconImage);
      else if (!TextUtils.isEmpty(catData.libraryLogo))
        ImageLoadUtils.loadImage(context, holder.ivPoster, catData.libraryLogo, null);
      else
        holder.ivPoster.setImageDrawable(null);
      
      // A category in a description cell hides its texts and sets the minimum height to
      // WRAP_CONTENT (-2). The product branch later checks for this value to give a recycled cell
      // its fixed height back.
      if (holder instanceof VH_OnDemandImageWithDesc) {
        VH_OnDemandImageWithDesc holder_desc = ((VH_OnDemandImageWithDesc) holder);
        holder_desc.tvTitle.setVisibility(View.GONE);
        holder_desc.tvDesc.setVisibility(View.GONE);
        holder.itemView.setMinimumHeight(RecyclerView.LayoutParams.WRAP_CONTENT);
      }
      
      // Full color is kept when the category is subscribed, when the account is not FSA bound, or
      // when its nodeTemplate is in NOT_MONO_NODE_GROUP. Only when all three fail does the poster
      // get the gray filter and a dark gray background.
      if (!OnDemandUtil.isNotSubscribed(catData.isSubscribed) || !NowIDClient.getInstance().isFSABound() || OnDemandUtil.NOT_MONO_NODE_GROUP.contains(catData.nodeTemplate)) {
        holder.ivPoster.setColorFilter(null);
        holder.ivPoster.setBackgroundResource(R.drawable.bg_sport_cat);
      } else {
        holder.ivPoster.setColorFilter(monoFilter);
        holder.ivPoster.setBackgroundResource(R.color.bg_dk_gray);
      }
      
    } else if (data instanceof DataModels.NPXGetVodLandingListProductModel) {
      DataModels.NPXGetVodLandingListProductModel productData = (DataModels.NPXGetVodLandingListProductModel) data;
      // The minimum height is restored only when a category bind set the -2 marker: 276dp on
      // tablets and 212dp on phones.
      if (holder.itemView.getMinimumHeight() == RecyclerView.LayoutParams.WRAP_CONTENT)
        if (AppUtil.isTablet())
          holder.itemView.setMinimumHeight(AppUtil.dpToPx(context, 276));
        else
          holder.itemView.setMinimumHeight(AppUtil.dpToPx(context, 212));
      
      if (holder instanceof VH_OnDemandImageWithDesc) {
        VH_OnDemandImageWithDesc holder_desc = ((VH_OnDemandImageWithDesc) holder);
        DataModels.NPXGetVodLandingListTitleComponentsModel titleComponents = productData.titleComponents;
        
        holder_desc.tvTitle.setVisibility(View.VISIBLE);
        holder_desc.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        holder_desc.tvTitle.setText(productData.title);

        holder_desc.tvDesc.setVisibility(View.VISIBLE);
        holder_desc.tvDesc.setText(OnDemandUtil.getPriorityString(productData.libraryDisplayName, productData.libraryName));
        // The title is enabled when the product is subscribed, when the account is not FSA bound,
        // or when the product id is in the VE playlist.
        holder_desc.tvTitle.setEnabled(!OnDemandUtil.isNotSubscribed(productData.isSubscribed) || !NowIDClient.getInstance().isFSABound() || UserHelper.getInstance().isAddedInVePlayList(productData.id));
      }
      
      holder.itemView.setTag(new M_VODProductItem(parentId, productData));
      holder.itemView.setOnClickListener(onClickListener);
      
      if (!TextUtils.isEmpty(productData.portraitImage))
        ImageLoadUtils.loadImage(context, holder.ivPoster, productData.portraitImage, productData.image);
      else
        holder.ivPoster.setImageDrawable(null);
      // Clears any gray filter left by a category previously bound to this recycled cell.
      holder.ivPoster.setColorFilter(null);
    }
  }
  
  /**
   * Refreshes the title enabled state of product items when a VE playlist payload arrives
   */
  @Override
  public void onBindViewHolder(@NonNull VH_OnDemandImage holder, int position, @NonNull List<Object> payloads) {
    // RecyclerView's default implementation of this method calls the two-argument
    // onBindViewHolder, so a full bind always runs before the payload check.
    super.onBindViewHolder(holder, position, payloads);
    if (payloads != null && payloads.size() > 0)
      for (Object obj : payloads)
        if (obj instanceof com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel) {
          // Only product items in description cells are touched. Several playlist payloads in one
          // bind recompute the same value again.
          T data = ary_data.get(position);
          if (data instanceof DataModels.NPXGetVodLandingListProductModel) {
            DataModels.NPXGetVodLandingListProductModel productData = (DataModels.NPXGetVodLandingListProductModel) data;
            if (holder instanceof VH_OnDemandImageWithDesc) {
              ((VH_OnDemandImageWithDesc) holder).tvTitle.setEnabled(!OnDemandUtil.isNotSubscribed(productData.isSubscribed)
                  || !NowIDClient.getInstance().isFSABound() || UserHelper.getInstance().isAddedInVePlayList(productData.id));
            }
          }
        }
  }
  
  @Override
  public int getItemCount() {
    if (ary_data == null)
      return 0;
    else
      return Math.min(ary_data.size(), MAX_ITEM);
  }
  
  @Override
  public int getItemViewType(int position) {
    // There is one view type, so the layout choice rests entirely on nodeType, which is fixed at
    // construction.
    return 1;
  }
}

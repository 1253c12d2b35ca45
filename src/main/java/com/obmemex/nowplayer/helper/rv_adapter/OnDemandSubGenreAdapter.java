/*
 * Shows a grid of products, episodes or series, up to max_size cells. When the list is null or
 * empty and emptyCaption is non-empty, it shows a single empty-state cell with that caption
 * instead. getItemCount and getItemViewType use the same test, so that case gives exactly one
 * item, TYPE_EMPTY at position 0. Each data cell is tagged with its raw data object and shares one
 * click listener. Each data type chooses its own title, library name and poster, and fillHolder
 * applies them.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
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
import com.obmemex.nowplayer.view.cell.VH_Empty;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImageWithDesc;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.List;

/**
 * OnDemand RV Adapter <T> accepts DataModels.NPXGetVodLandingListProductModel,
 * DataModels.NPXGetVodProductDetailU3DataModel or DataModels.NPXGetVodSeriesDetailDataModel as type
 */

public class OnDemandSubGenreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  
  /**
   * Upper limit on data cells: with 10 items and max_size 6, only the first 6 are shown.
   */
  private int max_size;
  private Context context;
  private List<T> ary_data;
  private View.OnClickListener onClickListener;
  /**
   * -1 never clashes with the normal view type 1 that getItemViewType returns.
   */
  private final int TYPE_EMPTY = -1;
  private String emptyCaption;
  
  
  public OnDemandSubGenreAdapter(Context context, List<T> ary_data, int max_size, String emptyCaption) {
    super();
    this.ary_data = ary_data;
    this.context = context;
    this.max_size = max_size;
    this.emptyCaption = emptyCaption;
  }
  
  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }
  
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == TYPE_EMPTY) {
      return new VH_Empty(LayoutInflater.from(context).inflate(R.layout.v_empty_result, parent, false));
    }
    int resCellId = R.layout.cell_vod_grid_product_item;
    if (AppUtil.isTablet())
      resCellId = R.layout.cell_vod_grid_product_item_tab;
    return new VH_OnDemandImageWithDesc(
        LayoutInflater.from(context).inflate(resCellId, parent, false));
  }
  
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The type is recomputed from the current data, using the same rule getItemCount uses.
    int type = getItemViewType(position);
    T data = null;
    if (TYPE_EMPTY == type) {
      VH_Empty holder_empty = (VH_Empty) holder;
      holder_empty.tvEmpty.setText(emptyCaption);
      holder_empty.tvEmpty.setVisibility(View.VISIBLE);
      // Returning here means the empty cell never reads ary_data, which is null or empty in this
      // case.
      return;
    }
    
    // type NORMAL
    if (holder instanceof VH_OnDemandImageWithDesc) {
      data = ary_data.get(position);
      VH_OnDemandImageWithDesc holder_with_caption = (VH_OnDemandImageWithDesc) holder;
      
      // A null element gets no tag or listener from this bind, and it matches none of the type
      // branches below.
      if (data != null) {
        holder.itemView.setOnClickListener(onClickListener);
        holder.itemView.setTag(data);
      }
      
      if (data instanceof DataModels.NPXGetVodLandingListProductModel) {
        DataModels.NPXGetVodLandingListProductModel productData = (DataModels.NPXGetVodLandingListProductModel) data;
        // The title is enabled when logged out, when not FSA bound, when subscribed, or when the
        // product is in the VE playlist. This adapter reads isSubscribed as a plain boolean.
        holder_with_caption.tvTitle.setEnabled(!NowIDClient.getInstance().isLoggedIn() || !NowIDClient.getInstance().isFSABound() || productData.isSubscribed || UserHelper.getInstance().isAddedInVePlayList(productData.id));
        
        // Nothing is added to this builder, so fillHolder always receives an empty append string
        // for products.
        StringBuilder displaySubGenre = new StringBuilder();
        DataModels.NPXGetVodLandingListTitleComponentsModel titleComponents = productData.titleComponents;
        fillHolder(holder_with_caption, productData.title, displaySubGenre.toString(),
            OnDemandUtil.getPriorityString(productData.libraryDisplayName, productData.libraryName),
            OnDemandUtil.getPriorityString(productData.portraitImage, productData.image), productData.libraryLogo);
        
      } else if (data instanceof DataModels.NPXGetVodProductDetailU3DataModel) {
        DataModels.NPXGetVodProductDetailU3DataModel episodeData = (DataModels.NPXGetVodProductDetailU3DataModel) data;
        holder_with_caption.tvTitle.setEnabled(!NowIDClient.getInstance().isLoggedIn() || !NowIDClient.getInstance().isFSABound() || episodeData.isSubscribed || UserHelper.getInstance().isAddedInVePlayList(episodeData.id));
        
        // Episodes pass an empty append string and use episodeTitle with portraitImage as the
        // poster.
        fillHolder(holder_with_caption, episodeData.episodeTitle, "",
            OnDemandUtil.getPriorityString(episodeData.libraryDisplayName, episodeData.libraryName),
            episodeData.portraitImage, episodeData.hdImg1Path);
        
      } else if (data instanceof DataModels.NPXGetVodSeriesDetailDataModel) {
        DataModels.NPXGetVodSeriesDetailDataModel seriesData = (DataModels.NPXGetVodSeriesDetailDataModel) data;
        holder_with_caption.tvTitle.setEnabled(!NowIDClient.getInstance().isLoggedIn() || !NowIDClient.getInstance().isFSABound() || seriesData.isSubscribed || UserHelper.getInstance().isAddedInVePlayList(seriesData.id));
        
        // Series use seriesTitle and portraitImage in the same way episodes do.
        fillHolder(holder_with_caption, seriesData.seriesTitle, "",
            OnDemandUtil.getPriorityString(seriesData.libraryDisplayName, seriesData.libraryName),
            seriesData.portraitImage, seriesData.hdImg1Path);
      }
      
    } else
      holder.itemView.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Sets an end-ellipsized title and the description. The poster is loaded when image1 is
   * non-empty, else cleared.
   */
  private void fillHolder(VH_OnDemandImageWithDesc holder, String title, String append, String desc, String image1, String image2) {
    holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
    
    // append part is not in use now
    if (TextUtils.isEmpty(append)) {
      holder.tvTitle.setText(title);
    } else {
      holder.tvTitle.setText(title);
    }
    
    holder.tvDesc.setText(desc);
    // Clearing the drawable when there is no image keeps a recycled cell from showing the previous
    // item's poster.
    if (!TextUtils.isEmpty(image1))
      ImageLoadUtils.loadImage(context, holder.ivPoster, image1, null);
    else
      holder.ivPoster.setImageDrawable(null);
  }
  
  @Override
  public int getItemViewType(int position) {
    // All three conditions must hold. For example, an empty list with a caption makes position 0
    // TYPE_EMPTY, while an empty list with no caption never reaches this method because the count
    // is 0.
    if ((ary_data == null || ary_data.size() == 0) && position == 0 && !TextUtils.isEmpty(emptyCaption)) {
      return TYPE_EMPTY;
    }
    return 1;
  }
  
  @Override
  public int getItemCount() {
    // Null list with no caption gives 0. A caption with a null or empty list gives 1 for the empty
    // cell. Otherwise the count is min(size, max_size), and a non-null empty list with no caption
    // gives min(0, max_size) = 0.
    if (TextUtils.isEmpty(emptyCaption) && ary_data == null) {
      return 0;
    } else if (!TextUtils.isEmpty(emptyCaption) && (ary_data == null || ary_data.size() == 0)) {
      return 1;
    }
    return Math.min(ary_data.size(), max_size);
  }
}

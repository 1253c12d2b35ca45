/*
 * Shows one library's on-demand page. Position 0 is always a subscription header; after it come
 * either an empty-result cell or the data rows. The type field sets the row mode: 0 gives a grid
 * of product models, and 1 gives rows of ProductItem, each with a nested horizontal list. In mode
 * 1, when setBannerElement has supplied a non-empty ad id, an ad row is inserted at position 2.
 * getItemCount, getItemViewType and the index arithmetic in onBindViewHolder all follow this
 * layout, so a change to one must be made in all three. The constructor works out whether the
 * subscribe button is shown.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_OnDemandLandingItem;
import com.obmemex.nowplayer.view.cell.VH_Empty;
import com.obmemex.nowplayer.view.cell.VH_OnDemandImageWithDesc;
import com.obmemex.nowplayer.view.cell.VH_VODList;
import com.obmemex.nowtv.nmaf.adEngine.DataModels;
import com.obmemex.nowtv.nmaf.adEngine.NMAFAdEngine;

import java.util.List;

public class OnDemandChannelListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<T> ary_data;
    private View.OnClickListener onClickListener;
    /**
     * Row mode: 0 for the product grid, 1 for product-list rows. It is also returned as the view
     * type of data rows, which is why the other type constants start at 2.
     */
    private int type;
    private String libraryLogo;
    /**
     * True when the library counts as subscribed. It hides the header's subscribe button.
     */
    private boolean isSubscribed;

    private final static int TYPE_EMPTY = 3;
    private final static int TYPE_AD = 4;

    private DataModels.NMAFAdEngineRequestOptions options;
    private String ad_id;
    private final static int TYPE_HEADER = 2;


    public OnDemandChannelListAdapter(Activity context, List<T> ary_data, int type, String libraryLogo,
                                      boolean isSubscribed) {
        this.ary_data = ary_data;
        this.activity = context;
        this.type = type;
        this.libraryLogo = libraryLogo;

        // Null or empty data counts as subscribed, so the subscribe button stays hidden.
        if (AppUtil.isEmptyArray(ary_data)){
            this.isSubscribed = true;
            return;
        }
        this.isSubscribed = isSubscribed;
        // Otherwise the flag is the given value, or true if any one product is subscribed. In mode
        // 0 the items themselves are checked; in mode 1 the products inside each ProductItem are
        // checked.
        if (type == 0) {
            for (T item : ary_data) {
                if (item instanceof com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel) {
                    if (((com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel) item).isSubscribed) {
                        this.isSubscribed = true;
                        break;
                    }
                }
            }
        } else if (type == 1) {
            // The labelled break leaves both loops at the first subscribed product.
            OUTTER_LOOP:
            for (T item : ary_data) {
                if (item instanceof M_OnDemandLandingItem.ProductItem) {
                    M_OnDemandLandingItem.ProductItem productItem =
                            (M_OnDemandLandingItem.ProductItem) item;
                    if (AppUtil.isEmptyArray(productItem.productList)) {
                        continue;
                    }

                    for (com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel productModel :
                            productItem.productList) {
                        if (productModel.isSubscribed) {
                            this.isSubscribed = true;
                            break OUTTER_LOOP;
                        }
                    }
                }
            }
        }
    }

    /**
     * This must run before the ad row binds, because it builds the request options from the ad id,
     * with libraryId as keyword and the caller's callback. A non-empty ad_id changes getItemCount
     * and the row positions in mode 1, so calling this after the list is shown needs a data-set
     * change notification.
     */
    public void setBannerElement(String ad_id,String libraryId, NMAFAdEngine.NMAFAdEngineInAppUrlCallback bannerCallBack){
        this.ad_id = ad_id;
        this.options = new DataModels.NMAFAdEngineRequestOptions(ad_id);
        options.keyword = libraryId;
        options.inAppUrlCallback = bannerCallBack;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The data-row view types 0 and 1 are the type field itself.
        switch (viewType) {
            case TYPE_HEADER:
                return new VH_Header(LayoutInflater.from(activity)
                        .inflate(R.layout.cell_subscription, parent, false));
            case 0:
                return new VH_OnDemandImageWithDesc(LayoutInflater.from(activity)
                        .inflate(R.layout.cell_vod_grid_product_item, parent, false));
            case 1:
                return new VH_VODList(activity, LayoutInflater.from(activity)
                        .inflate(R.layout.cell_vod_product, parent, false));

            case TYPE_AD:
                // Tablets use a separate ad layout.
                if (AppUtil.isTablet()) {
                    return new VH_AD(LayoutInflater.from(activity)
                            .inflate(R.layout.cell_landing_ad_tab, parent, false));
                } else {
                    return new VH_AD(LayoutInflater.from(activity)
                            .inflate(R.layout.cell_landing_ad, parent, false));
                }
            default:
                return new VH_Empty(LayoutInflater.from(activity)
                        .inflate(R.layout.v_empty_result, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType){
            case 0:
                // One is subtracted for the header. Mode 0 never has an ad row.
                int productPosition = position - 1;
                T item = getItem(productPosition);
                if (item instanceof com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel) {
                    com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel productModel =
                            (com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel) item;
                    VH_OnDemandImageWithDesc viewHolder = (VH_OnDemandImageWithDesc) holder;
                    final com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListTitleComponentsModel titleComponents =
                            productModel.titleComponents;
                    viewHolder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.tvTitle.setText(productModel.title);
                    // The title is enabled when the product is subscribed or when
                    // UserHelper.isAddedInVePlayList returns true for its id.
                    viewHolder.tvTitle.setEnabled((!OnDemandUtil.isNotSubscribed(productModel.isSubscribed)
                            || UserHelper.getInstance().isAddedInVePlayList(productModel.id)));
                    viewHolder.tvDesc.setText(OnDemandUtil.getPriorityString(productModel.libraryDisplayName,
                            productModel.libraryName));

                    ImageLoadUtils.loadImage(activity, viewHolder.ivPoster, productModel.portraitImage,
                            productModel.libraryLogo);

                    viewHolder.itemView.setTag(productModel);
                    viewHolder.itemView.setOnClickListener(onClickListener);
                }
                break;
            case 1:
                // The header, and in mode 1 the ad row, shift indexes. Example with an ad and 3
                // items: positions 1, 3 and 4 map to items 0, 1 and 2, while position 2 is the ad.
                // Without an ad, position n maps to item n-1.
                T product = getItem(showAdBanner()&&position >2?position-2:position - 1);
                if (product instanceof M_OnDemandLandingItem.ProductItem) {
                    VH_VODList viewHolder = (VH_VODList) holder;
                    M_OnDemandLandingItem.ProductItem productList = (M_OnDemandLandingItem.ProductItem)
                            product;
                    if (productList.productList != null) {
                        viewHolder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                        viewHolder.tvTitle.setText(productList.displayName);
                        viewHolder.btnShowAll.setTag(productList);
                        viewHolder.btnShowAll.setOnClickListener(onClickListener);
                        // The instanceof test also covers a holder with no adapter yet, which then
                        // gets a new one.
                        if (viewHolder.itemList.getAdapter() instanceof OnDemandItemAdapter) {
                            ((OnDemandItemAdapter)viewHolder.itemList.getAdapter()).setAry_data(productList.productList);
                            ((OnDemandItemAdapter)viewHolder.itemList.getAdapter()).setParentId(productList.nodeId);
                            viewHolder.itemList.getAdapter().notifyDataSetChanged();
                        } else {
                            // Nested product lists always use type 0.
                            OnDemandItemAdapter adapter = new OnDemandItemAdapter(activity, productList.productList, productList.nodeId, 0);
                            adapter.setOnClickListener(onClickListener);
                            viewHolder.itemList.setAdapter(adapter);
                        }

                    }
                }
                break;
            case TYPE_HEADER:
                VH_Header headerHolder = (VH_Header) holder;
                // With no logo, the header is collapsed to 0 by 0 instead of being removed, so the
                // position offsets stay the same.
                if (TextUtils.isEmpty(libraryLogo)) {
                    headerHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                } else {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(activity, 100));
                    headerHolder.itemView.setLayoutParams(params);
                    ImageLoadUtils.loadImage(activity, headerHolder.ivLogo, libraryLogo, null);

                    // isVisible is true when the library is subscribed or the user is a guest, and
                    // in that case the button is hidden and has no listener. The label depends on
                    // NPXUtil.shouldDirectPay.
                    boolean isVisible = !OnDemandUtil.isNotSubscribed(isSubscribed) ||
                            NowIDClient.getInstance().isGuestUser();
                    ((TextView) headerHolder.btnSubscribe).setText(NPXUtil.shouldDirectPay() ?
                            activity.getString(R.string.subscribe) : activity.getString(R.string.ott_guest_cta));
                    headerHolder.btnSubscribe.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                    headerHolder.btnSubscribe.setOnClickListener(isVisible ? null : onClickListener);
                }
                break;
            case TYPE_EMPTY:
                holder.itemView.setVisibility(View.VISIBLE);
                break;
            case TYPE_AD:
                final VH_AD vh = (VH_AD) holder;
                // The container and its parent are shown on every bind.
                vh.ad_container.setVisibility(View.VISIBLE);
                ((View) vh.ad_container.getParent()).setVisibility(View.VISIBLE);

                // options can only be null if setBannerElement was never called, and then ad_id is
                // empty and no ad row exists.
                if (options != null) {
                    // The caller's callback is saved in the holder once, and options then gets a
                    // wrapper that forwards to it. The wrapper hides the container's parent when a
                    // load reports isInAppUrl false.
                    if (vh.adEngineCallback == null) {
                        vh.adEngineCallback = options.inAppUrlCallback;
                        options.inAppUrlCallback = new NMAFAdEngine.NMAFAdEngineInAppUrlCallback() {
                            @Override
                            public void adEngineOnSplashAdClick(String slotCode) {

                            }

                            @Override
                            public void adEngineOnBannerAdClick(String slotCode) {

                            }

                            @Override
                            public void adEngineOpenInAppUrl(String inAppUrl) {
                                if (vh.adEngineCallback != null) {
                                    vh.adEngineCallback.adEngineOpenInAppUrl(inAppUrl);
                                }
                            }

                            @Override
                            public void adEngineLoaded(boolean isInAppUrl) {
                                if (!isInAppUrl) {
                                    ((View) vh.ad_container.getParent()).setVisibility(View.GONE);
                                }
                                if (vh.adEngineCallback != null) {
                                    vh.adEngineCallback.adEngineLoaded(isInAppUrl);
                                }
                            }
                        };
                    }
                }
                // A banner load is requested on every bind of the ad row, using the shared
                // options.
                NMAFAdEngine.getSharedInstance().loadBannerAd(activity, ad_id, options, vh.ad_container, null);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header takes position 0 even when the data is empty.
        if(position==0){//HEADER
            return TYPE_HEADER;
        }
        if(ary_data == null || ary_data.size()==0){//Empty result
            return TYPE_EMPTY;
        }

        if(showAdBanner()&&position==2){
            return TYPE_AD;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        if(ary_data == null || ary_data.size() == 0){
            // Header plus the single empty-result cell.
            return 2;
        }
        // One extra row for the header and one more for the ad. Example: mode 1 with an ad id and
        // 3 items gives 5 rows.
        return showAdBanner() ?ary_data.size() + 2:ary_data.size() + 1;
    }

    private T getItem(int position){
        // Out-of-range indexes give null, which the bind's instanceof checks then skip.
        if(ary_data == null || position >= ary_data.size()){
            return null;
        }
        return this.ary_data.get(position);
    }

    private boolean showAdBanner(){
        // Ads appear only in mode 1 and only with a non-empty ad id.
        return type == 1 && !TextUtils.isEmpty(ad_id);
    }

    private static class VH_Header extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        /**
         * It is declared as a View, but binding casts it to a TextView to set its label.
         */
        View btnSubscribe;

        VH_Header(View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            btnSubscribe = itemView.findViewById(R.id.btn_subscribe);
        }
    }

    private static class VH_AD extends RecyclerView.ViewHolder {
        FrameLayout ad_container;
        /**
         * The caller's callback, captured the first time this holder binds. The wrapper forwards
         * to it.
         */
        NMAFAdEngine.NMAFAdEngineInAppUrlCallback adEngineCallback;
        VH_AD(View itemView) {
            super(itemView);
            ad_container = itemView.findViewById(R.id.fl_ad_banner);
        }
    }
}

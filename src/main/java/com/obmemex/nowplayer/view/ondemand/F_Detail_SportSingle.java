/*
 * Shows the detail page for a single sport on-demand product. The data arrives as a chain of
 * calls: on resume it loads the category node, then the product details for its product ids, then
 * bookmarks for their episode ids. Only after that does it build the list adapter and check the
 * watchlist. Base-class flags such as isDataUpdating and isWatchListProcessing block repeat calls
 * while work is in flight. On phones, isDataUpdating is cleared only once the blurred background
 * image loads or fails, and a scroll listener darkens the dim overlay as the list moves past a
 * third of its first row.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.DetailSportSeriesAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.DetailSportSingleAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.SkipDividerItemDecoration;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;
import java.util.List;

public class F_Detail_SportSingle extends F_Detail_VOD_Base {

    private DetailSportSingleAdapter adapter;
    /**
     * Largest scroll offset reached while scrolling down, lowered again while scrolling up. It
     * drives the overlay alpha.
     */
    private int tempOffset = 0;
    /**
     * Last measured height of the row at adapter position 0.
     */
    private int headerHeight = 0;

    private DataModels.NPXGetVodProductDetailU3DataModel[] productDetailList;
    private DataModels.NPXGetVodCategoryNodeOutputModel displayData;

    private RecyclerView recyclerView;
    private View loadingCover;

    public F_Detail_SportSingle() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // Tablets build the view through the base setLayout; phones inflate without attaching to
        // the container.
        if (AppUtil.isTablet()) {
            v = setLayout(inflater, R.layout.f_sport_detail);
        } else {
            v = inflater.inflate(R.layout.f_sport_detail, container, false);
        }
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            title = getString(R.string.on_demand);
            nodeId = getArguments().getString("selected_node", "");
            // Makes checkWatchlist query with type "product" rather than "series".
            isSingleProduct = true; // single product
            if (getArguments().containsKey("land_ref")) {
                ref = getArguments().getString("land_ref", "");
            }
        }
        tvTitle.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume unless the offline popup is shown; getData itself ignores the
        // call while a load, checkout or download is running.
        if (!NavigationHelper.chkAndShowOfflinePopup(false)) {
            getData();
        }
    }

    protected void initView(View v) {
        super.initView(v);

        loadingCover = v.findViewById(R.id.iv_loading_cover);
        recyclerView = v.findViewById(R.id.rv_on_demand);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SkipDividerItemDecoration(getLifecycleActivity()));

        if (vDimBg != null) {
            // Scroll fading applies only on phones, where updateAdapter shows vDimBg over the
            // blurred background.
            if (!AppUtil.isTablet()) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The offset only ratchets: downward scrolls can raise tempOffset and
                        // upward scrolls can lower it, so small reversals do not flicker the
                        // overlay.
                        if (dy > 0) {
                            tempOffset = Math.max(tempOffset, recyclerView.computeVerticalScrollOffset());
                        } else {
                            tempOffset = Math.min(tempOffset, recyclerView.computeVerticalScrollOffset());
                        }
                        // The row at adapter position 0. Once it leaves the screen, its last
                        // measured height is kept.
                        View header = recyclerView.getLayoutManager().findViewByPosition(0);
                        if (header != null) {
                            headerHeight = header.getMeasuredHeight();
                        }

                        // Fading starts once the offset passes a third of the header. For example,
                        // header 900 px and offset 400 give d = 400 - 300 = 100; with 180 dp equal
                        // to 540 px, alpha = 100 * 0.25 / 540 + 0.75 ≈ 0.796, capped at 1.0 once d
                        // reaches four times that 180 dp width.
                        int d = (tempOffset - headerHeight / 3);
                        com.obmemex.nowtv.nmaf.utilities.Log.d("offset", "offset:" + tempOffset + ",  header:" + headerHeight);
                        if (d > 0) {
                            com.obmemex.nowtv.nmaf.utilities.Log.d("dy", "d:" + d);
                            float alpha = Math.min(((float) d * 0.25f) / AppUtil.dpToPx(getLifecycleActivity(), 180) + 0.75f, 1.0f);
                            vDimBg.setAlpha(alpha);
                        } else {
                            com.obmemex.nowtv.nmaf.utilities.Log.d("alpha", "temp2:0.75");
                            vDimBg.setAlpha(0.75f);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void getData() {
        // Any in-flight load, checkout or download makes this a no-op, so the loading cover is not
        // shown twice.
        if (isDataUpdating || MediaPlayerHelper.isCheckoutProcessing || isDownloadProcessing) {
            return;
        }
        isDataUpdating = true;
        loadingCover.setVisibility(View.VISIBLE);
        showProgress();

        apiManager.loadOnDemandNode(nodeId, new M_APICallback<DataModels.NPXGetVodCategoryNodeOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodCategoryNodeOutputModel response) {
                // A node with a product list goes on to the detail and bookmark chain; a node
                // without one builds the list at once; a null response shows the error screen.
                if (response != null) {
                    displayData = response;
                    if (displayData.productList != null) {
                        List<String> productIds = getProductIds();
                        getProductDetails(productIds);
                    } else {
                        updateAdapter();
                        checkWatchlist();
                    }
                } else {
                    showErrBack();
                }
            }
        });
    }

    /**
     * Returns null rather than an empty list when there is no node or its product list is empty;
     * callers check the result with isEmptyArray.
     */
    private List<String> getProductIds() {
        List<String> productIds = null;

        if (displayData != null && !AppUtil.isEmptyArray(displayData.productList)) {
            productIds = new ArrayList<>();
            for (DataModels.NPXGetVodLandingListProductModel v : displayData.productList) {
                productIds.add(v.id);
            }
        }
        return productIds;
    }

    @Override
    protected void updateDownloadUI(DownloadUtil.DownloadItem data) {
        super.updateDownloadUI(data);
        // Redraws the whole list so each row reflects the new download state.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void getProductDetails(List<String> productIds) {
        apiManager.getProductDetails(productIds, new M_APICallback<DataModels.NPXGetVodProductDetailU3OutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodProductDetailU3OutputModel response) {
                if (response != null) {
                    // Stores the details, then continues the first build through
                    // reloadBookmarks(false), which builds the adapter once bookmarks return.
                    productDetailList = response.productDetailList;
                    reloadBookmarks(false);
                } else {
                    showErrBack();
                }
            }
        });
    }

    @Override
    public void reloadBookmarks(boolean renewBookmarkOnly) {
        super.reloadBookmarks(renewBookmarkOnly);

        // Nothing to show before the node has loaded.
        if (displayData == null) {
            return;
        }

        if (!AppUtil.isEmptyArray(productDetailList)) {
            List<String> episodeIds = new ArrayList<>();
            for (DataModels.NPXGetVodProductDetailU3DataModel v : productDetailList) {
                episodeIds.add(v.episodeId);
            }

            // The first detail's isNPVR flag decides the bookmark lookup for every episode id.
            getBookmarks(episodeIds, NPXUtil.isTrueStr(productDetailList[0].isNPVR), renewBookmarkOnly);
        } else if (!renewBookmarkOnly) {
            updateAdapter();
            checkWatchlist();
        }
    }

    private void getBookmarks(final List<String> episodeIds, boolean isNPVRSingle, final boolean renewBookmarkOnly) {
        apiManager.getVodBookmarks(episodeIds, isNPVRSingle, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                // A failure whose response is the integer -20053 goes to handleProfileNotFound and
                // stops the chain.
                if (is_fail && response instanceof Integer && response.equals(-20053)) {
                    handleProfileNotFound();
                    return;
                }
                // A renewal only pushes new bookmark data into the attached adapter and redraws
                // it; a response of any other type is ignored.
                if (renewBookmarkOnly) {
                    if (response != null && recyclerView != null && recyclerView.getAdapter() instanceof DetailSportSingleAdapter) {
                        if (response instanceof BasicCheckoutModels.NMAFGetBookmarkOutputModel) {
                            if (recyclerView.getAdapter() instanceof DetailSportSeriesAdapter) {
                                ((DetailSportSeriesAdapter) recyclerView.getAdapter()).setBookmarks((BasicCheckoutModels.NMAFGetBookmarkOutputModel) response);
                            } else if (recyclerView.getAdapter() instanceof DetailSportSingleAdapter) {
                                ((DetailSportSingleAdapter) recyclerView.getAdapter()).setBookmarks((BasicCheckoutModels.NMAFGetBookmarkOutputModel) response);
                            }
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else { //init
                    // The first build proceeds even if the bookmark call failed, and checks the
                    // watchlist with the episode ids.
                    updateAdapter();
                    checkWatchlist(episodeIds);
                }
            }
        });
    }

    private void checkWatchlist(List<String> productId) {
        // Runs only for a logged-in, FSA-bound account, skips a null or empty id list, and allows
        // one request at a time.
        if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()) {
            if (AppUtil.isEmptyArray(productId)) {
                return;
            }
            if (isWatchListProcessing) {
                return;
            }
            isWatchListProcessing = true;
            apiManager.checkVodInWatchlist(false, productId, isSingleProduct ? "product" : "series", new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    // Cleared before any early return, so a failed call does not block later
                    // checks.
                    isWatchListProcessing = false;
                    // Integer failure codes are dropped silently; other failures also leave the
                    // list unchanged.
                    if (is_fail && response instanceof Integer) {
                        return;
                    }
                    if (!is_fail) { //Success
                        if (response != null && response instanceof com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel) {
                            updateWatchList((com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel) response);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void updateWatchList(com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowCheckVodInWatchlistOutputModel watchList) {
        // Casts the attached adapter to DetailSportSingleAdapter; without an attached adapter, the
        // list is built instead.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((DetailSportSingleAdapter) recyclerView.getAdapter()).setWatchList(watchList);
        } else {
            updateAdapter();
        }
    }

    @Override
    public void updateWatchListUI(boolean isAdded) {
        // After an add or remove, the check is rerun with product ids.
        checkWatchlist(getProductIds());
    }

    /**
     * On phones, reads displayData.nodeInfo, so it needs a loaded node; isDataUpdating stays true
     * until the Glide listener fires.
     */
    private void updateAdapter() {

        if (displayData != null) {
            initSubQuery();
        }

        if (!AppUtil.isTablet()) {
            vDimBg.setVisibility(View.VISIBLE);
            recyclerView.setBackgroundColor(Color.TRANSPARENT);
            ImageLoadUtils.loadVodImageBlur(getLifecycleActivity(), ivBg, displayData.nodeInfo.catLibraryLogo, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    isDataUpdating = false;
                    hideProgress();
                    loadingCover.setVisibility(View.GONE);
                    // Returning false leaves Glide to update the target as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    isDataUpdating = false;
                    hideProgress();
                    loadingCover.setVisibility(View.GONE);
                    return false;
                }
            });
        } else {
            // Tablets use a plain gray list with no background image, so the load state is cleared
            // straight away.
            ivBg.setVisibility(View.GONE);
            recyclerView.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            isDataUpdating = false;
            hideProgress();
            loadingCover.setVisibility(View.GONE);
            vDimBg.setVisibility(View.GONE);
        }

        if (adapter == null) {
            // Built once with the first node and details; later calls reuse it, only re-attaching
            // the click listener and the current bookmarks.
            adapter = new DetailSportSingleAdapter(getLifecycleActivity(), displayData, productDetailList, true);
        }
        adapter.setOnClickListener(this);
        adapter.setBookmarks(bookmarks);
        recyclerView.setAdapter(adapter);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Play-tagged views record the selection and its episode id as the checkout product before
        // the base handler runs, so the base sees them.
        if (v.getTag() instanceof DataModels.NPXGetVodMoreOptionVodModel) {
            selectedPlayObject = (DataModels.NPXGetVodMoreOptionVodModel) v.getTag();
            checkoutProductId = selectedPlayObject.episodeId;
        }
        super.onClick(v);
    }


    protected void initSubQuery() {
        super.initSubQuery();
        // Replaces whatever the base set with a query built from this node.
        subQuery = SubUtil.initSubQuery(displayData);
    }
}

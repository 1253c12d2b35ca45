/*
 * Shows the contents of one on-demand node as either a poster grid or a list of category rows with
 * a banner ad. After the activity is created, it reads its arguments, sets the header, and passes
 * getData as the callback to updateVePlaylist. getData loads the node, stores either a flat
 * product list (type 0) or a multi-category landing model (type 1), rebuilds the subscription
 * query and then rebuilds the RecyclerView adapter. One shared click listener serves the adapter
 * rows and the filter button, and routes clicks to the sub-genre page, the subscription flow, the
 * filter view or a detail page. The ad engine callbacks open banner in-app URLs in a web view.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandChannelListAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_OnDemandLanding;
import com.obmemex.nowplayer.model.M_OnDemandLandingItem;
import com.obmemex.nowplayer.model.M_VODBundleData;
import com.obmemex.nowplayer.model.M_VODProductItem;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowtv.nmaf.adEngine.NMAFAdEngine;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class F_OnDemand_Channel_List extends F_OnDemand_Base implements NMAFAdEngine.NMAFAdEngineInAppUrlCallback {
    /**
     * Set by getData only when the response has a category list or no list at all; a response with
     * a direct productList leaves it unchanged, null on the first load. Flat product items pass it
     * as their parent node when opening a detail page.
     */
    private String parentNodeId = null;
    /**
     * Built only when the response holds more than one category; filterCat_B and initSubQuery read
     * it.
     */
    private M_OnDemandLanding displayModel;
    /**
     * Per instance, so each fragment keeps the list from its own latest loaded response.
     */
    private List<DataModels.NPXGetVodLandingListProductModel> displayData;
    /**
     * 0 selects the flat product grid and 1 the category list; getData chooses it, and
     * updateAdapter and the adapter read it.
     */
    private int type;

    /**
     * Read by subscribe() for logging and placed in the subscription query; null until
     * initSubQuery finds a first product.
     */
    private String libraryId;
    private String libraryName;
    /**
     * Comes from the arguments, but a category-3 node in the response replaces it with the node's
     * own library logo.
     */
    private String libraryLogo;
    /**
     * Comes from the arguments, and getData forces it true when the node template is
     * "10posterPPV"; the adapter receives it.
     */
    private boolean hideSubscribed;

    @Deprecated
    public static F_OnDemand_Channel_List newInstance(boolean[] selectedFilter, DataModels.NPXGetVodLandingListCategoryModel item, String pagTag) {
        Bundle args = new Bundle();
        args.putString("on_demand_title", item.displayName);
        args.putString("selected_node", item.nodeId);
        args.putBooleanArray("selected_filter", selectedFilter);
        args.putString("library_logo", item.libraryLogo);
        args.putBoolean("is_subscribed", item.isSubscribed || OnDemandUtil.NOT_MONO_NODE_GROUP.contains(item.nodeTemplate));
        args.putString("on_demand_page", pagTag);
        return F_OnDemand_Channel_List.newInstance(args);
    }

    public static F_OnDemand_Channel_List newInstance(Bundle args) {
        F_OnDemand_Channel_List fragment = new F_OnDemand_Channel_List();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initSubQuery() {
        Bundle b = new Bundle();
        if (!AppUtil.isEmptyArray(displayData)) {
            libraryId = displayData.get(0).libId;
        }
        if (displayModel != null && !AppUtil.isEmptyArray(displayModel.getDisplayData())) {
            M_OnDemandLandingItem.ProductItem item = (M_OnDemandLandingItem.ProductItem) displayModel.getDisplayData().get(0);
            if (item != null && !AppUtil.isEmptyArray(item.productList)) {
                libraryId = item.productList.get(0).libId;
            }
        }
        b.putString("libid", libraryId);
        b.putString("pname", libraryName);
        subQuery = SubUtil.getQueryStringFromBundle(b);
    }

    /**
     * True when the page tag starts with "OnDemandSportChannelList"; it makes series open with the
     * sport page tag.
     */
    private boolean isSport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.f_on_demand_genre, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        isVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            isSport = getArguments().getString("on_demand_page", "").startsWith("OnDemandSportChannelList");
            libraryLogo = getArguments().getString("library_logo", "");
            hideSubscribed = getArguments().getBoolean("is_subscribed", false);
        }
        setHeaderText();
        updateVePlaylist(this::getData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // btnFilter shares the same listener as the adapter rows, so its click reaches the
        // btn_filter case.
        btnFilter.setOnClickListener(onClickListener);
    }

    @Override
    protected void getData() {
        // The filter flags go to the API in index order 0, 2, 1, while the local filters use 0, 1,
        // 2.
        showProgress();
        apiManager.loadOnDemandNode(nodeId, selectedFilter[0], selectedFilter[2], selectedFilter[1], rentedVEList, new M_APICallback<DataModels.NPXGetVodCategoryNodeOutputModel>() {
            @Override
            public void completion(boolean isOffline, boolean isFail, DataModels.NPXGetVodCategoryNodeOutputModel response) {
                // Cleared before the offline check, so an offline reply ends the update without
                // changing the list or showing an error.
                isDataUpdating = false;
                if (isOffline) {
                    hideProgress();
                    return;
                }
                if (!isFail && response != null) {
                    if (response.nodeInfo != null) {
                        // A pay-per-view poster template hides the subscribed state even if the
                        // arguments said otherwise.
                        if ("10posterPPV".equals(response.nodeInfo.nodeTemplate)) {
                            hideSubscribed = true;
                        }
                        if (OnDemandUtil.isCat3(response.nodeInfo.nodeType)) {
                            libraryLogo = response.nodeInfo.catLibraryLogo;
                        }
                        subId = response.nodeInfo.subId;
                        libraryName = response.nodeInfo.displayName;
                    }
                    // The node's display name is used only when the passed title is empty and
                    // nodeInfo exists; otherwise the passed title is shown, even if it is empty.
                    tvTitle.setText(TextUtils.isEmpty(title) && response.nodeInfo != null ? response.nodeInfo.displayName : title);
                    // A direct productList wins over categoryList. For example, three categories
                    // give type 1 with a landing model. One category gives type 0 with its
                    // products and its nodeId as parentNodeId. Zero categories, or no list at all,
                    // give an empty grid with parentNodeId "".
                    if (response.productList != null) {
                        type = 0;
                        displayData = Arrays.asList(response.productList);
                    } else if (response.categoryList != null) {
                        if (response.categoryList.length > 1) {
                            type = 1;
                            displayModel = new M_OnDemandLanding(response.categoryList);
                        } else if (response.categoryList.length == 1) {
                            type = 0;
                            parentNodeId = response.categoryList[0].nodeId;
                            displayData = Arrays.asList(response.categoryList[0].productList);
                        } else {
                            type = 0;
                            parentNodeId = "";
                            displayData = Collections.emptyList();
                        }
                    } else {
                        type = 0;
                        parentNodeId = "";
                        displayData = Collections.emptyList();
                    }
                    // This runs after the data fields are replaced, so the library id and query
                    // come from this response; the adapter is rebuilt after it.
                    initSubQuery();
                    updateAdapter();
                } else {
                    // Any failure, including a null response while online, shows the error and
                    // back view instead of changing the list.
                    showErrBack();
                }
            }
        });
    }

    /**
     * Applies the three filter flags to the category rows of displayModel; only valid when type is
     * 1.
     */
    private List<M_OnDemandLandingItem.BaseItem> filterCat_B() {
        return OnDemandUtil.getFilteredData(displayModel.getDisplayData(), selectedFilter[0], selectedFilter[1], selectedFilter[2]);
    }

    /**
     * Applies the three filter flags to the flat product list; only valid when type is 0.
     */
    private List<DataModels.NPXGetVodLandingListProductModel> filterCat_A() {
        return OnDemandUtil.getFilteredProductData(displayData, selectedFilter[0], selectedFilter[1], selectedFilter[2]);
    }

    @Override
    protected void onFilterUpdate() {
        // A filter change reloads from the server through the same playlist-then-getData path as
        // the first load.
        super.onFilterUpdate();
        updateVePlaylist(this::getData);
    }

    private void updateAdapter() {
        if (type == 0) {
            List<DataModels.NPXGetVodLandingListProductModel> data = filterCat_A();
            int padding = tryGetResource().getDimensionPixelOffset(AppUtil.isTablet() ? R.dimen.large_padding : R.dimen.small_padding);
            // The decoration is added once; later rebuilds only invalidate it. Its anonymous class
            // captures padding from the call that created it, so the offsets keep that first
            // value.
            if (decoration == null) {
                decoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Non-text items get half padding at each side and full padding below, and
                        // the RecyclerView gets half padding at its sides. With padding 16, each
                        // item has 8 per side, so neighbours sit 16 apart and the outer edges also
                        // total 16. TextView children get no offset.
                        if (!(view instanceof TextView)) {
                            outRect.set(padding / 2, 0, padding / 2, padding);
                        } else {
                            outRect.set(0, 0, 0, 0);
                        }
                    }

                };
                recyclerView.addItemDecoration(decoration);
            } else {
                recyclerView.invalidateItemDecorations();
            }
            recyclerView.setPadding(padding / 2, recyclerView.getPaddingTop(), padding / 2, recyclerView.getPaddingBottom());
            // Device width divided by 152dp, but never fewer than 6. For example, 1600 px at
            // dp(152)=304 gives 5, raised to 6. Only tablets use it; phones always use 3 columns.
            final int colCount = Math.max(AppUtil.W_DEVICE / AppUtil.dp(152), 6);
            GridLayoutManager layoutmanager;
            if (AppUtil.isTablet()) {
                layoutmanager = new GridLayoutManager(getActivity(), colCount, RecyclerView.VERTICAL, false);
            } else {
                layoutmanager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
            }
            layoutmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 spans the whole row. When the filtered list is empty, every
                    // position spans the whole row, and otherwise each poster takes one column.
                    if (position == 0) return AppUtil.isTablet() ? colCount : 3;
                    else if (data.size() == 0) return AppUtil.isTablet() ? colCount : 3;
                    else return 1;
                }
            });
            recyclerView.setLayoutManager(layoutmanager);
            OnDemandChannelListAdapter<DataModels.NPXGetVodLandingListProductModel> mAdapter = new OnDemandChannelListAdapter<>(getActivity(), data, type, libraryLogo, hideSubscribed);
            mAdapter.setOnClickListener(onClickListener);
            recyclerView.setAdapter(mAdapter);
        } else {
            // Category rows stack vertically. The adapter gets a banner slot that differs for
            // tablet and phone, plus this fragment as the ad callback, so banner URLs reach
            // adEngineOpenInAppUrl.
            List<M_OnDemandLandingItem.BaseItem> data = filterCat_B();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            OnDemandChannelListAdapter<M_OnDemandLandingItem.BaseItem> mAdapter = new OnDemandChannelListAdapter<>(getActivity(), data, type, libraryLogo, hideSubscribed);
            mAdapter.setBannerElement(AppUtil.isTablet() ? "NX-SLT-0002002" : "NX-SLT-0002001", subId, this);
            mAdapter.setOnClickListener(onClickListener);
            recyclerView.setAdapter(mAdapter);
        }

        hideProgress();
        System.gc();
        // If the account changed while the list was being built, the playlist is refreshed and the
        // node is loaded again.
        if (isAccountUpdated()) {
            updateVePlaylist(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
            });
        }
    }

    private RecyclerView.ItemDecoration decoration;

    /**
     * Shared by the adapter rows and btnFilter. A row's view tag carries its model, and the view
     * id selects the action.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When the offline popup is shown, every click is ignored.
            if (NavigationHelper.chkAndShowOfflinePopup()) return;
            switch (v.getId()) {
                case R.id.btn_all: {
                    // Only a category row's tag opens the sub-genre page, with this node as parent
                    // and this class's simple name passed as the parent fragment.
                    if (v.getTag() instanceof M_OnDemandLandingItem.ProductItem) {
                        M_OnDemandLandingItem.ProductItem tag = (M_OnDemandLandingItem.ProductItem) v.getTag();
                        Bundle data = new Bundle();
                        data.putString("parent_fragment", F_OnDemand_Channel_List.this.getClass().getSimpleName());
                        OnDemandUtil.toOnDemandPage((A_Root2) getActivity(), tag.displayName, "OnDemandSubGenre", nodeId, tag.nodeId, "", subId, selectedFilter, rentedVEList, data);
                    }
                    break;
                }
                case R.id.btn_subscribe: {

                    subscribe();

                    break;
                }
                case R.id.btn_filter: {
                    showFilterView();
                    break;
                }
                default: {
                    // open detail page
                    Object item = v.getTag();
                    // The filter is saved before any detail navigation, whatever the item type.
                    saveFilter();
                    if (item instanceof DataModels.NPXGetVodLandingListProductModel) {
                        DataModels.NPXGetVodLandingListProductModel data = (DataModels.NPXGetVodLandingListProductModel) item;
                        // Only "series" and "product" navigate. Series use the sport page tag when
                        // isSport is set, and products always use the single-VOD tag.
                        switch (data.type) {
                            case "series":
                                M_VODBundleData bundle = new M_VODBundleData.Builder().
                                        activity((A_Root2) getActivity()).
                                        fragClass(VODDetail2.class).
                                        title(data.title).
                                        pageTag(isSport ? "Half_In_PadSportSeries" : "Half_In_PadVODSeries").
                                        parentNodeId(parentNodeId).
                                        nodeId(data.id).
                                        genreId(data.genreId).
                                        subId(subId).
                                        create();
                                OnDemandUtil.toOnDemandDetailPage((A_Root2) getActivity(), bundle);
                                break;
                            case "product":
                                M_VODBundleData productBundle = new M_VODBundleData.Builder().
                                        activity((A_Root2) getActivity()).
                                        fragClass(VODDetail2.class).
                                        title(data.title).
                                        pageTag("Half_In_PadVODSingle").
                                        parentNodeId(parentNodeId).
                                        nodeId(data.id).
                                        genreId(data.genreId).
                                        subId(subId).
                                        create();
                                OnDemandUtil.toOnDemandDetailPage((A_Root2) getActivity(), productBundle);
                                break;
                        }
                    } else if (item instanceof M_VODProductItem) {
                        M_VODProductItem d = ((M_VODProductItem) item);
                        switch (d.getVodItem().type) {
                            case "series":
                                M_VODBundleData bundle = new M_VODBundleData.Builder().
                                        activity((A_Root2) getActivity()).
                                        fragClass(VODDetail2.class).
                                        title(d.getVodItem().title).
                                        pageTag(isSport ? "Half_In_PadSportSeries" : "Half_In_PadVODSeries").
                                        parentNodeId(d.getParentNodeId()).
                                        nodeId(d.getVodItem().id).
                                        genreId(d.getVodItem().genreId).
                                        subId(subId).
                                        create();
                                OnDemandUtil.toOnDemandDetailPage((A_Root2) getActivity(), bundle);
                                break;
                            case "product":
                                M_VODBundleData productBundle = new M_VODBundleData.Builder().
                                        activity((A_Root2) getActivity()).
                                        fragClass(VODDetail2.class).
                                        title(d.getVodItem().title).
                                        pageTag("Half_In_PadVODSingle").
                                        parentNodeId(d.getParentNodeId()).
                                        nodeId(d.getVodItem().id).
                                        genreId(d.getVodItem().genreId).
                                        subId(subId).
                                        create();
                                OnDemandUtil.toOnDemandDetailPage((A_Root2) getActivity(), productBundle);
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Logs the click and a library_subscribe event with libraryId. If direct pay is allowed, it
     * opens the subscription link with subQuery and the header title; otherwise it shows the
     * need-subscription dialog with request code 1115 and the library name and logo.
     */
    private void subscribe() {
        LoggingHelper.INSTANCE.pixelLog("OnDemandLibrarySubscribeButtonClick");
        Bundle bundle = new Bundle();
        bundle.putString("library_id", libraryId);
        LoggingHelper.INSTANCE.gtmLogEvent("library_subscribe", bundle);

        if (NPXUtil.shouldDirectPay()) {
            NavigationHelper.openSubscriptionLink(getActivity(), subQuery, tvTitle.getText().toString(), NowIDClient.getInstance().getUserType(), NPXApplication.getInstance().isInstallFromSamsung);
        } else {
            DialogHelperKt.Companion.showNeedSubDialog(getActivity(), this, 1115, NowIDClient.getInstance().getUserType(), subQuery, new DialogHelperKt.SubDialogUIData(2, libraryName, libraryLogo), false, NPXApplication.getInstance().isInstallFromSamsung, null);
        }
    }

    @Override
    public void adEngineLoaded(boolean isSucess) {

    }

    @Override
    public void adEngineOpenInAppUrl(String url) {
        NavigationHelper.startInfoWebView(NavigationHelper.getFrontActivity(), "AdBanner", "", url, false);
    }

    @Override
    public void adEngineOnBannerAdClick(String s) {

    }

    @Override
    public void adEngineOnSplashAdClick(String s) {

    }

}

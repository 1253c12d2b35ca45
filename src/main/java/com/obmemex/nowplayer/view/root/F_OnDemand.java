/*
 * On-demand landing screen built on F_OnDemand_Base. Once the activity exists it reads three
 * filter flags from preferences, updates the rented playlist, then loads the catalogue through
 * apiManager, filters it and shows it in the RecyclerView through OnDemandAdapter. A single click
 * listener serves the filter button and every adapter item; it routes by the type of the clicked
 * view's tag to genre, channel, channel-list or detail pages in A_Root2. A result for request 1102
 * saves the filter and reloads. After each adapter update, a changed account triggers another
 * playlist and data load.
 */
package com.obmemex.nowplayer.view.root;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandAdapter;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_OnDemandLanding;
import com.obmemex.nowplayer.model.M_OnDemandLandingItem;
import com.obmemex.nowplayer.model.M_VODBundleData;
import com.obmemex.nowplayer.model.M_VODCatItem;
import com.obmemex.nowplayer.model.M_VODProductItem;
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Base;
import com.obmemex.nowplayer.view.ondemand.VODDetail2;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;

public class F_OnDemand extends F_OnDemand_Base{

    /**
     * Null until the first successful load; filterCat then yields an empty list.
     */
    private M_OnDemandLanding displayModel;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NavigationHelper.chkAndShowOfflinePopup()) return;
            switch (v.getId()) {
                case R.id.btn_filter:
                    // The filter screen is not offered in oversea mode, so the button does nothing
                    // there.
                    if(!NPXUtil.isOverseaMode()){
                        showFilterView();
                    }
                    break;
                default:
                    // Item clicks are handled only when the host activity is A_Root2; otherwise
                    // they are ignored.
                    if (!(getActivity() instanceof A_Root2)) break;
                    A_Root2 a_root2 = ((A_Root2) getActivity());
                    Object tag = v.getTag();
                    // Tag types are tested in order and each matching branch breaks, so a tag is
                    // handled by at most one branch; tags of any other type do nothing.
                    if (tag instanceof M_OnDemandLandingItem.ProductItem) {
                        M_OnDemandLandingItem.ProductItem productItem = (M_OnDemandLandingItem.ProductItem) tag;
                        OnDemandUtil.toOnDemandPage(a_root2, productItem.displayName, "OnDemandGenre", "",
                                productItem.nodeId, "", "", selectedFilter, rentedVEList, null);
                        break;
                    }
                    if (tag instanceof M_OnDemandLandingItem.CatItem) {
                        M_OnDemandLandingItem.CatItem catItem = (M_OnDemandLandingItem.CatItem) tag;
                        // Only featuredLibrary category items navigate; other node types fall
                        // through silently.
                        switch (catItem.nodeType){
                            case "featuredLibrary":
                                OnDemandUtil.toOnDemandPage(a_root2, catItem.displayName, "OnDemandChannel", "",
                                        catItem.nodeId, "", "", selectedFilter, rentedVEList, null);
                                break;
                        }
                        break;
                    }
                    if (tag instanceof M_VODCatItem) {
                        M_VODCatItem catItem = (M_VODCatItem) tag;
                        // Only these node templates open a channel list; any other template is
                        // ignored.
                        switch (catItem.getVodItem().nodeTemplate) {
                            case "role12poster":
                            case "10poster":
                            case "productList":
                            case "10posterPPV":
                            case "seriesList":
                            case "12poster":
                                Bundle b = new Bundle();
                                b.putString("library_logo", catItem.getVodItem().libraryLogo);
                                // For example, an unsubscribed node whose template is in
                                // NOT_MONO_NODE_GROUP is still passed as subscribed.
                                b.putBoolean("is_subscribed", catItem.getVodItem().isSubscribed || OnDemandUtil.NOT_MONO_NODE_GROUP.contains(catItem.getVodItem().nodeTemplate));
                                String vodType = "OnDemandChannelList";
                                // A categoryTemplateConfig in SPORT_GROUP switches the page to the
                                // sport channel list variant.
                                if(OnDemandUtil.SPORT_GROUP.contains(catItem.getVodItem().categoryTemplateConfig)){
                                    vodType = "OnDemandSportChannelList";
                                }
                                OnDemandUtil.toOnDemandPage(a_root2, catItem.getVodItem().displayName, vodType, catItem.getParentNodeId(),
                                        catItem.getVodItem().nodeId, "", catItem.getVodItem().subId, selectedFilter, rentedVEList, b);
                                break;
                        }
                        break;
                    }
                    if (tag instanceof M_VODProductItem) {
                        M_VODProductItem vodProductItem = (M_VODProductItem) tag;
                        // Other item types are ignored; a series opens with the series page tag
                        // and a product with the single page tag.
                        if ("product".equals(vodProductItem.getVodItem().type) || "series".equals(vodProductItem.getVodItem().type)) {
                            M_VODBundleData bundleItem = new M_VODBundleData.Builder()
                                    .activity((A_Root2)getActivity()).fragClass(VODDetail2.class).title(vodProductItem.getVodItem().title)
                                    .pageTag ("series".equals(vodProductItem.getVodItem().type) ? "Half_In_PadVODSeries" : "Half_In_PadVODSingle")
                                    .parentNodeId(vodProductItem.getParentNodeId())
                                    .nodeId(vodProductItem.getVodItem().id)
                                    .genreId(vodProductItem.getVodItem().genreId).create();
                            OnDemandUtil.toOnDemandDetailPage((A_Root2) getActivity(), bundleItem);
                        }
                    }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.f_on_demand, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggingHelper.INSTANCE.pixelLog("OnDemand");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        options = tryGetResource().getStringArray(R.array.on_demand_filter_options);
        // Index 0 is downloadable-only, 1 is subscribed-only and 2 is app-playable-only. For
        // example, a logged-out user with subscribed_only saved as true gets false at index 1, and
        // an OTT user always gets true at index 2.
        selectedFilter = new boolean[]{pref.getBool("downloadable_only", false),
                pref.getBool("subscribed_only", false) && NowIDClient.getInstance().isLoggedIn(),
                (pref.getBool("app_playable_only", false)) || (NowIDClient.getInstance().isOTTUser())};
        setHeaderText();

        // Data loading waits for the playlist update, so rentedVEList is current when passed to
        // loadOnDemandCat.
        updateVePlaylist(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The title is set before the base onResume runs.
        title = tryGetString(R.string.on_demand);
        tvTitle.setText(title);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        btnFilter.setOnClickListener(onClickListener);
    }

    @Override
    protected void getData() {
        showProgress();

        // The flags are passed in the order 0, 2, 1: downloadable, app-playable, then subscribed.
        apiManager.loadOnDemandCat(selectedFilter[0], selectedFilter[2], selectedFilter[1], rentedVEList,
                (is_offline, is_fail, model) -> {
                    // On failure displayModel and the current adapter stay, and only the progress
                    // and updating flag are reset.
                    if(is_fail){
                        hideProgress();
                        isDataUpdating = false;
                        return;
                    }
                    displayModel = new M_OnDemandLanding(model.vodLandingList);
                    updateAdapter();
                });
    }

    /**
     * Converts landing categories of type "vod" into list models with the 6poster template; other
     * types are dropped. displayOrder is 1-based among kept categories, so types [vod, banner,
     * vod] get orders 1 and 2.
     */
    private DataModels.NPXGetVodLandingListListModel[] parseOverseaData(DataModels.NPXGetLandingDataCat[] cat_org){
        ArrayList<DataModels.NPXGetVodLandingListListModel> catModels = new ArrayList<>();
        for(DataModels.NPXGetLandingDataCat catItem: cat_org){
            if("vod".equals(catItem.type)){

                //Ensure loop all cats
                DataModels.NPXGetVodLandingListListModel catModel = new DataModels.NPXGetVodLandingListListModel();
                catModel.nodeId = catItem.seeAllNodeId;
                catModel.displayName = catItem.name;
                catModel.numberOfIds = catItem.limit;
                // A limit of 0 becomes 999, so such a category is not capped to zero items.
                if(catModel.numberOfIds == 0){
                    catModel.numberOfIds = 999;
                }
                catModel.displayOrder = catModels.size() + 1;
                catModel.nodeType = "category";
                catModel.nodeTemplate = "6poster";

                ArrayList<DataModels.NPXGetVodLandingListProductModel> productModels = new ArrayList<>();
                //Ensure loop all content data
                for(int i=0; i<catItem.data.length; i++){
                    DataModels.NPXGetVodLandingListProductModel productModel = new DataModels.NPXGetVodLandingListProductModel();
                    productModel.catId = catItem.data[i].catId;
                    // A non-empty seriesId wins over productId, and the same test sets type below,
                    // so id and type always agree.
                    productModel.id = !TextUtils.isEmpty(catItem.data[i].seriesId) ? catItem.data[i].seriesId : catItem.data[i].productId;
                    productModel.genreId = catItem.seeAllNodeId;
                    productModel.title = catItem.data[i].title;
                    productModel.image = catItem.data[i].image;
                    // The same image serves as both landscape and portrait art.
                    productModel.portraitImage = catItem.data[i].image;
                    productModel.description = catItem.data[i].desc;
                    productModel.libraryName = catItem.data[i].library;
                    productModel.isSubscribed = catItem.data[i].isSubscribed;

                    productModel.productType = "master";
                    productModel.isIncludeAdultCategory = "N";
                    productModel.isTvPlatform = "Y";
                    productModel.isWebPlatform = "Y";

                    productModel.type = TextUtils.isEmpty(catItem.data[i].seriesId) ? "product" : "series";

                    productModels.add(productModel);
                }
                catModel.productList = productModels.toArray(new DataModels.NPXGetVodLandingListProductModel[0]);
                catModels.add(catModel);
            }
        }
        return catModels.toArray(new DataModels.NPXGetVodLandingListListModel[0]);
    }

    private ArrayList<M_OnDemandLandingItem.BaseItem> filterCat(){
        if(displayModel == null){
            return new ArrayList<>();
        }
        // The flags are passed in the order 2, 1, 0: app-playable, subscribed, downloadable.
        ArrayList<M_OnDemandLandingItem.BaseItem> retList = OnDemandUtil.getFilteredData(displayModel.getDisplayData(),
                selectedFilter[2], selectedFilter[1], selectedFilter[0]);
        return retList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // Request 1102 persists and applies the new filter, then refreshes the playlist and
            // reloads; other codes go to the base class.
            case 1102:
                saveFilter();
                onFilterUpdate();
                updateVePlaylist(this::getData);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateAdapter() {
        ArrayList<M_OnDemandLandingItem.BaseItem> filteredList = filterCat();
        // An empty result shows the empty view and leaves the previous adapter in place.
        if(filteredList == null || filteredList.size() == 0){
            showEmptyView(true);
        }else{
            showEmptyView(false);
            // Set up the RecyclerView
            OnDemandAdapter ondemandadapter = new OnDemandAdapter(getActivity(), filterCat());
            ondemandadapter.setOnClickListener(onClickListener);
            recyclerView.setAdapter(ondemandadapter);

            System.gc();
        }

        // Progress and the updating flag are cleared in both branches.
        hideProgress();
        isDataUpdating = false;

        // If the account changed while loading, the playlist and catalogue are loaded again so the
        // filters and rented list match the new account.
        if (isAccountUpdated()) {
           updateVePlaylist(new Runnable() {
                @Override
                public void run() {
                    getData();
                }
           });
        }
    }

}

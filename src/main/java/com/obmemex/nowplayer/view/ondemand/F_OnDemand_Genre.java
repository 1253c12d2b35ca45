/*
 * Shows one on-demand catalog node either as a poster grid of products or as a list of
 * sub-categories, depending on what the node request returns. onActivityCreated sets the header,
 * then refreshes the rented playlist through updateVePlaylist before calling getData, and filter
 * changes follow the same path. getData requests the node with the selected filter values, picks a
 * grid or list layout, and stores the result in displayData or displayModel. updateAdapter then
 * filters and binds that data. One click listener serves the filter button, the "all" buttons and
 * the item taps, and routes them to further on-demand pages or the detail page through
 * OnDemandUtil.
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

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandSubGenreAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_OnDemandLanding;
import com.obmemex.nowplayer.model.M_OnDemandLandingItem;
import com.obmemex.nowplayer.model.M_VODBundleData;
import com.obmemex.nowplayer.model.M_VODCatItem;
import com.obmemex.nowplayer.model.M_VODProductItem;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Arrays;
import java.util.List;

/*
 * Class for On Demand / Genre fragment
 */
public class F_OnDemand_Genre extends F_OnDemand_Base {

    /**
     * The arguments bundle supplies the keys read later, such as "on_demand_title" and
     * "selected_node".
     */
    public static F_OnDemand_Genre newInstance(Bundle bundle){
        F_OnDemand_Genre f = new F_OnDemand_Genre();
        f.setArguments(bundle);
        return f;
    }

    /**
     * updateAdapter reads this to decide which source to use: 0 means displayData, 1 means
     * displayModel. getData sets it before every updateAdapter call.
     */
    private int type; //cat type 0 is product ;1 is subgenre
    /**
     * Being static, this list is shared by every instance of this fragment and holds the product
     * list loaded most recently.
     */
    private static List<DataModels.NPXGetVodLandingListProductModel> displayData;
    private M_OnDemandLanding displayModel;
    /**
     * Created once and kept, so repeated updateAdapter calls reuse one decoration instead of
     * adding another each time.
     */
    private RecyclerView.ItemDecoration decoration;

    /**
     * Sets title from "on_demand_title", falling back to the on-demand string; when there are no
     * arguments, title is left as it was.
     */
    private void logging(){
        Bundle extra = getArguments();
        if (extra!=null) {

            //"selected_node" is for clicking on banner
            String bannerSelectedNodeID = getArguments().getString("selected_node", "");

            title = getArguments().getString("on_demand_title",
                    getString(R.string.on_demand));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_on_demand_genre,
                container, false);
        this.initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logging();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible()){
            // Runs again each time the fragment is shown, so title follows the current arguments.
            logging();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHeaderText();

        // getData runs only after the playlist refresh finishes, so the request sends an
        // up-to-date rentedVEList.
        this.updateVePlaylist(new Runnable() {
            @Override
            public void run() {
                F_OnDemand_Genre.this.getData();
            }
        });
    }

    @Override
    protected void initView(View v){
        super.initView(v);
        // Only the filter button is bound here; item and "all" views get this listener through the
        // adapters in updateAdapter.
        btnFilter.setOnClickListener(onClickListener);
    }

    @Override
    protected void getData(){
        showProgress();
        // Filter values go in index order 0, 2, 1 to match loadOnDemandNode's parameters, while
        // the local filter helpers take them as 0, 1, 2.
        apiManager.loadOnDemandNode(nodeId, selectedFilter[0], selectedFilter[2], selectedFilter[1], rentedVEList, new M_APICallback<DataModels.NPXGetVodCategoryNodeOutputModel>() {
            @Override
            public void completion(boolean offlineFlag, boolean isFail, DataModels.NPXGetVodCategoryNodeOutputModel response) {
                // The flag is cleared first, so it is reset on every outcome, including the early
                // returns below.
                isDataUpdating = false;

                // When offline, only the spinner is hidden and the list already on screen stays.
                if(offlineFlag){
                    hideProgress();
                    return;
                }

                // A null response is treated the same as a failed call.
                if(isFail || response == null){
                    showErrBack();
                    return;
                }

                if(response.productList!=null){

                    type = 0;
                    displayData = Arrays.asList(response.productList);
                    // The column count is screen width in dp divided by 152, but never less than
                    // 6. For example, 1280dp gives 8 columns and 800dp gives 5, which is raised to
                    // 6. Phones always use 3 columns.
                    int width = (int)tryGetResource().getConfiguration().screenWidthDp/152;
                    int number = Math.max(width,6);
                    if(AppUtil.isTablet()){
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), number, LinearLayoutManager.VERTICAL, false));
                    }else {
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false));
                    }
                    // A title from the arguments wins; the node's display name is used only when
                    // title is empty.
                    title = TextUtils.isEmpty(title)?response.nodeInfo.displayName:title;
                    tvTitle.setText(title);
                    updateAdapter();
                }else if(response.categoryList!=null){
                    // a single category is opened directly
                    if(response.categoryList.length==1) {
                        // With exactly one category, nodeId and title switch to it and getData
                        // runs again, so its contents show instead of a one-entry list. The return
                        // skips hideProgress because the nested request's callback hides it.
                        DataModels.NPXGetVodLandingListListModel itemSubGenre = response.categoryList[0];
                        nodeId = itemSubGenre.nodeId;
                        title = itemSubGenre.displayName;
                        getData();
                        tvTitle.setText(title);
                        return;
                    }else {
                        type = 1;
                        displayModel = new M_OnDemandLanding(response.categoryList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        title = TextUtils.isEmpty(title)?response.nodeInfo.displayName:title;
                        tvTitle.setText(title);
                        updateAdapter();
                    }
                }else{
                    // Neither list came back, so the empty view is shown; hideProgress below still
                    // runs.
                    showEmptyView(true);
                }

                hideProgress();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While offline, the popup is shown and every click is ignored, including the filter
            // button.
            if(NavigationHelper.chkAndShowOfflinePopup()){
                return;
            }
            switch(view.getId()){
                case R.id.btn_filter:
                    showFilterView();
                    break;
                case R.id.btn_all:
                    // The tag type picks the target: a ProductItem opens a sub-genre page and a
                    // CatItem opens a channel list. Both record this class name as
                    // "parent_fragment".
                    if(view.getTag() instanceof M_OnDemandLandingItem.ProductItem){
                        M_OnDemandLandingItem.ProductItem item = (M_OnDemandLandingItem.ProductItem) view.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("parent_fragment" , F_OnDemand_Genre.this.getClass().getSimpleName());
                        OnDemandUtil.
                                toOnDemandPage((A_Root2) getActivity(), item.displayName, "OnDemandSubGenre", nodeId, item.nodeId, "", "",
                                selectedFilter, rentedVEList, bundle);
                    }else if(view.getTag() instanceof M_OnDemandLandingItem.CatItem){
                        M_OnDemandLandingItem.CatItem item = (M_OnDemandLandingItem.CatItem) view.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putString("parent_fragment" , F_OnDemand_Genre.this.getClass().getSimpleName());
                        OnDemandUtil.
                                toOnDemandPage((A_Root2) getActivity(), item.displayName, "OnDemandChannelList", nodeId, item.nodeId, "", "",
                                selectedFilter, rentedVEList, bundle);
                    }
                    break;
                default:
                    //show next page
                    Object item = view.getTag();
                    // saveFilter runs before the tag is checked, so it also runs for tags that
                    // lead nowhere.
                    saveFilter();

                    if(item instanceof DataModels.NPXGetVodLandingListProductModel){
                        DataModels.NPXGetVodLandingListProductModel p = (DataModels.NPXGetVodLandingListProductModel) item;
                        // Only "product" and "series" open the detail page; the series flag also
                        // chooses the page tag.
                        if("product".equals(p.type) || "series".equals(p.type)){
                            M_VODBundleData bundleData = new M_VODBundleData.Builder()
                                    .activity((A_Root2)getActivity())
                                    .fragClass(VODDetail2.class)
                                    .title(p.title)
                                    .pageTag("series".equals(p.type)?"Half_In_PadVODSeries":"Half_In_PadVODSingle")
                                    .parentNodeId(nodeId)
                                    .nodeId(p.id)
                                    .genreId(p.genreId)
                                    .subId(subId)
                                    .create();
                            OnDemandUtil.toOnDemandDetailPage((A_Root2)getActivity(), bundleData);
                        }
                    }else if(item instanceof DataModels.NPXGetVodLandingListCategoryModel){
                        DataModels.NPXGetVodLandingListCategoryModel p = (DataModels.NPXGetVodLandingListCategoryModel) item;
                        // Only the listed templates navigate; a category with any other template
                        // does nothing.
                        switch (p.nodeTemplate){
                            case "productList":
                            case "10poster":
                            case "12poster":
                            case "10posterPPV":
                            case "role12poster":
                            case "seriesList":
                                // The sport channel list is used when categoryTemplateConfig is in
                                // SPORT_GROUP. "is_subscribed" is forced true for templates in
                                // NOT_MONO_NODE_GROUP.
                                String next = OnDemandUtil.SPORT_GROUP.contains(p.categoryTemplateConfig) ? "OnDemandSportChannelList" : "OnDemandChannelList";
                                Bundle bundle = new Bundle();
                                bundle.putString("library_logo", p.libraryLogo);
                                bundle.putBoolean("is_subscribed", p.isSubscribed || OnDemandUtil.NOT_MONO_NODE_GROUP.contains(p.nodeTemplate));
                                OnDemandUtil.
                                        toOnDemandPage((A_Root2) getActivity(), p.displayName, next, nodeId, p.nodeId, genreIds, subId,
                                                selectedFilter, rentedVEList,bundle);
                                break;
                        }
                    }else if (item instanceof M_VODCatItem){
                        M_VODCatItem catItem= (M_VODCatItem) item;
                        String next = OnDemandUtil.SPORT_GROUP.contains(catItem.getVodItem().categoryTemplateConfig) ?
                                "OnDemandSportChannelList" :
                                "OnDemandChannelList";
                        Bundle bundle = new Bundle();
                        bundle.putString("library_logo", catItem.getVodItem().libraryLogo);
                        // Here only the "10posterPPV" template forces "is_subscribed" to true.
                        bundle.putBoolean("is_subscribed", catItem.getVodItem().isSubscribed || "10posterPPV".equals(catItem.getVodItem().nodeTemplate));
                        OnDemandUtil.
                                toOnDemandPage((A_Root2) getActivity(), catItem.getVodItem().displayName, next, nodeId, catItem.getVodItem().nodeId, genreIds, subId,
                                        selectedFilter, rentedVEList,bundle);
                    }else if(item instanceof M_VODProductItem){
                        M_VODProductItem p = (M_VODProductItem) item;
                        if("product".equals(p.getVodItem().type) || "series".equals(p.getVodItem().type)){
                            // Unlike a plain product tag, the parent node comes from the item
                            // itself and no subId is passed.
                            M_VODBundleData bundleData = new M_VODBundleData.Builder()
                                    .activity((A_Root2)getActivity())
                                    .fragClass(VODDetail2.class)
                                    .title(p.getVodItem().title)
                                    .pageTag("series".equals(p.getVodItem().type)?"Half_In_PadVODSeries":"Half_In_PadVODSingle")
                                    .parentNodeId(p.getParentNodeId())
                                    .nodeId(p.getVodItem().id)
                                    .genreId(p.getVodItem().genreId)
                                    .create();
                            OnDemandUtil.toOnDemandDetailPage((A_Root2)getActivity(), bundleData);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reads displayModel, so it may only run once getData has set type to 1.
     */
    private List<M_OnDemandLandingItem.BaseItem> filterCat_B(){
        return OnDemandUtil.getFilteredData(displayModel.getDisplayData(), selectedFilter[0], selectedFilter[1], selectedFilter[2]);
    }

    private List<DataModels.NPXGetVodLandingListProductModel> filterCat_A(){
        return OnDemandUtil.getFilteredProductData(displayData, selectedFilter[0], selectedFilter[1], selectedFilter[2]);
    }

    @Override
    protected void onFilterUpdate() {
        super.onFilterUpdate();
        // A filter change fetches the node again with the new filter values instead of only
        // refiltering local data.
        this.updateVePlaylist(new Runnable() {
            @Override
            public void run() {
                F_OnDemand_Genre.this.getData();
            }
        });
    }

    private void updateAdapter(){
        if(type == 1){// subgenre
            List<M_OnDemandLandingItem.BaseItem> fData = filterCat_B();

            // A null or empty filtered list shows the empty view and keeps the previous adapter.
            if (fData !=null && fData.size()!=0){
                showEmptyView(false);
                OnDemandAdapter adapter = new OnDemandAdapter(getActivity(), fData);
                adapter.setOnClickListener(onClickListener);
                recyclerView.setAdapter(adapter);
            }else{
                showEmptyView(true);
            }
        }else {
            // Each item gets margin/2 on its left and right, and the list gets margin/2 side
            // padding. For example, with margin 16, adjacent items are 8+8=16 apart and edge items
            // sit 8+8=16 from the border.
            final int margin = getContext().getResources().getDimensionPixelOffset(AppUtil.isTablet()?R.dimen.large_padding:R.dimen.small_padding);
            if(decoration == null){
                decoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // TextView children get no offset, so they span the full width without
                        // gaps.
                        if(!(view instanceof TextView)) {
                            outRect.set(margin / 2, 0 , margin / 2, margin);
                        }else {
                            outRect.set(0, 0, 0, 0);
                        }
                    }
                };
                recyclerView.addItemDecoration(decoration);
            }else {
                // The existing decoration keeps the margin captured when it was first created;
                // this only makes offsets recompute.
                recyclerView.invalidateItemDecorations();
            }
            recyclerView.setPadding(margin / 2, recyclerView.getPaddingTop(), margin / 2, recyclerView.getPaddingBottom());
            List<DataModels.NPXGetVodLandingListProductModel> fData = filterCat_A();
            if(fData.size() == 0){
                showEmptyView(true);
            }else {
                showEmptyView(false);
                OnDemandSubGenreAdapter adapter = new OnDemandSubGenreAdapter(getActivity(), fData, Integer.MAX_VALUE, null);
                adapter.setOnClickListener(onClickListener);
                recyclerView.setAdapter(adapter);
            }
        }
        System.gc();
        // If the account changed, the playlist is refreshed and the node loaded again.
        if(isAccountUpdated()){
            updateVePlaylist(new Runnable() {
                @Override
                public void run() {
                    F_OnDemand_Genre.this.getData();
                }
            });
        }
    }
}

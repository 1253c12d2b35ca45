/*
 * Shows a poster grid of one node's products, fetched from the server or restored from JSON passed
 * in the arguments. onActivityCreated reads the "show_filter" and "selected_subgenre" arguments
 * first. With no nodeId, it parses "back_data" and hides the filter button; otherwise it refreshes
 * the rented playlist and then calls getData. getData falls back to the passed data when no
 * product list comes back. updateAdapter filters only when filtering is enabled, and a single
 * click listener opens the detail page for product and series items.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandSubGenreAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_VODBundleData;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Arrays;
import java.util.List;

/*
 * Class for On Demand / Sub genre fragment
 */
public class F_OnDemand_SubGenre extends F_OnDemand_Base {

    public static F_OnDemand_SubGenre newInstance(Bundle bundle){
        F_OnDemand_SubGenre f = new F_OnDemand_SubGenre();
        f.setArguments(bundle);
        return f;
    }

    private List<DataModels.NPXGetVodLandingListProductModel> displayData;
    /**
     * When false, the header and filter stay off and updateAdapter shows the unfiltered list.
     */
    private boolean showFilter = true;
    /**
     * Taken from "selected_subgenre" and passed on to the detail page.
     */
    private String subId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logging();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible()){
            logging();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_on_demand_sub_genre,
                container, false);
        this.initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before the base call; without the keys, showFilter stays true and
        // subId becomes "".
        if(getArguments()!=null){
            if(getArguments().containsKey("show_filter")) {
                showFilter = getArguments().getBoolean("show_filter", true);
            }
            subId = getArguments().getString("selected_subgenre", "");
        }
        super.onActivityCreated(savedInstanceState);

        if(showFilter){
            setHeaderText();
        }

        // An empty nodeId means no request is made; the grid comes only from "back_data".
        if(TextUtils.isEmpty(nodeId)){
            loadPreviousPageData();
        }else {
            btnFilter.setVisibility(View.VISIBLE);
            this.updateVePlaylist(new Runnable() {
                @Override
                public void run() {
                    F_OnDemand_SubGenre.this.getData();
                }
            });
        }
    }

    @Override
    protected void initView(View v){
        super.initView(v);

        // The column count is screen width in dp divided by 152, at least 6, on tablets only; for
        // example, 1280dp gives 8 columns. Phones use 3.
        int width = (int) tryGetResource().getConfiguration().screenWidthDp / 152;
        int number = Math.max(width, 6);
        if (AppUtil.isTablet()){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), number, LinearLayoutManager.VERTICAL, false));
        }else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false));
        }
        final int margin = getContext().getResources().getDimensionPixelOffset(AppUtil.isTablet()?R.dimen.large_padding:R.dimen.small_padding);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // There is no else branch, so TextView children keep the zero offsets set by the
                // base call.
                if(!(view instanceof TextView)) {
                    outRect.set(margin / 2, 0, margin / 2, margin);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        // Side padding of margin/2 plus each item's margin/2 makes edge gaps equal to the gaps
        // between items.
        recyclerView.setPadding(margin/2, recyclerView.getPaddingTop(), margin/2, recyclerView.getPaddingBottom());
        // initView runs from onCreateView, before onActivityCreated reads "show_filter", so on
        // first creation showFilter is still true here; onClick checks it again.
        if(showFilter){
            btnFilter.setOnClickListener(onClickListener);
        }
    }

    private void logging(){
        getArguments();
    }

    private void loadPreviousPageData(){
        // If parsing yields null, updateAdapter returns early and the screen is left unchanged.
        displayData = new Gson().fromJson(getArguments().getString("back_data", ""), new TypeToken<List<DataModels.NPXGetVodLandingListProductModel>>(){}.getType());
        btnFilter.setVisibility(View.GONE);
        updateAdapter();
    }

    @Override
    protected void getData(){
        showProgress();
        apiManager.loadOnDemandNode(nodeId, selectedFilter[0], selectedFilter[2], selectedFilter[1], rentedVEList, new M_APICallback<DataModels.NPXGetVodCategoryNodeOutputModel>() {
            @Override
            public void completion(boolean offlineFlag, boolean isFail, DataModels.NPXGetVodCategoryNodeOutputModel response) {
                isDataUpdating = false;

                if(offlineFlag){
                    hideProgress();
                    return;
                }

                // Only a failed call shows the error; a null response falls through to the passed
                // data instead.
                if(isFail){
                    showErrBack();
                    return;
                }

                if(response!=null && response.productList!=null){
                    displayData = Arrays.asList(response.productList);
                    tvTitle.setText(TextUtils.isEmpty(title)?response.nodeInfo.displayName:title);
                    updateAdapter();

                }else{
                    // With no product list, the page shows the data handed over in "back_data" and
                    // hides the filter button.
                    loadPreviousPageData();
                }
                hideProgress();
            }
        });
    }

    private List<DataModels.NPXGetVodLandingListProductModel> filterCat(){
        return OnDemandUtil.getFilteredProductData(displayData, selectedFilter[0], selectedFilter[1], selectedFilter[2]);
    }

    @Override
    protected void onFilterUpdate() {
        super.onFilterUpdate();
        this.updateVePlaylist(new Runnable() {
            @Override
            public void run() {
                F_OnDemand_SubGenre.this.getData();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(NavigationHelper.chkAndShowOfflinePopup()){
                return;
            }
            switch (view.getId()){
                case R.id.btn_filter:
                    // Repeats the check because the listener may have been bound while showFilter
                    // was still true.
                    if(showFilter) {
                        showFilterView();
                    }
                    break;
                default:
                    Object item = view.getTag();
                    if(item instanceof DataModels.NPXGetVodLandingListProductModel){
                        DataModels.NPXGetVodLandingListProductModel p = (DataModels.NPXGetVodLandingListProductModel) item;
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
                    }
                    break;
            }
        }
    };

    private void updateAdapter(){
        // No data has been loaded or parsed yet, so nothing is bound.
        if(displayData == null){
            return;
        }

        List<DataModels.NPXGetVodLandingListProductModel> fData;
        // Filtering uses selectedFilter in order 0, 1, 2; without a filter, the full list is
        // shown.
        if(showFilter){
            fData = filterCat();
        }else {
            fData = displayData;
        }

        if (fData.size() == 0){
            showEmptyView(true);
        }else {
            showEmptyView(false);
            recyclerView.setVisibility(View.VISIBLE);

            OnDemandSubGenreAdapter adapter = new OnDemandSubGenreAdapter(getActivity(), fData, Integer.MAX_VALUE, null);
            adapter.setOnClickListener(onClickListener);
            recyclerView.setAdapter(adapter);
            System.gc();
        }

        // If the account changed, the playlist is refreshed and the node loaded again.
        if(isAccountUpdated()){
            updateVePlaylist(new Runnable() {
                @Override
                public void run() {
                    F_OnDemand_SubGenre.this.getData();
                }
            });
        }
    }
}

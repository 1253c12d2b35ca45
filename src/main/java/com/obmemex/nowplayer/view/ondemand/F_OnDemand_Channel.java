/*
 * Shows one on-demand node as a grid of categories, with group names as full-width header rows,
 * and opens a listing page when a category is tapped. Loading starts in onActivityCreated and
 * again after a filter change. updateVePlaylist runs first, then getData requests the node with
 * the current filters and stores the result in displayModel. updateAdapter then flattens it
 * through filterCat into the list that both the adapter and the span lookup read. The filter
 * button opens the filter view, and onFilterUpdate saves the choice and reloads through the same
 * path.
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
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.rv_adapter.OnDemandChannelAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_OnDemandLanding;
import com.obmemex.nowplayer.model.M_OnDemandLandingItem;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;

public class F_OnDemand_Channel extends F_OnDemand_Base {

    /**
     * Cleared on the first successful load, so the load path calls sendLog only once; later calls
     * come from onHiddenChanged when the fragment is shown again.
     */
    private boolean needSendOpenLog = true;

    private M_OnDemandLanding displayModel;
    /**
     * Flat list held by the current adapter, mixing String group names with category models. The
     * span lookup reads it, so it is replaced only together with the adapter.
     */
    private ArrayList<Object> displayArray;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing is handled while the offline popup check returns true.
            if (!NavigationHelper.chkAndShowOfflinePopup()) {
                if (view.getId() == R.id.btn_filter) {
                    showFilterView();
                    return;
                }

                Object data = view.getTag();
                if (data instanceof DataModels.NPXGetVodLandingListCategoryModel) {
                    DataModels.NPXGetVodLandingListCategoryModel displayData = (DataModels.NPXGetVodLandingListCategoryModel) data;
                    // Only the listed node templates navigate; a category with any other template
                    // ignores the tap.
                    switch (displayData.nodeTemplate) {
                        case "10poster":
                        case "12poster":
                        case "role12poster":
                        case "seriesList":
                        case "10posterPPV":
                        case "productList":
                            // Sport template configs open the sport list page and all others open
                            // the plain channel list. The current node, genres, subId, filters and
                            // rented list are passed on, so the next page starts from the same
                            // state.
                            String nextFragmentTag = OnDemandUtil.SPORT_GROUP.contains(displayData.categoryTemplateConfig) ?
                                    "OnDemandSportChannelList" : "OnDemandChannelList";
                            Bundle args = new Bundle();
                            args.putString("library_logo", displayData.libraryLogo);
                            // Marked subscribed when the category says so, or when its node
                            // template is in NOT_MONO_NODE_GROUP even if isSubscribed is false.
                            args.putBoolean("is_subscribed", displayData.isSubscribed || OnDemandUtil.NOT_MONO_NODE_GROUP.contains(displayData.nodeTemplate));
                            OnDemandUtil.toOnDemandPage((A_Root2) getActivity(), displayData.displayName, nextFragmentTag, nodeId, displayData.nodeId, genreIds, subId, selectedFilter, rentedVEList, args);
                            break;
                    }
                }
            }
        }
    };

    public static F_OnDemand_Channel newInstance(Bundle bundle) {
        F_OnDemand_Channel fragment = new F_OnDemand_Channel();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.f_on_demand_channel, container, false);
        initView(viewGroup);
        return viewGroup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHeaderText();

        // The playlist update runs before the data request, and getData runs from its callback.
        updateVePlaylist(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    @Override
    protected void initView(final View view) {
        super.initView(view);

        // Tablets use the large padding, phones the small one.
        final int padding = tryGetResource().getDimensionPixelOffset(AppUtil.isTablet() ? R.dimen.large_padding : R.dimen.small_padding);

        // Setup Divider
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (!(view instanceof TextView)) {
                    // Each item gets half the padding on both sides plus the full padding below.
                    // Together with the half padding added to the list's own sides, edges and gaps
                    // come out equal: 16px padding gives 8+8 between items and 8+8 at each edge.
                    outRect.set(padding / 2, 0, padding / 2, padding);
                } else {
                    // Group name headers are TextViews and sit flush with no offset.
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        // Set Padding
        recyclerView.setPadding(padding / 2, recyclerView.getPaddingTop(), padding / 2, recyclerView.getPaddingBottom());

        // Set LayoutManager
        final int colCount = Math.max(getResources().getConfiguration().screenWidthDp / 152, 6);
        GridLayoutManager linearLayoutManager;
        // On tablets the column count is the screen width in dp divided by 152, but never below 6:
        // 800dp gives 5, which is raised to 6, while 1280dp gives 8. Phones always use 3 columns.
        if (AppUtil.isTablet()) {
            linearLayoutManager = new GridLayoutManager(getActivity(), colCount, RecyclerView.VERTICAL, false);
        } else {
            linearLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        }

        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header strings span a full row (colCount on tablet, 3 on phone) and items take
                // one column. The lookup reads displayArray, which holds the list of the adapter
                // that is currently set. Positions past its end get span 0.
                if (position < displayArray.size()) {
                    Object displayData = displayArray.get(position);
                    if (AppUtil.isTablet()) {
                        if (displayData instanceof String) {
                            return colCount;
                        } else {
                            return 1;
                        }
                    } else {
                        if (displayData instanceof String) {
                            return 3;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    // Position is outside the displayed data
                    return 0;
                }
            }
        });

        recyclerView.setLayoutManager(linearLayoutManager);

        btnFilter.setOnClickListener(onClickListener);
    }

    @Override
    protected void getData() {
        showProgress();
        // The filter slots are passed in the order 0, 2, 1.
        apiManager.loadOnDemandNode(nodeId, selectedFilter[0], selectedFilter[2], selectedFilter[1], rentedVEList, new M_APICallback<DataModels.NPXGetVodCategoryNodeOutputModel>() {
            @Override
            public void completion(boolean $ol, boolean $e, DataModels.NPXGetVodCategoryNodeOutputModel result) {
                // subId and the title are set before the offline and error checks; the fragment's
                // own title wins over the node's display name when it is not empty.
                subId = result.nodeInfo.subId;
                tvTitle.setText(TextUtils.isEmpty(title) ? result.nodeInfo.displayName : title);

                // The updating flag is cleared on every outcome, including offline and error.
                isDataUpdating = false;

                // Offline results stop here without showing the error view; error results show it.
                if ($ol) {
                    return;
                }

                if ($e) {
                    showErrBack();
                    return;
                }

                // Set Array Data
                displayModel = new M_OnDemandLanding(result.categoryList);
                if (needSendOpenLog) {
                    needSendOpenLog = false;
                    sendLog();
                }
                updateAdapter();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible()) {
            // Each time the fragment becomes visible again, sendLog runs against the current
            // model.
            sendLog();
        }
    }

    private void sendLog() {
        // Returns when no load has finished yet or the model holds no items, so get(0) below
        // always has an element.
        if (displayModel == null || displayModel.getDisplayData().size() == 0) {
            return;
        }

        // Only the first display item is examined, cast to CatItem; the loop stops at the first
        // category whose template config is in SPORT_GROUP.
        M_OnDemandLandingItem.CatItem item = (M_OnDemandLandingItem.CatItem) displayModel.getDisplayData().get(0);
        for (int dataIndex = 0; dataIndex < item.categoryList.size(); dataIndex++) {
            if (OnDemandUtil.SPORT_GROUP.contains(item.categoryList.get(dataIndex).categoryTemplateConfig)) {
                return;
            }
        }
    }

    private ArrayList<Object> filterCat() {
        // This builds a new list; the span lookup's list changes only when an adapter is set.
        ArrayList<Object> displayArray = new ArrayList<>();

        // For all Category
        ArrayList<M_OnDemandLandingItem.BaseItem> data = OnDemandUtil.getFilteredData(displayModel.getDisplayData(),
                selectedFilter[0],
                selectedFilter[1],
                selectedFilter[2]);

        M_OnDemandLandingItem.CatItem item;

        // Every filtered item is treated as a CatItem. Groups with no categories add nothing, not
        // even a header.
        for (M_OnDemandLandingItem.BaseItem datum : data) {
            item = (M_OnDemandLandingItem.CatItem) datum;
            if (item.categoryList.size() > 0) {
                // Add category name
                if (displayModel.getDisplayData().size() > 1) {
                    displayArray.add(item.displayName);
                }

                // Add category data
                for (DataModels.NPXGetVodLandingListCategoryModel categoryData : item.categoryList) {
                    displayArray.add(categoryData);
                }
            }
        }

        return displayArray;
    }

    /**
     * When Filter is updated, save it and reload the data
     */
    @Override
    protected void onFilterUpdate() {
        super.onFilterUpdate();

        // Save Filter
        saveFilter();

        updateVePlaylist(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * Update Adapter and show or hide empty view
     */
    private void updateAdapter() {
        ArrayList<Object> displayArray = filterCat();

        // An empty result only shows the empty view; the previous adapter and displayArray stay in
        // place.
        if (displayArray.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }

        if (displayArray.size() != 0) {
            OnDemandChannelAdapter adapter = new OnDemandChannelAdapter(getActivity(), displayArray);
            adapter.setOnClickListener(onClickListener);
            // The field is set before setAdapter so the span lookup sees the new list when layout
            // starts.
            this.displayArray = displayArray;
            recyclerView.setAdapter(adapter);
            System.gc();
        }

        hideProgress();

        // If the account changed in the meantime, the playlist is refreshed and the node is loaded
        // again through the same path.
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

/*
 * Shows up to nine "more like this" recommendations for one on-demand item in a three-column grid.
 * The node id, the item type and an optional JSON "vod_object" arrive as arguments, and they are
 * read in onActivityCreated, which then calls getData. getData either builds the adapter at once
 * or asks apiManager for recommendations, and its callback stores the trimmed array in
 * productDetailList before updateAdapter rebuilds the adapter. The span lookup reads the same
 * productDetailList field, so the grid layout follows whatever that field holds. Taps on a
 * recommendation send tracking, log the click and open that item's detail page.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.rv_adapter.LandingItemAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class F_OnDemand_Recommended extends BaseFragment {

    /**
     * Upper limit on the recommendations kept from a response; longer arrays are cut to this size
     * in getData.
     */
    private static final int MAX_ITEM = 9;
    private RecyclerView recyclerView;
    private String nodeId;
    private String itemType;
    private com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel displayData;
    /**
     * Stays null until a response carries a non-empty recommendation array; a later empty response
     * keeps the previous value.
     */
    private DataModels.NPXMoreLikeThisRecommendationModel[] productDetailList;

    public static F_OnDemand_Recommended newInstance(Bundle bundle) {
        F_OnDemand_Recommended fragment = new F_OnDemand_Recommended();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static F_OnDemand_Recommended newInstance(String selectedNode, String selectedType) {
        Bundle bundle = new Bundle();
        bundle.putString("selected_node", selectedNode);
        bundle.putString("vod_selected_type", selectedType);

        F_OnDemand_Recommended fragment = new F_OnDemand_Recommended();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_recommended, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by this point, so recyclerView exists when getData or
        // updateAdapter touches it.
        if (getArguments() != null) {
            this.nodeId = getArguments().getString("selected_node", "");
            // Defaults: a missing node gives "", which makes getData skip the request, and a
            // missing type is sent as "product".
            this.itemType = getArguments().getString("vod_selected_type", "product");
            this.displayData = AppUtil.getBundleViaJson(getArguments(), "vod_object", com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel.class);
        }
        this.getData();
    }

    private void initView(View v) {
        this.recyclerView = v.findViewById(R.id.rv_on_demand);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        // Three columns. If the base class throws while saving its state, an empty SavedState is
        // returned instead, so the fragment's state save still completes, but the scroll position
        // is lost.
        GridLayoutManager layoutManager = new GridLayoutManager(getLifecycleActivity(), 3, RecyclerView.VERTICAL, false) {
            @Override
            public Parcelable onSaveInstanceState() {
                try {
                    return super.onSaveInstanceState();
                } catch (Exception e) {
                    return new SavedState();
                }
            }
        };
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no recommendations each row spans all three columns; otherwise each item
                // takes one column.
                if (productDetailList == null || productDetailList.length == 0) {
                    return 3;
                }
                return 1;
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // On tablets every side uses middle_padding. On other devices the sides and top
                // use padding_3 and the bottom uses small_padding.
                int offset = tryGetResource().getDimensionPixelOffset(AppUtil.isTablet() ? R.dimen.middle_padding : R.dimen.padding_3);
                int offset_bottom = tryGetResource().getDimensionPixelOffset(AppUtil.isTablet() ? R.dimen.middle_padding : R.dimen.small_padding);
                if (view instanceof TextView) {
                    // TextView items get no offsets
                } else {
                    outRect.set(offset, offset, offset, offset_bottom);
                }
            }
        });
    }

    private void getData() {
        // With no node id there is nothing to request, so the adapter is built right away from the
        // still-null list.
        if (TextUtils.isEmpty(this.nodeId)) {
            this.updateAdapter();
            return;
        }

        M_APICallback successCallback = new M_APICallback<DataModels.NPXMoreLikeThisOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, final DataModels.NPXMoreLikeThisOutputModel data) {
                // A null response or an empty recommendation array leaves productDetailList
                // unchanged. Example: 14 recommendations are cut to the first 9, and 5 are kept as
                // they are.
                if (data != null) {
                    Set<DataModels.NPXMoreLikeThisRecommendationModel> movies = new LinkedHashSet<>();
                    if (!(data.data == null || AppUtil.isEmptyArray(data.data.moreLikeThisRecommendation))) {
                        productDetailList = Arrays.copyOfRange(data.data.moreLikeThisRecommendation, 0, Math.min(data.data.moreLikeThisRecommendation.length, MAX_ITEM));
                    }
                }
                // Runs on every completion, including offline or failed ones, so the grid is
                // always rebuilt from the current productDetailList.
                updateAdapter();
            }
        };

        // When the node id is set, this reads displayData. Without a "vod_object" argument the
        // item is treated as not adult content.
        this.apiManager.getMoreLikeThis(this.nodeId, this.itemType, this.displayData != null && NPXUtil.isTrueStr(this.displayData.isAdultContent), successCallback);
    }

    private void updateAdapter() {
        // The callback can arrive after the fragment is detached; in that case no adapter is
        // built.
        if (!this.isAdded()) {
            return;
        }

        // A new adapter replaces the old one on each call instead of updating it.
        LandingItemAdapter adapter = new LandingItemAdapter(this.getLifecycleActivity(), this.productDetailList, "recommend", "recommend", false);
        adapter.setOnClickListener(this.onClickListener);
        adapter.setEmptyCaption(this.tryGetString(R.string.no_recommended_item));
        this.recyclerView.setAdapter(adapter);
        System.gc();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the offline popup is shown, the click is dropped.
            if (NavigationHelper.chkAndShowOfflinePopup()) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_back:
                    break;

                default:
                    Object obj = v.getTag();
                    // Only recommendation rows carry this tag type; views with any other tag do
                    // nothing.
                    if (obj instanceof DataModels.NPXMoreLikeThisRecommendationModel) {
                        DataModels.NPXMoreLikeThisRecommendationModel model = (DataModels.NPXMoreLikeThisRecommendationModel) obj;
                        model.trackItem();
                        // The click event is sent only for items that have a track id.
                        if (!TextUtils.isEmpty(model.trackId)) {
                            apiManager.contentwiseItemClickEvent(model.id, model.type);
                        }

                        // Any type other than "product" is logged as a series click, and its id
                        // goes in the last argument rather than the second.
                        if ("product".equals(model.type)) {
                            LoggingHelper.pixelLog("OnDemandProductDetailRecommendedClickRecommendedItem");
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", model.id, "");
                        } else {
                            LoggingHelper.pixelLog("OnDemandSeriesDetailRecommendedClickRecommendedItem");
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", "", model.id);
                        }
                    }
                    break;
            }
        }
    };
}

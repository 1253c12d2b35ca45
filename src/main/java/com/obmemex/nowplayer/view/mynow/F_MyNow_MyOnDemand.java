/*
 * Shows the user's on-demand categories as one grid: onResume starts a fetch only when the user is
 * logged in and bound, no checkout or earlier update is running, and the parent My Now tab does
 * not point to another tab. getData shows progress and requests the categories; its callback
 * flattens the two-level result into displayArray, and updateAdapter then shows either the grid or
 * the empty view. The grid's span lookup and the adapter both read displayArray, so title rows
 * fill a whole row. A click maps the view's index pair back into myCatList to open the next
 * on-demand page, and isDataUpdating blocks new fetches until updateAdapter clears it.
 */
package com.obmemex.nowplayer.view.mynow;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.MyNowMyOnDemandAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.root.F_MyNow;
import com.obmemex.nowplayer.view.share.F_Base_Player;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;

public class F_MyNow_MyOnDemand extends F_Base_Player implements View.OnClickListener {
    private boolean needSendOpenLog = true;

    /**
     * Raw result of the latest fetch; the index pairs in displayArray point into it, and both the
     * adapter and onClick resolve items through it.
     */
    private DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel[] myCatList;
    private MyNowMyOnDemandAdapter adapter;

    protected View emptyView;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    /**
     * Layout state taken in onPause and reapplied in updateAdapter after a refresh, so the reload
     * that onResume starts keeps the grid's scroll position.
     */
    private Parcelable recyclerviewSavedInstance;
    /**
     * Each entry is {category index, child index}; a child index of -1 marks the category title
     * row. Each instance has its own list, which createDisplayArray clears and refills in
     * place.
     */
    private ArrayList<int[]> displayArray;

    public static F_MyNow_MyOnDemand newInstance(Bundle extra) {
        F_MyNow_MyOnDemand frag = new F_MyNow_MyOnDemand();
        frag.setArguments(extra);
        return frag;
    }

    // ================================================================================
    // Life Cycles
    // ================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.f_mynow_rented, container, false);
        initView(rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null means no specific tab was requested, so this fragment may load.
        String tabToGo = null;
        if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()) {
            if (getParentFragment() instanceof F_MyNow) {
                tabToGo = ((F_MyNow) getParentFragment()).getTabToGo();
            }
            if (!MediaPlayerHelper.isCheckoutProcessing && !isDataUpdating && (tabToGo == null || getClass().getSimpleName().equals(tabToGo))) {
                // Set before the request so another onResume cannot start a second fetch;
                // updateAdapter clears it when the result has been shown.
                isDataUpdating = true;
                getData();
            }
        }
    }

    // ================================================================================
    // Init
    // ================================================================================

    protected void initView(View rootView) {
        emptyView = rootView.findViewById(R.id.v_empty);
        recyclerView = rootView.findViewById(R.id.rv_items);

        // Tablets use the large padding, phones the small one.
        int padding = tryGetResource().getDimensionPixelOffset(AppUtil.isTablet() ? R.dimen.large_padding : R.dimen.small_padding);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Item views get half the padding on each side and a full padding below, and
                // TextView items get none; with the RecyclerView's own half padding, neighbouring
                // cells end up a full padding apart. For example, with a padding of 16 px, two
                // cells are 8 + 8 = 16 apart, and each edge gets 8 + 8 = 16.
                if (!(view instanceof TextView)) {
                    outRect.set(padding / 2, 0, padding / 2, padding);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        recyclerView.setPadding(padding / 2, recyclerView.getPaddingTop(), padding / 2, recyclerView.getPaddingBottom());

        // Width in dp divided by 152, but never fewer than 6 columns: 800 dp gives 5 and so 6,
        // while 1280 dp gives 8. Only tablets use this count; phones always get 3 columns.
        int colCount = Math.max(getResources().getConfiguration().screenWidthDp / 152, 6);

        if (AppUtil.isTablet()) {
            manager = new GridLayoutManager(getActivity(), colCount, RecyclerView.VERTICAL, false);
        } else {
            manager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        }

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past displayArray get a span of 0.
                if (position < displayArray.size()) {
                    // A title row (child index -1) spans the whole row; each child takes a single
                    // column.
                    return displayArray.get(position)[1] == -1 ? (AppUtil.isTablet() ? colCount : 3) : 1;
                } else {
                    return 0;
                }
            }
        });

        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (manager != null) {
            // Saved here so updateAdapter can restore it after the data is reloaded.
            recyclerviewSavedInstance = manager.onSaveInstanceState();
        }
    }

    @Override
    protected void getData() {
        // Hidden again at the end of updateAdapter.
        showProgress();

        apiManager.mynowGetMyOndemand(new M_APICallback<DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel[]>() {
            // The offline and failure flags are not checked; a null result leaves displayArray
            // empty, and updateAdapter then shows the empty view.
            @Override public void completion(boolean is_offline, boolean is_fail, DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel[] result) {
                createDisplayArray(result);
                updateAdapter();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isVisible()) {
            sendLog();
        }
    }

    // ================================================================================
    // Display array
    // ================================================================================

    // Display array: basically, we just want to index the data from the 2-level nested array
    // and put them into 1-level structure. Since we use gridlayoutmanager in recyclerview,
    // we need to flatten out the nested structure so that every item is in place.

    private void createDisplayArray(DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel[] result) {
        // Incremented once for each category, whether it is skipped or gets a title. For [A with 2
        // children, B empty, C with 1 child]: i=0 adds {0,-1}, {0,0}, {0,1}; i=1 only counts; i=2
        // adds {2,-1}, {2,0}, which gives 5 rows.
        int parentCat = 0;
        myCatList = result;

        if (displayArray == null) {
            displayArray = new ArrayList<>();
        } else {
            displayArray.clear();
        }

        if (result != null) {
            for (int i = 0; i < result.length; i++) {
                DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel nextLvModel = result[i];

                // Empty categories add neither a title nor any rows.
                if (AppUtil.isEmptyArray(nextLvModel.childNode)) {
                    parentCat++;
                } else {
                    // Title isn't added yet
                    if (parentCat <= i) {
                        displayArray.add(new int[]{i, -1});
                        parentCat++;
                    }
                    for (int j = 0; j < nextLvModel.childNode.length; j++) {
                        displayArray.add(new int[]{i, j});
                    }
                }
            }
        }
    }

    // ================================================================================
    // View
    // ================================================================================

    protected void showEmptyView(boolean shown) {
        emptyView.setVisibility(shown ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    private void updateAdapter() {
        // If either the flattened rows or the categories are empty, the empty view replaces the
        // grid.
        if (!AppUtil.isEmptyArray(displayArray) && !AppUtil.isEmptyArray(myCatList)) {
            showEmptyView(false);
            if (adapter == null) {
                // The adapter is built once; later loads hand it the new lists and notify it
                // instead of replacing it.
                adapter = new MyNowMyOnDemandAdapter(getActivity(), displayArray, myCatList);
                adapter.setOnClickListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setDisplayArray(displayArray);
                adapter.setMyCatList(myCatList);
                // Reattaches the adapter if the RecyclerView has none set.
                if (recyclerView != null && recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                manager.onRestoreInstanceState(recyclerviewSavedInstance);
            }
            System.gc();
        } else {
            showEmptyView(true);
            displayArray.clear();
        }

        hideProgress();
        // Lets the next onResume fetch again.
        isDataUpdating = false;
    }

    private void sendLog() {
    }

    // ================================================================================
    // Item events
    // ================================================================================

    @Override
    public void onClick(View v) {
        // When the offline popup is shown, the click is ignored.
        if(NavigationHelper.chkAndShowOfflinePopup()){
            return;
        }

        Object tag = v.getTag();
        // Only views whose tag is an int[] are handled; the pair is read as {category index, child
        // index}, the same layout used in displayArray.
        if (tag instanceof int[]) {
            int[] ary_idx = (int[]) tag;
            int idx_cat = ary_idx[0];
            int idx_node = ary_idx[1];

            DataModels.NPXMyNowGetMyOnDemandNextLevelNodeModel nextLvModel = myCatList[idx_cat];
            DataModels.NPXMyNowGetMyOnDemandChildNodeModel customNode = nextLvModel.childNode[idx_node];

            // Only these templates lead to a page; any other template does nothing.
            switch (customNode.nodeTemplate) {
                case "12poster":
                case "10poster":
                case "productList":
                case "10posterPPV":
                case "seriesList":
                case "role12poster":
                    // Category configs in SPORT_GROUP open the sport channel list; all others open
                    // the plain channel list.
                    String nextTemplate = OnDemandUtil.SPORT_GROUP.contains(customNode.categoryTemplateConfig) ? "OnDemandSportChannelList" : "OnDemandChannelList";

                    Bundle logo = new Bundle();
                    logo.putString("library_logo", customNode.image);
                    // is_subscribed is true when the node template belongs to NOT_MONO_NODE_GROUP.
                    logo.putBoolean("is_subscribed", OnDemandUtil.NOT_MONO_NODE_GROUP.contains(customNode.nodeTemplate));
                    // Passes the parent category's nodeId and subId along with the clicked child's
                    // nodeId and name.
                    OnDemandUtil.toOnDemandPage((A_Root2) getActivity(), customNode.displayName, nextTemplate, nextLvModel.nodeInfo.nodeId, customNode.nodeId, "", nextLvModel.nodeInfo.subId, null, null, logo);
                    break;
            }
        }
    }
}

/*
 * Base fragment for on-demand listing screens, with subclasses supplying the content load in
 * getData. It inflates the shared layout, builds a three-flag filter from preferences and account
 * state, and reads node, genre and rented-item ids from its arguments. The filter dialog is opened
 * with this fragment as target: live changes arrive through the listener, and the 1102 result on
 * dismissal saves the flags and redraws the header. On resume after an account change it rebuilds
 * the filter, refreshes the rented playlist and only then calls getData; otherwise it rebinds the
 * visible rows with the cached playlist.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.view.landing.F_LandingSearch;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base class for transaction, category, list page
 */

public abstract class F_OnDemand_Base extends BaseFragment {

    /**
     * Node and genre ids come from the arguments and default to an empty string.
     */
    protected String parentNodeId;
    protected String nodeId;
    protected String genreIds;
    protected String subId;
    protected String title;

    /**
     * Flags in the order downloadable, subscribed, app-playable, matching the preference keys and
     * the filter options.
     */
    protected boolean[] selectedFilter;
    protected String[] options;

    protected View btnBack;
    protected View btnSearch;
    protected View btnFilter;
    protected View ivFilter;
    protected TextView tvTitle;
    protected TextView tvFilter;
    protected RecyclerView recyclerView;
    protected View emptyView;

    /**
     * Ids of rented products and series; null until the arguments or a playlist fetch supply them.
     */
    protected ArrayList<String> rentedVEList = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.f_on_demand, container, false);

        initView(layout);

        return layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        options = tryGetResource().getStringArray(R.array.on_demand_filter_options);

        if(getArguments() != null) {

            // Subscribed counts only when logged in, and app-playable is forced on for OTT users;
            // for example a stored subscribed=true while logged out yields false. The selection is
            // built only when arguments exist.
            selectedFilter = new boolean[]{    pref.getBool("downloadable_only", false),
                    pref.getBool("subscribed_only", false) && NowIDClient.getInstance().isLoggedIn(),
                    pref.getBool("app_playable_only", false) || NowIDClient.getInstance().isOTTUser()};

            title = getArguments().getString("on_demand_title", getString(R.string.on_demand));
            parentNodeId = getArguments().getString("selected_parent_node", "");
            nodeId = getArguments().getString("selected_node", "");
            genreIds = getArguments().getString("selected_genre", "");
            subId = getArguments().getString("selected_subgenre", "");
            String[] veArray = getArguments().getStringArray("ve_rented_list");
            if (veArray != null)
                rentedVEList = new ArrayList<>(Arrays.asList(veArray));
        }

        tvTitle.setText(title);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login activity's 1001 result arrives here, so it is forwarded to the dialog found by
        // the same tag showFilterView uses; 1102 is the dialog's dismissal signal.
        switch (requestCode) {
            case 1001:
                // Find the fragment we launched
                Fragment fragment = getFragmentManager() != null ? getFragmentManager().findFragmentByTag("OnDemandFilter") : null;
                if ((fragment != null) && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1102:
                onFilterUpdate();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no refresh is running and the account has changed, the filter is rebuilt from
        // preferences and getData runs only after the rented playlist refresh.
        if (!isDataUpdating && isAccountUpdated()) {

            this.selectedFilter = new boolean[] {
                pref.getBool("downloadable_only", false),
                pref.getBool("subscribed_only", false) && NowIDClient.getInstance().isLoggedIn(),
                pref.getBool("app_playable_only", false) || NowIDClient.getInstance().isOTTUser()
            };

            setHeaderText();
            updateVePlaylist(this::getData);

        } else {

            if(this.recyclerView != null && this.recyclerView.getAdapter() != null) {
                // The cached playlist is passed as a payload so rows can rebind their rental state
                // without a full redraw.
                this.recyclerView.getAdapter().notifyItemRangeChanged(0, this.recyclerView.getAdapter().getItemCount(),
                       UserHelper.getInstance().vePlaylist);
            }
        }
    }

    protected void initView(View dialogView) {

        btnBack = dialogView.findViewById(R.id.btn_back);

        if (btnBack != null)
            btnBack.setOnClickListener(v -> getActivity().onBackPressed());

        btnSearch = dialogView.findViewById(R.id.btn_search);

        if (btnSearch != null) {
            // In oversea mode the search button is hidden but keeps its space, and it gets no
            // click listener.
            if(NPXUtil.isOverseaMode())
                btnSearch.setVisibility(View.INVISIBLE);
            else
                btnSearch.setOnClickListener(v ->
                        NavigationHelper.startRepeatableFragment(F_LandingSearch.class, null, false));
        }

        this.recyclerView = dialogView.findViewById(R.id.rv_on_demand);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, payload updates redraw rows without change animations.
        this.recyclerView.setItemAnimator(null);

        this.tvTitle = dialogView.findViewById(R.id.tv_title);
        this.btnFilter = dialogView.findViewById(R.id.btn_filter);
        this.tvFilter = dialogView.findViewById(R.id.tv_filter);
        this.ivFilter = dialogView.findViewById(R.id.iv_filter);
        this.emptyView = dialogView.findViewById(R.id.v_empty);
    }

    /**
     * Loads and shows the screen's content; called as the callback after updateVePlaylist.
     */
    protected abstract void getData();

    protected void showEmptyView(boolean isEmpty) {

        // Empty view and list are shown one at a time, never both.
        this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        this.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        if (isEmpty) {
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    protected void showFilterView() {

        // The icon stays selected while the dialog is open; onFilterUpdate clears it.
        ivFilter.setSelected(true);
        DF_OnDemand_Filter dialog = DF_OnDemand_Filter.newInstance(title, selectedFilter);
        // The listener replaces this field with the dialog's array, which for OTT users is the
        // rebuilt three-flag copy.
        dialog.setOptionCheckedListener(new DF_OnDemand_Filter.OnOptionCheckedListener() {
            @Override
            public void onOptionChecked(boolean[] selectedFilter) {
                F_OnDemand_Base.this.selectedFilter = selectedFilter;
                setHeaderText();
            }
        });
        // Request code 1102 matches the code the dialog reports on dismissal, which
        // onActivityResult routes to onFilterUpdate.
        dialog.setTargetFragment(F_OnDemand_Base.this, 1102);
        dialog.show(getFragmentManager(), "OnDemandFilter");
    }

    protected void showErrBack() {
        this.hideProgress();

        if(getActivity() != null) {
            // The extra error info is logged before the alert; confirming the alert goes back.
            NMAFLogging.logException(new Exception(DialogHelper.getAdditionalErrorInfo()));
            DialogHelper.showAlert(getActivity(), getActivity()
                            .getString(R.string.sorry),
                    getActivity().getString(R.string.alert_sys_busy_c),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().onBackPressed();
                        }
                    })
                    .show();
        }
    }

    /**
     * Runs when the filter dialog closes: clears the icon, saves the flags, then redraws the
     * header.
     */
    protected void onFilterUpdate() {
        ivFilter.setSelected(false);
        saveFilter();
        setHeaderText();
    }


    protected void saveFilter() {
        if (pref != null) {
            pref.putBool("downloadable_only", this.selectedFilter[0]);
            // Expects at least three flags; subscribed is stored as false whenever the user is
            // logged out, even if checked.
            pref.putBool("subscribed_only", this.selectedFilter[1] && NowIDClient.getInstance().isLoggedIn());
            pref.putBool("app_playable_only", this.selectedFilter[2]);
        }
    }

    protected void setHeaderText() {

        // Returns early before the view exists or when the layout has no filter bar.
        if(getView() == null || getView().findViewById(R.id.v_filter) == null)
            return;

        // The filter bar is hidden entirely in oversea mode.
        if(NPXUtil.isOverseaMode()) {
            getView().findViewById(R.id.v_filter).setVisibility(View.GONE);
            return;
        } else {
            getView().findViewById(R.id.v_filter).setVisibility(View.VISIBLE);
        }

        tvFilter.setText(
                OnDemandUtil.getFilterDisplayString(
                        getActivity(),
                        options,
                        (NowIDClient.getInstance().isOTTUser()) ? new
                                boolean[]{selectedFilter[0], selectedFilter[1]} : selectedFilter
                )
        );

        boolean enabled;
        if (NowIDClient.getInstance().isOTTUser()) {
            // Enabled only while no counted flag is set; for example non-OTT {false,false,true}
            // disables it.
            enabled = this.selectedFilter != null && !this.selectedFilter[0] && !this.selectedFilter[1];
        } else {
            enabled = this.selectedFilter != null && !this.selectedFilter[0] && !this.selectedFilter[1] && !this.selectedFilter[2];
        }
        tvFilter.setEnabled(enabled);
        ivFilter.setEnabled(enabled);
    }

    protected void updateVePlaylist(@NonNull final Runnable callback) {
        // A second call during a refresh returns without running its callback.
        if (isDataUpdating) return;

        isDataUpdating = true;

        // An account change discards the cached rental ids so they are fetched again.
        if (isAccountUpdated() && rentedVEList != null) {
            rentedVEList.clear();
        }

        // The playlist is fetched only when no rental ids are cached and the account is FSA-bound;
        // otherwise the callback runs at once.
        if (AppUtil.isEmptyArray(rentedVEList) && NowIDClient.getInstance().isFSABound()) {
            showProgress();
            apiManager.veGetCurrentPlaylist((success, statusFlag, vePlaylist) -> {
                        hideProgress();
                        updateAccountChecker();

                        // The callback runs whether or not a playlist came back; a null playlist
                        // keeps the previous rental ids, otherwise product ids are added first,
                        // then series ids.
                        if (vePlaylist != null) {
                            UserHelper.getInstance().vePlaylist = vePlaylist;
                            rentedVEList = new ArrayList<>();
                            if (!AppUtil.isEmptyArray(vePlaylist.productList)) {
                                for (DataModels.NPXMyNowGetVECurrentPlaylistProductModel item : vePlaylist.productList)
                                    rentedVEList.add(item.productId);
                            }

                            if (!AppUtil.isEmptyArray(vePlaylist.seriesList)) {
                                for (DataModels.NPXMyNowGetVECurrentPlaylistSeriesModel item : vePlaylist.seriesList)
                                    rentedVEList.add(item.seriesId);
                            }
                        }
                        callback.run();
                    });
        } else {
            updateAccountChecker();
            callback.run();
        }
    }

}

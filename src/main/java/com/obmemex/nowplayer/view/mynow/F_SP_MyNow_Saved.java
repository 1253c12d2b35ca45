/*
 * Shows the Saved tab of My Now as a grid on tablets or a list on phones, filled by a chain of
 * three asynchronous calls: a U3 check, a fetch of the saved items, then a caption fetch for those
 * items. The isLoadingDetail flag is shared across the chain: it blocks a second load and item
 * taps until one of the chain's ending branches clears it. shouldForceToReload is set at view
 * creation and when a detail screen reports a removal, and onResume turns it into one load.
 * Tapping an item opens its nPVR detail with this fragment as the removal listener, and the play
 * button casts it.
 */
package com.obmemex.nowplayer.view.mynow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.lv_adapter.MyNowSavedAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.share.V_ProgressBar;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;

/**
 * This class is used for the Saved tab of My Now
 */
public class F_SP_MyNow_Saved extends F_MyNow_Base implements F_Detail_nPVRSingle.OnRemoveForWatchListListener {
    /**
     * Read once in onCreateView; it picks both the layout and whether lv_items is a GridView or a
     * ListView.
     */
    private boolean isTablet;
    /**
     * True from loadData's start until the chain ends: not U3, fetch failure, empty result, or the
     * caption callback.
     */
    private boolean isLoadingDetail = false;
    private ViewGroup rootView;
    private V_ProgressBar progressBar;
    private MyNowSavedAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = AppUtil.isTablet();
        rootView = (ViewGroup) (isTablet ? inflater.inflate(R.layout.f_mynow_saved_tab, container, false) : inflater.inflate(R.layout.f_mynow_saved, container, false));
        // When logged out the adapter is never created, and onResume also skips loading.
        if (NowIDClient.getInstance().isLoggedIn()) {
            initLayout();
            shouldForceToReload = true;
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes do not reload until something sets
        // it again.
        if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound() && shouldForceToReload) {
            shouldForceToReload = false;
            loadData();
        }
    }

    private void initLayout() {
        adapter = new MyNowSavedAdapter(rootView.getContext()) {
            @Override
            public void onItemClick(int position) {
                if (isLoadingDetail) {
                    return;
                }
                // The position indexes ary_items directly; a null item or empty id is skipped.
                // channelId must be numeric, since Integer.parseInt throws otherwise, and type
                // "npvrSeries" marks a series.
                DataModels.NPXMyNowGetSavedListDataModel item = adapter.ary_items[position];
                if (item != null && !TextUtils.isEmpty(item.id)) {
                    NPXUtil.toNPVRDetail(item.id, Integer.parseInt(item.channelId), "npvrSeries".equals(item.type), F_SP_MyNow_Saved.this);
                }
            }

            @Override
            public void onItemPlayClick(int position) {
                if (isLoadingDetail) {
                    return;
                }
                DataModels.NPXMyNowGetSavedListDataModel item = adapter.ary_items[position];
                // The item's id is passed as both of the first two arguments.
                castNpvr(item.id, item.id, item.channelId, false);
            }
        };
        // Tablet layout shows the items in a grid, phone layout in a list
        if (isTablet) {
            ((GridView) rootView.findViewById(R.id.lv_items)).setAdapter(adapter);
        } else {
            ((ListView) rootView.findViewById(R.id.lv_items)).setAdapter(adapter);
        }
    }


    private void loadData() {
        // A call made while a chain is running is dropped, not queued.
        if (isLoadingDetail) {
            return;
        }
        isLoadingDetail = true;
        showSpinner();
        UserHelper.isU3(new M_APICallback<Boolean>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, final Boolean response) {
                // True reveals the list and goes on to fetch; false ends the chain here, showing
                // the no-U3 message and hiding the empty-state view.
                if (response) {
                    rootView.findViewById(R.id.tv_no_u3).setVisibility(View.GONE);
                    rootView.findViewById(R.id.lv_items).setVisibility(View.VISIBLE);
                } else {
                    isLoadingDetail = false;
                    hideSpinner();
                    rootView.findViewById(R.id.tv_no_u3).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.wv_empty).setVisibility(View.INVISIBLE);
                    return;
                }
                apiManager.myNowGetSaved(new M_APICallback<DataModels.NPXMyNowGetSavedListDataModel[]>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, final DataModels.NPXMyNowGetSavedListDataModel[] response) {
                        // On offline or failure, the else branch only clears the flag and spinner,
                        // so the previously shown items stay.
                        if (!is_offline && !is_fail) {
                            if (AppUtil.isEmptyArray(response)) {
                                isLoadingDetail = false;
                                hideSpinner();

                                rootView.findViewById(R.id.wv_empty).setVisibility(View.VISIBLE);
                                WebView wv = (WebView) rootView.findViewById(R.id.wv_empty);
                                wv.setBackgroundColor(tryGetResource().getColor(R.color.bg_gray));
                                // The empty-state HTML swaps the "[+]" token in the message for
                                // the watchlist icon at 10dp, with assets as the base URL.
                                wv.loadDataWithBaseURL("file:///android_asset/", AppUtil.createReplaceIconTextHtml(rootView.getContext(), tryGetString(R.string.mynow_saved_empty), "[+]", R.drawable.player_watchlist_n, AppUtil.dp(10)), "text/html", "UTF-8", "");

                                // Clearing both arrays empties the adapter so removed items
                                // vanish.
                                adapter.ary_items = null;
                                adapter.ary_caption_data = null;
                                adapter.notifyDataSetChanged();

                                if (AppUtil.isTablet()) {
                                    // ary_items was just set to null, so the center line always
                                    // ends up invisible on this path.
                                    rootView.findViewById(R.id.v_center_line).setVisibility(AppUtil.isEmptyArray(adapter.ary_items) ? View.INVISIBLE : View.VISIBLE);
                                }
                                return;
                            }
                            // Builds one caption request per saved item, copying only its id and
                            // type, in the same order as the response.
                            ArrayList<DataModels.NPXMyNowGetU3ItemCaptionDataModel> tmp_ary_model = new ArrayList<DataModels.NPXMyNowGetU3ItemCaptionDataModel>();
                            DataModels.NPXMyNowGetU3ItemCaptionDataModel tmp_model;
                            for (DataModels.NPXMyNowGetSavedListDataModel result : response) {
                                tmp_model = new DataModels.NPXMyNowGetU3ItemCaptionDataModel(new DataModels.NPXMyNowGetU3WatchlistResponseModel());
                                tmp_model.itemId = result.id;
                                tmp_model.itemType = result.type;
                                tmp_ary_model.add(tmp_model);
                            }
                            apiManager.mynowGetCaption(tmp_ary_model, new M_APICallback<DataModels.NPXMyNowGetU3ItemCaptionResponseModel[]>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, final DataModels.NPXMyNowGetU3ItemCaptionResponseModel[] captions) {
                                    // Cleared before the result check, so a failed caption fetch
                                    // still allows the next load; on failure the old items remain.
                                    isLoadingDetail = false;
                                    hideSpinner();
                                    if (is_offline || is_fail || captions == null) {
                                        return;
                                    }
                                    // Items and captions are swapped in together so the adapter
                                    // sees matching arrays.
                                    adapter.ary_items = response;
                                    adapter.ary_caption_data = captions;
                                    rootView.findViewById(R.id.wv_empty).setVisibility(View.INVISIBLE);
                                    adapter.notifyDataSetChanged();

                                    if (AppUtil.isTablet()) {
                                        rootView.findViewById(R.id.v_center_line).setVisibility(AppUtil.isEmptyArray(adapter.ary_items) ? View.INVISIBLE : View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            isLoadingDetail = false;
                            hideSpinner();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemRemoved(String programId, String channelId) {
        // Only marks a reload; it happens on the next onResume.
        shouldForceToReload = true;
    }


    protected void showSpinner() {
        // Removing any current spinner first keeps at most one attached to rootView.
        hideSpinner();
        progressBar = new V_ProgressBar(rootView.getContext());
        if (rootView != null) {
            rootView.addView(progressBar);
        }
    }

    protected void hideSpinner() {
        if (rootView != null) {
            rootView.removeView(progressBar);

        }
        // Nulled so that a later hideSpinner call removes nothing.
        progressBar = null;

    }

    @Override
    public void updateWatchListUI(boolean isAdded) {
        super.updateWatchListUI(isAdded);
        // Only a removal reloads at once; if a load is already running, loadData ignores the call.
        if (!isAdded) {
            loadData();
        }
    }
}

/*
 * Shows the signed-in user's watchlist as four category tabs, in a vertical list on phones or a
 * two-column grid on tablets. loadData downloads a two-level array with one row per tab, refreshes
 * user data, then fetches VOD bookmarks into a shared set before setDataWithTag binds the selected
 * tab's row to a single reused adapter. isLoadingDetail stops overlapping list loads and detail
 * fetches, and shouldForceToReload makes the next onResume reload. Taps on adapter cells are sent
 * by item type to detail pages, playback, casting or the download toggle, and the adapter watches
 * download progress only while the fragment is visible.
 */
package com.obmemex.nowplayer.view.mynow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.WatchlistDataBuilder;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.MyNowWatchlistAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DividerItemDecoration;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_WatchlistItem_V2;
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage;
import com.obmemex.nowplayer.view.root.F_MyNow;
import com.obmemex.nowplayer.view.share.V_ProgressBar;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;

public class F_SP_MyNow_Watchlist2 extends F_MyNow_Base implements View.OnClickListener, F_Detail_nPVRSingle.OnRemoveForWatchListListener {

    /**
     * One string per tab, in the same order as the tab titles set in initView.
     */
    public static final String[] GTM_TAG = new String[] { "all", "watch-now", "coming-up", "ending-soon" };

    private SegmentTabLayout tabLayout;
    private RecyclerView recyclerView;
    private MyNowWatchlistAdapter adapter;
    private WebView wv_no_item;
    private boolean isLoadingDetail = false;
    private boolean shouldForceToReload = false;
    private V_ProgressBar progressBar;
    private ViewGroup rootView;

    /**
     * The first index is the tab position (0 all, 1 watch now, 2 coming up, 3 ending soon) and the
     * second is the item. setDataWithTag reads ary_cat_watchlist[tab_pos] with no bounds check, so
     * a loaded response needs a non-null row for each tab.
     */
    private M_WatchlistItem_V2[][] ary_cat_watchlist;

    /**
     * Cleared at the start of each logged-in getBookmarks call and refilled by addToBookmarks. It
     * stays null until a non-empty response arrives. The adapter receives this same set instance
     * through setBookmarks.
     */
    private HashSet<BasicCheckoutModels.NMAFSetBookmarkDataModel> bookmarks;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tablet layout is chosen here, and initView makes the matching list-or-grid decision
        // with the same AppUtil.isTablet check.
        rootView = (ViewGroup)inflater.inflate( AppUtil.isTablet()? R.layout.f_mynow_watchlist2_tab : R.layout.f_mynow_watchlist2, null);
        initView(rootView);
        // Makes the first onResume after view creation run loadData instead of only re-attaching
        // the download observer.
        shouldForceToReload = true;
        return rootView;
    }
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super returns, so the base class holds this fragment as its result listener
        // for the login, profile and parental-control callbacks below.
        onActivityResultListener = this;
    }

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.rv_items);
        tabLayout = v.findViewById(R.id.round_tabbar);
        wv_no_item = v.findViewById(R.id.wv_no_item);
        if (AppUtil.isTablet()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
            // The tablet grid gets a divider drawn in the divider colour.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 1, tryGetResource().getColor(R.color.bg_divider)));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }

        // Title order must match the row order of ary_cat_watchlist and the cases in
        // showEmptyView, since all three use the same tab index.
        tabLayout.setTabData(new String[]{tryGetString(R.string.all), tryGetString(R.string.my_now_watch_now), tryGetString(R.string.coming_up), tryGetString(R.string.ending_soon)});
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // The listener can fire when the fragment is not attached. Rebinding then would
                // touch resources and the parent fragment, so the whole body is skipped.
                if (isAdded()){
                    setDataWithTag();
                    // The adapter now holds a different row, so the list returns to the top
                    // instead of keeping the old tab's scroll offset.
                    recyclerView.scrollToPosition(0);

                    //keep the parent's watchlist tab in sync
                    if(getParentFragment() instanceof F_MyNow)
                        ((F_MyNow)getParentFragment()).setTab_watchlist(i);
                }
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    protected void showSpinner() {
        // Removes any spinner still shown, so calls made one after another never stack two
        // progress views.
        hideSpinner();
        progressBar = new V_ProgressBar(rootView.getContext());
        if(rootView != null){
            rootView.addView(progressBar);
        }
    }
    protected void hideSpinner() {
        if(rootView != null){
            rootView.removeView(progressBar);
        }
        progressBar = null;
    }

    private void loadData(){
        // Returns if a list load or a getVODData fetch is still running. The flag is cleared in
        // their callbacks and in onPause.
        if(isLoadingDetail) return;

        isLoadingDetail = true;
        showSpinner();
        new WatchlistDataBuilder( apiManager ).startDownload(new M_APICallback<M_WatchlistItem_V2[][]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, final M_WatchlistItem_V2[][] response) {
                // On an offline or failed response, the empty view is shown and any previously
                // loaded ary_cat_watchlist is kept.
                if(is_offline || is_fail) {
                    isLoadingDetail = false;
                    hideSpinner();

                    showEmptyView(true);
                } else {
                    // The watchlist is stored before the user data refresh. That refresh's offline
                    // and fail flags are ignored, and only ary_cat_watchlist decides the next
                    // step.
                    ary_cat_watchlist = response;
                    UserHelper.getInstance().updateData(apiManager, new M_APICallback<Boolean>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Boolean response) {
                            if(ary_cat_watchlist != null) {

                                ArrayList<String> npvrList = new ArrayList<>();
                                ArrayList<String> nonNpvrList = new ArrayList<>();
                                // getBookmarks is called inside this row loop, so it runs once for
                                // each non-null row, with the ids gathered up to that row. Each
                                // run's callback clears the loading flag and rebinds the current
                                // tab.
                                for (M_WatchlistItem_V2[] ary_el : ary_cat_watchlist) {
                                    if(ary_el != null) {
                                        for (M_WatchlistItem_V2 el : ary_el) {
                                            // Only VOD items are sent for bookmarks. nPVR and
                                            // other ids are kept apart because getVodBookmarks
                                            // takes a flag for each kind.
                                            if (el != null && el.isVod()) {
                                                if (el.isNpvr()) {
                                                    npvrList.add(el.watchlistData.id);
                                                } else {
                                                    nonNpvrList.add(el.watchlistData.id);
                                                }
                                            }
                                        }

                                        getBookmarks(npvrList, nonNpvrList, new M_APICallback<Object>() {
                                            @Override
                                            public void completion(boolean is_offline, boolean is_fail, Object response) {
                                                isLoadingDetail = false;
                                                hideSpinner();

                                                setDataWithTag();
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A null watchlist shows the empty view and hides the spinner
                                // without any bookmark request.
                                isLoadingDetail = false;
                                showEmptyView(true);
                                hideSpinner();

                                setDataWithTag();
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void reloadBookmarks(final boolean renewBookmarkOnly) {
        super.reloadBookmarks(renewBookmarkOnly);

        if(ary_cat_watchlist != null){

            ArrayList<String> npvrList = new ArrayList<>();
            ArrayList<String> nonNpvrList = new ArrayList<>();
            for (M_WatchlistItem_V2[] ary_el : ary_cat_watchlist) {
                if(ary_el != null) {
                    for (M_WatchlistItem_V2 el : ary_el) {
                        if (el != null && el.isVod()) {
                            if (el.isNpvr()) {
                                npvrList.add(el.watchlistData.id);
                            } else {
                                nonNpvrList.add(el.watchlistData.id);
                            }
                        }
                    }

                    getBookmarks(npvrList, nonNpvrList, new M_APICallback<Object>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object response) {

                            if(renewBookmarkOnly){
                                // The adapter is checked and cast again because a tab rebind could
                                // have replaced it.
                                if(recyclerView != null && recyclerView.getAdapter() instanceof MyNowWatchlistAdapter){
                                    ((MyNowWatchlistAdapter)recyclerView.getAdapter()).setBookmarks(bookmarks);
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            } else {

                                isLoadingDetail = false;
                                hideSpinner();
                                setDataWithTag();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * When logged out, it reports failure at once and leaves the set unchanged. Otherwise it
     * clears the set and sends up to two requests in order, nPVR ids first and then the other ids.
     * The callback runs once, with the flags of the last request. For example, two nPVR ids and no
     * others make one request whose response is passed on, and with no ids of either kind the
     * callback gets (false, false, null) without a request.
     */
    private void getBookmarks(List<String> npvr_ids, final List<String> non_npvr_ids, final M_APICallback<Object> callback) {
        if(!NowIDClient.getInstance().isLoggedIn()){
            if(callback != null) callback.completion(false, true, null);
            return;
        }

        if(bookmarks != null) bookmarks.clear();

        if(npvr_ids != null && npvr_ids.size() > 0){
            apiManager.getVodBookmarks(npvr_ids, true, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    // The nPVR response is added to the set in both cases. It is passed on here
                    // only when there are no non-nPVR ids; otherwise the second request decides the
                    // result and reports a null response.
                    if(response instanceof BasicCheckoutModels.NMAFGetBookmarkOutputModel) addToBookmarks((BasicCheckoutModels.NMAFGetBookmarkOutputModel) response);
                    // No other ids are left, so this first request ends the sequence.
                    if(AppUtil.isEmptyArray(non_npvr_ids)){
                        if(callback != null) callback.completion(is_offline, is_fail, response);
                    } else {
                        apiManager.getVodBookmarks(non_npvr_ids, false, new M_APICallback<Object>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, Object response) {
                                if(response instanceof BasicCheckoutModels.NMAFGetBookmarkOutputModel) addToBookmarks((BasicCheckoutModels.NMAFGetBookmarkOutputModel) response);

                                if(callback != null) callback.completion(is_offline, is_fail, null);
                            }
                        });
                    }
                }
            });
        } else if(non_npvr_ids != null && non_npvr_ids.size() > 0){
            // Only other ids are present, so a single non-nPVR request is made and a null response
            // is reported.
            apiManager.getVodBookmarks(non_npvr_ids, false, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object response) {
                    if(response instanceof BasicCheckoutModels.NMAFGetBookmarkOutputModel) addToBookmarks((BasicCheckoutModels.NMAFGetBookmarkOutputModel) response);

                    if(callback != null) callback.completion(is_offline, is_fail, null);
                }
            });
        } else {
            // Empty or null id lists still complete the callback, so loadData's spinner is always
            // dismissed.
            if(callback != null) callback.completion(false, false, null);
        }

    }

    private void addToBookmarks(BasicCheckoutModels.NMAFGetBookmarkOutputModel bookmarkOutputModel){
        // Null responses and empty response arrays are ignored. The set is created the first time
        // there is data to add.
        if(bookmarkOutputModel != null && bookmarkOutputModel.response != null && bookmarkOutputModel.response.length != 0) {
            if(bookmarks == null) bookmarks = new HashSet<>();

            // Duplicates from the two requests merge only as far as the bookmark model's equals
            // and hashCode allow.
            bookmarks.addAll(Arrays.asList(bookmarkOutputModel.response));
        }
    }

    private void setDataWithTag() {
        // Callbacks can return after the fragment has detached, and then there is nothing to bind.
        if (getActivity() == null || !isAdded()) return;

        if(AppUtil.isEmptyArray(ary_cat_watchlist)) return;

        int tab_pos = tabLayout.getCurrentTab();

        if(recyclerView != null) {
            // One adapter serves every tab. Later calls only swap in the selected row, so
            // listeners and observer registration carry over.
            if(adapter == null) {
                adapter = new MyNowWatchlistAdapter(ary_cat_watchlist[tab_pos], getContext());
            } else {
                adapter.setData(ary_cat_watchlist[tab_pos]);
            }

            // Removing before adding keeps the adapter registered only once, however many times
            // this runs.
            DownloadUtil.getSharedInstance().deleteObserver(adapter);
            DownloadUtil.getSharedInstance().addObserver(adapter);

            adapter.setOnClickListener(this);
            // The adapter gets the current set, which may still be null if no bookmarks were
            // returned.
            adapter.setBookmarks(bookmarks);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // The tab's row must be non-null here. A zero-length row shows the tab-specific empty
        // message.
        showEmptyView(ary_cat_watchlist[tab_pos].length == 0);
        System.gc();
    }

    private void showEmptyView(boolean isEnable) {
        // It can be reached from network callbacks after the fragment has detached.
        if(getActivity() == null) return;

        wv_no_item.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        wv_no_item.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        String no_html = "";

        // Only the All tab puts the watchlist icon, at 10dp, in place of the "(+)" marker in its
        // message. The other tabs show plain text, and an index outside 0 to 3 leaves the HTML
        // empty.
        switch (tabLayout.getCurrentTab()) {
            case 0:
                no_html = AppUtil.createReplaceIconTextHtml(rootView.getContext(),tryGetString(R.string.mynow_wl_all_no_item), "(+)", R.drawable.player_watchlist_n, AppUtil.dp(10));
                break;
            case 1:
                no_html = AppUtil.createReplaceIconTextHtml(rootView.getContext(),tryGetString(R.string.mynow_wl_now_no_item), null, 0, 0);
                break;
            case 2:
                no_html = AppUtil.createReplaceIconTextHtml(rootView.getContext(),tryGetString(R.string.mynow_wl_coming_no_item), null, 0, 0);
                break;
            case 3:
                no_html = AppUtil.createReplaceIconTextHtml(rootView.getContext(),tryGetString(R.string.mynow_wl_ending_no_item), null, 0, 0);
                break;
        }
        // The asset base URL lets the generated HTML refer to files bundled in the app's assets.
        wv_no_item.loadDataWithBaseURL("file:///android_asset/", no_html, "text/html", "UTF-8", "");
    }

    @Override
    public void updateDownloadUI(DownloadUtil.DownloadItem downloadItem) {
        super.updateDownloadUI(downloadItem);

        // Download progress is forwarded only when the current adapter is the watchlist adapter.
        if(recyclerView != null && recyclerView.getAdapter() instanceof MyNowWatchlistAdapter){
            ((MyNowWatchlistAdapter)recyclerView.getAdapter()).downloadNoticeChange(downloadItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is reloaded or re-registered unless the user is logged in and isFSABound is
        // true.
        if(NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()){
            // After a language change, the tabs are renamed and the list is reloaded to get
            // localized data, unless the base class reports a data update already running.
            if(isLangUpdated() && !isDataUpdating){
                if(tabLayout != null) tabLayout.setTabData(new String[]{tryGetString(R.string.all), tryGetString(R.string.my_now_watch_now), tryGetString(R.string.coming_up), tryGetString(R.string.ending_soon)});

                shouldForceToReload = true;
            }

            if(shouldForceToReload){
                shouldForceToReload = false;
                loadData();
            } else {
                // When no reload runs, the adapter is registered again as a download observer,
                // since onPause removed it.
                if(recyclerView.getAdapter() instanceof Observer) DownloadUtil.getSharedInstance().addObserver((Observer) recyclerView.getAdapter());
            }

            updateAccountChecker();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the guard so a load cut short by pausing cannot block the next loadData.
        // Responses still in flight can arrive afterwards.
        isLoadingDetail = false;
        if(recyclerView.getAdapter() instanceof Observer) DownloadUtil.getSharedInstance().deleteObserver((Observer) recyclerView.getAdapter());
    }

    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data){
        super.onLoginResult(requestCode, resultCode, data);
    }
    @Override
    public void onProfileResult(int requestCode, int resultCode, Intent data){
    }

    @Override
    public void onParentalControlResult(int requestCode, int resultCode, Intent data){
        super.onParentalControlResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Each adapter cell or button carries its watchlist item as the view tag.
        final M_WatchlistItem_V2 item = (M_WatchlistItem_V2) view.getTag();
        switch (view.getId()) {
            case R.id.v_cell:
                // An available item opens a detail page chosen by type: VOD by product id, EPG by
                // channel plus program id, and series by series id in the third argument. nPVR
                // opens with this fragment as the remove listener. An item that is not available
                // opens the linkage page with the item stored as JSON in the bundle.
                if(item.getNotAvailableType() == M_WatchlistItem_V2.NotAvailableType.NONE) {
                    switch (item.watchlistData.type) {
                        case "product":
                        case "vod":
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", item.watchlistData.id, "");
                            break;
                        case "epg":
                        case "epgSeries":
                            NPXUtil.defineAndOpenDetailPage(apiManager, "" + item.watchlistData.channelId, item.watchlistData.id, "");
                            break;
                        case "vodSeries":
                        case "series":
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", "", item.watchlistData.id);
                            break;
                        case "npvr":
                        case "npvrSeries":
                            NPXUtil.toNPVRDetail(item.watchlistData.otherInfo.oriItemId, item.watchlistData.channelId, "npvrSeries".equals(item.watchlistData.type), this);
                            break;
                    }
                } else {
                    Bundle bundle = new Bundle();
                    AppUtil.setBundleViaJson(bundle, "mynow_watchlist_epg_cid", item);
                    NavigationHelper.startDetailPageFragment(F_MyNow_Watchlist_CidLinkagePage.class, item.watchlistData.otherInfo.oriItemId, bundle);
                }
                break;

            case R.id.btn_play:
                if (item != null && item.watchlistData != null) {
                    switch (item.watchlistData.type) {
                        case "vod":
                        case "PPV":
                            // A completed, unexpired download plays from its stored details
                            // without a network fetch.
                            DownloadUtil.DownloadItem downloadItem = DownloadUtil.getSharedInstance().findDownloadItem(item.watchlistData.id);
                            if (downloadItem != null && !downloadItem.expired && downloadItem.status == DownloadUtil.DownloadStatus.Completed) {
                                playVOD(downloadItem.vodDetails, null, null, "", "", false);
                            } else {
                                getVODData(item.watchlistData.id, new M_APICallback<DataModels.NPXGetVodMoreOptionVodModel>() {
                                    @Override
                                    public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodMoreOptionVodModel response) {
                                        // getVODData passes null details when the fetch fails, and
                                        // this call forwards them unchanged.
                                        playVOD(response, null, null, "", "", false);
                                    }
                                });
                            }
                            break;
                        case "epg":
                        case "epgSeries":
                        case "npvr":
                            // Live and recorded types play the channel looked up by the item's
                            // channel id.
                            playEpg(UserHelper.getInstance().getSimpleChannelData("" + item.watchlistData.channelId), "", null);
                            break;
                    }
                }
                break;

            case R.id.btn_tv_play:
                if (item != null && item.watchlistData != null) {
                    switch (item.watchlistData.type) {
                        case "product":
                        case "vod":
                        case "PPV":
                            // Casting always fetches fresh product details, and tempVOD keeps the
                            // last ones fetched for the base class.
                            getVODData(item.watchlistData.id, new M_APICallback<DataModels.NPXGetVodMoreOptionVodModel>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodMoreOptionVodModel response) {
                                    tempVOD = response;
                                    castVOD(response, null);
                                }
                            });
                            break;
                        case "epg":
                        case "epgSeries":
                            playEpg(UserHelper.getInstance().getSimpleChannelData("" + item.watchlistData.channelId), "", null);
                            break;
                        case "npvr":
                            castNpvr(item.watchlistData.id, item.watchlistData.id, "" + item.watchlistData.channelId, false);
                            break;
                    }
                }
                break;

            case R.id.btn_download:
                // Only the vod type can be downloaded. A finished download is toggled using its
                // stored details, and other items are fetched first.
                if ("vod".equals(item.watchlistData.type)) {
                    DownloadUtil.DownloadItem downloadItem = DownloadUtil.getSharedInstance().findDownloadItem(item.watchlistData.id);
                    if (downloadItem != null && !downloadItem.expired && downloadItem.status == DownloadUtil.DownloadStatus.Completed) {
                        toggleDownload(downloadItem.vodDetails, null, "");
                    } else {
                        getVODData(item.watchlistData.id, new M_APICallback<DataModels.NPXGetVodMoreOptionVodModel>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodMoreOptionVodModel response) {
                                toggleDownload(response, null, "");
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    private void getVODData(final String productId, final M_APICallback<DataModels.NPXGetVodMoreOptionVodModel> callback){
        // When the offline popup is shown, the id is empty or another load is running, it returns
        // without ever calling the callback.
        if(NavigationHelper.chkAndShowOfflinePopup() || TextUtils.isEmpty(productId)) return;

        if(isLoadingDetail) return;

        isLoadingDetail = true;
        showSpinner();
        apiManager.getProductDetail(productId, new M_APICallback<DataModels.NPXGetVodProductDetailU3OutputModel>() {
            @Override
            public void completion(final boolean is_offline, final boolean is_fail, final DataModels.NPXGetVodProductDetailU3OutputModel response) {
                hideSpinner();
                isLoadingDetail = false;
                // A failed, empty or null-first result gives the callback null. Otherwise the
                // callback gets the first product detail with both flags false.
                if(is_fail || response == null || response.productDetailList.length <= 0 || response.productDetailList[0] == null) {
                    if(callback != null) callback.completion(is_offline, is_fail, null);
                } else {
                    if(callback != null) callback.completion(false, false, response.productDetailList[0]);
                }
            }
        });
    }

    @Override
    public void onItemRemoved(String programId, String channelId) {
        // Removal reported from the nPVR detail page is handled on the next onResume instead of
        // reloading the hidden list now.
        shouldForceToReload = true;
    }

    @Override
    public void updateWatchListUI(boolean isAdded) {
        // Only removals (isAdded false) reload the list at once. Additions leave the list as it
        // is.
        super.updateWatchListUI(isAdded);
        if(!isAdded) loadData();
    }
}

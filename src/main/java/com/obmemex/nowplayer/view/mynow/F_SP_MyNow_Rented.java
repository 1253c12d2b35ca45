/*
 * Shows the signed-in user's rented titles as a vertical list on phones or a two-column grid on
 * tablets, filled by a chain of asynchronous calls. Each load refreshes the cached playlist,
 * fetches series details and then product details for the playlist ids, fetches captions for the
 * combined items, sorts them by expiry and hands the list to the adapter in updateAdapter. The
 * inherited isDataUpdating flag blocks overlapping loads: it is set just before loadData and
 * cleared in updateAdapter, which each branch of the chain reaches once its callbacks return. The
 * adapter observes DownloadUtil only while the fragment is resumed, and clicks on its cells lead
 * to the detail page, download, casting or playback.
 */
package com.obmemex.nowplayer.view.mynow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.MyNowRentAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DividerItemDecoration;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadItem;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_MyNowRentItem;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.share.V_ProgressBar;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3OutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3WatchlistResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistOutputModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistProductModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetVECurrentPlaylistSeriesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observer;

/**
 * Acts as the click listener for the adapter's cells and buttons, so every row action is handled
 * in onClick.
 */
public class F_SP_MyNow_Rented extends F_MyNow_Base implements View.OnClickListener {

    private ViewGroup rootView;
    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager manager;
    private RecyclerView.ItemDecoration decoration;
    /**
     * Scroll state taken in onPause and applied the next time a load refreshes an already existing
     * adapter.
     */
    private Parcelable recyclerviewSavedInstance;

    /**
     * Progress bar added over the list by loadData and removed by updateAdapter; null while no
     * load is running.
     */
    private V_ProgressBar pb;
    private MyNowRentAdapter adapter;
    /**
     * One list kept across loads. It is cleared at the start of each load, filled by the detail
     * callbacks, sorted in place after captions arrive, and given to the adapter.
     */
    private ArrayList<M_MyNowRentItem> rentItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.f_mynow_rented, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onProfileResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onParentalControlResult(int requestCode, int resultCode, Intent data) {
        super.onParentalControlResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Falls back to this fragment as the result listener before the base class handles the
        // result.
        if (onActivityResultListener == null) {
            onActivityResultListener = this;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Nothing is loaded without a login and FSA binding, during a checkout, or while a load is
        // running. In the last case the observer is not added here either; updateAdapter adds it
        // when that load ends, since the fragment is then resumed.
        if (!NowIDClient.getInstance().isLoggedIn() ||
                !NowIDClient.getInstance().isFSABound() ||
                MediaPlayerHelper.isCheckoutProcessing ||
                isDataUpdating) {
            return;
        } else {
            isDataUpdating = true;
            loadData();

            // Before the first load finishes the RecyclerView has no adapter, and instanceof is
            // false for null, so nothing is registered.
            if (recyclerView.getAdapter() instanceof Observer) {
                DownloadUtil.getSharedInstance().addObserver((Observer) recyclerView.getAdapter());
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        // Download updates stop reaching the cells while paused; onResume or updateAdapter
        // registers the adapter again.
        if (recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance().deleteObserver((Observer) recyclerView.getAdapter());
        }

        // save currently scroll position
        if (manager != null) {
            // Saved on every pause, so the list returns to this position after the refresh started
            // by the next onResume.
            recyclerviewSavedInstance = manager.onSaveInstanceState();// save recyclerview state
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /*****************************
     *         View Tools        *
     *****************************/

    private void initView(View v) {
        recyclerView = v.findViewById(R.id.rv_items);

        // Tablets get a two-column grid with dividers between cells; phones get a plain vertical
        // list.
        if (AppUtil.isTablet()) {
            manager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(manager);
            if (decoration == null) {
                decoration = new DividerItemDecoration(rootView.getContext(),
                        1,
                        1,
                        tryGetResource().getColor(R.color.bg_divider));
                recyclerView.addItemDecoration(decoration);
            } else {
                recyclerView.invalidateItemDecorations();
            }
        } else {
            manager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
            recyclerView.setLayoutManager(manager);
        }

        // The text is set once here; showEmptyView only toggles the view's visibility.
        TextView emptyDes = rootView.findViewById(R.id.v_empty);
        emptyDes.setText(tryGetString(R.string.ott_mynow_rent_empty));
    }

    private void updateAdapter() {
        // A load that ends after the fragment was removed still ends the update, so the next
        // onResume loads again.
        if (getActivity() == null) {
            isDataUpdating = false;
            return;
        }

        // remove progress bar
        if (pb != null) {
            rootView.removeView(pb);
            pb = null;
        }

        // Detached before the data changes and attached again below only if the fragment is
        // resumed, so a list that finishes loading while paused is not observed.
        if (recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance().deleteObserver((Observer) recyclerView.getAdapter());
        }

        // The empty view shows when rentItems is null, as after a first load with an empty
        // playlist, or when no details were found.
        showEmptyView(AppUtil.isEmptyArray(rentItems));

        // The first load builds the adapter around the rentItems list; later loads pass the same
        // list through setData and notify a full change.
        if (adapter == null) {
            adapter = new MyNowRentAdapter(this.getContext(), rentItems);
            adapter.setOnClickListener(this);

            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(rentItems);
            // A view inflated again by onCreateView starts without an adapter, so the kept adapter
            // is attached to the new RecyclerView.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            // The scroll position is only restored on a refresh; a newly created adapter starts at
            // the top.
            if (manager != null && recyclerviewSavedInstance != null) {
                manager.onRestoreInstanceState(recyclerviewSavedInstance);//restore recyclerview state
            }
        }
        // Observed only while resumed; a list set while paused is added by onResume.
        if (isResumed() && recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance().addObserver((Observer) recyclerView.getAdapter());
        }

        // Clearing the flag lets the next onResume or reloadBookmarks start a new load.
        isDataUpdating = false;
        System.gc();
    }


    /*****************************
     *       Loading Procs       *
     *****************************/

    private void loadData() {
        // Callers set isDataUpdating first; the progress bar stays until updateAdapter removes it.
        pb = new V_ProgressBar(getContext());
        rootView.addView(pb);

        UserHelper.getInstance().updateVEPlaylist(apiManager,
                new M_APICallback<NPXMyNowGetVECurrentPlaylistOutputModel>() {
            @Override
            public void completion(boolean isOffline, boolean isFailed, NPXMyNowGetVECurrentPlaylistOutputModel result) {
                // The playlist result is not inspected; getVODData reads whatever playlist
                // UserHelper now caches, even after a failed refresh.
                getVODData();
            }
        });
    }

    private void getVODData() {
        // With an empty playlist, rentItems is emptied, so the empty view shows.
        if (UserHelper.getInstance().isVEPlaylistEmpty()) {
            if (rentItems != null) {
                rentItems.clear();
            }
            updateAdapter();
            return;
        }

        // Cleared so the items of an earlier load are not shown twice.
        if (rentItems == null) {
            rentItems = new ArrayList<>();
        } else {
            rentItems.clear();
        }

        // Ids come from the cached playlist. For example, two series and three products give one
        // series call, one product call and one caption call covering five items.
        final ArrayList<String> product_ids = new ArrayList<>();
        final ArrayList<String> seriesIds = new ArrayList<>();
        if (!AppUtil.isEmptyArray(UserHelper.getInstance().vePlaylist.seriesList)) {
            for (NPXMyNowGetVECurrentPlaylistSeriesModel series : UserHelper.getInstance().vePlaylist.seriesList) {
                seriesIds.add(series.seriesId);
            }
        }
        if (!AppUtil.isEmptyArray(UserHelper.getInstance().vePlaylist.productList)) {
            for (NPXMyNowGetVECurrentPlaylistProductModel product : UserHelper.getInstance().vePlaylist.productList) {
                product_ids.add(product.productId);
            }
        }

        // Series are fetched before products, one call after the other, so series items precede
        // product items in rentItems until the expiry sort reorders them.
        if (!AppUtil.isEmptyArray(seriesIds)) {
            getVODProductDetail(seriesIds, true, new M_APICallback<List<M_MyNowRentItem>>() {

                @Override
                public void completion(boolean isOffline, boolean isFailed, List<M_MyNowRentItem> data) {

                    // isOffline and isFailed are not checked; a failed or empty series response
                    // just adds nothing, and the product step still runs.
                    if (!AppUtil.isEmptyArray(data)) {
                        rentItems.addAll(data);
                    }

                    if (!AppUtil.isEmptyArray(product_ids)) {
                        getVODProductDetail(product_ids, false, new M_APICallback<List<M_MyNowRentItem>>() {

                            @Override
                            public void completion(boolean isOffline, boolean isFailed, List<M_MyNowRentItem> data) {

                                if (!AppUtil.isEmptyArray(data)) {
                                    rentItems.addAll(data);
                                }

                                getCaptions(rentItems);
                            }
                        });
                    } else {
                        getCaptions(rentItems);
                    }
                }
            });
        } else {
            if (!AppUtil.isEmptyArray(product_ids)) {
                getVODProductDetail(product_ids, false, new M_APICallback<List<M_MyNowRentItem>>() {

                    @Override
                    public void completion(boolean isOffline, boolean isFailed, List<M_MyNowRentItem> data) {

                        if (!AppUtil.isEmptyArray(data)) {
                            rentItems.addAll(data);
                        }

                        getCaptions(rentItems);
                    }
                });
            } else {
                // With no ids of either kind, caption fetching is skipped and the cleared list
                // goes straight to the adapter, showing the empty view.
                updateAdapter();
            }
        }
    }

    /**
     * Turns a list of ids into rent items through the series or product detail API and passes them
     * to the callback once per response. The callback gets null with both flags false for empty
     * ids, a null response or an empty detail list.
     */
    private void getVODProductDetail(final List<String> ids, final boolean isSeries, final M_APICallback<List<M_MyNowRentItem>> callback) {

        if (AppUtil.isEmptyArray(ids)) {
            callback.completion(false, false, null);
            return;
        }

        if (isSeries) {
            apiManager.getVodSeriesDetails(ids, new M_APICallback<NPXGetVodSeriesDetailOutputModel>() {

                @Override
                public void completion(boolean isOffline, boolean isFailed, NPXGetVodSeriesDetailOutputModel netData) {

                    if (netData == null) {
                        callback.completion(false, false, null);
                        return;
                    }

                    if (AppUtil.isEmptyArray(netData.seriesDetailList)) {
                        callback.completion(false, false, null);
                    } else {
                        List<M_MyNowRentItem> data = new ArrayList<>();
                        for (NPXGetVodSeriesDetailDataModel playlist : netData.seriesDetailList) {
                            // Each series item is built from the series id and its full detail
                            // record.
                            M_MyNowRentItem p = new M_MyNowRentItem(playlist.seriesId, playlist);
                            data.add(p);
                        }

                        callback.completion(isOffline, isFailed, data);
                    }
                }
            });
        } else {
            apiManager.getProductDetails(ids, new M_APICallback<NPXGetVodProductDetailU3OutputModel>() {

                @Override
                public void completion(boolean isOffline, boolean isFailed, NPXGetVodProductDetailU3OutputModel netData) {

                    if (netData == null) {
                        callback.completion(false, false, null);
                        return;
                    }

                    if (AppUtil.isEmptyArray(netData.productDetailList)) {
                        callback.completion(false, false, null);
                    } else {
                        List<M_MyNowRentItem> data = new ArrayList<>();
                        for (NPXGetVodProductDetailU3DataModel playlist : netData.productDetailList) {
                            // Product items are built from the episode id; this is the id later
                            // matched against captions and used to open the detail page.
                            M_MyNowRentItem p = new M_MyNowRentItem(playlist.episodeId, playlist);
                            data.add(p);
                        }

                        callback.completion(isOffline, isFailed, data);
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field of the same name; it is called with that field, so sorting
     * here reorders the list the adapter shows.
     */
    private void getCaptions(final List<M_MyNowRentItem> rentItems) {
        if (AppUtil.isEmptyArray(rentItems)) {
            updateAdapter();
            return;
        }

        // One caption request per item, typed "series" or "product" according to isSeries.
        ArrayList<NPXMyNowGetU3ItemCaptionDataModel> checkCaptionItemList = new ArrayList<>();
        for (M_MyNowRentItem myList : rentItems) {
            NPXMyNowGetU3WatchlistResponseModel itemData = new NPXMyNowGetU3WatchlistResponseModel();
            itemData.id = myList.id;
            itemData.type = myList.isSeries() ? "series" : "product";
            checkCaptionItemList.add(new NPXMyNowGetU3ItemCaptionDataModel(itemData));
        }

        apiManager.mynowGetCaption(checkCaptionItemList, new M_APICallback<NPXMyNowGetU3ItemCaptionResponseModel[]>() {

            @Override
            public void completion(boolean isOffline, boolean isFailed, NPXMyNowGetU3ItemCaptionResponseModel[] data) {

                // On failure or with no captions, the items are shown in fetch order without
                // caption data or expiry.
                if (isOffline || isFailed || AppUtil.isEmptyArray(data)) {
                    updateAdapter();
                    return;
                }

                // Each caption is compared with every item by id, so items sharing an id all get
                // it, and items with an empty id are never matched.
                for (NPXMyNowGetU3ItemCaptionResponseModel itemCaption: data) {
                    for (M_MyNowRentItem item: rentItems) {
                        if (!TextUtils.isEmpty(item.id) && item.id.equals(itemCaption.id)) {
                            item.captionData = itemCaption;

                            item.setExpiry(AppUtil.toLong(itemCaption.dateDiff));
                        }
                    }
                }

                // Ascending expiry, so items with dateDiff 10, 2 and 5 are shown in the order 2,
                // 5, 10. Long.compare avoids the overflow that subtracting two longs could cause.
                Collections.sort(rentItems, new Comparator<M_MyNowRentItem>() {
                    @Override
                    public int compare(M_MyNowRentItem o1, M_MyNowRentItem o2) {
                        return Long.compare(o1.getExpiry(), o2.getExpiry());
                    }
                });

                updateAdapter();
            }
        });

    }


    /******************************
     *     Event Override         *
     *****************************/

    @Override
    public void reloadBookmarks(boolean renewBookmarkOnly) {
        super.reloadBookmarks(renewBookmarkOnly);
        // A load still running (e.g. one started by onResume) refreshes the list itself; a second
        // one would leave its progress bar behind and add its items to the same list.
        if (!isDataUpdating) {
            isDataUpdating = true;
            loadData();
        }
    }

    /**
     * Looks the view up on every call instead of keeping a reference to it.
     */
    private void showEmptyView(boolean isEnable) {
        rootView.findViewById(R.id.v_empty).setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateDownloadUI(DownloadItem item) {
        super.updateDownloadUI(item);
    }

    /**
     * Series open a detail page that is given the ids of that series' products from the cached
     * playlist, in playlist order. If the series is missing from the playlist or has no products,
     * null is passed instead. Products open by episode id.
     */
    private void showDetailPage(M_MyNowRentItem data) {
        if (data == null) {
            return;
        }

        if (data.isSeries()) {
            NPXMyNowGetVECurrentPlaylistSeriesModel series = null;
            for (NPXMyNowGetVECurrentPlaylistSeriesModel s: UserHelper.getInstance().vePlaylist.seriesList) {
                if (s.seriesId.equals(data.veSeries.seriesId)) {
                    series = s;
                    break;
                }
            }
            String[] product_ids = null;
            // For example, a playlist series holding three products gives a three-element id
            // array; without a match the length is 0 and product_ids stays null.
            int series_length = series != null && !AppUtil.isEmptyArray(series.productList) ? series.productList.length : 0;
            if (series_length > 0) {
                product_ids = new String[series_length];
                for (int series_index = 0; series_index < series_length; series_index++) {
                    String product_id = series.productList[series_index].productId;
                    product_ids[series_index] = product_id;
                }
            }

            NPXUtil.defineAndOpenDetailPage(apiManager, "", "", data.veSeries.seriesId, "", product_ids);

        }
        else {
            NPXUtil.defineAndOpenDetailPage(apiManager, "", data.veProduct.episodeId, "");
        }
    }

    @Override
    public void onClick(View view) {
        MyNowRentAdapter adapter = (MyNowRentAdapter) recyclerView.getAdapter();
        // There is no adapter until the first load ends, so clicks before that are ignored.
        if (adapter == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.v_cell:
                // The cell tag is type-checked; the buttons below cast their tag directly and
                // ignore items without a product record.
                if (view.getTag() instanceof M_MyNowRentItem) {
                    M_MyNowRentItem data = (M_MyNowRentItem) view.getTag();
                    showDetailPage(data);
                }
                break;

            case R.id.btn_download:
                M_MyNowRentItem item_download = (M_MyNowRentItem) view.getTag();
                if (item_download != null && item_download.veProduct != null) {
                    // The chosen product is stored in the inherited tempVOD before each action,
                    // and the action is then called with that stored value.
                    tempVOD = item_download.veProduct;

                    toggleDownload(tempVOD, null, "");
                }
                break;

            case R.id.btn_tv_play:
                M_MyNowRentItem item_cast = (M_MyNowRentItem) view.getTag();
                if (item_cast != null && item_cast.veProduct != null) {
                    tempVOD = item_cast.veProduct;
                    castVOD(tempVOD, null);
                }
                break;

            case R.id.btn_play:
                M_MyNowRentItem item_play = (M_MyNowRentItem) view.getTag();
                if (item_play != null && item_play.veProduct != null) {
                    tempVOD = item_play.veProduct;

                    // Plays the stored product; the null and empty-string arguments are passed the
                    // same way for every item.
                    playVOD(tempVOD,null,null,"","",false);
                }
                break;
        }
    }
}

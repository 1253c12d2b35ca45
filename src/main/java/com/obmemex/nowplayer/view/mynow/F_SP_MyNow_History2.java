/*
 * Shows the user's viewing history in a RecyclerView and lets them open, play, cast, download or
 * delete entries. onActivityCreated calls loadData, which shows a progress bar and asks
 * HistoryDataBuilder for the items; its callback stores the array, toggles the empty view and
 * calls updateAdapter to attach or refresh one MyNowHistoryAdapter. That adapter and the
 * fragment's own buttons share the single onClick handler, which chooses an action by view id and,
 * for items, by the watchlist type string. Deletion sends the non-channel items in one batch
 * request, then removes channel entries one request at a time, and finally leaves edit mode and
 * reloads. The adapter is an observer of DownloadUtil only while the fragment is resumed: onResume
 * adds it, onPause removes it, and updateAdapter re-registers it after a reload.
 */
package com.obmemex.nowplayer.view.mynow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.HistoryDataBuilder;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.MyNowHistoryAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DividerItemDecoration;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_MyNowHistoryItem;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowplayer.view.share.V_ProgressBar;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

/**
 * Also acts as the nPVR detail page's removal listener, so removing a recording there triggers a
 * reload here through onItemRemoved.
 */
public class F_SP_MyNow_History2
        extends F_MyNow_Base
        implements View.OnClickListener, F_Detail_nPVRSingle.OnRemoveForWatchListListener {

    private RecyclerView recyclerView;
    /**
     * Latest result from HistoryDataBuilder, replaced on every load, even one that went offline or
     * failed; the adapter and caption reloads read it.
     */
    private M_MyNowHistoryItem[] ary_raw_data;
    public ArrayList<BasicCheckoutModels.NMAFSetBookmarkDataModel> bookmarks;
    private RelativeLayout rl_select_panel;
    private ImageButton ib_delete;
    private TextView tv_select_count;
    private TextView btn_edit;
    private MyNowHistoryAdapter adapter;
    private ViewGroup rootView;
    private RecyclerView.ItemDecoration decoration;
    /**
     * Progress view shared by loading and deleting; it is set to null after removal, and each load
     * or delete creates a new one.
     */
    private V_ProgressBar progressBar;
    /**
     * Set while a product detail request is running so that further taps on play, cast or download
     * are ignored until its callback clears it.
     */
    private boolean isLoadingDetail = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView =
                (ViewGroup) inflater.inflate(R.layout.f_mynow_history2,
                                             container,
                                             false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has built rootView, because loadData adds its
        // progress bar to rootView.
        loadData();
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

        // Makes this fragment the result listener only when none is set, so an existing listener
        // is kept; the base handling then runs with it.
        if (onActivityResultListener == null) {
            onActivityResultListener = this;
        }

        super.onActivityResult(requestCode,
                               resultCode,
                               data);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The checkout flag, the download-processing state and the observer registration are reset
        // only for a logged-in, FSA-bound user; otherwise the adapter is not registered for
        // download updates while resumed.
        if (NowIDClient.getInstance()
                       .isLoggedIn() && NowIDClient.getInstance()
                                                   .isFSABound()) {
            MediaPlayerHelper.isCheckoutProcessing = false;
            setDownloadProcessing(false);
            // Re-adds the adapter that onPause removed; before the first load has set an adapter
            // this check is false and nothing is added.
            if (recyclerView.getAdapter() instanceof Observer) {
                DownloadUtil.getSharedInstance()
                            .addObserver((Observer) recyclerView.getAdapter());
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Stops download updates from reaching the adapter while the fragment is not in the
        // foreground.
        if (recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance()
                        .deleteObserver((Observer) recyclerView.getAdapter());
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * init view
     */
    private void initView(View view) {

        this.rl_select_panel =
                (RelativeLayout) view.findViewById(R.id.rl_select_panel);
        this.tv_select_count =
                (TextView) view.findViewById(R.id.tv_select_count);
        // btn_edit is kept in a field because its label and visibility change with edit mode;
        // btn_edit_cancel only needs a listener.
        this.btn_edit = (TextView) view.findViewById(R.id.btn_edit);
        this.ib_delete =
                (ImageButton) view.findViewById(R.id.ib_delete);

        this.btn_edit.setOnClickListener(this);
        this.ib_delete.setOnClickListener(this);

        view.findViewById(R.id.btn_edit_cancel)
            .setOnClickListener(this);

        // The list has no layout manager or adapter until updateAdapter runs after the first load.
        this.recyclerView =
                (RecyclerView) view.findViewById(R.id.rv_items);
    }

    /**
     * update view
     */
    private void updateAdapter() {

        // The load callback can arrive after the fragment has detached; the layout managers need
        // the activity, so nothing is updated then.
        if (getActivity() == null) {
            return;
        }

        // Tablets get a two-column grid and phones a vertical list; a new layout manager is set on
        // every call.
        if (AppUtil.isTablet()) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),
                                                                     2));
            // The divider is created once and kept in a field so repeated reloads do not stack
            // extra dividers; later calls only redraw it.
            if (this.decoration == null) {
                this.decoration = new DividerItemDecoration(this.rootView.getContext(),
                                                            1,
                                                            1,
                                                            tryGetResource().getColor(R.color.bg_divider));
                this.recyclerView.addItemDecoration(this.decoration);

            }
            else {
                this.recyclerView.invalidateItemDecorations();
            }
        }
        else {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                                                                       RecyclerView.VERTICAL,
                                                                       false));
        }

        // The adapter is removed as an observer and added again below only while resumed, so
        // repeated reloads leave one registration; a list set while paused is added by onResume.
        if (this.recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance()
                        .deleteObserver((Observer) this.recyclerView.getAdapter());
        }

        // The adapter is built once, with this fragment as its click listener so cell and button
        // clicks reach onClick; later loads swap its data, refresh it and scroll back to the top.
        if (this.adapter == null) {
            this.adapter = new MyNowHistoryAdapter(getContext(),
                                                   this.ary_raw_data);
            this.adapter.setOnClickListener(this);
        }
        else {
            this.adapter.setData(this.ary_raw_data);
            this.adapter.notifyDataSetChanged();
            this.recyclerView.scrollToPosition(0);
        }

        // Set only when the list has none, so the same adapter instance stays attached across
        // reloads.
        if (this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(this.adapter);
        }

        if (isResumed() && this.recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance()
                        .addObserver((Observer) this.recyclerView.getAdapter());
        }

        System.gc();
    }

    private void loadData() {

        // Each call adds a fresh progress bar, including the reload that follows a deletion.
        this.progressBar = new V_ProgressBar(getContext());
        rootView.addView(this.progressBar);

        HistoryDataBuilder builder = new HistoryDataBuilder(this.apiManager);
        builder.startDownload((is_offline,
                               is_fail,
                               result) -> {

            // Stored before the status checks, so a failed or offline load also replaces the
            // previous data.
            this.ary_raw_data = result;

            rootView.removeView(this.progressBar);
            this.progressBar = null;

            // On offline or failure the empty view shows and updateAdapter is skipped, so the
            // adapter keeps whatever it held before.
            if (is_offline || is_fail) {
                showEmptyView(true);
                return;
            }

            // An empty result still goes through updateAdapter, so an existing adapter is given
            // the empty data and the list clears.
            if (AppUtil.isEmptyArray(this.ary_raw_data)) {
                showEmptyView(true);
            }
            else {
                showEmptyView(false);
            }
            updateAdapter();
        });
    }

    @Override
    public void reloadBookmarks(boolean renewBookmarkOnly) {

        super.reloadBookmarks(renewBookmarkOnly);

        HistoryDataBuilder builder = new HistoryDataBuilder(this.apiManager);
        // Captions are requested only when items are loaded; the callback does nothing, so no view
        // is refreshed from here.
        if (!AppUtil.isEmptyArray(this.ary_raw_data)) {
            builder.getCaptions(this.ary_raw_data,
                                (is_offline,
                                 is_fail,
                                 result) -> {
                                });
        }
    }

    /**
     * Show the empty view and hide the edit panel, or the reverse
     */
    private void showEmptyView(boolean isEnable) {

        // Showing the empty view also hides the edit panel, so editing cannot start on an empty
        // list.
        this.rootView.findViewById(R.id.tv_empty)
                     .setVisibility(isEnable ? View.VISIBLE
                                             : View.GONE);
        this.rootView.findViewById(R.id.rl_edit_panel)
                     .setVisibility(isEnable ? View.GONE
                                             : View.VISIBLE);
    }

    /**
     * Cancel the select action, and reset the view
     */
    private void cancelSelection() {

        // The instanceof check also covers a list with no adapter yet, where there is no edit mode
        // to leave.
        if (this.recyclerView.getAdapter() instanceof MyNowHistoryAdapter) {
            ((MyNowHistoryAdapter) this.recyclerView.getAdapter()).setEditMode(false);
        }

        // Restores the label that entering edit mode changed to select-all.
        this.btn_edit.setText(R.string.mynow_history_edit);
        this.rl_select_panel.setVisibility(View.INVISIBLE);
        this.ib_delete.setVisibility(View.INVISIBLE);
        this.btn_edit.setVisibility(View.VISIBLE);
    }

    /**
     * Update the total of selected items, and do the show/hide on delete button
     */
    private void updateSelectedCount() {

        int total = 0;
        if (this.recyclerView.getAdapter() instanceof MyNowHistoryAdapter) {
            // The count is the size of the adapter's delete list; for example 3 selected items
            // fill the format string with 3, show the delete button and hide the edit button,
            // while 0 does the reverse.
            total = ((MyNowHistoryAdapter) this.recyclerView.getAdapter()).getDeleteList()
                                                                          .size();
        }

        this.tv_select_count.setText(String.format(tryGetString(R.string.mynow_history_selected),
                                                   total));

        if (total > 0) {
            this.ib_delete.setVisibility(View.VISIBLE);
            this.btn_edit.setVisibility(View.INVISIBLE);
        }
        else {
            this.ib_delete.setVisibility(View.INVISIBLE);
            this.btn_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Do add progress view, delete history item, and cancel the select mode
     */
    private void deleteHistory() {

        // Unchecked cast; this runs only from the delete button click, and onClick has already
        // returned when the list has no adapter.
        List<M_MyNowHistoryItem> selectedItems =
                ((MyNowHistoryAdapter) this.recyclerView.getAdapter()).getDeleteList();

        // With nothing selected no progress bar is added and no request is sent.
        if (selectedItems.size() == 0) {
            return;
        }

        // Add progress view
        this.progressBar = new V_ProgressBar(getContext());
        this.rootView.addView(this.progressBar);

        // Build request
        ArrayList<String> ary_selected_items_channel = new ArrayList<>();
        ArrayList<DataModels.NPXMyNowRemoveU3HistoryDataModel> ary_selected_items =
                new ArrayList<>();

        // Channel entries are removed by channel id and all others by id and type; for example
        // selecting a series, channel 5 and a product gives two removal models and the channel
        // list ["5"].
        for (M_MyNowHistoryItem entity : selectedItems) {
            if ("channel".equals(entity.watchlistData.type)) {
                ary_selected_items_channel.add(entity.watchlistData.channelId);
            }
            else {
                ary_selected_items.add(new DataModels.NPXMyNowRemoveU3HistoryDataModel(entity.watchlistData.id,
                                                                                       entity.watchlistData.type));
            }
        }

        // When only channels are selected the batch request is skipped and the channel removals
        // start at once.
        if (AppUtil.isEmptyArray(ary_selected_items)) {
            // If history item not exist (only channel exist)
            removeChannelHistory(ary_selected_items_channel);
        }
        else {
            // If history item exist
            this.apiManager.myNowDeleteHistory(ary_selected_items,
                                               (is_offline,
                                                is_fail,
                                                p_result) -> {
                                                   // Channel removal runs after the batch request
                                                   // whether or not it failed, because the callback
                                                   // ignores its flags.
                                                   removeChannelHistory(ary_selected_items_channel);
                                               });
        }
    }

    /**
     * Do remove channel history item
     */
    private void removeChannelHistory(List<String> channels) {

        // No channels left means all removals are done, so the view is reset and the list
        // reloaded.
        if (AppUtil.isEmptyArray(channels)) {
            // All operations completed. Remove progress if any, cancel selection and reload data.
            this.rootView.removeView(this.progressBar);
            this.progressBar = null;

            cancelSelection();
            loadData();
        }
        else {
            // The iterator is shared with the callback below: each completion starts the next
            // channel with the same callback, so the requests run one after another. For ["5",
            // "9"] the order is delete 5, its callback deletes 9, its callback finds no next item
            // and finishes.
            Iterator<String> iterator = channels.iterator();
            // Always true here because the list is not empty.
            if (iterator.hasNext()) {
                removeChannelHistory(iterator.next(),
                                     new M_APICallback<Object>() {

                                         @Override
                                         public void completion(
                                                 boolean is_offline,
                                                 boolean is_fail,
                                                 Object result) {

                                             // Failures are not checked, so a failed removal does
                                             // not stop the chain.
                                             if (iterator.hasNext()) {
                                                 // Some channel items are not processed, process them.
                                                 removeChannelHistory(iterator.next(),
                                                                      this);
                                             }
                                             else {
                                                 // All operations completed. Remove progress if any, cancel selection and reload data.
                                                 F_SP_MyNow_History2.this.rootView.removeView(
                                                         F_SP_MyNow_History2.this.progressBar);
                                                 F_SP_MyNow_History2.this.progressBar = null;

                                                 cancelSelection();
                                                 loadData();
                                             }
                                         }
                                     });
            }
        }
    }

    /**
     * Sends one channel-history deletion; the given callback decides what happens next.
     */
    private void removeChannelHistory(
            String channelId,
            M_APICallback<Object> callback) {

        this.apiManager.myNowDeleteChannelHistory(channelId,
                                                  callback);
    }

    private void getVODData(
            String productId,
            M_APICallback<com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel> callback) {

        // Returns without calling the callback when NavigationHelper.chkAndShowOfflinePopup()
        // returns true, when the id is empty, or while another detail request is running.
        if (NavigationHelper.chkAndShowOfflinePopup() || TextUtils.isEmpty(productId) || this.isLoadingDetail) {
            return;
        }

        // The flag is set before the request and cleared in its callback whatever the outcome.
        this.isLoadingDetail = true;
        showProgress();
        this.apiManager.getProductDetail(productId,
                                         (is_offline,
                                          is_fail,
                                          response) -> {
                                             hideProgress();

                                             this.isLoadingDetail = false;
                                             // Success needs no failure, a response and a non-null
                                             // first detail; only that first detail is passed on,
                                             // with both flags false.
                                             if (!is_fail && response != null && response.productDetailList.length > 0 && response.productDetailList[0] != null) {
                                                 if (callback != null) {
                                                     callback.completion(false,
                                                                         false,
                                                                         response.productDetailList[0]);
                                                 }
                                             }
                                             else {
                                                 if (callback != null) {
                                                     // Otherwise the caller gets the original flags and a
                                                     // null response, and the callers in onClick pass
                                                     // that on without a check, except the cast path.
                                                     callback.completion(is_offline,
                                                                         is_fail,
                                                                         null);
                                                 }
                                             }
                                         });
    }

    @Override
    public void updateDownloadUI(DownloadUtil.DownloadItem downloadItem) {

        super.updateDownloadUI(downloadItem);
    }

    /**
     * Profile results are ignored by this fragment.
     */
    @Override
    public void onProfileResult(
            int requestCode,
            int resultCode,
            Intent data) {

    }

    @Override
    public void onParentalControlResult(
            int requestCode,
            int resultCode,
            Intent data) {

        super.onParentalControlResult(requestCode,
                                      resultCode,
                                      data);
    }

    private void showDetailPage(M_MyNowHistoryItem data) {

        if (data == null || data.watchlistData == null || data.watchlistData.type == null) {
            return;
        }
        // A null type opens nothing. Types not listed below do nothing.
        switch (data.watchlistData.type) {
        // Series open by their id, passed as the third argument.
        case "series":
            NPXUtil.defineAndOpenDetailPage(this.apiManager,
                                            "",
                                            "",
                                            data.watchlistData.id);
            break;
        case "channel":
            // A channel item with its own id that differs from the channel id opens with both; for
            // example channel "5" with id "abc" passes "5" and "abc", while id "5" or an empty id
            // opens only channel "5".
            if (!TextUtils.isEmpty(data.watchlistData.id) && !TextUtils.equals(data.watchlistData.channelId,
                                                                               data.watchlistData.id)) {
                // The "" + concatenation makes a null channel id become the string "null".
                NPXUtil.defineAndOpenDetailPage(this.apiManager,
                                                "" + data.watchlistData.channelId,
                                                data.watchlistData.id,
                                                "");
            }
            else {
                NPXUtil.defineAndOpenDetailPage(this.apiManager,
                                                "" + data.watchlistData.channelId,
                                                "",
                                                "");
            }
            break;
        case "product":
            NPXUtil.defineAndOpenDetailPage(this.apiManager,
                                            "",
                                            data.watchlistData.id,
                                            "");
            break;
        case "npvr":
            // The channel id is parsed as an int, so an nPVR item opens only when that id holds
            // digits only; this fragment is passed as the removal listener.
            if (TextUtils.isDigitsOnly(data.watchlistData.channelId)) {
                NPXUtil.toNPVRDetail(data.watchlistData.id,
                                     Integer.parseInt(data.watchlistData.channelId),
                                     data.isSeries(),
                                     this);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {

        // Every branch needs the adapter, so clicks before the first load has set one are ignored.
        MyNowHistoryAdapter myNowHistoryAdapter =
                (MyNowHistoryAdapter) this.recyclerView.getAdapter();
        if (myNowHistoryAdapter == null) {
            return;
        }

        // Handles both the fragment's own buttons and the adapter's cell and button views, which
        // carry their item as the view tag.
        switch (v.getId()) {
        case R.id.btn_edit_cancel:
            cancelSelection();
            break;
        case R.id.btn_edit:
            // In edit mode the edit button reads select-all, so a second press selects every item.
            if (myNowHistoryAdapter.isEditMode()) {
                myNowHistoryAdapter.selectAll();
                updateSelectedCount();
            }
            else {
                this.btn_edit.setText(R.string.mynow_history_select_all);
                this.rl_select_panel.setVisibility(View.VISIBLE);
                // All downloads are paused when edit mode starts.
                DownloadUtil.getSharedInstance()
                            .pauseAll();
                myNowHistoryAdapter.setEditMode(true);

                updateSelectedCount();
            }
            break;
        case R.id.ib_delete:
            deleteHistory();
            break;
        case R.id.v_cell:
            // In edit mode a cell tap only recomputes the count from the adapter's delete list;
            // outside it the cell opens the detail page.
            if (myNowHistoryAdapter.isEditMode()) {
                updateSelectedCount();
            }
            else {
                if (v.getTag() instanceof M_MyNowHistoryItem) {
                    M_MyNowHistoryItem entity =
                            (M_MyNowHistoryItem) v.getTag();
                    showDetailPage(entity);
                }
            }

            break;
        case R.id.btn_download:
            M_MyNowHistoryItem item = (M_MyNowHistoryItem) v.getTag();
            // Downloads apply only to vod and product items; other types do nothing.
            if (item != null && item.watchlistData != null && (TextUtils.equals(
                    item.watchlistData.type,
                    "vod") || TextUtils.equals(item.watchlistData.type,
                                               "product"))) {

                final DownloadUtil.DownloadItem downloadItem =
                        DownloadUtil.getSharedInstance()
                                    .findDownloadItem(item.watchlistData.id);
                // A completed, unexpired local download reuses its stored details; otherwise the
                // details are fetched first, and the response passed on may be null when that
                // fetch fails.
                if (downloadItem != null && !downloadItem.expired && downloadItem.status == DownloadUtil.DownloadStatus.Completed) {
                    toggleDownload(downloadItem.vodDetails,
                                   null,
                                   "");
                }
                else {
                    getVODData(item.watchlistData.id,
                               (is_offline,
                                is_fail,
                                response) -> {
                                   toggleDownload(response,
                                                  null,
                                                  "");
                               });
                }

            }
            break;

        case R.id.btn_play:
            item = (M_MyNowHistoryItem) v.getTag();
            if (item != null && item.watchlistData != null && item.watchlistData.type != null) {
                // epg and npvr fall through to channel, so all three play the channel given by
                // channelId; types not listed do nothing.
                switch (item.watchlistData.type) {
                case "epg":
                case "npvr":
                    // EPG
                    // nPVR
                case "channel":
                    // lite channel
                    playEpg(UserHelper.getInstance()
                                      .getSimpleChannelData("" + item.watchlistData.channelId),
                            "",
                            null);
                    break;
                case "product":
                case "PPV":
                case "vod":
                    final DownloadUtil.DownloadItem downloadItem =
                            DownloadUtil.getSharedInstance()
                                        .findDownloadItem(item.watchlistData.id);
                    // A completed, unexpired local copy plays from its stored details without a
                    // network request.
                    if (downloadItem != null && !downloadItem.expired && downloadItem.status == DownloadUtil.DownloadStatus.Completed) {
                        // do play
                        playVOD(downloadItem.vodDetails,
                                null,
                                null,
                                "",
                                "",
                                false);
                    }
                    else {
                        // get detail and play
                        getVODData(item.watchlistData.id,
                                   (is_offline,
                                    is_fail,
                                    response) -> {
                                       playVOD(response,
                                               null,
                                               null,
                                               "",
                                               "",
                                               false);
                                   });
                    }
                    break;
                }
            }
            break;
        case R.id.btn_tv_play:
            item = (M_MyNowHistoryItem) v.getTag();
            if (item != null && item.watchlistData != null && item.watchlistData.type != null) {
                // epgSeries and epg fall through to channel and cast-side play the live channel.
                switch (item.watchlistData.type) {
                case "epgSeries":
                case "epg":
                    // EPG
                case "channel":
                    playEpg(UserHelper.getInstance()
                                      .getSimpleChannelData("" + item.watchlistData.channelId),
                            "",
                            null);
                    break;
                case "product":
                case "vod":
                case "PPV":
                    getVODData(item.watchlistData.id,
                               (is_offline,
                                is_fail,
                                response) -> {
                                   // Unlike play and download, casting happens only when details
                                   // arrived; the response is also kept in tempVOD.
                                   if (response != null) {
                                       tempVOD = response;
                                       castVOD(response,
                                               null);
                                   }
                               });
                    break;
                case "npvr":
                    // The item id is passed as both of the first two arguments.
                    castNpvr(item.watchlistData.id,
                             item.watchlistData.id,
                             item.watchlistData.channelId,
                             false);
                    break;
                }
            }
            break;
        case R.id.btn_select:
            // The select button changes the selection, so the count and delete button are
            // refreshed.
            updateSelectedCount();
            break;
        }
    }

    @Override
    public void onItemRemoved(
            String programId,
            String channelId) {

        // The removed program and channel are not used; the whole list is reloaded instead.
        loadData();
    }
}

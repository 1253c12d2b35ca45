/*
 * Lists downloaded videos and lets the user play, pause, resume, re-download and delete them, with
 * an offline variant, chosen through newInstance, that shows only completed items. On resume it
 * registers with the shared DownloadUtil store. In online mode, when the user is logged in and FSA
 * bound, it first fetches off-air dates for series and standalone episodes into endDates and then
 * builds the list through updateAdapter. Download events arrive in update, which runs on the UI
 * thread and either rebuilds the list or forwards progress to the adapter. An edit mode swaps the
 * toolbar for select-all and delete controls. PIN results from parental control re-run play or
 * download on the remembered selectedItem.
 */
package com.obmemex.nowplayer.view.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.obmemex.nowplayer.NPXApplication;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.rv_adapter.DownloadAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.DownloadDividerItemDecoration;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DividerItemDecoration;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadItem;
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadStatus;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_CheckoutBundle;
import com.obmemex.nowplayer.model.OnActivityResultListener;
import com.obmemex.nowplayer.player.ChromecastHelper;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3OutputModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailOutputModel;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer to receive download store events and OnActivityResultListener to receive the
 * PIN results that continue a play or download.
 */
public class F_Download extends BaseCheckoutFragment implements View.OnClickListener, Observer, OnActivityResultListener {
    /**
     * Column count of the tablet grid; fillEmptyObjectInGrid pads the list to rows of this width
     * through the layout manager's span count.
     */
    private static int SPAN_COUNT = 2;

    private RecyclerView recyclerView;
    private View vEdit, vEditOff;
    private TextView tvEmpty;
    private TextView tvDiskSpace;
    private TextView btnResumePause;
    private View btnDelete, btnCancel, btnEdit, btnSelectAll;
    private TextView tvSelected;

    /**
     * Item last chosen for playback or download; onParentalControlResult reuses it once a PIN is
     * entered, so it must be set before a PIN prompt can return.
     */
    private DownloadItem selectedItem;
    private DownloadDividerItemDecoration downloadDividerItemDecoration;
    /**
     * Most recent list from getDownloadList, which on tablets can contain null padding cells.
     */
    private List<DownloadItem> displayDownloadList;
    /**
     * Off-air times keyed by episode id, filled by the detail requests started in onResume and
     * copied onto each item's offAirDate in updateAdapter.
     */
    private HashMap<String, Long> endDates;
    private boolean isOfflineMode = false;
    /**
     * Whether the list is in multi-select delete mode; read by updateResumeButton and passed to
     * the adapter on every rebuild.
     */
    private boolean editMode = false;
    /**
     * Set while a resumeDownload request is in flight so repeated taps start only one request;
     * cleared in that request's callback.
     */
    private boolean isDownloadProcessing = false;

    /**
     * Stores the offline flag in the arguments, where onCreateView reads it back before building
     * the views.
     */
    public static F_Download newInstance(boolean isOffline) {
        F_Download fragment = new F_Download();
        Bundle args = new Bundle();
        args.putBoolean("key_is_offline", isOffline);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_download, container, false);
        // Read before initView because the offline flag decides which controls initView shows and
        // wires.
        if (getArguments() != null){
            isOfflineMode = getArguments().getBoolean("key_is_offline");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_download);
        vEdit = view.findViewById(R.id.v_edit_mode);
        vEditOff = view.findViewById(R.id.v_edit_mode_off);
        tvEmpty = (TextView) view.findViewById(R.id.v_empty);

        btnDelete = view.findViewById(R.id.btn_delete);
        btnCancel = view.findViewById(R.id.btn_edit_cancel);
        btnEdit = view.findViewById(R.id.btn_edit);
        tvSelected = (TextView) view.findViewById(R.id.tv_select_count);
        btnSelectAll = view.findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        // Tablets get a grid of SPAN_COUNT columns and phones a vertical list; both add the
        // decoration that draws the expired-section header, which updateAdapter resets on each
        // rebuild.
        if (AppUtil.isTablet()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
            // For grid
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1, 1, tryGetResource().getColor(R.color.bg_divider));
            recyclerView.addItemDecoration(itemDecoration);
            // For header
            downloadDividerItemDecoration = new DownloadDividerItemDecoration(getActivity(), R.layout.cell_download_expired,
                    tryGetString(R.string.expired));
            recyclerView.addItemDecoration(downloadDividerItemDecoration);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            downloadDividerItemDecoration = new DownloadDividerItemDecoration(getActivity(), R.layout.cell_download_expired,
                    tryGetString(R.string.expired));
            recyclerView.addItemDecoration(downloadDividerItemDecoration);
        }

        tvDiskSpace = (TextView) view.findViewById(R.id.tv_space);
        btnResumePause = (TextView) view.findViewById(R.id.btn_resume_pause);

        // Offline shows the go-online banner and hides disk space and the resume/pause button with
        // its listener detached; online leaves the button's visibility to updateResumeButton.
        if (isOfflineMode){
            view.findViewById(R.id.v_offline_download).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_go_online).setOnClickListener(this);
            tvDiskSpace.setVisibility(View.GONE);
            btnResumePause.setVisibility(View.GONE);
            btnResumePause.setOnClickListener(null);
        } else {
            view.findViewById(R.id.v_offline_download).setVisibility(View.GONE);
            view.findViewById(R.id.btn_go_online).setOnClickListener(null);
            tvDiskSpace.setVisibility(View.VISIBLE);
            btnResumePause.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disk space is refreshed in both modes before any list work.
        updateDiskSpaceUI();
        if (!isOfflineMode) {
            // In online mode nothing is registered and no list is built unless the user is logged
            // in and bound, so the screen stays as it was.
            if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()) {
                DownloadUtil.getSharedInstance().addObserver(this);
                List<DownloadItem> downloadList = getDownloadList();
                // endDates is reused across resumes and emptied so off-air dates from an earlier
                // visit don't carry over.
                if (endDates == null){
                    endDates = new HashMap<>();
                }else {
                    endDates.clear();
                }
                if (!AppUtil.isEmptyArray(downloadList)) {
                    List<String> episodeIds = new ArrayList<>();
                    ArrayList<String> seriesIds = new ArrayList<>();
                    // Items without a seriesId are looked up as products by episode id; items in a
                    // series are looked up through their series, each id kept once. E.g. two
                    // episodes of series S and one standalone episode E give seriesIds [S] and
                    // episodeIds [E].
                    for (DownloadItem item : downloadList) {
                        if (item != null && item.vodDetails != null) {
                            if (TextUtils.isEmpty(item.seriesId)){
                                if (!episodeIds.contains(item.vodDetails.episodeId)){
                                    episodeIds.add(item.vodDetails.episodeId);
                                }
                            }else {
                                if (!seriesIds.contains(item.seriesId)){
                                    seriesIds.add(item.seriesId);
                                }
                            }
                        }
                    }
                    // Shared final step: after the detail lookups finish, the list is rebuilt with
                    // the collected dates.
                    M_APICallback callback = new M_APICallback<Object>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, Object response) {
                            updateAdapter();
                        }
                    };
                    // Requests run in sequence, series details first, then single products, then
                    // updateAdapter, so endDates is filled before the adapter reads it.
                    if (!AppUtil.isEmptyArray(seriesIds)) {
                        apiManager.getVodSeriesDetails(seriesIds, new M_APICallback<NPXGetVodSeriesDetailOutputModel>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, NPXGetVodSeriesDetailOutputModel response) {
                                if (response != null && !AppUtil.isEmptyArray(response.seriesDetailList)) {
                                    l1:
                                    for (NPXGetVodSeriesDetailDataModel model : response.seriesDetailList) {
                                        if (!AppUtil.isEmptyArray(model.episode)) {
                                            for (NPXGetVodProductDetailU3DataModel episodeModel : model.episode) {
                                                // Only episodes present in the download store get an
                                                // end date, since a series reply can list episodes
                                                // that were never downloaded.
                                                if (DownloadUtil.getSharedInstance().findDownloadItem(episodeModel.episodeId) != null) {
                                                    endDates.put(episodeModel.episodeId, OnDemandUtil.getOnOffAirDate(episodeModel.offAirDate));
                                                }
                                                // Stops scanning all series once there are as many
                                                // dates as list entries.
                                                if (endDates.size() >= downloadList.size()) {
                                                    break l1;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs whether or not the series reply had data, so the chain
                                // continues to the product lookup.
                                getSingleVODDetail(episodeIds, callback);
                            }
                        });
                    } else {
                        getSingleVODDetail(episodeIds, callback);
                    }
                } else {
                    updateAdapter();
                }
            }
        } else {
            // Offline mode skips all network lookups and shows the stored items directly.
            DownloadUtil.getSharedInstance().addObserver(this);
            updateAdapter();
        }
    }

    /**
     * Records the off-air date of each returned product that has one, then calls the callback;
     * with no ids the callback is called at once, so the caller's chain continues either way.
     */
    private void getSingleVODDetail(List<String> pids, final M_APICallback<Object> callback){
        if (!AppUtil.isEmptyArray(pids)) {
            apiManager.getProductDetails(pids, new M_APICallback<NPXGetVodProductDetailU3OutputModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, NPXGetVodProductDetailU3OutputModel response) {
                    if (response != null && response.productDetailList != null) {
                        for (NPXGetVodProductDetailU3DataModel model : response.productDetailList) {
                            if (model != null && !TextUtils.isEmpty(model.offAirDate)) {
                                endDates.put(model.episodeId, OnDemandUtil.getOnOffAirDate(model.offAirDate));
                            }
                        }
                    }
                    callback.completion(false, false, null);
                }
            });
        }else {
            callback.completion(false, false, null);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Both the fragment and the adapter stop observing while paused; onResume registers the
        // fragment and updateAdapter the adapter again.
        DownloadUtil.getSharedInstance().deleteObserver(this);
        if (recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance().deleteObserver((Observer)recyclerView.getAdapter());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_go_online:
            {
                // Going online needs a connection; without one a network-lost alert is shown and
                // the mode stays offline.
                if (AppUtil.isNetworkConnected(getActivity())){
                    if (getActivity() instanceof BaseActivity){
                        ((BaseActivity) getActivity()).switchToOfflineMode(false);
                    }
                }else {
                    DialogHelper.showAlert(getActivity(), tryGetString(R.string.alert_network_lost_t),
                            tryGetString(R.string.alert_network_lost_msg1), null);
                }
            }
            break;
            case R.id.v_cell:
            {
                // In edit mode a cell tap only refreshes the selection count, which is read back
                // from the adapter's delete list.
                if (editMode){
                    updateTvSelected();
                }else if (isOfflineMode){
                    if (!AppUtil.isNetworkConnected(getActivity())) {
                        AppUtil.showNetworkErrorAlert(getActivity(), null);
                    } else {
                        showGoOnlineDialog();
                    }
                }else{
                    if (!AppUtil.isNetworkConnected(getActivity())) {
                        NavigationHelper.chkAndShowOfflinePopup();
                    } else {
                        DownloadItem item = (DownloadItem) v.getTag();
                        // Only an expired series item whose off-air time has not passed opens a
                        // detail page; in this branch seriesId is non-empty, so the episode id
                        // argument is the empty string.
                        if (item != null && item.expired && !TextUtils.isEmpty(item.seriesId) && DateUtil.getHKCurrentTime().getTimeInMillis() <= item.offAirDate) {
                            NPXUtil.defineAndOpenDetailPage(apiManager, null,
                                    TextUtils.isEmpty(item.seriesId) ? item.vodDetails.episodeId : "", item.seriesId);
                        }
                    }
                }
            }
            break;
            case R.id.btn_delete:
            {
                // Deletion runs one second after the progress indicator is shown; progress is
                // hidden when the resulting updateDelete notification reaches update.
                if (recyclerView.getAdapter() instanceof DownloadAdapter) {
                    showProgress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delete list is copied so the loop works on a snapshot while
                            // items are removed from the store.
                            List<DownloadItem> items = new ArrayList<>();
                            items.addAll(((DownloadAdapter) recyclerView.getAdapter()).getDeleteList());
                            boolean hasDelete = false;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i) != null) {
                                    // Each item is paused before removal so its transfer stops
                                    // first.
                                    DownloadUtil.getSharedInstance().pauseDownload(items.get(i), false);
                                    DownloadUtil.getSharedInstance().removeDownload(items.get(i));
                                    hasDelete = true;
                                }
                            }
                            // One notification covers the whole batch; update rebuilds the list
                            // and leaves edit mode when nothing is left.
                            if (hasDelete) {
                                DownloadUtil.getSharedInstance().setChanged(true);
                                DownloadUtil.getSharedInstance().notifyObservers("updateDelete");
                            }
                        }
                    }, 1000);
                }
            }
            break;
            case R.id.btn_edit:
            {
                toggleEditMode(true);
            }
            break;
            case R.id.btn_edit_cancel:
            {
                toggleEditMode(false);
            }
            break;
            case R.id.btn_select_all:
            {
                if (recyclerView.getAdapter() instanceof DownloadAdapter) {
                    ((DownloadAdapter)recyclerView.getAdapter()).selectAll();
                }
                updateTvSelected();
            }
            break;
            case R.id.btn_resume_pause:
            {
                // While a download is pending the button does nothing; otherwise it pauses
                // everything if a transfer runs, or resumes one.
                if(DownloadUtil.getSharedInstance().isPendingDownload()){
                    return;
                }
                if (DownloadUtil.getSharedInstance().isDownloading()){
                    DownloadUtil.getSharedInstance().pauseAll();
                    updateResumeButton();
                }else {
                    // Resumes with no PIN; result 1206 in onParentalControlResult calls
                    // resumeNextDownload again with the entered PIN.
                    resumeNextDownload("");
                }
            }
            break;
            case R.id.btn_select:
            {
                updateTvSelected();
            }
            break;
            case R.id.btn_download:
            {
                if (v.getTag() instanceof DownloadUtil.DownloadItem) {
                    DownloadItem item = (DownloadItem) v.getTag();
                    toggleDownload(item);
                }
            }
            break;
            case R.id.btn_play:
            {
                if (v.getTag() instanceof DownloadUtil.DownloadItem) {
                    DownloadItem item = (DownloadItem) v.getTag();
                    startPlayer(item);
                }
            }
            break;
        }
    }

    /**
     * Restarts the paused item nearest the end of the downloads array, scanning backwards; if none
     * is paused, the queue is started instead. E.g. statuses [Paused, Completed, Paused] restart
     * index 2. A null or empty array does nothing.
     */
    private void resumeNextDownload(String pwd){
        DownloadUtil.DownloadItem[] items = DownloadUtil.getSharedInstance().getDownloads();
        if (items != null && items.length > 0) {
            for (int i = items.length-1; i >= 0; i--) {
                if (DownloadUtil.DownloadStatus.Paused == items[i].status) {
                    DownloadUtil.getSharedInstance().startDownload(items[i], pwd);
                    updateResumeButton();
                    return;
                }
            }
            DownloadUtil.getSharedInstance().startQueuedDownload(true, pwd);
        }
    }

    /**
     * Expired items, by flag or by passed expiry time, are renewed through checkoutVOD when
     * online; completed items play, after a warning when playback would run past expiry. A null
     * item only shows the no-download alert.
     */
    private void startPlayer(final DownloadUtil.DownloadItem downloadItem){
        if (downloadItem != null) {
            selectedItem = downloadItem;
            if (DateUtil.getHKCurrentTime().getTimeInMillis() > downloadItem.expiry || downloadItem.expired) {
                // Refreshes the list first so the expired state shows, then stops if the fragment
                // has been detached.
                updateAdapter();
                if (!isAdded()) {
                    return;
                }

                // Without network, show the alert matching the current screen
                if (!AppUtil.isNetworkConnected(NPXApplication.getInstance())) {
                    if (getActivity() instanceof A_Offline) {
                        AppUtil.showNetworkErrorAlert(getActivity(), null);
                    } else {
                        NavigationHelper.chkAndShowOfflinePopup();
                    }
                    return;
                }
                checkoutVOD(downloadItem, "");
            } else if (downloadItem.status == DownloadUtil.DownloadStatus.Completed) {
                // Builds the checkout for playback of the stored episode: player type 2 for a
                // master video, otherwise 3, with any earlier checkout result cleared first.
                final Runnable runnable = () -> {
                    if (downloadItem.vodDetails != null) {
                        checkoutLiveData.clearCheckoutResult();
                        M_CheckoutBundle checkoutBundle = new M_CheckoutBundle();
                        checkoutBundle.setProductId(downloadItem.vodDetails.episodeId);
                        checkoutBundle.setVod(downloadItem.vodDetails);
                        checkoutBundle.setPlayerType(OnDemandUtil.isMasterVideo(downloadItem.vodDetails) ? 2 : 3);
                        checkoutLiveData.checkout(checkoutBundle);
                    }
                };
                // Positive when the video would still be playing at expiry if started now. E.g.
                // now 1000, duration 600 and expiry 1400 give 200, so the warning shows; with
                // expiry 2000 the value is -400 and playback goes on without it.
                long validPeriodLeft = (DateUtil.getHKCurrentTime().getTimeInMillis() + downloadItem.vodDetails.duration)
                        - downloadItem.expiry;
                if (validPeriodLeft > 0) {
                    DialogHelper.showAlert(getActivity(), "",
                            tryGetString(R.string.err_download_will_expire_msg), new String[]{
                                    tryGetString(R.string.ok),
                                    tryGetString(R.string.cancel)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // btn_1 continues to the 4K hint and then playback; any other
                                    // choice just refreshes the list.
                                    if (which == R.id.btn_1) {
                                        AppUtil.show4KHintDialog(getActivity(), OnDemandUtil.is4KContent(downloadItem.vodDetails), runnable);
                                    } else {
                                        updateAdapter();
                                    }
                                }
                            }).show();
                } else {
                    NavigationHelper.getRootActivity().checkAndCloseSwipePanel();
                    // In framework offline mode playback starts from the download, clearing
                    // playing data and the cast proxy first unless returning to an existing
                    // player; online the item goes through checkoutVOD like any other play.
                    if (NMAFFramework.getSharedInstance().isOfflineMode()) {
                        if (!MediaPlayerHelper.backToPlayer) {
                            MediaPlayerHelper.clearPlayingData();
                            ChromecastHelper.getInstance().stopControlProxy();
                        }
                        AppUtil.show4KHintDialog(getActivity(), OnDemandUtil.is4KContent(downloadItem.vodDetails), runnable);
                    } else {
                        checkoutVOD(downloadItem, "");
                    }

                }
            }
        } else {
            DialogHelper.showAlert(getActivity(), tryGetString(R.string.no_download_item));
        }
    }

    /**
     * A standalone episode is played at once; a series episode first loads its series detail,
     * which is stored as JSON in the playing data under checkout_vod_series when present and
     * passed to playVOD, which also runs with a null detail.
     */
    void checkoutVOD(DownloadItem downloadItem, String pwd) {
        if (TextUtils.isEmpty(downloadItem.seriesId)) {
            playVOD(downloadItem.vodDetails, null, null, pwd, "", false);
        } else {
            showProgress();
            apiManager.getVodSeriesDetailU3(downloadItem.seriesId, "", new M_APICallback<NPXGetVodSeriesDetailDataModel>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, NPXGetVodSeriesDetailDataModel response) {
                    hideProgress();
                    if (response != null) {
                        AppUtil.setBundleViaJson(MediaPlayerHelper.getPlayingData(), "checkout_vod_series", response);
                    }
                    playVOD(downloadItem.vodDetails, response, null, pwd, "", false);
                }
            });
        }
    }

    /**
     * Shows the button only when not offline, not in edit mode, no download is pending and some
     * item is unfinished (progress not 100 and not Completed); the label reads pause-all while
     * downloading, resume otherwise. Every hidden state also detaches the listener.
     */
    private void updateResumeButton(){
        DownloadItem[] items = DownloadUtil.getSharedInstance().getDownloads();
        if (items == null || items.length == 0 || isOfflineMode ||
                DownloadUtil.getSharedInstance().isPendingDownload()) {
            btnResumePause.setVisibility(View.INVISIBLE);
            btnResumePause.setOnClickListener(null);
            return;
        }

        for (DownloadItem item : items) {
            if (item.progress != 100 && item.status != DownloadStatus.Completed) {
                if (!editMode) {
                    btnResumePause.setVisibility(View.VISIBLE);
                    btnResumePause.setOnClickListener(this);
                    btnResumePause.setText(tryGetString(DownloadUtil.getSharedInstance().isDownloading() ?
                            R.string.pause_all : R.string.resume));
                    return;
                }
                // In edit mode the first unfinished item ends the scan and the button is hidden
                // below.
                break;
            }
        }
        btnResumePause.setVisibility(View.INVISIBLE);
        btnResumePause.setOnClickListener(null);
    }

    /**
     * The count comes from the adapter's delete list. Select-all and delete swap: none selected
     * shows select-all, one or more shows delete, and a missing or empty adapter hides both.
     */
    private void updateTvSelected(){
        int count = 0;
        if (recyclerView.getAdapter() instanceof DownloadAdapter) {
            DownloadAdapter adapter = (DownloadAdapter) recyclerView.getAdapter();
            if (adapter.getDeleteList() != null) {
                count = adapter.getDeleteList().size();
            }
        }
        tvSelected.setText(String.format(tryGetString(R.string.mynow_history_selected), count));

        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            btnSelectAll.setVisibility(View.GONE);
            btnSelectAll.setOnClickListener(null);
            btnDelete.setVisibility(View.GONE);
            btnDelete.setOnClickListener(null);
            return;
        }

        if (count > 0) {
            btnSelectAll.setVisibility(View.GONE);
            btnSelectAll.setOnClickListener(null);
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(this);
        } else {
            btnSelectAll.setVisibility(View.VISIBLE);
            btnSelectAll.setOnClickListener(this);
            btnDelete.setVisibility(View.GONE);
            btnDelete.setOnClickListener(null);
        }
    }

    /**
     * editMode is stored before updateResumeButton runs because that method reads it to decide
     * whether to hide the button.
     */
    private void toggleEditMode(boolean edit) {
        if (recyclerView.getAdapter() instanceof DownloadAdapter) {
            DownloadAdapter adapter = (DownloadAdapter) recyclerView.getAdapter();
            adapter.setEditMode(edit);
        }
        vEditOff.setVisibility(edit ? View.GONE : View.VISIBLE);
        vEdit.setVisibility(edit ? View.VISIBLE : View.GONE);
        this.editMode = edit;
        updateResumeButton();
        updateTvSelected();
    }

    /**
     * Progress is hidden first so a spinner ends even when the fragment is no longer resumed and
     * the rebuild is skipped.
     */
    private void updateAdapter() {
        hideProgress();
        if(!isResumed()) return;
        displayDownloadList = getDownloadList();
        // Copies fetched off-air dates onto matching items; a missing or non-positive date leaves
        // the item's offAirDate as it was, and padding nulls are skipped.
        if (!AppUtil.isEmptyArray(displayDownloadList) && endDates != null && endDates.size() > 0) {
            for (DownloadUtil.DownloadItem item : displayDownloadList) {
                if (item == null) {
                    continue;
                }
                String episodeId = item.vodDetails.episodeId;
                Long endDate = endDates.get(episodeId);
                if (!TextUtils.isEmpty(episodeId) && endDate != null && endDate > 0) {
                    item.offAirDate = endDate;
                }
            }
        }

        // A null list means no downloads: offline, the screen is replaced by F_Offline; online,
        // the edit button is disabled and the empty text replaces the list.
        if (displayDownloadList == null) {
            if (isOfflineMode) {
                if (getActivity() instanceof A_Offline) {
                    ((A_Offline)getActivity()).showFragment(F_Offline.class, null, "T_Offline", false);
                }
            }else {
                btnEdit.setVisibility(View.INVISIBLE);
                btnEdit.setEnabled(false);
                recyclerView.setAdapter(null);
                recyclerView.setVisibility(View.GONE);

                tvEmpty.setText(tryGetString(R.string.no_download_item));
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }else {
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setEnabled(true);
            if (!isOfflineMode) {
                tvDiskSpace.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);

            // Reset header position
            if (downloadDividerItemDecoration != null){
                downloadDividerItemDecoration.resetHeaderPosition();
            }

            // The old adapter stops observing before the adapter, reused with new data or newly
            // created, is registered again, with edit mode, offline mode and the click listener
            // reapplied each time.
            if (recyclerView.getAdapter() instanceof Observer) {
                DownloadUtil.getSharedInstance().deleteObserver((Observer)recyclerView.getAdapter());
            }

            DownloadAdapter adapter;
            if (recyclerView.getAdapter() instanceof DownloadAdapter) {
                adapter = (DownloadAdapter) recyclerView.getAdapter();
                adapter.setAryData(displayDownloadList);
            }else {
                adapter = new DownloadAdapter(getContext(), displayDownloadList);
            }
            adapter.setEditMode(editMode);
            adapter.setOfflineMode(isOfflineMode);
            adapter.setOnClickListener(this);
            DownloadUtil.getSharedInstance().addObserver(adapter);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            updateTvSelected();
        }
        updateResumeButton();
    }

    /**
     * Checks run in order: offline mode, no connection, cellular without permission. Expired items
     * are downloaded again, series items after loading their series detail; others pause when
     * Downloading and resume when Paused or Error, and any other status does nothing.
     */
    protected void toggleDownload(final DownloadItem item) {
        if (isOfflineMode) {
            if (!AppUtil.isNetworkConnected(getActivity())) {
                AppUtil.showNetworkErrorAlert(getActivity(), null);
            } else {
                showGoOnlineDialog();
            }
            return;
        }
        if (!AppUtil.isNetworkConnected(getActivity())) {
            NavigationHelper.chkAndShowOfflinePopup();
            return;
        }

        if (AppUtil.isMobileNetwork(getActivity()) && !NMAFStreamDownloaderSQP.getSharedInstance().isAllowCellularDownload()){
            DialogHelper.showAlert_noWifi(getActivity());
        } else {
            if (item != null) {
                if (item.expired) {
                    if (TextUtils.isEmpty(item.seriesId)) {
                        toggleDownload(item.vodDetails, null, null);
                    } else {
                        showProgress();
                        apiManager.getVodSeriesDetailU3(item.seriesId, "", new M_APICallback<NPXGetVodSeriesDetailDataModel>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, NPXGetVodSeriesDetailDataModel response) {
                                hideProgress();
                                toggleDownload(item.vodDetails, response, "");
                            }
                        });
                    }
                } else {
                    switch (item.status) {
                        case Downloading:
                            DownloadUtil.getSharedInstance().pauseDownload(item, true);
                            break;
                        case Paused:
                            // restart download
                            resumeDownload(item, "");
                            break;
                        case Error:
                            resumeDownload(item, "");
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Refuses while the same episode is playing and ignores taps while an earlier request is in
     * flight; selectedItem is saved so PIN result 1203 can retry with the entered PIN.
     */
    private void resumeDownload(final DownloadItem item, String pwd){
        if (MediaPlayerHelper.isCurrentPlayingVOD(item.vodDetails.episodeId)) {
            DialogHelper.showAlert(getActivity(), tryGetString(R.string.alert_err_concurrent_dl_t),
                    tryGetString(R.string.alert_err_concurrent_dl_c));
            return;
        }

        if (isDownloadProcessing){
            return;
        }

        showProgress();
        isDownloadProcessing = true;
        selectedItem = item;
        OnDemandUtil.toggleDownload((BaseActivity) getActivity(), this,
                item.seriesId, item.vodDetails, pwd, item.offAirDate,
                new M_APICallback<Object>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, Object response) {
                        isDownloadProcessing = false;
                        hideProgress();
                    }
                });
    }

    /**
     * Uses the second pair of values from getLocalStorageSpace, each divided by 1024 and shown
     * with at most one decimal, e.g. 2560 gives 2.5 and 1024 gives 1.
     */
    private void updateDiskSpaceUI() {
        float[] localDiskSpace = AppUtil.getLocalStorageSpace()[1];
        tvDiskSpace.setText(String.format(tryGetString(R.string.mynow_dl_space),
                new DecimalFormat("0.#").format(localDiskSpace[0]/1024f),
                new DecimalFormat("0.#").format(localDiskSpace[1]/1024f)));
    }


    /**
     * Refreshes the store first, only logging a failure, and returns null when there are no
     * downloads. Offline keeps only Completed items. Both modes sort unexpired items before
     * expired ones, attach bookmarks, and on a grid pad the list so the expired block starts a new
     * row.
     */
    private List<DownloadItem> getDownloadList() {
        try {
            DownloadUtil.getSharedInstance().checkDownloads();
        } catch (Exception e) {
            Log.e("check Download", "" + e.getMessage());
        }

        DownloadUtil.DownloadItem[] downloads = DownloadUtil.getSharedInstance().getDownloads();
        if (downloads == null || downloads.length == 0) {
            return null;
        } else {
            if (isOfflineMode){
                Collection<DownloadItem> filtedCol = Collections2.filter(Arrays.asList(downloads), new Predicate<DownloadItem>() {
                    @Override
                    public boolean apply(DownloadItem input) {
                        return input.status.equals(DownloadStatus.Completed);
                    }
                });

                List<DownloadItem> downloadItems = new ArrayList<>(filtedCol);
                downloadItems.sort((o1, o2) -> {
                    if (o1 != null && o2 != null){
                        if (o1.expired == o2.expired){
                            // Items that share an expired flag sort newest addtime first, e.g.
                            // addtime 200 comes before 100. An item whose addtime is 0 moves ahead
                            // of a partner whose addtime is set.
                            long diff = o2.addtime - o1.addtime;
                            if (o1.addtime == 0 || o2.addtime == 0){
                                return Boolean.compare(o1.addtime != 0, o2.addtime != 0);
                            }
                            if (diff < 0){
                                return -1;
                            }
                            return diff > 0 ? 1 : 0;
                        }
                        return o1.expired ? 1 : -1;
                    }
                    return 0;
                });
                // decorate list => put expired items to the end of list

                for (DownloadUtil.DownloadItem item : downloadItems) {
                    // Bookmark
                    if (item.vodDetails != null) {
                        // The bookmark is read from the current profile's preferences, keyed by
                        // episode id.
                        item.bookmark = NowIDClient.getInstance().getProfilePref().getLong(item.vodDetails.episodeId);
                        Log.d("Bookmark","read bookmark 1:"+ item.bookmark);
                    }
                    Log.d("Bookmark","read bookmark 2:"+ item.bookmark);
                }

                // Fill null object for GridLayoutManager
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return fillEmptyObjectInGrid(downloadItems, ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount());
                }
                return downloadItems;
            }else {
                // The Arrays.asList view is sorted in place, which reorders the array it wraps.
                List<DownloadItem> downloadItems = Arrays.asList(downloads);
                downloadItems.sort((o1, o2) -> {
                    if (o1 != null && o2 != null){
                        // Same ordering as the offline branch: newest addtime first within each
                        // expired group, items with addtime 0 ahead of the others, expired items
                        // last.
                        if (o1.expired == o2.expired){
                            long diff = o2.addtime - o1.addtime;
                            if (o1.addtime == 0 || o2.addtime == 0){
                                return Boolean.compare(o1.addtime != 0, o2.addtime != 0);
                            }
                            if (diff < 0){
                                return -1;
                            }
                            return diff > 0 ? 1 : 0;
                        }
                        return o1.expired ? 1 : -1;
                    }
                    return 0;
                });

                for (DownloadUtil.DownloadItem item : downloadItems) {
                    // Bookmark
                    item.bookmark = NowIDClient.getInstance().getProfilePref().getLong(item.vodDetails.episodeId);
                    Log.d("Bookmark","read bookmark 2:"+ item.bookmark);
                }

                // Fill null object for GridLayoutManager
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return fillEmptyObjectInGrid(downloadItems, ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount());
                }
                return downloadItems;
            }
        }
    }

    /**
     * Inserts null cells just before the first expired item so it starts a new grid row. E.g. span
     * 2 with the first expired at index 3 gives offset 1, so one null goes in at index 3 and
     * expired items begin at index 4. With no expired item or an aligned index the copy is
     * unchanged.
     */
    private List<DownloadItem> fillEmptyObjectInGrid(List<DownloadItem> ori, int span) {
        ArrayList<DownloadItem> list = new ArrayList<>();
        if (ori != null) {
            int firstExpiredPosition = -1;
            for (int i = 0; i < ori.size(); i++) {
                DownloadItem item = ori.get(i);
                if (item.expired && firstExpiredPosition == -1) {
                    firstExpiredPosition = i;
                }
                list.add(item);
            }
            if (firstExpiredPosition > -1) {
                int offset = firstExpiredPosition%span;
                if (offset > 0){
                    int countNeedFill = span -offset;
                    for (int i = 0; i < countNeedFill; i++) {
                        list.add(firstExpiredPosition + i, null);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Called by the shared download store; the work is posted to the UI thread and dropped when
     * the fragment has no activity.
     */
    @Override
    public void update(final Observable observable, final Object arg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDiskSpaceUI();
                    // updateDelete comes from the delete button: edit mode ends when the store is
                    // empty, the list is rebuilt and progress hidden.
                    if ("updateDelete".equals(arg)) {
                        if(DownloadUtil.getSharedInstance().getDownloads().length == 0){
                            toggleEditMode(false);
                        }
                        updateAdapter();
                        updateTvSelected();
                        hideProgress();
                    } else if (arg instanceof DownloadUtil.DownloadUpdateModel) {
                        DownloadUtil.DownloadUpdateModel updateModel = (DownloadUtil.DownloadUpdateModel) arg;
                        // An added download needs a full rebuild; other updates go to the adapter
                        // in place and refresh the resume button.
                        if ("updateAdd".equals(updateModel.action)) {
                            updateAdapter();
                        } else {
                            if (recyclerView != null && recyclerView.getAdapter() instanceof DownloadAdapter) {
                                ((DownloadAdapter)recyclerView.getAdapter()).update(observable, arg);
                            }
                            updateResumeButton();
                        }
                    } else if (arg instanceof DownloadUtil.DownloadItem) {
                        if (recyclerView != null && recyclerView.getAdapter() instanceof DownloadAdapter) {
                            ((DownloadAdapter)recyclerView.getAdapter()).update(observable, arg);
                        }
                    } else {
                        // Any other argument falls back to a full rebuild.
                        updateAdapter();
                    }
                }
            });
        }
    }

    @Override
    public void onParentalControlResult(int requestCode, int resultCode, Intent data) {
        // Result code -1 is Activity.RESULT_OK; the entered PIN comes from the pin extra and is
        // used with selectedItem or the next paused download.
        switch (requestCode) {
            // PIN validated to play
            case 1202:
            {
                if (resultCode == -1 && data != null) {
                    String pin = data.getStringExtra("pin");
                    checkoutVOD(selectedItem, pin);
                }
            }
            break;
            // PIN validated to download
            case 1203:
            {
                if (resultCode == -1 && data != null) {
                    String pin = data.getStringExtra("pin");
                    resumeDownload(selectedItem, pin);
                }
            }
            break;
            // PIN validated to resume the next download
            case 1206:
            {
                if (resultCode == -1 && data != null) {
                    String pin = data.getStringExtra("pin");
                    resumeNextDownload(pin);
                }
            }
            break;
        }
    }

    /**
     * The other result callbacks need no handling on this screen.
     */
    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onScribeResult() {

    }

    @Override
    public void onProfileResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDemandFilterResult(Intent data) {

    }

    @Override
    public void onTVBindResult(int requestCode, int resultCode) {

    }

    @Override
    public void onPurchaseResult(int resultCode, Intent data) {

    }


    /**
     * btn_1 leaves offline mode; any other choice does nothing.
     */
    private void showGoOnlineDialog() {
        DialogHelper.showAlert(getActivity(), tryGetString(R.string.alert_sorry_3),
                tryGetString(R.string.alert_network_lost_msg2), new String[] {
                        tryGetString(R.string.go_online),
                        tryGetString(R.string.cancel)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == R.id.btn_1 && getActivity() instanceof BaseActivity) {
                            ((BaseActivity)getActivity()).switchToOfflineMode(false);
                        }
                    }
                });
    }
}

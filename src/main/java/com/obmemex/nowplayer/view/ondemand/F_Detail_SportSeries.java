/*
 * Shows the detail screen of a sport series and its episode list, loaded from the series node id
 * given in the arguments. getData fetches the series detail. If the detail has no episodes, the
 * episodes are fetched from backup ids instead, and the result is wrapped in an M_VODSeries.
 * Bookmarks for those episodes are then requested, and the adapter is rebuilt once language
 * metadata has loaded. The inherited isDataUpdating flag stops overlapping loads and is cleared
 * only when the phone's blurred background image finishes loading, or right away on tablets. On
 * phones, a scroll listener deepens the dim layer over that background as the header scrolls away.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.rv_adapter.DetailSportSeriesAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.SkipDividerItemDecoration;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_VODSeries;
import com.obmemex.nowplayer.player.MediaPlayerHelper;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class F_Detail_SportSeries extends F_Detail_VOD_Base {

    /**
     * Built in handleVodSeries from each series response and read by the adapter, bookmark and
     * trailer code.
     */
    private M_VODSeries vodSeries;
    private RecyclerView recyclerView;
    private DataModels.NPXGetVodMoreOptionEpgModel comingUpData;
    private View loadingCover;
    /**
     * Running vertical scroll offset used by the dimming listener.
     */
    private int tempOffset = 0;
    // Last measured height of the row at adapter position 0.
    private int headerHeight = 0;
    /**
     * Episode ids from the "ve_series_array" argument, used only when the series detail comes back
     * without episodes.
     */
    private String[] backupEpArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // On tablets the base class's setLayout inflates the layout, while phones inflate it into
        // the container directly.
        if (AppUtil.isTablet()) {
            view = setLayout(inflater, R.layout.f_sport_detail);
        }else{
            view = inflater.inflate(R.layout.f_sport_detail, container, false);
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume unless the offline popup is shown. On first display this call
        // follows the one in onActivityCreated, and the guard in getData drops it while that load
        // is still running.
        if (!NavigationHelper.chkAndShowOfflinePopup(false)) {
            getData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null){
            // The title is always the on-demand string, whatever the arguments contain.
            title = getString(R.string.on_demand);
            nodeId = getArguments().getString("selected_node", "");
            parentNodeId = getArguments().getString("selected_parent_node", "");
            genreId = getArguments().getString("selected_genre", "");
            subId = getArguments().getString("selected_subgenre", "");
            if (getArguments().containsKey("land_ref")){
                ref = getArguments().getString("land_ref", "");
            }
            if (getArguments().containsKey("ve_series_array")){
                backupEpArray = getArguments().getStringArray("ve_series_array");
            }
            isSingleProduct = false;
        }
        tvTitle.setText(title);
        getData();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        loadingCover = v.findViewById(R.id.iv_loading_cover);
        recyclerView = v.findViewById(R.id.rv_on_demand);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SkipDividerItemDecoration(getLifecycleActivity()));
        // Scroll-driven dimming runs only on phones, and only if the layout has the dim view.
        if (vDimBg != null && !AppUtil.isTablet()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The offset may only grow while scrolling down and only shrink while
                    // scrolling up, so a reading that moves against the scroll direction is
                    // ignored.
                    if (dy > 0)
                        tempOffset = Math.max(tempOffset, recyclerView.computeVerticalScrollOffset());
                    else
                        tempOffset = Math.min(tempOffset, recyclerView.computeVerticalScrollOffset());
                    // The row at adapter position 0. Once it leaves the screen, its last
                    // measured height is kept.
                    View v = recyclerView.getLayoutManager().findViewByPosition(0);
                    if (v != null) {
                        headerHeight = v.getMeasuredHeight();
                    }

                    // dy is reused as the distance scrolled past a third of the header's
                    // height. For example, a 600px header at offset 300 gives dy = 100. If
                    // 180dp is 540px, alpha = 0.25*100/540 + 0.75 ≈ 0.80, and it reaches 1 once dy
                    // is 540px.
                    dy = tempOffset - (headerHeight / 3);
                    Log.d("offset", "offset:" + tempOffset + ",  header:" + headerHeight);
                    if (dy > 0) {
                        Log.d("dy", "d:" + dy);

                        float temp = Math.min(0.25f * dy / AppUtil.dpToPx(getLifecycleActivity(), 180) + 0.75f, 1f);

                        vDimBg.setAlpha(temp);
                    } else {
                        // Until the offset passes a third of the header height, the dim layer
                        // stays at its floor of 0.75.
                        Log.d("alpha", "temp2:0.75");
                        vDimBg.setAlpha(0.75f);

                    }
                }
            });
        }
    }

    @Override
    protected void updateDownloadUI(DownloadUtil.DownloadItem data) {
        super.updateDownloadUI(data);

        if (recyclerView != null && recyclerView.getAdapter() != null){
            // Rebinds every row so each episode shows its current download state.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void getData() {
        // A call made during a load, a checkout or a download is dropped rather than queued, and a
        // later onResume loads again.
        if(isDataUpdating || MediaPlayerHelper.isCheckoutProcessing || isDownloadProcessing) {
            return;
        }
        isDataUpdating = true;
        if (!AppUtil.isTablet()) {
            // On phones the cover hides the list until the blurred background has loaded or
            // failed.
            loadingCover.setVisibility(View.VISIBLE);
        }
        showProgress();
        apiManager.getVodSeriesDetailU3(nodeId, null, new M_APICallback<DataModels.NPXGetVodSeriesDetailDataModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, final DataModels.NPXGetVodSeriesDetailDataModel response) {
                // There are three cases: episodes in the response, backup ids to fetch episodes
                // from, or neither, in which case the series is shown with no episodes.
                if (response != null) {
                    if (!AppUtil.isEmptyArray(response.episode)) {
                        handleVodSeries(response);
                    } else if (!AppUtil.isEmptyArray(backupEpArray)) {
                        // No episodes in the series detail: fetch them from the backup episode ids
                        apiManager.getProductDetails(Arrays.asList(backupEpArray), new M_APICallback<DataModels.NPXGetVodProductDetailU3OutputModel>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodProductDetailU3OutputModel episodeDetails) {
                                // If the backup fetch returns nothing, the response is handled
                                // with its empty episode list.
                                if (episodeDetails != null) {
                                    response.episode = episodeDetails.productDetailList;
                                }
                                handleVodSeries(response);
                            }
                        });
                    } else {
                        F_Detail_SportSeries.this
                                .handleVodSeries(response);
                    }
                } else {
                    showErrBack();
                }
            }
        });
    }


    /**
     * Stores the response for the base class, rebuilds vodSeries and then starts the full bookmark
     * reload, which ends in updateAdapter.
     */
    private void handleVodSeries(DataModels.NPXGetVodSeriesDetailDataModel response) {
        displayData = response;
        initSubQuery();
        vodSeries = new M_VODSeries(response, parentNodeId);
        reloadBookmarks(false);
    }


    @Override
    public void reloadBookmarks(boolean renewBookmarkOnly) {
        super.reloadBookmarks(renewBookmarkOnly);
        if (vodSeries == null) return;

        if (vodSeries.episodes != null && vodSeries.episodes.size() > 0) {
            List<String> episodeIds = new ArrayList<>();
            for (DataModels.NPXGetVodProductDetailU3DataModel episode : vodSeries.episodes) {
                episodeIds.add(episode.episodeId);
            }
            // The NPVR flag comes from the first episode alone and is applied to the bookmark
            // request for every id.
            getBookmarks(episodeIds, NPXUtil.isTrueStr(vodSeries.episodes.get(0).isNPVR), renewBookmarkOnly);
        } else if (!renewBookmarkOnly) {
            // The adapter reads the episode list, so a series without episodes gets an empty one.
            if (vodSeries.episodes == null) {
                vodSeries.episodes = new ArrayList<>();
            }
            // When renewBookmarkOnly is true and there are no episodes, neither branch runs and
            // the screen is left as it is.
            updateAdapter();
            checkWatchlist();
        }
    }


    private void getBookmarks(List<String> episodeIds, boolean isNPVR, final boolean renewBookmarkOnly) {
        apiManager.getVodBookmarks(episodeIds, isNPVR, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                //handle -20053 profile not found
                if (is_fail && (response instanceof Integer && response.equals(-20053))) {
                    // After a profile-not-found error the adapter is not rebuilt.
                    handleProfileNotFound();
                    return;
                }
                if (renewBookmarkOnly){
                    // Bookmarks are applied only when the current adapter is a
                    // DetailSportSeriesAdapter and the response has the bookmark output type;
                    // anything else is ignored.
                    if (response != null && recyclerView != null && recyclerView.getAdapter() instanceof DetailSportSeriesAdapter && response instanceof BasicCheckoutModels.NMAFGetBookmarkOutputModel) {
                        ((DetailSportSeriesAdapter) recyclerView.getAdapter()).setBookmarks((BasicCheckoutModels.NMAFGetBookmarkOutputModel) response);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }else{
                    // This path does not read the response. The rebuilt adapter takes its
                    // bookmarks from the inherited bookmarks field.
                    updateAdapter();
                    checkWatchlist();
                }
            }
        });
    }

    @Override
    protected void updateWatchListUI(boolean display) {
        super.updateWatchListUI(display);
        if (recyclerView != null && recyclerView.getAdapter() != null){
            ((DetailSportSeriesAdapter)recyclerView.getAdapter()).setAddedToWatchList(display);
        }
    }


    private void updateAdapter() {
         if (!AppUtil.isTablet()) {
            vDimBg.setVisibility(View.VISIBLE);
            // The image comes from OnDemandUtil.getPriorityString, which is given portraitImage
            // and hdImg1Path.
            ImageLoadUtils.loadVodImageBlur(getLifecycleActivity(), ivBg, OnDemandUtil.getPriorityString(vodSeries.portraitImage,
                    vodSeries.hdImg1Path), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed image load clears the loading state just as a successful one does,
                    // so a broken image never leaves isDataUpdating stuck.
                    isDataUpdating = false;
                    loadingCover.setVisibility(View.GONE);
                    hideProgress();
                    // Returning false lets Glide go on to its usual handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    isDataUpdating = false;
                    loadingCover.setVisibility(View.GONE);
                    hideProgress();
                    return false;
                }
            });
        }else{
            // On tablets there is no blurred background, so the list is made transparent and the
            // loading state is cleared at once.
            recyclerView.setBackgroundColor(0);
            isDataUpdating = false;
            loadingCover.setVisibility(View.GONE);
            hideProgress();
             vDimBg.setVisibility(View.GONE);
        }
         // The adapter is built inside this callback whatever its result, because is_fail and the
         // response are not checked.
         OnDemandUtil.loadLanguageMetadata(new M_APICallback<Object>() {
             @Override
             public void completion(boolean is_offline, boolean is_fail, Object response) {
                 DetailSportSeriesAdapter adapter = new DetailSportSeriesAdapter(getLifecycleActivity(), vodSeries, true, null, true);
                 // The coming-up row is added only when its episode number is above that of the
                 // first listed episode. For example, with a first episode of 12, a coming-up
                 // episode 13 is added but 12 is not. A first episode number of 0 or less never
                 // adds the row.
                 if (!AppUtil.isEmptyArray(vodSeries.episodes) && vodSeries.episodes.get(0) != null && vodSeries.episodes.get(0).episodeNum > 0 && comingUpData != null &&
                         comingUpData.episodeNum > vodSeries.episodes.get(0).episodeNum) {
                     adapter.setComingUpData(comingUpData);
                 }
                 adapter.setBookmarks(bookmarks);
                 adapter.setOnClickListener(F_Detail_SportSeries.this);
                 if (!AppUtil.isEmptyArray( vodSeries.episodes)){
                     // Trailers are built, and handed to the adapter, only when the series has
                     // episodes.
                     initSeriesTrailerArray(vodSeries);
                     adapter.setTrailer(trailers);
                 }
                 // Each rebuild replaces the previous adapter, so bookmarks set earlier by the
                 // renew-only path are replaced with the inherited bookmarks field.
                 recyclerView.setAdapter(adapter);
                 System.gc();
             }
         });
    }

}

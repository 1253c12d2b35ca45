/*
 * Shows the episode list of a VOD series, embedded in a parent F_Detail_VOD. Its Bundle carries
 * JSON strings: the series, and optionally product detail and bookmarks. These are decoded with
 * Gson into base fields and wrapped in an M_VODSeries. The list adapter is created only after
 * language metadata loads, and is registered with the shared DownloadUtil observable only while
 * the fragment is resumed. It is unregistered on pause and before being replaced. Tag-span clicks
 * open a landing search, play buttons start playback, and other clicks go to the base.
 */
package com.obmemex.nowplayer.view.ondemand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.rv_adapter.DetailSportSeriesAdapter;
import com.obmemex.nowplayer.helper.rv_adapter.SkipDividerItemDecoration;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.ClickableTagSpan;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_VODSeries;
import com.obmemex.nowplayer.view.landing.F_LandingSearch;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.Observer;

public class F_Detail_VODSeries extends F_Detail_VOD_Base {
    public static F_Detail_VODSeries newInstance(Bundle bundle) {
        F_Detail_VODSeries fragment = new F_Detail_VODSeries();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private M_VODSeries vodSeries;

    private DataModels.NPXGetVodMoreOptionEpgModel comingUpData;
    private String[] backupEpArray;

    public F_Detail_VODSeries() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.f_recommended, container, false);
        initView(v);
        return v;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also callable later with a new bundle to rebuild the list.
        updateData(getArguments());
    }

    public void updateData(Bundle bundle) {
        if (bundle != null) {
            Gson mGson = new GsonBuilder().create();
            // "selected_node" holds the series as JSON; later code casts displayData to the series
            // model.
            displayData = mGson.fromJson(bundle.getString("selected_node"), DataModels.NPXGetVodSeriesDetailDataModel.class);

            if (bundle.containsKey("ve_data")) {
                veDetail = mGson.fromJson(bundle.getString("ve_data"), WebTVAPIModels.GetProductDetailOutputModel.class);
            }

            if (bundle.containsKey("vod_bookmarks")) {
                bookmarks = mGson.fromJson(bundle.getString("vod_bookmarks"), BasicCheckoutModels.NMAFGetBookmarkOutputModel.class);
            }

            // The node id comes from the decoded series rather than from a separate argument.
            nodeId = ((DataModels.NPXGetVodSeriesDetailDataModel) displayData).seriesId;
            parentNodeId = bundle.getString("selected_parent_node", "");
            if (bundle.containsKey("land_ref")) {
                ref = bundle.getString("land_ref", "");
            }
            // Series detail from the product detail is passed only when "ve_data" was present.
            vodSeries = new M_VODSeries((DataModels.NPXGetVodSeriesDetailDataModel) displayData, veDetail == null ? null : veDetail.seriesDetail, parentNodeId);
        }
        updateAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the current adapter, including one set while paused, so download updates
        // resume.
        if (recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance().addObserver((Observer) recyclerView.getAdapter());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance().deleteObserver((Observer) recyclerView.getAdapter());
        }
    }

    /**
     * Stores the bookmarks for any adapter built later and pushes them into the current one.
     */
    public void setBookmarks(BasicCheckoutModels.NMAFGetBookmarkOutputModel result) {
        bookmarks = result;
        if (recyclerView != null && recyclerView.getAdapter() instanceof DetailSportSeriesAdapter) {
            ((DetailSportSeriesAdapter) recyclerView.getAdapter()).setBookmarks(result);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    protected void initView(View v) {
        recyclerView = v.findViewById(R.id.rv_on_demand);
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SkipDividerItemDecoration(getLifecycleActivity()));
    }

    private void updateAdapter() {
        // Detaches the old adapter first so the shared observable stops updating a list about to
        // be replaced.
        if (recyclerView.getAdapter() instanceof Observer) {
            DownloadUtil.getSharedInstance().deleteObserver((Observer) recyclerView.getAdapter());
        }
        OnDemandUtil.loadLanguageMetadata(new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                DetailSportSeriesAdapter adapter = new DetailSportSeriesAdapter(getLifecycleActivity(), vodSeries, false, veDetail, false);
                adapter.setOnClickListener(F_Detail_VODSeries.this);

                // Shown only if the coming-up episode is later than the first listed one. For
                // example, first episode 5 with coming-up 6 shows it; coming-up 4 does not. A
                // first episode number of 0 or less disables it.
                if (vodSeries.episodes.size() > 0 && vodSeries.episodes.get(0) != null && vodSeries.episodes.get(0).episodeNum > 0 && comingUpData != null && comingUpData.episodeNum > vodSeries.episodes.get(0).episodeNum) {
                    adapter.setComingUpData(comingUpData);
                }

                adapter.setBookmarks(bookmarks);

                // Trailers are built by the base from the series, then handed to the adapter.
                if (!AppUtil.isEmptyArray(vodSeries.episodes)) {
                    initSeriesTrailerArray(vodSeries);
                    adapter.setTrailer(trailers);
                }

                // Observed only while resumed; a list set while paused is added by onResume.
                if (isResumed()) {
                    DownloadUtil.getSharedInstance().addObserver(adapter);
                }
                recyclerView.setAdapter(adapter);
                System.gc();
            }
        });
    }

    @Override
    protected void updateDownloadUI(DownloadUtil.DownloadItem data) {
        super.updateDownloadUI(data);
        // Redraws only in series mode.
        if (!isSingleProduct) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void updateWatchListUI(boolean isAdded) {
        super.updateWatchListUI(isAdded);
        // Forwards the change so the parent detail page updates its own watchlist state.
        if (getParentFragment() instanceof F_Detail_VOD) {
            ((F_Detail_VOD) getParentFragment()).updateWatchListUI(isAdded);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while data is updating.
        if (isDataUpdating) {
            return;
        }
        Object tag = v.getTag();
        if (tag instanceof ClickableTagSpan) {
            // Search from a tag is skipped in oversea mode. The fragment tag includes the span
            // text, so each search term gets its own fragment entry.
            if (!NPXUtil.isOverseaMode()) {
                ClickableTagSpan clickableTagSpan = (ClickableTagSpan) tag;
                Bundle b = new Bundle();
                b.putString("landing_search", clickableTagSpan.getText());
                ((A_Root2) getLifecycleActivity()).showFragment(F_LandingSearch.class, b, F_LandingSearch.class.getSimpleName() + "_" + clickableTagSpan.getText(), true);
            }
        } else {
            switch (v.getId()) {
                case R.id.btn_play: // click on play
                    if (tag instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                        pixelLogVOD("ProductDetailPlayButtonClick");
                        selectedPlayObject = (DataModels.NPXGetVodMoreOptionVodModel) tag;
                        playVOD(selectedPlayObject, (DataModels.NPXGetVodSeriesDetailDataModel) displayData, null, "");
                    }
                    break;
                // Not passed to the base, so back presses from this list have no effect here.
                case R.id.btn_back: // back button is ignored here
                    break;
                default:
                    super.onClick(v);
            }
        }
    }
}

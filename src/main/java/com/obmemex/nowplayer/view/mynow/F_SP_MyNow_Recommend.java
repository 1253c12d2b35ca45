/*
 * Shows a grid of recommendations for a logged-in user under two segment tabs: position 0 loads
 * on-demand items and position 1 loads upcoming EPG programs. Selecting a tab or resuming the
 * fragment calls loadListData, which fetches recommendation ids, then fetches full details for
 * them and stores those objects in the adapter's shared item array. The loadSeq counter lets only
 * the newest load touch the views, and one progressBar field tracks whichever spinner is on
 * screen. Tapping a grid cell picks a detail page by the runtime type of the object in that cell.
 */
package com.obmemex.nowplayer.view.mynow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.lv_adapter.MyNowRecommendAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_VODBundleData;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.ondemand.F_Detail_SportSeries;
import com.obmemex.nowplayer.view.ondemand.F_Detail_VOD;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.root.F_MyNow;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowplayer.view.share.V_ProgressBar;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel;
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel;

import java.util.ArrayList;

@Deprecated
public class F_SP_MyNow_Recommend extends BaseFragment {

    public static final String[] GTM_TAG = {"coming-up", "on-demand"};

    /**
     * Root of the inflated layout; every spinner is added to and removed from this group, and the
     * empty-state web view is looked up in it.
     */
    private ViewGroup rootView;
    private SegmentTabLayout tabLayout;
    private GridView gvItems;
    private MyNowRecommendAdapter adapter;
    /**
     * Set once in onCreateView and read again by initLayout to decide the grid's column count.
     */
    private boolean isTablet;
    /**
     * The spinner currently attached to rootView, or null when none is shown; loads and
     * openEpgProgram all write this same field.
     */
    private V_ProgressBar progressBar;
    /**
     * Incremented by each loadListData call; callbacks compare it with the value they captured so
     * that responses from a superseded load are dropped.
     */
    private int loadSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The assignment inside the condition both picks the layout and records the device type
        // for initLayout.
        if ((isTablet = AppUtil.isTablet())) {
            rootView = (ViewGroup) inflater.inflate(R.layout.f_mynow_recommend_tab, null);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.f_mynow_recommend, null);
        }

        // Views are wired only when logged in. onResume checks the same condition and wires them
        // there if the user has logged in since.
        if (NowIDClient.getInstance().isLoggedIn())
            initLayout();

        return rootView;
    }

    /**
     * Must run before loadListData, since the tab layout, grid and adapter it creates are all used
     * there; onResume calls it lazily when tabLayout is still null.
     */
    private void initLayout() {
        tabLayout = rootView.findViewById(R.id.round_tabbar);
        gvItems = rootView.findViewById(R.id.gv_items);

        if (isTablet) {
            // Only tablets override the column count; phones keep whatever the layout file sets.
            gvItems.setNumColumns(6);
        }

        // Tab order fixes the meaning of positions used by loadListData: on-demand is 0, coming-up
        // is 1.
        tabLayout.setTabData(new String[]{
                rootView.getContext().getString(R.string.on_demand),
                rootView.getContext().getString(R.string.mynow_recommended_comingup)
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // When hosted inside F_MyNow, the chosen position is also written to the parent's
                // tab_recommend field before loading.
                if (getParentFragment() instanceof F_MyNow)
                    ((F_MyNow) getParentFragment()).tab_recommend = position;

                loadListData(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        adapter = new MyNowRecommendAdapter(rootView.getContext());
        gvItems.setAdapter(adapter);
        gvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ary_items holds whatever the last load stored, so the cell's model type decides
                // the target: an EPG program goes through a channel lookup, a VOD product opens by
                // episode id, and a VOD series opens by series id.
                if (adapter.ary_items[position] instanceof DataModels.NPXEpgProgramDetailDataModel) {
                    openEpgProgram(((DataModels.NPXEpgProgramDetailDataModel) adapter.ary_items[position]));
                } else if (adapter.ary_items[position] instanceof DataModels.NPXGetVodProductDetailU3DataModel) {
                    //open onDemand detail page
                    DataModels.NPXGetVodProductDetailU3DataModel obj = (DataModels.NPXGetVodProductDetailU3DataModel) adapter.ary_items[position];
                    M_VODBundleData bundleData = new M_VODBundleData.Builder()
                            .activity((A_Root2) getLifecycleActivity())
                            .fragClass(F_Detail_VOD.class)
                            .title(obj.episodeTitle)
                            .pageTag("Half_In_PadVODSingle")
                            .nodeId(obj.episodeId)
                            .create();
                    OnDemandUtil.toOnDemandDetailPage((A_Root2) getLifecycleActivity(), bundleData);
                } else if (adapter.ary_items[position] instanceof DataModels.NPXGetVodSeriesDetailDataModel) {
                    //open onDemand detail page
                    DataModels.NPXGetVodSeriesDetailDataModel obj = (DataModels.NPXGetVodSeriesDetailDataModel) adapter.ary_items[position];
                    // Series flagged as sports open the sport-series detail page with its own page
                    // tag; all other series use the VOD detail page.
                    if (OnDemandUtil.isTrue(obj.isInSportsCat)) {
                        M_VODBundleData bundleData = new M_VODBundleData.Builder()
                                .activity((A_Root2) getLifecycleActivity())
                                .fragClass(F_Detail_SportSeries.class)
                                .title(obj.seriesTitle)
                                .pageTag("Half_In_PadSportSeries")
                                .nodeId(obj.seriesId)
                                .create();
                        OnDemandUtil.toOnDemandDetailPage((A_Root2) getLifecycleActivity(), bundleData);
                    } else {
                        M_VODBundleData bundleData = new M_VODBundleData.Builder()
                                .activity((A_Root2) getLifecycleActivity())
                                .fragClass(F_Detail_VOD.class)
                                .title(obj.seriesTitle)
                                .pageTag("Half_In_PadVODSeries")
                                .nodeId(obj.seriesId)
                                .create();
                        OnDemandUtil.toOnDemandDetailPage((A_Root2) getLifecycleActivity(), bundleData);
                    }
                }
            }
        });
    }

    /**
     * tap_id is the tab position; values other than 0 and 1 fall through the switch and do nothing
     * apart from bumping loadSeq and removing the old spinner.
     */
    private void loadListData(final int tap_id) {
        // Example: a VOD load takes seq 1, the user switches tabs and the coming-up load takes seq
        // 2; when the VOD response arrives, 1 != 2, so it returns without changing the views.
        final int seq = ++loadSeq;
        // The previous load's spinner is removed here because a stale callback returns early and
        // will never remove it.
        if (progressBar != null) rootView.removeView(progressBar);
        switch (tap_id) {
            case 0: {
                //VOD
                rootView.findViewById(R.id.wv_empty).setVisibility(View.GONE);
                progressBar = new V_ProgressBar(rootView.getContext());
                rootView.addView(progressBar);
                // The progress bar added above is removed on every completion path below,
                // including failure, or by the next load.
                apiManager.recommendGetVodList(new M_APICallback<NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel[]>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel[] response) {
                        // Checked first, before any view change, so a superseded load cannot
                        // remove the current spinner or replace the grid items.
                        if (seq != loadSeq) return;
                        if (is_fail || is_offline) {
                            rootView.removeView(progressBar);
                            progressBar = null;
                            return;
                        }

                        // request list of type flag / id pairs
                        ArrayList<String> nodeIdService = new ArrayList<>();
                        // Builds a flat list of flag/id pairs. Entries that have a p_vimProgId are
                        // skipped; otherwise the series id wins over the product id. Example:
                        // {series "S1"} and {product "P2"} give
                        // ["__series","S1","__product","P2"]; an entry with neither id adds
                        // nothing.
                        for (NPXTAGetTaVodEpgPreferenceParallelRecommendationRecommendationsModel obj : response) {
                            if (TextUtils.isEmpty(obj.p_vimProgId)) {
                                if (!TextUtils.isEmpty(obj.product_series_id_t)) {
                                    nodeIdService.add("__series");
                                    nodeIdService.add(obj.product_series_id_t);
                                } else if (!TextUtils.isEmpty(obj.product_id_t)) {
                                    nodeIdService.add("__product");
                                    nodeIdService.add(obj.product_id_t);
                                }
                            }
                        }
                        // The second request turns the pairs into detail objects; these are the
                        // product and series models the click handler dispatches on.
                        NPXUtil.getVodDetailList(apiManager, nodeIdService.toArray(new String[0]), new M_APICallback<Object[]>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, Object[] response) {
                                // Sequence is checked again because a new load may have started
                                // while the detail request was running.
                                if (seq != loadSeq) return;
                                rootView.removeView(progressBar);
                                progressBar = null;
                                if (is_fail || is_offline) {
                                    return;
                                }

                                // In this path the empty-state web view is only shown; its HTML
                                // content is loaded only by the coming-up path.
                                if (AppUtil.isEmptyArray(response)) {
                                    gvItems.setVisibility(View.GONE);
                                    rootView.findViewById(R.id.wv_empty).setVisibility(View.VISIBLE);
                                } else {
                                    gvItems.setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.wv_empty).setVisibility(View.GONE);
                                }
                                // Items are replaced even when the array is empty, so the grid
                                // shows no stale cells.
                                adapter.ary_items = response;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
            }
            case 1:
                //Coming Up
                rootView.findViewById(R.id.wv_empty).setVisibility(View.GONE);
                progressBar = new V_ProgressBar(rootView.getContext());
                rootView.addView(progressBar);
                apiManager.recommendGetEPGList(new M_APICallback<NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel[]>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, NPXTAGetTaEpgPreferenceRecommendationRecommendationsModel[] response) {
                        // Same staleness guard as the VOD path, applied before the spinner is
                        // touched.
                        if (seq != loadSeq) return;
                        if (is_fail || is_offline) {
                            rootView.removeView(progressBar);
                            progressBar = null;
                            return;
                        }

                        // With no recommendations, the second request is skipped and the spinner
                        // is removed here instead of in the details callback.
                        if (AppUtil.isEmptyArray(response)) {
                            rootView.removeView(progressBar);
                            progressBar = null;
                            gvItems.setVisibility(View.GONE);
                            rootView.findViewById(R.id.wv_empty).setVisibility(View.VISIBLE);
                            WebView wb_noprogram = rootView.findViewById(R.id.wv_empty);
                            wb_noprogram.setBackgroundColor(tryGetResource().getColor(R.color.bg_gray));
                            // The asset base URL lets relative references in the generated HTML
                            // resolve against the app's bundled assets.
                            wb_noprogram.loadDataWithBaseURL("file:///android_asset/", AppUtil.createReplaceIconTextHtml(rootView.getContext(), tryGetString(R.string.mynow_recommend_empty), null, 0, 0), "text/html", "UTF-8", "");
                            return;
                        } else {
                            gvItems.setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.wv_empty).setVisibility(View.GONE);
                        }

                        // One program id per recommendation, in response order, forms the single
                        // batch sent for details.
                        String[] arrayProgId = new String[response.length];
                        for (int i = 0; i < response.length; i++) {
                            arrayProgId[i] = response[i].p_vimProgId;
                        }
                        //get epg program details for the recommended programs.
                        apiManager.epgProgramGetDetails(arrayProgId, new M_APICallback<NPXEpgProgramDetailDataModel[]>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, NPXEpgProgramDetailDataModel[] response) {
                                // A newer load may have begun during the details request; if so
                                // this result is discarded.
                                if (seq != loadSeq) return;
                                rootView.removeView(progressBar);
                                progressBar = null;
                                // A failed or offline result aborts here; any other result
                                // replaces the adapter items.
                                if (is_fail || is_offline)
                                    return;

                                // The program detail models stored here are what the click handler
                                // routes to openEpgProgram.
                                adapter.ary_items = response;
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume while logged in reloads the selected tab, so the list refreshes after
        // returning from a detail page.
        if (NowIDClient.getInstance().isLoggedIn()) {
            if (tabLayout == null)
                initLayout();
            // getCurrentTab gives the tab shown now, 0 right after initLayout, so the first resume
            // after login loads on-demand.
            loadListData(tabLayout.getCurrentTab());
        }
    }

    /**
     * The channel is looked up by the program's channel id before navigating, because the channel
     * page needs both the channel model and the program id.
     */
    private void openEpgProgram(final NPXEpgProgramDetailDataModel program) {
        progressBar = new V_ProgressBar(rootView.getContext());
        rootView.addView(progressBar);
        // This request takes no sequence number, so a later load can replace the progressBar field
        // before this callback runs.
        NPXUtil.getSimpleChannelDataFromAPI(apiManager, "" + program.channelId, new M_APICallback<NPXEpgChannelListChannelModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, NPXEpgChannelListChannelModel response) {
                rootView.removeView(progressBar);
                progressBar = null;
                // Only is_fail stops navigation here; the offline flag is not checked in this
                // callback.
                if (is_fail)
                    return;

                Bundle b = new Bundle();
                AppUtil.setBundleViaJson(b, "epg_channel", response);
                // The program id goes both into the bundle as JSON and directly to
                // startDetailPageFragment as its id argument.
                AppUtil.setBundleViaJson(b, "epg_program", program.programId);
                NavigationHelper.startDetailPageFragment(F_EpgChannel.class, program.programId, b);
            }
        });
    }
}

/*
 * Shows the full result list for one landing search term within one category. onActivityCreated
 * reads the term and category from arguments, and getData requests results only when both are
 * non-empty. updateAdapter pulls the result array by the response's runtime type, sets the header
 * label and item type from the category, and shows either the empty view or a grid. The shared
 * onClickListener logs each tapped item and routes by the tag's type: categories open an on-demand
 * page and channels open the channel page. EPG and VOD items first fetch their viewing options to
 * choose between a detail page and a linkage page.
 */
package com.obmemex.nowplayer.view.landing;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.LocalValueHelper;
import com.obmemex.nowplayer.helper.LoggingHelper;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.rv_adapter.LandingSearchItemAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage;
import com.obmemex.nowplayer.view.root.A_Root2;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Arrays;

public class F_LandingSearchMore extends BaseFragment {
    /**
     * Category name from the "landing_search_type" argument, matched case-insensitively against
     * Channel, VOD, EPG and Category.
     */
    String searchType;
    //View
    private RecyclerView recyclerView;
    private View btnBack;
    private TextView tvTitle;
    private TextView tvType;
    private TextView emptyView;
    //Data
    private WebTVAPIModels.WebTVAPIOutputModel result;
    /**
     * The search term from "landing_search"; it also feeds the quoted header, recent searches and
     * analytics.
     */
    private String title;
    private Object[] displayData;
    /**
     * factory
     */
    public static F_LandingSearchMore newInstance(Bundle args) {
        F_LandingSearchMore f = new F_LandingSearchMore();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logging();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible()) logging();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = (ViewGroup) inflater.inflate(R.layout.f_search_more, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before super.onActivityCreated. Missing keys default to "", which
        // skips the request below.
        if (getArguments() != null) {
            title = getArguments().getString("landing_search", "");
            searchType = getArguments().getString("landing_search_type", "");
        }
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(searchType)) {
            getData();
        }
    }

    protected void initView(View rootView) {
        btnBack = rootView.findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        recyclerView = rootView.findViewById(R.id.rv_on_demand);
        // This manager is replaced by a grid manager a few lines below; the grid is what takes
        // effect.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(null);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvType = rootView.findViewById(R.id.tv_type);
        emptyView = rootView.findViewById(R.id.v_empty);
        // Tablets use one column per 152dp of screen width but never fewer than 6: 1280dp gives 8,
        // while 800dp gives 5, which is raised to 6. Phones always use 3.
        int columnSize = Math.max(tryGetResource().getConfiguration().screenWidthDp / 152, 6);
        if (AppUtil.isTablet()) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnSize, GridLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        }
        final int padding = getContext().getResources().getDimensionPixelOffset(AppUtil.isTablet() ? R.dimen.large_padding : R.dimen.small_padding);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // TextView children get no offset; every other item gets half the padding on each
                // side and the full padding below.
                if (!(view instanceof TextView)) {
                    outRect.set(padding / 2, 0, padding / 2, padding);
                }
            }
        });
        // Half padding on the list's own edges adds to the items' half padding. With 16px,
        // neighbouring items sit 16px apart and the outer items sit 16px from the list edges, so
        // all gaps match.
        recyclerView.setPadding(padding / 2, recyclerView.getPaddingTop(), padding / 2, recyclerView.getPaddingBottom());
    }

    private void logging() {
        getArguments();
    }

    protected void getData() {
        showProgress();
        apiManager.landingSearchGetMore(title, searchType, new M_APICallback<WebTVAPIModels.WebTVAPIOutputModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, WebTVAPIModels.WebTVAPIOutputModel result) {
                // Clears BaseFragment's updating flag on every outcome.
                isDataUpdating = false;
                // Offline responses only hide progress and leave whatever was shown before.
                if (is_offline) {
                    hideProgress();
                    return;
                }
                // A failed call shows the empty view in place of the list.
                if (is_fail) {
                    showEmptyView(true);
                    hideProgress();
                    return;
                }
                F_LandingSearchMore.this.result = result;
                updateAdapter();
                hideProgress();
            }
        });
    }

    private void updateAdapter() {
        // The field title, the search term, is used here. The local title declared next shadows it
        // for the rest of this method and holds the category label.
        tvTitle.setText("\"" + title + "\"");
        String title = "";
        int itemType = 0;
        // If the response matches none of the four models, displayData keeps its previous value.
        if (result instanceof DataModels.NPXGetVODSearchOutputModel) {
            displayData = ((DataModels.NPXGetVODSearchOutputModel) result).result;
        } else if (result instanceof DataModels.NPXGetChannelSearchOutputModel) {
            displayData = ((DataModels.NPXGetChannelSearchOutputModel) result).result;
        } else if (result instanceof DataModels.NPXGetEPGSearchOutputModel) {
            displayData = ((DataModels.NPXGetEPGSearchOutputModel) result).result;
        } else if (result instanceof DataModels.NPXGetCategorySearchOutputModel) {
            displayData = ((DataModels.NPXGetCategorySearchOutputModel) result).result;
        }

        // An unrecognised searchType leaves the label empty and itemType 0; Channel and Category
        // use itemType 1, while VOD and EPG use 0.
        if ("Channel".equalsIgnoreCase(searchType)) {
            title = tryGetString(R.string.landingsearch_cat_channel);
            itemType = 1;
        } else if ("VOD".equalsIgnoreCase(searchType)) {
            title = tryGetString(R.string.landingsearch_cat_program);
            itemType = 0;
        } else if ("EPG".equalsIgnoreCase(searchType)) {
            title = tryGetString(R.string.mynow_history_on_tv);
            itemType = 0;
        } else if ("Category".equalsIgnoreCase(searchType)) {
            title = tryGetString(R.string.search_channel_catalog);
            itemType = 1;
        }

        // Empty or missing results show the empty view with a zero count, as "label(0)", and no
        // adapter is attached.
        if (AppUtil.isEmptyArray(displayData)) {
            showEmptyView(true);
            tvType.setText(String.format("%s(%d)", title, 0));
            return;
        } else {
            showEmptyView(false);
        }
        // The count is the array length; for example, 12 channel results show the channel label
        // followed by "(12)".
        tvType.setText(String.format("%s(%d)", title, displayData.length));

        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every update, and all of its items share onClickListener.
        LandingSearchItemAdapter adapter = new LandingSearchItemAdapter(getContext(), Arrays.asList(displayData), itemType, true);
        adapter.setOnClickListener(onClickListener);
        recyclerView.setAdapter(adapter);
        System.gc();
    }

    /**
     * Sends a "search_result" analytics event with the field search term and the tapped result's
     * category, id and title.
     */
    private void gtmLogSearchResult(String cat, String id, String rs_title) {
        Bundle params = new Bundle();
        params.putString("search_term", title);
        params.putString("search_category", cat);
        params.putString("search_result_id", id);
        params.putString("search_result_title", rs_title);
        LoggingHelper.INSTANCE.gtmLogEvent("search_result", params);
    }

    private void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the offline popup is shown, the tap does nothing else.
            if (NavigationHelper.chkAndShowOfflinePopup()) {
                return;
            }
            Object object = v.getTag();
            // Any tagged item counts as a searched item and records the search term as a recent
            // search before the type-specific routing.
            if (object != null) {
                LoggingHelper.INSTANCE.pixelLog("SearchedItem");
                LocalValueHelper.addRecentSearch(getActivity(), title);
            }
            if (object instanceof DataModels.NPXGetCategorySearchResultModel) {
                DataModels.NPXGetCategorySearchResultModel data = (DataModels.NPXGetCategorySearchResultModel) object;
                gtmLogSearchResult("Category Search", data.nodeId, data.displayName);

                Bundle args = new Bundle();
                args.putString("parent_fragment", F_LandingSearchMore.this.getClass().getSimpleName());
                args.putString("library_logo", data.image);
                // The host activity is cast to A_Root2, so this branch needs that activity type.
                OnDemandUtil.toOnDemandPage((A_Root2) getActivity(), data.displayName, "OnDemandChannelList", "", data.nodeId, "",
                        "", new boolean[]{true, true, true}, null, args);

            } else if (object instanceof DataModels.NPXGetChannelSearchResultModel) {
                DataModels.NPXGetChannelSearchResultModel data = (DataModels.NPXGetChannelSearchResultModel) object;
                // When the channel is not cached, a minimal model with only the id and an empty
                // name stands in, so logging and the bundle still get a model.
                DataModels.NPXEpgChannelListChannelModel channelData = UserHelper.getInstance().getSimpleChannelData(data.channelId);
                if(channelData == null) {
                    channelData = new DataModels.NPXEpgChannelListChannelModel();
                    channelData.id = data.channelId;
                    channelData.name = "";
                }
                gtmLogSearchResult("Channel Search", data.channelId, channelData.name);

                Bundle bundle = new Bundle();
                AppUtil.setBundleViaJson(bundle, "epg_channel", channelData);
                String ch_id = data.channelId;
                // The channel page is tagged "CH" followed by the channel id.
                NavigationHelper.startDetailPageFragment(F_EpgChannel.class, ("CH" + ch_id) , bundle);
            } else if (object instanceof DataModels.NPXGetEPGSearchResultModel) {
                DataModels.NPXGetEPGSearchResultModel data = (DataModels.NPXGetEPGSearchResultModel) object;
                gtmLogSearchResult("EPG Search", data.id, data.title);

                // Results with episodic "Y" query options with the "epgSeries" filter; all others
                // use "epg".
                boolean isSeries = "Y".equals(data.episodic);
                String filter = "epg";
                if (isSeries) {
                    filter = "epgSeries";
                }
                apiManager.getVodMoreOptions(data.id, filter, (is_offline, is_fail, result) -> {
                    if (is_offline || is_fail) {
                        return;
                    }
                    Log.i("F_LandingSearch", "getVodMoreOptions: epg=" + result.epg.length + " vod=" + result.vod.length);
                    // The filtered arrays are written back into the response. The counts and
                    // matching below therefore see only EPG options with channelId below 900 and
                    // VOD options not flagged adult "Y".
                    result.epg = Arrays.stream(result.epg).filter(e -> e.channelId < 900).toArray(DataModels.NPXGetVodMoreOptionEpgModel[]::new);
                    result.vod = Arrays.stream(result.vod).filter(e -> !"Y".equals(e.isAdultContent)).toArray(DataModels.NPXGetVodMoreOptionVodModel[]::new);
                    Log.i("F_LandingSearch", "getVodMoreOptions: filtered epg=" + result.epg.length + " vod=" + result.vod.length);
                    // With fewer than two remaining options, or no remaining entry matching the
                    // clicked result, the detail page opens directly. Otherwise the linkage page
                    // opens with the entry whose id matches the clicked result.
                    DataModels.NPXGetVodMoreOptionEpgModel match = Arrays.stream(result.epg).filter(e -> e.id.equals(data.id)).findFirst().orElse(null);
                    if (match == null || result.epg.length + result.vod.length < 2) {
                        // Without a match, the EPG result opens by channel id and program id, with
                        // the third argument empty.
                        NPXUtil.defineAndOpenDetailPage(apiManager, data.channelId, data.id, "");
                    } else {
                        Bundle bundle = new Bundle();
                        AppUtil.setBundleViaJson(bundle, "vod_alternative", match);
                        // Only the EPG branch flags the alternative as EPG; both branches ask the
                        // linkage page to show all options.
                        AppUtil.setBundleViaJson(bundle, "vod_alternative_is_epg", true);
                        AppUtil.setBundleViaJson(bundle, "vod_alternative_show_all", true);
                        NavigationHelper.startDetailPageFragment(F_MyNow_Watchlist_CidLinkagePage.class, data.id, bundle);
                    }
                });
            } else if (object instanceof DataModels.NPXGetVODSearchResultModel) {
                DataModels.NPXGetVODSearchResultModel data = (DataModels.NPXGetVODSearchResultModel) object;
                gtmLogSearchResult("VOD Search", data.id, data.title);

                // Items whose type is "series", in any case, query with the "series" filter;
                // others use "product".
                boolean isSeries = "series".equalsIgnoreCase(data.type);
                String filter = "product";
                if (isSeries) {
                    filter = "series";
                }
                apiManager.getVodMoreOptions(data.id, filter, (is_offline, is_fail, result) -> {
                    if (is_offline || is_fail) {
                        return;
                    }
                    Log.i("F_LandingSearchMore", "getVodMoreOptions: epg=" + result.epg.length + " vod=" + result.vod.length);
                    result.epg = Arrays.stream(result.epg).filter(e -> e.channelId < 900).toArray(DataModels.NPXGetVodMoreOptionEpgModel[]::new);
                    result.vod = Arrays.stream(result.vod).filter(e -> !"Y".equals(e.isAdultContent)).toArray(DataModels.NPXGetVodMoreOptionVodModel[]::new);
                    Log.i("F_LandingSearch", "getVodMoreOptions: filtered epg=" + result.epg.length + " vod=" + result.vod.length);
                    // Unlike the EPG branch, the match is searched among the VOD options.
                    DataModels.NPXGetVodMoreOptionVodModel match = Arrays.stream(result.vod).filter(e -> e.id.equals(data.id)).findFirst().orElse(null);
                    // Same rule as the EPG branch: a single remaining VOD option that matches
                    // still totals 1, so it opens the detail page directly.
                    if (match == null || result.epg.length + result.vod.length < 2) {
                        // Series ids go in the third argument of defineAndOpenDetailPage; single
                        // items go in the second.
                        if (isSeries) {
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", "", data.id);
                        } else {
                            NPXUtil.defineAndOpenDetailPage(apiManager, "", data.id, "");
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        AppUtil.setBundleViaJson(bundle, "vod_alternative", match);
                        AppUtil.setBundleViaJson(bundle, "vod_alternative_show_all", true);
                        NavigationHelper.startDetailPageFragment(F_MyNow_Watchlist_CidLinkagePage.class, data.id, bundle);
                    }
                });
            }
        }
    };

}

/*
 * Shows the full result list for a search keyword that arrives in the arguments under
 * "landing_search". The toolbar shows the keyword in quotes above a grid: six columns on tablets,
 * one on phones. Loading is a chain of four asynchronous calls: the keyword search, product
 * details for the product hits, a channel list refresh, and EPG program details for the epg hits.
 * The adapter is filled only when the last call succeeds. Tapping a program opens its detail page.
 * Tapping a live channel fetches that channel's data first and then opens F_EpgChannel with it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.rv_adapter.LandingSearchDetailAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.view.epg.F_EpgChannel;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;

import java.util.ArrayList;

@Deprecated
public class F_LandingSearchDetail extends BaseFragment {

    private RecyclerView recyclerView;
    private LandingSearchDetailAdapter adapter;
    private ViewGroup rootView;
    private String sz_keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments holding the "landing_search" key; onCreateView reads the same value
        // again.
        sz_keyword = getArguments().getString("landing_search");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolean visible = this.isVisible();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in a field because initListView finds the RecyclerView through it.
        rootView = (ViewGroup) inflater.inflate(R.layout.a_landing_search_detail_tab, container, false);

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.backToPreviousFragment();
            }
        });

        sz_keyword = getArguments().getString("landing_search");
        ((TextView)rootView.findViewById(R.id.tv_title)).setText("\"" + sz_keyword + "\"");

        // initListView has to run before getAutoSearchList, which uses the recyclerView and
        // adapter fields created there.
        initListView();
        getAutoSearchList(sz_keyword);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initListView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_results);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // On tablets, program cells (view type 2) are counted from the adapter's
                // getProgramStart, so every sixth cell is the last column and also gets right
                // spacing. For example, with programStart 3, position 8 gives count 6 and spacing
                // on both sides, while position 4 gives count 2 and left spacing only.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                int space = getContext().getResources().getDimensionPixelOffset(R.dimen.middle_padding);
                if (AppUtil.isTablet()) {
                    int offset = ((LandingSearchDetailAdapter) recyclerView.getAdapter()).getProgramStart();
                    if (recyclerView.getAdapter().getItemViewType(position) == 2) {
                        int count = position - offset + 1;
                        if (count % 6 == 0) {
                            outRect.set(space, 0, space, space);
                        } else {
                            outRect.set(space, 0, 0, space);
                        }
                    } else if (!(view instanceof TextView)) {
                        outRect.set(space, 0, 0, space);
                    }
                } else if (!(view instanceof TextView)) {
                    outRect.set(space, 0, 0, space);
                }
            }
        });
        final LandingSearchDetailAdapter listAdapter = adapter = new LandingSearchDetailAdapter(rootView.getContext()) {
            @Override
            public void onPressProgram(DataModels.NPXEpgTopSearchProgramModel program_item, int position) {
                NSLog.w("position: " + position);

                // detailTag is the channel id only when it is positive; otherwise it is empty.
                String detailTag = (program_item.p_channelId > 0 ? "" + program_item.p_channelId : "");
                String searchDetailTag = sz_keyword;
                String channelId = "" + program_item.p_channelId;
                String productId =  AppUtil.fillNull(program_item.product_id_t);
                String seriesId= AppUtil.fillNull(program_item.product_series_id_t);
                int index= adapter.ary_data.indexOf(program_item);
                String progId=   AppUtil.fillNull(program_item.p_vimProgId);
                String group = program_item.common_cId_sId_group;
                String epgId= program_item.common_cId_sId_group;
                // When the series id is empty, the id passed is the VIM programme id if present,
                // else the product id, with an empty series id. When a series id exists, the first
                // id is empty and the series id is passed instead.
                NPXUtil.defineAndOpenDetailPage(apiManager, detailTag, TextUtils.isEmpty(program_item.product_series_id_t) ? (!TextUtils.isEmpty(program_item.p_vimProgId) ? program_item.p_vimProgId : program_item.product_id_t)  : "", program_item.product_series_id_t);
            }

            @Override
            public void onPressLiveChannel(final String channel_id, final int position) {
                NPXUtil.getSimpleChannelDataFromAPI(apiManager, channel_id, new M_APICallback<DataModels.NPXEpgChannelListChannelModel>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, final DataModels.NPXEpgChannelListChannelModel channel_detail) {
                        // A null channel ends the tap with nothing opened; the offline and fail
                        // flags are not checked separately.
                        if (channel_detail == null) { // there must be something wrong
                            return;
                        }
                        Bundle bundle = new Bundle();
                        AppUtil.setBundleViaJson(bundle, "epg_channel", channel_detail);
                        final String searchDetailTag = sz_keyword;
                        // The fragment tag is "CH" plus the channel id, for example "CH101" for id
                        // 101.
                        final String detailTag ="CH"+ channel_id;
                        NavigationHelper.startDetailPageFragment(F_EpgChannel.class, detailTag, bundle);
                    }
                });
            }
        };
        recyclerView.setAdapter(listAdapter);

        // The column count here must match the 6 used by the span lookup and by the item
        // decoration's modulo.
        final GridLayoutManager layout_manager = new GridLayoutManager(getLifecycleActivity(), AppUtil.isTablet() ? 6 : 1, GridLayoutManager.VERTICAL, false);
        layout_manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (AppUtil.isTablet()) {
                    if (recyclerView.getAdapter().getItemViewType(position) == 2) {
                        return 1; // program grid: 1 span
                    } else {
                        return 6; // other rows: full width
                    }
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layout_manager);
    }
    private void getAutoSearchList(final String sz_keyword) {

        // send getList API call to load the lists
        recyclerView.setVisibility(View.INVISIBLE);
        showCenterProgress();
        apiManager.landingSearchGetDetail(sz_keyword, new M_APICallback<DataModels.NPXEpgTopSearchResponseModel>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, final DataModels.NPXEpgTopSearchResponseModel top_search_model) {
                if (is_fail || is_offline) {
                    hideProgress();
                } else {
                    final ArrayList<String> ary_product_ids = new ArrayList<String>();
                    final ArrayList<String> ary_epg_ids = new ArrayList<String>();
                    // Hits are split by type into product ids and EPG programme ids for the two
                    // detail lookups. Hits of other types are skipped here but remain in
                    // top_search_model, which goes to showSearchList.
                    for (int i = 0; i < top_search_model.docs.length; i++) {
                        if ("product".equals(top_search_model.docs[i].type)) {
                            ary_product_ids.add(top_search_model.docs[i].product_id_t);
                        } else if ("epg".equals(top_search_model.docs[i].type)) {
                            ary_epg_ids.add(top_search_model.docs[i].p_vimProgId);
                        }
                    }
                    F_LandingSearchDetail.this.apiManager.vodGetProductListDetail_episode(ary_product_ids, new M_APICallback<DataModels.NPXGetVodProductDetailU3DataModel[]>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, final DataModels.NPXGetVodProductDetailU3DataModel[] product_details) {
                            if (is_fail || is_offline) {
                                hideProgress();
                            } else {
                                // The channel list refresh result and its failure flags are
                                // ignored, so the chain always continues to the EPG lookup.
                                UserHelper.getInstance().updateChannelList(F_LandingSearchDetail.this.apiManager, new M_APICallback<DataModels.NPXEpgChannelListChannelModel[]>() {
                                    @Override
                                    public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgChannelListChannelModel[] result) {
                                        F_LandingSearchDetail.this.apiManager.epgProgramGetDetails(ary_epg_ids.toArray(new String[0]), new M_APICallback<DataModels.NPXEpgProgramDetailDataModel[]>() {
                                            @Override
                                            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgProgramDetailDataModel[] epg_details) {
                                                // Progress is hidden before the success check so it
                                                // clears on failure as well.
                                                hideProgress();
                                                if (!is_fail && !is_offline) {
                                                    // Both detail arrays are handed to the adapter
                                                    // before showSearchList receives the search model.
                                                    adapter.setProductDetails(product_details);
                                                    adapter.setEpgDetails(epg_details);
                                                    adapter.showSearchList(top_search_model);
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    }
                                });

                            }
                        }
                    });
                }
            }
        });
    }
}

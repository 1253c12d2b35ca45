/*
 * Shows the other ways to watch one source item: live programmes and on-demand titles. The source
 * comes from the fragment arguments as one of three models: a watchlist item, an on-demand option
 * or a live-guide option. onCreateView parses the arguments and builds the subscription query from
 * the source. initListView then requests the channel list, and after it the alternative options
 * for the source's id and type. getMoreOptionVodCaption adds subscription and watchlist flags
 * before the shared adapter is filled. On tablets a header also shows the source, and its
 * watchlist button calls addVODToWatchlist or removeWatchlist, which walk the adapter rows by
 * offset.
 */
package com.obmemex.nowplayer.view.epg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.helper.DialogHelperKt;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.lv_adapter.CidLinkagePageAdapter;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension;
import com.obmemex.nowplayer.helper.util.SubUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_WatchlistItem_V2;
import com.obmemex.nowplayer.view.share.BaseFragment;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionResponseModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3WatchlistResponseModel;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class F_MyNow_Watchlist_CidLinkagePage extends BaseFragment {
    /**
     * Set only when the arguments hold "mynow_watchlist_epg_cid". Every source check in this class
     * tests it before vod_data and epg_data.
     */
    private M_WatchlistItem_V2 program_data;
    private ViewGroup rootView;
    private CidLinkagePageAdapter adapter;
    /**
     * Parsed from "vod_alternative" only when idIsEpg is false. onCreateView sets at most one of
     * program_data, vod_data and epg_data.
     */
    private DataModels.NPXGetVodMoreOptionVodModel vod_data;
    /**
     * Parsed from the same "vod_alternative" key as vod_data, but only when idIsEpg is true.
     */
    private DataModels.NPXGetVodMoreOptionEpgModel epg_data;
    /**
     * Starts true for a watchlist source. Each matched caption overwrites it, and it is copied to
     * the adapter only after a successful caption request.
     */
    private boolean isWatchlistAdded = false;
    /**
     * Read from "vod_alternative_show_all". For an on-demand source it keeps the live rows and
     * every on-demand row, not only the subscribed ones, and it leaves the tablet watchlist button
     * at its layout visibility. The adapter also receives it.
     */
    private boolean isForceConsolidate = false;

    /**
     * Picks the model class used to parse "vod_alternative", and makes initListView request the
     * type "epg" or "epgSeries".
     */
    private boolean idIsEpg = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // initProgramDataForTablet runs only on tablets and looks up its header views in this
        // layout.
        rootView = setLayout(inflater, AppUtil.isTablet() ? R.layout.f_epg_cidlinkage_tab : R.layout.f_epg_cidlinkage);

        if (getArguments() != null) {
            if (getArguments().containsKey("mynow_watchlist_epg_cid")) {
                program_data = AppUtil.getBundleViaJson(getArguments(), "mynow_watchlist_epg_cid", M_WatchlistItem_V2.class);
                isWatchlistAdded = true;
            } else if (getArguments().containsKey("vod_alternative")) {
                // Boolean.TRUE.equals turns a missing or unparsable flag into false instead of
                // failing on unboxing.
                idIsEpg = Boolean.TRUE.equals(AppUtil.getBundleViaJson(getArguments(), "vod_alternative_is_epg", Boolean.class));
                isForceConsolidate = Boolean.TRUE.equals(AppUtil.getBundleViaJson(getArguments(), "vod_alternative_show_all", Boolean.class));
                if (idIsEpg) {
                    epg_data = AppUtil.getBundleViaJson(getArguments(), "vod_alternative", DataModels.NPXGetVodMoreOptionEpgModel.class);
                } else {
                    vod_data = AppUtil.getBundleViaJson(getArguments(), "vod_alternative", DataModels.NPXGetVodMoreOptionVodModel.class);
                }
            }
        }
        // Has to run after the arguments are parsed, because it builds subQuery from whichever
        // source model was set.
        initSubQuery();
        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.backToPreviousFragment();
            }
        });
        initListView();
        if (AppUtil.isTablet()) {
            initProgramDataForTablet();
        }
        return rootView;
    }


    /**
     * Draws the background, creates the adapter once, then chains two requests: the channel list,
     * then the more-options for the source. The filtered result goes to getMoreOptionVodCaption.
     */
    private void initListView() {
        if (program_data != null && program_data.watchlistData != null) {
            // A watchlist item that is on-demand only and not live gets no background here.
            if (program_data.isEpg() || !program_data.isVod()) {
                ImageLoadUtils.loadEpgBackground(getActivity(), rootView.findViewById(R.id.iv_bg),
                        program_data.watchlistData.portraitImage, "" + program_data.watchlistData.channelId, false);
            }
        } else if (vod_data != null) {
            ImageLoadUtils.loadVodImageBlur(getActivity(), rootView.findViewById(R.id.iv_bg), vod_data.portraitImage);
        } else if (epg_data != null) {
            ImageLoadUtils.loadEpgBackground(getActivity(), rootView.findViewById(R.id.iv_bg),
                    epg_data.portraitImage, "" + epg_data.channelId, false);
        }
        // The null check keeps a single adapter and click listener for the life of the view, even
        // if this method runs again.
        if (adapter == null) {
            adapter = new CidLinkagePageAdapter(rootView.getContext(), apiManager);
            ((ListView) rootView.findViewById(R.id.lv_items)).setAdapter(adapter);
            ((ListView) rootView.findViewById(R.id.lv_items)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only rows of view type 2 open a detail page. Clicks on other row types are
                    // ignored.
                    if (adapter.getItemViewType(position) == 2) {
                        if (adapter.getItem(position) instanceof DataModels.NPXGetVodMoreOptionEpgModel) {
                            DataModels.NPXGetVodMoreOptionEpgModel item = (DataModels.NPXGetVodMoreOptionEpgModel) adapter.getItem(position);
                            // A live series opens by its series id with an empty programme id. Any
                            // other live row opens by its programme id.
                            if ("epgSeries".equals(item.type)) {
                                NPXUtil.defineAndOpenDetailPage(apiManager, "" + item.channelId, "", item.sid);
                            } else {
                                NPXUtil.defineAndOpenDetailPage(apiManager, "" + item.channelId, "" + item.programId, "");
                            }
                        } else if (adapter.getItem(position) instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                            DataModels.NPXGetVodMoreOptionVodModel item = (DataModels.NPXGetVodMoreOptionVodModel) adapter.getItem(position);
                            // Clicking an on-demand row does nothing when the source is a
                            // watchlist alternative and the row is that source's original item.
                            // Every other on-demand row opens.
                            if (program_data == null || program_data.watchlistData == null || !NPXUtil.isTrueStr(program_data.watchlistData.otherInfo.isAlternatives) ||
                                    !item.id.equals(program_data.watchlistData.otherInfo.oriItemId)) {
                                String sid = item.seriesId;
                                // Falls back to parentSeriesId only when seriesId is null. With
                                // both missing, sid stays null.
                                if (sid == null && !TextUtils.isEmpty(item.parentSeriesId)) {
                                    sid = item.parentSeriesId;
                                }
                                NPXUtil.defineAndOpenDetailPage(apiManager, "", "" + item.id, sid);
                            }
                        }
                    }
                }
            });
        }
        // If the channel list fails, the whole chain stops. No options are requested and the list
        // stays empty.
        apiManager.guideGetChannelList(new M_APICallback<DataModels.NPXEpgChannelListChannelModel[]>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, DataModels.NPXEpgChannelListChannelModel[] response) {
                if (is_fail) {
                    return;
                }
                // OTT users see only channels flagged isApp. The adapter's channel array is
                // replaced in either case.
                if (NowIDClient.getInstance().isOTTUser()) {
                    adapter.ary_channels = Arrays.stream(response).filter(channel -> channel.isApp)
                            .toArray(DataModels.NPXEpgChannelListChannelModel[]::new);
                } else {
                    adapter.ary_channels = response;
                }
                // Matched by the hideProgress calls in the more-options and caption callbacks.
                showProgress();

                // The request type defaults to "product". A watchlist item takes its type from
                // getPriorityString over the original item type and its own type. An on-demand
                // source is "series" when seriesId is non-empty, and a live source is "epgSeries"
                // when episodic is "Y". Example: an on-demand source with an empty seriesId gives
                // "product".
                String type = "product";
                if (program_data != null && program_data.watchlistData != null) {
                    type = OnDemandUtil.getPriorityString(
                            program_data.watchlistData.otherInfo.oriItemType,
                            program_data.watchlistData.type
                    );
                } else if (vod_data != null) {
                    type = !TextUtils.isEmpty(vod_data.seriesId) ? "series" : "product";
                } else if (idIsEpg) {
                    type = "Y".equals(epg_data.episodic) ? "epgSeries" : "epg";
                }
                // Maps on-demand type names to the names the options request uses. Example: a
                // watchlist type of "vodSeries" is sent as "series".
                if (type.equals("vod")) {
                    type = "product";
                } else if (type.equals("vodSeries")) {
                    type = "series";
                }
                // Without a non-empty id, no options request is made.
                String pid = "";
                if (program_data != null && program_data.watchlistData != null) {
                    pid = OnDemandUtil.getPriorityString(
                            program_data.watchlistData.otherInfo.oriItemId,
                            program_data.watchlistData.id
                    );
                } else if (vod_data != null) {
                    pid = OnDemandUtil.getPriorityString(vod_data.seriesId, vod_data.episodeId);
                } else if (epg_data != null) {
                    pid = epg_data.id;
                }
                if (!TextUtils.isEmpty(pid)) {
                    Log.i(getClass().getSimpleName(), "pid:" + pid + ", type:" + type);
                    apiManager.getVodMoreOptions(pid, type, new M_APICallback<DataModels.NPXGetVodMoreOptionResultModel>() {
                        @Override
                        public void completion(boolean is_offline, boolean is_fail, DataModels.NPXGetVodMoreOptionResultModel response) {
                            // On offline or failure the spinner is hidden and the adapter keeps no
                            // rows.
                            if (is_offline || is_fail) {
                                hideProgress();
                                return;
                            }
                            NSLog.w("response.epg: " + response.epg.length);
                            NSLog.w("response.vod: " + response.vod.length);
                            // Drops live rows whose channelId is 900 or more, and on-demand rows
                            // whose isAdultContent is "Y".
                            response.epg = Arrays.stream(response.epg).filter(model -> model.channelId < 900)
                                    .toArray(DataModels.NPXGetVodMoreOptionEpgModel[]::new);
                            response.vod = Arrays.stream(response.vod).filter(model -> !"Y".equals(model.isAdultContent)).toArray(DataModels.NPXGetVodMoreOptionVodModel[]::new);
                            Log.i("F_LandingSearch", "getVodMoreOptions: filtered epg=" + response.epg.length + " vod=" + response.vod.length);
                            if (program_data != null && program_data.watchlistData != null) {
                                // A watchlist item with channelId 0 takes the channel of the first
                                // remaining live row. On tablet the header logo is drawn again
                                // with it. The change is written into program_data, so a later
                                // removal sends this channel.
                                if (program_data.watchlistData.channelId == 0 && response.epg.length > 0) {
                                    program_data.watchlistData.channelId = response.epg[0].channelId;
                                    if (AppUtil.isTablet()) {
                                        ImageView iv_logo = rootView.findViewById(R.id.iv_logo);
                                        ImageLoadUtils.loadLiveChannelIcon(getActivity(), iv_logo,
                                                program_data.watchlistData.portraitImage, "" + program_data.watchlistData.channelId, !program_data.isSubscribed(), false);
                                    }
                                }
                                // For a watchlist source only, null live rows and rows with an
                                // empty id are removed.
                                List<DataModels.NPXGetVodMoreOptionEpgModel> filtered = new ArrayList<>();
                                for (DataModels.NPXGetVodMoreOptionEpgModel _tmp : response.epg){
                                    if (_tmp == null)   continue;
                                    if (TextUtils.isEmpty(_tmp.id))  continue;
                                    filtered.add(_tmp);
                                }
                                response.epg = filtered.toArray(new DataModels.NPXGetVodMoreOptionEpgModel[]{});
                            } else if (vod_data != null) {
                                // An on-demand source without the show-all flag keeps only
                                // on-demand rows. A live source keeps both lists.
                                if (!isForceConsolidate) {
                                    response.epg = new DataModels.NPXGetVodMoreOptionEpgModel[0];
                                }
                            }
                            getMoreOptionVodCaption(response);
                        }
                    });

                }
            }
        });

    }


    /**
     * Fetches caption data for the VOD options, then fills the adapter. For a VOD source with VOD
     * options the adapter is filled only inside the caption callback. Otherwise it is filled right
     * away and filled again once captions arrive.
     */
    private void getMoreOptionVodCaption(final DataModels.NPXGetVodMoreOptionResultModel moreOptions) {
        // One caption request covers every on-demand row. Each entry carries only the row's id and
        // type.
        if (moreOptions.vod.length > 0) {
            ArrayList<NPXMyNowGetU3ItemCaptionDataModel> idArray = new ArrayList<>();
            for (DataModels.NPXGetVodMoreOptionVodModel _tmp : moreOptions.vod) {
                NPXMyNowGetU3WatchlistResponseModel item = new NPXMyNowGetU3WatchlistResponseModel();
                item.id = _tmp.id;
                item.type = _tmp.type;
                idArray.add(new NPXMyNowGetU3ItemCaptionDataModel(item));
            }
            apiManager.mynowGetCaption(idArray, new M_APICallback<NPXMyNowGetU3ItemCaptionResponseModel[]>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, NPXMyNowGetU3ItemCaptionResponseModel[] response) {
                    hideProgress();
                    if (is_fail || is_offline) {
                        // On failure the adapter gets the options without subscription filtering
                        // or flags, and adapter.isWatchlistAdded is left as it was.
                        adapter.setData(program_data != null ? program_data : (vod_data != null ? vod_data : epg_data), moreOptions, isForceConsolidate);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    List<DataModels.NPXGetVodMoreOptionVodModel> subsVod = new ArrayList<>();
                    for (NPXMyNowGetU3ItemCaptionResponseModel u3item : response) {
                        // Captions are matched to rows by id. A caption whose id is in no row is
                        // skipped.
                        DataModels.NPXGetVodMoreOptionVodModel npxModel = AppUtil.findInArray(moreOptions.vod, u3item.id, new AppUtil.MatchObject<DataModels.NPXGetVodMoreOptionVodModel>() {
                            @Override
                            public boolean isMatched(DataModels.NPXGetVodMoreOptionVodModel object, String key) {
                                return key.equals(object.id);
                            }
                        });
                        if (npxModel != null) {
                            // Overwritten on every match, so the last matched caption decides.
                            // Example: captions with inWatchlist true and then false leave it
                            // false.
                            isWatchlistAdded = NPXUtil.isTrueStr(u3item.inWatchlist);
                            // For an on-demand source, subsVod collects the rows to keep, in
                            // caption response order. Example: rows A and B where only B is
                            // subscribed and show-all is off leave just B.
                            if (vod_data != null && (isForceConsolidate || NPXUtil.isTrueStr(u3item.subscribed))) {
                                subsVod.add(npxModel);
                            }
                            // The flag is written on the shared row object for every source type,
                            // so the adapter sees it even when rows are not filtered.
                            npxModel.isSubscribed = NPXUtil.isTrueStr(u3item.subscribed);
                        }
                    }
                    if (vod_data != null) {
                        // Only an on-demand source has its on-demand list replaced by the filtered
                        // one.
                        moreOptions.vod = subsVod.toArray(new DataModels.NPXGetVodMoreOptionVodModel[subsVod.size()]);
                    }
                    adapter.setData(program_data != null ? program_data : (vod_data != null ? vod_data : epg_data), moreOptions, isForceConsolidate);
                    adapter.isWatchlistAdded = isWatchlistAdded;
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Non-VOD sources, and a VOD source with no VOD options, show rows at once, before
        // subscription flags arrive. The source passed is program_data, epg_data, vod_data or null.
        if(vod_data == null || moreOptions.vod.length == 0) {
            hideProgress();
            adapter.setData(program_data != null ? program_data : (idIsEpg ? epg_data : vod_data), moreOptions, isForceConsolidate);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the tablet header from whichever source is set. What the watchlist button does depends
     * on the kind of source.
     */
    private void initProgramDataForTablet() {
        ImageView iv_logo = rootView.findViewById(R.id.iv_logo);
        TextView tv_program_title = rootView.findViewById(R.id.tv_program_title);
        ImageButton ib_watchlist = rootView.findViewById(R.id.ib_watchlist);
        TextView tv_caption = rootView.findViewById(R.id.tv_caption);

        if (program_data != null && program_data.watchlistData != null) {
            boolean isSubscribed = program_data.isSubscribed();
            tv_program_title.setText(program_data.watchlistData.title);
            // The inverted subscription state is passed as the not-subscribed flag for the channel
            // icon.
            ImageLoadUtils.loadLiveChannelIcon(getActivity(), iv_logo,
                    program_data.watchlistData.portraitImage, "" + program_data.watchlistData.channelId, !isSubscribed, false);
            // The button appears only for a watchlist item whose NotAvailableType is ALTERNATIVE.
            // After a successful removal its listener is cleared and it shows the add icon at half
            // opacity, so it cannot be pressed again.
            if (program_data.getNotAvailableType() == M_WatchlistItem_V2.NotAvailableType.ALTERNATIVE) {
                ib_watchlist.setVisibility(View.VISIBLE);
                ib_watchlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Offset 0 starts the removal walk at the first adapter row.
                        removeWatchlist(new M_APICallback<Object>() {
                            @Override
                            public void completion(boolean is_offline, boolean is_fail, Object response) {
                                if (is_fail || is_offline) {
                                    return;
                                }
                                UserHelper.getInstance().updateData(apiManager, null);
                                ib_watchlist.setOnClickListener(null);
                                ib_watchlist.setImageResource(R.drawable.ic_add);
                                ib_watchlist.setAlpha(.5f);
                            }
                        }, 0);
                    }
                });
            }
        } else if (vod_data != null) {
            // PPV items never count as not subscribed here, whatever OnDemandUtil reports.
            boolean isNotSubscribed = OnDemandUtil.isNotSubscribed(vod_data) && !"PPV".equals(vod_data.paymentType);
            // The title is picked by getPriorityString from the brand name, episode title, episode
            // name and series title, in that order.
            tv_program_title.setText(OnDemandUtil.getPriorityString(vod_data.brandName, vod_data.episodeTitle, vod_data.episodeName, vod_data.seriesTitle));
            ImageLoadUtils.loadLiveChannelIcon(getActivity(), iv_logo,
                    vod_data.portraitImage, vod_data.logoImg1Path, isNotSubscribed, false);
            if (!isForceConsolidate) {
                ib_watchlist.setVisibility(View.VISIBLE);
            }
            // Only not-subscribed on-demand sources get a click action. For others the button does
            // nothing.
            if (isNotSubscribed) {
                ib_watchlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selected state stands for "on the watchlist". It is changed only
                        // after a successful add or remove, and it is not set when the header is
                        // built.
                        if (ib_watchlist.isSelected()) {
                            removeWatchlist(new M_APICallback<Object>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, Object response) {
                                    if (is_fail || is_offline) {
                                        return;
                                    }
                                    UserHelper.getInstance().updateData(apiManager, null);
                                    ib_watchlist.setSelected(false);
                                }
                            }, 0);
                        } else {
                            // For OTT users, content that is not app content is not added, and the
                            // click is silently dropped.
                            if(NowIDClient.getInstance().isOTTUser() && !OnDemandUtilExtension.Companion.isAppContent(vod_data)) {
                                return;
                            }
                            addVODToWatchlist(new M_APICallback<Object>() {
                                @Override
                                public void completion(boolean is_offline, boolean is_fail, Object response) {
                                    if (is_fail || is_offline) {
                                        return;
                                    }
                                    UserHelper.getInstance().updateData(apiManager, null);
                                    ib_watchlist.setSelected(true);
                                }
                            }, 0);
                        }
                    }
                });
            }
        } else if (epg_data != null) {
            // A live source counts as not subscribed only for an FSA login whose channel is not in
            // the user's subscriptions.
            boolean isNotSubscribed = UserHelper.isFSALogin() && !UserHelper.getInstance().isChannelSubscribed("" + epg_data.channelId);
            // The Chinese programme name is used when the app language code starts with "zh".
            tv_program_title.setText(NMAFLanguageUtils.getSharedInstance().getLanguage().startsWith("zh") ? epg_data.chiProgName : epg_data.progName);
            ImageLoadUtils.loadLiveChannelIcon(getActivity(), iv_logo,
                    epg_data.portraitImage, "" + epg_data.channelId, isNotSubscribed, false);
            long currentTime = DateUtil.getNow();
            // The caption shows only while the programme is on air, that is start <= now < end.
            // Example: start 100 and end 200 give visible at now 150 and gone at now 200.
            tv_caption.setVisibility(epg_data.actualStartTime > currentTime || epg_data.endTime <= currentTime ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Needs a logged-in user, or requiredLogin handles the 1002 flow and nothing is sent. The row
     * at offsetIndex is read only when the adapter has at least offsetIndex + 2 rows; for example
     * offset 0 needs two rows. The id and type are built from the row's class. The callback runs
     * only on success.
     */
    public void addVODToWatchlist(final M_APICallback<Object> callback, final int offsetIndex) {
        if (requiredLogin(1002, subQuery)) return;
        if (adapter.aryData.size() <= offsetIndex + 1) {
            return;
        }
        Object data = createWatchlist(offsetIndex);
        if (data != null) {
            String id = "", type = "";
            if (data instanceof M_WatchlistItem_V2) {
                M_WatchlistItem_V2 model = (M_WatchlistItem_V2) data;
                id = model.watchlistData.id;
                type = model.watchlistData.type;
            } else if (data instanceof DataModels.NPXGetVodMoreOptionEpgModel) {
                DataModels.NPXGetVodMoreOptionEpgModel model = (DataModels.NPXGetVodMoreOptionEpgModel) data;
                id = "" + model.programId;
                type = NPXUtil.getLiveWatchlistItemType(model);
            } else if (data instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                DataModels.NPXGetVodMoreOptionVodModel model = (DataModels.NPXGetVodMoreOptionVodModel) data;
                boolean isSeries = !TextUtils.isEmpty(model.seriesId);
                id = isSeries ? model.seriesId : model.episodeId;
                type = isSeries ? "series" : "product";
            }
            // The binding check applies only to an on-demand source. When requiredBinding returns
            // true, no request is sent and the callback never runs.
            if (vod_data == null || !requiredBinding(1108, subQuery, DialogHelperKt.Companion.initSubDialogUIItem(vod_data), false)) {
                apiManager.addToWatchlist(true, id, type, new M_APICallback<Object>() {
                    @Override
                    public void completion(boolean is_offline, boolean is_fail, Object response) {
                        if (is_fail) {
                            if (response instanceof Integer) {
                                // The int is boxed to Integer, so equals compares by value. Only
                                // code -20053 gets handling, through handleProfileNotFound. Other
                                // failures end silently.
                                if (response.equals(-20053)) {
                                    handleProfileNotFound();
                                }
                            }
                        } else {
                            callback.completion(false, false, response);
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes the row at offsetIndex and then recurses through later rows after each success. Rows
     * that yield null are skipped. Both bounds checks only let offsets up to size - 2 be read.
     * Example: with 3 rows it visits offsets 0 and 1, never 2.
     */
    public void removeWatchlist(final M_APICallback<Object> callback, final int offsetIndex) {
        if (requiredLogin(1003, subQuery)) return;
        if (adapter.aryData.size() <= offsetIndex + 1) {
            return;
        }
        Object data = createWatchlist(offsetIndex);
        // A null row is stepped over. Example: with 3 rows, a null at offset 0 moves to offset 1,
        // and a null there ends the walk because 3 <= 1 + 2.
        if (data == null) {
            if (adapter.aryData.size() <= offsetIndex + 2) {
                callback.completion(false, false, null);
            } else {
                removeWatchlist(callback, offsetIndex + 1);
            }
            return;
        }
        String id = "", type = "";
        // Stays 0 for on-demand rows. Only watchlist and live rows carry a channel.
        int channelId = 0;
        if (data instanceof M_WatchlistItem_V2) {
            M_WatchlistItem_V2 model = (M_WatchlistItem_V2) data;
            id = model.watchlistData.id;
            type = model.watchlistData.type;
            channelId = model.watchlistData.channelId;
        } else if (data instanceof DataModels.NPXGetVodMoreOptionEpgModel) {
            DataModels.NPXGetVodMoreOptionEpgModel model = (DataModels.NPXGetVodMoreOptionEpgModel) data;
            id = "" + model.programId;
            type = NPXUtil.getLiveWatchlistItemType(model);
            channelId = model.channelId;
        } else if (data instanceof DataModels.NPXGetVodMoreOptionVodModel) {
            DataModels.NPXGetVodMoreOptionVodModel model = (DataModels.NPXGetVodMoreOptionVodModel) data;
            boolean isSeries = !TextUtils.isEmpty(model.seriesId);
            id = isSeries ? model.seriesId : model.episodeId;
            type = isSeries ? "series" : "product";
        }
        apiManager.removeFromWatchlist(true, id, type, channelId, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                // Any failure with an Integer code stops the walk without calling the callback,
                // and -20053 also runs handleProfileNotFound.
                if (is_fail && response instanceof Integer) {
                    if (response.equals(-20053)) {
                        handleProfileNotFound();
                    }
                    return;
                }
                if (is_fail || is_offline) {
                    callback.completion(is_fail, is_offline, response);
                    return;
                }
                // After a successful removal, the walk ends at the same bound used for null rows,
                // or else moves on to the next offset.
                if (adapter.aryData.size() <= offsetIndex + 2) {
                    callback.completion(false, false, null);
                } else {
                    removeWatchlist(callback, offsetIndex + 1);
                }
            }
        });
        callback.completion(false, false, null);
    }

    /**
     * Returns the adapter row at offsetIndex, or null when the adapter has fewer than offsetIndex
     * + 2 rows. The adapter may also return null for a row.
     */
    private Object createWatchlist(int offsetIndex) {
        if (adapter.aryData.size() <= offsetIndex + 1) {
            return null;
        }
        return adapter.getItem(offsetIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void initSubQuery() {
        super.initSubQuery();

        if (vod_data != null) {
            subQuery = SubUtil.initSubQuery(vod_data);
        } else if (epg_data != null) {
            subQuery = SubUtil.initSubQuery(epg_data);
        } else {
            subQuery = SubUtil.initSubQuery(program_data);
        }
    }
}

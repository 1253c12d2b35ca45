/*
 * Builds the rows of a list that shows where a program can be watched: on-demand entries under a
 * "watch now" heading and scheduled broadcasts under a "coming up" heading, with a title row on
 * phones. setData turns the source item and the lookup results into an ordered list of typed
 * cells, and getView inflates and binds each cell by its type. The title row's watchlist button
 * adds or removes the VOD item, or walks every cell and removes each from the watchlist in turn.
 * The cell list, the source item, the channel list and the watchlist flag are shared state between
 * these paths.
 */
package com.obmemex.nowplayer.helper.lv_adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.APIManager;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowplayer.model.M_VODSeries;
import com.obmemex.nowplayer.model.M_WatchlistItem_V2;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.util.ArrayList;

public class CidLinkagePageAdapter extends BaseListViewAdapter {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SUBTITLE = 1;
    public static final int TYPE_PROGRAM = 2;
    public static final int TYPE_BUFFER = 3;
    /**
     * Replaced with a new list on every setData call; each entry pairs a view type with its
     * payload, and positions in the list view are indexes into it.
     */
    public ArrayList<CellObject> aryData = new ArrayList<>();
    /**
     * Must be assigned before a title row is bound for a non-VOD watchlist item, because
     * getChannelData iterates it directly.
     */
    public DataModels.NPXEpgChannelListChannelModel[] ary_channels;
    /**
     * Set by the caller; it seeds the selected state of the VOD watchlist button and decides
     * whether removeWatchlist makes any API calls.
     */
    public boolean isWatchlistAdded;
    public Object data;
    /**
     * Identifier of the source item, used to pick out the matching result so it is not listed
     * twice; empty when the source type is not recognised.
     */
    String ori_id;
    /**
     * isForceConsolidate is only written for VOD and EPG sources, so for a watchlist source it
     * keeps the value from the previous call.
     */
    private boolean isConsolidate, isForceConsolidate;
    private final APIManager apiManager;

    public CidLinkagePageAdapter(Context context, APIManager apiManager) {
        super(context);
        this.apiManager = apiManager;
    }

    public void setData(Object data, DataModels.NPXGetVodMoreOptionResultModel results) {
        setData(data, results, false);
    }

    /**
     * Order of cells built: optional title, then the VOD heading, its programs and a buffer, then
     * the EPG heading and its programs, and always a final buffer. Example: on a phone, with
     * ori_id "E1" and vod results E1 and E2, E1 is held back and the list becomes TITLE, SUBTITLE,
     * PROGRAM E2, BUFFER, BUFFER.
     */
    public void setData(Object data, DataModels.NPXGetVodMoreOptionResultModel results, boolean isForceConsolidate) {
        this.data = data;
        aryData = new ArrayList<>();
        // Tablets get no title row, so the first cell there is a heading.
        if (!AppUtil.isTablet()) {
            addItem(TYPE_TITLE, "");
        }
        ori_id = "";
        isConsolidate = false;
        if (data instanceof M_WatchlistItem_V2) {
            M_WatchlistItem_V2 m_watchlistItem_v2 = (M_WatchlistItem_V2) data;
            ori_id = m_watchlistItem_v2.watchlistData.otherInfo.oriItemId;
            isConsolidate = (m_watchlistItem_v2.getNotAvailableType() == M_WatchlistItem_V2.NotAvailableType.CONSOLIDATE);
        } else if (data instanceof DataModels.NPXGetVodMoreOptionVodModel) {
            // The series id is preferred and the episode id is the fallback, but matching below
            // compares against episodeId.
            ori_id = OnDemandUtil.getPriorityString(((DataModels.NPXGetVodMoreOptionVodModel) data).seriesId, ((DataModels.NPXGetVodMoreOptionVodModel) data).episodeId);
            isConsolidate = this.isForceConsolidate = isForceConsolidate;
        } else if (data instanceof DataModels.NPXGetVodMoreOptionEpgModel) {
            ori_id = ((DataModels.NPXGetVodMoreOptionEpgModel) data).id;
            isConsolidate = this.isForceConsolidate = isForceConsolidate;
        }
        ArrayList<DataModels.NPXGetVodMoreOptionVodModel> ary_vod = new ArrayList<>();
        ArrayList<DataModels.NPXGetVodMoreOptionEpgModel> ary_epg = new ArrayList<>();
        Object match_obj = null;
        // When not consolidating and ori_id is empty, no result is kept at all; when
        // consolidating, every result is kept and nothing is held back.
        if (!AppUtil.isEmptyArray(results.vod)) {
            for (DataModels.NPXGetVodMoreOptionVodModel item : results.vod) {
                if (isConsolidate) {
                    ary_vod.add(item);
                } else if (!TextUtils.isEmpty(ori_id)) {
                    if (ori_id.equals(item.episodeId)) {
                        // If several results match, the last one seen wins.
                        match_obj = item;
                    } else {
                        ary_vod.add(item);
                    }
                }
            }
        }

        if (!AppUtil.isEmptyArray(results.epg)) {
            for (DataModels.NPXGetVodMoreOptionEpgModel item : results.epg) {
                if (isConsolidate) {
                    ary_epg.add(item);
                } else if (!TextUtils.isEmpty(ori_id)) {
                    // programId is turned into a string so it can be compared with the string id
                    // of the source.
                    if (ori_id.equals(item.programId + "")) {
                        match_obj = item;
                    } else {
                        ary_epg.add(item);
                    }
                }
            }
        }

        // The held-back match is shown only when it would otherwise leave both sections empty, so
        // the list is never blank just because the only result is the source item itself.
        if (ary_epg.size() == 0 && ary_vod.size() == 0 && match_obj != null) {
            if (match_obj instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                ary_vod.add((DataModels.NPXGetVodMoreOptionVodModel) match_obj);
            } else {
                ary_epg.add((DataModels.NPXGetVodMoreOptionEpgModel) match_obj);
            }
        }

        if (ary_vod.size() > 0) {
            addItem(TYPE_SUBTITLE, context.getString(R.string.mynow_linkage_watchnow));
            for (DataModels.NPXGetVodMoreOptionVodModel item : ary_vod) {
                addItem(TYPE_PROGRAM, item);
            }
            addItem(TYPE_BUFFER, "");
        }

        if (ary_epg.size() > 0) {
            addItem(TYPE_SUBTITLE, context.getString(R.string.mynow_linkage_comingup));
            for (DataModels.NPXGetVodMoreOptionEpgModel item : ary_epg) {
                addItem(TYPE_PROGRAM, item);
            }
        }
        addItem(TYPE_BUFFER, "");
    }

    @Override
    public Object getItem(int position) {
        // Returns the cell's payload rather than the cell, so subtitle rows yield their heading
        // string and buffer and title rows yield an empty string.
        if (aryData != null && aryData.size() > position) {
            return aryData.get(position).item;
        } else {
            return null;
        }
    }

    private void addItem(int type, Object item) {
        aryData.add(new CellObject(type, item));
    }

    /**
     * Compares ids after AppUtil.parseInt, so two ids whose strings differ but parse to the same
     * number match; returns null when no channel matches.
     */
    private DataModels.NPXEpgChannelListChannelModel getChannelData(String channelId) {
        for (DataModels.NPXEpgChannelListChannelModel item : ary_channels) {
            if (AppUtil.parseInt(item.id) == AppUtil.parseInt(channelId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four TYPE constants 0 to 3, since the list view only recycles a
        // convertView into a row of the same type.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewItemHeight(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every type value returned here must lie below getViewTypeCount.
        if (aryData == null) {
            return TYPE_BUFFER;
        } else {
            return aryData.get(position).type;
        }
    }

    @Override
    public int getCount() {
        if (aryData == null) {
            return 0;
        } else {
            return aryData.size();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A new row wraps a RelativeLayout in the base view and fills it with the layout for its
        // type; a recycled row already has that layout, so only binding follows.
        if (convertView == null) {
            view = super.getView(position, null, parent);
            RelativeLayout rl_main = new RelativeLayout(context);
            getRootView(view).addView(rl_main);

            switch (getItemViewType(position)) {
                case TYPE_TITLE:
                    AppUtil.loadViewFromXML(rl_main, context, R.layout.cell_cidlinkage_title);
                    break;
                case TYPE_SUBTITLE:
                    AppUtil.loadViewFromXML(rl_main, context, R.layout.cell_cidlinkage_subtitle);
                    break;
                case TYPE_PROGRAM:
                    AppUtil.loadViewFromXML(rl_main, context, R.layout.cell_cidlinkage_program);
                    break;

                case TYPE_BUFFER:
                    AppUtil.loadViewFromXML(rl_main, context, R.layout.cell_epg_othertime_buffer);
                    break;
            }
        } else {
            view = convertView;
        }

        // The title row binds from the data field, not from the cell list; the other rows bind
        // from their cell payload.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                TextView tv_title = view.findViewById(R.id.tv_title);

                final ImageButton ib_watchlist = view.findViewById(R.id.ib_watchlist);
                TextView tv_caption = view.findViewById(R.id.tv_caption);

                if (data instanceof M_WatchlistItem_V2) {
                    M_WatchlistItem_V2 m_item = (M_WatchlistItem_V2) data;

                    boolean isSubscribed = true;
                    if (m_item.isVod()) {// vod
                        tv_title.setText(m_item.watchlistData.title);
                    } else {
                        // A channel item counts as subscribed only when the channel is found in
                        // ary_channels and marked subscribed; it is looked up twice.
                        isSubscribed = getChannelData(m_item.watchlistData.channelId + "") != null && getChannelData(m_item.watchlistData.channelId + "").isSubscribed;
                        tv_title.setText(m_item.watchlistData.title);
                    }

                    ImageLoadUtils.loadLiveChannelIcon(context, iv_icon, m_item.watchlistData.portraitImage, m_item.watchlistData.channelId + "", !isSubscribed, false);

                    // Only the ALTERNATIVE case shows this button; on success it is turned into an
                    // inert half-transparent add icon instead of being hidden.
                    if (m_item.getNotAvailableType() == M_WatchlistItem_V2.NotAvailableType.ALTERNATIVE) {
                        ib_watchlist.setVisibility(View.VISIBLE);
                        ib_watchlist.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starts the removal walk at cell 0, which covers every cell of
                                // the list, including heading and buffer rows.
                                removeWatchlist(new M_APICallback<Object>() {
                                    @Override
                                    public void completion(boolean is_offline, boolean is_fail, Object obj) {
                                        if (!is_fail && !is_offline) {
                                            isWatchlistAdded = false;

                                            ib_watchlist.setOnClickListener(null);
                                            ib_watchlist.setImageResource(R.drawable.ic_add);
                                            ib_watchlist.setAlpha(0.5f);
                                        }
                                    }
                                }, 0);
                            }
                        });
                    }
                } else if (data instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                    DataModels.NPXGetVodMoreOptionVodModel m_item = (DataModels.NPXGetVodMoreOptionVodModel) data;
                    tv_title.setText(OnDemandUtil.getPriorityString(m_item.brandName, m_item.episodeTitle, m_item.episodeName, m_item.seriesTitle));
                    ImageLoadUtils.loadImage(context, iv_icon, m_item.portraitImage, m_item.logoImg1Path, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Portrait artwork is stretched to fill the icon and landscape artwork
                            // is fitted inside it; returning false lets Glide still set the image
                            // on the view.
                            if (resource.getIntrinsicHeight() > resource.getIntrinsicWidth()) {
                                iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            }
                            return false;
                        }
                    });

                    // When consolidation is forced, the button visibility is not touched, so it
                    // stays as inflated or recycled.
                    if (!isForceConsolidate)
                        ib_watchlist.setVisibility(View.VISIBLE);

                    ib_watchlist.setImageResource(R.drawable.ic_add_selector);
                    // The selected state is the toggle: selected means remove, unselected means
                    // add, and only a successful call flips it.
                    ib_watchlist.setSelected(isWatchlistAdded);
                    ib_watchlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ib_watchlist.isSelected()) {
                                DataModels.NPXGetVodMoreOptionVodModel vod = (DataModels.NPXGetVodMoreOptionVodModel) data;
                                // A VOD item with no episodes is treated as a movie and removed as
                                // a product; otherwise as a series.
                                boolean isMovie = vod.episode == null || vod.episode.length <= 0;
                                apiManager.removeFromWatchlist(true, vod.id, isMovie ? "product" : "series", 0, new M_APICallback<Object>() {
                                    @Override
                                    public void completion(boolean is_offline, boolean is_fail, Object obj) {
                                        if (!is_fail && !is_offline) {
                                            // The user data is refreshed after each successful
                                            // change so other screens see the new watchlist.
                                            UserHelper.getInstance().updateData(apiManager, null);
                                            ib_watchlist.setSelected(false);
                                        }
                                    }
                                });
                            } else {
                                addVODToWatchlist((DataModels.NPXGetVodMoreOptionVodModel) data, new M_APICallback<Object>() {
                                    @Override
                                    public void completion(boolean is_offline, boolean is_fail, Object obj) {
                                        if (!is_fail && !is_offline) {
                                            UserHelper.getInstance().updateData(apiManager, null);
                                            ib_watchlist.setSelected(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else if (data instanceof DataModels.NPXGetVodMoreOptionEpgModel) {
                    DataModels.NPXGetVodMoreOptionEpgModel m_item = (DataModels.NPXGetVodMoreOptionEpgModel) data;
                    // Chinese interface languages show the Chinese program name; any other
                    // language shows the default name.
                    tv_title.setText(NMAFLanguageUtils.getSharedInstance().getLanguage().startsWith("zh") ? m_item.chiProgName : m_item.progName);

                    boolean is_unsubscribe = false;
                    // Channels are only treated as unsubscribed for a logged-in FSA user;
                    // otherwise the icon is drawn as subscribed.
                    if (UserHelper.isFSALogin() && data != null) {
                        is_unsubscribe = !UserHelper.getInstance().isChannelSubscribed(m_item.channelId + "");
                    }

                    ImageLoadUtils.loadLiveChannelIcon(context, iv_icon, m_item.portraitImage, m_item.channelId + "", is_unsubscribe, false);

                    long nowTime = DateUtil.getNow();
                    // The caption shows only while the program is airing. Example: start 100, end
                    // 200; now 150 shows it, while now 90 or now 200 hides it.
                    tv_caption.setVisibility(m_item.actualStartTime > nowTime || m_item.endTime <= nowTime ? View.GONE : View.VISIBLE);
                }
                break;

            case TYPE_SUBTITLE:
                ((TextView) view.findViewById(R.id.tv_title)).setText((String) getItem(position));
                break;

            case TYPE_PROGRAM:
                TextView tv_status = view.findViewById(R.id.tv_status);
                // Cleared first because a recycled row may still carry the status of a different
                // program.
                tv_status.setText("");
                if (getItem(position) instanceof DataModels.NPXGetVodMoreOptionEpgModel) {
                    DataModels.NPXGetVodMoreOptionEpgModel m_item = (DataModels.NPXGetVodMoreOptionEpgModel) getItem(position);

                    boolean is_unsubscribe = false;
                    if (UserHelper.isFSALogin() && data != null) {
                        is_unsubscribe = !UserHelper.getInstance().isChannelSubscribed(m_item.channelId + "");
                    }
                    ((TextView) view.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(is_unsubscribe ? R.color.text_gray : R.color.text_white));
                    ((TextView) view.findViewById(R.id.tv_title)).setText(m_item.episodeName);

                    iv_icon = view.findViewById(R.id.iv_icon);
                    // A recycled row may hold a grayscale filter and old image from a VOD row, so
                    // both are cleared before the channel icon loads.
                    iv_icon.setColorFilter(null);
                    iv_icon.setImageBitmap(null);
                    ImageLoadUtils.loadLiveChannelIcon(context, iv_icon, m_item.channelId + "", is_unsubscribe);

                    // A broadcast that has already ended stays listed but is marked as not
                    // available.
                    if (m_item.endTime < DateUtil.getNow()) {
                        tv_status.setText(R.string.mynow_linkage_not_available);
                    }
                } else if (getItem(position) instanceof DataModels.NPXGetVodMoreOptionVodModel) {
                    DataModels.NPXGetVodMoreOptionVodModel m_item = (DataModels.NPXGetVodMoreOptionVodModel) getItem(position);
                    boolean is_ep_empty = AppUtil.isEmptyArray(m_item.episode);
                    // Items that have episodes or belong to a parent series get the "more" status.
                    if (!is_ep_empty || !TextUtils.isEmpty(m_item.parentSeriesId)) {
                        tv_status.setText(R.string.mynow_linkage_more);
                    }
                    ((TextView) view.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(UserHelper.isFSALogin() && !m_item.isSubscribed && (is_ep_empty || !"PPV".equals(m_item.episode[0].paymentType)) && !"PPV".equals(m_item.paymentType) ? R.color.text_gray : R.color.text_white));
                    ((TextView) view.findViewById(R.id.tv_title)).setText(is_ep_empty ? m_item.episodeTitle : m_item.seriesTitle);

                    iv_icon = view.findViewById(R.id.iv_icon);
                    ImageLoadUtils.loadImage(context, iv_icon, m_item.logoImg1Path);

                    // Saturation 0 produces a grayscale filter, applied below only to content the
                    // user cannot access.
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    // Access counts as granted when OnDemandUtil reports a subscription, or when
                    // the item or any of its episodes is pay-per-view.
                    boolean su = !OnDemandUtil.isNotSubscribed(m_item) || "PPV".equals(m_item.paymentType);
                    if (!su && m_item.episode != null)
                        for (DataModels.NPXGetVodProductDetailU3DataModel item : m_item.episode) {
                            if ("PPV".equals(item.paymentType)) {
                                su = true;
                            }
                        }
                    if (!su) {
                        iv_icon.setColorFilter(new ColorMatrixColorFilter(matrix));
                    } else {
                        iv_icon.setColorFilter(null);
                    }
                }
                break;
        }

        return view;
    }

    /**
     * Creates the local watchlist entry first, then asks the API to add it and forwards the result
     * to the callback. For series, the item is cast to the series detail model and paired with its
     * first episode.
     */
    public void addVODToWatchlist(final DataModels.NPXGetVodMoreOptionVodModel item, final M_APICallback<Object> callback) {
        boolean isMovie = item.episode == null || item.episode.length <= 0;

        M_VODSeries dummySeries = null;
        if (!isMovie) {
            dummySeries = new M_VODSeries(item, null, "");
        }

        // For OTT users, content that isOTT-excluded by isAppContent makes this return early:
        // nothing is created and the callback is never called.
        if (NowIDClient.getInstance().isOTTUser() && !OnDemandUtilExtension.Companion.isAppContent((isMovie ? item : dummySeries))) {
            return;
        }
        if (isMovie)
            NPXUtil.createWatchlistItem(item, "");
        else
            NPXUtil.createWatchlistItem(item.episode[0], (DataModels.NPXGetVodSeriesDetailDataModel) item);


        // Both branches send item.id; only the type string differs between "product" and "series".
        apiManager.addToWatchlist(true, (isMovie ? item.id : item.id), (isMovie ? "product" : "series"), new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object obj) {
                callback.completion(is_offline, is_fail, obj);
            }
        });
    }

    // Removes the cell at step from the watchlist, then moves on to the following cells in turn.
    private void removeWatchlist(final M_APICallback<Object> callback, final int step) {
        // Too few cells for the step means an immediate return without calling the callback.
        if (aryData.size() <= step + 1) return;

        int channel_id = 0;
        String item_id = "", item_type = "";
        // Cells that are neither EPG nor VOD, such as titles, headings and buffers, go through
        // with an empty id and type and channel 0.
        if (aryData.get(step).item instanceof DataModels.NPXGetVodMoreOptionEpgModel) {
            DataModels.NPXGetVodMoreOptionEpgModel item = (DataModels.NPXGetVodMoreOptionEpgModel) aryData.get(step).item;
            item_id = item.programId + "";
            item_type = NPXUtil.getLiveWatchlistItemType(item);
            channel_id = item.channelId;
        } else if (aryData.get(step).item instanceof DataModels.NPXGetVodMoreOptionVodModel) {
            DataModels.NPXGetVodMoreOptionVodModel item = (DataModels.NPXGetVodMoreOptionVodModel) aryData.get(step).item;
            // A VOD cell is treated as a movie when it has no series id, and the series id is then
            // used as the item id for series.
            boolean isMovie = TextUtils.isEmpty(item.seriesId);
            item_id = isMovie ? item.id : item.seriesId;
            item_type = isMovie ? "product" : "series";
        }

        // When the flag is false, no API call is made; the walk still steps through the cells and
        // then reports success with a null result.
        if (isWatchlistAdded) {

            NSLog.w("found watchlistItem");
            apiManager.removeFromWatchlist(true, item_id, item_type, channel_id, new M_APICallback<Object>() {
                @Override
                public void completion(boolean is_offline, boolean is_fail, Object obj) {
                    // The first failure or offline result stops the walk and is reported at once.
                    if (is_fail || is_offline) {
                        callback.completion(is_offline, is_fail, obj);
                    } else {
                        // Removals run one after another, each started from the previous callback.
                        // Example: with 5 cells, steps 0 to 3 are sent and then the callback
                        // fires, so the last cell, always a buffer, is skipped.
                        if (aryData.size() > step + 2) {
                            removeWatchlist(callback, step + 1);
                        } else {
                            callback.completion(is_fail, is_offline, obj);
                        }
                    }
                }
            });
        } else {
            if (aryData.size() > step + 2) {
                removeWatchlist(callback, step + 1);
            } else {
                callback.completion(false, false, null);
            }
        }
    }

    /**
     * Pairs a view type with its payload: a program model for program rows, a heading string for
     * subtitle rows, and an empty string for title and buffer rows.
     */
    private class CellObject {
        int type;
        Object item;

        CellObject(int _type, Object _item) {
            type = _type;
            item = _item;
        }
    }
}

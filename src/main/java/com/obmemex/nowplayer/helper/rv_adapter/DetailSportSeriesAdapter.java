/*
 * Feeds a RecyclerView on a series detail screen with an optional cover header, an info block, an
 * optional coming-up airing row, and then one row per episode; a series with no episodes gets an
 * empty-result row instead. The constructor decides which info rows exist from the series fields.
 * getItemViewType and a repeated offset (header, info, coming-up) map adapter positions to episode
 * indexes. The setters for bookmarks, trailers, coming-up data and the click listener only store
 * values that are read at bind time, so they have to be called before the rows bind or be followed
 * by a refresh. Episode rows combine schedule strings, purchase data, download records and
 * bookmarks to choose the play, TV-play, trailer and download buttons. As a java.util Observer,
 * the adapter receives download updates, finds the matching episode and posts a payload refresh so
 * that only that row's download controls are rebound.
 */
package com.obmemex.nowplayer.helper.rv_adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.ImageLoadUtils;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.DownloadUtil;
import com.obmemex.nowplayer.helper.util.LanguageUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension;
import com.obmemex.nowplayer.helper.util.STBRemoteUtil;
import com.obmemex.nowplayer.model.M_InfoRowType;
import com.obmemex.nowplayer.model.M_VODSeries;
import com.obmemex.nowplayer.view.cell.VH_Empty;
import com.obmemex.nowplayer.view.cell.VH_VODDetailHeader;
import com.obmemex.nowplayer.view.cell.VH_VODInfo;
import com.obmemex.nowplayer.view.cell.View_Download;
import com.obmemex.nowplayer.view.cell.View_Play;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * Row taps that expand or collapse an episode come to this class's own onClick, while every button
 * tap is handed to the injected onClickListener.
 */
public class DetailSportSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, Observer {

    /**
     * The series on display; its episodes list sets the row count and supplies the model for every
     * episode bind.
     */
    private M_VODSeries data;
    /**
     * When true, adapter position 0 is the cover header and the info block moves to position 1,
     * which shifts every episode row down by one.
     */
    private boolean hasHeader;
    /**
     * Set once the synopsis is tapped and never cleared in this class, so later binds of the info
     * row keep the detail rows open.
     */
    private boolean infoExpand = false;
    /**
     * Selects the sport row layout and view type, the cover's initial scale type and the
     * event-date handling in episode rows.
     */
    private boolean isSport;
    /**
     * Built once in the constructor. Its order is the order in which the info block fills its
     * rows, and the same list is handed to VH_VODInfo when that holder is created.
     */
    private ArrayList<M_InfoRowType> rowTypes;
    /**
     * Taken from the series isTv and isWeb flags; together they pick the text of the available-on
     * row.
     */
    private boolean tvEnable, appEnable;
    /**
     * Duration of the first episode that reports a positive value. It stays 0 when no episode
     * does, and then the duration row is left out.
     */
    private int duration;
    /**
     * Receives the subscribe, add, share, tag, trailer, download and play taps so the hosting
     * screen can handle them.
     */
    private View.OnClickListener onClickListener;
    /**
     * Adapter positions of the episode rows whose detail area is open. Entries are keyed by
     * position, so they only line up while the rows above the episodes stay the same.
     */
    private ArrayList<Integer> expanded; // position
    /**
     * Read only when an in-app play button is bound, to turn a saved bookmark time into a progress
     * value.
     */
    private BasicCheckoutModels.NMAFGetBookmarkOutputModel bookmarks;
    private boolean isAppPlayable = false;
    /**
     * Index 0 feeds the info block's trailer button and later entries feed the episode rows, as
     * the comment in the episode bind explains.
     */
    private NPXGetVodMoreOptionVodModel[] trailer;
    /**
     * Created with the looper of the thread that builds the adapter; update() posts its
     * notifications through it.
     */
    private final Handler mHandler = new Handler();
    private Context context;
    /**
     * When non-null, one coming-up row is inserted after the info block and every episode position
     * moves down by one.
     */
    private NPXGetVodMoreOptionEpgModel comingUpData;

    /**
     * TYPE_SPORT_ITEM and TYPE_VOD_ITEM bind identically and differ only in the layout that is
     * inflated.
     */
    private static final int TYPE_VOD_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_INFO = 3;
    private static final int TYPE_COMING_UP = 4;
    private static final int TYPE_SPORT_ITEM = 5;
    private static final int TYPE_EMPTY = 6;
  
    /**
     * Info rows are appended in a fixed order, each only when its field has content, except the
     * device row, which is always added. Example: a series with only actors and a positive
     * numOfEpisode gets row_actors, row_episode and row_device, in that order.
     */
    public DetailSportSeriesAdapter(Context context, M_VODSeries data, boolean hasHeader, WebTVAPIModels.GetProductDetailOutputModel VEDatas, boolean isSport) {
        this.context = context;
        this.data = data;
        this.VEDatas = VEDatas;
        this.hasHeader = hasHeader;
        this.isSport = isSport;
        this.rowTypes = new ArrayList<>();
        this.expanded = new ArrayList<>();
        if(data.endDate != null && data.endDate > 0)
            rowTypes.add(new M_InfoRowType("row_offAirDate", 100));
        if(!TextUtils.isEmpty(data.director))
            rowTypes.add(new M_InfoRowType("row_director", 101));

        if(!TextUtils.isEmpty(data.actors))
            rowTypes.add(new M_InfoRowType("row_actors", 101));

        if(!TextUtils.isEmpty(data.languages))
            rowTypes.add(new M_InfoRowType("row_languages", 100));

        if(data.subtitleLanguageShort != null && data.subtitleLanguageShort.length > 0)
            rowTypes.add(new M_InfoRowType("row_subtitle", 100));

        // Takes the first episode with a positive duration and skips null entries and zero values.
        // For episodes lasting 0, 45 and 50, duration becomes 45.
        for (NPXGetVodProductDetailU3DataModel ep : data.episodes) {
            if (ep != null && ep.duration > 0) {
                duration = ep.duration;
                break;
            }
        }

        if(duration > 0)
            rowTypes.add(new M_InfoRowType("row_duration", 100));

        if(data.numOfEpisode > 0)
            rowTypes.add(new M_InfoRowType("row_episode", 100));

        if(!TextUtils.isEmpty(data.classification) || !TextUtils.isEmpty(data.webClassification))
            rowTypes.add(new M_InfoRowType("row_classification", 100));

        // Added without a condition; when neither platform flag is set, the bind writes an empty
        // string into it.
        rowTypes.add(new M_InfoRowType("row_device", 100));
        this.tvEnable = OnDemandUtil.isTrue(data.isTv);
        this.appEnable = OnDemandUtil.isTrue(data.isWeb);
        // The episode bind computes a local value of the same name from each episode and does not
        // read this field.
        this.isAppPlayable = OnDemandUtil.isAppPlayable(data);
    }

    /**
     * Only stores the value without notifying, so rows already on screen keep their old progress
     * until they are rebound.
     */
    public void setBookmarks(BasicCheckoutModels.NMAFGetBookmarkOutputModel bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Only stored; the info row and the episode rows read it when they are next bound.
     */
    public void setTrailer(NPXGetVodMoreOptionVodModel[] trailer) {this.trailer = trailer; }

    /**
     * Changes the row count and every episode offset but does not notify, so the list needs a full
     * refresh afterwards for positions to match.
     */
    public void setComingUpData(NPXGetVodMoreOptionEpgModel comingUpData) {
        this.comingUpData = comingUpData;
    }

    /**
     * Header buttons, tags and setViewClickableWithTag copy this reference at bind time, so a
     * later change only reaches rows that are bound afterwards.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Tablets get their own cover layout. Any other type, including TYPE_VOD_ITEM, falls to
        // the default series-item layout.
        switch (viewType) {
            case TYPE_HEADER:
                return new VH_VODDetailHeader(LayoutInflater.from(context).inflate(AppUtil.isTablet() ? R.layout.cell_vod_cover_tab2 : R.layout.cell_vod_cover, parent, false));

            case TYPE_INFO:
                // VH_VODInfo receives rowTypes so it can create one row view per key; the bind
                // step later looks those views up by the same keys.
                return new VH_VODInfo(context, LayoutInflater.from(context).inflate(R.layout.cell_vod_info, parent, false), rowTypes);

            case TYPE_COMING_UP:
                return new VH_COMING_UP(LayoutInflater.from(context).inflate(R.layout.cell_vod_coming_up_item, parent, false));

            case TYPE_SPORT_ITEM:
                return new VH_ITEM(LayoutInflater.from(context).inflate(R.layout.cell_sport_series_item_2, parent, false));

            case TYPE_EMPTY:
                return new VH_Empty(LayoutInflater.from(context).inflate(R.layout.v_empty_result, parent, false));

            default:
                return new VH_ITEM(LayoutInflater.from(context).inflate(R.layout.cell_vod_series_item_2, parent, false));
        }
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Uses the same type mapping as onCreateViewHolder, so each cast below matches the holder
        // created for that type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                VH_VODDetailHeader vh_header = (VH_VODDetailHeader) holder;
                // Starting guess from isSport; it is replaced once the image has loaded.
                vh_header.ivCover.setScaleType(isSport ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
                ImageLoadUtils.loadImage(context, vh_header.ivCover, data.portraitImage, data.hdImg1Path, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide's own failure handling in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Images taller than wide are stretched to fill the view, while landscape
                        // or square ones are fitted. Returning false lets Glide still place the
                        // image into the view.
                        if(resource.getIntrinsicHeight() > resource.getIntrinsicWidth())
                            vh_header.ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
                        else
                            vh_header.ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        return false;
                    }
                });

                ImageLoadUtils.loadImage(context, vh_header.ivLogo, data.logoImg1Path);
                // The season suffix below is appended to whichever of brand name and series title
                // getPriorityString returns.
                String title = OnDemandUtil.getPriorityString(data.brandName, data.seriesTitle);
                if(!TextUtils.isEmpty(data.sponsor)) {
                    vh_header.tvSponsor.setVisibility(View.VISIBLE);
                    vh_header.tvSponsor.setText(data.sponsor);
                } else
                    vh_header.tvSponsor.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(data.version)) {
                    vh_header.tvEdition.setVisibility(View.VISIBLE);
                    // The opening bracket is part of the text, and the closing one is passed to
                    // ellipsizeText as a separate argument.
                    AppUtil.ellipsizeText(vh_header.tvEdition, "(" + data.version, ")", false);
                } else
                    vh_header.tvEdition.setVisibility(View.GONE);

                // With a positive season number, the formatted season string is passed to
                // ellipsizeText as a separate argument; otherwise the title is set as it is.
                if(data.seasonNum > 0)
                    AppUtil.ellipsizeText(vh_header.tvTitle, title, String.format(context.getString(R.string.program_title_s_num), data.seasonNum));
                else
                    vh_header.tvTitle.setText(title);

                vh_header.btnSubscribe.setVisibility(OnDemandUtil.isNotSubscribed(data.isSubscribed) ? View.VISIBLE : View.GONE);
                // The listener is attached only while the button is visible, so a hidden subscribe
                // button carries no handler.
                vh_header.btnSubscribe.setOnClickListener(vh_header.btnSubscribe.getVisibility() == View.VISIBLE ? onClickListener : null);
                // isAddedToWatchList comes from setAddedToWatchList, which rebinds position 0.
                vh_header.btnAdd.setSelected(isAddedToWatchList);
                vh_header.btnAdd.setVisibility(NPXUtil.isOverseaMode() ? View.GONE : View.VISIBLE);
                // The add and share buttons carry the series as their tag, so the shared listener
                // knows which series to act on.
                vh_header.btnAdd.setTag(data);
                vh_header.btnAdd.setOnClickListener(onClickListener);
                vh_header.btnShare.setVisibility(View.VISIBLE);
                vh_header.btnShare.setTag(data);
                vh_header.btnShare.setOnClickListener(onClickListener);
                break;

            case TYPE_INFO:
                VH_VODInfo vh = (VH_VODInfo) holder;
                final String classificationImage = data.classificationImage;
                final String classificationString = OnDemandUtil.getClassification(data);
                // An embedded image takes precedence. A result of -1 means there is none, and the
                // remote classificationImage is loaded instead.
                int embeddedImage = OnDemandUtil.getEmbeddedWebClassificationImage(classificationString);
                if(embeddedImage != -1)
                    vh.ivClassification.setImageResource(embeddedImage);
                else
                    ImageLoadUtils.loadImage(context, vh.ivClassification, classificationImage, null);

                // Only the first trailer entry belongs to this button; a null array, an empty
                // array or a null first entry hides it.
                if(!AppUtil.isEmptyArray(trailer) && trailer[0] != null)
                    setViewClickableWithTag(vh.btnTrailer, trailer[0]);
                else
                    vh.btnTrailer.setVisibility(View.GONE);

                for (M_InfoRowType rowType : rowTypes) {
                    // Every key in rowTypes has a view in vh.rows because VH_VODInfo was built
                    // from the same list; each one is read as a normal row holder.
                    VH_VODInfo.RowHolderNormal innerVh = (VH_VODInfo.RowHolderNormal) vh.rows.get(rowType.key);
                    switch (rowType.key) {
                        // Director and actor strings are split into tags that report taps to the
                        // shared listener.
                        case "row_director":
                            String[] directorTags = OnDemandUtil.getTagStringArray(data.director);
                            innerVh.tvRowTitle.setText(context.getString(R.string.directors));
                            OnDemandUtil.createTags(context, innerVh.tvRowContent, directorTags, onClickListener);
                            break;

                        case "row_actors":
                            String[] actorTags = OnDemandUtil.getTagStringArray(data.actors);
                            innerVh.tvRowTitle.setText(context.getString(R.string.actors));
                            OnDemandUtil.createTags(context, innerVh.tvRowContent, actorTags, onClickListener);
                            break;

                        case "row_languages":
                            fillNormalRow(innerVh, context.getString(R.string.languages), OnDemandUtil.getLanguageDisplayString(data.languages));
                            break;

                        case "row_subtitle":
                            // Subtitle short codes are joined with a slash in English and with an
                            // ideographic comma in any other language.
                            fillNormalRow(innerVh, context.getString(R.string.subtitle), TextUtils.join(LanguageUtil.isEnglish() ? "/" : "、", data.subtitleLanguageShort));
                            break;

                        case "row_duration":
                            fillNormalRow(innerVh, context.getString(R.string.duration), String.format(context.getString(R.string.mins), String.valueOf(duration)));
                            break;

                        case "row_episode":
                            fillNormalRow(innerVh, context.getString(R.string.episodes), String.valueOf(data.numOfEpisode));
                            break;

                        case "row_offAirDate":
                            // endDate is treated as epoch milliseconds and formatted with the
                            // app's date_format string.
                            fillNormalRow(innerVh, context.getString(R.string.ends), DateUtil.dateToString(new Date(data.endDate), context.getString(R.string.date_format)));
                            break;

                        case "row_classification":
                            fillNormalRow(innerVh, context.getString(R.string.classification), OnDemandUtil.getPriorityString(data.classification, data.webClassification));
                            break;

                        case "row_device":
                            // Both flags give the both-platforms text, a single flag gives that
                            // platform's text, and neither gives an empty string.
                            String availableOnString = tvEnable && appEnable ? context.getString(R.string.platform_both) : tvEnable ? context.getString(R.string.platform_tv_only) : appEnable ? context.getString(R.string.platform_mobile_only) : "";
                            fillNormalRow(innerVh, context.getString(R.string.available_on), availableOnString);
                            break;
                    }
                }

                // Collapsed state: only the synopsis is shown, with a "more" span, and the detail
                // rows stay hidden until the synopsis is tapped.
                if(!TextUtils.isEmpty(data.synopsis) && !infoExpand) {
                    vh.rowsContainer.setVisibility(View.GONE);
                    vh.tvSynopsis.setVisibility(View.VISIBLE);
                    vh.tvSynopsis.setText(data.synopsis);
                    OnDemandUtilExtension.Companion.setSpannableString(vh.tvSynopsis, context.getString(R.string.more), true);
                    vh.tvSynopsis.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag lives on the adapter, so a later rebind of this row takes
                            // the expanded branch below instead of collapsing again.
                            infoExpand = true;
                            vh.rowsContainer.setVisibility(View.VISIBLE);
                            vh.tvSynopsis.setMaxLines(Integer.MAX_VALUE);
                            vh.tvSynopsis.setText(data.synopsis);
                        }
                    });
                } else {
                    // This branch covers the expanded state and a missing synopsis. The click
                    // listener is cleared so that a recycled view does not keep the expand
                    // handler.
                    if(TextUtils.isEmpty(data.synopsis))
                        vh.tvSynopsis.setVisibility(View.GONE);
                    else {
                        vh.tvSynopsis.setMaxLines(Integer.MAX_VALUE);
                        vh.tvSynopsis.setVisibility(View.VISIBLE);
                        vh.tvSynopsis.setText(data.synopsis);
                    }

                    vh.tvSynopsis.setOnClickListener(null);
                    vh.rowsContainer.setVisibility(View.VISIBLE);
                }

                break;

            case TYPE_COMING_UP:
                // With null coming-up data this row binds nothing; getItemViewType only returns
                // this type when the data is non-null.
                if(this.comingUpData != null) {
                    VH_COMING_UP vh2 = (VH_COMING_UP) holder;
                    if(comingUpData.episodeNum > 0) {
                        vh2.tvEP.setVisibility(View.VISIBLE);
                        vh2.tvEP.setText("EP" + comingUpData.episodeNum);
                    } else
                        vh2.tvEP.setVisibility(View.GONE);

                    // The calendar comes from getHKCurrentTime and is then given the start
                    // instant, so the weekday is worked out under that calendar's settings.
                    Calendar startTimeCal = DateUtil.getHKCurrentTime();
                    Date startTime = new Date(comingUpData.actualStartTime);
                    startTimeCal.setTime(startTime);
                    // The text is " CH ", then the channel id, the weekday, " ," and the time in
                    // h:mm a. Example: a start at 21:05 ends the text with 9:05 PM.
                    vh2.tvTitle.setText(" CH " + comingUpData.channelId + " " + NPXUtil.getCustomizedWeekday(startTimeCal, true) + " ,"
                            + DateUtil.dateToString(startTime, "h:mm a"));
                }
                break;

            case TYPE_SPORT_ITEM:
                VH_ITEM svh = (VH_ITEM) holder;
                // The header, info and optional coming-up rows come before the episodes. Example:
                // with a header and coming-up data, position 5 gives 5 - 2 - 1 = 2, the third
                // episode.
                int adjustedPosition = position - (hasHeader ? 2 : 1) - (comingUpData == null ? 0 : 1);
                NPXGetVodProductDetailU3DataModel ep = data.episodes.get(adjustedPosition);
                if(ep != null) {
                    if(ep.episodeNum > 0) {
                        svh.tvEP.setVisibility(View.VISIBLE);
                        svh.tvEP.setText("EP" + ep.episodeNum);
                    } else
                        svh.tvEP.setVisibility(View.GONE);

                    // Both trailer buttons are cleared first so a recycled holder never keeps an
                    // earlier episode's trailer; one of them may be switched back on further down.
                    disableView(svh.btnTrailerRight);
                    disableView(svh.btnTrailer);
                    if(isSport) {
                        svh.tvTitle.setText(ep.episodeName);
                        if(!TextUtils.isEmpty(ep.eventDate)) {
                            svh.tvEventDate.setVisibility(View.VISIBLE);
                            // Only the first ten characters, expected as yyyy-MM-dd, are parsed
                            // and then shown as yyyyMMdd.
                            svh.tvEventDate.setText(DateUtil.dateToString(DateUtil.stringToDate(ep.eventDate.substring(0,10), "yyyy-MM-dd"), "yyyyMMdd"));
                            // addRule with the same verb replaces the earlier anchor, so each bind
                            // places the tag next to whichever date view is in use.
                            RelativeLayout.LayoutParams eventDateLayoutParams = (RelativeLayout.LayoutParams) svh.tvNew.getLayoutParams();
                            eventDateLayoutParams.addRule(RelativeLayout.RIGHT_OF, svh.tvEventDate.getId());
                            eventDateLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, svh.tvEventDate.getId());
                            svh.tvNew.setLayoutParams(eventDateLayoutParams);
                        } else {
                            svh.tvEventDate.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams eventDateLayoutParams = (RelativeLayout.LayoutParams) svh.tvNew.getLayoutParams();
                            eventDateLayoutParams.addRule(RelativeLayout.RIGHT_OF, svh.tvOffDate.getId());
                            eventDateLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, svh.tvOffDate.getId());
                            svh.tvNew.setLayoutParams(eventDateLayoutParams);
                        }
                    } else
                        svh.tvTitle.setText(ep.episodeName);

                    // onClick reads this position tag to toggle the row's expanded state.
                    svh.itemView.setTag(position);
                    svh.itemView.setOnClickListener(this);

                    boolean pos = expanded.contains(position);
                    svh.vExpand.setVisibility(pos ? View.VISIBLE : View.GONE);

                    // Reads the play-button block's current top anchor. The block is then anchored
                    // under the date detail when the row is expanded, or to the parent top when it
                    // is collapsed.
                    int vbtLayUp = ((ConstraintLayout.LayoutParams) svh.itemView.findViewById(R.id.v_play_btn_layout).getLayoutParams()).topToTop;
                    resetViewConnect(svh.container, R.id.v_play_btn_layout, ConstraintSet.TOP, vbtLayUp, pos ? R.id.v_date_detail : ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                    // Clears any download item left over from a recycled row before eligibility is
                    // checked again.
                    svh.btnDownload.setDownloadItem(null);
                    // A free episode counts as subscribed for downloads only when no purchase data
                    // (VEDatas) was supplied.
                    boolean isESubscribed = data.isSubscribed || (OnDemandUtil.isFree(ep) && VEDatas == null);
                    if(OnDemandUtil.isDownloadable(ep, isESubscribed)) {
                        DownloadUtil.DownloadItem item = DownloadUtil.getSharedInstance().findDownloadItem(ep.episodeId);
                        // An expired record is ignored, which leaves the button without an item.
                        if(item != null && !item.expired) {
                            svh.btnDownload.setState(item.status);
                            svh.btnDownload.setDownloadItem(item);
                        }
                        setViewClickableWithTag(svh.btnDownload, ep);
                    } else {
                        disableView(svh.btnDownload);
                        // The episode tag is kept even though the button is hidden and has no
                        // listener.
                        svh.btnDownload.setTag(ep);
                    }

                    //handle the new flag
                    String[] parts;
                    Long endTime;
                    Long expTime = -1l;
                    // Hidden by default. Below it may show as NEW or as the free-episode label,
                    // and the free label is written last, so it wins.
                    svh.tvNew.setVisibility(View.GONE);
                    if(!AppUtil.isEmptyArray(ep.scheduleStartEndDate)) {
                        // The schedule string is split on "_". parts[1] drives both the NEW window
                        // and the end time, and parts[2] is the expiry shown as the end date.
                        // Fewer than three parts counts as no schedule.
                        final String temPid = OnDemandUtil.getScheduleEndDate(data.parentNodeId, ep.scheduleStartEndDate);
                        if(!TextUtils.isEmpty(temPid)) {
                            parts = temPid.split("_");
                            if (parts.length > 2) {
                                long diffTime = DateUtil.getHKCurrentTime().getTimeInMillis() - Long.parseLong(parts[1]);
                                // NEW shows only when the time in parts[1] is less than three days
                                // (259,200,000 ms) in the past. Example: one day ago gives
                                // 86,400,000 ms, so the tag shows; a future time gives a negative
                                // difference, so it stays hidden.
                                svh.tvNew.setVisibility((diffTime > 0l && diffTime < TimeUnit.MILLISECONDS.convert(3, TimeUnit.DAYS)) ? View.VISIBLE : View.GONE);
                                svh.tvNew.setText(context.getString(R.string.new_tag));
                                endTime = Long.parseLong(parts[1]);
                                expTime = Long.parseLong(parts[2]);
                                svh.tvOffDate.setText(String.format(context.getString(R.string.ends_colon), DateUtil.dateToString(new Date(Long.parseLong(parts[2])), context.getString(R.string.date_format))));
                            } else {
                                // An end time of -1 marks a missing schedule, which later hides
                                // every play and download button unless series purchase data
                                // overrides it.
                                endTime = -1l;
                                expTime = 0l;
                            }
                        } else {
                            endTime = -1l;
                            expTime = 0l;
                        }
                    } else {
                        endTime = -1l;
                        expTime = 0l;
                    }
                    // Series purchase data overrides the schedule: endTime becomes 0 so the
                    // no-schedule branch is skipped. expTime takes the HD expiry if HD is paid,
                    // otherwise the SD expiry if SD is paid, otherwise it keeps its earlier value.
                    if(VEDatas != null && VEDatas.seriesDetail != null) {
                        if(VEDatas.seriesDetail.isPaidHD) {
                            expTime = VEDatas.seriesDetail.expiryTimeHD;
                        }
                        else if(VEDatas.seriesDetail.isPaidSD) {
                            expTime = VEDatas.seriesDetail.expiryTimeSD;
                        }
                        endTime = 0l;
                    }
                    // The free-episode label is shown only to users who are not subscribed, and
                    // only when no purchase data exists.
                    if(OnDemandUtil.isNotSubscribed(data.isSubscribed) && OnDemandUtil.isFree(ep) && VEDatas == null) {
                        svh.tvNew.setVisibility(View.VISIBLE);
                        svh.tvNew.setText(context.getString(R.string.free_episode));
                    }
                    boolean isAppPlayable = OnDemandUtil.isAppPlayable(ep);
                    // App-playable episodes use the web classification for their badge, and the
                    // others use the standard one.
                    final String episodeClassificationString = isAppPlayable ? ep.webClassification : ep.classification;
                    Log.d("VOD Series", "position:" + adjustedPosition + ", cls:" + episodeClassificationString);
                    int eEmbeddedImage = OnDemandUtil.getEmbeddedWebClassificationImage(episodeClassificationString);
                    if(eEmbeddedImage != -1) {
                        svh.ivClassification.setImageResource(eEmbeddedImage);
                    } else {
                        ImageLoadUtils.loadImage(context, svh.ivClassification, ep.classificationImage, null);
                    }
                    svh.tvSynopsis.setText(ep.synopsis);
                    // The branches are tried in order: no schedule, then expired, then series
                    // purchase data, then per-product purchase data, then the subscription and
                    // free flags alone. Type 2 hides the whole play block.
                    if(endTime == -1) {
                        toggleBtnPlay(svh, 2, ep);
                        svh.btnDownload.setVisibility(View.GONE);
                    } else if(expTime > 0 && DateUtil.getHKCurrentTime().getTime().after(new Date(expTime))) {
                        toggleBtnPlay(svh, 2, ep);
                        svh.btnDownload.setVisibility(View.GONE);
                    } else if(VEDatas != null && VEDatas.seriesDetail != null) {
                        // The episode counts as paid if either HD or SD is paid. The trailer then
                        // goes to btnTrailer when paid and to btnTrailerRight when not.
                        boolean isPaid = VEDatas.seriesDetail.isPaidHD || VEDatas.seriesDetail.isPaidSD;
                        int btnType = OnDemandUtil.getPlayButtonType(isPaid, ep, VEDatas.seriesDetail);
                        toggleBtnPlay(svh, btnType, ep);
                        if(!AppUtil.isEmptyArray(trailer) && adjustedPosition + 1 < trailer.length) {
                            // Index 0 of trailer feeds the info row's trailer button, so episode n
                            // uses trailer[n + 1]; the third episode (n = 2) reads trailer[3].
                            // Episodes without an entry show no trailer button.
                            if(OnDemandUtil.isAppPlayable(trailer[adjustedPosition + 1])) {
                                setViewClickableWithTag(isPaid ? svh.btnTrailer : svh.btnTrailerRight, trailer[adjustedPosition + 1]);
                            }
                        }
                    } else if(VEDatas != null && VEDatas.ProductDetail != null) {
                        WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel dataDetail = null;
                        // Finds the product entry whose productId equals this episode's id, and
                        // the first match wins.
                        for(WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel product : VEDatas.ProductDetail) {
                            if(ep.episodeId.equals(product.productId)) {
                                dataDetail = product;
                                break;
                            }
                        }
                        boolean isPaid = false;
                        if(dataDetail != null)
                            isPaid = dataDetail.isPaidHD || dataDetail.isPaidSD;
                        else
                            isPaid = OnDemandUtil.isNotSubscribed(data.isSubscribed) && !OnDemandUtil.isFree(ep) ? false : true;

                        int btnType = OnDemandUtil.getPlayButtonType(isPaid, ep, dataDetail);
                        toggleBtnPlay(svh, btnType, ep);
                        if(!AppUtil.isEmptyArray(trailer) && adjustedPosition + 1 < trailer.length) {
                            if(OnDemandUtil.isAppPlayable(trailer[adjustedPosition + 1])) {
                                setViewClickableWithTag(isPaid ? svh.btnTrailer : svh.btnTrailerRight, trailer[adjustedPosition + 1]);
                            }
                        }
                    } else {
                        int btnType = 0;
                        // Same paid rule as the product fallback, but getPlayButtonType receives
                        // no detail model here.
                        boolean isPaid = OnDemandUtil.isNotSubscribed(data.isSubscribed) && !OnDemandUtil.isFree(ep) ? false : true;
                        btnType = OnDemandUtil.getPlayButtonType(isPaid, ep, null);
                        if(!AppUtil.isEmptyArray(trailer) && adjustedPosition + 1 < trailer.length) {
                            if(OnDemandUtil.isAppPlayable(trailer[adjustedPosition + 1])) {
                                setViewClickableWithTag(isPaid ? svh.btnTrailer : svh.btnTrailerRight, trailer[adjustedPosition + 1]);
                            }
                        }
                        toggleBtnPlay(svh, btnType, ep);
                    }
                }
                break;

            // Mirrors the sport branch step for step, with the same offset, schedule parsing,
            // expiry checks and button choice; only the holder's layout differs.
            case TYPE_VOD_ITEM:
                VH_ITEM svh2 = (VH_ITEM) holder;
                int adjustedPosition2 = position - (hasHeader ? 2 : 1) - (comingUpData == null ? 0 : 1);
                NPXGetVodProductDetailU3DataModel ep2 = data.episodes.get(adjustedPosition2);
                if(ep2 != null) {
                    if(ep2.episodeNum > 0) {
                        svh2.tvEP.setVisibility(View.VISIBLE);
                        svh2.tvEP.setText("EP" + ep2.episodeNum);
                    } else
                        svh2.tvEP.setVisibility(View.GONE);

                    disableView(svh2.btnTrailerRight);
                    disableView(svh2.btnTrailer);
                    if(isSport) {
                        svh2.tvTitle.setText(ep2.episodeName);
                        if(!TextUtils.isEmpty(ep2.eventDate)) {
                            svh2.tvEventDate.setVisibility(View.VISIBLE);
                            svh2.tvEventDate.setText(DateUtil.dateToString(DateUtil.stringToDate(ep2.eventDate.substring(0,10), "yyyy-MM-dd"), "yyyyMMdd"));
                            RelativeLayout.LayoutParams eventDateLayoutParams = (RelativeLayout.LayoutParams) svh2.tvNew.getLayoutParams();
                            eventDateLayoutParams.addRule(RelativeLayout.RIGHT_OF, svh2.tvEventDate.getId());
                            eventDateLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, svh2.tvEventDate.getId());
                            svh2.tvNew.setLayoutParams(eventDateLayoutParams);
                        } else {
                            svh2.tvEventDate.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams eventDateLayoutParams = (RelativeLayout.LayoutParams) svh2.tvNew.getLayoutParams();
                            eventDateLayoutParams.addRule(RelativeLayout.RIGHT_OF, svh2.tvOffDate.getId());
                            eventDateLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, svh2.tvOffDate.getId());
                            svh2.tvNew.setLayoutParams(eventDateLayoutParams);
                        }
                    } else
                        svh2.tvTitle.setText(ep2.episodeName);

                    svh2.itemView.setTag(position);
                    svh2.itemView.setOnClickListener(this);

                    boolean pos = expanded.contains(position);
                    svh2.vExpand.setVisibility(pos ? View.VISIBLE : View.GONE);

                    int vbtLayUp = ((ConstraintLayout.LayoutParams) svh2.itemView.findViewById(R.id.v_play_btn_layout).getLayoutParams()).topToTop;
                    resetViewConnect(svh2.container, R.id.v_play_btn_layout, ConstraintSet.TOP, vbtLayUp, pos ? R.id.v_date_detail : ConstraintSet.PARENT_ID, ConstraintSet.TOP);

                    svh2.btnDownload.setDownloadItem(null);
                    // Same download eligibility as for sport rows: a free episode counts only when
                    // no purchase data exists.
                    boolean isESubscribed = data.isSubscribed || (OnDemandUtil.isFree(ep2) && VEDatas == null);
                    if(OnDemandUtil.isDownloadable(ep2, isESubscribed)) {
                        DownloadUtil.DownloadItem item = DownloadUtil.getSharedInstance().findDownloadItem(ep2.episodeId);
                        if(item != null && !item.expired) {
                            svh2.btnDownload.setState(item.status);
                            svh2.btnDownload.setDownloadItem(item);
                        }
                        setViewClickableWithTag(svh2.btnDownload, ep2);
                    } else {
                        disableView(svh2.btnDownload);
                        svh2.btnDownload.setTag(ep2);
                    }

                    //handle the new flag
                    String[] parts;
                    Long endTime;
                    Long expTime = -1l;
                    svh2.tvNew.setVisibility(View.GONE);
                    // Same schedule parsing as above, with parts[1] driving the NEW window and
                    // parts[2] the end date.
                    if(!AppUtil.isEmptyArray(ep2.scheduleStartEndDate)) {
                        final String temPid = OnDemandUtil.getScheduleEndDate(data.parentNodeId, ep2.scheduleStartEndDate);
                        if(!TextUtils.isEmpty(temPid)) {
                            parts = temPid.split("_");
                            if (parts.length > 2) {
                                long diffTime = DateUtil.getHKCurrentTime().getTimeInMillis() - Long.parseLong(parts[1]);
                                svh2.tvNew.setVisibility((diffTime > 0l && diffTime < TimeUnit.MILLISECONDS.convert(3, TimeUnit.DAYS)) ? View.VISIBLE : View.GONE);
                                svh2.tvNew.setText(context.getString(R.string.new_tag));
                                endTime = Long.parseLong(parts[1]);
                                expTime = Long.parseLong(parts[2]);
                                svh2.tvOffDate.setText(String.format(context.getString(R.string.ends_colon), DateUtil.dateToString(new Date(Long.parseLong(parts[2])), context.getString(R.string.date_format))));
                            } else {
                                endTime = -1l;
                                expTime = 0l;
                            }
                        } else {
                            endTime = -1l;
                            expTime = 0l;
                        }
                    } else {
                        endTime = -1l;
                        expTime = 0l;
                    }
                    if(VEDatas != null && VEDatas.seriesDetail != null) {
                        if(VEDatas.seriesDetail.isPaidHD) {
                            expTime = VEDatas.seriesDetail.expiryTimeHD;
                        }
                        else if(VEDatas.seriesDetail.isPaidSD) {
                            expTime = VEDatas.seriesDetail.expiryTimeSD;
                        }
                        endTime = 0l;
                    }
                    if(OnDemandUtil.isNotSubscribed(data.isSubscribed) && OnDemandUtil.isFree(ep2) && VEDatas == null) {
                        svh2.tvNew.setVisibility(View.VISIBLE);
                        svh2.tvNew.setText(context.getString(R.string.free_episode));
                    }
                    boolean isAppPlayable = OnDemandUtil.isAppPlayable(ep2);
                    final String episodeClassificationString = isAppPlayable ? ep2.webClassification : ep2.classification;
                    Log.d("VOD Series", "position:" + adjustedPosition2 + ", cls:" + episodeClassificationString);
                    int eEmbeddedImage = OnDemandUtil.getEmbeddedWebClassificationImage(episodeClassificationString);
                    if(eEmbeddedImage != -1) {
                        svh2.ivClassification.setImageResource(eEmbeddedImage);
                    } else {
                        ImageLoadUtils.loadImage(context, svh2.ivClassification, ep2.classificationImage, null);
                    }
                    svh2.tvSynopsis.setText(ep2.synopsis);
                    // Same order of play-button decisions as the sport branch.
                    if(endTime == -1) {
                        toggleBtnPlay(svh2, 2, ep2);
                        svh2.btnDownload.setVisibility(View.GONE);
                    } else if(expTime > 0 && DateUtil.getHKCurrentTime().getTime().after(new Date(expTime))) {
                        toggleBtnPlay(svh2, 2, ep2);
                        svh2.btnDownload.setVisibility(View.GONE);
                    } else if(VEDatas != null && VEDatas.seriesDetail != null) {
                        boolean isPaid = VEDatas.seriesDetail.isPaidHD || VEDatas.seriesDetail.isPaidSD;
                        int btnType = OnDemandUtil.getPlayButtonType(isPaid, ep2, VEDatas.seriesDetail);
                        toggleBtnPlay(svh2, btnType, ep2);
                        if(!AppUtil.isEmptyArray(trailer) && adjustedPosition2 + 1 < trailer.length) {
                            if(OnDemandUtil.isAppPlayable(trailer[adjustedPosition2 + 1])) {
                                setViewClickableWithTag(isPaid ? svh2.btnTrailer : svh2.btnTrailerRight, trailer[adjustedPosition2 + 1]);
                            }
                        }
                    }  else if(VEDatas != null && VEDatas.ProductDetail != null) {
                        WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel dataDetail = null;
                        for(WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel product : VEDatas.ProductDetail) {
                            if(ep2.episodeId.equals(product.productId)) {
                                dataDetail = product;
                                break;
                            }
                        }
                        boolean isPaid = false;
                        if(dataDetail != null)
                            isPaid = dataDetail.isPaidHD || dataDetail.isPaidSD;
                        else
                            isPaid = OnDemandUtil.isNotSubscribed(data.isSubscribed) && !OnDemandUtil.isFree(ep2) ? false : true;

                        int btnType = OnDemandUtil.getPlayButtonType(isPaid, ep2, dataDetail);
                        toggleBtnPlay(svh2, btnType, ep2);
                        if(!AppUtil.isEmptyArray(trailer) && adjustedPosition2 + 1 < trailer.length) {
                            if(OnDemandUtil.isAppPlayable(trailer[adjustedPosition2 + 1])) {
                                setViewClickableWithTag(isPaid ? svh2.btnTrailer : svh2.btnTrailerRight, trailer[adjustedPosition2 + 1]);
                            }
                        }
                    } else {
                        int btnType = 0;
                        boolean isPaid = OnDemandUtil.isNotSubscribed(data.isSubscribed) && !OnDemandUtil.isFree(ep2) ? false : true;
                        btnType = OnDemandUtil.getPlayButtonType(isPaid, ep2, null);
                        if(!AppUtil.isEmptyArray(trailer) && adjustedPosition2 + 1 < trailer.length) {
                            if(OnDemandUtil.isAppPlayable(trailer[adjustedPosition2 + 1])) {
                                setViewClickableWithTag(isPaid ? svh2.btnTrailer : svh2.btnTrailerRight, trailer[adjustedPosition2 + 1]);
                            }
                        }
                        toggleBtnPlay(svh2, btnType, ep2);
                    }
                }
                break;

            case TYPE_EMPTY:
                VH_Empty vh_empty = (VH_Empty) holder;
                vh_empty.tvEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default three-argument bind forwards to the two-argument one, so this
        // call already performs a full bind before the payload handling below.
        super.onBindViewHolder(holder, position, payloads);
        //handle download state update
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payloads come from update(), which passes its argument to notifyItemChanged. Only
            // DownloadItem payloads on episode holders are handled, so a DownloadUpdateModel
            // payload changes nothing here.
            for (Object object : payloads) {
                if (object instanceof DownloadUtil.DownloadItem && holder instanceof VH_ITEM) {
                    VH_ITEM svh = (VH_ITEM) holder;
                    // Uses the same offset from adapter position to episode index as a full bind.
                    int adjustedPosition = position - (hasHeader ? 2 : 1) - (comingUpData == null ? 0 : 1);
                    NPXGetVodProductDetailU3DataModel ep = data.episodes.get(adjustedPosition);
                    if (ep != null) {
                        boolean isESubscribed = data.isSubscribed || (OnDemandUtil.isFree(ep) && VEDatas == null);
                        if (OnDemandUtil.isDownloadable(ep, isESubscribed)) {
                            DownloadUtil.DownloadItem item = (DownloadUtil.DownloadItem) object;
                            // An expired download detaches the item from the button, but the
                            // button stays visible.
                            if (item.expired) {
                                svh.btnDownload.setDownloadItem(null);
                            } else {
                                svh.btnDownload.setState(item.status);
                                svh.btnDownload.setDownloadItem(item);
                                svh.tvDownloadState.setVisibility(View.VISIBLE);
                            }
                            svh.btnDownload.setVisibility(View.VISIBLE);
                            // The shared listener is attached directly and the button's existing
                            // tag is left as it is.
                            svh.btnDownload.setOnClickListener(onClickListener);
                        } else {
                            svh.btnDownload.setVisibility(View.GONE);
                            svh.btnDownload.setOnClickListener(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public long getItemId(int position) {
        // The ids are the positions themselves, so an item's id changes whenever rows above it
        // come or go.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null series makes every position report the header type.
        if(data == null)
            return TYPE_HEADER;

        // With no episodes, only position 0 gets the header or info type. Every later position,
        // including position 1 when there is a header, maps to the empty view.
        if(data.episodes == null || data.episodes.size() == 0) {
            if(!hasHeader && position == 0)
                return TYPE_INFO;
            else if(hasHeader && position == 0)
                return TYPE_HEADER;

            return TYPE_EMPTY;
        }

        // With a header: header at 0, info at 1, optional coming-up at 2, then episodes. Example:
        // a header, no coming-up and four episodes put the episodes at positions 2 to 5.
        if(hasHeader) {
            if(position == 0)
                return TYPE_HEADER;
            else if(position == 1)
                return TYPE_INFO;
            else if(comingUpData != null && position == 2)
                return TYPE_COMING_UP;

            return isSport ? TYPE_SPORT_ITEM : TYPE_VOD_ITEM;

        } else {
            if(position == 0)
                return TYPE_INFO;
            else if(comingUpData != null && position == 1)
                return TYPE_COMING_UP;

            return isSport ? TYPE_SPORT_ITEM : TYPE_VOD_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header, coming-up data and four episodes give 2 + 4 + 1 = 7 rows.
        int base = hasHeader ? 2 : 1;
        int count = comingUpData == null ? 0 : 1;
        // without episodes one extra row shows the empty view
        return data == null || data.episodes == null || data.episodes.size() == 0 ? base + 1 : base + data.episodes.size() + count;
    }

    private void resetViewConnect(ConstraintLayout layout, int viewID, int lineType, int fromID, int toID, int otherLineType) {
        // Equal ids mean this side is already connected to the target, so the clone and apply are
        // skipped.
        if (fromID == toID) {
            return;
        }
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the current constraints of every child, so applying the set changes only
        // the side that was cleared and reconnected.
        set.clone(layout);
        set.clear(viewID, lineType);
        set.connect(viewID, lineType, toID, otherLineType);
        set.applyTo(layout);
    }

    /**
     * The listener and tag are cleared too, so a hidden recycled view cannot fire with a stale
     * object.
     */
    private void disableView(View view) {
        if (view == null) return;
        view.setOnClickListener(null);
        view.setVisibility(View.GONE);
        view.setTag(null);
    }

    /**
     * Attaches the listener held at call time together with the tag that listener will read.
     */
    private void setViewClickableWithTag(View view, Object tag) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(onClickListener);
        view.setTag(tag);
    }

    private void fillNormalRow(VH_VODInfo.RowHolderNormal vh, String title, String content) {
        vh.tvRowTitle.setText(title);
        vh.tvRowContent.setText(content);
    }

    @Override
    public void update(Observable o, final Object arg) {
        DownloadUtil.DownloadItem item = null;
        if(arg instanceof DownloadUtil.DownloadUpdateModel) {
            item = ((DownloadUtil.DownloadUpdateModel)arg).downloadItem;
            // An update that carries no item refreshes the whole list.
            if(item == null) {
                this.notifyDataSetChanged();
                return;
            }
        } else if(arg instanceof DownloadUtil.DownloadItem) {
            item = (DownloadUtil.DownloadItem) arg;
        }

        if(item != null && data != null && data.episodes != null && data.episodes.size() > 0) {
            int position = -1;
            // Linear search by episode id in which the first match wins; null episodes and
            // episodes without an id are skipped.
            for(int i = 0; i < data.episodes.size(); i++) {
                NPXGetVodProductDetailU3DataModel ep = data.episodes.get(i);
                if(ep != null && !TextUtils.isEmpty(ep.episodeId) && ep.episodeId.equals(item.vodDetails.episodeId)) {
                    position = i;
                    break;
                }
            }
            if(position > -1 && position < data.episodes.size()) {
                // Turns the episode index back into an adapter position by adding the header, info
                // and coming-up rows. Example: index 0 with a header and no coming-up gives
                // position 2.
                final int viewPosition = position + (hasHeader ? 2 : 1) + (comingUpData == null ? 0 : 1);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The original argument travels as the payload, which routes the rebind
                        // through the three-argument onBindViewHolder.
                        notifyItemChanged(viewPosition, arg);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only episode rows register this listener, and each one is tagged with its adapter
        // position.
        Integer position = (Integer) v.getTag();
        // position is an Integer, so remove treats it as the element to delete rather than as an
        // index. Example: removing 7 deletes the entry 7, not the eighth element.
        if(!expanded.contains(position)) {
            expanded.add(position);
        } else {
            expanded.remove(position);
        }

        // Rebinding the row applies the expanded visibility and the re-anchored play block.
        notifyItemChanged(position);
    }

    private boolean isAddedToWatchList;
    private WebTVAPIModels.GetProductDetailOutputModel VEDatas;

    public void setAddedToWatchList(boolean isAddedToWatchList) {
        this.isAddedToWatchList = isAddedToWatchList;
        // Position 0 is the cover header only when hasHeader is true; otherwise this rebinds the
        // info row.
        notifyItemChanged(0);
    }

    /**
     * Holder for both episode layouts; the sport and the series layouts are read through the same
     * view ids.
     */
    private class VH_ITEM extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        View vTitle, btnTVPlay, vExpand, btnTrailer, btnTrailerRight;
        TextView tvTitle, tvEP, tvSynopsis, tvDownloadState, tvNew, tvOffDate, tvEventDate;
        ImageView ivClassification;
        View_Download btnDownload;
        View_Play btnPlay;

        VH_ITEM(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.v_container);
            vTitle = itemView.findViewById(R.id.v_title);
            tvEP = itemView.findViewById(R.id.tv_ep);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSynopsis = itemView.findViewById(R.id.tv_synopsis);
            tvOffDate = itemView.findViewById(R.id.tv_off_date);
            btnPlay = itemView.findViewById(R.id.btn_play);
            tvDownloadState = itemView.findViewById(R.id.tv_download_state);
            btnDownload = itemView.findViewById(R.id.btn_download);
            // Hands the play button and progress text to the download view, linking the three
            // views of one row.
            btnDownload.setBtnPlay(btnPlay);
            btnDownload.setTvProgress(tvDownloadState);
            btnTVPlay = itemView.findViewById(R.id.btn_tv_play);
            tvNew = itemView.findViewById(R.id.tv_new);
            tvEventDate = itemView.findViewById(R.id.tv_event_date);
            vExpand = itemView.findViewById(R.id.v_expand);
            ivClassification = itemView.findViewById(R.id.iv_classification);
            btnTrailer = itemView.findViewById(R.id.btn_trailer);
            btnTrailerRight = itemView.findViewById(R.id.btn_trailer_right);
        }
    }

    /**
     * Holder for the coming-up row, holding only the episode label and the title line.
     */
    private class VH_COMING_UP extends RecyclerView.ViewHolder {
        TextView tvTitle, tvEP;

        VH_COMING_UP(View itemView) {
            super(itemView);
            tvEP = itemView.findViewById(R.id.tv_ep);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Type 2 hides the whole button block, 1 shows only TV play, and 0 shows in-app play; any
     * other value leaves the row unchanged.
     */
    private void toggleBtnPlay(VH_ITEM holder, int type, NPXGetVodProductDetailU3DataModel dataModel) {
        switch (type) {
            case 2: // no play buttons
                holder.itemView.findViewById(R.id.v_btn_download_play).setVisibility(View.GONE);
                disableView(holder.btnPlay);
                disableView(holder.btnTVPlay);
                break;

            case 1: // play on TV only
                holder.itemView.findViewById(R.id.v_btn_download_play).setVisibility(View.VISIBLE);
                disableView(holder.btnPlay);
                setViewClickableWithTag(holder.btnTVPlay, dataModel);
                // When casting is not enabled, the TV play button is drawn at half opacity but
                // keeps its listener.
                holder.btnTVPlay.setAlpha(STBRemoteUtil.getSharedInstance().isTVCastingEnabled() ? 1 : 0.5f);
                break;


            case 0: // play in app
                holder.itemView.findViewById(R.id.v_btn_download_play).setVisibility(View.VISIBLE);
                setViewClickableWithTag(holder.btnPlay, dataModel);
                disableView(holder.btnTVPlay);
                // Without an episode the button gets state 2 and no bookmark is read.
                if(dataModel == null) {
                    holder.btnPlay.setState(2);
                } else {
                    DownloadUtil.DownloadItem item = DownloadUtil.getSharedInstance().findDownloadItem(dataModel.episodeId);
                    if(item != null) {
                        // The break here leaves only the status switch, so completed, idle or
                        // failed downloads go on to the bookmark progress below, while in-progress
                        // states return early with state 2.
                        switch (item.status) {
                            case Completed:
                            case None:
                            case Error:
                                holder.btnPlay.setState(1);
                                break;

                            case Downloading:
                            case Pending:
                            case Paused:
                            case Queued:
                                holder.btnPlay.setState(2);
                                return;
                        }
                    }

                    float progress = 0.0f;
                    if(bookmarks != null && bookmarks.response != null) {
                        for(final BasicCheckoutModels.NMAFSetBookmarkDataModel model : bookmarks.response) {
                            if(dataModel.episodeId.equals(model.pid)) {
                                if(dataModel.duration > 0 && model.time > 0) {
                                    // The time is divided by 60, multiplied by 100 and divided by
                                    // the episode duration. Example: time 1800 and duration 60
                                    // give 1800 / 60 * 100 / 60 = 50. The first matching bookmark
                                    // with positive values sets the progress and ends the method.
                                    progress = (float) model.time / 60.0f * 100 / dataModel.duration;
                                    holder.btnPlay.setProgress(progress);
                                    return;
                                }
                            }
                        }
                    }

                    // Reached when there is no matching bookmark with positive time and duration;
                    // the button falls back to state 1.
                    holder.btnPlay.setState(1);
                }
                break;
        }
    }
}

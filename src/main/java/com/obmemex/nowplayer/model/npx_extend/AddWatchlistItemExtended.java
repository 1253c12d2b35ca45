/*
 * Wraps a watchlist item model and derives display data from the detail models it carries. The
 * choice of detail model follows the item type string: VOD, EPG or NPVR, each either single or
 * series. The type checks feed onAirDate, offAirDate and getTitle. getItemStatus walks a tree of
 * these types and hands off to private formatters, which compare a date with DateUtil's current
 * time and pick a localized string. The detail models are shared by reference with the wrapped
 * source, and vodSeriesLatestOnAiredEpisode reorders the series episode array in place, so later
 * readers of that array see the sorted order.
 */
package com.obmemex.nowplayer.model.npx_extend;

import android.text.TextUtils;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.NSLog;
import com.obmemex.nowplayer.helper.UserHelper;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.helper.util.DateUtil;
import com.obmemex.nowplayer.helper.util.NPXUtil;
import com.obmemex.nowplayer.helper.util.OnDemandUtil;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionEpgModel;
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel;
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class AddWatchlistItemExtended extends DataModels.NPXMyNowAddWatchlistItemDataModel {

    /**
     * Copies the source model into this one. cid, sid and imagePath pass through AppUtil.fillNull
     * before reaching the superclass constructor; the other fields are plain reference
     * assignments. Arrays and detail objects therefore stay shared with value, and an in-place
     * change such as the episode sort shows in both. value must be non-null, since its fields are
     * read directly.
     */
    public AddWatchlistItemExtended(DataModels.NPXMyNowAddWatchlistItemDataModel value) {
        super(value.itemId, value.itemType, AppUtil.fillNull(value.cid), AppUtil.fillNull(value.sid), AppUtil.fillNull(value.imagePath));
        this.addDate = value.addDate;
        this.lastViewDate = value.lastViewDate;
        this.vodMoreOptionsModel = value.vodMoreOptionsModel;
        this.vodProductDetail = value.vodProductDetail;
        this.vodSeriesDetail = value.vodSeriesDetail;
        this.epgDetail = value.epgDetail;
        this.npvrProgramListModel = value.npvrProgramListModel;
        this.bookmarkModel = value.bookmarkModel;
        this.veProductModel = value.veProductModel;
        this.veSeriesModel = value.veSeriesModel;
        this.platform = value.platform;
    }

    /**
     * A series with at least one episode is judged on its series detail. Any other VOD item,
     * including a series with no episodes, falls back to the product detail. Non-VOD items, and
     * VOD items with neither detail, give false.
     */
    public boolean isVE() {
        if (isVod()) {
            if (isSeries() && vodSeriesDetail != null && !AppUtil.isEmptyArray(vodSeriesDetail.episode)) {
                return OnDemandUtil.isVE(this.vodSeriesDetail);
            } else if (vodProductDetail != null) {
                return OnDemandUtil.isVE(this.vodProductDetail);
            }
        }
        return false;
    }

    public boolean isVod() {
        return "vod".equals(this.itemType) || "vodSeries".equals(this.itemType);
    }

    public boolean isEpg() {
        return "epg".equals(this.itemType) || "epgSeries".equals(this.itemType);
    }

    public boolean isNpvr() {
        return "npvr".equals(this.itemType) || "npvrSeries".equals(this.itemType);
    }

    /**
     * True only for the three series variants; combined with isVod, isEpg or isNpvr, it splits
     * each kind into single and series items.
     */
    public boolean isSeries() {
        return "npvrSeries".equals(this.itemType) || "epgSeries".equals(this.itemType) || "vodSeries".equals(this.itemType);
    }

    /**
     * Returns the earliest start time in milliseconds that the item's data offers, or 0 when
     * nothing applies. EPG and NPVR series take a minimum over a program list. Single EPG or NPVR
     * items read epgDetail, and VOD items parse onAirDate strings through OnDemandUtil.
     */
    public long onAirDate() {
        long onAirTime = 0l;
        if (isEpg() || isNpvr()) {
            if (isSeries()) {
                // Long.MAX_VALUE seeds the running minimum; when no entry is read, for example
                // because both lists are null, this value is returned unchanged.
                onAirTime = Long.MAX_VALUE;
                // A non-null vodMoreOptionsModel takes priority: if its epg array is empty, the
                // result stays Long.MAX_VALUE and npvrProgramListModel is not consulted.
                if (vodMoreOptionsModel != null) {
                    if (!AppUtil.isEmptyArray(vodMoreOptionsModel.epg)) {
                        for (NPXGetVodMoreOptionEpgModel item : vodMoreOptionsModel.epg) {
                            if (item != null) {
                                // Entries flagged as NPVR programs contribute npvrStartTime,
                                // others actualStartTime; a flagged entry at 5000 and an unflagged
                                // one at 3000 leave onAirTime at 3000.
                                if (NPXUtil.isTrueStr(item.isNpvrProg)) {
                                    onAirTime = Math.min(onAirTime, item.npvrStartTime);
                                } else {
                                    onAirTime = Math.min(onAirTime, item.actualStartTime);
                                }
                            }
                        }
                    }
                } else if (npvrProgramListModel != null) {
                    for (NPXGetVodMoreOptionEpgModel item : npvrProgramListModel) {
                        if (item != null) {
                            if (NPXUtil.isTrueStr(item.isNpvrProg)) {
                                onAirTime = Math.min(onAirTime, item.npvrStartTime);
                            } else {
                                onAirTime = Math.min(onAirTime, item.actualStartTime);
                            }
                        }
                    }
                }
            } else {
                if (epgDetail != null) {
                    onAirTime = epgDetail.actualStartTime;
                }
            }
        } else if (isVod()) {
            if (isSeries()) {
                if (vodSeriesDetail == null) {
                    return 0l;
                }
                if (AppUtil.isEmptyArray(vodSeriesDetail.episode)) {
                    return 0l;
                }
                // Episodes with a null or empty onAirDate are skipped. If none remain, 0 is
                // returned before Collections.min, which throws on an empty collection.
                ArrayList<Long> onAirs = new ArrayList<Long>();
                for (NPXGetVodProductDetailU3DataModel item : vodSeriesDetail.episode) {
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.onAirDate)) {
                            onAirs.add(OnDemandUtil.getOnOffAirDate(item.onAirDate));
                        }
                    }
                }
                if (AppUtil.isEmptyArray(onAirs)) {
                    return 0l;
                }
                return Collections.min(onAirs);
            } else {
                if (vodProductDetail == null) {
                    return 0l;
                } else {
                    return OnDemandUtil.getOnOffAirDate(vodProductDetail.onAirDate);
                }
            }
        }
        return onAirTime;
    }

    /**
     * Mirrors onAirDate for end times, returning the earliest end in milliseconds or 0 when
     * nothing applies. Series entries use npvrEndTime when flagged as NPVR programs and endTime
     * otherwise, and VOD items parse offAirDate strings.
     */
    public long offAirDate() {
        long offAirTime = 0l;
        if (isEpg() || isNpvr()) {
            if (isSeries()) {
                // Seeding the minimum with DateUtil.getHKCurrentTime caps a series result at now.
                // With now at 10,000, end times 12,000 and 9,000 give 9,000, a lone 12,000 gives
                // 10,000, and no entries at all give 10,000.
                offAirTime = DateUtil.getHKCurrentTime().getTimeInMillis();
                // As in onAirDate, a non-null vodMoreOptionsModel wins even when its epg array is
                // empty.
                if (vodMoreOptionsModel != null) {
                    if (!AppUtil.isEmptyArray(vodMoreOptionsModel.epg)) {
                        for (NPXGetVodMoreOptionEpgModel item : vodMoreOptionsModel.epg) {
                            if (item != null) {
                                if (NPXUtil.isTrueStr(item.isNpvrProg)) {
                                    offAirTime = Math.min(offAirTime, item.npvrEndTime);
                                } else {
                                    offAirTime = Math.min(offAirTime, item.endTime);
                                }
                            }
                        }
                    }
                } else if (npvrProgramListModel != null) {
                    for (NPXGetVodMoreOptionEpgModel item : npvrProgramListModel) {
                        if (item != null) {
                            if (NPXUtil.isTrueStr(item.isNpvrProg)) {
                                offAirTime = Math.min(offAirTime, item.npvrEndTime);
                            } else {
                                offAirTime = Math.min(offAirTime, item.endTime);
                            }
                        }
                    }
                }
            } else if (epgDetail != null) {
                offAirTime = epgDetail.endTime;
            }
        } else if (isVod()) {
            if (isSeries()) {
                if (vodSeriesDetail == null) {
                    return 0l;
                }
                if (AppUtil.isEmptyArray(vodSeriesDetail.episode)) {
                    return 0l;
                }
                // Only episodes with a non-empty offAirDate are parsed; the earliest of them is
                // returned, or 0 if there are none.
                ArrayList<Long> offAirs = new ArrayList<Long>();
                for (NPXGetVodProductDetailU3DataModel item : vodSeriesDetail.episode) {
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.offAirDate)) {
                            offAirs.add(OnDemandUtil.getOnOffAirDate(item.offAirDate));
                        }
                    }
                }
                if (AppUtil.isEmptyArray(offAirs)) {
                    return 0l;
                }
                return Collections.min(offAirs);
            } else {
                if (vodProductDetail == null) {
                    return 0l;
                } else {
                    return OnDemandUtil.getOnOffAirDate(vodProductDetail.offAirDate);
                }
            }
        }
        return offAirTime;
    }

    /**
     * True for VE items carrying either rental model, but formatMyNowVERentExpireDate reads only
     * veProductModel and returns null without it.
     */
    public boolean isVERented() {
        return isVE() && (veProductModel != null || veSeriesModel != null);
    }

    /**
     * Series use the series name and single items the episode name or episode title. The type
     * predicates never overlap, so at most one of the three blocks assigns. The result is "" when
     * the matching detail is absent, though the chosen field itself may hold null.
     */
    public String getTitle() {
        String defaultTitle = "";
        if (isEpg() && epgDetail != null) {
            if (isSeries()) {
                defaultTitle = epgDetail.seriesName;
            } else {
                defaultTitle = epgDetail.episodeName;
            }
        }
        if (isVod()) {
            if (isSeries()) {
                if (vodSeriesDetail != null) {
                    defaultTitle = vodSeriesDetail.seriesTitle;
                }
            } else if (vodProductDetail != null) {
                defaultTitle = vodProductDetail.episodeTitle;
            }
        }
        if (isNpvr()) {
            if (isSeries()) {
                // NPVR series prefer the first program's seriesName and fall back to epgDetail
                // only when the program list is null or empty.
                if (npvrProgramListModel != null && npvrProgramListModel.length > 0) {
                    defaultTitle = npvrProgramListModel[0].seriesName;
                } else if(epgDetail != null){
                    defaultTitle = epgDetail.seriesName;
                }
            } else if (epgDetail != null) {
               defaultTitle = epgDetail.episodeName;
            }
        }
        return defaultTitle;
    }

    /**
     * Returns the episode with the greatest parsed on-air date, or null for an empty list.
     * vodSeriesDetail is read without a check, and getItemStatus calls this only after confirming
     * it is non-null.
     */
    public NPXGetVodProductDetailU3DataModel vodSeriesLatestOnAiredEpisode() {
        NPXGetVodProductDetailU3DataModel[] series = this.vodSeriesDetail.episode;
        if (AppUtil.isEmptyArray(series)) {
            return null;
        }
        // Sorts the shared episode array in place in ascending on-air order and returns the
        // latest entry, so the order of vodSeriesDetail.episode changes for every holder of that
        // array.
        Arrays.sort(series, new Comparator<NPXGetVodProductDetailU3DataModel>() {
            @Override
            public int compare(NPXGetVodProductDetailU3DataModel lhs, NPXGetVodProductDetailU3DataModel rhs) {
                return Long.compare(OnDemandUtil.getOnOffAirDate(lhs.onAirDate), OnDemandUtil.getOnOffAirDate(rhs.onAirDate));
            }
        });
        // After the ascending sort the last element is the latest: on-air dates 100, 300 and 200
        // become 100, 200, 300, and the 300 episode is returned.
        return series[series.length - 1];
    }

    /**
     * Builds the short status line for a watchlist item, or null when no label applies. Each VOD,
     * NPVR or EPG branch chooses a formatter. The log calls record the item type when the detail
     * needed for that type is missing.
     */
    public String getItemStatus() {
        if (isVod()) {
            if (isVE()) {
                if (isSeries()) {
                    // VE series report their episode count through the mynow_itemstatus_videos
                    // format; three episodes are formatted with 3.
                    if (vodSeriesDetail == null || AppUtil.isEmptyArray(vodSeriesDetail.episode)) {
                        return null;
                    }
                    return String.format(AppUtil.getString(R.string.mynow_itemstatus_videos), vodSeriesDetail.episode.length);
                } else {
                    // Single VE items show the rental expiry when rented and otherwise the off-air
                    // label.
                    if (isVERented()) {
                        return formatMyNowVERentExpireDate();
                    } else {
                        return formatVEOffairDateForNode();
                    }
                }
            } else {
                if (!isSeries()) {
                    if (vodProductDetail == null) {
                        NSLog.w("status error type: " + itemType + " vodProductDetail: " + vodProductDetail);
                        return null;
                    } else if (OnDemandUtil.isAppPlayable(vodProductDetail) && bookmarkModel != null) {
                        return AppUtil.getString(R.string.mynow_itemstatus_resume);
                    }
                } else {
                    if (vodSeriesDetail == null) {
                        NSLog.w("status error type: " + itemType + " vodSeriesDetail: " + vodSeriesDetail);
                        return null;
                    } else if (vodSeriesLatestOnAiredEpisode() != null) {
                        return episodeDescription();
                    }
                }
            }
        } else if (isNpvr()) {
            if (isSeries()) {
                if (npvrProgramListModel == null) {
                    NSLog.w("status error type: " + itemType + " npvrProgramListModel: null");
                    return null;
                }
                return latestEpisodeDescription();

            } else {
                // Single NPVR items use epgDetail when the program list is empty and otherwise
                // only the first program. Either way, a scheduled label appears only when that
                // program is not flagged isNpvrOnair and UserHelper's channel data reports
                // isSubscribed.
                if(AppUtil.isEmptyArray(npvrProgramListModel)) {
                    if (epgDetail == null) {
                        return null;
                    }
                    boolean isPlayable = NPXUtil.isTrueStr(epgDetail.isNpvrOnair);
                    boolean skipRecording = UserHelper.getInstance().getSimpleChannelData(epgDetail.channelId + "").isSubscribed;
                    if (!isPlayable && skipRecording) {
                        return formatNPVRScheduledDate(epgDetail.npvrStartTime);
                    }
                } else {
                    NPXGetVodMoreOptionEpgModel epg = npvrProgramListModel[0];
                    boolean isPlayable = NPXUtil.isTrueStr(epg.isNpvrOnair);
                    boolean skipRecording = UserHelper.getInstance().getSimpleChannelData(epg.channelId + "").isSubscribed;
                    if (!isPlayable && skipRecording) {
                        return formatNPVRScheduledDate(epg.npvrStartTime);
                    }
                }
            }

        } else if (isEpg()) {
            if (epgDetail == null) {
                NSLog.w("status error type: " + itemType + " epgDetail: " + epgDetail);
                return null;
            }
            // EPG items get a start-time label only for channels whose data reports isSubscribed;
            // other cases end at the shared null.
            boolean skipRecording = UserHelper.getInstance().getSimpleChannelData(epgDetail.channelId + "").isSubscribed;
            if (skipRecording) {
                return formatEPGStartTime();
            }
        }
        return null;
    }

    /**
     * A start time of 0 yields null, so the caller shows no label instead of a scheduled date
     * built from time 0.
     */
    private String formatNPVRScheduledDate(long npvrStartTime) {
        if (npvrStartTime == 0L) {
            return null;
        }
        String date = DateUtil.formatStandardDate(npvrStartTime);
        String time = DateUtil.formatStandardTime(npvrStartTime);
        return AppUtil.getString(R.string.mynow_itemstatus_scheduled) + " " + date + " " + time;
    }

    /**
     * Labels an EPG start relative to now, using offsets of one, two and seven days (86,400,000 ms
     * is 24 hours). Past seven days it shows the full date, past two days the weekday, and
     * otherwise tomorrow or today. Anything else, such as a start earlier today's date, gives "".
     * Series omit the time suffix; a single item starting three days ahead shows its weekday and
     * time.
     */
    private String formatEPGStartTime() {
        long itemAiredDate = onAirDate();
        long currentransmitDate = DateUtil.getHKCurrentTime().getTimeInMillis();
        long nextDayTransmitDate = currentransmitDate + 86400000L;
        long afterNextDayTransmitDate = currentransmitDate + 172800000L;
        long afterLastDayTransmitDate = currentransmitDate + 604800000L;
        String showDate = isSeries() ? "" : " " + DateUtil.formatStandardTime(itemAiredDate);
        if (itemAiredDate > afterLastDayTransmitDate) {
            return DateUtil.formatStandardDate(itemAiredDate) + showDate;
        } else if (itemAiredDate > afterNextDayTransmitDate) {
            return DateUtil.getFormatDayOfWeekForDate(itemAiredDate) + showDate;
        }
        if (DateUtil.isSameDay(itemAiredDate, nextDayTransmitDate)) {
            return AppUtil.getString(R.string.mynow_itemstatus_epg_tmr) + showDate;
        } else if (DateUtil.isSameDay(itemAiredDate, currentransmitDate)) {
            return AppUtil.getString(R.string.mynow_itemstatus_epg_today) + showDate;
        }
        return "";
    }

    /**
     * Returns null without a product rental model or with an expireTime of 0. Otherwise expiries
     * on today's or tomorrow's date get fixed labels, expiries within 48 hours the weekday, and
     * later ones the full date.
     */
    private String formatMyNowVERentExpireDate() {
        if (veProductModel != null && veProductModel.expireTime != 0) {
            long expireTime = veProductModel.expireTime;
            long currentDate = DateUtil.getHKCurrentTime().getTimeInMillis();
            long nextDate = currentDate + 86400000L;
            long afterNextDate = currentDate + 172800000L;
            if (DateUtil.isSameDay(expireTime, currentDate)) {
                return AppUtil.getString(R.string.mynow_itemstatus_rented_today);
            } else if (DateUtil.isSameDay(expireTime, nextDate)) {
                return AppUtil.getString(R.string.mynow_itemstatus_rented_tmr);
            } else if (expireTime <= afterNextDate) {
                return String.format(AppUtil.getString(R.string.mynow_itemstatus_rented), DateUtil.getFormatDayOfWeekForDate(expireTime));
            } else {
                return String.format(AppUtil.getString(R.string.mynow_itemstatus_rented), DateUtil.formatStandardDate(expireTime));
            }
        }
        return null;
    }

    /**
     * Labels when a VE item leaves, based on offAirDate, and returns null when that is 0. Beyond
     * seven days it shows the product's posterTag, or "" without a product detail. Beyond two days
     * it shows an end weekday, then tomorrow or today labels, and otherwise "".
     */
    private String formatVEOffairDateForNode() {
        long offairDate = offAirDate();
        if (offairDate == 0L) {
            return null;
        }
        long currentDate = DateUtil.getHKCurrentTime().getTimeInMillis();
        long nextDate = currentDate + 86400000L;
        long nextsecondDate = currentDate + 172800000L;
        long afterLastDate = currentDate + 604800000L;
        if (offairDate > afterLastDate) {
            return vodProductDetail != null ? vodProductDetail.posterTag : "";
        } else if (offairDate > nextsecondDate) {
            return String.format(AppUtil.getString(R.string.mynow_itemstatus_end), DateUtil.getFormatDayOfWeekForDate(offairDate));
        }
        if (DateUtil.isSameDay(offairDate, nextDate)) {
            return AppUtil.getString(R.string.mynow_itemstatus_end_tmr);
        } else if (DateUtil.isSameDay(offairDate, currentDate)) {
            return AppUtil.getString(R.string.mynow_itemstatus_end_today);
        }
        return "";
    }

    /**
     * vodSeriesDetail must be non-null here, which getItemStatus checks first. With episodes, the
     * latest one is described; an episodeNum of 0 shows its name instead of a number. With no
     * episodes, the series episodeName is used, or the more label when it is empty.
     */
    private String episodeDescription() {
        if (!AppUtil.isEmptyArray(vodSeriesDetail.episode)) {
            NPXGetVodProductDetailU3DataModel episode = vodSeriesLatestOnAiredEpisode();
            if (episode.episodeNum == 0) {
                return AppUtil.getString(R.string.mynow_itemstatus_latest) + episode.episodeName;
            } else {
                String episodeNumber = "" + episode.episodeNum;
                episodeNumber = String.format(AppUtil.getString(R.string.mynow_itemstatus_episode), episodeNumber);

                long currentDate = DateUtil.getHKCurrentTime().getTimeInMillis();
                // This bound is three days before now, so the window spans the last 72 hours: an
                // episode aired one day ago is labelled new, while one from four days ago or in
                // the future is labelled latest.
                long lastSecondDate = DateUtil.getHKCurrentTime().getTimeInMillis() + (-3) * 86400000L;
                // The window is tested against the chosen episode's own on-air date.
                if (OnDemandUtil.getOnOffAirDate(episode.onAirDate) > lastSecondDate && OnDemandUtil.getOnOffAirDate(episode.onAirDate) < currentDate) {
                    return AppUtil.getString(R.string.mynow_itemstatus_new) + " " + episodeNumber;
                } else {
                    return AppUtil.getString(R.string.mynow_itemstatus_latest) + episodeNumber;
                }
            }
        } else if (!TextUtils.isEmpty(vodSeriesDetail.episodeName)) {
            return AppUtil.getString(R.string.mynow_itemstatus_latest) + vodSeriesDetail.episodeName;
        } else {
            return AppUtil.getString(R.string.mynow_itemstatus_more);
        }
    }

    /**
     * Prefers the program with the latest actualStartTime among those flagged isNpvrOnair and
     * falls back to the latest start overall. With starts 500 (on air) and 900 (not on air), 500
     * is chosen. Comparisons are strict against a 0 seed, so entries starting at 0 or below are
     * never picked, and null results when all are.
     */
    private NPXGetVodMoreOptionEpgModel getLatestSeriesData() {
        if (AppUtil.isEmptyArray(this.npvrProgramListModel)) {
            return null;
        }
        NPXGetVodMoreOptionEpgModel latestData = null;
        long latestOnAirData = 0l;
        long latestOneAirData = 0l;
        NPXGetVodMoreOptionEpgModel latestOffAirData = null;
        for (NPXGetVodMoreOptionEpgModel item : this.npvrProgramListModel) {
            if (item != null) {
                if (NPXUtil.isTrueStr(item.isNpvrOnair)) {
                    if (item.actualStartTime > latestOnAirData) {
                        latestOnAirData = item.actualStartTime;
                        latestData = item;
                    }
                }
                if (item.actualStartTime > latestOneAirData) {
                    latestOneAirData = item.actualStartTime;
                    latestOffAirData = item;
                }
            }
        }
        return latestData != null ? latestData : latestOffAirData;
    }

    /**
     * On-air programs get the new or latest label with the same 72-hour window as the VOD case;
     * others show their scheduled NPVR start.
     */
    private String latestEpisodeDescription() {
        NPXGetVodMoreOptionEpgModel epg = getLatestSeriesData();
        if (epg == null) {
            return null;
        }
        if (NPXUtil.isTrueStr(epg.isNpvrOnair)) {
            if (epg.episodeNum == 0) {
                return AppUtil.getString(R.string.mynow_itemstatus_latest) + epg.episodeName;
            } else {
                String episodeNumber = "" + epg.episodeNum;
                episodeNumber = String.format(AppUtil.getString(R.string.mynow_itemstatus_episode), episodeNumber);

                long currentDate = DateUtil.getHKCurrentTime().getTimeInMillis();
                long lastSecondDate = DateUtil.getHKCurrentTime().getTimeInMillis() + (-3) * 86400000L;
                // As in the VOD case, this window is tested against the chosen episode's own
                // start time.
                if (epg.actualStartTime > lastSecondDate && epg.actualStartTime < currentDate) {
                    return AppUtil.getString(R.string.mynow_itemstatus_new) + " " + episodeNumber;
                } else {
                    return AppUtil.getString(R.string.mynow_itemstatus_latest) + episodeNumber;
                }
            }
        } else {
            return formatNPVRScheduledDate(epg.npvrStartTime);
        }
    }

}

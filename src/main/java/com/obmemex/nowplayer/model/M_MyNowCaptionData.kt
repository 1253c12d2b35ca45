/*
 * Turns one My Now caption response into short status captions and a few flag checks for list
 * items. Every method reads the shared mutable captionData field, and a null value yields false or
 * an empty string. getItemStatus chooses a branch from the item type it is given and hands off to
 * private formatters for rental expiry, off-air dates, EPG start times, scheduled recordings and
 * episode labels. Those formatters read string resources and dates through AppUtil and DateUtil.
 * The coming-soon checks turn the first schedule window and the playout flags into either a
 * coming-soon label or an available-now label.
 */
package com.obmemex.nowplayer.model

import android.content.ContextWrapper
import android.text.TextUtils

import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels

import java.util.Locale

open class M_MyNowCaptionData
{
    // Item type strings that getItemStatus and isVE compare against, plus the length of the
    // available-now window in days.
    companion object
    {
        const val TYPE_VOD_PRODUCT      = "product"
        const val TYPE_VOD_SERIES       = "series"
        const val TYPE_VOD_S            = "vodSeries"
        const val TYPE_VOD              = "vod"
        const val TYPE_EPG              = "epg"
        const val TYPE_NPVR             = "npvr"
        const val TYPE_EPG_S            = "epgSeries"
        const val TYPE_NPVR_S           = "npvrSeries"
        const val TYPE_CHANNEL          = "channel"
        const val TYPE_VE_S             = "PPV_SERIES"
        const val TYPE_VE               = "PPV"

        // The available-now window is measured in days from the first schedule start;
        // inAvailableNowPeriod accepts day differences 0 through 6.
        const val AVAILABLE_NOW_PERIOD  = 7
    }

    // The source for every check and caption in this class. Callers must set it before asking for
    // status. Some formatters also write into it, replacing null on-air fields with 0.
    @JvmField
    var captionData:     DataModels.NPXMyNowGetU3ItemCaptionResponseModel? = null

    open fun isRented():       Boolean
    {
        return NPXUtil.isTrueStr(captionData?.rented)
    }
    fun isInWatchlist(): Boolean
    {
        return NPXUtil.isTrueStr(captionData?.inWatchlist)
    }
    // For PPV items, being subscribed means having rented the item. For other items it is the
    // channel subscription flag, with the item's own subscribed flag as the fallback.
    open  fun isSubscribed():  Boolean
    {
        if (isVE())
            return isRented()

        if (captionData == null)
            return false
        var value = NPXUtil.isTrueStr(captionData?.channelSubscribed)
        if (value == false)
        {
            value = NPXUtil.isTrueStr(captionData?.subscribed)
        }
        return value
    }
    fun isFree():        Boolean
    {
        return NPXUtil.isFree(captionData?.itemType)
    }

    fun isRecorded():      Boolean
    {
        return NPXUtil.isTrueStr(captionData?.recorded)
    }
    // Reads the item type from captionData itself, so the result does not depend on the type
    // passed to getItemStatus.
    open fun isVE():      Boolean
    {
        if (TYPE_VE == captionData?.itemType || TYPE_VE_S == captionData?.itemType)
            return true
        else
            return false
    }

    // The branch comes from the itemType parameter, while the inner checks read captionData. Types
    // with no branch here, such as product, series and channel, end at the final empty string. EPG
    // items whose subscription is false also fall through to that empty string.
    fun getItemStatus(itemType: String?):String
    {
        if (captionData == null)
            return ""

        when(itemType)
        {
            TYPE_VOD ->
            {
                // The coming-soon label is built before the PPV check so a rented PPV item can
                // still show its expiry first. An unrented PPV item shows coming soon before its
                // off-air date.
                var comingSoon: String? = null
                if (NPXUtil.isTrueStr(captionData?.isComingSoon))
                {
                    comingSoon = initComingSoonString()
                }
                if (isVE())
                {
                    if (isRented())
                        return formatMyNowVERentExpireDate()

                    if (!comingSoon.isNullOrEmpty())
                        return comingSoon

                    return formatVEOffairDateForNode()
                }
                else if (NPXUtil.isTrueStr(captionData?.played) || NPXUtil.isBookmarked(captionData?.bookmarkTime?:0L))
                {
                    return AppUtil.getString(R.string.mynow_itemstatus_resume)
                }
                else
                    return comingSoon?:""
            }
            TYPE_VOD_S ->
            {
                var comingSoon: String? = null
                if (NPXUtil.isTrueStr(captionData?.isComingSoon))
                {
                    comingSoon = initComingSoonString()
                }
                if (isVE())
                {
                    if (isRented())
                        return formatMyNowVERentExpireDate()

                    if (!comingSoon.isNullOrEmpty())
                        return comingSoon

                    return String.format(AppUtil.getString(R.string.mynow_itemstatus_videos), "${captionData?.totalEpisodeNum?:null}")
                }
                else
                {
                    if (!comingSoon.isNullOrEmpty())
                        return comingSoon

                    return episodeDescription()
                }
            }
            TYPE_NPVR_S ->
            {
                return latestEpisodeDescription()
            }
            TYPE_EPG_S ->
            {
                if (isSubscribed())
                {
                    return formatEPGStartTime(true)
                }
            }
            TYPE_EPG ->
            {
                if (isSubscribed())
                {
                    return formatEPGStartTime(false)
                }
            }
            TYPE_NPVR ->
            {
                // The channel lookup uses the channel id turned into a string. A channel id of 0
                // or less, or an unknown channel, counts as not subscribed.
                val chData = UserHelper.getInstance().getSimpleChannelData("${captionData?.channelId}")
                val isRecorded = isRecorded()
                val isStaredPlay = NPXUtil.isTrueStr(captionData?.played) || NPXUtil.isBookmarked(captionData?.bookmarkTime?:0L)
                val isSubscribed = captionData!!.channelId > 0 && chData != null &&
                        chData.isSubscribed

                // A recording that has not started and has not been played shows its scheduled
                // time only on a subscribed channel. A recording that has been made and started
                // shows resume. Every other combination gives an empty string.
                if (isRecorded == false && isStaredPlay == false && isSubscribed)
                {
                    return formatNPVRScheduledDate(captionData!!.startTime)
                }
                else if (isRecorded && isStaredPlay)
                {
                    return AppUtil.getString(R.string.mynow_itemstatus_resume)
                }
                else
                {
                    return ""
                }
            }
        }
        return ""
    }

    // True when either window applies. The two checks never overlap for a result of 0, because one
    // needs the playout flags off and the other needs them on.
    fun isValidComingSoon(): Boolean
    {
        return inComingSoonPeriod() || inAvailableNowPeriod()
    }

    fun inComingSoonPeriod(): Boolean
    {
        if (captionData != null && NPXUtil.isTrueStr(captionData!!.isComingSoon))
        {
            // Any one of the three first-product flags counts as having playable media.
            val hasMezzMBTS = NPXUtil.isTrueStr(captionData!!.firstProductHLSOnAir) ||
                    NPXUtil.isTrueStr(captionData!!.firstProductMBTSOnAir) ||
                    NPXUtil.isTrueStr(captionData!!.firstProductTvAssetStatus)

            val scheduleStartEnd = captionData!!.firstScheduleStartEndDate
            var inComingSoon = OnDemandUtilExtension.dateCompareWithPeriod(scheduleStartEnd)
            // A result of -1 from the schedule comparison always counts as coming soon. A result
            // of 0 counts only while none of the playout flags is set.
            if (inComingSoon == -1 ||
                    (inComingSoon == 0  &&  hasMezzMBTS == false))
            {
                return true
            }
        }
        return false
    }

    fun inAvailableNowPeriod(): Boolean
    {
        if (captionData != null && NPXUtil.isTrueStr(captionData!!.isComingSoon))
        {
            val hasMezzMBTS = NPXUtil.isTrueStr(captionData!!.firstProductHLSOnAir) ||
                    NPXUtil.isTrueStr(captionData!!.firstProductMBTSOnAir) ||
                    NPXUtil.isTrueStr(captionData!!.firstProductTvAssetStatus)

            val scheduleStartEnd = captionData!!.firstScheduleStartEndDate
            val inComingSoon = OnDemandUtilExtension.dateCompareWithPeriod(scheduleStartEnd)
            val scheduleStartDate = OnDemandUtilExtension.getScheduleStartDate(scheduleStartEnd)
            // Day difference between the first schedule start and now; a missing start date is
            // treated as 0.
            val diff = DateUtil.getDateDiff(scheduleStartDate ?: 0L, DateUtil.getNow())

            // Needs a result of 0, playable media and a day difference from 0 through 6. For
            // example, a difference of 3 passes, and 7 fails against AVAILABLE_NOW_PERIOD.
            if (inComingSoon == 0 &&
                    hasMezzMBTS &&
                    diff >= 0  &&  diff < AVAILABLE_NOW_PERIOD)
            {
                return true
            }
        }
        return false
    }

    private fun  initComingSoonString(): String
    {
        if (captionData != null)
        {
            // Resources are read from the front activity, then the root activity, then the
            // application instance, whichever is found first.
            var activity: ContextWrapper? = NavigationHelper.getFrontActivity()
            if (activity == null)
            {
                activity = NavigationHelper.getRootActivity()
                if (activity == null)
                {
                    activity = NPXApplication.getInstance()
                }
            }

            // Available now is checked first, so an item inside that window never shows a
            // coming-soon label.
            if (inAvailableNowPeriod())
            {
                return activity!!.getString(R.string.available_now)
            }
            else if (inComingSoonPeriod())
            {
                val scheduleStartDate = OnDemandUtilExtension.getScheduleStartDate(activity!!, captionData!!.firstScheduleStartEndDate)
                if (scheduleStartDate.isNullOrEmpty() == false)
                {
                    // -1 adds the formatted start date to the coming-soon text, and 0 shows plain
                    // coming soon. Any other result leaves the when and returns the final empty
                    // string.
                    when (OnDemandUtilExtension.dateCompareWithPeriod(captionData!!.firstScheduleStartEndDate))
                    {
                        -1 ->
                        {
                            // Coming soon with the scheduled start date
                            return String.format(activity.getString(R.string.coming_soon_date), scheduleStartDate)
                        }
                        0  ->
                        {
                            return activity.getString(R.string.coming_soon)
                        }
                        1  ->
                        {
                            return ""
                        }
                    }
                }
                else
                {
                    // Without a formattable start date, the plain coming-soon text is used.
                    return activity.getString(R.string.coming_soon)
                }
            }
            else
                return ""
        }
        return ""
    }

    private fun formatNPVRScheduledDate(date: Long?): String
    {
        return formatNPVRSeriesStartTime(date)
    }

    private fun formatNPVRSeriesStartTime(date: Long?): String
    {
        if (date == null)
            return ""
        // Values below 1000 are treated as unset and give an empty caption.
        if (date < 1000)
            return ""
        return String.format("%s %s %s", AppUtil.getString(R.string.mynow_itemstatus_scheduled),
                DateUtil.formatStandardDateMonth(date),
                DateUtil.formatStandardTime(date))
    }

    private fun formatEPGStartTime(isSeries: Boolean): String
    {
        if (captionData == null)
            return ""

        // A schedule start below 1000 is treated as missing.
        val startTime = captionData!!.scheduleStartTime
        if (startTime < 1000)
            return ""

        val today = DateUtil.getNow()
        // Whole-day difference between the starts of the two days, so the time of day does not
        // change which label is chosen.
        val diff = DateUtil.getDateDiff(DateUtil.toStartOfDay(today), DateUtil.toStartOfDay(startTime))
        val time = " ${DateUtil.formatStandardTime(startTime)}"
        // For example, a difference of 3 gives the weekday name plus time, 1 gives the tomorrow
        // label, and 0 gives the today label. Differences above 6, and negative ones, fall back to
        // the full date.
        if (diff > 6)
        {
            return "${DateUtil.formatStandardDate(startTime)}${time}"
        }
        else if (diff > 1)
        {
            return "${DateUtil.getFormatDayOfWeekForDate(startTime)}${time}"
        }
        else if (diff == 1)
        {
            return "${AppUtil.getString(R.string.mynow_itemstatus_epg_tmr)}${time}"
        }
        else if (diff == 0)
        {
            return "${AppUtil.getString(R.string.mynow_itemstatus_epg_today)}${time}"
        }
        else
        {
            return "${DateUtil.formatStandardDate(startTime)}${time}"
        }
    }
	private fun formatMyNowVERentExpireDate(): String
    {
        if (captionData == null)
            return ""
        // dateDiff is read here as the number of days left on the rental.
        return formatMyNowVERentExpireDate(captionData!!.dateDiff)
    }

    protected fun formatMyNowVERentExpireDate(date: Long?): String
    {
        if (date == null)
            return ""
        // The expiry day is found by adding (days - 1) whole days to the start of the current day.
        // For example, 5 adds 4 × 86,400,000 = 345,600,000 ms, and the result is shown as a
        // weekday name.
        val hkStartTime = DateUtil.toStartOfDay(DateUtil.getHKCurrentTime().timeInMillis)
        val offsetTime = (date - 1) * 24 * 60 * 60 * 1000
        // 1 or less shows the today text and 2 shows the tomorrow text. Values from 3 to 7 show
        // the weekday and larger values show day and month.
        if (date <= 1)
            return AppUtil.getString(R.string.mynow_itemstatus_rented_today)
        else if (date == 2L)
            return AppUtil.getString(R.string.mynow_itemstatus_rented_tmr)
        else if (date <= 7L)
            return String.format(AppUtil.getString(R.string.mynow_itemstatus_rented), DateUtil.getFormatDayOfWeekForDate(hkStartTime + offsetTime))
        else
            return String.format(AppUtil.getString(R.string.mynow_itemstatus_rented), DateUtil.formatStandardDateMonth(hkStartTime + offsetTime))
    }
	private fun formatVEOffairDateForNode(): String
    {
        if (captionData == null)
            return ""
        // A missing dateDiff counts as 0, which shows the poster tag.
        val diff = captionData!!.dateDiff ?: 0L

        // Differences of 0, above 7, or negative show the poster tag. Differences of 3 to 7 show
        // the weekday of captionData.time, 2 shows the ends-tomorrow text, and 1 shows the
        // ends-today text.
        if (diff == 0L)
        {
            return captionData?.posterTag ?: ""
        }
        else if (diff > 7L)
        {
            return captionData?.posterTag ?: ""
        }
        else if (diff > 2L)
        {
            return String.format(AppUtil.getString(R.string.mynow_itemstatus_end),
                DateUtil.getFormatDayOfWeekForDate(captionData?.time ?: 0L))
        }
        else if (diff > 1)
        {
            return AppUtil.getString(R.string.mynow_itemstatus_end_tmr)
        }
        else if (diff > 0)
        {
            return AppUtil.getString(R.string.mynow_itemstatus_end_today)
        }
        else
            return captionData?.posterTag ?: ""
    }

    private fun episodeDescription(): String
    {
        if (captionData == null)
            return ""

        val newNowTime = DateUtil.getHKCurrentTime().timeInMillis

        var latestString = "";
        // These lines write 0 into captionData in place of null on-air values, so later readers of
        // the shared model see 0 too.
        captionData?.onAirTime = captionData?.onAirTime ?: 0L
        captionData?.onAirDateDiff = captionData?.onAirDateDiff ?: 0L
        captionData?.onAirTimeDiff = captionData?.onAirTimeDiff ?: 0L


        // Episodes aired within 3 days are labelled new if their air time has passed and latest if
        // it is still ahead. Older episodes are always labelled latest.
        val newRange = captionData?.onAirDateDiff!! <= 3

        if (newRange)
        {
            val newTime = captionData!!.onAirTime!! < newNowTime
            if (newTime)
            {
                latestString = AppUtil.getString(R.string.mynow_itemstatus_new)
            }
            else
            {
                latestString = AppUtil.getString(R.string.mynow_itemstatus_latest)
            }
        }
        else
        {
            latestString = AppUtil.getString(R.string.mynow_itemstatus_latest)
        }

        // The label is chosen in this order: a positive episode number, then a digits-only event
        // date, then the episode title. If none of them applies, the generic more text is used.
        if (AppUtil.parseInt(captionData?.episodeNum) > 0)
        {
            val chineseEpisode = String.format(AppUtil.getString(R.string.mynow_itemstatus_episode),
                   AppUtil.chineseNumber(AppUtil.parseInt(captionData!!.episodeNum), LanguageUtil.isEnglish()))
            return latestString + chineseEpisode
        }
        else if (captionData?.eventDate.isNullOrEmpty() == false)
        {
            if (captionData?.eventDate != null &&
                    TextUtils.isDigitsOnly(captionData?.eventDate))
            {
                val dateStr = DateUtil.formatStandardDateMonth(captionData?.eventDate!!.toLong()).uppercase(Locale.getDefault())
                return latestString + dateStr
            }
        }
        else if (captionData?.episodeTitle.isNullOrEmpty() == false)
        {
            return latestString + captionData?.episodeTitle
        }
        return AppUtil.getString(R.string.mynow_itemstatus_more)
    }

    private fun latestEpisodeDescription(): String
    {
        if (captionData == null)
            return ""

        // A recorded series builds the same label as episodeDescription, except that recordings
        // within 3 days are always marked new without comparing against the current time. A series
        // that has not been recorded shows its scheduled start instead.
        if (isRecorded())
        {
            captionData!!.onAirTime = captionData!!.onAirTime ?: 0L
            captionData!!.onAirDateDiff = captionData!!.onAirDateDiff ?: 0L
            captionData!!.onAirTimeDiff = captionData!!.onAirTimeDiff ?: 0L

            var latestString = "";
            val newRange = captionData!!.onAirDateDiff!! <= 3
            if (newRange)
            {
                latestString = AppUtil.getString(R.string.mynow_itemstatus_new)
            }
            else
            {
                latestString = AppUtil.getString(R.string.mynow_itemstatus_latest)
            }

            if (AppUtil.parseInt(captionData?.episodeNum) > 0)
            {
                val chineseEpisode = String.format(AppUtil.getString(R.string.mynow_itemstatus_episode),
                    AppUtil.chineseNumber(AppUtil.parseInt(captionData?.episodeNum), LanguageUtil.isEnglish()))
                return latestString + chineseEpisode
            }
            else if (captionData?.eventDate.isNullOrEmpty() == false)
            {
                // An event date that is not all digits skips the title check and returns the more
                // text.
                if (TextUtils.isDigitsOnly(captionData!!.eventDate))
                {
                    val dateStr = DateUtil.formatStandardDateMonth(captionData!!.eventDate!!.toLong()).uppercase(Locale.getDefault())
                    return latestString + dateStr
                }
            }
            else if (captionData?.episodeTitle.isNullOrEmpty() == false)
            {
                return latestString + captionData?.episodeTitle
            }
            return AppUtil.getString(R.string.mynow_itemstatus_more)
        }
        else if (captionData?.startTime != null)
        {
            return formatNPVRSeriesStartTime(captionData!!.startTime)
        }
        return ""
    }
}

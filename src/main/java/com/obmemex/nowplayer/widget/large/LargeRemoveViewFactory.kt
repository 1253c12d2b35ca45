/*
 * Supplies the rows of the large home-screen widget's list for the platform's collection-widget
 * adapter. onDataSetChanged loads the stored data for one widget id into a state flow, and
 * getCount and getViewAt read that snapshot. Each row is built from one of three layouts, chosen
 * by the row's programId: the "empty" sentinel, the "date_title" sentinel, or a program. Program
 * rows carry click fill-in intents for playing and for opening the item, and a poster loaded
 * synchronously with Glide. getViewAt also watches the system locale and asks every large and
 * small widget to refresh when it changes.
 */
package com.obmemex.nowplayer.widget.large

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.widget.WidgetData
import com.obmemex.nowplayer.widget.WidgetPrefUtils
import com.obmemex.nowplayer.widget.readWidgetData
import com.obmemex.nowplayer.widget.small.NPXAppWidgetSmall
import com.obmemex.nowtv.nmaf.utilities.NMAFWidgetHelper
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class LargeRemoveViewFactory(
    val context: Context,
    val intent: Intent?,
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Read once at construction. A null intent, or one without the extra, leaves
     * INVALID_APPWIDGET_ID.
     */
    private var appWidgetId: Int = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Written only by onDataSetChanged and read by getCount and getViewAt, so those two always see
     * the same snapshot.
     */
    private val displayList = MutableStateFlow<List<WidgetData>>(mutableListOf())

    override fun onCreate() {

    }

    override fun onDataSetChanged() {

        // The host calls onDataSetChanged synchronously and on a background thread, so blocking
        // here makes the new list visible before the host asks for the count.
        runBlocking {
            val widgetData = context.readWidgetData(appWidgetId)
            var list : List<WidgetData>? = null
            if(widgetData?.widgetDataListList?.isNotEmpty() == true) {

                // a leading date title row is dropped from the list
                list = if(widgetData.widgetDataListList[0].programId == "date_title") {
                    // For example, [date_title, A, B] becomes [A, B]. A list holding only the
                    // title row becomes empty.
                    widgetData.widgetDataListList.subList(1, widgetData.widgetDataListList.size)
                } else {
                    widgetData.widgetDataListList
                }
            }

            displayList.update { list ?: mutableListOf() }
        }

    }

    override fun onDestroy() {

    }

    override fun getCount(): Int {
        return displayList.value.size
    }

    override fun getViewAt(position: Int): RemoteViews {

        // The preference file is keyed by this class's name and only stores the last seen locale
        // string.
        val currentVersion = context.getSharedPreferences(javaClass.name, Context.MODE_PRIVATE)
        val lastLang = currentVersion.getString("lastlang", null)
        val newLang = context.resources.configuration.locale.toString()

        // on a language change, ask all widgets to refresh
        if (lastLang != newLang) {
            currentVersion.edit().putString("lastlang", newLang).apply()
            // On the very first call nothing was stored yet, so the locale is only recorded and no
            // refresh is broadcast.
            if(lastLang != null){
                val manager = AppWidgetManager.getInstance(context)
                val componentNames = arrayOf(NPXAppWidgetLarge::class.java, NPXAppWidgetSmall::class.java)

                componentNames.forEach { componentName ->
                    Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, componentName).apply {

                        // Each provider receives the ids of its own placed widgets, so both widget
                        // sizes redraw with the new language.
                        putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_IDS,
                            manager.getAppWidgetIds(ComponentName(context, componentName))
                        )
                        context.sendBroadcast(this)
                    }
                }
            }
        }

        // The list can be replaced between getCount and this call, so an out-of-range position
        // gets the dummy cell instead of an index error.
        if (position in 0 until displayList.value.size) {
            // Any language other than "en" is rendered in Traditional Chinese.
            val locale = if ("en" == NMAFWidgetHelper.getLanguage(context)) Locale.US else Locale.TRADITIONAL_CHINESE
            val widgetData: WidgetData = displayList.value[position]

            val programId = widgetData.programId

            if (programId == "empty") {

                val widgetOptionModel = WidgetPrefUtils.loadWidgetOption(context, appWidgetId)

                val remoteViews = RemoteViews(context.packageName, R.layout.cell_widget_empty_item)
                // If no option is saved for this widget, the message is the empty string.
                // Otherwise the option's title is bolded inside the localized sentence.
                val htmlText = widgetOptionModel?.let {
                    val str = context.getString(R.string.appwidget_no_schedule, "<b>${it.title}</b>")
                    HtmlCompat.fromHtml(
                        str,
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                } ?: ""

                remoteViews.setTextViewText(R.id.tv_empty_schedule, htmlText)

                // A fill-in intent is merged into the pending-intent template of the collection
                // view. This one carries the config action and the widget id.
                Intent(context, NPXAppWidgetLarge::class.java).apply {
                    action = "com.obmemex.nowplayer.widget.CONFIG_ACTION"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }.also {
                    remoteViews.setOnClickFillInIntent(
                        R.id.widget_empty_item,
                        it
                    )
                }

                return remoteViews

            } else if (programId == "date_title") {

                // Date Title
                val rv = RemoteViews(
                    context.packageName,
                    R.layout.cell_sport_schudule_detail_date
                )
                rv.setTextColor(R.id.tv_title, context.getColor(R.color.widget_text))
                rv.setTextViewText(
                    R.id.tv_title,
                    DateUtil.getWidgetDateTitle(context, widgetData.startTime, locale)
                )
                return rv

            } else {

                // program models
                val rv =
                    RemoteViews(context.packageName, R.layout.cell_widget_list_item)

                // This produces a day label from widgetDate, a space, and the start time, for
                // example the "today" string followed by the formatted time.
                rv.setTextViewText(
                    R.id.tv_scheduled_time,
                    widgetDate(
                        context,
                        locale,
                        widgetData.startTime,
                        widgetData.endTime
                    ) + " " + DateUtil.formatStandardTime(widgetData.startTime)
                )

                // Only non-virtual channels show a "CH <id>" label. Virtual ones hide the view
                // with GONE so it takes no space.
                if (!NPXUtil.isVirtualChannel(widgetData.channelId.toInt())) {
                    rv.setViewVisibility(R.id.tv_channel, View.VISIBLE)
                    rv.setTextViewText(R.id.tv_channel, "CH ${widgetData.channelId}")
                } else {
                    rv.setViewVisibility(R.id.tv_channel, View.GONE)
                }


                rv.setTextViewText(R.id.tv_program_title, widgetData.programName)
                // A live program gets the orange title and a visible play button. Otherwise the
                // default colour is used and the button is hidden.
                if (isNowPlaying(widgetData.startTime, widgetData.endTime)) {

                    rv.setTextColor(R.id.tv_program_title, context.getColor(R.color.text_orange))

                    rv.setViewVisibility(R.id.v_live_play, View.VISIBLE)

                } else {

                    rv.setTextColor(R.id.tv_program_title, context.getColor(R.color.widget_text))

                    rv.setViewVisibility(R.id.v_live_play, View.GONE)
                }


                // play now button
                run {
                    val fillInIntent = Intent(context, NPXAppWidgetLarge::class.java).apply {
                        action = "com.obmemex.nowplayer.widget.PLAY_CLICK"
                    }

                    val bundle = Bundle()
                    // A virtual panda channel maps to "liveplayer" and any other virtual channel
                    // to "sportsSchedule". A non-virtual channel maps to "liveplayer".
                    bundle.putString(
                        "type",
                        if (NPXUtil.isVirtualChannel(widgetData.channelId.toInt())) {
                            if (NPXUtil.isPandaChannel(widgetData.channelId.toInt()))
                                "liveplayer"
                            else
                                "sportsSchedule"
                        } else
                            "liveplayer"
                    )

                    // For example, channel "101" with program "p9" gives "101?programId=p9".
                    bundle.putString(
                        "pid", widgetData.channelId +
                                "?programId=" + widgetData.programId
                    )
                    bundle.putString("productID", widgetData.programId)
                    fillInIntent.putExtras(bundle)

                    rv.setOnClickFillInIntent(R.id.v_live_play, fillInIntent)
                }

                // item click
                run {
                    val fillInIntent = Intent(context, NPXAppWidgetLarge::class.java).apply {
                        action = "com.obmemex.nowplayer.widget.ITEM_CLICK"
                    }

                    val bundle = Bundle()
                    // The row click opens "sportsSchedule" for virtual channels and "channel" for
                    // the rest, unlike the play button's mapping.
                    bundle.putString(
                        "type",
                        if (NPXUtil.isVirtualChannel(widgetData.channelId.toInt())) "sportsSchedule" else "channel"
                    )
                    bundle.putString(
                        "pid", widgetData.channelId +
                                "?programId=" + widgetData.programId
                    )
                    bundle.putString("productID", widgetData.programId)
                    fillInIntent.putExtras(bundle)

                    rv.setOnClickFillInIntent(R.id.widget_item, fillInIntent)
                }


                // getViewAt runs off the main thread, so blocking on the load is allowed. The row
                // is returned only after the poster is set.
                runBlocking {
                    if (widgetData.image.isNullOrEmpty()) {
                        rv.setImageViewResource(R.id.iv_poster, R.drawable.ic_widget_default)
                    } else {
                        val bitmap = try {

                            withContext(Dispatchers.IO) {
                                // submit().get() blocks until the bitmap is ready or fails. Glide
                                // is asked to give up after 2000 ms, and the corners are rounded
                                // by 16.
                                Glide
                                    .with(context)
                                    .asBitmap()
                                    .load(widgetData.image + "_240_134")
                                    .timeout(2000)
                                    .placeholder(R.drawable.ic_widget_default)
                                    .error(R.drawable.ic_widget_default)
                                    .transform(RoundedCorners(16))
                                    .submit()
                                    .get()
                            }

                        } catch (e: Exception) {
                            // Any load failure, including a timeout, leaves the bitmap null for
                            // the call below.
                            null
                        }

                        rv.setImageViewBitmap(R.id.iv_poster, bitmap)
                    }
                }

                return rv
            }

        } else {
            return RemoteViews(context.packageName, R.layout.cell_dummy)
        }
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.v_custom_loading)
    }

    /**
     * Counts the four row layouts this factory returns: empty, date title, program, and dummy.
     */
    override fun getViewTypeCount(): Int {
        return 4
    }

    /**
     * Ids are positions, and hasStableIds is false, so the host does not reuse views by id across
     * data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Checks run in order, so a live program always reads "now" even if it began on an earlier
     * day. Example: a program from 23:00 yesterday to 01:00 today, seen at 00:30, gives the "now"
     * string.
     */
    fun widgetDate(
        context: Context,
        locale: Locale,
        startTime: Long,
        endTime: Long
    ): String {

        val systemTime = DateUtil.getNow()

        // Adding 24 hours to the current time and comparing calendar days with the start finds
        // programs that begin tomorrow. Later days fall through to the formatted date.
        val tomorrowTime = systemTime + TimeUnit.DAYS.toMillis(1)
        return if (startTime <= systemTime && systemTime <= endTime) {

            context.getString(R.string.appwidget_now)

        } else if (DateUtil.isSameDay(startTime, systemTime)) {

            context.getString(R.string.tvguide_option_today)

        } else if (DateUtil.isSameDay(startTime, tomorrowTime)) {

            context.getString(R.string.tvguide_option_tmr)

        } else {
            DateUtil.getSimpleDateFormat(
                context.getString(R.string.epg_othertimes_date),
                locale
            ).format(startTime)
        }
    }

    /**
     * Both ends are inclusive, so a program is live at the exact millisecond it starts and at the
     * one it ends.
     */
    fun isNowPlaying(startTime: Long, endTime: Long): Boolean {
        val systemTime = DateUtil.getNow()
        return (startTime <= systemTime && systemTime <= endTime)
    }
}

/*
 * Runs the home-screen widget: it turns widget broadcasts into view updates, analytics pixels and
 * app launches. onUpdate and onAppWidgetOptionsChanged draw the frame and then send an API_CALL
 * broadcast back to this class. That broadcast reaches onReceive, which fetches data through
 * WidgetDataRepository and refreshes the list and reload time. Button and row clicks also arrive
 * as broadcasts whose action picks a branch; most branches log an event through widgetLog and open
 * the splash activity with type and pid extras. Each widget's saved option lives in
 * WidgetPrefUtils, and onDeleted drops it together with the repository entry and any registered
 * observer.
 */
package com.obmemex.nowplayer.widget.large

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.view.A_SplashPage
import com.obmemex.nowplayer.widget.WidgetDataRepository
import com.obmemex.nowplayer.widget.WidgetPrefUtils
import com.obmemex.nowplayer.widget.small.NPXAppWidgetSmall
import com.obmemex.nowtv.nmaf.utilities.NMAFWidgetHelper
import java.net.URLEncoder

/**
 * Implementation of App Widget functionality.
 */
open class NPXAppWidgetLarge : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        Log.d(this.javaClass.simpleName, "onEnable")
    }

    override fun onDisabled(context: Context) {
        Log.d(this.javaClass.simpleName, "onDisabled")
        // The platform calls this when the last widget of this provider is removed, so the
        // helper's shared state is released once rather than per widget.
        NMAFWidgetHelper.cleanup()
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)

        context?.let {
            // If no option is stored for this id, nothing is redrawn and no data request is sent.
            val option = WidgetPrefUtils.loadWidgetOption(context, appWidgetId) ?: return
            val views = RemoteViews(context.packageName, R.layout.app_widget_large)

            views.setTextViewText(R.id.tv_widget_filter, option.title)
            views.setTextViewText(R.id.btn_more, context.getString(R.string.more))

            // A partial update merges only these two texts into the existing views, so the click
            // intents and list adapter set by updateAppWidget stay in place.
            appWidgetManager?.partiallyUpdateAppWidget(appWidgetId, views)

            val updateIntent = Intent(context, NPXAppWidgetLarge::class.java)
            updateIntent.action = "com.obmemex.nowplayer.widget.API_CALL"
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            // The request code is the widget id because Intent equality ignores extras; without
            // it, a second widget would overwrite the first one's pending intent and its
            // EXTRA_APPWIDGET_ID under FLAG_UPDATE_CURRENT.
            val updatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            // Sending at once routes to the API_CALL branch of onReceive, so the list reloads
            // after a resize or option change.
            updatePendingIntent.send()
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Log.d(this.javaClass.simpleName, "onUpdate")
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // The full layout, with click intents and the list adapter, is installed first. The
            // API_CALL broadcast that follows only partially updates it when data arrives.
            updateAppWidget(context, appWidgetManager, appWidgetId)

            val updateIntent = Intent(context, NPXAppWidgetLarge::class.java)
            updateIntent.action = "com.obmemex.nowplayer.widget.API_CALL"
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            val updatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            updatePendingIntent.send()
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or null extras gives 0, and a missing key gives INVALID_APPWIDGET_ID.
        // Either value is still used to look up the saved option id.
        val appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: 0
        val pid = WidgetPrefUtils.loadWidgetOptionId(context, appWidgetId)

        // Actions not listed here, including the standard widget broadcasts, fall through to
        // super.onReceive, which dispatches them to onUpdate, onDeleted and the other callbacks.
        when (intent?.action) {
            "com.obmemex.nowplayer.widget.CONFIG_ACTION" -> {
                // getAppWidgetInfo returns null for an unknown id. In that case the click is still
                // logged, but no configure screen opens.
                val widgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId)
                widgetLog(context, "WidgetFilterClick", widgetSize(context, appWidgetId), pid)
                widgetInfo?.let {
                    val configIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    configIntent.component = widgetInfo.configure
                    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    startActivityByPendingIntent(context, appWidgetId, configIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                }
            }
            "com.obmemex.nowplayer.widget.REFRESH", "com.obmemex.nowplayer.widget.API_CALL" -> {
                // Only the user's reload button is logged; API_CALL is the internal request sent
                // by onUpdate and onAppWidgetOptionsChanged.
                if (intent.action == "com.obmemex.nowplayer.widget.REFRESH") {
                    widgetLog(context, "WidgetRefreshClick", widgetSize(context, appWidgetId), pid)
                }
                // The list rows come from LargeWidgetService's factory, so the callback redraws
                // only the header texts and tells the manager that the list data changed.
                WidgetDataRepository.refreshData(context, appWidgetId, pid) { forecast ->
                    Log.d("WidgetDataProviderObserve", "onChange()")
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val views = RemoteViews(context.packageName, R.layout.app_widget_large)

                    views.setTextViewText(R.id.btn_more, context.getString(R.string.more))
                    // The reload time uses Hong Kong time on a 12-hour clock with an AM/PM marker
                    // and no leading zero on the hour.
                    views.setTextViewText(R.id.tv_reload_time, DateUtil.dateToString(DateUtil.getHKCurrentTime().time, "yyyy/MM/dd h:mm a"))

                    forecast.widgetDataListList?.let { wd ->
                        wd.firstOrNull()
                    }

                    // This makes the list's factory reload its data before the header texts are
                    // merged in.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_list)
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
                }
            }
            // Handle the button click
            "com.obmemex.nowplayer.widget.BTN_CLICK" -> {
                widgetLog(context, "WidgetMoreClick", widgetSize(context, appWidgetId), pid)
                val more = Intent(context, A_SplashPage::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK replaces any existing app task, so the
                    // splash page always starts a fresh task.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }

                // A null or empty saved id, or the placeholders "empty" and "default", opens the
                // sports home page. Any other id opens the schedule for that filter.
                if (pid.isNullOrEmpty() || pid == "empty" || pid == "default") {
                    more.putExtra("type", "sports")
                    more.putExtra("pid", "soccerHome2")
                } else {
                    more.putExtra("type", "sportsSchedule")
                    more.putExtra("pid", pid)
                }

                startActivityByPendingIntent(context, appWidgetId, more, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
            "com.obmemex.nowplayer.widget.START_APP" -> {
                val more = Intent(context, A_SplashPage::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }

                startActivityByPendingIntent(context, appWidgetId, more, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
            // Handle the item click
            "com.obmemex.nowplayer.widget.PLAY_CLICK" -> {
                // Row clicks carry the fill-in extras of the tapped row merged into the template
                // set in updateAppWidget. When there are no extras, nothing is logged or launched.
                val data = intent.extras
                data?.let {
                    widgetLog(context, "WidgetScheduleClick", widgetSize(context, appWidgetId), pid, data.getString("pid"), data.getString("productID"))
                    val player = Intent(context, A_SplashPage::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        // Only an exact "sportsSchedule" type is passed through. Any other or
                        // missing type opens the live player for the row's pid.
                        putExtra("type", if (data.getString("type") == "sportsSchedule") "sportsSchedule" else "liveplayer")
                        putExtra("pid", data.getString("pid"))
                    }
                    startActivityByPendingIntent(context, appWidgetId, player, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                }
            }
            // Handle the item click
            "com.obmemex.nowplayer.widget.ITEM_CLICK" -> {
                val data = intent.extras
                data?.let {
                    widgetLog(context, "WidgetScheduleClick", widgetSize(context, appWidgetId), pid, data.getString("pid"), data.getString("productID"))
                    val channel = Intent(context, A_SplashPage::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        // Same rule as PLAY_CLICK, except that non-schedule rows open the channel
                        // page.
                        putExtra("type", if (data.getString("type") == "sportsSchedule") "sportsSchedule" else "channel")
                        putExtra("pid", data.getString("pid"))
                    }
                    startActivityByPendingIntent(context, appWidgetId, channel, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                }
            }
        }
        super.onReceive(context, intent)
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        Log.d(this.javaClass.simpleName, "onRestored")
        super.onRestored(context, oldWidgetIds, newWidgetIds)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        Log.d(this.javaClass.simpleName, "onDeleted")
        super.onDeleted(context, appWidgetIds)

        // Without a context or ids there is nothing to clean up, though the base class has already
        // been called.
        if (context == null || appWidgetIds == null) return
        for (id in appWidgetIds) {
            // Unregisters the observer stored for this widget id, if one exists.
            observers[id]?.let {
                context.contentResolver.unregisterContentObserver(it)
            }
            WidgetPrefUtils.deleteWidgetOption(context, id)
            WidgetDataRepository.close(context, id)
        }
    }

    private fun widgetSize(context: Context, appWidgetId: Int): String {
        return if (isMedium(context, appWidgetId)) {
            "Medium"
        } else {
            "Large"
        }
    }

    private fun isMedium(context: Context, appWidgetId: Int): Boolean {
        // Compares the provider class registered for this id with NPXAppWidgetSmall, so these
        // handlers report "Medium" for those widgets. An unknown id yields null and so reports
        // "Large".
        return AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId)?.provider?.className == NPXAppWidgetSmall::class.qualifiedName
    }

    companion object {
        /**
         * Observe data change
         */
        val observers = mutableMapOf<Int, ContentObserver>()

        // Widget log
        fun widgetLog(context: Context?, event: String, size: String? = null, selectedFilter: String? = null, channelId: String? = null, productId: String? = null) {
            // For example, event "WidgetRefreshClick", size "Large" and filter "a b" give
            // "WidgetRefreshClick&widgetSize=Large&selectedFilter=a+b&lang=…". Null arguments are
            // skipped, each value is URL-encoded, and lang is appended as returned.
            val sb = StringBuilder(event)
            context?.let {
                // The pixel logger is initialised before every add, so a log works even from a
                // fresh broadcast process.
                NMAFWidgetHelper.initializePixelLog(context, "NPX")
                size?.let { sb.append("&widgetSize=${URLEncoder.encode(it, "UTF-8")}") }
                selectedFilter?.let { sb.append("&selectedFilter=${URLEncoder.encode(it, "UTF-8")}") }
                channelId?.let { sb.append("&channelID=${URLEncoder.encode(it, "UTF-8")}") }
                productId?.let { sb.append("&productID=${URLEncoder.encode(it, "UTF-8")}") }
                val urlString = sb.append("&lang=${NMAFWidgetHelper.getLanguage(context)}").toString()
                NMAFWidgetHelper.addPixelLog(context, urlString)
            }
        }
    }
}

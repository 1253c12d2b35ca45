/*
 * Builds the large widget's RemoteViews and pending intents. updateAppWidget wires the header
 * buttons to broadcasts made by createClickIntent, binds the list to LargeWidgetService, and sets
 * a broadcast template for row clicks. All of these lead back to NPXAppWidgetLarge.onReceive,
 * which then uses startActivityByPendingIntent to open activities, adding background-start options
 * on API 34 and later.
 */
package com.obmemex.nowplayer.widget.large

import android.app.ActivityOptions
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.widget.WidgetPrefUtils

/**
 * Create an intent
 */
internal fun createClickIntent(context: Context, _action: String, appWidgetId: Int): PendingIntent {
    // The explicit component means only NPXAppWidgetLarge receives these clicks.
    val action = Intent(context, NPXAppWidgetLarge::class.java)
    action.action = _action
    action.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

    // All buttons of one widget share the request code appWidgetId but differ by action, so Intent
    // equality keeps their pending intents separate.
    val pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, action, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    return pendingIntent
}

internal fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    // RemoteViewsService
    val serviceIntent = Intent(context, LargeWidgetService::class.java)
    serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    // Putting the intent's own URI into its data makes each widget id a distinct intent, so the
    // system does not reuse one list factory for every widget; extras alone do not count in
    // equality.
    serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))

    // Template intent for list item clicks
    val appStartIntent = Intent(context, NPXAppWidgetLarge::class.java)
    // The template has no action; each row's fill-in intent supplies the action and extras that
    // onReceive branches on.
    appStartIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.app_widget_large)

    views.setTextViewText(R.id.btn_more, context.getString(R.string.more))

    // When no option is saved, the filter label falls back to the default title string.
    val option = WidgetPrefUtils.loadWidgetOption(context!!, appWidgetId)
    if (option == null) {
        views.setTextViewText(R.id.tv_widget_filter, context.getString(R.string.appwidget_default_option_title))
    } else {
        LanguageUtil.getContextLanguage(context)
        views.setTextViewText(R.id.tv_widget_filter, option.title)
    }

    views.setOnClickPendingIntent(R.id.btn_config, createClickIntent(context, "com.obmemex.nowplayer.widget.CONFIG_ACTION", appWidgetId))
    views.setOnClickPendingIntent(R.id.btn_more, createClickIntent(context, "com.obmemex.nowplayer.widget.BTN_CLICK", appWidgetId))
    views.setOnClickPendingIntent(R.id.iv_app_icon, createClickIntent(context, "com.obmemex.nowplayer.widget.START_APP", appWidgetId))
    views.setOnClickPendingIntent(R.id.btn_reload, createClickIntent(context, "com.obmemex.nowplayer.widget.REFRESH", appWidgetId))

    views.setRemoteAdapter(R.id.appwidget_list, serviceIntent)
    views.setEmptyView(R.id.appwidget_list, R.id.tv_empty)
    views.setPendingIntentTemplate(
        R.id.appwidget_list,
        PendingIntent.getBroadcast(context, appWidgetId, appStartIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    )

    // Update widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
internal fun getCreatorActivityOptionBundle(): Bundle? {
    // Above 34 the creator-side mode is used; exactly 34 uses the older, deprecated setter.
    // Callers reach this only on API 34 or later, so the null branch covers the remaining case.
    return when {
        // Android 15
        Build.VERSION.SDK_INT > 34 -> {
            ActivityOptions.makeBasic().setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle()
        }
        Build.VERSION.SDK_INT == 34 -> {
            @Suppress("DEPRECATION")
            ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle()
        }
        else -> {
            null
        }
    }
}

internal fun startActivityByPendingIntent(context: Context, appWidgetId: Int, intent: Intent, flags: Int) {
    // On API 34 and later, the creator options are given when the pending intent is made and the
    // sender options when it is sent. Both are needed to start an activity from a widget
    // broadcast. The request code again keeps each widget's intent separate.
    if (Build.VERSION.SDK_INT >= 34) {
        // Android 14+ needs background activity starts to be allowed explicitly
        val configPendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            getCreatorActivityOptionBundle()
        )
        val options = ActivityOptions.makeBasic()
            .setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
            .toBundle()
        configPendingIntent.send(options)
    } else {
        val configPendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Below API 34 the pending intent is sent without options.
        configPendingIntent.send()
    }
}

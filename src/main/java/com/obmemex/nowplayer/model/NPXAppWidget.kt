package com.obmemex.nowplayer.model

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.obmemex.nowplayer.R

/**
 * Updates the given app widget with the default widget text.
 */
internal fun updateAppWidget(
    context: Context, appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {
    val widgetText = context.getString(com.obmemex.nowplayer.R.string.appwidget_text)
    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.app_widget_medium)
    // updateAppWidget replaces the widget's full view, so anything not set here reverts to the
    // layout.
    views.setTextViewText(R.id.appwidget_text, widgetText)

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

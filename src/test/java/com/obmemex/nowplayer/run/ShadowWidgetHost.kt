package com.obmemex.nowplayer.run

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The launcher's side of a widget's partial update, for the host: the widget on the home screen takes the new views'
 * texts and actions, as on a phone (Robolectric's AppWidgetManager has no service and drops it).
 */
@Implements(AppWidgetManager::class)
class ShadowWidgetHost : ShadowAppWidgetManager() {
    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) = getViewFor(appWidgetId).let { views.reapply(it.context, it) }
}

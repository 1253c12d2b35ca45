/*
 * Gives the platform a new row factory for the large widget's list, passing the application
 * context and the binding intent.
 */
package com.obmemex.nowplayer.widget.large

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Service class to handle list view
 */
class LargeWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {

        return LargeRemoveViewFactory(
            applicationContext,
            intent
        )

    }
}

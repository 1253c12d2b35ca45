/*
 * Creates the Tealium instance with tag-management and collect dispatchers plus lifecycle,
 * auto-tracking, media and visitor-service modules. init must run before any code reads tealium.
 */
package com.obmemex.nowplayer.helper

import android.app.Application

import com.tealium.autotracking.autoTracking
import com.tealium.collectdispatcher.CollectDispatcher
import com.tealium.core.Environment
import com.tealium.core.LogLevel
import com.tealium.core.Modules
import com.tealium.core.Tealium
import com.tealium.core.TealiumConfig
import com.tealium.lifecycle.lifecycle
import com.tealium.media.media
import com.tealium.tagmanagementdispatcher.TagManagementDispatcher
import com.tealium.visitorservice.visitorService

object TealiumHelper {
    /**
     * Unset until init runs, and reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tealium: Tealium

    fun init(androidApplication: Application) {
        val config = TealiumConfig(
                application = androidApplication,
                accountName = "TEALIUM_ACCOUNT_NAME",
                profileName = "TEALIUM_PROFILE_NAME",
                environment = Environment.PROD,
                dispatchers = mutableSetOf(TagManagementDispatcher, CollectDispatcher),
                modules = mutableSetOf(Modules.lifecycle, Modules.autoTracking, Modules.media, Modules.visitorService)
        ).apply {
            logLevel = LogLevel.PROD
        }

        // Registered under a fixed instance name; calling init again replaces the reference held
        // here.
        tealium = Tealium.create("tealium_instance", config)
    }
}

package com.valnolio.inthegametv.utils

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

object DeviceUtils {

    /**
     * A TV is a device in television UI mode or one offering the leanback feature.
     */
    fun isTV(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    /**
     * Phones and tablets: any device that is not a TV and has a touch screen.
     */
    fun isMobile(context: Context): Boolean =
        !isTV(context) && context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
}

/*
 * Reports right-to-left layout, where a process-wide override set through setRTL wins over
 * everything; the instance check falls back to the context's configured layout direction, the
 * companion check to false.
 */
package com.valnolio.inthegametv.utils

import android.content.Context
import android.view.View

class Translation(var context: Context?) {
    fun isRTL(): Boolean {
        return enabledRTL ?: (context?.resources?.configuration?.layoutDirection
                ?.equals(View.LAYOUT_DIRECTION_RTL)
                ?: false)
    }

    companion object {
        private var enabledRTL: Boolean? = null

        fun setRTL(enabled: Boolean) {
            enabledRTL = enabled
        }

        fun isRTL(): Boolean {
            return enabledRTL ?: false
        }
    }
}

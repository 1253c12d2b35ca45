package com.obmemex.nowplayer.composeUI

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class RatingTooltipState : TooltipState {
    /**
     * Whether this [TooltipState] is currently showing the tooltip.
     */
    override var isVisible: Boolean by mutableStateOf(false)
        /**
         * Only code in this module can set visibility; callers use show() and dismiss().
         */
        internal set

    internal var isPersistent: Boolean by mutableStateOf(false)

    /** Show the tooltip associated with this state. */
    override suspend fun show() {
        // isPersistent is read at the moment show() runs, not when the state is created.
        TooltipSync.show(this, isPersistent)
    }

    /** Dismiss the tooltip associated with this state. */
    override suspend fun dismiss() {
        TooltipSync.dismissCurrentTooltip(this)
    }
}

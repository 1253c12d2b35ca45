package com.obmemex.nowplayer.composeUI

/**
 * Visibility is read-only here, so it changes only through show() and dismiss().
 */
interface TooltipState {
    /**
     * Whether this [TooltipState] is currently showing the tooltip.
     */
    val isVisible: Boolean

    /** Show the tooltip associated with this state.  */
    suspend fun show()

    /** Dismiss the tooltip associated with this state.  */
    suspend fun dismiss()
}

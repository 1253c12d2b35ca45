package com.obmemex.nowplayer.composeUI

import androidx.compose.ui.Modifier

/**
 * The receiver scope of a tooltip composable, used to anchor the tooltip.
 */
interface TooltipBoxScope {
    /**
     * Position the tooltip so that it appears anchored to the anchor composable.
     */
    fun Modifier.tooltipAnchor(): Modifier
}

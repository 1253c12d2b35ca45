package com.obmemex.nowplayer.composeUI

import android.util.Log
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Places a tooltip popup centred above its anchor, or below it when there is no room above.
 *
 * @param tooltipAnchorPadding Pixel offset between the tooltip popup and the source.
 */
internal class PlainTooltipPositionProvider(val tooltipAnchorPadding: Int) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // Centred on the anchor and not clamped, so x can be negative. For example, left 100,
        // anchor width 40 and popup 100 give x = 100 + (40 - 100) / 2 = 70.
        val x = anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2
        var y = anchorBounds.top - popupContentSize.height - tooltipAnchorPadding
        // Flips below the anchor only when the popup would go above the window top. Overflow at
        // the bottom is not checked, and layoutDirection is ignored.
        if (y < 0) {
            y = anchorBounds.bottom + tooltipAnchorPadding
        }
        Log.d("PlainTooltipPositionProvider", "X:${x}, Y:${y}")
        return IntOffset(x, y)
    }
}

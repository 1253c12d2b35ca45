/*
 * Jumps the given lazy grid straight to its first item, without animation.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.lazy.grid.LazyGridState

suspend fun scrollMainGridToTop(mainGridState: LazyGridState) {
    mainGridState.scrollToItem(0)
}

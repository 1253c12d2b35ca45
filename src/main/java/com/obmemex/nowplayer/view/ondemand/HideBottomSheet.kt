/*
 * Suspends until the given bottom sheet state finishes animating to hidden.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.material3.SheetState

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
suspend fun hideBottomSheet(bottomSheetState: SheetState) {
    bottomSheetState.hide()
}

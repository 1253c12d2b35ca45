package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.MutableState

// Shows the bottom sheet from a coroutine
internal suspend fun showBottomSheetAction(showBottomSheet: MutableState<Boolean>) {
    // Never suspends; it only sets the flag that callers observe.
    showBottomSheet.value = true
}

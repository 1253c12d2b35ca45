/*
 * Wraps the rating tooltip state's dismiss call in a suspend function, so it must be called from a
 * coroutine.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.material3.ExperimentalMaterial3Api

import com.obmemex.nowplayer.composeUI.RatingTooltipState

// region Show Rating

@OptIn(ExperimentalMaterial3Api::class)
suspend fun dismissRatingTooltip(ratingTooltipState: RatingTooltipState) {
    ratingTooltipState.dismiss()
}

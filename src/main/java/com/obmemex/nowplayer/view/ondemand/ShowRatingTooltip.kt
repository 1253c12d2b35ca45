/*
 * Shows the rating tooltip by suspending on the tooltip state's show call.
 */
package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowplayer.composeUI.RatingTooltipState

suspend fun showRatingTooltip(ratingTooltipState: RatingTooltipState) {
  ratingTooltipState.show()
}

/*
 * Renders the rating button inside a tooltip box. It picks the icon and label from the rating
 * passed in, but takes the tint from ratingState.value. The button is hidden while the tooltip
 * shows. A click runs the login and binding checks before opening the tooltip in the given scope.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.RatingTooltipState
import com.obmemex.nowplayer.composeUI.TooltipBoxScope
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.DialogHelperKt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RatingButtonContent(
    private val rating: VODDetail2.RatingState,
    private val tooltipState: RatingTooltipState,
    private val ratingState: State<VODDetail2.RatingState>,
    private val detail: VODDetail2,
    private val scope: CoroutineScope
) {

    @Composable
    operator fun invoke(boxScope: TooltipBoxScope) {
        // Any state other than 4, or any rating other than 1 or -1, keeps these defaults; for
        // example, state 4 with rating 0 shows ic_like with rating_none.
        var iconRes = R.drawable.ic_like
        var textRes = R.string.rating_none
        // State 4: rating loaded; 1 = like, -1 = dislike
        if (rating.state == 4) {
            when (rating.rating) {
                1 -> {
                    iconRes = R.drawable.ic_like_highlight
                    textRes = R.string.rating_like
                }
                -1 -> {
                    iconRes = R.drawable.ic_dislike_highlight
                    textRes = R.string.rating_dislike
                }
            }
        }

        ButtonWithIconColumn(
            modifier = with(boxScope) {
                // Alpha 0 hides the button without removing it from layout, so it still serves as
                // the tooltip anchor while the tooltip is visible.
                Modifier
                    .alpha(if (tooltipState.isVisible) 0f else 1f)
                    .tooltipAnchor()
            },
            iconSize = LayoutDimensions.buttonWidth,
            iconRes = iconRes,
            contentString = stringResource(textRes),
            color = if (ratingState.value.rating == 0) npxColor.onPrimary else npxColor.onSecondary,
            onClick = { onRatingClick(detail, scope, tooltipState) }
        )
    }

    private fun onRatingClick(
        detail: VODDetail2,
        scope: CoroutineScope,
        state: RatingTooltipState
    ) {
        // Each check returns early when it yields true, with login checked before binding, so the
        // tooltip opens only when both checks return false.
        if (detail.requiredLogin(1005, detail.subQuery)) return

        if (detail.requiredBinding(
                1115,
                detail.subQuery,
                DialogHelperKt.initSubDialogUIItem(detail.displayData),
                detail.isAddedToWatchlist
            )
        ) return

        // Showing the tooltip is launched in the given scope, so onRatingClick returns without
        // waiting for it.
        scope.launch { state.show() }
    }
}

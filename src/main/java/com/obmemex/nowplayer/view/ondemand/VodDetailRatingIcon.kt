/*
 * Draws the like icon for the rating dialog, picking the highlighted drawable when the stored
 * rating equals 1.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.obmemex.nowplayer.R

internal class VodDetailRatingIcon(private val ratingState: VODDetail2.RatingState) : @Composable () -> Unit {
    //---------------------------------------------------------------------
    @Composable
    override fun invoke() {
        // ratingState.rating is read during composition, and any value other than exactly 1 falls
        // through to the plain drawable.
        Icon(
            painter = painterResource(
                id = if(ratingState.rating == 1) {
                    R.drawable.ic_rating_dialog_like_highlight
                } else {
                    R.drawable.ic_rating_dialog_like
                }
            ),
            contentDescription = ""
        )
    }
}

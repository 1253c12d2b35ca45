/*
 * Renders a pill-shaped row of like and dislike toggle buttons bound to the rating in a
 * VODDetail2.RatingState, where 1 means liked, -1 disliked and 0 neither. Each tap logs a pixel
 * event, then asks the detail object to store the toggled rating through the given coroutine
 * scope. The callback handed to setRating shows the rating tooltip for a like and dismisses it for
 * a dislike.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.RatingTooltipState
import com.obmemex.nowplayer.composeUI.npxColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RatingButtons(
  state: VODDetail2.RatingState,
  detail: VODDetail2,
  scope: CoroutineScope,
  ratingTooltipState: RatingTooltipState,
) {
  Row(
    modifier = Modifier
      .size(128.dp, 48.dp)
      .clip(RoundedCornerShape(24.dp))
      .background(npxColor.primary)
      .padding(horizontal = 24.dp, vertical = 0.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Keying remember on state rebuilds this lambda when the rating changes, so the toggle below
    // reads the current rating rather than a stale one.
    IconToggleButton(
      checked = state.rating == 1,
      onCheckedChange = remember(detail, scope, state) { { isLike: Boolean ->
        if(isLike) {
          detail.pixelLogVOD("OnDemandLikeButtonOn")
        } else {
          detail.pixelLogVOD("OnDemandLikeButtonOff")
        }
        // Tapping like while liked clears the rating to 0; from 0 or -1 it sets 1, so a like
        // replaces an existing dislike.
        detail.setRating(scope, if (state.rating == 1) 0 else 1) {
          scope.launch {
            showRatingTooltip(ratingTooltipState)
          }
        }
      }
      },
      modifier = Modifier
        .size(32.dp),
      colors = IconButtonDefaults.iconToggleButtonColors(
        checkedContentColor = npxColor.onSecondary,
      ),
    ) {
      VodDetailRatingIcon(state)()
    }

    IconToggleButton(
      checked = state.rating == -1,
      onCheckedChange = remember(detail, scope, state) { { isDislike: Boolean ->
        if(isDislike) {
          detail.pixelLogVOD("OnDemandDisLikeButtonOn")
        } else {
          detail.pixelLogVOD("OnDemandDisLikeButtonOff")
        }
        // Mirrors the like toggle: -1 goes to 0, while 0 or 1 becomes -1.
        detail.setRating(scope, if (state.rating == -1) 0 else -1) {
          scope.launch {
            ratingTooltipState.dismiss()
          }
        }
      }
      },
      modifier = Modifier
        .size(32.dp),
      colors = IconButtonDefaults.iconToggleButtonColors(
        checkedContentColor = npxColor.onSecondary,
      ),
    ) {
      // Uses the highlighted drawable only while the rating is -1.
      Icon(
        painterResource(
          id = if (state.rating == -1) R.drawable.ic_rating_dialog_dislike_highlight else R.drawable.ic_rating_dialog_dislike),
        contentDescription ="",
      )
    }
  }
}

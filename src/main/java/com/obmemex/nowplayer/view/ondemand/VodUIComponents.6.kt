package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import kotlin.math.roundToInt

// Trailer poster with the episode title beneath it.
@Composable
fun TrailerCard(
    item: DataModels.NPXGetVodMoreOptionVodModel,
    priority: String?,
    width: Int,
    onPlayClick: () -> Boolean,
) {
    // The poster keeps a 16:9 ratio of the given width.
    val posterHeight = width.toFloat() / 1.7777778f
    // Card height is the rounded poster height plus a fixed 58 dp; a width of 320 gives a 180 dp
    // poster and a 238 dp card. Clearing semantics with an empty block hides every child, title
    // included, from accessibility services.
    Column(
        modifier = Modifier
            .clearAndSetSemantics { }
            .fillMaxWidth()
            .height((58 + posterHeight).roundToInt().dp)
            .background(npxColor.primary)
            .padding(LayoutDimensions.horizontalPadding)
    ) {
        // The DpSize repeats the 16:9 height computed above, so it agrees with the aspectRatio
        // modifier.
        PlayablePoster(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1.7777778f),
            DpSize(width.toFloat().dp, posterHeight.roundToInt().dp),
            6.dp,
            OnDemandUtil.getPriorityString(item.landscapeImage2, priority),
            "",
            ContentScale.FillHeight,
            OnDemandUtil.isAppPlayable(item),
            playButtonSize = PlayButtonSize(40.dp, PaddingValues(16.dp)),
            onClick = onPlayClick,
        )
        Spacer(modifier = Modifier.height(LayoutDimensions.verticalPadding))
        // Reserves at least 50 dp for the title, so short titles keep the same layout as two-line
        // ones.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = 50.dp)
        ) {
            // Long titles stop at two lines, ending in an ellipsis.
            Text(
                item.episodeTitle,
                color = npxColor.onPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = montserratTypography.subtitle1,
            )
        }
    }
}

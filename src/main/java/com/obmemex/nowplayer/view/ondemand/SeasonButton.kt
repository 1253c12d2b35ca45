/*
 * Renders one full-width grid item that holds a pill-shaped outlined button labelled with the
 * season. The label is chosen from vod.seasonNum, and the button's inner row is drawn by
 * seasonButtonContent. Tapping the button only sets the shared showSeasonDialog state to true, and
 * whatever observes that state reacts to it.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

@Composable
internal fun LazyGridItemScope.SeasonButton(
    vod: DataModels.NPXGetVodMoreOptionVodModel,
    showSeasonDialog: MutableState<Boolean>
) {
    // A positive seasonNum is put into the vod2_season string, so 3 gives that string with 3
    // filled in. A seasonNum of zero or below uses vod2_other_season instead.
    val seasonStr = if (vod.seasonNum > 0) stringResource(
        R.string.vod2_season,
        vod.seasonNum
    ) else stringResource(R.string.vod2_other_season)
    // clearAndSetSemantics also clears the semantics of the children, so the button inside is not
    // announced either. Padding comes after background, so the 16dp inset sits inside the coloured
    // area.
    val modifier = Modifier
        // Hidden from accessibility services
        .clearAndSetSemantics {}
        .fillMaxWidth()
        .background(npxColor.primary)
        .wrapContentHeight()
        .padding(16.dp)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // RoundedCornerShape(50) means a 50 percent corner radius, which gives round pill ends at
        // a height of 32dp. Zero vertical content padding keeps the label within that height.
        OutlinedButton(
            onClick = { showSeasonDialog.value = true },
            modifier = Modifier
                .height(32.dp)
                .wrapContentWidth(),
            shape = RoundedCornerShape(50),
            border = BorderStroke(1.dp, Color.White),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
        ) {
            seasonButtonContent(seasonStr)
        }
    }

}

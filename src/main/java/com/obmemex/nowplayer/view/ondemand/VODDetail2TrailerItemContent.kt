/*
 * Fills one cell of a trailer grid. An index inside bonusVideos shows a TrailerCard, and clicking
 * it plays that trailer through the outer VODDetail2. Any later index shows an empty box of
 * matching height. Load state, cell width, selected product and thumbnail ratio are all fixed at
 * construction and read on each composition.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp

import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

class VODDetail2TrailerItemContent(
    private val bonusVideos: List<DataModels.NPXGetVodMoreOptionVodModel>,
    private val dataState: State<VODViewModel.DataLoadState>,
    private val cellWidth: Int,
    private val outer: VODDetail2,
    private val selectedVE: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?,
    private val ratio: Float,
) {

    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // Indices at or past bonusVideos.size get a blank filler cell instead of a trailer card.
        if (index < bonusVideos.size) {
            TrailerCard(
                item = bonusVideos[index],
                priority = dataState.value.vodData?.landscapeImage2,
                width = cellWidth,
            ) {
                // Playback uses the outer screen's node id and the selected product, which may be
                // null, together with the clicked bonus video.
                outer.playTrailer(
                    nodeId = outer.nodeId,
                    veProduct = selectedVE,
                    trailer = bonusVideos[index]
                )
                true
            }
        } else {
            // Filler cell with the same height as a trailer card
            val cardHeight = 58
            // The total height is width / ratio for the thumbnail plus 58 dp for the card; for
            // example, a 160-wide cell with a 16:9 ratio (1.78) gives 90 + 58 = 148 dp.
            val thumbnailHeight = cellWidth / ratio
            Box(
                modifier = Modifier
                    .clearAndSetSemantics { }
                    .fillMaxWidth()
                    .height((thumbnailHeight + cardHeight).dp)
                    .background(npxColor.primary)
                    .padding(LayoutDimensions.horizontalPadding)
            )
        }
    }
}

/*
 * Fills a lazy grid with a card for each season except the current one, showing its portrait
 * image, logo, library name and title. Tapping a card first hides the dialog through the shared
 * showDialog state, then opens that series' detail page using the detail's API manager.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.lazy.grid.GridItemSpan

import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

internal class SeasonGridItems(
    private val seasonListWithoutCurrentSeason: List<DataModels.NPXGetBrandIdSeriesItemModel>,
    private val showDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val detail: VODDetail2
) : (androidx.compose.foundation.lazy.grid.LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: androidx.compose.foundation.lazy.grid.LazyGridScope) {
        // Each index maps straight into the filtered list, and every item spans exactly one grid
        // cell.
        lazyGridScope.items(
            count = seasonListWithoutCurrentSeason.size,
            span = { GridItemSpan(1) },
            itemContent = { index ->
                val asset = seasonListWithoutCurrentSeason[index]
                VODCard(
                    imageUrl = asset.portraitImage,
                    libraryLogo = asset.logo,
                    subtitle = asset.libraryDisplayName,
                    onClick = {
                        showDialog.value = false
                        NPXUtil.defineAndOpenDetailPage(detail.apiManager, "", "", asset.seriesId)
                    },
                    title = asset.title
                )
            }
        )
    }
}

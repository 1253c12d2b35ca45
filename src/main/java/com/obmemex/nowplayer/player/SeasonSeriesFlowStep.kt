/*
 * Looks up the series id of the season one above currentSeasonNum in a brand's series list. It
 * returns the repository's VOD detail flow for that id, or a flow of a single null when none is
 * found.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.repository.VODRepository
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Finds next season in the item list and returns VOD series detail flow (empty if none). */
internal class SeasonSeriesFlowStep(
    private val vodRepository: VODRepository,
    private val currentSeasonNum: Int,
) {
    operator fun invoke(
        model: DataModels.NPXGetBrandIdSeriesDataModel?,
    ): Flow<DataModels.NPXGetVodMoreOptionVodModel?> {
        // A null model, null items or no match all give null. With currentSeasonNum 3, the first
        // item with seasonNum 4 wins.
        val nextSeasonSeriesId =
            model?.items?.firstOrNull { it.seasonNum == currentSeasonNum + 1 }?.seriesId
        // An empty id is treated like a missing one.
        return if (!nextSeasonSeriesId.isNullOrEmpty()) {
            vodRepository.getVODData(false, nextSeasonSeriesId, null, null)
        } else {
            flow { emit(null) }
        }
    }
}

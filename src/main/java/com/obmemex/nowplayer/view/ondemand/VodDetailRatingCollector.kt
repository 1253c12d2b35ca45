/*
 * Collects rating responses from a flow into the detail screen's ratingState.
 */
package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class VodDetailRatingCollector(private val detail: VODDetail2) :
    FlowCollector<DataModels.NPXGetRatingOutputModel?> {
    override suspend fun emit(value: DataModels.NPXGetRatingOutputModel?) {
        value?.let { ratingData ->
            ratingData.data?.ratingList?.firstOrNull()?.let { data ->
                detail.ratingState.update { it.copy(rating = data.rating) }
            }
        }
        // Runs for every emission, null included, so state becomes 4 even when no rating arrived;
        // rating changes only when the first list entry exists.
        detail.ratingState.update { it.copy(state = 4) }
    }
}

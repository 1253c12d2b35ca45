package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Sends the rating request unless one is already in progress (state 1) and
 * forwards the result, or null on an unexpected result, to the channel.
 */
internal suspend fun ProducerScope<DataModels.NPXSetRatingOutputModel?>.setRatingFlow(
    rating: VODDetail2.RatingState,
    detail: VODDetail2,
    newRating: Int
) {
    // While a request is in progress (state 1), nothing is sent, so collectors get no value.
    if (rating.state != 1) {
        rating.state = 1
        detail.apiManager.setRating(true, rating.id ?: "", newRating) { _, _, result ->
            if (result is DataModels.NPXSetRatingOutputModel) {
                // The callback cannot suspend, so trySendBlocking blocks its thread until the
                // value is accepted.
                trySendBlocking(result)
            } else {
                trySendBlocking(null)
            }
        }
    }
    // Keeps the flow open until the collector cancels it.
    awaitClose {
        channel.close()
    }
}

/*
 * Producer body for a rating flow. It sends null when there is no display data or the user is not
 * both logged in and FSA-bound; otherwise it requests the rating for state.id and sends the reply.
 */
package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.channels.awaitClose

// region VodDetail Rating

internal suspend fun ProducerScope<DataModels.NPXGetRatingOutputModel?>.ratingProducer(detail: VODDetail2, state: VODDetail2.RatingState){
    if (detail.displayData == null ||
        !NowIDClient.getInstance().isLoggedIn ||
        !NowIDClient.getInstance().isFSABound) {
        trySendBlocking(null)
    } else {
        // state is set to 1 before the request, so a repeat run sees 1, sends nothing and skips a
        // second request.
        if (state.state != 1) {
            state.state = 1
            detail.apiManager.getRating(true, state.id ?: "") { _, _, data ->
                if (data is DataModels.NPXGetRatingOutputModel) {
                    trySendBlocking(data)
                } else {
                    trySendBlocking(null)
                }
            }
        }
    }
    // Keeps the producer open until the collector cancels, so the async callback can still send.
    awaitClose {
        channel.close()
    }
}

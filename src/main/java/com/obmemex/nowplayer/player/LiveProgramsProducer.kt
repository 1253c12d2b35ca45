package com.obmemex.nowplayer.player

import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

// Producer for a callbackFlow: sends the channel's live programs from
// apiManager.guideGetChannelProgram, or cancels with "no rpg program list"
// when the call fails or returns nothing.
@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun ProducerScope<Array<DataModels.NPXGetLiveProgramsProgramModel>>.liveProgramsProducer(
    player: F_MediaPlayer,
    channelId: Int,
) {
    player.apiManager.guideGetChannelProgram(channelId.toString()) { isOffline, isFail, data ->
        if (isFail || data == null || data.isEmpty()) {
            // Cancelling ends the flow without a value, so collectors get no empty list.
            cancel("no rpg program list")
            return@guideGetChannelProgram
        } else {
            // The whole program array is sent once, as a single value.
            trySendBlocking(data)
        }
    }

    // Suspends until the collector stops, so the callback can deliver after this function's body
    // runs.
    awaitClose {
        close()
    }
}

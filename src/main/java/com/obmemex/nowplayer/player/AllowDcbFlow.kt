package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.helper.account.NowIDClient
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Bridges the `NowIDClient.isAllowDCB` listener into a [callbackFlow] that emits the raw `Int`
 * returned by the SDK.
 */
private fun allowDcbFlow(): Flow<Int> = callbackFlow {
    // Every value the listener reports is emitted, and the flow stays open until the collector
    // cancels.
    NowIDClient.getInstance().isAllowDCB(null) { _, _, v -> trySendBlocking(v) }
    awaitClose { channel.close() }
}

internal fun allowDcb(): Flow<Int> = allowDcbFlow()

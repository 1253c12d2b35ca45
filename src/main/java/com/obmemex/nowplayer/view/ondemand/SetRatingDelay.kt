package com.obmemex.nowplayer.view.ondemand

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits `true` once a one-second delay has passed.
 */
internal suspend fun FlowCollector<Boolean>.emitAfterDelay() {
    // If the collecting coroutine is cancelled within the second, nothing is emitted.
    delay(1000)
    emit(true)
}

package com.obmemex.nowplayer.player

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.delay

// Retries up to three times, one second apart, while the control proxy is still alive
internal suspend fun preCheckoutRetry(cause: Throwable, attempt: Long): Boolean {
    return if (cause is NMAFBaseModule.NMAFException) {
        // Attempts 0 to 2 retry; any other error fails at once.
        if (cause.errorNumber == -2 && attempt < 3) {
            delay(1000L)
            true
        } else {
            false
        }
    } else {
        false
    }
}

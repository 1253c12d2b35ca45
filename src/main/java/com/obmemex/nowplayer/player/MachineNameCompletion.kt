package com.obmemex.nowplayer.player

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

/**
 * Rethrows the cause of a failed machine-name lookup as an `IllegalStateException` carrying the
 * cause's `toString()`.
 */
internal fun Flow<String>.rethrowCauseOnCompletion(): Flow<String> =
    onCompletion { cause -> cause?.takeIf { it !is CancellationException }?.let { failure -> (failure.cause ?: failure).let { other -> throw IllegalStateException(other.toString(), other) } } }

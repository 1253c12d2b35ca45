package com.obmemex.nowplayer.player

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

/** Rethrows the cause of a failed parental-lock check as an `IllegalStateException`. */
internal fun Flow<Boolean>.rethrowCauseOnCompletion(): Flow<Boolean> =
    onCompletion { cause -> cause?.takeIf { it !is CancellationException }?.let { failure -> (failure.cause ?: failure).let { other -> throw IllegalStateException(other.toString(), other) } } }

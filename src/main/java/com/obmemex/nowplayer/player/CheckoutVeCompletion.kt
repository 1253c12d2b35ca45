package com.obmemex.nowplayer.player

import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion

/** Rethrows the cause of a failed checkoutVE as an `IllegalStateException`. */
internal fun Flow<NMAFCheckoutData>.rethrowCauseOnCompletion(): Flow<NMAFCheckoutData> =
    onCompletion { cause -> cause?.takeIf { it !is CancellationException }?.let { failure -> (failure.cause ?: failure).let { other -> throw IllegalStateException(other.toString(), other) } } }

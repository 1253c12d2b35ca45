/*
 * Suspends while collecting the checkout-data flow, handing each emitted item to checkoutReady and
 * ignoring the ChannelResult it returns.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<NMAFCheckoutData>.collectCheckoutReady(
    checkoutReady: (NMAFCheckoutData) -> ChannelResult<Unit>,
) {
    collect { checkoutReady(it) }
}

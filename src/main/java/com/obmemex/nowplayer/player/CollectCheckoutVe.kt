package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import kotlinx.coroutines.channels.ChannelResult

/** Runs checkoutVE and hands every checkout data item to [checkoutReady]. */
internal suspend fun CheckoutManager.collectCheckoutVe(
    checkoutInput: M_CheckoutBundle,
    checkoutReady: (NMAFCheckoutData) -> ChannelResult<Unit>,
) {
    // A failed checkoutVE ends collection with an IllegalStateException built from its cause.
    checkoutVE(checkoutInput).rethrowCauseOnCompletion().collectCheckoutReady(checkoutReady)
}

package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import kotlinx.coroutines.channels.ChannelResult

/**
 * Stores the machine name on the bundle, then runs the parental-lock check and, for each of its
 * results, checkoutVE.
 */
internal suspend fun CheckoutManager.collectMachineName(
    machineName: String,
    checkoutInput: M_CheckoutBundle,
    checkoutReady: (NMAFCheckoutData) -> ChannelResult<Unit>,
) {
    // This must be set first, because the parental-lock check compares the bundle's machine name
    // with the VE product's.
    checkoutInput.machineName = machineName
    checkParentalLock(checkoutInput).rethrowCauseOnCompletion().collect {
        collectCheckoutVe(checkoutInput, checkoutReady)
    }
}

/*
 * Picks from the DCB status code and the price whether the outer checkout producer is closed with
 * an error. It then chains the machine-name lookup, the parental-lock check and checkoutVE through
 * nested collects, and each stage rethrows its failure as an IllegalStateException.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.CheckoutResult
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.NMAFException
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope

/**
 * For an unrented VE product, closes [scope] with an error picked from the DCB status and the
 * price, then continues with the machine-name lookup.
 */
internal suspend fun CheckoutManager.handleCheckoutResult(
    code: Int,
    checkoutInput: M_CheckoutBundle,
    price: Float,
    scope: ProducerScope<CheckoutResult>,
    checkoutReady: (NMAFCheckoutData) -> ChannelResult<Unit>,
) {
    if (!OnDemandUtil.isVERented(checkoutInput.veProduct)) {
        // Code 0 closes the scope only when the item has a cost: price 0f closes nothing, while
        // 1.5f closes with -13. Code 20004 maps to 20009, and any other code maps to 29999.
        when (code) {
            0 -> {
                if (price > 0f) {
                    scope.close(NMAFException(-13, ""))
                }
            }

            20004 -> {
                scope.close(NMAFException(20009, ""))
            }

            else -> {
                scope.close(NMAFException(29999, ""))
            }
        }
    }

    getMachineName(input).rethrowCauseOnCompletion().collect {
        collectMachineName(it, checkoutInput, checkoutReady)
    }
}

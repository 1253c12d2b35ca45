package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.model.CheckoutResult
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/** The first step of a VE checkout: the carrier-billing (DCB) status of the account. */
internal fun CheckoutPrecheckFlow(): suspend ProducerScope<Int>.() -> Unit = {
    allowDcb().collect { send(it) }
}

/** Takes the DCB status on to the rental checks, the machine name and the VE checkout. */
internal class CheckoutProgressCollector(
    private val checkoutInput: M_CheckoutBundle,
    private val veprice: Float,
    private val scope: ProducerScope<CheckoutResult>,
    private val manager: CheckoutManager,
    private val onDone: (NMAFCheckoutData) -> ChannelResult<Unit>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        manager.handleCheckoutResult(value, checkoutInput, veprice, scope, onDone)
    }
}

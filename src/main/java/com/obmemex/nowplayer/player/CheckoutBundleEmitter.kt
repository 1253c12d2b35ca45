package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.model.M_CheckoutBundle
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the captured [M_CheckoutBundle] into a flow when collected.
 */
internal class CheckoutBundleEmitter(
    private val bundle: M_CheckoutBundle,
) {
    /**
     * Emits the same captured instance on every call, with any changes made to it.
     */
    suspend operator fun invoke(collector: FlowCollector<M_CheckoutBundle>) {
        collector.emit(bundle)
    }
}

package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.model.M_CheckoutBundle
import kotlinx.coroutines.flow.Flow

/**
 * Calls prepareDetail on the given manager with the bundle from the previous step.
 */
internal class StartCheckoutPrepareStep(
    private val manager: CheckoutManager,
) {
    /**
     * Only forwards the bundle; the manager's flow decides what is emitted or thrown.
     */
    operator fun invoke(checkoutInput: M_CheckoutBundle): Flow<M_CheckoutBundle> =
        manager.prepareDetail(checkoutInput)
}

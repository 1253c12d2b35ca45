/*
 * Checks out a live channel through the shared NMAFBasicCheckout instance. Its one-shot callback
 * becomes a flow that emits a single NMAFCheckoutData and completes, or that fails with the
 * callback's error.
 */
package com.obmemex.nowplayer.player

import android.text.TextUtils
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Extension function to initiate EPG (Live TV) checkout logic.
 */
suspend fun ProducerScope<NMAFBasicCheckout.NMAFCheckoutData>.checkoutEpgCallbackFlowBlock(
    checkoutInput: M_CheckoutBundle,
) {
    // An empty or null channelId fails with code 20025 before the checkout call is made.
    if (TextUtils.isEmpty(checkoutInput.channelId)) {
        throw IllegalStateException(NMAFBaseModule.NMAFException(20025, "").toString())
    }

    val checkoutItem = NMAFBasicCheckout.LiveCatalogItem()
    checkoutItem.channelNo = checkoutInput.channelId

    NMAFBasicCheckout.getSharedInstance()?.checkout(
        checkoutItem,
        NMAFBasicCheckout.ItemType.Auto,
        checkoutInput.pw,
        false,
        object : NMAFBasicCheckout.CheckoutCallback {
            override fun onCheckoutComplete(checkoutData: NMAFBasicCheckout.NMAFCheckoutData) {
                // Sending and then closing makes the flow emit exactly one value and end normally.
                trySendBlocking(checkoutData)
                channel.close()
            }

            override fun onCheckoutFailed(throwable: Throwable) {
                // Closing with the throwable makes collectors see it as the flow's exception.
                close(throwable)
            }
        })

    // Suspends until one of the callbacks closes the channel or the collector cancels.
    awaitClose {
        channel.close()
    }
}

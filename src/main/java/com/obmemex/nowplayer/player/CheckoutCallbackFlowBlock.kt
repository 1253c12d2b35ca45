/*
 * Runs one checkout inside a producer scope and sends each successful result into its channel as a
 * CheckoutResult with state 2. The effective player type picks the path. Type 1 collects the
 * manager's EPG flow, and types 2 and 3 collect its VOD flow. Type 4 first requires a logged-in,
 * FSA-bound account, then runs a precheck callback flow whose collector finishes the checkout.
 * Every path passes its data to the shared onResult lambda, and the scope then waits in
 * awaitClose.
 */
package com.obmemex.nowplayer.player

import android.util.Log
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.CheckoutResult
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onCompletion

/**
 * Extension function for ProducerScope<CheckoutResult> to handle checkout logic
 * based on the content type and product attributes from M_CheckoutBundle.
 */
suspend fun ProducerScope<CheckoutResult>.checkoutCallbackFlowBlock(
    checkoutInput: M_CheckoutBundle,
    manager: CheckoutManager,
) {
    Log.d("CheckoutManager","checkout")

    // Map playerType > 10 to playerType - 10.
    val effectivePlayerType =
        if (checkoutInput.playerType > 10) checkoutInput.playerType - 10 else checkoutInput.playerType

    // Capture the data listener common to all branches.
    val onResult: (NMAFBasicCheckout.NMAFCheckoutData?) -> ChannelResult<Unit> = { data ->
        if (data == null) {
            // A null result fails the flow with code 29999 instead of sending an empty
            // CheckoutResult. onResult is a plain, non-suspending lambda, so it sends with
            // trySendBlocking.
            throw IllegalStateException(NMAFBaseModule.NMAFException(29999, "").toString())
        }
        trySendBlocking(
            CheckoutResult(
                state = 2,
                checkoutData = data
            )
        )
    }

    // With the mapping above, playerType 12 becomes 2 and takes the VOD branch, and 14 becomes 4.
    // A value of 10 stays 10 and lands in else.
    when (effectivePlayerType) {

        1 -> {
            // Only a failure that carries an inner cause is rethrown here, as an
            // IllegalStateException built from that inner cause's text.
            manager.checkoutEPG(checkoutInput)
                .onCompletion { cause: Throwable? ->
                    cause?.cause?.let { throw IllegalStateException(it.toString()) }
                }
                .collect { data -> onResult(data) }
        }

        2, 3 -> {
            manager.checkoutVOD(checkoutInput)
                .onCompletion { cause: Throwable? ->
                    cause?.cause?.let { throw IllegalStateException(it.toString()) }
                }
                .collect { data -> onResult(data) }
        }

        4 -> {
            if (!NowIDClient.getInstance().isLoggedIn) {
                // The login check comes first, so when both checks fail the error is 20005.
                close(NMAFBaseModule.NMAFException(20005, ""))
                // Returning skips awaitClose. The channel is already closed with the error, so
                // collectors receive 20005 as the flow's exception.
                return
            }
            if (!NowIDClient.getInstance().isFSABound) {
                close(NMAFBaseModule.NMAFException(20008, ""))
                return
            }

            // A missing veProduct counts as a price of 0 for both HD and SD.
            val veprice = OnDemandUtil.getVEPrice(
                checkoutInput.veProduct?.priceHD ?: 0.00f,
                checkoutInput.veProduct?.priceSD ?: 0.00f
            )

            // The collector receives this producer scope and the manager. Its onDone hands data to
            // onResult, so results reach the channel the same way as in the other branches.
            callbackFlow(CheckoutPrecheckFlow())
                .collect(
                    CheckoutProgressCollector(
                        checkoutInput = checkoutInput,
                        veprice = veprice,
                        scope = this,
                        manager = manager,
                        onDone = { data -> onResult(data) }
                    )
                )
        }

        else -> {
            // Any other effective type, such as 0 or 10, fails with code 29999.
            throw IllegalStateException(NMAFBaseModule.NMAFException(29999, "").toString())
        }
    }

    // The producer stays alive until the channel is closed or the collector cancels, because
    // callbackFlow rejects a block that returns while its channel is still open.
    awaitClose {
        channel.close()
    }
}

/*
 * Produces at most one checkout result for a priced product through a callback-driven channel. It
 * checks the bundle and confirms that the product's HD or SD machine name agrees with the
 * bundle's. It then chains three callbacks: restore the session, refresh it, and call the API
 * manager's checkoutVE, choosing the price, payment type and stage along the way. Each callback
 * path ends by closing the producer, either with an error or after sending the result, and
 * awaitClose keeps the producer suspended until then.
 */
package com.obmemex.nowplayer.player

import android.text.TextUtils
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

internal suspend fun ProducerScope<NMAFCheckoutData>.checkoutVeFlow(
        checkoutInput: M_CheckoutBundle, manager: CheckoutManager) {

    // Both the product and the vod must be present. This check throws before any callback is
    // registered, while every later failure closes the channel with an error instead.
    if (checkoutInput.veProduct == null || checkoutInput.vod == null) {
        throw IllegalStateException(
                NMAFBaseModule.NMAFException(20025, "")
                        .toString())
    }

    var machineName =
            OnDemandUtil.getPriorityString(
                    *arrayOf(
                            checkoutInput.veProduct!!.machineNameHD,
                            checkoutInput.veProduct!!.machineNameSD
                    ))
    // A blank machine name from the product skips the check. A non-blank one that differs from the
    // bundle's name ends the flow before any session work starts.
    if (!TextUtils.isEmpty(machineName) &&
                    !TextUtils.equals(machineName, checkoutInput.machineName)) {
        this@checkoutVeFlow.close(
                NMAFBaseModule.NMAFException(20031, ""))
        return
    }
    NMAFnowID.getSharedInstance()!!.restoreSession { error ->
        if (error != null) {
            close(error)
        } else {
            NowIDClient.getInstance().updateSession(true) { _, _, _ ->
                val productPrice =
                        OnDemandUtil.getVEPrice(
                                checkoutInput.veProduct!!.cashPointPriceHD,
                                checkoutInput.veProduct!!.cashPointPriceSD
                        )
                // The user counts as post-paid when the now-dollar balance cannot cover the
                // cash-point price, e.g. a balance of 30 against a price of 50 gives true.
                val isPostPaid =
                        NowIDClient.getInstance().getNowDollarBalance() < productPrice

                // Falls back to the HD/SD money price when the cash-point price is negative or the
                // balance is short, otherwise it charges the cash-point price.
                var vePrice: Float =
                        if (productPrice < 0f || isPostPaid) {
                            OnDemandUtil.getVEPrice(
                                    checkoutInput.veProduct!!.priceHD,
                                    checkoutInput.veProduct!!.priceSD
                            )
                        } else {
                            productPrice
                        }
                // return@updateSession leaves only this callback. The channel is already closed,
                // so awaitClose below resumes and the flow ends.
                if (vePrice < 0f) {
                    this@checkoutVeFlow.close(
                            NMAFBaseModule.NMAFException(
                                    440230, ""))
                    return@updateSession
                }
                val paymentType: String
                // A zero price is FREE whatever the balance, so a price of 0 with isPostPaid true
                // still yields FREE.
                if (vePrice == 0f) {
                    paymentType = "FREE"
                } else {
                    paymentType = if (isPostPaid) "POSTPAID" else "PREPAID"
                }
                // Prefer HD when any HD price is available, otherwise SD
                var stage =
                        if (checkoutInput.veProduct!!.priceHD >= 0f) {
                            "HD"
                        } else if (checkoutInput.veProduct!!.cashPointPriceHD >= 0f) {
                            "HD"
                        } else if (checkoutInput.veProduct!!.priceSD >= 0f) {
                            "SD"
                        } else if (checkoutInput.veProduct!!.cashPointPriceSD >= 0f) {
                            "SD"
                        } else if ("FREE" == paymentType) {
                            "SD"
                        } else {
                            ""
                        }
                // An empty stage means no HD or SD price is usable and the payment is not FREE, so
                // the API is never called.
                if (TextUtils.isEmpty(stage)) {
                    this@checkoutVeFlow.close(
                            NMAFBaseModule.NMAFException(29999, ""))
                    return@updateSession
                }
                manager.apiManager.checkoutVE(
                        checkoutInput.veProduct,
                        checkoutInput.pw,
                        stage,
                        paymentType,
                        checkoutInput.machineName) { _, _, result ->
                    if (result is NMAFCheckoutData) {
                        // trySendBlocking blocks the callback thread until the value fits in the
                        // channel. The close that follows lets the collector see one value and
                        // then completion.
                        this@checkoutVeFlow.trySendBlocking(result)
                    } else if (result is Throwable) {
                        this@checkoutVeFlow.close(result)
                    }
                    // After close(result) above, this second close has no further effect, because
                    // the channel is already closed.
                    this@checkoutVeFlow.channel.close()
                }
            }
        }
    }

    // Suspends until a callback closes the channel. If the collector cancels first, this block
    // closes the channel, so later sends from the callbacks fail.
    awaitClose { this@checkoutVeFlow.channel.close() }
}

/*
 * Turns a one-shot detail lookup into values on a ProducerScope channel. invoke strips a +10
 * offset from the bundle's playerType, then sends type 1 to a channel-data lookup, types 2 and 4
 * to a VOD detail fetch, and passes any other type straight through. The lookup branches either
 * send one bundle or close the scope with an NMAFException, then close the channel. invoke then
 * suspends in awaitClose, so the asynchronous VOD callback can still deliver after runVodDetail
 * returns.
 */
package com.obmemex.nowplayer.player

import android.util.Log
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Bridges the prepareDetail callback into the outer Flow.
 */
internal class PrepareDetailCallbackFlow(
    private val checkoutInput: M_CheckoutBundle,
    private val manager: CheckoutManager,
) {
    suspend operator fun invoke(scope: ProducerScope<M_CheckoutBundle>) {
        Log.d("CheckoutManager", "prepareDetail")
        // Types above 10 carry a +10 offset. For example, 12 becomes 2, 14 becomes 4 and 11
        // becomes 1, while 10 and below pass unchanged.
        val playerType =
            if (checkoutInput.playerType > 10) {
                checkoutInput.playerType - 10
            } else {
                checkoutInput.playerType
            }

        when (playerType) {
            1 ->
                runLiveDetail(scope)

            2,
            4,
            -> runVodDetail(scope)

            else ->
                scope.trySendBlocking(checkoutInput)
        }
        // Suspends until the channel is closed by a branch below or the collector cancels.
        scope.awaitClose { scope.channel.close() }
    }

    private fun runLiveDetail(scope: ProducerScope<M_CheckoutBundle>) {
        val channelId = checkoutInput.channelId
        // A null channelId sends nothing before the channel is closed, so the collector sees an
        // empty flow.
        if (channelId != null) {
            val channelModel =
                UserHelper.getInstance().getSimpleChannelData(channelId)
            if (channelModel == null) {
                scope.close(
                    NMAFBaseModule.NMAFException(29999, "")
                )
            } else {
                checkoutInput.channelModel = channelModel
                scope.trySendBlocking(checkoutInput)
            }
        }
        // Runs after both the send and the error close, so the flow completes after at most one
        // bundle.
        scope.channel.close()
    }

    private fun runVodDetail(scope: ProducerScope<M_CheckoutBundle>) {
        // When offline, no request is made. A bundle without a vod fails, and otherwise the
        // manager's input bundle is sent as is.
        if (!AppUtil.isNetworkConnected(NPXApplication.getInstance())) {
            if (checkoutInput.vod == null) {
                scope.close(
                    NMAFBaseModule.NMAFException(29999, "")
                )
            } else {
                scope.trySendBlocking(manager.input)
            }
        } else {
            val sourceInput = checkoutInput
            OnDemandUtil.getVODDetail(
                manager.apiManager,
                sourceInput,
            ) { error, networkDisconnected, outputBundle ->
                if (error) {
                    scope.close(
                        NMAFBaseModule.NMAFException(
                            29999,
                            "",
                        ),
                    )
                } else if (networkDisconnected || outputBundle == null) {
                    // A disconnect or a missing result fails with a different code from a request
                    // error.
                    scope.close(
                        NMAFBaseModule.NMAFException(
                            -10,
                            "",
                        ),
                    )
                } else {
                    // Re-applies the offset stripped in invoke. With a source type of 12, a VE vod
                    // becomes 14 and a non-VE vod becomes 12.
                    var type =
                        if (OnDemandUtil.isVE(outputBundle.vod)) {
                            4
                        } else {
                            2
                        }
                    type = if (sourceInput.playerType > 10) 10 + type else type
                    outputBundle.playerType = type
                    scope.trySendBlocking(outputBundle)
                }
                // Closing here ends awaitClose in invoke whichever outcome the callback reports.
                scope.channel.close()
            }
        }
    }
}

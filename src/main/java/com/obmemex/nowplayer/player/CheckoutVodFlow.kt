/*
 * Produces one checkout result for a video. It uses the local download when one exists and no cast
 * session is connected, and the basic checkout service otherwise. A download is used only if
 * playback could finish before it expires. Each path sends at most one value and closes the
 * channel, and awaitClose holds the producer open until then.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

internal suspend fun ProducerScope<NMAFCheckoutData>.checkoutVodFlow(checkoutInput: M_CheckoutBundle) {
    // Unlike the VE flow, a missing vod closes the channel with the error instead of throwing.
    if (checkoutInput.vod == null) {
        close(NMAFBaseModule.NMAFException(20025, ""))
        return
    }
    val downloadedItem =
            MediaPlayerHelper.getInstance().findDownloadedItem(checkoutInput.productId)
    if (downloadedItem != null &&
                    !ChromecastHelper.getInstance().isCastConnected()
    ) {
        // Playback must be able to end before expiry, e.g. now 1,000 plus duration 500 is refused
        // for an expiry of 1,400 but passes for 1,600.
        if ((DateUtil.getHKCurrentTime().timeInMillis + downloadedItem.vodDetails.duration) >
                        (downloadedItem.expiry)
        ) {
            close(NMAFBaseModule.NMAFException(-11, ""))
        } else {
            trySendBlocking(DownloadUtil.getSharedInstance().checkoutDownload(downloadedItem))
        }
        // Both branches finish synchronously, so the channel is closed here. After close with an
        // error, this call changes nothing.
        channel.close()
    } else {
        // productId must be non-null here or the !! throws. A player type of 3 is passed as the
        // boolean flag.
        NMAFBasicCheckout.getSharedInstance()!!.checkout(
                checkoutInput.productId!!,
                NMAFBasicCheckout.ItemType.Vod,
                checkoutInput.pw,
                checkoutInput.isDownload,
                3 == checkoutInput.playerType,
                object : NMAFBasicCheckout.CheckoutCallback {
                    override fun onCheckoutComplete(checkoutData: NMAFCheckoutData) {
                        trySendBlocking(checkoutData)
                        channel.close()
                    }

                    override fun onCheckoutFailed(error: Throwable) {
                        close(error)
                    }
                })
    }

    // Keeps the producer alive until a checkout callback closes the channel, or closes it on
    // cancellation.
    awaitClose { channel.close() }
}

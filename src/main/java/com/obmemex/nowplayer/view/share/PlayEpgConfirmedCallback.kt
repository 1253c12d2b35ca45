/*
 * Handles a checkout API result for a BaseCheckoutFragment. It always hides progress and clears
 * MediaPlayerHelper's checkout flag, and only on offline or failure passes the result, cast to
 * NMAFException, to handleCheckoutFail with the original bundle.
 */
package com.obmemex.nowplayer.view.share

import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule

internal class PlayEpgConfirmedCallback(private val fragment: BaseCheckoutFragment, private val input: M_CheckoutBundle) : M_APICallback<Any> {

    override fun completion(isOffline: Boolean, isFail: Boolean, result: Any?) {
        fragment.hideProgress()

        MediaPlayerHelper.isCheckoutProcessing = false

        if (isOffline || isFail) {
            fragment.handleCheckoutFail(result as NMAFBaseModule.NMAFException?, input)
        }
    }
}

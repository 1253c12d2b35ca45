/*
 * Carries one checkout attempt: the input bundle, a state code from the companion constants, any
 * thrown error and the returned checkout data.
 */
package com.obmemex.nowplayer.model

import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout

data class CheckoutResult (
    var input: M_CheckoutBundle? = null,
    var state: Int = NONE,
    var throwable: Throwable? = null,
    var checkoutData: NMAFBasicCheckout.NMAFCheckoutData? = null
) {
    companion object {
        const val NONE = 0
        const val LOADING = 1
        const val READY = 2
        const val COMPLETED = 3
        const val PLAYING = 4
        const val PLAYBACK_END = 5
        /**
         * Negative codes sit apart from the progress states, which rise from NONE at 0 to
         * PLAYBACK_END at 5.
         */
        const val ERROR = -1
        const val RETRY = -10
        const val DOWNLOAD_EXPIRED = -11
        const val MOBILE_DATA_DISABLE = -12
        const val VE_PURCHASE = -13
    }
}

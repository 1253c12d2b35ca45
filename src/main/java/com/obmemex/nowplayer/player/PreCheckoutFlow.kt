/*
 * Prepares for checkout and emits one step code. It emits 24 when the stored playing data asks to
 * resume a checkout with 23 or 24, and 20 otherwise. Unless the app is returning to the player, it
 * first stops the Chromecast control proxy, clears playing data for player key -1, and saves a
 * logged-in user's password. A proxy still alive after the stop raises error number -2, which
 * preCheckoutRetry treats as retryable after a one-second delay while the attempt is below 3.
 */
package com.obmemex.nowplayer.player

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Int>.preCheckoutFlow(
        checkoutInput: M_CheckoutBundle,
        manager: CheckoutManager
) {
    Log.d("CheckoutManager", "preCheckout")
    NavigationHelper.getRootActivity()!!.checkAndCloseSwipePanel()

    if (!MediaPlayerHelper.backToPlayer) {
        ChromecastHelper.getInstance().controlProxyManager?.stopControlProxy()
        // Stopping may not end the proxy at once, so a still-alive proxy aborts this pass with -2.
        if (ChromecastHelper.getInstance().controlProxyManager != null &&
                        ChromecastHelper.getInstance().controlProxyManager!!.isProxyAlive
        ) {
            throw NMAFBaseModule.NMAFException(-2, "")
        }
        // Playing data is cleared only when the player key is -1 and no group-watch session is
        // attached.
        if (NavigationHelper.getPlayerKey() != null &&
                        NavigationHelper.getPlayerKey() == -1 &&
                        checkoutInput.groupWatchSession == null
        ) {
            MediaPlayerHelper.clearPlayingData()
        }
        // The password comes from manager.input rather than checkoutInput and is stored under the
        // current now ID.
        if (NowIDClient.getInstance().isLoggedIn() &&
                        !TextUtils.isEmpty(manager.input.pw)
        ) {
            NavigationHelper.getRootActivity()!!
                    .pref
                    .putPassword(
                            NowIDClient.getInstance().getNowId(),
                            manager.input.pw
                    )
        }
    }
    // The player type is recorded before the resume check, so both emitted codes leave it set.
    MediaPlayerHelper.playerType = checkoutInput.playerType
    val bundle = Bundle()
    // A resume marker of 23 or 24 replaces all playing data with a fresh bundle holding 24 and the
    // player type, so a later pass reads 24. Any other value, or no marker at all, falls through
    // to 20.
    if (MediaPlayerHelper.getPlayingData() != null &&
                    MediaPlayerHelper.getPlayingData().containsKey("checkout_resume")
    ) {
        val checkoutResume: Int? =
                AppUtil.getBundleViaJson(
                        MediaPlayerHelper.getPlayingData(),
                        "checkout_resume",
                        Int::class.java
                )
        if (checkoutResume == 23 ||
                        checkoutResume == 24
        ) {
            AppUtil.setBundleViaJson(
                    bundle, "checkout_resume", 24
            )
            AppUtil.setBundleViaJson(
                    bundle, "checkout_type", checkoutInput.playerType
            )
            MediaPlayerHelper.setPlayingData(bundle)
            emit(24)
            return
        }
    }
    emit(20)
}

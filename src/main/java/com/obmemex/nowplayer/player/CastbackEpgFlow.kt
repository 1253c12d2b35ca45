/*
 * Turns a channel id into a one-shot callbackFlow that emits either a channel model or null, then
 * handles that value on the player. A null value shows the "system busy" exit dialog, an app
 * channel goes through basic checkout, and any other channel gets a TV-only error alert. State is
 * shared through MediaPlayerHelper (playerType, checkoutData) and through player fields
 * (tempStartFromBegin, castBookmark, resumeMode, channel_data), which the checkout callback reads
 * and then resets.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow

/**
 * Resolves the channel (virtual channels are built locally), then checks it
 * out as a live item so playback can resume on the device after casting.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
internal suspend fun castbackEpgFlow(
    channelId: String,
    player: F_MediaPlayer,
    pw: String,
    skipAd: Boolean
) {
    callbackFlow<DataModels.NPXEpgChannelListChannelModel?> {
        // channelId must be numeric text, because toInt() throws NumberFormatException for
        // anything else.
        if (NPXUtil.isVirtualChannel(channelId.toInt())) {
            // The locally built model is marked as an app channel and as subscribed, so it reaches
            // the checkout branch below without an API call.
            val ch = DataModels.NPXEpgChannelListChannelModel()
            ch.id = channelId
            ch.isApp = true
            ch.isSubscribed = true
            trySendBlocking(ch)
        } else {
            NPXUtil.getSimpleChannelDataFromAPI(
                player.apiManager,
                AppUtil.fillNull(channelId)
            ) { result, isFail, data ->
                if (isFail) {
                    // A failed lookup emits null, which the collector turns into the exit dialog.
                    trySendBlocking(null)
                } else {
                    trySendBlocking(data)
                }
            }
        }
        awaitClose {
            close()
        }
    }
        .collect {
            player.hideProgress()
            // This is true only if playerType was already 1 before it is forced to 1. For example,
            // a previous playerType of 1 gives true, so the VOD bookmark later becomes 0.
            player.tempStartFromBegin = (MediaPlayerHelper.playerType == 1)
            MediaPlayerHelper.playerType = 1

            if (it == null) {
                player.showExitDialog(
                    player.tryGetString(R.string.alert_sorry_3),
                    player.tryGetString(R.string.alert_sys_busy_c)
                )
            } else if (it.isApp) {
                player.showProgress()
                player.resumeMode = 20

                player.channel_data = it

                val item = NMAFBasicCheckout.LiveCatalogItem()
                // Falls back to an empty channel number when the stored channel has no id.
                item.channelNo = player.channel_data?.id ?: ""

                val checkoutManager = NMAFBasicCheckout.getSharedInstance()
                // If there is no shared checkout instance, the safe call skips checkout entirely.
                checkoutManager?.checkout(
                    item,
                    NMAFBasicCheckout.ItemType.Auto,
                    pw,
                    object : NMAFBasicCheckout.CheckoutCallback {
                        override fun onCheckoutComplete(nmafCheckoutData: NMAFBasicCheckout.NMAFCheckoutData) {
                            // If the result is not the Impl type, ckd is null, so the ad and
                            // bookmark edits are skipped and checkoutData is set to null.
                            val ckd = nmafCheckoutData as? BasicCheckoutModels.NMAFCheckoutDataImpl
                            if (ckd != null) {
                                if (skipAd) {
                                    // Skipping ads blanks the VAST string and drops the target
                                    // video before the data is stored.
                                    ckd.checkoutResponse.vast = ""
                                    ckd.checkoutResponse.targetVideo = null
                                }
                                if (ckd.checkoutResponse.isVod) {
                                    // VOD resumes at the cast bookmark unless the
                                    // start-from-beginning flag chose 0.
                                    ckd.checkoutResponse.bookmark =
                                        if (player.tempStartFromBegin) 0L
                                        else player.castBookmark
                                }
                            }

                            MediaPlayerHelper.checkoutData = ckd

                            NMAFMediaPlayerAnalytics.getSharedInstance()?.let {
                                if (player.channel_data != null) {
                                    it.setNextPlayItem(player.channel_data)
                                }
                            }

                            // Both values are reset once consumed, so a later castback does not
                            // reuse them.
                            player.castBookmark = -1L
                            player.tempStartFromBegin = false

                            player.stopStandbyMode()
                        }

                        override fun onCheckoutFailed(throwable: Throwable) {
                            // Clears the progress shown before checkout began.
                            player.hideProgress()
                            player.showExitDialog(
                                player.tryGetString(R.string.alert_sorry_3),
                                player.tryGetString(R.string.alert_sys_busy_c)
                            )
                        }
                    })
            } else {
                DialogHelper.showAlert_error(
                    player.context,
                    player.tryGetString(R.string.alert_err_player_tvonly),
                    player.fullscreenClosePageListener
                )
            }
        }
}

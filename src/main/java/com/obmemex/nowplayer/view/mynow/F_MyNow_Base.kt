/*
 * Adds or removes one pending item on the watchlist and runs the cast-or-play flow for recordings.
 * Both watchlist actions take their target from tempVOD, or else from tempNpvrOriId with
 * tempNpvrChannelId, and pass login and binding checks before sending one request. The
 * isWatchListProcessing flag guards that request, and the shared callback clears the target.
 * castNpvr looks up the recording's watchlist state, stores the ids those actions read, and shows
 * the cast dialog. Its callback then either toggles the watchlist on Android TV or fetches program
 * detail and starts the player. MediaPlayerHelper.isCheckoutProcessing is set on entry and cleared
 * when the flow is cancelled, fails or finishes checkout.
 */
package com.obmemex.nowplayer.view.mynow

import android.os.Bundle
import android.text.TextUtils
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.NSLog
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.share.BaseCheckoutFragment
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.NMAFException
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgChannelListChannelModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXEpgProgramDetailDataModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionResponseModel

open class F_MyNow_Base : BaseCheckoutFragment() {
    /**
     * On-demand item the next watchlist action targets. It takes priority over the npvr ids, and
     * the callback of either action sets it back to null whatever the outcome.
     */
    @JvmField
    protected var tempVOD: NPXGetVodMoreOptionVodModel? = null
    /**
     * Id sent with type "npvr" when tempVOD is null. castNpvr stores the programId here when the
     * recording is not yet on the watchlist and the oriId when it is.
     */
    @JvmField
    protected var tempNpvrOriId: String? = null // Can also be the programId
    /**
     * Channel whose cached data feeds the binding check for recordings. Unlike the other two
     * targets, the watchlist callbacks do not clear it.
     */
    protected var tempNpvrChannelId: String? = null
    @JvmField
    protected var shouldForceToReload = false

    /**
     * A true result from requiredLogin or requiredBinding ends the method before any request is
     * sent. With neither target set, the user only gets the busy alert.
     */
    override fun addToWatchList() {
        if (tempVOD == null && TextUtils.isEmpty(tempNpvrOriId)) {
            // The action can be performed only when vod data is ready
            DialogHelper.showAlert(activity, tryGetString(R.string.alert_sys_busy_c))
            return
        }
        if (requiredLogin(1002, subQuery)) {
            return
        }
        if (tempVOD != null) {
            // An OTT user may only add app content. Other on-demand items stop here, and this
            // method shows no alert for them.
            if (requiredBinding(1108,
                    subQuery,
                    DialogHelperKt.initSubDialogUIItem(tempVOD!!), isAddedToWatchlist) ||
                (NowIDClient.getInstance().isOTTUser() && !OnDemandUtilExtension.isAppContent(tempVOD!!))) {
                return
            }
        } else if (!TextUtils.isEmpty(tempNpvrChannelId)) {
            // epg /vod
            val epgChannelData: NPXEpgChannelListChannelModel? = UserHelper.getInstance().getSimpleChannelData(tempNpvrChannelId)
            // The binding check uses the channel cached for tempNpvrChannelId. An OTT user is
            // stopped when that channel is unknown (null) or is not an app channel. When the
            // channel id is empty, no binding check runs at all.
            if (requiredBinding(1108,
                    subQuery,
                    DialogHelperKt.initSubDialogUIItem(epgChannelData), isAddedToWatchlist) ||
                (NowIDClient.getInstance().isOTTUser() && (epgChannelData == null || !epgChannelData.isApp))) {
                return
            }
        }

        // A second tap while a request is in flight is dropped silently. The flag is reset only
        // inside the callback.
        if (!isWatchListProcessing) {
            isWatchListProcessing = true
            val callback = M_APICallback<Any?> { is_offline, is_fail, data ->
                isWatchListProcessing = false
                // The target is cleared on success and failure alike, so the next action needs a
                // freshly set target.
                this@F_MyNow_Base.tempVOD = null
                tempNpvrOriId = null
                // Only a failure that carries an Int code is inspected. Any other failure ends
                // without changing the UI.
                if (is_fail && (data is Int)) {
                    // Profile not found
                    if (data == -20053) {
                        handleProfileNotFound()
                    }
                } else if (!is_fail) {
                    updateWatchListUI(true)
                }
            }
            // Copied into a local so the null check smart-casts for the call. tempVOD wins when
            // both targets are set.
            val tempVOD = this.tempVOD
            if (tempVOD != null) {
                OnDemandUtil.toggleWatchlist(true, this, tempVOD, null, callback)
            } else if (!TextUtils.isEmpty(tempNpvrOriId)) {
                // A recording is added by id with type "npvr". This is the value castNpvr stored,
                // which is programId when the item was not yet on the watchlist.
                apiManager.addToWatchlist(true, tempNpvrOriId, "npvr", callback)
            }
        }
    }

    /**
     * Works like addToWatchList for removal: same busy alert, login and binding gates, and
     * in-flight flag. There is no OTT app-content check here.
     */
    override fun removeFromWatchList() {
        if (tempVOD == null && TextUtils.isEmpty(tempNpvrOriId)) {
            // The action can be performed only when vod data is ready
            DialogHelper.showAlert(activity, tryGetString(R.string.alert_sys_busy_c))
            return
        }
        if (requiredLogin(1003, subQuery)) {
            return
        }
        if (tempVOD != null) {
            if (requiredBinding(1109,
                    subQuery,
                    DialogHelperKt.initSubDialogUIItem(tempVOD!!), isAddedToWatchlist)) {
                return
            }
        } else if (!TextUtils.isEmpty(tempNpvrChannelId)) {
            // epg /vod
            val epgChannelData: NPXEpgChannelListChannelModel? = UserHelper.getInstance().getSimpleChannelData(tempNpvrChannelId)
            if (requiredBinding(1108,
                    subQuery,
                    DialogHelperKt.initSubDialogUIItem(epgChannelData), isAddedToWatchlist)) {
                return
            }
        }

        if (!isWatchListProcessing) {
            isWatchListProcessing = true
            val callback = M_APICallback<Any?> { is_offline, is_fail, data ->
                isWatchListProcessing = false
                this@F_MyNow_Base.tempVOD = null
                tempNpvrOriId = null
                if (is_fail && (data is Int)) {
                    // Profile not found
                    if (data == -20053) {
                        handleProfileNotFound()
                    }
                } else if (!is_fail) {
                    updateWatchListUI(false)
                }
            }
            val tempVOD = this.tempVOD
            // Same choice of target as in addToWatchList. The npvr branch removes by the oriId
            // that castNpvr stores when the item is already on the watchlist.
            if (tempVOD != null) {
                OnDemandUtil.toggleWatchlist(false, this, tempVOD, null, callback)
            } else if (!TextUtils.isEmpty(tempNpvrOriId)) {
                apiManager.removeFromWatchlist(true, tempNpvrOriId, "npvr", callback)
            }
        }
    }

    /**
     * programId is used to fetch program detail for playback and as the add target. oriId is used
     * to query the watchlist and as the remove target. channelId feeds the binding check, and
     * isSeries picks the player flag.
     */
    protected fun castNpvr(programId: String, oriId: String, channelId: String, isSeries: Boolean) {
        NSLog.w("castNpvr 1")
        // Any flow already in progress makes this call a no-op. The flag lives on
        // MediaPlayerHelper, so other checkouts block this one too.
        if (MediaPlayerHelper.isCheckoutProcessing) {
            return
        }
        MediaPlayerHelper.isCheckoutProcessing = true
        // Both dialog calls below share this callback. When is_atv is true, data tells add (true)
        // or remove (false) and the flag is released at once. Otherwise, data true clears
        // isShowCastConfirmDialog, and a non-cancelled choice leads to playback.
        val callback = M_APICallback<Boolean> { is_atv, is_cancel, data ->
            if (is_atv) {
                // Android TV: toggle the watchlist
                MediaPlayerHelper.isCheckoutProcessing = false
                if (!is_cancel) {
                    // The toggle acts on whatever tempVOD or tempNpvrOriId hold at this point; the
                    // caption lookup below sets the npvr id.
                    if (data) {
                        // add
                        addToWatchList()
                    } else {
                        // remove
                        removeFromWatchList()
                    }
                }
                return@M_APICallback
            }
            if (data) {
                MediaPlayerHelper.getInstance().isShowCastConfirmDialog = false
            }
            if (is_cancel) {
                MediaPlayerHelper.isCheckoutProcessing = false
            } else {
                // Player type: 6 for series, 5 otherwise
                val fragmentFlag: Int =
                    if (isSeries) 6 else 5
                showProgress()
                // Detail is fetched by programId, with progress shown until it returns. A failed,
                // offline or null result only releases the flag, with no player started.
                apiManager.epgProgramGetDetail(programId,
                    M_APICallback(
                        fun(
                            is_offline: Boolean,
                            is_fail: Boolean,
                            newVOD: NPXEpgProgramDetailDataModel?
                        ) {
                            hideProgress()
                            if (!is_offline && !is_fail && newVOD != null) {
                                // Start playing
                                val args = Bundle()
                                // The detail reaches the player as JSON under "checkout_pvr".
                                AppUtil.setBundleViaJson(args, "checkout_pvr", newVOD)
                                MediaPlayerHelper.startPlayerFragment(this@F_MyNow_Base.activity,
                                        args, pref, null, null, NMAFBasicCheckout.ItemType.Auto, "",
                                        false, true, fragmentFlag, true, true,
                                        M_APICallback(
                                            fun(
                                                checkoutOffline: Boolean,
                                                checkoutFail: Boolean,
                                                data: Any?
                                            ) {
                                                hideProgress()
                                                hideProgress()
                                                // The end of checkout releases the flag whatever the
                                                // result. Only a failed or offline checkout is
                                                // reported, and data is passed only when it is an
                                                // NMAFException.
                                                MediaPlayerHelper.isCheckoutProcessing = false
                                                if (checkoutFail || checkoutOffline) {
                                                    handleCheckoutFail(data as? NMAFException, null)
                                                }
                                            }))
                            } else {
                                MediaPlayerHelper.isCheckoutProcessing = false
                            }
                        })
                )
            }
        }
        // With TV casting enabled, the dialog opens at once without the caption lookup.
        // isAddedToWatchlist is reset and false is passed where the lookup path passes true and
        // the lookup result.
        if (STBRemoteUtil.sharedInstance.isTVCastingEnabled) {
            isAddedToWatchlist = false
            STBRemoteUtil.sharedInstance
                .showCastDialog(requireContext(), false, false, callback)
        } else {
            // A single caption query for oriId with type "npvr". Its answer decides whether the
            // recording is on the watchlist.
            val captionItem = NPXMyNowGetU3ItemCaptionDataModel(oriId, "npvr")
            val params = listOf(captionItem)

            // Check if the npvr is in watch list
            apiManager.mynowGetCaption(params,
                M_APICallback(
                    fun(
                        is_offline: Boolean,
                        is_fail: Boolean,
                        response: Array<NPXMyNowGetU3ItemCaptionResponseModel>?
                    ) {
                        if (!is_offline && !is_fail) {
                            // An empty answer ends the flow without a dialog and releases the
                            // flag, as an offline or failed lookup does.
                            if (!AppUtil.isEmptyArray(response)) {
                                isAddedToWatchlist = (
                                    UserHelper.isEpgWatchListAdded(response, oriId)
                                )
                                // Add to Watchlist - id = programId, Remove from Watchlist - id = oriId
                                this.tempNpvrOriId = if (!isAddedToWatchlist) programId else oriId
                                this.tempNpvrChannelId = channelId

                                // Shown only after both ids are stored, so an Android TV toggle
                                // from this dialog finds its target ready.
                                STBRemoteUtil.sharedInstance.showCastDialog(requireContext(), true,
                                    isAddedToWatchlist, callback)
                            } else {
                                MediaPlayerHelper.isCheckoutProcessing = false
                            }
                        } else {
                            MediaPlayerHelper.isCheckoutProcessing = false
                        }
                    }))
        }
    }
}

package com.obmemex.nowplayer.player

import android.text.TextUtils
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Parental-lock gate. Emits `false` and closes when the item is downloaded, has no VE product
 * or its priority machine name differs from the bundle's; otherwise runs `parentLockCheck`,
 * which either emits `false` or closes the channel with the reported error.
 */
internal fun CheckoutManager.checkParentalLockFlow(
    checkoutInput: M_CheckoutBundle,
): Flow<Boolean> = callbackFlow {
    if (MediaPlayerHelper.getInstance().findDownloadedItem(checkoutInput.productId) != null) {
        trySendBlocking(false); channel.close()
        return@callbackFlow
    }
    val veProduct = checkoutInput.veProduct
    if (veProduct == null) {
        trySendBlocking(false); channel.close()
        return@callbackFlow
    }

    val machineName = OnDemandUtil.getPriorityString(
        veProduct.machineNameHD, veProduct.machineNameSD
    )
    // An empty name, or one different from the bundle's, skips the lock check.
    if (machineName.isNullOrEmpty() || !TextUtils.equals(machineName, checkoutInput.machineName)) {
        trySendBlocking(false); channel.close()
        return@callbackFlow
    }

    apiManager.parentLockCheck(
        checkoutInput.productId,
        checkoutInput.seriesId,
        checkoutInput.pw,
    ) { first, check, e ->
        if (first || check || e is NMAFBaseModule.NMAFException) {
            // When first or check is set, e may be null, and then the flow completes without
            // emitting anything.
            close(e)
        } else {
            trySendBlocking(false)
        }
        channel.close()
    }

    // awaitClose keeps the flow open until a branch above closes the channel; without it,
    // callbackFlow fails once this block returns.
    awaitClose { channel.close() }
}

internal fun CheckoutManager.checkParentalLock(
    checkoutInput: M_CheckoutBundle,
): Flow<Boolean> = checkParentalLockFlow(checkoutInput)

/*
 * Exposes checkout results from one shared CheckoutManager as LiveData. Callers start, reset or
 * clear checkouts through it, and the manager's listener callbacks become the published value
 * while any observer is active.
 */
package com.obmemex.nowplayer.repository

import android.app.Application
import androidx.lifecycle.LiveData
import com.obmemex.nowplayer.model.BaseCheckoutData
import com.obmemex.nowplayer.model.CheckoutResult
import com.obmemex.nowplayer.player.CheckoutManager

class CheckoutLiveData(application: Application): LiveData<CheckoutResult>() {

    companion object {
        private var sInstance: CheckoutLiveData? = null

        /**
         * Returns the cached instance, creating it on the first call; later calls ignore their
         * application argument.
         */
        fun get(application: Application): CheckoutLiveData =
                sInstance?: CheckoutLiveData(application).also {
                    sInstance = it
                }
    }

    private val checkoutManager = CheckoutManager(application)

    /**
     * The listener is attached only while at least one observer is active, so results reported
     * while inactive are not copied into value.
     */
    override fun onActive() {
        checkoutManager.addListener(listener)
    }

    override fun onInactive() {
        checkoutManager.removerListener(listener)
    }

    private val listener = { result: CheckoutResult ->
        value = result
    }

    fun checkout(input: BaseCheckoutData) {
        checkoutManager.startCheckout(input)
    }

    fun setState(state: Int) {
        // Passes the currently published result, which is null until something has been set, along
        // with the new state.
        checkoutManager.setState(value, state)
    }

    fun clearCheckoutResult() {
        checkoutManager.clearCheckoutResult()
        // Re-reads the manager's result after clearing so observers see the cleared state.
        value = checkoutManager.checkoutResult
    }

    fun reset() {
        checkoutManager.reset()
        value = checkoutManager.checkoutResult
    }

    fun forceUpdateValue(_value: CheckoutResult) {
        value = _value
    }
}

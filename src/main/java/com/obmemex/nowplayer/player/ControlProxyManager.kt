/*
 * Wraps a control proxy that the framework's bootstrapper creates, and tracks in isProxyAlive
 * whether it currently holds a concurrency token. startControlProxy builds the proxy and registers
 * a callback that sets the flag and reports to the caller's M_APICallback, then calls initialize
 * and acquire. Resume and pause reach the proxy only while the flag is true. A termination is
 * passed on as message 0 to proxyTerminateHandler, which the owner sets. release clears pending
 * messages, terminates the proxy and resets all state.
 */
package com.obmemex.nowplayer.player

import android.os.Handler
import android.util.Log
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.BootstrapperInterface
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.ControlProxyCallback
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.ControlProxyInterface
import com.obmemex.nowtv.nmaf.core.NMAFFramework

class ControlProxyManager {

    /**
     * Gets an empty message with what = 0 when the proxy reports termination; while null,
     * termination is not passed on.
     */
    var proxyTerminateHandler: Handler? = null
    var controlProxy: ControlProxyInterface? = null
    var controlProxyCallback:ControlProxyCallback?= null
    /**
     * Set true only by concurrentTokenAcquired; resume and pause are ignored while false.
     */
    var isProxyAlive = false

    fun startControlProxy(checkoutData: NMAFBasicCheckout.NMAFCheckoutData? = null, callback: M_APICallback<Int>) {
        when (checkoutData) {
            // Nothing is created and callback is never invoked, so the caller gets no completion
            // at all.
            null -> {
                Log.d("startControlProxy","fail due to checkout data null")
            }
            else -> {
                Log.d("startControlProxy",checkoutData.toJSON())
                // Only these two exceptions become an error completion; other exceptions propagate
                // to the caller.
                try {
                    // module 1 is the bootstrapper, class 4 the control proxy
                    controlProxy = ((NMAFFramework.getModuleInstance(1) as BootstrapperInterface?)
                        ?.suggestClass(4)?.newInstance()) as ControlProxyInterface
                    controlProxyCallback = object : ControlProxyCallback {
                        override fun terminated() {
                            isProxyAlive = false

                            proxyTerminateHandler?.sendEmptyMessage(0)
                        }

                        override fun concurrentTokenAcquired() {
                            isProxyAlive = true
                            // Success is reported as (false, false, 0); every error path here uses
                            // (false, true, 80025).
                            callback.completion(false, false,0)

                        }

                        override fun concurrentError(errorCode: String) {
                            isProxyAlive = false
                            // Uses the same completion as the instantiation failures below, so the
                            // caller cannot tell these cases apart by code.
                            callback.completion(false, true,80025)
                        }
                    }
                    controlProxy?.initialize(checkoutData, controlProxyCallback)
                    controlProxy?.acquire()
                } catch (exp: InstantiationException) {
                    isProxyAlive= false
                    callback.completion(false, true,80025)
                } catch (exp: IllegalAccessException) {
                    isProxyAlive= false
                    callback.completion(false, true,80025)
                }
            }
        }
    }

    fun resumeControlProxy() {
        // Calls made before acquisition, or after termination or an error, do nothing.
        if (isProxyAlive) {  //proxy acquired
            controlProxy?.resumeForPlaying()
        }
    }

    fun pauseControlProxy() {
        if (isProxyAlive) {
            controlProxy?.pauseForPlaying()
        }
    }

    fun stopControlProxy() {
        // Leaves isProxyAlive unchanged; release resets it afterwards.
        controlProxy?.terminate()
        controlProxy = null
    }

    fun removeHandler(){
        // Clearing queued message 0 before dropping the reference keeps a pending termination
        // notice from being handled after release.
        proxyTerminateHandler?.removeMessages(0)
        proxyTerminateHandler = null
    }

    fun release() {
        // The handler goes first, so a terminated callback raised during stopControlProxy finds no
        // handler to post to.
        removeHandler()
        stopControlProxy()
        isProxyAlive = false
        controlProxyCallback = null
    }
}

/*
 * Runs a playback checkout as a coroutine owned by this manager and reports each outcome to one
 * registered listener. startCheckout cancels any earlier run, turns the input into an
 * M_CheckoutBundle, resets checkoutResult and collects the network check with
 * StartCheckoutCollector. The step flows wrap top-level block builders that each require a
 * non-null input. Failures are turned into an NMAFException and routed by error number to silence,
 * retry or error. onNext, onRetry and onError all end in onComplete, which clears the processing
 * flag, stores successful checkout data on MediaPlayerHelper and invokes the listener.
 */
package com.obmemex.nowplayer.player

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.Pref
import com.obmemex.nowplayer.model.BaseCheckoutData
import com.obmemex.nowplayer.model.CheckoutResult
import com.obmemex.nowplayer.model.M_CheckoutBundle
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFBasicCheckoutException
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.NMAFException
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

/**
 * Serves as its own LifecycleOwner so that lifecycleScope gives checkout coroutines a scope
 * belonging to this manager; the registry is created here and its state is not changed anywhere in
 * this class.
 */
class CheckoutManager(val application: Application) : LifecycleOwner {

    internal val apiManager: APIManager = APIManager(null)

    private val pref: Pref = Pref(application)

    /**
     * Replaced at the start of every startCheckout and by clearCheckoutResult; onRetry and onError
     * write into it, so one of those must have run first.
     */
    lateinit var checkoutResult: CheckoutResult

    /**
     * Holds the only running checkout; startCheckout and reset cancel it before anything else.
     */
    private var fetchJob: Job? = null
    /**
     * A single slot: addListener overwrites any previous listener rather than adding to it.
     */
    private var listener: ((CheckoutResult) -> Unit)? = null
    lateinit var input: M_CheckoutBundle

    override val lifecycle: Lifecycle = LifecycleRegistry(this)

    /**
     * Cancels any running checkout and starts a new one for the given input.
     */
    fun startCheckout(_checkoutInput: BaseCheckoutData) {
        // Cancelling first makes the older run end in its CancellationException branch, so it
        // reports nothing to the listener.
        fetchJob?.cancel()
        fetchJob = lifecycleScope.launch {
            this@CheckoutManager.input =
                if (_checkoutInput is M_CheckoutBundle) _checkoutInput else {
                    M_CheckoutBundle(_checkoutInput)
                }
            // State 1 marks a fresh run; any result fields left over from the previous run are
            // dropped.
            checkoutResult = CheckoutResult(state = 1)
            try {
                // checkNetwork emits exactly one Boolean; the collector is given this manager so
                // it can call the step flows and onNext.
                checkNetwork()
                    .collect(StartCheckoutCollector(this@CheckoutManager))

            } catch (e: CancellationException) {
                // Swallow
            } catch (e: Exception) {
                // Example: an IllegalStateException whose cause is an NMAFException is unwrapped
                // to that cause; any other exception becomes NMAFException(3, ""), which then goes
                // to onError.
                val exception: NMAFException = when (e) {
                    is NMAFBasicCheckoutException -> {
                        Log.d("NMAFBasicCheckoutException", "Parent Ch:${(e as NMAFBasicCheckoutException).subscribeChannel}")
                        e
                    }

                    is NMAFException -> {
                        e
                    }

                    else -> {
                        if (e.cause is NMAFException) {
                            e.cause as NMAFException
                        } else {
                            NMAFException(3, "")
                        }
                    }
                }

                // For -12 the listener is never called, though finally still clears the processing
                // flag; -10 reports state -10 and every other number reports state -1.
                when (exception.errorNumber) {
                    -12 -> {
                        // Nothing to report
                    }

                    -10 -> {
                        onRetry(input, exception)
                    }

                    else -> {
                        onError(input, exception)
                    }
                }
            } finally {
                // Runs on every exit, including cancellation and the silent -12 case.
                MediaPlayerHelper.isCheckoutProcessing = false
            }
        }
    }

    private fun checkNetwork(): Flow<Boolean> {
        return flow {
            Log.d("CheckoutManager", "checkNetwork")
            // Emits false only when the device is on a mobile network and the quality profile is
            // marked wifiOnly; every other combination emits true.
            if (AppUtil.isMobileNetwork(application) && MediaPlayerHelper.getInstance().getQualityProfile(pref).wifiOnly) {
                emit(false)
            } else {
                emit(true)
            }
        }
    }

    internal fun prepareGroupWatchInfo(gwId: String?): Flow<M_CheckoutBundle> {
        return callbackFlow {
            // Sends the current input once, then keeps the flow open until the collector cancels
            // it.
            trySendBlocking(input)
            awaitClose { channel.close() }
        }
    }

    internal fun prepareDetail(checkoutInput: M_CheckoutBundle?): Flow<M_CheckoutBundle> {
        // Because requireNotNull runs inside the block, a null input fails with
        // IllegalArgumentException only when the flow is collected, not when it is built.
        return callbackFlow(prepareDetailBlock(checkoutInput, this))
    }

    internal fun preCheckout(checkoutInput: M_CheckoutBundle?): Flow<Int> {
        // preCheckoutRetryBlock decides, from the cause and the attempt count, whether the
        // pre-checkout flow is restarted.
        return flow(preCheckoutBlock(checkoutInput, this))
            .retryWhen(preCheckoutRetryBlock())
    }

    /**
     * Checkout
     *
     * @return checkout result
     */
    internal fun checkout(checkoutInput: M_CheckoutBundle?): Flow<CheckoutResult> {
        return callbackFlow(checkoutBlock(checkoutInput, this))
    }

    /**
     * checkout VOD
     *
     * @return checkout result
     */
    internal fun checkoutVOD(checkoutInput: M_CheckoutBundle?): Flow<NMAFCheckoutData?> {
        return callbackFlow(checkoutVODBlock(checkoutInput))
    }

    /**
     * checkout EPG
     *
     * @return checkout result
     */
    internal fun checkoutEPG(checkoutInput: M_CheckoutBundle?): Flow<NMAFCheckoutData?> {
        return callbackFlow(checkoutEPGBlock(checkoutInput))
    }

    /**
     * checkout VE
     *
     * @return checkout result
     */
    internal fun checkoutVE(checkoutInput: M_CheckoutBundle?): Flow<NMAFCheckoutData> {
        return callbackFlow(checkoutVEBlock(checkoutInput, this))
    }

    internal fun getMachineName(input: M_CheckoutBundle?): Flow<String> {
        return callbackFlow {
            // Prefers a non-empty String from the API, then falls back to a non-empty
            // input.machineName; if neither exists, the flow closes with NMAFException 20021 and
            // the collector receives it as an error.
            apiManager.getMachineName { _, _, data ->
                if (data is String && !TextUtils.isEmpty(data)) {
                    trySendBlocking(data)
                } else {
                    if (input?.machineName?.isNotEmpty() == true) {
                        trySendBlocking(input.machineName)
                    } else {
                        close(NMAFException(20021, ""))
                        channel.close()
                    }
                }
            }
            awaitClose { channel.close() }
        }
    }

    internal fun checkParentalLock(checkoutInput: M_CheckoutBundle?): Flow<Boolean> {
        return callbackFlow(checkParentalLockBlock(checkoutInput, this))
    }

    /**
     * Sets state 3, which onComplete treats as success only when checkoutData is also non-null.
     */
    internal fun onNext(checkoutResult: CheckoutResult) {
        Log.d("CheckoutManager", "onNext")
        checkoutResult.input = input
        checkoutResult.state = 3
        onComplete(checkoutResult)
    }

    /**
     * Writes the manager's input property, not checkoutInput, into the result.
     */
    private fun onRetry(checkoutInput: M_CheckoutBundle, err: NMAFException) {
        checkoutResult.input = input
        checkoutResult.state = -10
        checkoutResult.throwable = err

        onComplete(checkoutResult)
    }

    /**
     * A null err is dropped silently: the listener is not called and the processing flag stays as
     * it was.
     */
    internal fun onError(input: M_CheckoutBundle?, err: NMAFException?) {
        if (err != null) {
            checkoutResult.input = input
            checkoutResult.state = -1
            checkoutResult.throwable = err
            onComplete(checkoutResult)
        }
    }

    private fun onComplete(result: CheckoutResult?) {
        Log.d("CheckoutManager", "onComplete")
        MediaPlayerHelper.isCheckoutProcessing = false

        // A null result still reaches the listener, as a new result with state -1 and error 29999.
        if (result == null) {
            listener?.invoke(
                CheckoutResult(
                    state = -1,
                    throwable = NMAFException(29999, "")
                )
            )
        } else {
            if (result.state == 3 && result.checkoutData != null) {
                // If input or its playerType is null, -2 is stored; analytics takes the vod and
                // falls back to channelModel.
                MediaPlayerHelper.playerType = result.input?.playerType ?: -2
                MediaPlayerHelper.checkoutData = result.checkoutData
                NMAFMediaPlayerAnalytics.getSharedInstance()?.setNextPlayItem(result.input?.vod ?: result.input?.channelModel)
            }
            listener?.invoke(result)
        }
    }

    fun addListener(listener: (CheckoutResult) -> Unit) {
        this.listener = listener
    }

    fun removerListener(
        listener: (CheckoutResult) -> Unit
    ) {
        // The check compares by identity, so only the same lambda instance that was passed to
        // addListener clears the slot.
        if (this.listener === listener) {
            this.listener = null
        }
    }

    fun clearCheckoutResult() {
        checkoutResult = CheckoutResult()
    }

    fun reset() {
        fetchJob?.cancel()
        // The check is needed because input is lateinit and stays unset until startCheckout first
        // runs.
        if (::input.isInitialized) {
            input.clearCacheData()
        }
        clearCheckoutResult()
    }

    /**
     * Unlike onComplete, this leaves the processing flag and MediaPlayerHelper untouched and only
     * notifies the listener.
     */
    fun setState(result: CheckoutResult?, state: Int) {
        if (result != null) {
            result.state = state
            listener?.invoke(result)
        }
    }
}

// The steps of the checkout flows above; each needs the checkout input.
private fun prepareDetailBlock(input: M_CheckoutBundle?, manager: CheckoutManager): suspend ProducerScope<M_CheckoutBundle>.() -> Unit =
    { PrepareDetailCallbackFlow(requireNotNull(input), manager)(this) }

/**
 * Uses a plain cold flow builder rather than callbackFlow, which is what lets retryWhen re-run the
 * block on each attempt.
 */
private fun preCheckoutBlock(input: M_CheckoutBundle?, manager: CheckoutManager): suspend FlowCollector<Int>.() -> Unit =
    { preCheckoutFlow(requireNotNull(input), manager) }

private fun preCheckoutRetryBlock(): suspend FlowCollector<Int>.(Throwable, Long) -> Boolean =
    { cause, attempt -> preCheckoutRetry(cause, attempt) }

private fun checkoutBlock(input: M_CheckoutBundle?, manager: CheckoutManager): suspend ProducerScope<CheckoutResult>.() -> Unit =
    { checkoutCallbackFlowBlock(requireNotNull(input), manager) }

private fun checkoutVODBlock(input: M_CheckoutBundle?): suspend ProducerScope<NMAFCheckoutData?>.() -> Unit =
    { checkoutVodFlow(requireNotNull(input)) }

private fun checkoutEPGBlock(input: M_CheckoutBundle?): suspend ProducerScope<NMAFCheckoutData?>.() -> Unit =
    { checkoutEpgCallbackFlowBlock(requireNotNull(input)) }

private fun checkoutVEBlock(input: M_CheckoutBundle?, manager: CheckoutManager): suspend ProducerScope<NMAFCheckoutData>.() -> Unit =
    { checkoutVeFlow(requireNotNull(input), manager) }

/**
 * Forwards every value from the manager's parental-lock flow, then closes the channel so that
 * collection completes instead of waiting.
 */
private fun checkParentalLockBlock(input: M_CheckoutBundle?, manager: CheckoutManager): suspend ProducerScope<Boolean>.() -> Unit =
    {
        manager.checkParentalLockFlow(requireNotNull(input)).collect { send(it) }
        close()
    }

/*
 * Tracks whether the user is active or passive during playback, writing the state into a numbered
 * custom dimension on the shared Options and reporting each switch through the event adapter. A
 * call to setActive with playerStarted arms a one-shot timer. Each later setActive call reports a
 * return to active if needed and restarts the timer, and a timer that fires unreplaced flips the
 * state to passive. Public calls and timer runs synchronize on this instance.
 */
package com.npaw.youbora.lib6.productAnalytics

import com.npaw.youbora.lib6.YouboraLog
import com.npaw.youbora.lib6.plugin.Options
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class ProductAnalyticsUserState (
    activeStateDimension: Int,
    activeStateTimeout: Long,
    private val fireEventAdapter: (String, Map<String, String>, Map<String, String>, Map<String, Double>) -> Unit,
    private val options: AtomicReference<Options>
) {

    private enum class States(val state: String) {
        ACTIVE("active"),
        PASSIVE("passive")
    }

    private var started = false
    private var timerId: TimerTask? = null
    private var timer: Timer? = null
    private var state = States.ACTIVE

    /**
     * For example, dimension 3 gives "contentCustomDimension3", the Options field that storeState
     * sets by reflection.
     */
    private val dimension: String = "".plus("contentCustomDimension").plus(activeStateDimension)
    private val timerInterval: Long = activeStateTimeout

    init {
        // Enum toString yields the constant name, so the field receives "ACTIVE" or "PASSIVE", not
        // the lowercase strings.
        storeState(States.ACTIVE)
    }

    @Synchronized
    fun dispose() {
        timerStop()
        started = false
    }

    @Synchronized
    fun setActive(eventName: String, playerStarted: Boolean = false) {

        val newState = States.ACTIVE
        // Until playback has started, calls without playerStarted are ignored.
        if (started) {
            if (state != newState) {
                // This must come before storeState, because fireEvent reads this.state as the old
                // state for "stateFromTo".
                fireEvent(newState, eventName)
                storeState(newState)
            }
            timerStart()
        } else if (playerStarted) {
            started = true
            timerStart()
        }

    }

    private fun fireEvent(state: States, eventName: String) {
        YouboraLog.notice("User changing from state ${this.state} to $state")
        val params = mutableMapOf<String, String>(
            "eventType" to "ContentPlayback",
            "newState" to state.toString(),
            "triggerEvent" to eventName,
            "stateFromTo" to "${this.state} to $state"
        )

        when (state) {
            States.ACTIVE -> fireEventAdapter("[PLAYBACK STATE] Switch to Active", params, mutableMapOf(), mutableMapOf())
            States.PASSIVE -> fireEventAdapter("[PLAYBACK STATE] Switch to Passive", params, mutableMapOf(), mutableMapOf())
        }
    }

    private fun storeState(state: States) {
        this.state = state
        try {
            val field = options.get().javaClass.getDeclaredField(dimension)
            field.isAccessible = true
            field.set(options.get(), state.toString())
        } catch (e: NoSuchFieldException) {
            // A missing field is only logged; the in-memory state has already changed.
            YouboraLog.warn("Invalid attribute name: $dimension")
        } catch (e: IllegalAccessException) {
            YouboraLog.warn("Failed to set value for attribute: $dimension")
        }
    }

    private fun timerStart() {
        val state = States.PASSIVE
        timerStop()

        val timerRegister = object : TimerTask() {
            override fun run() {
                synchronized(this@ProductAnalyticsUserState) {
                    // If a newer task has replaced this one since it was scheduled, the run does
                    // nothing.
                    if (timerId !== this) return
                    fireEvent(state, "timer")
                    storeState(state)
                }
            }
        }
        timerId = timerRegister

        // Every start makes a fresh Timer, and timerStop cancels the previous one.
        timer = Timer().also { it.schedule(timerRegister, timerInterval) }
    }

    private fun timerStop() {
        timerId?.cancel()
        timer?.cancel()
        timer = null
    }



}

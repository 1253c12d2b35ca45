@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

/*
 * Captures the current constraints of the ConstraintLayout scope.
 *
 * The first capture seeds both the start and end sets; once both are set,
 * later captures are sent into the channel.
 * Parameters:
 * @param scope: ConstraintLayout scope to capture from
 * @param start: start constraint set
 * @param end: end constraint set
 * @param channel: receives the captures made after start and end are set
 */

class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {

    override fun invoke() {
        // The capture works on a clone of the container object, not the live one.
        val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())

        // trySend never suspends; if the channel is full or closed the capture is dropped.
        if (start.value != null && end.value != null) {
            channel.trySend(rawConstraintSet)
        } else {
            // On first capture end gets the same instance as start, so both begin equal.
            start.value = rawConstraintSet
            end.value = start.value
        }
    }
}

/*
 * Snapshots the constraint layout scope's current constraints into a new RawConstraintSet each
 * time it is invoked. The first snapshot seeds both the start and end states with the same set,
 * and every later one is handed to the channel for whatever reads it.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

class ConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: androidx.compose.runtime.MutableState<RawConstraintSet?>,
    private val end: androidx.compose.runtime.MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val newSet = RawConstraintSet(scope.containerObject.clone())
        // Once both states are set, later changes go through the channel; the first one seeds them
        if (start.value != null && end.value != null) {
            // trySend does not suspend, so if the channel cannot take the set right away, this
            // snapshot is dropped.
            channel.trySend(newSet)
        } else {
            start.value = newSet
            end.value = start.value
        }
    }
}

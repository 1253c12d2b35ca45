/*
 * Forces the poster layout to measure again and marks the inline constraint set dirty, so its
 * constraints are applied anew on that pass.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class PlayablePosterRemeasureRequest(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
): ()->Unit {
    override fun invoke() {
        // Negating rather than assigning true guarantees a change on every call, for example false
        // to true and then back to false, which the measure policy observes.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}

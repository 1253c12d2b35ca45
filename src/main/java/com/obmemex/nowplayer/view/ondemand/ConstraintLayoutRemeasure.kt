/*
 * Forces a ConstraintLayout to measure again: it toggles the flag read during measurement and sets
 * knownDirty on the constraint set.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

public class ConstraintLayoutRemeasure(private val remeasureRequesterState:MutableState<Boolean>,
									   private val constraintSet:ConstraintSetForInlineDsl) : Function0<Unit> {
	override fun invoke() {
		// Flipping the flag triggers a new measure pass
		remeasureRequesterState.value = !remeasureRequesterState.value
		constraintSet.knownDirty = true
	}
}

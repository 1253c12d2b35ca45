/*
 * A callback that forces the constraint layout to be measured again.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class ThirdPartyDetailRemeasure(
            private val remeasureRequesterState: MutableState<Boolean>,
            private val constraintSet: ConstraintSetForInlineDsl,
) : () -> Unit {

            override fun invoke() {
                        // Flipping the value, false to true to false, changes the state on every
                        // call, so whatever reads it is invalidated each time.
                        remeasureRequesterState.value = !remeasureRequesterState.value
                        // Flags the constraint set as changed, in addition to the state flip.
                        constraintSet.knownDirty = true
            }
}

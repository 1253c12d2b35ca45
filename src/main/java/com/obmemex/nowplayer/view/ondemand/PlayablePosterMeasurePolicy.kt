/*
 * Measures and places the poster's children through the constraint measurer. Each pass reads the
 * content tracker and the remeasure flag so that writes to either schedule another pass. The
 * measurer then sizes every child against the constraint set, and placement reuses the placeables
 * it recorded.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

class PlayablePosterMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // performMeasure fills this map with one placeable per measured child, and the placement
        // block hands the map to performLayout.
        val map = mutableMapOf<Measurable, Placeable>()
        contentTracker.value // read so that content changes trigger a remeasure
        val size = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            map,
            optimizationLevel,
        )
        // The remeasure request flips this boolean. Reading it during measurement makes each flip
        // invalidate this pass.
        remeasureRequesterState.value //track state
        return layout(size.width, size.height) {
            with(measurer) {
                performLayout(measurables, map)
            }
        }
    }
}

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

/**
 * Measure policy of the ConstraintLayout: measures the children through [measurer]
 * and places them with the resulting positions.
 *
 * @param contentTracker State written when the content is recomposed
 * @param measurer Measures and places the children
 * @param constraintSet Constraint definitions for measurement
 * @param optimizationLevel Layout optimization level passed to the measurer
 * @param remeasureRequesterState State toggled to request a new measurement
 *
 * @see ConstraintLayoutContent for the content block
 */
class ConstraintMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // A fresh map on each pass: performMeasure fills it and performLayout places from it.
        val placeables = mutableMapOf<Measurable, Placeable>()

        // Read so that a recomposed content triggers a new measurement
        contentTracker.value

        // The reported size comes from the measurer, not from the incoming constraints directly.
        val layoutSize = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            placeables,
            optimizationLevel,
        )

        // Read so that toggling the requester triggers a new measurement
        remeasureRequesterState.value

        // Placement runs later in the layout phase and uses the placeables filled during this
        // measure.
        return layout(layoutSize.width, layoutSize.height) {
            with(measurer) {
                performLayout(
                    measurables,
                    placeables,
                )
            }
        }
    }
}

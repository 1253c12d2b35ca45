/*
 * Measures a ConstraintLayout's children by handing the constraints, layout direction, constraint
 * set and optimization level to the shared measurer. It then returns a layout of the size the
 * measurer reports. Placement reuses the same measurer and a placeable map created for this pass.
 * Both the content tracker and the remeasure flag are read during measurement, so writing either
 * state schedules another measure pass. ConstraintLayoutRemeasure is one such writer: it flips the
 * flag.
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

class ConstraintLayoutMeasurePolicy(
            private val contentTracker: MutableState<Unit>,
            private val measurer: Measurer2,
            private val constraintSet: ConstraintSetForInlineDsl,
            private val optimizationLevel: Int,
            private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {


            override fun MeasureScope.measure(
                        measurables: List<Measurable>,
                        constraints: Constraints
            ): MeasureResult {
                        // A new map for each pass, passed to both performMeasure and the placement
                        // block, so placement works on the same map that measurement received.
                        val placeableMap = mutableMapOf<Measurable, Placeable>()
                        // Read the states so that changes to them trigger a new measure pass
                        contentTracker.value
                        val size = measurer.performMeasure(
                                    constraints = constraints,
                                    layoutDirection = layoutDirection,
                                    constraintSet = constraintSet,
                                    measurables = measurables,
                                    placeableMap = placeableMap,
                                    optimizationLevel = optimizationLevel
                        )
                        // Read after measuring, like the tracker above. Toggling this flag makes
                        // the layout measure again even when the constraints are unchanged.
                        remeasureRequesterState.value
                        return layout(
                                    size.width,
                                    size.height,
                                    placementBlock = ConstraintLayoutPlacement(measurer, measurables, placeableMap)
                        )
            }
}

/*
 * Measure policy for a constraint layout. Each pass reads the content tracker, has the measurer
 * solve the constraint set against the incoming constraints and children, and then reads the
 * remeasure flag. It reports the solved width and height as the layout size. The placeables the
 * measurer writes into a shared map go to the placement block, which positions them with that same
 * measurer.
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
import java.util.LinkedHashMap

public class ThirdPartyDetailMeasurePolicy(private val contentTracker:MutableState<Unit>,
										   private val measurer:Measurer2,
										   private val constraintSet:ConstraintSetForInlineDsl,
										   private val optimizationLevel:Int,
										   private val remeasureRequesterState:MutableState<Boolean>) : MeasurePolicy {
	override fun MeasureScope.measure(list:List<Measurable>, l:Constraints):MeasureResult {
		// Insertion-ordered map that performMeasure fills with each child's placeable. The
		// placement block reads it later, so it must be filled before placement runs.
		val placeableMap:MutableMap<Measurable, Placeable> = LinkedHashMap<Measurable, Placeable>()
		// Reading the states subscribes this measurement to content changes and remeasure requests
		contentTracker.value
		// The returned size comes from solving the constraint set, not from the incoming
		// constraints directly.
		val layoutSize = measurer.performMeasure(l, layoutDirection, constraintSet, list, placeableMap, optimizationLevel)
		remeasureRequesterState.value
		// Placement reuses the same child list and the map filled above, so the measured
		// placeables are positioned without measuring again.
		return layout(layoutSize.width, layoutSize.height, placementBlock = ConstraintLayoutPlacement(measurer, list, placeableMap))
	}
}

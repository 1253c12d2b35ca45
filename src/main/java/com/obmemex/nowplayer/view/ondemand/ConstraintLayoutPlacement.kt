/*
 * Serves as the placement block for a ConstraintLayout: it runs the measurer's performLayout
 * inside the placement scope, over the measurables and the placeable map kept from the measure
 * pass.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

public class ConstraintLayoutPlacement(private val measurer:Measurer2, private val
									   measurables:List<Measurable>, private val placeableMap:MutableMap<Measurable, Placeable>) :
	Function1<Placeable.PlacementScope, Unit> {
	
	override fun invoke(placementScope:Placeable.PlacementScope) {
		with(measurer) {
			placementScope.performLayout(measurables, placeableMap)
		}
	}
}

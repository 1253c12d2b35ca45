/*
 * Places the children of a ConstraintLayout composable. Invoked inside a placement scope, it hands
 * the measurer the measurables together with the placeables already measured for them.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class ThirdPartyDetailPlacement(
            private val measurer: Measurer2,
            private val measurables: List<Measurable>,
            private val placeableMap: MutableMap<Measurable, Placeable>,
) : (Placeable.PlacementScope) -> Unit {

            override fun invoke(scope: Placeable.PlacementScope) {
                        // performLayout is an extension on PlacementScope declared in Measurer2,
                        // which is why it is called inside with(measurer).
                        with(measurer) { scope.performLayout(measurables, placeableMap) }
            }
}

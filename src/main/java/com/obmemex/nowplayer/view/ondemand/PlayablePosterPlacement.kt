/*
 * Wraps placement in a standalone block. It enters both the measurer and the placement scope as
 * receivers, as performLayout requires, and positions the given measurables from the placeables
 * held in the map.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class PlayablePosterPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: MutableMap<Measurable, Placeable>
): (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with (measurer) {
            with (scope) {
                performLayout(measurables, placeableMap)
            }
        }
    }
}

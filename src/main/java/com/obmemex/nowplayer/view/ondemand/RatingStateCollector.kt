/*
 * Collects a Unit flow. Each emitted value sets the detail's rating state to 4 and then calls
 * dismiss, so dismissal always follows the state update.
 */
package com.obmemex.nowplayer.view.ondemand

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class RatingStateCollector(
    private val detail: VODDetail2,
    private val dismiss: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Mark the rating state as loaded
        detail.ratingState.update { it.copy(state = 4) }
        dismiss()
    }

}

package com.valnolio.inthegametv.flexi

import com.valnolio.inthegametv.flexi.domain.model.FlexiAction

/**
 * Receives what the user does in a shown flexi.
 */
class FlexiController(
    private val onAction: (FlexiAction) -> Unit = {}
) {
    fun onActionClicked(action: FlexiAction) {
        onAction(action)
    }
}

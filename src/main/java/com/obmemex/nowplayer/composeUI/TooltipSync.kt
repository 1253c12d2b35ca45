package com.obmemex.nowplayer.composeUI

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay

/**
 * Shows one tooltip at a time: showing another, or dismissing, cancels the one shown. A persistent
 * tooltip stays until then; any other hides itself after TooltipDuration.
 */
internal object TooltipSync {
    private val mutatorMutex = MutatorMutex()
    private var mutexOwner: RatingTooltipState? = null

    suspend fun show(state: RatingTooltipState, persistent: Boolean) {
        mutatorMutex.mutate(MutatePriority.Default) {
            try {
                mutexOwner = state
                state.isVisible = true
                if (persistent) awaitCancellation() else delay(TooltipDuration)
            } finally {
                mutexOwner = null
                state.isVisible = false
            }
        }
    }

    suspend fun dismissCurrentTooltip(state: RatingTooltipState) {
        if (state == mutexOwner) {
            mutatorMutex.mutate(MutatePriority.UserInput) { }
        }
    }
}

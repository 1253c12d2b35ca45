/*
 * Picks the sequence item to show next: execute keeps the valid items at positions at or after the
 * given index and returns the first of them with that index unchanged. Every mode takes the same
 * branch.
 */
package com.valnolio.inthegametv.domain.useCase.sequence

import com.valnolio.inthegametv.SequenceManager
import com.valnolio.inthegametv.domain.model.SequenceItem
import com.valnolio.inthegametv.domain.useCase.base.UseCase
import kotlinx.coroutines.Dispatchers

/**
 * ChooseNextSequenceItem
 *
 * Chooses the next sequence item for a forward progression sequence:
 * the first valid SequenceItem at or after the current index
 *
 */

class ChooseNextSequenceItem :
        UseCase<ChooseNextSequenceItem.Param, ChooseNextSequenceItem.Out>(
                Dispatchers.IO
        ) {
    data class Param(
            val validSequenceItems: List<SequenceItem>,
            val sequenceItemIndex: Int,
            val mode: SequenceManager.Mode
    )

    data class Out(
            val sequenceItemIndex: Int,
            val sequenceItem: SequenceItem
    )

    override suspend fun execute(parameters: Param): Out {
        val validItems = parameters.validSequenceItems
        val currentSequenceItemIndex = parameters.sequenceItemIndex
        val mode = parameters.mode


        /**
         * These are list positions, not SequenceItem.index; with four items and index 2, the items
         * at positions 2 and 3 remain, and a negative index keeps all of them.
         */
        val overflowVisible = validItems.filterIndexed { index, _ ->
            index >= currentSequenceItemIndex
        }

        return when (mode) {
            SequenceManager.Mode.ALL,
            SequenceManager.Mode.ALL_RANDOM,
            SequenceManager.Mode.ONE,
            SequenceManager.Mode.ONE_RANDOM,
            SequenceManager.Mode.ROTATION -> {
                // first() throws NoSuchElementException when no item remains, such as for an index
                // at or past the list size.
                Out(
                        sequenceItemIndex = currentSequenceItemIndex,
                        sequenceItem = overflowVisible.first()
                )
            }
        }
    }
}

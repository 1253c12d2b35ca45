package com.valnolio.inthegametv

import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.model.SequenceItem
import com.valnolio.inthegametv.domain.useCase.sequence.AddViewedSequenceItem
import com.valnolio.inthegametv.domain.useCase.sequence.ChooseNextSequenceItem
import com.valnolio.inthegametv.domain.useCase.sequence.ValidateSequenceItems

/**
 * Runs one sequence: validates its items once at start, then hands them out one by one, and
 * records each shown item for the modes that show it only once.
 */
class SequenceManager(
    private val validateSequenceItems: ValidateSequenceItems,
    private val chooseNextSequenceItem: ChooseNextSequenceItem,
    private val addViewedSequenceItem: AddViewedSequenceItem
) {
    enum class Mode {
        ALL, ALL_RANDOM, ONE, ONE_RANDOM, ROTATION;

        /**
         * ONE, ONE_RANDOM and ROTATION show a single item per run, so viewed items are skipped.
         */
        fun isSingleItemMode(): Boolean = this == ONE || this == ONE_RANDOM || this == ROTATION
    }

    private var currentSequence: Sequence? = null
    private var validSequenceItems: List<SequenceItem> = emptyList()
    private var activeSequenceIndex = 0

    suspend fun start(sequence: Sequence) {
        currentSequence = sequence
        validSequenceItems = validateSequenceItems(ValidateSequenceItems.Param(sequence, sequence.mode))
        activeSequenceIndex = 0
    }

    /**
     * The next item to show, or null when the sequence is done.
     */
    suspend fun next(): SequenceItem? {
        val sequence = currentSequence ?: return null
        if (activeSequenceIndex >= validSequenceItems.size) return null
        val out = chooseNextSequenceItem(
            ChooseNextSequenceItem.Param(validSequenceItems, activeSequenceIndex, sequence.mode)
        )
        activeSequenceIndex = out.sequenceItemIndex + 1
        addViewedSequenceItem(AddViewedSequenceItem.Param(sequence, out.sequenceItem))
        return out.sequenceItem
    }
}

/*
 * Builds a ViewedSequenceItem from the parameters and checks its key against the current user's
 * viewed list, fetching the user on the IO dispatcher.
 */
package com.valnolio.inthegametv.domain.useCase.sequence

import com.valnolio.inthegametv.domain.model.SequenceItem
import com.valnolio.inthegametv.domain.model.ViewedSequenceItem
import com.valnolio.inthegametv.domain.repository.UserRepository
import com.valnolio.inthegametv.domain.useCase.base.UseCase
import kotlinx.coroutines.Dispatchers

/**
 * True when the current user already saw this item at this place of the sequence (as recorded by
 * AddViewedSequenceItem).
 */
class IsSequenceItemViewed(
    private val userRepository: UserRepository
) : UseCase<IsSequenceItemViewed.Param, Boolean>(Dispatchers.IO) {

    /**
     * Only item.id is used from the SequenceItem. sequenceId, sequenceMode and index must match
     * the values that were recorded, or the key differs and the step counts as unseen.
     */
    data class Param(
        val sequenceId: String,
        val sequenceMode: String,
        val index: Int,
        val item: SequenceItem
    )

    override suspend fun execute(parameters: Param): Boolean =
        userRepository.fetchCurrentUser().isSequenceItemViewed(
            ViewedSequenceItem(
                sequenceId = parameters.sequenceId,
                sequenceMode = parameters.sequenceMode,
                index = parameters.index,
                sequenceItemId = parameters.item.id
            )
        )
}

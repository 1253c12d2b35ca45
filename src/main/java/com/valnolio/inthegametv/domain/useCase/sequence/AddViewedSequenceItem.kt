/*
 * Records on the current user which item of a forward progression sequence was viewed, for ONE,
 * ONE_RANDOM and ROTATION modes only. execute checks the mode, fetches the current user, adds a
 * ViewedSequenceItem built from the sequence and item, and writes the result back through
 * updateUser.
 */
package com.valnolio.inthegametv.domain.useCase.sequence

import com.valnolio.inthegametv.SequenceManager
import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.model.SequenceItem
import com.valnolio.inthegametv.domain.model.ViewedSequenceItem
import com.valnolio.inthegametv.domain.repository.UserRepository
import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import kotlinx.coroutines.Dispatchers

/**
 * AddViewedSequenceItem
 *
 * Add the forward progression SequenceItem of a Sequence for the current user
 * Will only be executed for SequenceModes:
 *      ONE
 *      ONE_RANDOM
 *      ROTATION
 *
 */

class AddViewedSequenceItem(
        private val userRepository: UserRepository
) : SimpleUseCase<AddViewedSequenceItem.Param, Unit>(
        Dispatchers.IO
) {
    data class Param(val sequence: Sequence, val sequenceItem: SequenceItem)

    override suspend fun execute(parameters: Param) {
        val sequence = parameters.sequence
        val sequenceItem = parameters.sequenceItem

        /**
         * ALL and ALL_RANDOM, and any other mode, return here without reading or writing the user.
         */
        if (sequence.mode != SequenceManager.Mode.ONE
                && sequence.mode != SequenceManager.Mode.ONE_RANDOM
                && sequence.mode != SequenceManager.Mode.ROTATION
        ) {
            return
        }

        // Record the viewed item on the current user and store it
        try {
            // The mode is stored as its enum name, so ROTATION becomes the string "ROTATION".
            userRepository.updateUser(
                    userRepository.fetchCurrentUser()
                            .addViewedSequenceItem(
                                    ViewedSequenceItem(
                                            sequenceId = sequence.id,
                                            sequenceMode = sequence.mode.name,
                                            index = sequenceItem.index,
                                            sequenceItemId = sequenceItem.id
                                    )
                            )
            )
        } catch (e: IllegalStateException) {
            // Only IllegalStateException is printed and swallowed, leaving the item unrecorded;
            // other exceptions reach the caller.
            e.printStackTrace()
        }
    }
}

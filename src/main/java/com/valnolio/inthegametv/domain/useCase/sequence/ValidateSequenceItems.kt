package com.valnolio.inthegametv.domain.useCase.sequence

import com.valnolio.inthegametv.SequenceManager
import com.valnolio.inthegametv.domain.model.ActivityType
import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.model.SequenceItem
import com.valnolio.inthegametv.domain.useCase.activity.FindActivity
import com.valnolio.inthegametv.domain.useCase.base.UseCase
import com.valnolio.inthegametv.utils.Logger
import kotlinx.coroutines.Dispatchers

/**
 * Filtered sequence item list
 * - filters out items already viewed if the mode is a single item mode
 * - filters out items whose activity can't be found
 * - then picks, shuffles or keeps the remaining items according to the mode
 */
class ValidateSequenceItems(
    private val findActivity: FindActivity,
    private val isSequenceItemViewed: IsSequenceItemViewed
) : UseCase<ValidateSequenceItems.Param, List<SequenceItem>>(Dispatchers.IO) {

    data class Param(
        val sequence: Sequence,
        val mode: SequenceManager.Mode
    )

    override suspend fun execute(parameters: Param): List<SequenceItem> {
        val sequence = parameters.sequence
        val sequenceItems = sequence.items

        val mode = parameters.mode

        // remove items that are already viewed (single item modes only)
        // remove items that are not available in the database
        val sequenceWithActivities = sequenceItems.mapIndexedNotNull { index, item ->
            val activity = findActivity.invoke(
                FindActivity.Param(
                    item.id,
                    ActivityType.asActivityType(item.module)
                )
            )
            // Viewed state is checked only in single item modes. In ALL and ALL_RANDOM every item
            // counts as not viewed. The viewed lookup uses the item's position in the unfiltered
            // list and the sequence's own mode name.
            val notViewed = if(mode.isSingleItemMode()) {
                !isSequenceItemViewed(
                    IsSequenceItemViewed.Param(
                        sequence.id,
                        sequence.mode.name,
                        index,
                        item
                    )
                )
            } else true
            // An item is kept only when it is not viewed and its activity was found. Returning
            // null drops it from the result.
            val result = if (notViewed && activity != null) item to null else null
            Logger.d(
                this::class.java.simpleName,
                "validate index=$index item=$item, isNotViewedIfViewOnly=$notViewed, isValid=${result != null}"
            )
            result
        }.map { it.first }

        /**
         * ONE and ROTATION both return the first surviving item. If every item was filtered out,
         * each mode returns an empty list.
         */
        return when (mode) {
            SequenceManager.Mode.ALL -> sequenceWithActivities.toList()
            SequenceManager.Mode.ALL_RANDOM -> sequenceWithActivities.shuffled()
            SequenceManager.Mode.ONE -> sequenceWithActivities.take(1) // top of the already filtered list
            SequenceManager.Mode.ONE_RANDOM -> sequenceWithActivities.shuffled().take(1)
            SequenceManager.Mode.ROTATION -> sequenceWithActivities.take(1) //top of already filtered list
        }
    }
}

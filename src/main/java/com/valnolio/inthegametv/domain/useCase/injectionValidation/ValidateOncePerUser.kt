package com.valnolio.inthegametv.domain.useCase.injectionValidation

import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import com.valnolio.inthegametv.domain.useCase.user.FetchViewedActivityIds
import kotlinx.coroutines.Dispatchers

/**
 * Once Per User Validation
 *
 * Verify an activity can be shown to the current user
 * <p>Parameters
 * String id - Id of Activity as found in payload
 * String Type - Type of Activity as found in payload
 * Boolean hideAnswered - Whether activities the user has already viewed are hidden
 * Boolean isClock - Whether the activity is a clock
 *
 */
class ValidateOncePerUser(
        private val fetchViewedActivityIds: FetchViewedActivityIds

) : SimpleUseCase<ValidateOncePerUser.Param, Boolean>(
        Dispatchers.IO
) {

    data class Param(
            val id: String,
            val type: String,
            val hideAnswered: Boolean,
            val isClock: Boolean = false

    )

    override suspend fun execute(parameters: Param): Boolean {

        /**
         * With hideAnswered off, the viewed ids are never fetched and every activity passes. type
         * and isClock are not read here.
         */
        if (!parameters.hideAnswered) {
            return true
        }

        /**
         * Passes only when the exact id string is absent from the viewed ids. Ids differing in
         * case count as different.
         */
        return Pair(
                fetchViewedActivityIds.invoke(Unit),
                parameters
        ).let { (viewedActivityIds, params) ->

            !viewedActivityIds.contains(params.id)
        }
    }

}

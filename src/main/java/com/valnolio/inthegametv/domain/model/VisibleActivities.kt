package com.valnolio.inthegametv.domain.model

import com.valnolio.inthegametv.data.VisibleActivitiesResponse

/**
 * Which kinds of activity the user agreed to see.
 */
data class VisibleActivities(
    val polls: Boolean,
    val trivias: Boolean,
    val ratings: Boolean
) {
    companion object {
        fun VisibleActivities.toRemoteModelResponse() = VisibleActivitiesResponse(polls, trivias, ratings)
    }
}

package com.valnolio.inthegametv.domain.model

import com.valnolio.inthegametv.data.ActivityItemRemote

/**
 * An answered activity: its id, the answer given and the channel it was answered on.
 */
data class ActivityItem(
    val id: String,
    val answer: String,
    val channelSlug: String
) {
    companion object {
        fun List<ActivityItem>.toRemoteModels(): List<ActivityItemRemote> =
            map { ActivityItemRemote(it.id, it.answer, it.channelSlug) }
    }
}

/*
 * Holds a remote statistic entry and maps it, alone or in lists, to the domain StatisticItem.
 */
package com.valnolio.inthegametv.data

import com.valnolio.inthegametv.domain.model.StatisticItem

data class StatisticItemRemote(
    val channelSlug: String,
    val coins: Double,
    val expoints: Double
) {
    companion object {
        fun StatisticItemRemote.toDomain() =
            StatisticItem(
                channelSlug,
                coins,
                expoints
            )

        /**
         * A null list maps to null, not to an empty list.
         */
        fun List<StatisticItemRemote>?.toDomain() = this?.map { it.toDomain() }
    }
}

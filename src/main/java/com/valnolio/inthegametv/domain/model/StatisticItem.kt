package com.valnolio.inthegametv.domain.model

import com.valnolio.inthegametv.data.StatisticItemRemote

/**
 * Coins and experience points a user earned on one channel.
 */
data class StatisticItem(
    val channelSlug: String,
    val coins: Double,
    val expoints: Double
) {
    companion object {
        fun List<StatisticItem>.toRemoteModels(): List<StatisticItemRemote> =
            map { StatisticItemRemote(it.channelSlug, it.coins, it.expoints) }
    }
}

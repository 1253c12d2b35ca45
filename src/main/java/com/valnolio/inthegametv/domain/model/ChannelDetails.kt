/*
 * An immutable channel snapshot. Its add methods return copies with a flexi or sequence inserted,
 * dropping any entry with the same id and appending the new one last.
 */
package com.valnolio.inthegametv.domain.model

import com.valnolio.inthegametv.data.Modules
import com.valnolio.inthegametv.data.Template
import com.valnolio.inthegametv.flexi.domain.model.Flexi

/**
 * The channel being watched, with its activities.
 */
data class ChannelDetails(
    val channelId: String,
    val name: String,
    val accountId: String,
    val additionalPageSettings: String,
    val slug: String,
    val accountName: String?,
    val streamUrl: String?,
    val modules: Modules?,
    val templates: List<Template>?,
    val flexis: List<Flexi>?,
    val clocks: List<Clock>,
    val sequences: List<Sequence>?,
    val mainProductId: String?,
    val direction: String?,
    val categoryId: String?,
    val secondsBetweenMessages: String?,
    val cheersLimit: String?,
    val isLive: Int?,
    val sortingType: String,
    val leaderboardMode: String,
    val leaderboardTimePeriod: String,
    val leaderboardShowUsers: String?,
    val scheduling: String?,
    val initTime: Long
) {
    /**
     * A flexi with the same id replaces the stored one.
     */
    fun addFlexi(flexi: Flexi): ChannelDetails =
        copy(flexis = flexis.orEmpty().filter { it.id != flexi.id } + flexi)

    /**
     * With sequences [s1, s2], adding a new s1 gives [s2, s1]; a null list becomes a list of this
     * sequence alone.
     */
    fun addSequence(sequence: Sequence): ChannelDetails =
        copy(sequences = sequences.orEmpty().filter { it.id != sequence.id } + sequence)

    /**
     * Stores the sequence and the flexis fetched with it.
     */
    fun addSequence(sequence: SequenceExtended): ChannelDetails =
        sequence.items.filterIsInstance<Flexi>()
            .fold(addSequence(sequence.sequence)) { channel, flexi -> channel.addFlexi(flexi) }
}

/*
 * Holds a channel's details as Gson reads them from JSON, with the "id" key landing in channelId,
 * and turns them into the domain ChannelDetails. The conversion fills blanks for a missing name or
 * additionalPageSettings, hands flexis, clocks and sequences to their own converters, and stamps
 * the initTime the caller supplies.
 */
package com.valnolio.inthegametv.data

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.data.model.SequenceResponse
import com.valnolio.inthegametv.domain.model.ChannelDetails
import com.valnolio.inthegametv.flexi.data.model.FlexiResponse

/**
 * flexis is the only var, so it can be replaced after parsing and before conversion.
 */
data class ChannelDetailsRemote(
    @SerializedName("id")
    val channelId: String,
    val name: String?,
    val accountId: String,
    val additionalPageSettings: String?,
    val slug: String,
    val accountName: String?,
    val streamUrl: String?,
    val modules: Modules?,
    var flexis: List<FlexiResponse>?,
    val templates: List<Template>?,
    val clocks: List<Clock>?,
    val sequences: List<SequenceResponse>?,
    val fonts: Any?,
    val mainProductId: String?,
    val direction: String?,
    val categoryId: String?,
    val secondsBetweenMessages: String?,
    val cheersLimit: String?,
    val live: Int?,
    val scheduling: String?,
    private val sortingType: String,
    private val leaderboardMode: String,
    private val leaderboardTimePeriod: String,
    private val leaderboardShowUsers: String?,
) {
    companion object {
        /**
         * Because this extension lives in the companion, callers need it in scope, for example
         * through an import of the companion member or a with(ChannelDetailsRemote) block.
         */
        fun ChannelDetailsRemote.toDomain(initTime: Long): ChannelDetails {
            // Null sequences stay null without calling their converter, while flexis and clocks
            // reach their converters even when null.
            return ChannelDetails(
                channelId = channelId,
                name = name ?: "",
                accountId = accountId,
                additionalPageSettings = additionalPageSettings ?: "",
                slug = slug,
                accountName = accountName,
                streamUrl = streamUrl,
                modules = modules,
                templates = templates,
                flexis = FlexiResponse.toDomain(flexis),
                clocks = with(Clock) { clocks.toDomain() },
                sequences = sequences?.let { SequenceResponse.toDomain(it) },
                mainProductId = mainProductId,
                direction = direction,
                categoryId = categoryId,
                secondsBetweenMessages = secondsBetweenMessages,
                cheersLimit = cheersLimit,
                isLive = live,
                sortingType = sortingType,
                leaderboardMode = leaderboardMode,
                leaderboardTimePeriod = leaderboardTimePeriod,
                leaderboardShowUsers = leaderboardShowUsers,
                scheduling = scheduling,
                initTime = initTime
            )
        }
    }
}

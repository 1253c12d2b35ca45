package com.valnolio.inthegametv.domain.model

/**
 * The current viewer. Every change returns a new User; the repository stores it.
 */
data class User(
    val id: String,
    val token: String?,
    val name: String,
    val email: String,
    val phone: String?,
    val userRole: String,
    val thumbnail: String,
    val type: String?,
    val level: Int,
    val language: String,
    val active: Boolean,
    val visibleActivities: VisibleActivities,
    val foreignId: String,
    val activities: List<ActivityItem>,
    val stats: List<StatisticItem>,
    val viewedSequenceItemIds: List<String>,
    val viewedActivityIds: List<String>,
    val lastChannelsTS: Map<String, Long>,
    val geoData: GeoData?,
    val campaignCappingItems: List<CampaignCappingItem>,
    val campaignCappingCount: Int
) {
    fun addViewedSequenceItem(item: ViewedSequenceItem): User =
        if (viewedSequenceItemIds.contains(item.key)) this
        else copy(viewedSequenceItemIds = viewedSequenceItemIds + item.key)

    fun isSequenceItemViewed(item: ViewedSequenceItem): Boolean =
        viewedSequenceItemIds.contains(item.key)

    fun isActivityAnswered(activityId: String): Boolean =
        activities.any { it.id == activityId }

    /**
     * Adds the points and XP to the channel's statistic, creating it when missing. An activity
     * answered before earns nothing again.
     */
    fun addStat(channelSlug: String, points: Double, xp: Double, alreadyAnswered: Boolean): User {
        if (alreadyAnswered) return this
        val current = stats.firstOrNull { it.channelSlug == channelSlug }
        val updated = current?.copy(coins = current.coins + points, expoints = current.expoints + xp)
            ?: StatisticItem(channelSlug, points, xp)
        return copy(stats = stats.filter { it.channelSlug != channelSlug } + updated)
    }

    /**
     * Records the answer (a new answer to the same activity replaces the old one), marks the
     * activity viewed and stamps the channel with ts.
     */
    fun addActivityItem(item: ActivityItem, ts: Long): User =
        copy(
            activities = activities.filter { it.id != item.id } + item,
            viewedActivityIds = if (viewedActivityIds.contains(item.id)) viewedActivityIds else viewedActivityIds + item.id,
            lastChannelsTS = lastChannelsTS + (item.channelSlug to ts)
        )
}

/*
 * Data shapes for user details exchanged with the backend. They carry the user, the activities
 * they answered and which activity kinds are visible. Token and type may be null; the lists and
 * nested objects may not.
 */
package com.valnolio.inthegametv.data

/**
 * The user as the backend receives and returns it.
 */
data class UserDetailsRemote(
    val id: String,
    val token: String?,
    val name: String,
    val email: String,
    val thumbnail: String,
    val userRole: String,
    val type: String?,
    val level: Int,
    val language: String,
    val active: Boolean,
    val visibleActivities: VisibleActivitiesResponse,
    val activities: List<ActivityItemRemote>,
    val stats: List<StatisticItemRemote>
)

data class ActivityItemRemote(
    val activityId: String,
    val answer: String,
    val channelSlug: String
)

data class VisibleActivitiesResponse(
    val polls: Boolean,
    val trivias: Boolean,
    val ratings: Boolean
)

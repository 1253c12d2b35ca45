/*
 * Stores one user record whose collection fields may be null, with companion extension functions
 * that turn it into a remote details object or the domain User. Each conversion reads only its
 * receiver and builds a new object. Nested visible activities, activities and stats are converted
 * through their own companion helpers on the remote path. On the domain path they are passed
 * through as they are.
 */
package com.valnolio.inthegametv.data.db.model

import com.valnolio.inthegametv.data.UserDetailsRemote
import com.valnolio.inthegametv.domain.model.ActivityItem
import com.valnolio.inthegametv.domain.model.ActivityItem.Companion.toRemoteModels
import com.valnolio.inthegametv.domain.model.CampaignCappingItem
import com.valnolio.inthegametv.domain.model.GeoData
import com.valnolio.inthegametv.domain.model.StatisticItem
import com.valnolio.inthegametv.domain.model.StatisticItem.Companion.toRemoteModels
import com.valnolio.inthegametv.domain.model.User
import com.valnolio.inthegametv.domain.model.VisibleActivities
import com.valnolio.inthegametv.domain.model.VisibleActivities.Companion.toRemoteModelResponse

data class UserDB(
    val id: String,
    val token: String?,
    val name: String,
    val email: String,
    val phone: String?,
    val thumbnail: String,
    val userRole: String,
    val type: String?,
    val level: Int,
    val language: String,
    val active: Boolean,
    val visibleActivities: VisibleActivities,
    val foreignId: String,
    val activities: List<ActivityItem>?,
    val stats: List<StatisticItem>?,
    val viewedSequenceItemIds: List<String>?,
    val viewedActivityIds: List<String>?,
    val lastChannelsTS: Map<String, Long>?,
    val geoData: GeoData?,
    val campaignCappingItems: List<CampaignCappingItem>?,
    val campaignCappingCount: Int?
) {
    companion object {
        /**
         * Leaves out phone, foreignId, the viewed-id lists, lastChannelsTS, geoData and the
         * capping fields. A null activities or stats list becomes an empty list before conversion,
         * so the remote object never gets null there.
         */
        fun UserDB.toUserDetails() = UserDetailsRemote(
            id,
            token,
            name,
            email,
            thumbnail,
            userRole,
            type,
            level,
            language,
            active,
            visibleActivities.toRemoteModelResponse(),
            activities.orEmpty().toRemoteModels(),
            stats.orEmpty().toRemoteModels()
        )

        /**
         * Arguments are positional, and userRole comes before thumbnail here, unlike the field
         * order above. Null collections become empty, and a null campaignCappingCount becomes 0.
         */
        fun UserDB.toUserDomain() = User(
            id,
            token,
            name,
            email,
            phone,
            userRole,
            thumbnail,
            type,
            level,
            language,
            active,
            visibleActivities,
            foreignId,
            activities.orEmpty(),
            stats.orEmpty(),
            viewedSequenceItemIds.orEmpty(),
            viewedActivityIds.orEmpty(),
            lastChannelsTS.orEmpty(),
            geoData,
            campaignCappingItems.orEmpty(),
            campaignCappingCount ?: 0
        )
    }
}

/*
 * Keeps one user record in three places: in memory, in SharedPreferences under a per-user key, and
 * on the backend. A read tries memory first, then preferences, then a GET. An update writes memory
 * and preferences, then POSTs the record's details form.
 */
package com.valnolio.inthegametv.data.repository

import android.content.SharedPreferences
import com.google.gson.Gson
import com.valnolio.inthegametv.data.db.model.UserDB
import com.valnolio.inthegametv.data.db.model.UserDB.Companion.toUserDetails
import com.valnolio.inthegametv.data.db.model.UserDB.Companion.toUserDomain
import com.valnolio.inthegametv.domain.model.User
import com.valnolio.inthegametv.domain.repository.UserRepository

/**
 * The viewer's profile: kept on the device (what was viewed stays local) and fetched from the
 * backend the first time; each update is stored and its details sent to the backend.
 */
class UserRepositoryImpl(
    private val api: ITGApi,
    private val userId: String,
    private val preferences: SharedPreferences?,
    private val gson: Gson = Gson()
) : UserRepository {

    /**
     * Volatile, so a write from one coroutine thread is seen by reads on another.
     */
    @Volatile
    private var cached: UserDB? = null

    override suspend fun fetchCurrentUser(): User {
        // The local copy wins over the backend, so the GET runs only when nothing is stored. If
        // all three sources give nothing, the call throws IllegalStateException.
        val user = cached
            ?: preferences?.getString(key, null)?.let { gson.fromJson(it, UserDB::class.java) }
            ?: api.get<UserDB>("users/$userId", UserDB::class.java)
            ?: throw IllegalStateException("User $userId not available")
        cached = user
        return user.toUserDomain()
    }

    override suspend fun updateUser(user: User) {
        val userDB = user.toUserDB()
        cached = userDB
        // apply writes in the background, and the in-memory copy already holds the new record.
        // With null preferences only memory and the backend are updated.
        preferences?.edit()?.putString(key, gson.toJson(userDB))?.apply()
        api.post("users/$userId", userDB.toUserDetails())
    }

    /**
     * One key per user id; user 42 is stored under itg_user_42, so several users on one device
     * keep separate records.
     */
    private val key: String
        get() = "itg_user_$userId"

    private fun User.toUserDB() = UserDB(
        id, token, name, email, phone, thumbnail, userRole, type, level, language, active,
        visibleActivities, foreignId, activities, stats, viewedSequenceItemIds, viewedActivityIds,
        lastChannelsTS, geoData, campaignCappingItems, campaignCappingCount
    )
}

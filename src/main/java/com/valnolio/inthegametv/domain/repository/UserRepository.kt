/*
 * Reads the current User and stores a changed one; both calls suspend.
 */
package com.valnolio.inthegametv.domain.repository

import com.valnolio.inthegametv.domain.model.User

interface UserRepository {
    suspend fun fetchCurrentUser(): User

    suspend fun updateUser(user: User)
}

/*
 * Returns the current user's viewed activity ids, fetched on the IO dispatcher; the parameter is
 * Unit, so it is invoked with Unit.
 */
package com.valnolio.inthegametv.domain.useCase.user

import com.valnolio.inthegametv.domain.repository.UserRepository
import com.valnolio.inthegametv.domain.useCase.base.UseCase
import kotlinx.coroutines.Dispatchers

class FetchViewedActivityIds(
    private val userRepository: UserRepository
) : UseCase<Unit, List<String>>(Dispatchers.IO) {

    override suspend fun execute(parameters: Unit): List<String> =
        userRepository.fetchCurrentUser().viewedActivityIds
}

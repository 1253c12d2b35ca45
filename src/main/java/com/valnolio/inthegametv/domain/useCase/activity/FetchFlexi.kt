/*
 * Fetches a Flexi by id through the activity repository and passes Dispatchers.IO to the base use
 * case.
 */
package com.valnolio.inthegametv.domain.useCase.activity

import com.valnolio.inthegametv.domain.repository.ActivityRepository
import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import com.valnolio.inthegametv.flexi.domain.model.Flexi
import kotlinx.coroutines.Dispatchers

class FetchFlexi(private val activityRepository: ActivityRepository) : SimpleUseCase<FetchFlexi.Param, Flexi>(Dispatchers.IO) {

	data class Param(val id: String)

	override suspend fun execute(parameters: Param): Flexi? {
		return try {
			activityRepository.fetchFlexi(parameters.id)
		} catch (e: Exception) {
			// Any Exception is swallowed after its stack trace is printed, so a failed fetch
			// reaches callers such as FindActivity only as a null result.
			e.printStackTrace()
			null
		}
	}
}

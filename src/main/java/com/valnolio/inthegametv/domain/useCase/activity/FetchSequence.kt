/*
 * Fetches an extended sequence by id through the activity repository, and hands Dispatchers.IO to
 * the base use case.
 */
package com.valnolio.inthegametv.domain.useCase.activity

import com.valnolio.inthegametv.domain.model.SequenceExtended
import com.valnolio.inthegametv.domain.repository.ActivityRepository
import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import kotlinx.coroutines.Dispatchers

class FetchSequence(private val activityRepository: ActivityRepository) : SimpleUseCase<FetchSequence.Param, SequenceExtended>(Dispatchers.IO) {

	data class Param(val id: String)

	override suspend fun execute(parameters: Param): SequenceExtended? {
		return try {
			activityRepository.fetchSequence(parameters.id)
		} catch (e: Exception) {
			e.printStackTrace()
			null
		}
	}
}

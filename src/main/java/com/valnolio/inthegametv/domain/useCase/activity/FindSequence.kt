/*
 * Looks up a Sequence by id among the current channel's sequences. Null is returned for a null
 * list, for no match, or for an IllegalStateException while reading the channel.
 */
package com.valnolio.inthegametv.domain.useCase.activity

import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.repository.ChannelRepository
import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import kotlinx.coroutines.Dispatchers

class FindSequence(private val channelRepository: ChannelRepository) : SimpleUseCase<FindSequence.Param, Sequence>(Dispatchers.IO) {

	data class Param(val id: String)

	override suspend fun execute(parameters: Param): Sequence? {
		return try {
			// When several sequences share an id, firstOrNull returns the earliest one in the
			// list.
			channelRepository.getCurrentChannel().sequences?.firstOrNull { it.id == parameters.id }
		} catch (e: IllegalStateException) {
			e.printStackTrace()
			null
		}
	}
}

/*
 * Resolves an activity by id and type, first from the current channel through FindSequence or
 * FindFlexi, then through FetchSequence or FetchFlexi when the channel has no match. When
 * saveFetched is set, an activity that had to be fetched is added to the current channel and the
 * channel is saved back.
 */
package com.valnolio.inthegametv.domain.useCase.activity

import com.valnolio.inthegametv.domain.model.ActivityType
import com.valnolio.inthegametv.domain.model.ChannelDetails
import com.valnolio.inthegametv.domain.model.IActivity
import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.model.SequenceExtended
import com.valnolio.inthegametv.domain.repository.ChannelRepository
import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import com.valnolio.inthegametv.flexi.domain.model.Flexi
import kotlinx.coroutines.Dispatchers

class FindActivity(
		private val findSequence: FindSequence,
		private val findFlexi: FindFlexi,
		private val fetchSequence: FetchSequence,
		private val fetchFlexi: FetchFlexi,
		private val channelRepository: ChannelRepository
) : SimpleUseCase<FindActivity.Param, IActivity>(Dispatchers.IO) {

	/**
	 * saveFetched defaults to false, so a plain lookup never writes to the channel.
	 */
	data class Param(val id: String, val activityType: ActivityType, val saveFetched: Boolean = false)

	override suspend fun execute(parameters: Param): IActivity? {
		val id = parameters.id
		val save = parameters.saveFetched
		return when (parameters.activityType) {
			ActivityType.SEQUENCE -> {
				val sequence = findSequence(FindSequence.Param(id))
				// A channel hit is wrapped with an empty list so that both branches yield a
				// SequenceExtended.
				val sequenceExt =
						if (sequence != null) SequenceExtended(sequence, emptyList())
						else fetchSequence(FetchSequence.Param(id))

				// Saving is forced off when the sequence came from the channel. Only the inner
				// Sequence is returned, never the wrapper.
				sequenceExt?.also { iActivity -> saveActivityIfNeeded(iActivity, save && sequence == null) }?.sequence

			}
			ActivityType.FLEXI -> {
				val flexi = findFlexi(FindFlexi.Param(id))
				// A channel hit is returned as it is. A fetched Flexi is saved only when
				// saveFetched is true.
				flexi ?: fetchFlexi(FetchFlexi.Param(id))?.also { iActivity -> saveActivityIfNeeded(iActivity, save) }
			}
			ActivityType.UNKNOWN -> null
		}
	}

	/**
	 * The add call returns the channel that gets saved. An activity type that matches no branch
	 * still causes the unchanged channel to be saved.
	 */
	private fun saveActivityIfNeeded(iActivity: IActivity, save: Boolean) {
		if(save) {
			// No IllegalStateException is caught here, unlike in FindFlexi and FindSequence.
			var currentChannel = channelRepository.getCurrentChannel()
			when (iActivity) {
				is Flexi -> currentChannel = currentChannel.addFlexi(iActivity)
				is Sequence -> currentChannel = currentChannel.addSequence(iActivity)
				is SequenceExtended -> currentChannel = currentChannel.addSequence(iActivity)
			}
			channelRepository.saveCurrentChannel(currentChannel)
		}
	}
}

/*
 * Saves a poll answer for the current user on the IO dispatcher. It reads the current channel's
 * slug, builds an ActivityItem from it, fetches the current user, adds stats and the item to that
 * user, then writes the updated user back through the user repository.
 */
package com.valnolio.inthegametv.domain.useCase.session

import com.valnolio.inthegametv.domain.model.ActivityItem
import com.valnolio.inthegametv.domain.repository.ChannelRepository
import com.valnolio.inthegametv.domain.repository.UserRepository
import com.valnolio.inthegametv.domain.useCase.base.UseCase
import kotlinx.coroutines.Dispatchers

class SavePollAnswer(
    private val userRepository: UserRepository,
    private val channelRepository: ChannelRepository
) : UseCase<SavePollAnswer.SavePollAnswerParam, Unit>(Dispatchers.IO) {

    override suspend fun execute(parameters: SavePollAnswerParam) {
        val slug = channelRepository.getCurrentChannel().slug
        val activityItem = ActivityItem(parameters.activityId, parameters.answer, slug)
        val currentUser = userRepository.fetchCurrentUser()
        // The answered check runs on the user before addActivityItem, so it reflects earlier
        // answers to this activity, not the one being saved now.
        val updatedUser = currentUser.addStat(slug, parameters.giftPoints, parameters.giftXP, currentUser.isActivityAnswered(activityItem.id))
            .addActivityItem(activityItem, parameters.ts)
        userRepository.updateUser(updatedUser)
    }

    data class SavePollAnswerParam(
        val activityId: String,
        val answer: String,
        val giftPoints: Double,
        val giftXP: Double,
        val ts: Long
    )
}

/*
 * Returns the overrides JSON of the current channel's template whose id matches, or null when
 * there is no template list, no match, or the channel lookup throws IllegalStateException.
 */
package com.valnolio.inthegametv.domain.useCase.design

import com.google.gson.JsonObject
import com.valnolio.inthegametv.domain.repository.ChannelRepository
import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import kotlinx.coroutines.Dispatchers

class FindTemplateById(private val channelRepository: ChannelRepository) :
        SimpleUseCase<FindTemplateById.Param, JsonObject?>(Dispatchers.IO) {

    data class Param(
            val templateId: String?
    )

    override suspend fun execute(parameters: Param): JsonObject? {
        return try {
            // Null and empty ids return null from execute before the repository is queried.
            if (parameters.templateId.isNullOrEmpty()) {
                return null
            }
            channelRepository.getCurrentChannel()
                    .templates
                    ?.firstOrNull {
                        it.id == parameters.templateId
                    }
                    ?.overrides
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            null
        }
    }
}

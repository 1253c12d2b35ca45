package com.valnolio.inthegametv.domain.useCase.variable

import com.valnolio.inthegametv.domain.repository.ChannelRepository
import com.valnolio.inthegametv.domain.repository.UserRepository
import com.valnolio.inthegametv.domain.useCase.base.UseCase
import com.valnolio.inthegametv.flexi.utils.VarsUtils
import kotlinx.coroutines.Dispatchers
import java.net.URLEncoder

/**
 * Fills the {variables} of a URL or text with the current user and channel, then the cache
 * buster and timestamp macros. Variables with no known value are left as they are.
 */
class ProcessVariables(
    private val userRepository: UserRepository?,
    private val channelRepository: ChannelRepository?
) : UseCase<ProcessVariables.Param, String>(Dispatchers.IO) {

    /**
     * urlEncode: the values are URL-encoded before they are put in.
     */
    data class Param(val text: String?, val urlEncode: Boolean)

    override suspend fun execute(parameters: Param): String {
        val text = parameters.text ?: return ""
        val vars = mutableMapOf<String, Any>()
        if (text.contains("{channel.")) {
            try {
                channelRepository?.getCurrentChannel()?.let {
                    vars["channel.id"] = it.channelId
                    vars["channel.slug"] = it.slug
                    vars["channel.accountId"] = it.accountId
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        if (text.contains("{user.")) {
            try {
                userRepository?.fetchCurrentUser()?.let {
                    vars["user.id"] = it.id
                    vars["user.name"] = it.name
                    vars["user.foreignId"] = it.foreignId
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val values: Map<String, Any> = if (parameters.urlEncode)
            vars.mapValues { URLEncoder.encode(it.value.toString(), "UTF-8") } else vars
        return VarsUtils.processTimestamp(VarsUtils.processCacheBuster(VarsUtils.processVars(text, values) ?: ""))
    }
}

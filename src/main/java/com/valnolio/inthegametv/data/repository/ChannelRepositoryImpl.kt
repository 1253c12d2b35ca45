package com.valnolio.inthegametv.data.repository

import com.valnolio.inthegametv.data.ChannelDetailsRemote
import com.valnolio.inthegametv.data.ChannelDetailsRemote.Companion.toDomain
import com.valnolio.inthegametv.domain.model.ChannelDetails
import com.valnolio.inthegametv.domain.repository.ChannelRepository

/**
 * Keeps the channel being watched, loaded from the backend by its slug.
 */
class ChannelRepositoryImpl(private val api: ITGApi) : ChannelRepository {

    @Volatile
    private var currentChannel: ChannelDetails? = null

    /**
     * Loads and keeps the channel; null when the backend does not answer.
     */
    suspend fun loadChannel(slug: String): ChannelDetails? =
        api.get<ChannelDetailsRemote>("channels/$slug", ChannelDetailsRemote::class.java)
            ?.toDomain(System.currentTimeMillis())
            ?.also { currentChannel = it }

    override fun getCurrentChannel(): ChannelDetails =
        currentChannel ?: throw IllegalStateException("No channel loaded")

    override fun saveCurrentChannel(channel: ChannelDetails) {
        currentChannel = channel
    }
}

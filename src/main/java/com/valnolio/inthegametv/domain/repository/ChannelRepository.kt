package com.valnolio.inthegametv.domain.repository

import com.valnolio.inthegametv.domain.model.ChannelDetails

interface ChannelRepository {
    /**
     * Throws IllegalStateException while no channel is loaded.
     */
    fun getCurrentChannel(): ChannelDetails

    fun saveCurrentChannel(channel: ChannelDetails)
}

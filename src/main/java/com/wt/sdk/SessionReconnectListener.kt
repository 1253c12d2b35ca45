package com.wt.sdk

/**
 * Reconnect progress of remote participants.
 */
interface SessionReconnectListener {
    fun onParticipantReconnecting(participantId: String)
    fun onParticipantReconnected(newId: String, oldId: String)
}

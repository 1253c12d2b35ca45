/*
 * Declares session-level callbacks for connection with the participant list, participants joining,
 * leaving or being updated, media state changes, chat messages, errors and disconnection, reusing
 * the SessionError and MediaConfiguration types.
 */
package com.wt.sdk

import com.wt.sdk.data.participant.Participant
import com.wt.sdk.params.MediaConfiguration

interface SessionListener {
    fun onConnected(participants: List<Participant>)
    fun onParticipantMediaStateChanged(
        participantId: String,
        mediaType: MediaConfiguration.MediaType,
        mediaState: MediaConfiguration.MediaState
    )
    fun onDisconnected()
    fun onError(error: SessionError)
    fun onRemoteParticipantLeft(participantId: String)
    fun onRemoteParticipantJoined(participant: Participant)
    fun onLocalParticipantJoined(participant: Participant)
    fun onMessageReceived(participantId: String, message: String)
    fun onUpdateParticipant(participantId: String, participant: Participant)
}

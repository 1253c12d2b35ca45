/*
 * Declares the callbacks through which the signaling layer reports session progress: connection
 * and state snapshots, participants joining, leaving and changing media, local stream start and
 * stop, ICE servers, messages, errors and socket lifecycle. SessionApi receives an implementation
 * and hands it to its JsonRpcWebSocketClient.
 */
package com.wt.sdk

import com.wt.sdk.data.participant.Participant
import com.wt.sdk.params.MediaConfiguration
import model.IceServer
import model.ServiceMode

interface SessionEvents {
    fun onSessionConnected(response: List<Participant>, sessionId: String, secret: String, serviceMode: ServiceMode)

    fun onLocalMediaStreamStarted()

    fun onRemoteParticipantMediaStarted(participant: Participant)

    fun onRemoteParticipantSubscribed(participant: Participant, subscribeTo: String)

    fun onNewParticipant(participant: Participant)

    fun onReconnecting()

    fun onParticipantLeft(participantId: String, isConnectionLost: Boolean)

    fun onSessionState(response: List<Participant>, sessionId: String, secret: String, serviceMode: ServiceMode)

    fun onRemoteParticipantUnsubscribed(participant: Participant, unsubscribeFrom: String)

    fun onRemoteParticipantMediaStopped(participant: Participant)

    fun onLocalMediaStreamStopped(id: String)

    fun onGetIce(iceServers: List<IceServer>)

    fun onMessageReceived(participantId: String, message: String)

    fun onRemoteParticipantMediaStateChanged(
        participantId: String,
        mediaType: MediaConfiguration.MediaType,
        mediaState: MediaConfiguration.MediaState
    )

    fun onConnectionLost()

    fun onSwitchMode()

    fun onError(error: SessionError)

    fun onDisconnected(code: Int, reason: String, remote: Boolean)

    fun onSocketConnected()

    /**
     * SessionApi calls this one and the two below directly from its matching SignalingApi
     * overrides, passing the ids through unchanged.
     */
    fun onIceConnectionFailed(id: String)

    fun onPeerReconnected(oldParticipantId: String)

    fun onRemotePeerConnectionLost(id: String)
}

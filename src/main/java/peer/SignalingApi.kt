/*
 * Peers call back through these methods to register themselves, send SDP offers, answers and ICE
 * candidates, and report failed or reconnected connections.
 */
package peer

import com.wt.sdk.data.participant.ParticipantType

/**
 * The peers' way back to the signalling server.
 */
interface SignalingApi {
    fun addPeer(peer: Peer)
    fun clearPeers()
    fun onLocalParticipantTypeChanged(participantType: ParticipantType)
    fun removePeer(id: String)
    /**
     * This overload takes only the participant type; the one further down sends an SDP offer that
     * is already built, with the video flag.
     */
    fun startLocalMediaStream(pType: ParticipantType)
    fun subscribeToBroadcasters()
    fun unsubscribeFromBroadcasters(isRenegotiationNeeded: Boolean)
    /**
     * Every part of the candidate may be null.
     */
    fun addIceCandidate(sdpMid: String?, sdpMLineIndex: Int?, participantId: String?, candidate: String?)
    fun incomingConnectionResponse(participantId: String?, sdpAnswer: String?)
    fun onIceConnectionFailed(id: String)
    fun onPeerReconnected(oldParticipantId: String)
    fun onRemotePeerConnectionLost(id: String)
    fun startLocalMediaStream(sdpOffer: String?, videoEnabled: Boolean)
    fun stopLocalMediaStream()
    /**
     * The offer is sent for the participant named by participantId.
     */
    fun subscribeOnMediaStream(sdpOffer: String?, participantId: String)
    fun unsubscribeFromMediaStream(participantId: String?)
    fun updateSettings(mediaType: String, mediaState: String)
}

package peer

import com.wt.sdk.data.participant.ParticipantType
import org.webrtc.IceCandidate

/**
 * One peer connection the signalling layer keeps by id: the local publisher, or a remote
 * participant's connection.
 */
interface Peer {
    val id: String

    fun close()

    fun localConnectionLost()

    fun onLocalParticipantTypeChanged(type: ParticipantType)

    fun startLocalMediaStream(type: ParticipantType)

    fun subscribe()

    fun unsubscribe(isRenegotiationNeeded: Boolean)

    /** The server's SDP answer to this peer's offer. */
    fun processAnswer(sdpAnswer: String)

    /** An SDP offer relayed from the remote participant (mesh). */
    fun processOffer(sdpOffer: String)

    fun addRemoteIceCandidate(candidate: IceCandidate)
}

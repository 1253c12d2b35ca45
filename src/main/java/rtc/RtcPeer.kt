package rtc

import com.wt.sdk.data.participant.ParticipantType
import org.webrtc.MediaStreamTrack
import peer.SignalingApi

/**
 * A remote participant's connection. In mesh it is made as soon as the peer is initialised; in
 * SFU it receives the participant's media once the local type allows receiving.
 */
class RtcPeer(
    id: String,
    api: SignalingApi?,
    rtcClient: RtcClient,
    private val mesh: Boolean
) : PeerConnectionClient(id, api, rtcClient) {
    private var subscribed = false

    fun initialize(type: ParticipantType) {
        participantType = type
        openConnection()
        if (mesh) subscribe()
    }

    /** Broadcasters only send, so a change to any other type subscribes to this participant. */
    override fun updateType(type: ParticipantType) {
        super.updateType(type)
        if (type != ParticipantType.AV_BROADCASTER && type != ParticipantType.A_BROADCASTER) {
            subscribe()
        }
    }

    override fun subscribe() {
        if (subscribed) return
        val pc = openConnection() ?: return
        subscribed = true
        if (mesh && participantType != ParticipantType.VIEWER) {
            rtcClient.createAudioTrack()?.let { pc.addTrack(it, listOf(id)) }
            if (participantType != ParticipantType.A_BROADCASTER) {
                rtcClient.createVideoTrack()?.let { pc.addTrack(it, listOf(id)) }
            }
        } else {
            addReceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO)
            addReceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)
        }
        createOffer { offer -> api?.subscribeOnMediaStream(offer, id) }
    }

    /** Without renegotiation the connection goes; with it the received tracks are only muted. */
    override fun unsubscribe(isRenegotiationNeeded: Boolean) {
        if (!subscribed) return
        subscribed = false
        api?.unsubscribeFromMediaStream(id)
        if (isRenegotiationNeeded) {
            findRemoteAudioTrack()?.setEnabled(false)
            findRemoteVideoTrack()?.setEnabled(false)
        } else {
            close()
        }
    }
}

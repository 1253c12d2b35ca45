package rtc

import com.wt.sdk.data.participant.ParticipantType
import peer.SignalingApi

/**
 * The local publisher in SFU mode: sends the microphone, and the camera unless the participant
 * is an audio-only broadcaster. Viewers publish nothing.
 */
class LocalPeer(
    id: String,
    api: SignalingApi?,
    rtcClient: RtcClient
) : PeerConnectionClient(id, api, rtcClient) {

    override fun startLocalMediaStream(type: ParticipantType) {
        participantType = type
        if (type == ParticipantType.VIEWER) return
        val pc = openConnection() ?: return
        val withVideo = type != ParticipantType.A_BROADCASTER
        if (localAudioTrack == null) {
            localAudioTrack = rtcClient.createAudioTrack()?.also { pc.addTrack(it, listOf(id)) }
        }
        if (withVideo && localVideoTrack == null) {
            localVideoTrack = rtcClient.createVideoTrack()?.also { pc.addTrack(it, listOf(id)) }
        }
        createOffer { offer -> api?.startLocalMediaStream(offer, withVideo) }
    }

    override fun onLocalParticipantTypeChanged(type: ParticipantType) {
        super.onLocalParticipantTypeChanged(type)
        if (type == ParticipantType.VIEWER) close()
    }

    /** The connection's senders own the tracks, so disposing it frees them too. */
    override fun close() {
        super.close()
        localAudioTrack = null
        localVideoTrack = null
    }
}

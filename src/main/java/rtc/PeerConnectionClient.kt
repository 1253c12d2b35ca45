/*
 * Holds a participant's connection, which openConnection builds lazily from the RtcClient with
 * this class's observer, and sends its signalling through the optional SignalingApi, so each api
 * call is skipped when api is null. Offers come from createOffer or arrive in processOffer, and
 * answers arrive in processAnswer. Most methods quietly do nothing while connection is null, which
 * is also the state after close or when no factory could be built. The observer forwards each
 * local ICE candidate and turns ICE state changes into loss, failure and reconnect calls, sharing
 * the connectionLost flag with localConnectionLost.
 */
package rtc

import com.wt.sdk.data.participant.ParticipantType
import com.wt.sdk.log
import com.wt.sdk.params.MediaConfiguration
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import peer.Peer
import peer.SignalingApi
import java.util.Timer
import java.util.TimerTask

/**
 * One org.webrtc peer connection and its signalling: offers and answers go through api, local ICE
 * candidates are sent as found, remote ones are added as they come.
 */
open class PeerConnectionClient(
    override val id: String,
    protected val api: SignalingApi?,
    protected val rtcClient: RtcClient
) : Peer {
    /** The participant id this peer was known under before a reconnect; empty for a first join. */
    var participantId: String = id

    val connectionId: String
        get() = id

    /**
     * Null until openConnection first succeeds and null again after close; it stays null when
     * RtcClient has no factory, because createPeerConnection then returns null.
     */
    var connection: PeerConnection? = null
        protected set
    /**
     * Only subclasses set these; the base class never creates local tracks.
     */
    var localVideoTrack: VideoTrack? = null
        protected set
    var localAudioTrack: AudioTrack? = null
        protected set
    /**
     * close cancels and clears it, and a StatsTask run that finds no connection sends no report.
     */
    var statsTimer: Timer? = null
    var statsReportListener: StatsReportListener? = null

    /**
     * Stays a full participant until updateType, onLocalParticipantTypeChanged or a subclass
     * assigns it.
     */
    protected var participantType: ParticipantType = ParticipantType.FULL_PARTICIPANT
    /**
     * Set by localConnectionLost or an ICE disconnect and cleared on the next CONNECTED state,
     * which is the only time a reconnect is reported; a CONNECTED with no earlier loss reports
     * nothing.
     */
    private var connectionLost = false

    /** Sends one stats report of the connection to statsReportListener. */
    inner class StatsTask : TimerTask() {
        override fun run() {
            // getStats answers asynchronously, so the listener hears the report later, from the
            // callback, as one JSON entry per stats id holding its type, timestamp and members.
            connection?.getStats { report ->
                val json = JSONObject()
                for ((key, stats) in report.statsMap) {
                    val entry = JSONObject()
                    entry.put("type", stats.type)
                    entry.put("timestampUs", stats.timestampUs)
                    for ((name, value) in stats.members) {
                        // Every member becomes a string, so a numeric member such as 1200 reaches
                        // the listener as "1200" and has to be parsed back.
                        entry.put(name, value.toString())
                    }
                    json.put(key, entry)
                }
                statsReportListener?.onStatsReport(json)
            }
        }
    }

    /**
     * Searches every receiver, including receive-only ones added by addReceiver, and returns the
     * first whose track is video; null with no connection or no video receiver.
     */
    fun findRemoteVideoTrack(): VideoTrack? =
        connection?.receivers?.firstNotNullOfOrNull { it.track() as? VideoTrack }

    fun findRemoteAudioTrack(): AudioTrack? =
        connection?.receivers?.firstNotNullOfOrNull { it.track() as? AudioTrack }

    /**
     * Only the enum constant names go to the signalling side; the connection and the local tracks
     * are left as they are.
     */
    fun updateMediaState(type: MediaConfiguration.MediaType, state: MediaConfiguration.MediaState) {
        api?.updateSettings(type.name, state.name)
    }

    open fun updateType(type: ParticipantType) {
        participantType = type
    }

    /**
     * Builds the connection at most once while it is open; callers stop early on null, which means
     * no factory is available.
     */
    protected fun openConnection(): PeerConnection? {
        if (connection == null) {
            connection = rtcClient.createPeerConnection(observer)
        }
        return connection
    }

    /** Makes an offer for the connection as it stands and sets it locally. */
    protected fun createOffer(onOffer: (String) -> Unit) {
        // Without a connection nothing happens and onOffer is never called, so openConnection must
        // run first; a failed creation is only logged by SdpAdapter.
        val pc = connection ?: return
        pc.createOffer(object : SdpAdapter() {
            override fun onCreateSuccess(sdp: SessionDescription) {
                // The local description is applied without waiting for its result and the offer
                // goes out at once; a failure to set it is only logged.
                pc.setLocalDescription(SdpAdapter(), sdp)
                onOffer(sdp.description)
            }
        }, org.webrtc.MediaConstraints())
    }

    /**
     * A receive-only transceiver makes the next offer ask for this kind of media without sending
     * any.
     */
    protected fun addReceiver(type: MediaStreamTrack.MediaType) {
        connection?.addTransceiver(type,
            org.webrtc.RtpTransceiver.RtpTransceiverInit(org.webrtc.RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))
    }

    /**
     * Dropped when there is no connection, for instance after close.
     */
    override fun processAnswer(sdpAnswer: String) {
        connection?.setRemoteDescription(SdpAdapter(), SessionDescription(SessionDescription.Type.ANSWER, sdpAnswer))
    }

    override fun processOffer(sdpOffer: String) {
        val pc = openConnection() ?: return
        // The answer is created only in onSetSuccess because an answer needs the remote offer
        // already set; if setting the offer fails, nothing is sent back.
        pc.setRemoteDescription(object : SdpAdapter() {
            override fun onSetSuccess() {
                pc.createAnswer(object : SdpAdapter() {
                    override fun onCreateSuccess(sdp: SessionDescription) {
                        pc.setLocalDescription(SdpAdapter(), sdp)
                        api?.incomingConnectionResponse(id, sdp.description)
                    }
                }, org.webrtc.MediaConstraints())
            }
        }, SessionDescription(SessionDescription.Type.OFFER, sdpOffer))
    }

    override fun addRemoteIceCandidate(candidate: IceCandidate) {
        // Candidates that arrive before openConnection or after close are dropped, not queued.
        connection?.addIceCandidate(candidate)
    }

    override fun close() {
        // The timer stops before the connection is disposed; repeated calls find both null and do
        // nothing.
        statsTimer?.cancel()
        statsTimer = null
        connection?.dispose()
        connection = null
    }

    override fun localConnectionLost() {
        // Only marks the loss; the reconnect report waits for the next CONNECTED state.
        connectionLost = true
    }

    override fun onLocalParticipantTypeChanged(type: ParticipantType) {
        participantType = type
    }

    /**
     * Empty here; subclasses supply publishing, subscribing and unsubscribing.
     */
    override fun startLocalMediaStream(type: ParticipantType) {
    }

    override fun subscribe() {
    }

    override fun unsubscribe(isRenegotiationNeeded: Boolean) {
    }

    /**
     * openConnection passes this to RtcClient.createPeerConnection; only candidates and ICE
     * connection states are acted on, and every other callback is ignored.
     */
    private val observer = object : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            // RtcClient gathers candidates continually, so they can keep arriving after
            // connecting, and each one is sent with this peer's id.
            api?.addIceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, id, candidate.sdp)
        }

        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
            when (state) {
                // A failure is reported but does not set connectionLost, so a CONNECTED that
                // follows only a failure brings no reconnect report.
                PeerConnection.IceConnectionState.FAILED -> api?.onIceConnectionFailed(id)
                PeerConnection.IceConnectionState.DISCONNECTED -> {
                    connectionLost = true
                    api?.onRemotePeerConnectionLost(id)
                }
                PeerConnection.IceConnectionState.CONNECTED -> if (connectionLost) {
                    connectionLost = false
                    // Reports under the earlier participant id when one is set; for example, with
                    // participantId "" and id "p7" the report names "p7".
                    api?.onPeerReconnected(participantId.ifEmpty { id })
                }
                else -> {}
            }
        }

        override fun onSignalingChange(state: PeerConnection.SignalingState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(channel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
    }

    /**
     * A no-op observer base: steps that need a result override onCreateSuccess or onSetSuccess,
     * and any failure is logged and ends the chain there.
     */
    protected open class SdpAdapter : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) {
            "Session description creation failed: $error".log()
        }
        override fun onSetFailure(error: String?) {
            "Setting session description failed: $error".log()
        }
    }
}

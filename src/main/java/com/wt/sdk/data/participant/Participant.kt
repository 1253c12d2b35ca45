/*
 * Holds one participant's identity, role flags and media state, plus an optional peer connection
 * and video renderer. Subclasses supply the media toggles and renderer disposal. enableStats polls
 * the connection once per second on a per-connection Timer and posts each report to the main
 * thread for the registered listener. update copies fresh state from another instance. setRenderer
 * and updateRenderer initialise the renderer and attach it to the local or remote video track.
 */
package com.wt.sdk.data.participant

import android.os.Handler
import android.os.Looper
import com.wt.sdk.VideoRenderer
import com.wt.sdk.params.MediaConfiguration
import java.util.Timer
import rtc.StatsReportListener
import rtc.PeerConnectionClient
import org.json.JSONObject

abstract class Participant(
        var id: String,
        var participantType: ParticipantType,
        var oldParticipantId: String,
        var name: String,
        var isSynchronizer: Boolean,
        var isBroadcaster: Boolean,
        var isViewer: Boolean,
        var networkState: Any?,
        var timestamp: Long,
        var isProgressReconnection: Boolean,
        var isConnectionLost: Boolean,
        var isAudioEnabled: Boolean,
        var isVideoEnabled: Boolean,
        var peerConnection: PeerConnectionClient?,
        var isStreamAudio: Boolean,
        var isStreamVideo: Boolean,
        private var renderer: VideoRenderer?
) {
    /**
     * Read at delivery time, so it can be set before or after enableStats and still receive later
     * reports.
     */
    private var mStatsListener: OnParticipantStatsListener? = null
    /**
     * Bound to the main looper so listener callbacks run on the main thread rather than the timer
     * thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Defaults are empty strings, a full participant, audio, video and stream flags on, and no
     * connection or renderer.
     */
    constructor() : this(
            "", ParticipantType.FULL_PARTICIPANT, "", "", false, false, false, null,
            0L, false, false, true, true, null, true, true, null
    )

    /**
     * Cancels and clears the timer before disposing the renderer, so a later enableStats can start
     * a fresh timer.
     */
    fun dispose() {
        peerConnection?.statsTimer?.cancel()
        peerConnection?.statsTimer = null
        dispose(renderer)
    }

    fun enableStats() {
        // Returns without installing anything when there is no client or the client has no
        // connection.
        if (peerConnection?.connection == null) {
            return
        }
        // Replaces any earlier listener on the client each time this runs.
        peerConnection!!.statsReportListener = object : StatsReportListener {
            override fun onStatsReport(stats: JSONObject) {
                mHandler.post {
                    mStatsListener?.onStats(stats, this@Participant)
                }
            }
        }
        // Poll the connection stats once per second
        val client = peerConnection
        // Creates a timer only when none exists, so repeated calls share one polling thread. With
        // a delay of 0 and a period of 1000 ms, the first StatsTask runs at once.
        if (client != null && client.statsTimer == null) {
            val timer = Timer("RTCPeerConnectionStatsThread" + client.connectionId)
            client.statsTimer = timer
            timer.schedule(client.StatsTask(), 0L, 1000L)
        }
    }

    /**
     * Copies every field except isProgressReconnection, isStreamAudio, isStreamVideo and renderer,
     * and always clears isConnectionLost.
     */
    fun update(participant: Participant) {
        this.id = participant.id
        this.participantType = participant.participantType
        this.oldParticipantId = participant.oldParticipantId
        this.name = participant.name
        this.isSynchronizer = participant.isSynchronizer
        this.isBroadcaster = participant.isBroadcaster
        this.isViewer = participant.isViewer
        this.networkState = participant.networkState
        this.timestamp = participant.timestamp
        this.isAudioEnabled = participant.isAudioEnabled
        this.isVideoEnabled = participant.isVideoEnabled
        // Keeps the current client when the incoming one has no live connection.
        if (participant.peerConnection?.connection != null) {
            peerConnection = participant.peerConnection
        }
        isConnectionLost = false
    }

    fun updateRenderer() {
        if (renderer == null) {
            return
        }
        // If init throws, the renderer is released and init retried once. A second failure
        // propagates to the caller.
        try {
            renderer!!.init(MediaConfiguration.rootEglBase.eglBaseContext)
        } catch (e: Exception) {
            renderer?.release()
            renderer?.init(MediaConfiguration.rootEglBase.eglBaseContext)
        }

        // Local video is mirrored. If no matching track is found, the renderer stays initialised
        // but receives no frames.
        if (this is LocalParticipant) {
            renderer?.setMirror(true)
            val track = peerConnection?.localVideoTrack ?: return
            track.addSink(renderer)
        } else {
            val track = peerConnection?.findRemoteVideoTrack() ?: return
            track.addSink(renderer)
        }
    }

    fun setParticipantStatsListener(listener: OnParticipantStatsListener) {
        mStatsListener = listener
    }

    abstract fun dispose(renderer: VideoRenderer?)

    abstract fun enableAudio()

    abstract fun disableAudio()

    abstract fun enableVideo()

    abstract fun disableVideo()

    abstract fun setVolumeLevel(level: Int)

    /**
     * Attaches at once, so a renderer set before the peer connection has its track stays
     * unattached until updateRenderer runs again.
     */
    fun setRenderer(videoRenderer: VideoRenderer) {
        renderer = videoRenderer
        updateRenderer()
    }

    override fun toString(): String {
        return "Participant(id='$id', participantType=$participantType," +
                " oldParticipantId='$oldParticipantId', name='$name', " +
                "isSynchronizer=$isSynchronizer, isBroadcaster=$isBroadcaster," +
                " isViewer=$isViewer, networkState=$networkState, timestamp=$timestamp," +
                " isProgressReconnection=$isProgressReconnection," +
                " isConnectionLost=$isConnectionLost, isAudioEnabled=$isAudioEnabled," +
                " isVideoEnabled=$isVideoEnabled, peerConnection=$peerConnection," +
                " isStreamAudio=$isStreamAudio, isStreamVideo=$isStreamVideo," +
                " videoRenderer=$renderer)"
    }
}

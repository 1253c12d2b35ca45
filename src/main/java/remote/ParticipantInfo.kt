/*
 * Toggles and volume act on the remote tracks found on the participant's peer connection. With no
 * peer connection only the flags change.
 */
package remote

import com.wt.sdk.VideoRenderer
import com.wt.sdk.data.participant.Participant

/**
 * A remote participant: its media comes from the tracks its peer connection receives.
 */
class ParticipantInfo : Participant() {
    override fun dispose(renderer: VideoRenderer?) {
        if (renderer != null) {
            // The renderer is removed from the remote video track before it is released; a null
            // renderer does nothing.
            peerConnection?.findRemoteVideoTrack()?.removeSink(renderer)
            renderer.release()
        }
    }

    override fun enableAudio() {
        isAudioEnabled = true
        peerConnection?.findRemoteAudioTrack()?.setEnabled(true)
    }

    override fun disableAudio() {
        isAudioEnabled = false
        peerConnection?.findRemoteAudioTrack()?.setEnabled(false)
    }

    override fun enableVideo() {
        isVideoEnabled = true
        peerConnection?.findRemoteVideoTrack()?.setEnabled(true)
    }

    override fun disableVideo() {
        isVideoEnabled = false
        peerConnection?.findRemoteVideoTrack()?.setEnabled(false)
    }

    override fun setVolumeLevel(level: Int) {
        // Same 0..10 range as the local participant.
        val volume = level.coerceIn(0, 10)
        // For example, a level of 15 is clamped to 10 and passed to setVolume as 10.0.
        peerConnection?.findRemoteAudioTrack()?.setVolume(volume.toDouble())
    }
}

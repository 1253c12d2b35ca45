/*
 * Implements the local side's media controls. Each audio or video toggle sets the inherited flag,
 * applies it to the local track, copies it into the global MediaConfiguration flag and reports the
 * new state through the peer connection. When peerConnection is null, only the two flag writes
 * take effect.
 */
package com.wt.sdk.data.participant

import com.wt.sdk.VideoRenderer
import com.wt.sdk.params.MediaConfiguration

class LocalParticipant : Participant() {
    /**
     * Removes the renderer from the local video track before releasing it. A null renderer does
     * nothing. With no connection, the renderer is still released.
     */
    override fun dispose(renderer: VideoRenderer?) {
        if (renderer != null) {
            peerConnection?.localVideoTrack?.removeSink(renderer)
            renderer.release()
        }
    }

    override fun enableAudio() {
        isAudioEnabled = true
        peerConnection?.localAudioTrack?.setEnabled(isAudioEnabled)
        // The global flag is written whether or not a connection exists, so it reflects the last
        // call here rather than what any track currently carries.
        MediaConfiguration.isLocalAudioTrackEnabled = isAudioEnabled
        peerConnection?.updateMediaState(
                MediaConfiguration.MediaType.AUDIO,
                MediaConfiguration.MediaState.ENABLED)
    }

    override fun disableAudio() {
        isAudioEnabled = false
        peerConnection?.localAudioTrack?.setEnabled(isAudioEnabled)
        MediaConfiguration.isLocalAudioTrackEnabled = isAudioEnabled
        peerConnection?.updateMediaState(
            MediaConfiguration.MediaType.AUDIO,
            MediaConfiguration.MediaState.DISABLED)
    }

    override fun enableVideo() {
        isVideoEnabled = true
        peerConnection?.localVideoTrack?.setEnabled(isVideoEnabled)
        MediaConfiguration.isLocalVideoTrackEnabled = isVideoEnabled
        peerConnection?.updateMediaState(
            MediaConfiguration.MediaType.VIDEO,
            MediaConfiguration.MediaState.ENABLED)
    }

    override fun disableVideo() {
        isVideoEnabled = false
        peerConnection?.localVideoTrack?.setEnabled(isVideoEnabled)
        MediaConfiguration.isLocalVideoTrackEnabled = isVideoEnabled
        peerConnection?.updateMediaState(
            MediaConfiguration.MediaType.VIDEO,
            MediaConfiguration.MediaState.DISABLED)
    }

    /**
     * Worked examples: 15 reaches the track as 10.0, -3 as 0.0 and 7 as 7.0.
     */
    override fun setVolumeLevel(level: Int) {
        // Clamp to the 0..10 range
        var volume = level
        if (volume <= 0) {
            volume = 0
        } else if (volume > 10) {
            volume = 10
        }
        peerConnection?.localAudioTrack?.setVolume(volume.toDouble())
    }
}

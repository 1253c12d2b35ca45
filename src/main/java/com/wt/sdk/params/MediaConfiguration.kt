/*
 * Process-wide singleton holding WebRTC media settings that callers read and write directly as
 * public vars. reset() restores every listed default, including both local track flags through
 * resetLocalAudioVideoState(), while the setter helpers ignore non-positive input.
 */
package com.wt.sdk.params

import org.webrtc.EglBase

object MediaConfiguration {

    enum class RendererType { NATIVE, OPENGLES }
    enum class AudioCodec { OPUS, ISAC }
    enum class VideoCodec { VP8, VP9, H264 }
    enum class MediaType { AUDIO, VIDEO, AUDIO_AND_VIDEO }
    enum class MediaState { ENABLED, DISABLED }
    enum class CameraPosition { ANY, BACK, FRONT }

    var mRendererType: RendererType = RendererType.NATIVE

    var mAudioCodec: AudioCodec = AudioCodec.ISAC
    var mAudioBandwidth: Int = 0

    var mVideoCodec: VideoCodec = VideoCodec.VP9
    var mVideoBandwidth: Int = 0

    var isLocalAudioTrackEnabled: Boolean = true
    var isLocalVideoTrackEnabled: Boolean = true

    var mWidthFrame: Int = 240
    var mHeightFrame: Int = 320
    var mFrameRate: Int = 24
    var mCameraPosition: CameraPosition = CameraPosition.FRONT
    /**
     * Built on first access and kept for the object's lifetime; reset() leaves it alone.
     */
    val rootEglBase: EglBase by lazy { EglBase.create() }

    fun reset() {
        mRendererType = RendererType.NATIVE
        mAudioCodec = AudioCodec.ISAC
        mAudioBandwidth = 0
        mVideoCodec = VideoCodec.VP9
        mVideoBandwidth = 0
        mWidthFrame = 240
        mHeightFrame = 320
        mFrameRate = 24
        mCameraPosition = CameraPosition.FRONT
        resetLocalAudioVideoState()
    }

    /**
     * Can be called alone to re-enable both local tracks without touching codec or capture
     * settings.
     */
    fun resetLocalAudioVideoState() {
        isLocalAudioTrackEnabled = true
        isLocalVideoTrackEnabled = true
    }

    // Non-positive values keep the current setting
    fun setFrameRate(rate: Int) { mFrameRate = if (rate <= 0) mFrameRate else rate }
    /**
     * Each dimension is checked separately: with 240x320 current, (0, 480) gives 240x480.
     */
    fun setVideoResolution(width: Int, height: Int) {
        mWidthFrame = if (width <= 0) mWidthFrame else width
        mHeightFrame = if (height <= 0) mHeightFrame else height
    }
}

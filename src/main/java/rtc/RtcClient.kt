/*
 * Builds peers that all share this one instance and owns their common media state: a factory made
 * once under a lock, one audio source, and one camera capturer with its video source and texture
 * helper. Tracks are made on demand on these shared sources, so all video tracks show the same
 * camera until dispose. Capture format changes are first stored in MediaConfiguration and then
 * applied on the executor. dispose releases everything and resets the factory flag, so the next
 * factory() call initialises WebRTC again.
 */
package rtc

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.wt.sdk.log
import com.wt.sdk.params.MediaConfiguration
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import peer.SignalingApi
import java.util.LinkedList
import java.util.concurrent.ExecutorService

/**
 * Makes the session's peers and owns what they share: the peer connection factory, the ICE
 * servers, the microphone source and the camera capturer.
 */
class RtcClient(private val context: Context, private val executor: ExecutorService) {
    /**
     * Read each time createPeerConnection runs, so a change affects only connections made
     * afterwards.
     */
    var iceServers: MutableList<PeerConnection.IceServer> = LinkedList()

    private var factory: PeerConnectionFactory? = null
    /**
     * Makes the build run once even when it fails, so a missing native library is not retried
     * until dispose clears the flag.
     */
    private var factoryTried = false
    private var audioSource: AudioSource? = null
    private var videoSource: VideoSource? = null
    private var videoCapturer: CameraVideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null

    /**
     * createPeer makes a mesh peer and createRemotePeer the same class with mesh off; both share
     * this client's sources.
     */
    fun createPeer(id: String, api: SignalingApi?): RtcPeer = RtcPeer(id, api, this, true)

    fun createRemotePeer(id: String, api: SignalingApi?): RtcPeer = RtcPeer(id, api, this, false)

    fun createLocalPeer(id: String, api: SignalingApi?): LocalPeer = LocalPeer(id, api, this)

    /**
     * Only checks the runtime permission; nothing here requests it.
     */
    fun hasAudioPermission(): Boolean =
        context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun hasVideoPermission(): Boolean =
        context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * The new rate is stored before changeCaptureFormat runs, because that method reads width,
     * height and rate back from MediaConfiguration.
     */
    fun adjustFrameRate(fps: Int) {
        MediaConfiguration.setFrameRate(fps)
        changeCaptureFormat()
    }

    fun adjustResolution(width: Int, height: Int) {
        MediaConfiguration.setVideoResolution(width, height)
        changeCaptureFormat()
    }

    fun switchCamera() {
        // Does nothing before the camera is opened, and the result of the switch is not observed.
        videoCapturer?.switchCamera(null)
    }

    private fun changeCaptureFormat() {
        // Runs later on the executor and reads the stored values at that time, so after quick
        // successive changes the last values win; with no capturer yet, startCapture picks up the
        // stored values instead.
        executor.execute {
            videoCapturer?.changeCaptureFormat(
                MediaConfiguration.mWidthFrame, MediaConfiguration.mHeightFrame, MediaConfiguration.mFrameRate)
        }
    }

    /**
     * The factory, built on first use. It stays null where WebRTC's native library cannot be
     * loaded; peers then keep to signalling, without media.
     */
    @Synchronized
    fun factory(): PeerConnectionFactory? {
        if (!factoryTried) {
            factoryTried = true
            // Initialisation and build happen together under the lock, so concurrent first callers
            // get the same factory.
            factory = try {
                PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                        .createInitializationOptions())
                // Encoder and decoder share the root EGL context; the two flags turn on the Intel
                // VP8 encoder and, when H264 is configured, H264 High Profile.
                val eglContext = MediaConfiguration.rootEglBase.eglBaseContext
                PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglContext, true,
                        MediaConfiguration.mVideoCodec == MediaConfiguration.VideoCodec.H264))
                    .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglContext))
                    .createPeerConnectionFactory()
            } catch (e: UnsatisfiedLinkError) {
                "WebRTC native library not available: ${e.message}".log()
                // Only a missing native library is turned into null here.
                null
            }
        }
        return factory
    }

    fun createPeerConnection(observer: PeerConnection.Observer): PeerConnection? {
        // Unified Plan is what lets peers use addTrack and addTransceiver; continual gathering
        // keeps finding candidates after network changes.
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        // Null when there is no factory, which peers treat as media being unavailable.
        return factory()?.createPeerConnection(rtcConfig, observer)
    }

    fun createAudioTrack(): AudioTrack? {
        val f = factory() ?: return null
        // One audio source serves every track; each call still makes a new track on it, enabled or
        // not according to the stored setting.
        val source = audioSource ?: f.createAudioSource(MediaConstraints()).also { audioSource = it }
        return f.createAudioTrack("ARDAMSa0", source).apply {
            setEnabled(MediaConfiguration.isLocalAudioTrackEnabled)
        }
    }

    fun createVideoTrack(): VideoTrack? {
        val f = factory() ?: return null
        // The existing capturer is reused; with none and no camera found, the result is null.
        val capturer = videoCapturer ?: createCapturer() ?: return null
        // The source is built and capture started only once; later calls just add another track on
        // the same source.
        if (videoSource == null) {
            val source = f.createVideoSource(false)
            val helper = SurfaceTextureHelper.create("CaptureThread", MediaConfiguration.rootEglBase.eglBaseContext)
            // The capturer has to be initialised with the texture helper and the source's observer
            // before startCapture.
            capturer.initialize(helper, context, source.capturerObserver)
            capturer.startCapture(MediaConfiguration.mWidthFrame, MediaConfiguration.mHeightFrame, MediaConfiguration.mFrameRate)
            videoCapturer = capturer
            videoSource = source
            surfaceTextureHelper = helper
        }
        return f.createVideoTrack("ARDAMSv0", videoSource).apply {
            setEnabled(MediaConfiguration.isLocalVideoTrackEnabled)
        }
    }

    private fun createCapturer(): CameraVideoCapturer? {
        val enumerator: CameraEnumerator =
            if (Camera2Enumerator.isSupported(context)) Camera2Enumerator(context) else Camera1Enumerator(true)
        val names = enumerator.deviceNames
        // Picks the first camera facing the configured way and falls back to the first device; for
        // example, BACK on a device with only a front camera returns that front camera, and no
        // cameras at all gives null.
        val wanted = when (MediaConfiguration.mCameraPosition) {
            MediaConfiguration.CameraPosition.FRONT -> names.firstOrNull { enumerator.isFrontFacing(it) }
            MediaConfiguration.CameraPosition.BACK -> names.firstOrNull { enumerator.isBackFacing(it) }
            MediaConfiguration.CameraPosition.ANY -> null
        } ?: names.firstOrNull() ?: return null
        return enumerator.createCapturer(wanted, null)
    }

    /**
     * Stops the camera and frees the factory; the next peer builds a new one.
     */
    @Synchronized
    fun dispose() {
        try {
            // stopCapture can block and be interrupted; the interrupt flag is restored and cleanup
            // still goes on.
            videoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        // The capturer is freed before the source and helper it feeds, and the factory last, after
        // the sources it made.
        videoCapturer?.dispose()
        videoCapturer = null
        videoSource?.dispose()
        videoSource = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        audioSource?.dispose()
        audioSource = null
        factory?.dispose()
        factory = null
        // Cleared so that the next factory() call builds a new factory.
        factoryTried = false
    }
}

package com.valnolio.inthegametv.integration

import android.view.View
import java.lang.ref.WeakReference

/**
 * Connects one kind of player (P) to the overlay: the overlay controls the player through this
 * adapter, and the adapter reports the player's state to the delegate (the overlay). The host
 * calls onPlayerReady once the player exists and onPlayerReleased before it goes away.
 */
abstract class ITGBasePlayerAdapter<P>(
    @JvmField var delegate: WeakReference<out ITGBasePlayerAdapterDelegate?> = WeakReference(null)
) {
    interface ITGBasePlayerAdapterDelegate {
        fun videoPlaying(timeMs: Long, isAd: Boolean = false)

        fun videoPaused(timeMs: Long, isAd: Boolean, playWhenReady: Boolean = false)

        fun videoSought(timeMs: Long, isAd: Boolean = false)

        fun onControlsVisibilityChanged(visible: Boolean)
    }

    @JvmField
    protected var player: P? = null

    fun getPlayer(): P? = player

    fun setPlayer(player: P?) {
        this.player = player
    }

    fun getDelegate(): WeakReference<out ITGBasePlayerAdapterDelegate?> = delegate

    abstract val isPlaying: Boolean

    abstract val isPlayWhenReady: Boolean

    abstract val currentTime: Long

    abstract val duration: Long

    abstract val videoView: View?

    open val isControllerFullyVisible: Boolean
        get() = false

    abstract fun play()

    abstract fun pause()

    abstract fun seekTo(timeMs: Long)

    abstract fun setVolume(volumeLevel: Float)

    abstract fun getVolumeLevel(): Float

    abstract fun restoreVideoFitMode()

    abstract fun setVideoFitMode(fit: Boolean)

    /**
     * Width over height of the video, null while unknown.
     */
    open fun getAspectRatio(): Float? = null

    open fun onPlayerReady(player: P) {
        this.player = player
    }

    open fun onPlayerReleased() {
        this.player = null
    }

    /**
     * Called when the overlay lets the adapter go.
     */
    open fun release() {
        onPlayerReleased()
    }
}

/*
 * Bridges a Bitmovin Player and its PlayerView to the ITGBasePlayerAdapter contract. Bitmovin
 * works in seconds and in whole-number volume, so times are converted to and from milliseconds and
 * volume to and from a 0–1 fraction. After onPlayerReady, seek, pause and playing events go to the
 * delegate with millisecond positions. The view is held weakly, so each view-based member returns
 * null or false, or does nothing, once the view is collected. setVideoFitMode saves the current
 * scaling mode so that restoreVideoFitMode can put it back.
 */
package com.valnolio.inthegametv.integration

import android.view.View
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.ui.ScalingMode
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class ITGBitmovinPlayerAdapter(playerView: PlayerView?) :
    ITGBasePlayerAdapter<Player>() {
    /**
     * Weak, so the adapter never keeps the view alive, and every read must handle a cleared
     * reference.
     */
    private val playerView: WeakReference<PlayerView?>
    /**
     * Set by the latest setVideoFitMode call. While it is null, restoreVideoFitMode does nothing.
     */
    private var prevScalingMode: ScalingMode? = null

    init {
        this.playerView = WeakReference<PlayerView?>(playerView)
    }

    override fun getAspectRatio(): Float? {
        val playerView = this.playerView.get()
        if (playerView == null) {
            return null
        }
        // A missing player or missing video data counts as 0. For example, 1920x1080 gives about
        // 1.78, while an unknown size returns null instead of dividing by zero.
        val width = playerView.player?.playbackVideoData?.width ?: 0
        val height = playerView.player?.playbackVideoData?.height ?: 0
        if (width > 0 && height > 0) {
            return width.toFloat() / height.toFloat()
        }
        return null
    }

    override fun onPlayerReady(player: Player) {
        super.onPlayerReady(player)
        // The delegate is looked up each time an event fires rather than captured here.
        player.on(PlayerEvent.Seek::class) { event ->
            val delegate = getDelegate().get()
            // Reports the seek target (event.to), not the position the seek started from.
            delegate?.videoSought(toMs(event.to.time), false)
        }
        player.on(PlayerEvent.Paused::class) { event ->
            val delegate = getDelegate().get()
            delegate?.videoPaused(toMs(event.time), false)
        }
        player.on(PlayerEvent.Playing::class) { event ->
            val delegate = getDelegate().get()
            delegate?.videoPlaying(toMs(event.time), false)
        }
    }

    override fun play() {
        getPlayer()?.play()
    }

    override fun pause() {
        getPlayer()?.pause()
    }

    override val isPlaying: Boolean
        get() = getPlayer()?.isPlaying == true

    override fun getVolumeLevel(): Float {
        // Divides by 100, so a player volume of 50 becomes 0.5. With no player it returns 0.
        return getPlayer()?.volume?.div(100.0f) ?: 0f
    }

    override val currentTime: Long
        get() {
            val player = getPlayer()
            return if (player != null) toMs(player.currentTime) else 0
        }

    override val duration: Long
        get() {
            val player = getPlayer()
            return if (player != null) toMs(player.duration) else 0
        }

    override fun seekTo(timeMs: Long) {
        // Milliseconds to seconds, so 1500 becomes 1.5.
        getPlayer()?.seek(timeMs / 1000.0)
    }

    override fun setVolume(volumeLevel: Float) {
        // Rounds to the nearest integer, so 0.333 becomes 33.3 and then 33.
        getPlayer()?.volume = (volumeLevel * 100).roundToInt()
    }

    override val videoView: View?
        get() = playerView.get()
    override val isPlayWhenReady: Boolean
        get() = true

    override val isControllerFullyVisible: Boolean
        get() {
            val playerView = this.playerView.get()
            return playerView?.isUiVisible == true
        }

    override fun setVideoFitMode(fit: Boolean) {
        // A second call without a restore in between overwrites the saved mode with the one the
        // first call set. If the view is gone, the saved mode becomes null.
        prevScalingMode = playerView.get()?.scalingMode
        playerView.get()?.scalingMode = if (fit) ScalingMode.Fit else ScalingMode.Stretch
    }

    override fun restoreVideoFitMode() {
        prevScalingMode?.let {
            playerView.get()?.scalingMode = it
        }
    }

    // Bitmovin reports time in seconds
    private fun toMs(seconds: Double): Long {
        // Rounds to the nearest millisecond, so 12.3456 s becomes 12346 ms.
        return (seconds * 1000L).roundToLong()
    }
}

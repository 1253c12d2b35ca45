/*
 * Adapts a media3 ExoPlayer to the ITGBasePlayerAdapter contract, sending queries and control
 * calls to the current player and using defaults such as false, 0 or 1f when none is attached. As
 * a registered Player.Listener it converts playback-state, is-playing, play-when-ready and
 * position-discontinuity callbacks into videoPlaying, videoPaused and videoSought calls on the
 * weakly held delegate. These calls are skipped once the delegate has been collected. Registration
 * happens in onPlayerReady and removal in onPlayerReleased, which must run while player is still
 * set.
 */
package com.valnolio.inthegametv.integration

import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.valnolio.inthegametv.utils.Logger
import java.lang.ref.WeakReference

abstract class ITGBaseMedia3PlayerAdapter(
    delegate: WeakReference<ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate?> = WeakReference(null)
) : ITGBasePlayerAdapter<ExoPlayer>(delegate), Player.Listener {

    /**
     * Requires both isPlaying and STATE_READY, so a buffering player counts as not playing.
     */
    override val isPlaying: Boolean get() = (this.player?.isPlaying ?: false) && this.player?.playbackState == Player.STATE_READY

    override val isPlayWhenReady: Boolean get() = this.player?.playWhenReady ?: false

    override fun pause() {
        this.player?.pause()
    }

    override fun play() {
        this.player?.play()
    }

    override fun seekTo(timeMs: Long) {
        this.player?.seekTo(timeMs)
    }

    /**
     * The call is ignored when the player lacks COMMAND_SET_VOLUME or no player is attached.
     */
    override fun setVolume(volumeLevel: Float) {
        this.player?.apply {
            if (availableCommands.contains(Player.COMMAND_SET_VOLUME)) {
                volume = volumeLevel
            }
        }
    }

    override fun getVolumeLevel(): Float = this.player?.volume ?: 1f

    override val currentTime: Long get() = this.player?.currentPosition ?: 0L

    override val duration: Long get() = this.player?.duration ?: 0L

    /**
     * A 1280x720 format yields about 1.78. Returns null before a video format is known.
     */
    override fun getAspectRatio(): Float? = this.player?.let {
        if (it.videoFormat != null) {
            return it.videoFormat!!.width.toFloat() / it.videoFormat!!.height
        }

        return null
    }

    /**
     * Fit mode is unavailable through this adapter, and both fit-mode methods throw
     * IllegalStateException.
     */
    override fun restoreVideoFitMode() {
        throw IllegalStateException("Not supported here!")
    }

    override fun setVideoFitMode(fit: Boolean) {
        throw IllegalStateException("Not supported here!")
    }

    /**
     * Any jump in position, including ones not started through seekTo, is reported as a seek to
     * the position read afterwards.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)

        val currentMs = this.player?.currentPosition ?: 0L
        this.delegate.get()?.videoSought(currentMs)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)

        this.player?.let {
            // Non-READY states such as buffering, idle or ended report a pause carrying
            // playWhenReady. READY while paused by request sends nothing here.
            if (playbackState == Player.STATE_READY && it.playWhenReady) {
                this.delegate.get()?.videoPlaying(it.currentPosition)
            } else if (playbackState != Player.STATE_READY) {
                this.delegate.get()?.videoPaused(
                    it.currentPosition,
                    false,
                    it.playWhenReady
                )
            }
        }
    }

    /**
     * This callback can repeat a notice already sent from onPlaybackStateChanged for the same
     * transition.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)

        this.player?.let {
            if (isPlaying) {
                this.delegate.get()?.videoPlaying(it.currentPosition, false)
            } else {
                this.delegate.get()?.videoPaused(
                    it.currentPosition,
                    false,
                    it.playWhenReady
                )
            }
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)

        Logger.d(this::class.java.simpleName, "onPlayWhenReadyChanged $playWhenReady reason $reason")

        this.player?.let {
            // Only a requested pause of a player that is not playing is reported. Resuming is left
            // to the other callbacks.
            if (!it.isPlaying && !playWhenReady) {
                this.delegate.get()?.videoPaused(
                    it.currentPosition,
                    false,
                    it.playWhenReady
                )
            }
        }
    }

    override fun onPlayerReady(player: ExoPlayer) {
        super.onPlayerReady(player)
        player?.addListener(this)
    }

    /**
     * The listener must be removed before player is nulled, or the removal would reach no player.
     */
    override fun onPlayerReleased() {
        player?.removeListener(this)
        super.onPlayerReleased()
        player = null
    }

    companion object {
        private val CLASS_NAME = ITGBaseMedia3PlayerAdapter::class.qualifiedName
    }
}

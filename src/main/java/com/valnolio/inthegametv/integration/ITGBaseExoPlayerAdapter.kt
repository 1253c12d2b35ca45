/*
 * Adapts an exoplayer2 ExoPlayer to the ITGBasePlayerAdapter contract, forwarding control and
 * query calls to the current player and returning false, 0 or 1f when none is attached. As a
 * registered Player.Listener it turns playback callbacks into videoPlaying, videoPaused and
 * videoSought calls on the weakly held delegate. onPlayerReady adds the listener and
 * onPlayerReleased removes it, so the two calls must be paired. Fit-mode calls are not supported
 * here and throw.
 */
package com.valnolio.inthegametv.integration

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.valnolio.inthegametv.utils.Logger
import java.lang.ref.WeakReference

abstract class ITGBaseExoPlayerAdapter(
    delegate: WeakReference<ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate?> = WeakReference(null)
) : ITGBasePlayerAdapter<ExoPlayer>(delegate), Player.Listener {

    /**
     * Counts as playing only while the player reports isPlaying and is in STATE_READY, so a
     * buffering player counts as not playing.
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
     * The volume is set only when the player offers COMMAND_SET_VOLUME. Otherwise the call is
     * silently ignored, as it is when no player is attached.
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
     * Divides the current video format's width by its height, so 1920x1080 gives about 1.78.
     * Returns null when there is no player or no video format yet.
     */
    override fun getAspectRatio(): Float? = this.player?.let {
        if (it.videoFormat != null) {
            return it.videoFormat!!.width.toFloat() / it.videoFormat!!.height
        }

        return null
    }

    /**
     * Both fit-mode methods throw IllegalStateException, so callers must not use them with this
     * adapter.
     */
    override fun restoreVideoFitMode() {
        throw IllegalStateException("Not supported here!")
    }

    override fun setVideoFitMode(fit: Boolean) {
        throw IllegalStateException("Not supported here!")
    }

    /**
     * Every discontinuity, whatever its reason, is reported as a seek to the position read after
     * the jump, or 0 if the player is gone.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        this.let { adapter ->
            val currentMs = adapter.player?.currentPosition ?: 0L
            adapter.delegate.get()?.videoSought(currentMs, false)
        }
    }

    /**
     * READY with playWhenReady reports playing. Any other state, such as buffering or ended,
     * reports paused along with playWhenReady. READY without playWhenReady reports nothing.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        this.let { adapter ->
            adapter.player?.let {
                Logger.d(adapter::class.java.simpleName, "onPlaybackStateChanged ${playbackState.toString()}")
                if (playbackState == Player.STATE_READY && it.playWhenReady) {
                    adapter.delegate.get()?.videoPlaying(it.currentPosition, false)
                } else if (playbackState != Player.STATE_READY) {
                    adapter.delegate.get()?.videoPaused(
                        it.currentPosition,
                        false,
                        it.playWhenReady
                    )
                }
            }
        }
    }

    /**
     * This callback overlaps with onPlaybackStateChanged, so the delegate can receive the same
     * notice twice for one transition.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        this.let { adapter ->
            adapter.player?.let {
                Logger.d(adapter::class.java.simpleName, "onIsPlayingChanged ${isPlaying.toString()}")
                if (isPlaying) {
                    adapter.delegate.get()?.videoPlaying(it.currentPosition, false)
                } else {
                    adapter.delegate.get()?.videoPaused(
                        it.currentPosition,
                        false,
                        it.playWhenReady
                    )
                }
            }
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        Logger.d(this::class.java.simpleName, "onPlayWhenReadyChanged $playWhenReady reason $reason")
        this.let { adapter ->
            adapter.player?.let {
                // A pause is reported only when play is no longer requested and the player is not
                // playing. Turning playWhenReady on reports nothing here.
                if (!it.isPlaying && !playWhenReady) {
                    adapter.delegate.get()?.videoPaused(
                        it.currentPosition,
                        false,
                        it.playWhenReady
                    )
                }
            }
        }
    }

    override fun onPlayerReady(player: ExoPlayer) {
        super.onPlayerReady(player)
        player.addListener(this)
    }

    /**
     * The listener is removed before player is cleared. In the reverse order player would already
     * be null and the listener would stay registered.
     */
    override fun onPlayerReleased() {
        this.player?.removeListener(this)
        super.onPlayerReleased()
        this.player = null
    }

    companion object {
        private val CLASS_NAME = ITGBaseExoPlayerAdapter::class.qualifiedName
    }
}

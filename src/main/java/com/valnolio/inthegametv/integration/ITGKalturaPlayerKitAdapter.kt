/*
 * Adapts a Kaltura PlayKit Player, passing positions, seek targets and volume through unconverted.
 * A local playWhenReady flag follows play, playing and pause events, is exposed through
 * isPlayWhenReady, and is handed to videoPaused. Listeners are registered with this adapter as the
 * owner, which lets onPlayerReleased drop them all at once before clearing the player. Fit mode
 * goes through the player's surface resize mode, since there is no separate view, and controller
 * visibility is never reported.
 */
package com.valnolio.inthegametv.integration

import android.view.View
import com.kaltura.playkit.Player
import com.kaltura.playkit.PlayerEvent
import com.kaltura.playkit.PlayerState
import com.kaltura.playkit.player.PKAspectRatioResizeMode
import com.valnolio.inthegametv.utils.Logger
import java.lang.ref.WeakReference

class ITGKalturaPlayerKitAdapter(delegate: WeakReference<ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate?> = WeakReference<ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate?>(null)) : ITGBasePlayerAdapter<Player>(delegate) {
    /**
     * Starts true. A pause event clears it, and a play or playing event sets it again.
     */
    private var playWhenReady = true

    override val videoView: View?
        get() = getPlayer()?.view

    override val currentTime: Long
        get() = getPlayer()?.currentPosition ?: 0

    override val duration: Long
        get() = getPlayer()?.duration ?: 0

    override fun play() {
        getPlayer()?.play()
    }

    override fun pause() {
        getPlayer()?.pause()
    }

    override val isPlaying: Boolean
        get() = getPlayer()?.isPlaying == true

    override val isPlayWhenReady: Boolean
        get() = playWhenReady

    override fun seekTo(timeMs: Long) {
        getPlayer()?.seekTo(timeMs)
    }

    override fun setVolume(volumeLevel: Float) {
        getPlayer()?.setVolume(volumeLevel)
    }

    override fun onPlayerReady(player: Player) {
        super.onPlayerReady(player)
        // READY while playing reports videoPlaying. Any non-READY state reports videoPaused only
        // while playWhenReady is true. READY without playing reports nothing, and so does a
        // non-READY state after a pause, since the pause handler already reported it.
        player.addListener(this, PlayerEvent.stateChanged) {
            Logger.d(this.javaClass.simpleName, "stateChanged newState ${it.newState} isPlaying ${player.isPlaying} playWhenReady=$playWhenReady")
            if (it.newState == PlayerState.READY && player.isPlaying) {
                getDelegate().get()?.videoPlaying(player.currentPosition, false)
            } else {
                if (it.newState != PlayerState.READY && playWhenReady) {
                    getDelegate().get()?.videoPaused(player.currentPosition, false, playWhenReady)
                }
            }
        }
        player.addListener(this, PlayerEvent.play) {
            Logger.d(this.javaClass.simpleName, "play playWhenReady=$playWhenReady")
            // Only records intent; the delegate is notified by the playing event.
            playWhenReady = true
        }
        player.addListener(this, PlayerEvent.playing) {
            Logger.d(this.javaClass.simpleName, "playing playWhenReady=$playWhenReady")
            playWhenReady = true
            getDelegate().get()?.videoPlaying(player.currentPosition, false)
        }
        player.addListener(this, PlayerEvent.pause) {
            Logger.d(this.javaClass.simpleName, "pause playWhenReady=$playWhenReady")
            // Cleared before the call, so videoPaused receives false here.
            playWhenReady = false
            getDelegate().get()?.videoPaused(player.currentPosition, false, playWhenReady)
        }
        player.addListener(this, PlayerEvent.seeked) {
            Logger.d(this.javaClass.simpleName, "seeked playWhenReady=$playWhenReady")
            // Reports the position after the seek has completed.
            getDelegate().get()?.videoSought(player.currentPosition, false)
        }
    }

    override fun onPlayerReleased() {
        // Must run while getPlayer still returns the player, so it comes before setPlayer(null).
        getPlayer()?.removeListeners(this)
        super.onPlayerReleased()
        setPlayer(null)
    }

    override val isControllerFullyVisible: Boolean
        get() = false

    override fun restoreVideoFitMode() {
        // Always resets to fit, because no earlier mode is saved.
        getPlayer()?.updateSurfaceAspectRatioResizeMode(PKAspectRatioResizeMode.fit)
    }

    override fun setVideoFitMode(fit: Boolean) {
        getPlayer()?.updateSurfaceAspectRatioResizeMode(if (fit) PKAspectRatioResizeMode.fit else PKAspectRatioResizeMode.fill)
    }

    override fun getVolumeLevel(): Float {
        // A constant; this value is not read from the player.
        return 1.0f
    }

    companion object {
        private val CLASS_NAME = ITGKalturaPlayerKitAdapter::class.java.name
    }
}

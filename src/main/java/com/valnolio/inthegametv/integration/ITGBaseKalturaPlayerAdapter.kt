/*
 * Adapts a KalturaPlayer to the ITGBasePlayerAdapter contract, forwarding control calls to the
 * current player and returning neutral defaults when none is attached. Kaltura events are observed
 * through listeners registered in onPlayerReady with this adapter as owner, and onPlayerReleased
 * removes them all before dropping the player. The adapter keeps its own playWhenReady flag,
 * updated by play, playing and pause events. It uses that flag both to answer isPlayWhenReady and
 * to decide whether a non-ready state is reported as a pause.
 */
package com.valnolio.inthegametv.integration

import android.view.View
import com.kaltura.playkit.PlayerEvent
import com.kaltura.playkit.PlayerState
import com.kaltura.playkit.player.PKAspectRatioResizeMode
import com.kaltura.tvplayer.KalturaPlayer
import com.valnolio.inthegametv.utils.Logger
import java.lang.ref.WeakReference

abstract class ITGBaseKalturaPlayerAdapter(
    delegate: WeakReference<ITGBasePlayerAdapter.ITGBasePlayerAdapterDelegate> = WeakReference(null)
) : ITGBasePlayerAdapter<KalturaPlayer>(delegate) {

    override val videoView: View? get() = this.player?.playerView

    override val currentTime: Long get() =this. player?.currentPosition ?: 0L

    override val duration: Long get() = this.player?.duration ?: 0L

    override fun play() {
        this.player?.play()
    }

    override fun pause() {
        this.player?.pause()
    }

    override val isPlaying: Boolean get() = this.player?.isPlaying ?: false



    override val isPlayWhenReady: Boolean
        get() = this.playWhenReady

    /**
     * Starts true, so a state change away from READY before any play or pause event is reported as
     * a pause.
     */
    private var playWhenReady = true

    override fun seekTo(timeMs: Long) {
        this.player?.seekTo(timeMs)
    }

    override fun setVolume(volumeLevel: Float) {
        this.player?.setVolume(volumeLevel)
    }

    /**
     * Always reports 1f, whatever value was last passed to setVolume.
     */
    override fun getVolumeLevel(): Float = 1f

    override fun restoreVideoFitMode() {
        this.player?.updateSurfaceAspectRatioResizeMode(PKAspectRatioResizeMode.fit)
    }

    override fun setVideoFitMode(fit: Boolean) {
        this.player?.updateSurfaceAspectRatioResizeMode(if (fit) PKAspectRatioResizeMode.fit else PKAspectRatioResizeMode.fill)
    }

    override fun onPlayerReady(player: KalturaPlayer) {
        super.onPlayerReady(player)
        val adapter: ITGBaseKalturaPlayerAdapter = this

        // Report player state changes to the delegate
        player.addListener(this, PlayerEvent.stateChanged) { event ->
            Logger.d(adapter::class.java.simpleName, "stateChanged newState ${event.newState} isPlaying ${player.isPlaying} playWhenReady=${adapter.playWhenReady}")
            if (event.newState == PlayerState.READY && player.isPlaying) {
                adapter.delegate.get()?.videoPlaying(player.currentPosition, false)
            } else if (event.newState != PlayerState.READY && adapter.playWhenReady) {
                adapter.delegate.get()?.videoPaused(
                    player.currentPosition,
                    false,
                    adapter.playWhenReady
                )
            }
        }

        // The play event only records the intent to play. Playback is reported to the delegate
        // when the playing event arrives.
        player.addListener(this, PlayerEvent.play) { event ->
            Logger.d(adapter::class.java.simpleName, "play playWhenReady=${adapter.playWhenReady}")
            adapter.playWhenReady = true
        }

        player.addListener(this, PlayerEvent.playing) { event ->
            Logger.d(adapter::class.java.simpleName, "playing playWhenReady=${adapter.playWhenReady}")
            adapter.playWhenReady = true
            adapter.delegate.get()?.videoPlaying(player.currentPosition, false)
        }

        player.addListener(this, PlayerEvent.pause) { event ->
            Logger.d(adapter::class.java.simpleName, "pause playWhenReady=${adapter.playWhenReady}")
            adapter.playWhenReady = false
            adapter.delegate.get()?.videoPaused(
                player.currentPosition,
                false,
                adapter.playWhenReady
            )
        }

        player.addListener(this, PlayerEvent.seeked) { event ->
            Logger.d(adapter::class.java.simpleName, "seeked playWhenReady=${adapter.playWhenReady}")
            adapter.delegate.get()?.videoSought(player.currentPosition, false)
        }
    }

    /**
     * removeListeners(this) drops every listener registered above under this owner, so it must run
     * before player is set to null.
     */
    override fun onPlayerReleased() {
        this.player?.removeListeners(this)
        super.onPlayerReleased()
        this.player = null
    }

    companion object {
        private val CLASS_NAME = ITGBaseKalturaPlayerAdapter::class.qualifiedName
    }
}

// Stand-in for Bitmovin's PlayerEvent (com.bitmovin.player:player, not served): the events the ITG adapter and the NMAF controller listen to.
package com.bitmovin.player.api.event

sealed class PlayerEvent {
    data class SeekPosition(val time: Double)

    data class Seek(val from: SeekPosition, val to: SeekPosition) : PlayerEvent()

    data class Paused(val time: Double) : PlayerEvent()

    data class Playing(val time: Double) : PlayerEvent()

    /** The source is loaded: duration, tracks and qualities are known. */
    class Ready : PlayerEvent()

    data class TimeChanged(val time: Double) : PlayerEvent()

    class PlaybackFinished : PlayerEvent()

    data class Error(val code: Int, val message: String) : PlayerEvent()

    /** A linear ad began: its length and the second from which it may be skipped (-1: never). */
    data class AdStarted(val duration: Double, val skipOffset: Double) : PlayerEvent()

    class AdFinished : PlayerEvent()

    class AdSkipped : PlayerEvent()

    data class AdError(val message: String) : PlayerEvent()

    data class VideoPlaybackQualityChanged(val bitrate: Int, val width: Int, val height: Int) : PlayerEvent()
}

/** Java form of a listener, as Bitmovin's player.on(Class, EventListener). */
fun interface EventListener<E> {
    fun onEvent(event: E)
}

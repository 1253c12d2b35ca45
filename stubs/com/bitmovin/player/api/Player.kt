// Stand-in for Bitmovin's Player API (com.bitmovin.player:player, not served): the members the ITG adapter calls.
package com.bitmovin.player.api

import com.bitmovin.player.api.event.PlayerEvent
import kotlin.reflect.KClass

interface Player {
    val isPlaying: Boolean
    var volume: Int
    val currentTime: Double
    val duration: Double
    val playbackVideoData: VideoData?

    fun play()
    fun pause()
    fun seek(time: Double)
    fun <E : PlayerEvent> on(eventClass: KClass<E>, action: (E) -> Unit)

    data class VideoData(val width: Int, val height: Int)
}

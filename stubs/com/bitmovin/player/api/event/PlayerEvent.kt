// Stand-in for Bitmovin's PlayerEvent (com.bitmovin.player:player, not served): the events the ITG adapter listens to.
package com.bitmovin.player.api.event

sealed class PlayerEvent {
    data class SeekPosition(val time: Double)

    data class Seek(val from: SeekPosition, val to: SeekPosition) : PlayerEvent()

    data class Paused(val time: Double) : PlayerEvent()

    data class Playing(val time: Double) : PlayerEvent()
}

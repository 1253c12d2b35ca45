// Stands in for the NPAW Youbora library's player adapter (outside code; its analytics server is not reached).
package com.npaw.youbora.lib6.adapter

/** Wraps a player; keeps the events fired for it, in memory. */
open class PlayerAdapter<T>(val player: T?) {
    val events = mutableListOf<Pair<String, Map<String, String>>>()

    fun fireEvent(eventName: String, dimensions: Map<String, String>, values: Map<String, Double>, topLevelDimensions: Map<String, String>) {
        events.add(eventName to dimensions + topLevelDimensions)
    }
}

// Stands in for the NPAW Youbora library's session transport (outside code; its analytics server is not reached).
package com.npaw.youbora.lib6.infinity

/** Keeps the navigation session and the events fired in it, in memory. */
open class Infinity {
    var screenName: String? = null
        private set
    val events = mutableListOf<Pair<String, Map<String, String>>>()

    fun begin(screenName: String) = begin(screenName, mutableMapOf())

    fun begin(screenName: String, dimensions: MutableMap<String, String>) {
        this.screenName = screenName
        events.add("start" to dimensions)
    }

    fun end() {
        if (screenName != null) {
            events.add("stop" to emptyMap())
        }
        screenName = null
    }

    fun fireEvent(eventName: String, dimensions: Map<String, String>, values: Map<String, Double>, topLevelDimensions: Map<String, String>) {
        events.add(eventName to dimensions + topLevelDimensions)
    }
}

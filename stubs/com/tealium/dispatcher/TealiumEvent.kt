// Stand-in for Tealium kotlin-core's event type (com.tealium.dispatcher.TealiumEvent).
package com.tealium.dispatcher

class TealiumEvent(val eventName: String, val data: Map<String, Any>? = null) {
    fun payload(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
        put("tealium_event", eventName)
        data?.let { putAll(it) }
    }
}

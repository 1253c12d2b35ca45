// Stand-in for Tealium kotlin-core's data layer (com.tealium.core.persistence): an in-memory key/value store with expiry.
package com.tealium.core.persistence

class Expiry private constructor(val name: String) {
    companion object {
        @JvmField val SESSION = Expiry("session")
        @JvmField val UNTIL_RESTART = Expiry("restart")
        @JvmField val FOREVER = Expiry("forever")
    }
}

class DataLayer {
    /**
     * In memory and never expired, unlike Tealium's database-backed store that enforces expiry.
     */
    private val values = LinkedHashMap<String, Pair<Any?, Expiry>>()

    @Synchronized
    fun putString(key: String, value: String, expiry: Expiry? = null) {
        values[key] = value to (expiry ?: Expiry.SESSION)
    }

    @Synchronized
    fun getString(key: String): String? = values[key]?.first as? String

    @Synchronized
    fun remove(key: String) { values.remove(key) }

    @Synchronized
    fun all(): Map<String, Any?> = values.mapValues { it.value.first }
}

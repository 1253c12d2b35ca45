// Stand-in for Tealium kotlin-core (com.tealium:kotlin-core): keeps the data layer and the tracked events in memory; no tag server.
package com.tealium.core

import android.app.Application
import android.util.Log
import com.tealium.core.persistence.DataLayer
import com.tealium.dispatcher.TealiumEvent

enum class Environment(val environment: String) { DEV("dev"), QA("qa"), PROD("prod") }

enum class LogLevel { DEV, QA, PROD, SILENT }

/** A module that the config names; the stand-in only records which ones are enabled. */
interface ModuleFactory { val name: String }

interface DispatcherFactory { val name: String }

object Modules

class TealiumConfig(
    val application: Application,
    val accountName: String,
    val profileName: String,
    val environment: Environment,
    val dispatchers: MutableSet<DispatcherFactory> = mutableSetOf(),
    val modules: MutableSet<ModuleFactory> = mutableSetOf()
) {
    var logLevel: LogLevel = LogLevel.DEV
}

class Tealium private constructor(val key: String, val config: TealiumConfig) {
    val dataLayer = DataLayer()

    /** Every event tracked, in order, each with the data layer's values at that time. */
    val trackedEvents = mutableListOf<Map<String, Any?>>()

    fun track(dispatch: TealiumEvent) {
        val data = LinkedHashMap<String, Any?>(dataLayer.all())
        data.putAll(dispatch.payload())
        synchronized(trackedEvents) { trackedEvents.add(data) }
        if (config.logLevel != LogLevel.SILENT) Log.d("Tealium", "$key track $data")
    }

    companion object {
        private val instances = HashMap<String, Tealium>()

        @JvmStatic
        fun create(name: String, config: TealiumConfig): Tealium = synchronized(instances) {
            Tealium(name, config).also { instances[name] = it }
        }

        @JvmStatic
        operator fun get(name: String): Tealium? = synchronized(instances) { instances[name] }
    }
}

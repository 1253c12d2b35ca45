// Stands in for the NPAW Youbora library's plugin (outside code; its analytics server is not reached).
package com.npaw.youbora.lib6.plugin

import com.npaw.youbora.lib6.adapter.AdAdapter
import com.npaw.youbora.lib6.adapter.PlayerAdapter

/** Holds the options and the adapters of one player. */
open class Plugin(var options: Options) {
    var adapter: PlayerAdapter<*>? = null
    var adsAdapter: AdAdapter<*>? = null
}

// Stand-in for Bitmovin's SourceConfig (com.bitmovin.player:player, not served): the URL a player loads.
package com.bitmovin.player.api.source

data class SourceConfig(val url: String) {
    companion object {
        @JvmStatic
        fun fromUrl(url: String) = SourceConfig(url)
    }
}

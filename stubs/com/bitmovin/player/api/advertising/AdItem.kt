// Stand-in for Bitmovin's AdItem, AdSource and AdSourceType (com.bitmovin.player:player, not served): an ad break the player is given.
package com.bitmovin.player.api.advertising

enum class AdSourceType { Bitmovin }

data class AdSource(val type: AdSourceType, val tag: String)

/** position "pre" plays the break before the content. */
class AdItem(val position: String, vararg val sources: AdSource)

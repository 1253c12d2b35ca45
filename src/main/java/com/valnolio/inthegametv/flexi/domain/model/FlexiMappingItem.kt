package com.valnolio.inthegametv.flexi.domain.model

data class FlexiMappingItem(
    val destination: FlexiMappingDestination,
    val source: List<BaseFlexiMappingSource>
) {
    /**
     * Set when the item's only source is an automatic VAST value such as {vast.video.value}.
     */
    val autoVastItem: AutomaticVastMappingItem?
        get() = (source.singleOrNull() as? FlexiMappingSource)?.paths?.path
            ?.let { AutomaticVastMappingItem.asAutomaticVastMappingItem(it) }
}

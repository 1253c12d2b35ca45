package com.valnolio.inthegametv.flexi.domain.model

/**
 * The data block of a flexi: the document to read and how its values fill the flexi.
 */
data class FlexiData(
    val sourceUrl: String,
    val sourceType: String,
    val mapping: List<FlexiMappingItem>,
    val path: BaseFlexiMappingSource?
) {
    /**
     * Unknown types count as XML.
     */
    val sourceTypeAsEnum: FlexiSourceType
        get() = FlexiSourceType.values().firstOrNull { it.name.equals(sourceType, true) } ?: FlexiSourceType.XML
}

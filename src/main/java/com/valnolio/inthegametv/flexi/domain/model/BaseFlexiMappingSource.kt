package com.valnolio.inthegametv.flexi.domain.model

/**
 * Where a mapped value comes from: one path, or several paths tried in order.
 */
sealed class BaseFlexiMappingSource

data class FlexiMappingSource(val paths: FlexiPath) : BaseFlexiMappingSource()

data class FlexiMappingSources(val paths: List<FlexiPath>) : BaseFlexiMappingSource()

/*
 * Resolves a flexi's data mapping with the given variables into a model, plus an optional duration
 * in seconds, or null.
 */
package com.valnolio.inthegametv.flexi.domain

import com.valnolio.inthegametv.flexi.domain.model.FlexiModel

interface IFlexiMappingResolver {

    data class FlexiResolved(
        val model: FlexiModel,
        val durationSeconds: Long?
    )

    suspend fun resolveMapping(flexiModel: FlexiModel, vars: Map<String, Any>): FlexiResolved?
}

/*
 * Loads single flexis and sequences through ITGApi and maps each answer to domain models. A failed
 * request gives null, and so does a sequence answer without a usable sequence.
 */
package com.valnolio.inthegametv.data.repository

import com.valnolio.inthegametv.data.model.SequenceResponse
import com.valnolio.inthegametv.domain.model.SequenceExtended
import com.valnolio.inthegametv.domain.repository.ActivityRepository
import com.valnolio.inthegametv.flexi.data.model.FlexiModelResponse
import com.valnolio.inthegametv.flexi.domain.model.Flexi

/**
 * Fetches activities that the channel did not bring along.
 */
class ActivityRepositoryImpl(private val api: ITGApi) : ActivityRepository {

    /**
     * A sequence and the flexis of its items, as the backend sends them.
     */
    data class SequenceExtendedResponse(
        val sequence: SequenceResponse?,
        val flexis: List<FlexiModelResponse>?
    )

    override suspend fun fetchFlexi(id: String): Flexi? =
        api.get<FlexiModelResponse>("flexis/$id", FlexiModelResponse::class.java)
            ?.let { FlexiModelResponse.toDomain(it) }

    override suspend fun fetchSequence(id: String): SequenceExtended? {
        val response = api.get<SequenceExtendedResponse>("sequences/$id", SequenceExtendedResponse::class.java)
            ?: return null
        // The whole answer is dropped when the sequence is missing or has no id, even if flexis
        // came with it.
        val sequence = response.sequence?.let { SequenceResponse.toDomain(it) } ?: return null
        // A missing flexi list becomes empty, so the sequence is still returned.
        return SequenceExtended(sequence, FlexiModelResponse.toDomain(response.flexis).orEmpty())
    }
}

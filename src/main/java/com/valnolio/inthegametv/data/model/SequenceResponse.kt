package com.valnolio.inthegametv.data.model

import com.valnolio.inthegametv.SequenceManager
import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.model.SequenceItem

data class SequenceResponse(
    val id: String?,
    val mode: String?,
    val items: List<SequenceItemResponse>?
) {
    data class SequenceItemResponse(
        val id: String?,
        val module: String?
    )

    companion object {
        /**
         * A sequence without id is dropped, as is an item without id. An unknown mode counts as
         * ALL, and item indexes follow the list order.
         */
        fun toDomain(list: List<SequenceResponse>): List<Sequence> =
            list.mapNotNull { toDomain(it) }

        fun toDomain(response: SequenceResponse): Sequence? {
            val id = response.id ?: return null
            val mode = SequenceManager.Mode.values()
                .firstOrNull { it.name.equals(response.mode, true) } ?: SequenceManager.Mode.ALL
            val items = response.items.orEmpty()
                .filter { it.id != null }
                .mapIndexed { index, item -> SequenceItem(item.id!!, index, item.module.orEmpty()) }
            return Sequence(id, mode, items)
        }
    }
}

package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.JsonElement
import com.valnolio.inthegametv.flexi.domain.model.BaseFlexiMappingSource
import com.valnolio.inthegametv.flexi.domain.model.FlexiData
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingDestination
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingItem
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingSource
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingSources
import com.valnolio.inthegametv.flexi.domain.model.FlexiPath

data class FlexiDataResponse(
    val sourceUrl: String?,
    val sourceType: String?,
    val mapping: Map<String, Any>?,
    val path: JsonElement?,
) {
    companion object {
        fun toDomain(
            response: FlexiDataResponse?,
        ): FlexiData? {
            // Any exception is printed and the method returns null instead of a partial FlexiData,
            // including the one thrown by the non-null assertion on a missing sourceUrl.
            try {
                return response?.run {
                    FlexiData(
                        sourceUrl!!,
                        sourceType ?: "XML",
                        toDomain(mapping) ?: listOf(),
                        path?.let {
                            // A JSON null or object here yields a null path source, not an error.
                            parsePath(it)
                        }
                    )
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            return null
        }

        private fun parsePath(jsonElement: JsonElement): BaseFlexiMappingSource? {
            // Example: "items.item" gives one FlexiMappingSource, while ["a","b"] gives one
            // FlexiMappingSources holding two paths.
            return if (jsonElement.isJsonPrimitive) {
                FlexiMappingSource(FlexiPath(jsonElement.asString))
            }else if (jsonElement.isJsonArray){
                FlexiMappingSources(jsonElement.asJsonArray.map { FlexiPath(it.asString)})
            }else {
                null
            }
        }

        /**
         * Each entry yields at most one item, and entries that fail or produce no sources are
         * dropped one by one.
         */
        private fun toDomain(map: Map<String, Any>?): List<FlexiMappingItem>? {
            return map?.map {
                try {
                    // Whichever branch runs, an empty or null source list yields null, so the
                    // entry is left out.
                    val destination = toDestination(it.key)
                    when {
                        // Inner elements that are not lists, or are empty, are skipped. Each
                        // remaining inner list becomes one FlexiMappingSources. Example: {"title":
                        // [["a.b","c"], []]} gives one item for "title" with a single source of
                        // two paths.
                        it.value is List<*> && (it.value as List<*>).isNotEmpty() -> { //List of List of String
                            (it.value as List<*>)
                                .map { list ->
                                    (list as? List<*>)?.takeIf { rawList -> rawList.isNotEmpty() }?.let { rawPaths ->
                                        FlexiMappingSources(rawPaths.map { rawPath ->
                                            toFlexiPaths(rawPath.toString())
                                        })
                                    }
                                }.filterNotNull()
                        }
                        // A plain string is accepted only when it exactly equals one of the
                        // placeholders in autoMappingList. Any other string drops the entry.
                        it.value is String && autoMappingList.contains(it.value) -> {
                            listOf(FlexiMappingSource(FlexiPath(it.value.toString())))
                        }
                        else -> {
                            null
                        }
                    }?.takeIf { that -> that.isNotEmpty() }?.let { sources ->
                        FlexiMappingItem(destination, sources)
                    }
                }catch (e:Exception){
                    // One malformed entry, for example a key that throws in toDestination, does
                    // not discard the other entries.
                    e.printStackTrace()
                    null
                }
            }?.filterNotNull()
        }

        /**
         * split always returns at least one element, so parts[0] exists. Example:
         * "button.font.color" gives ("button", ["font","color"]), and "title" gives ("title", []).
         */
        private fun toDestination(destinationString: String): FlexiMappingDestination {
            val parts = destinationString.split(".")
            return FlexiMappingDestination(parts[0], parts.drop(1))
        }

        private fun toFlexiPaths(rawPathString: String) =
            FlexiPath(rawPathString)

        // Mapping values that are accepted as a plain string instead of a list of paths
        private val autoMappingList = listOf(
            "{vast.video.value}",
            "{vast.video.duration}",
            "{vast.video.analytics}",
            "{vast.video.clickThrough}",
        )
    }
}

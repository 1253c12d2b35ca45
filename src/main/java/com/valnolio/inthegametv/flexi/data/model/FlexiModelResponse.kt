package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.flexi.domain.model.FlexiAnalytics
import com.valnolio.inthegametv.flexi.domain.model.FlexiColumn
import com.valnolio.inthegametv.flexi.domain.model.FlexiColumnKind
import com.valnolio.inthegametv.flexi.domain.model.FlexiElement
import com.valnolio.inthegametv.flexi.domain.model.FlexiLaunch
import com.valnolio.inthegametv.flexi.domain.model.FlexiModel
import com.valnolio.inthegametv.flexi.domain.model.FlexiObject
import com.valnolio.inthegametv.flexi.domain.model.FlexiRow
import com.valnolio.inthegametv.flexi.domain.model.FlexiVideoAnalytics
import com.valnolio.inthegametv.flexi.domain.model.FlexiVideoRect

/**
 * The channel's flexis and a fetched flexi document have one JSON form.
 */
typealias FlexiResponse = FlexiModelResponse

data class FlexiModelResponse(
    val id: String?,
    val name: String?,
    val data: FlexiDataResponse?,
    val launch: FlexiLaunchResponse?,
    val objects: List<FlexiObjectResponse>?,
    val objectsGallery: List<FlexiElementResponse>?
) {
    companion object {
        fun toDomain(response: FlexiModelResponse): FlexiModel? =
            FlexiModel(
                id = response.id.orEmpty(),
                name = response.name,
                data = FlexiDataResponse.toDomain(response.data),
                launch = response.launch?.let { FlexiLaunchResponse.toDomain(it) },
                objects = response.objects?.map { FlexiObjectResponse.toDomain(it) },
                objectsGallery = response.objectsGallery?.map { FlexiElementResponse.toDomain(it) }
            )

        /**
         * Flexis that fail to map are dropped; null stays null.
         */
        fun toDomain(list: List<FlexiModelResponse>?): List<FlexiModel>? =
            list?.mapNotNull { toDomain(it) }
    }
}

data class FlexiLaunchResponse(
    val duration: String?,
    val background: FlexiBackgroundResponse?,
    val animations: FlexiAnimationsResponse?,
    val analytics: FlexiAnalyticsResponse?
) {
    companion object {
        /**
         * Maps the launch settings. The background uses the launch variant of the background
         * mapper, and analytics are copied field by field into FlexiAnalytics.
         */
        fun toDomain(response: FlexiLaunchResponse) = FlexiLaunch(
            response.duration,
            response.background?.let { FlexiBackgroundResponse.toLaunchDomain(it) },
            response.animations?.let { FlexiAnimationsResponse.toDomain(it) },
            response.analytics?.let { FlexiAnalytics(it.classId, it.impression) }
        )
    }
}

/**
 * Analytics with a class id and an impression list, used by both launches and elements.
 */
data class FlexiAnalyticsResponse(
    @SerializedName("class") val classId: String?,
    val impression: List<String>?
)

data class FlexiObjectResponse(
    @SerializedName("class") val classId: String?,
    val background: FlexiBackgroundResponse?,
    val animations: FlexiAnimationsResponse?,
    val rows: List<FlexiRowResponse>?
) {
    companion object {
        /**
         * Builds the whole object tree in one pass. A missing rows or columns list gives an empty
         * one, and a column without an element keeps a null element.
         */
        fun toDomain(response: FlexiObjectResponse) = FlexiObject(
            response.classId,
            response.background?.let { FlexiBackgroundResponse.toObjectDomain(it) },
            response.animations?.let { FlexiAnimationsResponse.toObjectDomain(it) },
            response.rows.orEmpty().map { row ->
                FlexiRow(
                    row.classId,
                    row.height,
                    row.background?.let { FlexiBackgroundResponse.toRowDomain(it) },
                    row.columns.orEmpty().map { column ->
                        FlexiColumn(column.classId, column.width, column.element?.let { FlexiElementResponse.toDomain(it) })
                    }
                )
            }
        )
    }
}

/**
 * height passes unchanged to FlexiRow, and the row's background uses the row variant of the
 * background mapper.
 */
data class FlexiRowResponse(
    @SerializedName("class") val classId: String?,
    val height: Double?,
    val background: FlexiBackgroundResponse?,
    val columns: List<FlexiColumnResponse>?
)

/**
 * width reaches FlexiColumnComponent, which uses it as the column's layout weight, or 100 when it
 * is absent.
 */
data class FlexiColumnResponse(
    @SerializedName("class") val classId: String?,
    val width: Double?,
    val element: FlexiElementResponse?
)

/**
 * Position and size of a video element, copied as they are into FlexiVideoRect.
 */
data class FlexiRectResponse(
    @SerializedName("class") val classId: String?,
    val x: Double?,
    val y: Double?,
    val width: Double?,
    val height: Double?
)

/**
 * Per-event string lists for video tracking, passed in this same order to FlexiVideoAnalytics.
 */
data class FlexiVideoAnalyticsResponse(
    @SerializedName("class") val classId: String?,
    val impression: List<String>?,
    val start: List<String>?,
    val firstQuartile: List<String>?,
    val midpoint: List<String>?,
    val thirdQuartile: List<String>?,
    val complete: List<String>?,
    val clickThrough: List<String>?
)

/**
 * One element. type is kept as given in typeAsString and is also turned into a FlexiColumnKind.
 */
data class FlexiElementResponse(
    @SerializedName("class") val classId: String?,
    val type: String?,
    val value: String?,
    val placeholder: String?,
    val sound: String?,
    val loop: Boolean?,
    val actions: List<FlexiActionResponse>?,
    val rect: FlexiRectResponse?,
    val designs: FlexiDesignResponse?,
    val videoAnalytics: FlexiVideoAnalyticsResponse?,
    val timerTemplate: List<FlexiElementResponse>?,
    val frames: FlexiVideoMetadataResponse?,
    val analytics: FlexiAnalyticsResponse?
) {
    companion object {
        fun toDomain(response: FlexiElementResponse): FlexiElement {
            // A missing type gives NONE, and the kind is then passed to the designs mapper.
            val kind = response.type?.let { FlexiColumnKind.asColumnType(it) } ?: FlexiColumnKind.NONE
            // Actions that their mapper returns as null are dropped, and timer template elements
            // are mapped by calling this function again for each one.
            return FlexiElement(
                classId = response.classId,
                typeAsString = response.type,
                value = response.value,
                placeholder = response.placeholder,
                sound = response.sound,
                loop = response.loop,
                actions = response.actions.orEmpty().mapNotNull { FlexiActionResponse.toDomain(it) },
                rect = response.rect?.let { FlexiVideoRect(it.classId, it.x, it.y, it.width, it.height) },
                designs = response.designs?.let { FlexiDesignResponse.toDomain(it, kind) },
                videoAnalytics = response.videoAnalytics?.run {
                    // Inside run the names refer to the video analytics response, so classId is
                    // its own, not the element's.
                    FlexiVideoAnalytics(classId, impression, start, firstQuartile, midpoint, thirdQuartile, complete, clickThrough)
                },
                timerTemplate = response.timerTemplate?.map { toDomain(it) },
                frames = response.frames?.let { FlexiVideoMetadataResponse.toDomain(it) },
                analytics = response.analytics?.let { FlexiAnalytics(it.classId, it.impression) }
            )
        }
    }
}

/*
 * Models one element of a flexi layout tree, kept as a Parcelable data class whose `value` string
 * carries `{...}` placeholders. `initializeModel` substitutes vars and fills in default `rect`,
 * `designs`, `videoAnalytics` and `frames`. `invalidateModel` then validates the result and
 * returns null for elements that should be dropped. The `buildWith*` methods return copies with
 * runtime placeholders such as answers, timer and prize filled in. `invalidateActualSizes` relies
 * on `rect` and `designs` being non-null, which the two model passes ensure by substituting
 * defaults.
 */
package com.valnolio.inthegametv.flexi.domain.model

import android.net.Uri
import android.os.Parcelable
import com.valnolio.inthegametv.flexi.FlexiFrameResolver
import com.valnolio.inthegametv.flexi.utils.VarsUtils
import com.valnolio.inthegametv.utils.UrlUtils
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.parcelize.Parcelize

/**
 * `value`, `frames`, `index`, `lastModified`, `isValueProvidedByMapping` and `manifest` are
 * mutable, and `copy` is shallow, so copies made by the `buildWith*` methods share nested objects
 * with this instance.
 */
@Parcelize
data class FlexiElement(
    override val classId: String?,
    private val typeAsString: String?,
    var value: String?,
    val placeholder: String?,
    val sound: String?,
    val loop: Boolean?,
    val actions: List<FlexiAction>,
    val rect: FlexiVideoRect?,
    val designs: BaseFlexiDesign?,
    val videoAnalytics: FlexiVideoAnalytics?,
    val timerTemplate: List<FlexiElement>?,
    var frames: FlexiVideoMetadata?,
    val analytics: FlexiAnalytics?,
    var index: Int = 0,
    var lastModified: String? = null,
    var isValueProvidedByMapping: Boolean = false,
    var manifest: FlexiFrameResolver.Manifest? = null
) : BaseFlexiP(), IFlexi<FlexiElement>, Parcelable {

    companion object {
        /**
         * Written into `sound` by `invalidateModel` when the configured sound is not a number in
         * 0..1.
         */
        private const val SECONDARY_SOUND_DEFAULT = "0"
    }

    /**
     * A null `typeAsString` yields `NONE`, and `invalidateModel` drops `NONE` elements.
     */
    val type
        get() = typeAsString
            ?.let { FlexiColumnKind.asColumnType(it) }
            ?: FlexiColumnKind.NONE

    private val supportMultipleLines: Boolean
        get() = type == FlexiColumnKind.BUTTON || type == FlexiColumnKind.LABEL

    /**
     * For a LABEL, "A<BR>B{activity.title}" becomes "A\nB". The `<br>` match ignores case, while
     * the title match is exact. The title is blanked here, so `buildWithActivityTitle` must run
     * first for the title to appear.
     */
    val valuePreprocessed: String?
        get() = if (supportMultipleLines) {
            value
                ?.replace("<br>", "\n", true)
                ?.replace("{activity.title}", "")
        } else {
            value
        }

    /**
     * Compares the preprocessed value against the user balance placeholders, so a caller can
     * re-render the element when those balances change.
     */
    val isRefreshable: Boolean
        get() = valuePreprocessed?.contains("{user.accountExpoints}") == true ||
                valuePreprocessed?.contains("{user.channelExpoints}") == true ||
                valuePreprocessed?.contains("{user.accountCoins}") == true ||
                valuePreprocessed?.contains("{user.channelCoins}") == true

    /**
     * Reads the raw `value`, because `valuePreprocessed` has already turned `<br>` into newlines.
     */
    val isMultipleLine: Boolean
        get() = supportMultipleLines && value?.contains("<br>", true) == true

    /**
     * Falls back to 0 when `sound` is null or not a number.
     */
    val soundAsFloat: Float
        get() = sound?.toFloatOrNull() ?: 0f

    /**
     * Throws if `designs` is null, which only happens before `initializeModel` or
     * `invalidateModel` has filled in a default.
     */
    val designsNotNull: BaseFlexiDesign
        get() = designs!!

    /**
     * For VIDEO elements, a mapping path segment "analytics" is renamed to "videoAnalytics", so
     * mapped values land on that property rather than on `analytics`. Every other type passes the
     * destination on unchanged.
     */
    override fun applyMappingList(destination: FlexiMappingDestination,
                                  values: List<String>,
                                  node: IFlexiP?) {
        if (type == FlexiColumnKind.VIDEO) {
            // Map segment analytics to internal property videoAnalytics
            val segments = destination.segments.map {
                if (it == "analytics") {
                    "videoAnalytics"
                } else {
                    it
                }
            }
            return applyMappingInternal(destination.copy(segments = segments), values, node)
        }

        return applyMappingInternal(destination, values, node)
    }

    /**
     * Numbers BUTTON elements only. With lastIndex 3, a button gets index 3 and the method returns
     * 4; any other type returns 3 and keeps its index.
     */
    override fun indexElements(lastIndex: Int): Int {
        var i = lastIndex

        if (type == FlexiColumnKind.BUTTON) {
            this.index = lastIndex

            i += 1
        }

        return i
    }

    /**
     * Each null `DataItem` field is replaced by an empty string. Action values that are not
     * `StringValue` become null, and a `StringValue` holding null becomes "".
     */
    fun buildWithDataItem(dataItem: DataItem) =
        copy(
            value = value
                ?.replace("{answer.text}", dataItem.text ?: "")
                ?.replace("{answer.image}", dataItem.image ?: "")
                ?.replace("{answer.votesAsPercentage}", dataItem.votesAsPercentage ?: "")
                ?.replace("{answer.votes}", dataItem.votes ?: ""),
            actions = actions.map {
                it.copy(
                    value = when (val actionValue = it.value) {
                        is FlexiAction.FlexiActionValue.StringValue ->
                            actionValue.copy(
                                actionValue.value
                                    ?.replace("{answer.text}", dataItem.text ?: "")
                                    ?.replace("{answer.image}", dataItem.image ?: "")
                                    ?.replace("{answer.votesAsPercentage}", dataItem.votesAsPercentage ?: "")
                                    ?.replace("{answer.votes}", dataItem.votes ?: "") ?: "")
                        else -> null
                    }
                )
            }
        )

    fun buildWithPrize(prize: String) =
        copy(
            value = value
                ?.replace("{quiz.prize}", prize)
        )

    fun buildWithActivityTitle(title: String) =
        copy(
            value = value?.replace("{activity.title}", title)
        )

    /**
     * `time` is in milliseconds. With duration 10000 and time 2500, progress is 75 and
     * progressReversed is 25. LABEL rounds these to "75" and "25", while other types keep "75.0"
     * and "25.0". A duration of 0 or less yields "0".
     */
    fun buildWithTimer(duration: Long, time: Long) =
        copy(
            value = if (value?.contains("{timer.progress}") == true) {
                val progress = if (duration > 0) if (type == FlexiColumnKind.LABEL) (100 - time / duration.toDouble() * 100).roundToInt().toString() else (100 - time / duration.toDouble() * 100).toString() else "0"
                value?.replace("{timer.progress}", progress)
            } else {
                value
            }.let {
                if (it?.contains("{timer.progressReversed}") == true) {
                    val progressReversed = if (duration > 0) if (type == FlexiColumnKind.LABEL) (time / duration.toDouble() * 100).roundToInt().toString() else (time / duration.toDouble() * 100).toString() else "0"
                    it.replace("{timer.progressReversed}", progressReversed)
                } else {
                    it
                }
            }.let {
                // `time` is treated as an offset from midnight UTC, so 65000 ms renders as
                // "00:01:05". Values of 24 hours or more wrap around.
                if (it?.contains("{timer.hhMMss}") == true) {
                    it.replace("{timer.hhMMss}", LocalTime.ofInstant(Instant.ofEpochMilli(time), ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US)) ?: "0")
                } else {
                    it
                }
            }.let {
                // Drops the hour, so 3665000 ms renders as "01:05".
                if (it?.contains("{timer.MMss}") == true) {
                    it.replace("{timer.MMss}", LocalTime.ofInstant(Instant.ofEpochMilli(time), ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("mm:ss", Locale.US)) ?: "0")
                } else {
                    it
                }
            }.let {
                if (it?.contains("{timer.ss}") == true) {
                    // Rounds to whole seconds, so 1500 ms becomes "2".
                    it.replace("{timer.ss}", (time / 1000.0).roundToInt().toString())
                } else {
                    it
                }
            }
        )

    /**
     * A null answer blanks both placeholders.
     */
    fun buildWithCorrectAnswer(correctAnswer: DataItem?) =
        copy(
            value = value
                ?.replace("{correctAnswer.text}", correctAnswer?.text ?: "")
                ?.replace("{correctAnswer.image}", correctAnswer?.image ?: "")
        )

    fun buildWithWrongAnswer(wrongAnswer: DataItem?) =
        copy(
            value = value
                ?.replace("{wrongAnswer.text}", wrongAnswer?.text ?: "")
                ?.replace("{wrongAnswer.image}", wrongAnswer?.image ?: "")
        )

    /**
     * Gathers matches from this node and from its video analytics, every action, `rect` and
     * `designs`.
     */
    override fun findNodesByClassId(classId: String): List<IFlexiP> {
        val nodes = super.findNodesByClassId(classId)
        val videoAnalyticsNodes = videoAnalytics?.findNodesByClassId(classId)
        val actionNodes = actions.map { it.findNodesByClassId(classId) }.flatten()
        val rectNodes = rect?.findNodesByClassId(classId)
        val designNodes = designs?.findNodesByClassId(classId)

        return concatenate(
            nodes,
            videoAnalyticsNodes,
            actionNodes,
            rectNodes,
            designNodes
        )
    }

    /**
     * Uses `Uri.lastPathSegment`, which excludes the query. "media/anim.GIF?v=2" gives "anim.GIF",
     * which counts as a GIF, so the result is true when `frames.enabled` is true.
     */
    fun useMC(): Boolean {
        val stringValue: String = Uri.parse(value ?: "").lastPathSegment ?: ""
        val gif = stringValue.endsWith(".gif", true)
        return gif && (frames?.enabled == true)
    }

    /**
     * `loop` defaults to false. `frames` is kept, or defaulted, only for VIDEO, IMAGE and BUTTON
     * and is cleared for every other type. A null design is replaced by a default chosen by type.
     */
    override fun initializeModel(vars: Map<String, Any>): FlexiElement? =
        copy(
            classId = VarsUtils.processVars(classId, vars),
            value = VarsUtils.processVars(value, vars),
            placeholder = VarsUtils.processVars(placeholder, vars),
            sound = VarsUtils.processVars(sound, vars),
            loop = loop ?: false,
            rect = rect?.initializeModel(vars) ?: FlexiVideoRect.DEFAULT,
            designs = designs?.initializeModel(type, BaseFlexiDesign.DesignMode.BASIC, vars)
                ?: if (type.isFocusable()) FlexiDesignFocusable.DEFAULT
                else if (type == FlexiColumnKind.VIDEO || type == FlexiColumnKind.TIMER) FlexiDesignBasic.DEFAULT_NO_BACKGROUND
                else if (type == FlexiColumnKind.QRCODE) FlexiDesignBasic.DEFAULT_TRANSPARENT_BACKGROUND
                else if (type == FlexiColumnKind.LABEL) FlexiDesignBasic.DEFAULT_TRANSPARENT_BACKGROUND
                else if (type == FlexiColumnKind.PROGRESS_BAR) FlexiDesignBasic.DEFAULT_PROGRESS_BAR
                else FlexiDesignBasic.DEFAULT,
            videoAnalytics = videoAnalytics?.initializeModel(vars) ?: FlexiVideoAnalytics.DEFAULT,
            timerTemplate = timerTemplate?.mapNotNull { it.initializeModel(vars) },
            frames = if (type == FlexiColumnKind.VIDEO 
                || type == FlexiColumnKind.IMAGE 
                || type == FlexiColumnKind.BUTTON) frames
                ?: FlexiVideoMetadata.DEFAULT
                else null,
            analytics = analytics?.initializeModel(vars)
            )

    /**
     * Cache-buster and timestamp processing run first, so every check below sees the processed
     * value. A null result tells the caller to discard the element.
     */
    override fun invalidateModel(defaultModel: FlexiElement?): FlexiElement? =
        value
            ?.let { VarsUtils.processCacheBuster(it) }
            ?.let { VarsUtils.processTimestamp(it) }
            .let {
                if (type == FlexiColumnKind.NONE) {
                    null
                } else if (type == FlexiColumnKind.BUTTON && actions.none { it.isValid() }) {
                    null
                } else if (type == FlexiColumnKind.PROGRESS_BAR && it.isNullOrEmpty()) {
                    // IMAGE, VIDEO and QRCODE elements are dropped when the value is null or fails
                    // the URL check.
                    null
                } else if ((type == FlexiColumnKind.IMAGE
                            || type == FlexiColumnKind.VIDEO
                            || type == FlexiColumnKind.QRCODE) &&
                    (it == null || !with(UrlUtils) { it.isValidUrl() })) {
                    // Image, video and QR code must have a valid url
                    null
                }
                else {
                    // A surviving null value is stored as "". Timer template children that fail
                    // their own validation are removed.
                    copy(
                        value = it ?: "",
                        sound = if (validateSoundValue(sound)) sound else SECONDARY_SOUND_DEFAULT,
                        rect = rect?.invalidateModel() ?: FlexiVideoRect.DEFAULT,
                        designs = designs?.invalidateModel(type, BaseFlexiDesign.DesignMode.BASIC)
                            ?: if (type.isFocusable()) FlexiDesignFocusable.DEFAULT
                            else if (type == FlexiColumnKind.VIDEO || type == FlexiColumnKind.TIMER) FlexiDesignBasic.DEFAULT_NO_BACKGROUND
                            else if (type == FlexiColumnKind.QRCODE || type == FlexiColumnKind.IMAGE || type == FlexiColumnKind.LABEL) FlexiDesignBasic.DEFAULT_TRANSPARENT_BACKGROUND
                            else if (type == FlexiColumnKind.PROGRESS_BAR) FlexiDesignBasic.DEFAULT_PROGRESS_BAR
                            else FlexiDesignBasic.DEFAULT,
                        videoAnalytics = videoAnalytics?.invalidateModel() ?: FlexiVideoAnalytics.DEFAULT,
                        timerTemplate = timerTemplate?.mapNotNull { it.invalidateModel(null) },
                        frames = if (type == FlexiColumnKind.VIDEO 
                            || type == FlexiColumnKind.IMAGE 
                            || type == FlexiColumnKind.BUTTON) frames
                            ?: FlexiVideoMetadata.DEFAULT
                        else null
                    )
                }
            }

    /**
     * "0.5" passes. "1.5", "abc" and null fail.
     */
    private fun validateSoundValue(sound: String?) =
            sound
                ?.toFloatOrNull()
                ?.takeIf { it in 0f..1f }
                ?.let { true }
                ?: false

    /**
     * The portrait dimensions are ignored, and null is passed down in their place.
     */
    override fun invalidateActualSizes(containerWidth: Double,
                                       containerHeight: Double,
                                       screenWidth: Double,
                                       screenHeight: Double,
                                       portraitContainerWidth: Double?,
                                       portraitContainerHeight: Double?) {
        // `rect` is sized first because `designs` and the timer template children are laid out
        // inside its computed `widthPixels` and `heightPixels`.
        rect!!.invalidateActualSizes(containerWidth,
                containerHeight,
                screenWidth,
                screenHeight,
                null,
                null)

        // Designs are sized against the screen width first and then against the element's own
        // rect.
        designs!!.invalidateActualSizes(screenWidth)

        designs!!.invalidateActualSizes(rect.widthPixels,
                rect.heightPixels,
                screenWidth,
                screenHeight,
                null,
                null)

        // Timer template children use this element's rect as their container.
        timerTemplate?.forEach {
            it.invalidateActualSizes(rect.widthPixels,
                rect.heightPixels,
                screenWidth,
                screenHeight,
                null,
                null)
        }
    }
}

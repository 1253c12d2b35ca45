/*
 * A single design for an element: font, background, border and progress bar background. For
 * focusable kinds it wraps itself as the focused, unfocused and selected design of a
 * FlexiDesignFocusable and delegates to it, so buttons end up with per-state designs. For other
 * kinds, initializeModel fills variables only in the class id and background image, and
 * invalidateModel supplies a transparent background. Pixel sizes are set in place: the font from
 * the screen width, the border from the container height and screen width.
 */
package com.valnolio.inthegametv.flexi.domain.model

import com.valnolio.inthegametv.flexi.utils.VarsUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlexiDesignBasic(
    override val classId: String?,
    val font: FlexiFont?,
    val background: FlexiBackground?,
    val border: FlexiBorder?,
    val progressBarBackground: FlexiBackground?,
    val objectFit: Boolean?,
    val type: String? = null
) : BaseFlexiDesign() {

    /**
     * FlexiDesignFocusable.initializeModel calls this with NONE for each state, which stops the
     * wrapping from recursing.
     */
    override fun initializeModel(kind: FlexiColumnKind, mode: DesignMode, vars: Map<String, Any>): BaseFlexiDesign? =
        if (kind.isFocusable()) {
            // A focusable element given one design shows it in every state.
            FlexiDesignFocusable(classId, this, this, this).initializeModel(kind, mode, vars)
        } else {
            copy(
                classId = VarsUtils.processVars(classId, vars),
                background = background?.copy(image = VarsUtils.processVars(background.image, vars))
            )
        }

    /**
     * A design without a background gets a transparent one.
     */
    override fun invalidateModel(kind: FlexiColumnKind, mode: DesignMode): BaseFlexiDesign? =
        if (kind.isFocusable()) FlexiDesignFocusable(classId, this, this, this).invalidateModel(kind, mode)
        else copy(background = background ?: DEFAULT_TRANSPARENT_BACKGROUND.background)

    override fun invalidateActualSizes(screenWidth: Double) {
        font?.invalidateActualSizes(screenWidth)
    }

    override fun invalidateActualSizes(
        containerWidth: Double,
        containerHeight: Double,
        screenWidth: Double,
        screenHeight: Double,
        portraitContainerWidth: Double?,
        portraitContainerHeight: Double?
    ) {
        // The container height is the base for the border radius. Font pixels come only from the
        // screen-width overload and stay 0 until it runs.
        border?.invalidateActualSizes(containerHeight, screenWidth)
    }

    companion object {
        /**
         * White, centred text at 2% of the screen width, shared by all four defaults.
         */
        private val DEFAULT_FONT = FlexiFont(null, "#FFFFFF", 2.0, null, "center")

        val DEFAULT = FlexiDesignBasic(
            null, DEFAULT_FONT, FlexiBackground(null, null, "#000000", "0.8", null), null, null, false
        )
        val DEFAULT_NO_BACKGROUND = FlexiDesignBasic(null, DEFAULT_FONT, null, null, null, false)
        val DEFAULT_TRANSPARENT_BACKGROUND = FlexiDesignBasic(
            null, DEFAULT_FONT, FlexiBackground(null, null, "#00000000", "0", null), null, null, false
        )
        val DEFAULT_PROGRESS_BAR = FlexiDesignBasic(
            null, DEFAULT_FONT, FlexiBackground(null, null, "#80FFFFFF", "1", null), null,
            FlexiBackground(null, null, "#FFFFFF", "1", null), false
        )
    }
}

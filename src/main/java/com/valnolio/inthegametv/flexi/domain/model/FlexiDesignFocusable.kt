/*
 * Holds per-state designs for a focusable element. initializeModel fills variables in each state
 * through FlexiDesignBasic with kind NONE, so every state stays a basic design. invalidateModel
 * fills missing states from the others, and both size methods pass through to every present state.
 * findNodesByClassId returns this node first, then any matching states, so a mapping can target
 * either the wrapper or a single state design.
 */
package com.valnolio.inthegametv.flexi.domain.model

import com.valnolio.inthegametv.flexi.utils.VarsUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlexiDesignFocusable(
    override val classId: String?,
    val focused: FlexiDesignBasic?,
    val unfocused: FlexiDesignBasic?,
    val selected: FlexiDesignBasic?
) : BaseFlexiDesign() {

    override fun initializeModel(kind: FlexiColumnKind, mode: DesignMode, vars: Map<String, Any>): BaseFlexiDesign? =
        copy(
            classId = VarsUtils.processVars(classId, vars),
            focused = focused?.initializeModel(FlexiColumnKind.NONE, mode, vars) as FlexiDesignBasic?,
            unfocused = unfocused?.initializeModel(FlexiColumnKind.NONE, mode, vars) as FlexiDesignBasic?,
            selected = selected?.initializeModel(FlexiColumnKind.NONE, mode, vars) as FlexiDesignBasic?
        )

    /**
     * A missing state takes the unfocused design, then the focused one, then the default.
     */
    override fun invalidateModel(kind: FlexiColumnKind, mode: DesignMode): BaseFlexiDesign? {
        // With only focused set, fallback is focused, so all three states become it. With neither
        // focused nor unfocused set, all take DEFAULT's unfocused design. Selected prefers focused
        // over the fallback, unlike the other two states.
        val fallback = unfocused ?: focused ?: DEFAULT.unfocused
        return copy(
            focused = focused ?: fallback,
            unfocused = unfocused ?: fallback,
            selected = selected ?: focused ?: fallback
        )
    }

    override fun invalidateActualSizes(screenWidth: Double) {
        listOfNotNull(focused, unfocused, selected).forEach { it.invalidateActualSizes(screenWidth) }
    }

    override fun invalidateActualSizes(
        containerWidth: Double,
        containerHeight: Double,
        screenWidth: Double,
        screenHeight: Double,
        portraitContainerWidth: Double?,
        portraitContainerHeight: Double?
    ) {
        listOfNotNull(focused, unfocused, selected).forEach {
            it.invalidateActualSizes(containerWidth, containerHeight, screenWidth, screenHeight,
                portraitContainerWidth, portraitContainerHeight)
        }
    }

    override fun findNodesByClassId(classId: String): List<IFlexiP> =
        concatenate(
            super.findNodesByClassId(classId),
            focused?.findNodesByClassId(classId),
            unfocused?.findNodesByClassId(classId),
            selected?.findNodesByClassId(classId)
        )

    companion object {
        // Focused shows black text on opaque white; the other states use FlexiDesignBasic.DEFAULT.
        val DEFAULT = FlexiDesignFocusable(
            null,
            FlexiDesignBasic(null, FlexiFont(null, "#000000", 2.0, null, "center"),
                FlexiBackground(null, null, "#FFFFFF", "1", null), null, null, false),
            FlexiDesignBasic.DEFAULT,
            FlexiDesignBasic.DEFAULT
        )
    }
}

package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable

/**
 * How an element looks: one basic design, or one per focus state for focusable elements.
 */
sealed class BaseFlexiDesign : BaseFlexiP(), Parcelable {

    enum class DesignMode { BASIC }

    abstract fun initializeModel(kind: FlexiColumnKind, mode: DesignMode, vars: Map<String, Any>): BaseFlexiDesign?

    abstract fun invalidateModel(kind: FlexiColumnKind, mode: DesignMode): BaseFlexiDesign?

    abstract fun invalidateActualSizes(screenWidth: Double)

    abstract fun invalidateActualSizes(
        containerWidth: Double,
        containerHeight: Double,
        screenWidth: Double,
        screenHeight: Double,
        portraitContainerWidth: Double?,
        portraitContainerHeight: Double?
    )
}

package com.valnolio.inthegametv.flexi.components.base

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A flexi part that lays its children out in a line (viewGroupChildren) and knows when it is
 * ready to be shown.
 */
open class FlexiBaseContainer(context: Context) : FrameLayout(context) {

    val viewGroupChildren: LinearLayout = LinearLayout(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The parts still being waited for.
     */
    val waitableStates: MutableCollection<IFlexiWaitable> = mutableListOf()

    var isReady = false
        private set

    fun setReady(ready: Boolean) {
        val becameReady = ready && !isReady
        isReady = ready
        if (becameReady) onReady()
    }

    open fun onReady() {
        waitableStates.clear()
    }
}

/*
 * Lays out a FlexiRow model as a horizontal row of columns. proceed sets readiness, orientation,
 * full-width layout params with the model's rounded height and the background, then builds one
 * FlexiColumnComponent per model column. Each column's waitable states are merged into the row's
 * own, and onReady and onClosing are passed down to the children. Focus search steps toward the
 * end or start between columns that hold a focusable child, and uses the default search at either
 * edge or for any other direction.
 */
package com.valnolio.inthegametv.flexi.components.layout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.valnolio.inthegametv.flexi.FlexiController
import com.valnolio.inthegametv.flexi.FlexiMainComponent
import com.valnolio.inthegametv.flexi.components.base.FlexiBaseContainer
import com.valnolio.inthegametv.flexi.components.base.IFlexiComponent
import com.valnolio.inthegametv.flexi.components.base.IFlexiWaitable
import com.valnolio.inthegametv.flexi.domain.model.FlexiRow
import com.valnolio.inthegametv.flexi.mc.GifPlayer
import com.valnolio.inthegametv.utils.DirectionHelper
import kotlin.math.roundToInt

class FlexiRowComponent(context: Context) : FlexiBaseContainer(context),
    IFlexiComponent<FlexiRow> {

    override fun proceed(
        model: FlexiRow,
        waitOnReady: Boolean,
        mainObjectComponent: FlexiObjectComponent?,
        gifPlayer: GifPlayer?,
        flexiPresentation: FlexiMainComponent.FlexiPresentation,
        flexiController: FlexiController
    ) {
        // A row that is not asked to wait is marked ready at once.
        setReady(!waitOnReady)

        viewGroupChildren.orientation = LinearLayout.HORIZONTAL

        setupLayoutParams(model)

        // Requires a background: the !! throws if the model's background or its converted value is
        // null.
        setBackground(model.background?.toBackground()!!)
        buildChildren(model, mainObjectComponent, waitOnReady, gifPlayer, flexiPresentation, flexiController)
    }

    override fun onClosing() {
        columns.forEach { it.onClosing() }
    }

    private fun setupLayoutParams(model: FlexiRow) {
        // Height is the model's pixel height rounded to the nearest integer; for example, 120.5
        // becomes 121.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, model.heightPixels.roundToInt())
    }

    private fun buildChildren(
        model: FlexiRow,
        mainObjectComponent: FlexiObjectComponent?,
        waitOnReady: Boolean,
        gifPlayer: GifPlayer?,
        flexiPresentation: FlexiMainComponent.FlexiPresentation,
        flexiController: FlexiController
    ) {
        model.columns.forEach { columnModel ->
            FlexiColumnComponent(context).apply {
                proceed(columnModel, waitOnReady, mainObjectComponent, gifPlayer, flexiPresentation, flexiController)
                // The column is proceeded before its states are copied, so the row also gathers
                // the states that the column collected from its own children.
                this@FlexiRowComponent.waitableStates.addAll(this.waitableStates)
            }.also {
                viewGroupChildren.addView(it)
            }
        }
    }

    val viewChildren: List<View>
        get() = viewGroupChildren.children.toList()

    val columns: List<FlexiColumnComponent>
        get() = viewChildren.map { it as? FlexiColumnComponent }.mapNotNull { it }.toList()

    val focusableChildren: List<FlexiColumnComponent>
        get() = viewGroupChildren.children.mapNotNull { it as? FlexiColumnComponent }.toList().filter { it.hasFocusableChild }

    val hasFocusableChildren: Boolean
        get() = focusableChildren.isNotEmpty()

    val initialFocus: View?
        get() = focusableChildren.firstOrNull()?.childComponent

    // Moves focus to the neighbouring focusable column; at the edges the default search applies.
    override fun focusSearch(focused: View?, direction: Int): View? {
        val focusableClipChildren by lazy { focusableChildren }
        val focusSearchChildCount by lazy { focusableClipChildren.count() }
        // This is -1 when no column's child holds focus: an end move then goes to index 0 if there
        // are any columns, and a start move falls back to the default search.
        val focusSearchFocusedColumnIndex by lazy { focusableClipChildren.indexOfFirst { it.childComponent?.isFocused == true } }
        val focusable = if (with(DirectionHelper) { isDirectionEnd(direction) }) {
            // With 3 focusable columns and focus at index 2, 3 < 3 fails, so the default search
            // decides.
            if (focusSearchFocusedColumnIndex + 1 < focusSearchChildCount) {
                focusableClipChildren[focusSearchFocusedColumnIndex + 1]
            } else {
                return super.focusSearch(focused, direction)
            }
        } else if (with(DirectionHelper) { isDirectionStart(direction) }) {
            if (focusSearchFocusedColumnIndex > 0) {
                focusableClipChildren[focusSearchFocusedColumnIndex - 1]
            } else {
                return super.focusSearch(focused, direction)
            }
        } else {
            return super.focusSearch(focused, direction)
        }

        // Focus goes to the column's child component, not the column itself, and the result may be
        // null.
        return focusable.childComponent
    }

    override fun onReady() {
        super.onReady()

        // Only children that implement IFlexiWaitable are notified, and only after the row's own
        // onReady has run.
        viewGroupChildren.children.mapNotNull { it as? IFlexiWaitable }.forEach {
            it.onReady()
        }
    }
}

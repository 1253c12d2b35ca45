/*
 * Builds one column's view. proceed sizes the column by its width weight, turns the element into a
 * label, button, image or empty view, colours text when the design gives a font colour, and adds
 * that view as the column's child. hasFocusableChild reports whether that child takes focus; of
 * the views built here, only the button does.
 */
package com.valnolio.inthegametv.flexi.components.layout

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valnolio.inthegametv.flexi.FlexiController
import com.valnolio.inthegametv.flexi.FlexiMainComponent
import com.valnolio.inthegametv.flexi.components.base.FlexiBaseContainer
import com.valnolio.inthegametv.flexi.components.base.IFlexiComponent
import com.valnolio.inthegametv.flexi.domain.model.FlexiColumn
import com.valnolio.inthegametv.flexi.domain.model.FlexiColumnKind
import com.valnolio.inthegametv.flexi.domain.model.FlexiDesignBasic
import com.valnolio.inthegametv.flexi.mc.GifPlayer
import com.valnolio.inthegametv.utils.TextViewUtils.setTextHexColor

/**
 * One column of a row, showing its element: a label, a button, an image; other kinds take their
 * place empty.
 */
class FlexiColumnComponent(context: Context) : FlexiBaseContainer(context), IFlexiComponent<FlexiColumn> {

    var childComponent: View? = null
        private set

    val hasFocusableChild: Boolean
        get() = childComponent?.isFocusable == true

    override fun proceed(
        model: FlexiColumn,
        waitOnReady: Boolean,
        mainObjectComponent: FlexiObjectComponent?,
        gifPlayer: GifPlayer?,
        flexiPresentation: FlexiMainComponent.FlexiPresentation,
        flexiController: FlexiController
    ) {
        // The column is ready at once unless the caller asks it to wait.
        setReady(!waitOnReady)
        // The column's width is its share (percent) of the row.
        layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, (model.width ?: 100.0).toFloat())
        // A column without an element keeps its width but shows nothing, and no child is set.
        val element = model.element ?: return
        val view = when (element.type) {
            FlexiColumnKind.LABEL -> TextView(context).apply { text = element.valuePreprocessed }
            FlexiColumnKind.BUTTON -> Button(context).apply {
                text = element.valuePreprocessed
                isFocusable = true
                // On each click, invalid actions are dropped and the rest go to the controller in
                // list order.
                setOnClickListener { element.actions.filter { it.isValid() }.forEach(flexiController::onActionClicked) }
            }
            FlexiColumnKind.IMAGE -> ImageView(context).also { imageView ->
                val url = element.value.orEmpty()
                // When useMC() is true and a GifPlayer was passed, the player plays the URL;
                // otherwise Glide loads it. A null value becomes an empty URL.
                if (element.useMC() && gifPlayer != null) gifPlayer.play(imageView, url)
                else Glide.with(imageView).load(url).into(imageView)
            }
            else -> View(context)
        }
        ((element.designs as? FlexiDesignBasic)?.font?.color)?.let { (view as? TextView).setTextHexColor(it) }
        childComponent = view
        viewGroupChildren.addView(view, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onClosing() {
        // Removes the click listener so clicks after closing no longer reach the controller.
        childComponent?.setOnClickListener(null)
    }
}

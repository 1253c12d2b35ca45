/*
 * Builds one flexi object as a vertical stack of FlexiRowComponents. Each row gets the same
 * settings, and the rows' waitable parts are collected into this object's own list. onClosing
 * passes down to every row.
 */
package com.valnolio.inthegametv.flexi.components.layout

import android.content.Context
import android.widget.LinearLayout
import androidx.core.view.children
import com.valnolio.inthegametv.flexi.FlexiController
import com.valnolio.inthegametv.flexi.FlexiMainComponent
import com.valnolio.inthegametv.flexi.components.base.FlexiBaseContainer
import com.valnolio.inthegametv.flexi.components.base.IFlexiComponent
import com.valnolio.inthegametv.flexi.domain.model.FlexiObject
import com.valnolio.inthegametv.flexi.mc.GifPlayer

/**
 * One object of a flexi: its rows, top to bottom.
 */
class FlexiObjectComponent(context: Context) : FlexiBaseContainer(context), IFlexiComponent<FlexiObject> {

    override fun proceed(
        model: FlexiObject,
        waitOnReady: Boolean,
        mainObjectComponent: FlexiObjectComponent?,
        gifPlayer: GifPlayer?,
        flexiPresentation: FlexiMainComponent.FlexiPresentation,
        flexiController: FlexiController
    ) {
        // Ready now unless the caller asks it to wait.
        setReady(!waitOnReady)
        viewGroupChildren.orientation = LinearLayout.VERTICAL
        model.rows.forEach { row ->
            FlexiRowComponent(context).apply {
                // The top object passes itself as the main object, and nested calls keep the one
                // they were given.
                proceed(row, waitOnReady, mainObjectComponent ?: this@FlexiObjectComponent, gifPlayer, flexiPresentation, flexiController)
                // This is copied right after the row's proceed, so only the parts the row
                // registered during proceed are gathered.
                this@FlexiObjectComponent.waitableStates.addAll(this.waitableStates)
            }.also { viewGroupChildren.addView(it) }
        }
    }

    override fun onClosing() {
        viewGroupChildren.children.forEach { (it as? FlexiRowComponent)?.onClosing() }
    }
}

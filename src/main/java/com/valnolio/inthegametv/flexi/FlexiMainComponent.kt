/*
 * Builds the view tree for a whole flexi. show clears any earlier objects, adds one
 * FlexiObjectComponent per object and stacks them vertically, then marks itself ready. close tells
 * each object it is closing before removing it. One GifPlayer is shared by every object shown.
 */
package com.valnolio.inthegametv.flexi

import android.content.Context
import android.widget.LinearLayout
import androidx.core.view.children
import com.valnolio.inthegametv.flexi.components.base.FlexiBaseContainer
import com.valnolio.inthegametv.flexi.components.layout.FlexiObjectComponent
import com.valnolio.inthegametv.flexi.domain.model.FlexiModel
import com.valnolio.inthegametv.flexi.mc.GifPlayer

/**
 * The view of a whole flexi: its objects, one over the other.
 */
class FlexiMainComponent(context: Context) : FlexiBaseContainer(context) {

    /**
     * OVERLAY: shown over the playing video; FULLSCREEN: shown instead of it.
     */
    enum class FlexiPresentation { OVERLAY, FULLSCREEN }

    private val gifPlayer = GifPlayer()

    fun show(model: FlexiModel, presentation: FlexiPresentation, controller: FlexiController) {
        // Clearing first lets show be called again on the same view without old objects piling up.
        close()
        viewGroupChildren.orientation = LinearLayout.VERTICAL
        model.objects.orEmpty().forEach { flexiObject ->
            FlexiObjectComponent(context).apply {
                proceed(flexiObject, false, null, gifPlayer, presentation, controller)
            }.also { viewGroupChildren.addView(it) }
        }
        // Ready is set at once, because the objects were built with waitOnReady false.
        setReady(true)
    }

    fun close() {
        viewGroupChildren.children.forEach { (it as? FlexiObjectComponent)?.onClosing() }
        viewGroupChildren.removeAllViews()
    }
}

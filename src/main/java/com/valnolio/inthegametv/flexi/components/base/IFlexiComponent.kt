/*
 * A flexi part builds its views from its model in proceed and lets go of them in onClosing; in the
 * implementations here, waitOnReady decides whether the part starts out ready.
 */
package com.valnolio.inthegametv.flexi.components.base

import com.valnolio.inthegametv.flexi.FlexiController
import com.valnolio.inthegametv.flexi.FlexiMainComponent
import com.valnolio.inthegametv.flexi.components.layout.FlexiObjectComponent
import com.valnolio.inthegametv.flexi.mc.GifPlayer

interface IFlexiComponent<M> {
    fun proceed(
        model: M,
        waitOnReady: Boolean,
        mainObjectComponent: FlexiObjectComponent?,
        gifPlayer: GifPlayer?,
        flexiPresentation: FlexiMainComponent.FlexiPresentation,
        flexiController: FlexiController
    )

    fun onClosing()
}

package com.valnolio.inthegametv.flexi.components.base

/**
 * A part of a flexi that the flexi waits for (an image loading) before it counts as ready.
 */
interface IFlexiWaitable {
    fun onReady()
}

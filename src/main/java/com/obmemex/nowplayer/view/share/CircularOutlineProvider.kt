/*
 * Clips a view to an oval that fills its bounds, which is a circle for a square view; getOutline
 * also turns on clipToOutline itself.
 */
package com.obmemex.nowplayer.view.share

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class CircularOutlineProvider : ViewOutlineProvider() {

    override fun getOutline(view: View?, outline: Outline?) {
        if (view != null) {
            outline?.setOval(0, 0, view.width, view.height)
            view.clipToOutline = true
        }
    }
}

package com.obmemex.nowplayer.view.ondemand

import androidx.constraintlayout.compose.ConstrainScope

/*
 * Constrains an element to the parent's top, bottom and end.
 */

object VODDetailEndConstraints : (ConstrainScope) -> Unit {
    /**
     * Top and bottom links centre it vertically; end follows layout direction.
     */
    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(cs.parent.top)
        cs.bottom.linkTo(cs.parent.bottom)
        cs.end.linkTo(cs.parent.end)
    }
}

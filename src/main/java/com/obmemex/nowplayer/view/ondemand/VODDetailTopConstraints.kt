package com.obmemex.nowplayer.view.ondemand

import androidx.constraintlayout.compose.ConstrainScope

/*
 * Constrains an element to the parent's top, bottom and start.
 */

object VODDetailTopConstraints : (ConstrainScope) -> Unit {
    /**
     * Linking both top and bottom centres the element vertically in the parent.
     */
    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(cs.parent.top)
        cs.bottom.linkTo(cs.parent.bottom)
        cs.start.linkTo(cs.parent.start)
    }
}

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/*
 * Constrains an element to the parent's top and bottom, with its end
 * placed 8dp before the start of the close button.
 */

class VODDetailCloseButtonConstraints(private val btnCloseRef: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(cs: ConstrainScope) {
        cs.top.linkTo(cs.parent.top)
        cs.bottom.linkTo(cs.parent.bottom)
        // Keeps the element before the close button with an 8dp gap; top and bottom links centre
        // it vertically.
        cs.end.linkTo(btnCloseRef.start, margin = 8.dp)
    }
}

/*
 * Pins a constrained item's top edge to the top of its parent layout.
 */
package com.obmemex.nowplayer.view.ondemand

internal object TopToParentTop : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}

/*
 * Constrains a composable's four edges to its parent's, so it is centred in and stretched to the
 * parent's bounds.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.constraintlayout.compose.ConstrainScope

object PlayablePosterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}

/*
 * Places a constrained item directly under the given title reference by linking its top to the
 * title's bottom.
 */
package com.obmemex.nowplayer.view.ondemand

internal class BelowTitle(private val titleRef: androidx.constraintlayout.compose.ConstrainedLayoutReference) : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.top.linkTo(titleRef.bottom)
    }
}

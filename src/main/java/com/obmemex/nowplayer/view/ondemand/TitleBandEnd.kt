/*
 * Keeps an item within the title's vertical band, with its top and bottom matched to the title's,
 * and pins it to the parent's end edge.
 */
package com.obmemex.nowplayer.view.ondemand

internal class TitleBandEnd(private val titleRef: androidx.constraintlayout.compose.ConstrainedLayoutReference) : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.top.linkTo(titleRef.top)
        scope.bottom.linkTo(titleRef.bottom)
        scope.end.linkTo(scope.parent.end)
    }
}

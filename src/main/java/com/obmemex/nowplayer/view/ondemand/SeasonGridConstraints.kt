package com.obmemex.nowplayer.view.ondemand

import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

internal class SeasonGridConstraints(
    private val spaceRef: androidx.constraintlayout.compose.ConstrainedLayoutReference,
    private val seasonList: Array<DataModels.NPXGetBrandIdSeriesItemModel>,
    private val detail: VODDetail2
) : (androidx.constraintlayout.compose.ConstrainScope) -> Unit {
    override fun invoke(scope: androidx.constraintlayout.compose.ConstrainScope) {
        scope.top.linkTo(spaceRef.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // Pin the grid to the bottom only when the seasons fill more than two rows
        if (seasonList.size > detail.maxSpanSize * 2) {
            scope.bottom.linkTo(scope.parent.bottom)
        }
    }
}

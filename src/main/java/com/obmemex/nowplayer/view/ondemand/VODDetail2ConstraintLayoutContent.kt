/*
 * Renders an "other seasons" panel inside a Compose ConstraintLayout whose scope is passed in from
 * outside. The panel has a single-line centred title, a close button that dismisses by setting
 * showDialog to false, a 20dp spacer, and a grid of seasons that fills the remaining height.
 * Content writes contentTracker, clears and rebuilds the scope's constraints on every composition,
 * and then compares the scope's helpers hash code. The owner is told through onHelpersChanged only
 * when that hash moved. The grid shows seasonListWithoutCurrentSeason, with its column count taken
 * from detail.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

/**
 * The refs and constraints are created in the shared scope, so Content has to be composed within
 * the ConstraintLayout that owns that scope.
 */
class VODDetail2ConstraintLayoutContent(val contentTracker: MutableState<Unit>,
                                        val scope: ConstraintLayoutScope,
                                        val onHelpersChanged: () -> Unit,
                                        val showDialog: MutableState<Boolean>,
                                        val seasonList: Array<DataModels.NPXGetBrandIdSeriesItemModel>,
                                        val detail: VODDetail2,
                                        val seasonListWithoutCurrentSeason: List<DataModels.NPXGetBrandIdSeriesItemModel>) {
    @Composable
    fun Content() {
        // Writing the tracker marks the content as recomposed for the layout's measure pass
        contentTracker.value = Unit
        // The hash is captured before reset so that the check after the layout can tell whether
        // this composition changed the helpers.
        val helpersHashCode = scope.helpersHashCode
        // Reset drops the refs and constraints from the previous composition, so createRefs and
        // constrainAs start from an empty set each time.
        scope.reset()
        with(scope) {
            // These are four plain refs; guideline is bound to a Spacer, not to a ConstraintLayout
            // guideline.
            val (tvClose, tvTitle, rvSeasonList, guideline) = createRefs()
            Text(
                stringResource(R.string.vod2_other_season),
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .constrainAs(tvTitle) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // fillToConstraints stretches the title between the parent's start and
                        // end, and the 30dp side padding is applied inside that width.
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 30.dp, top = 20.dp, end = 30.dp),
                color = npxColor.onPrimary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = npxTypography.body1
            )
            // The two branches differ only in the close button's top anchor: the parent top on
            // tablets, the title top otherwise. Both hang the button from the title's end to the
            // parent's end and align its bottom with the title's bottom.
            if (AppUtil.isTablet()) {
                // Setting showDialog to false is the only dismissal path here; the composable that
                // observes that state hides the panel.
                IconButton(onClick = {
                    showDialog.value = false
                }, modifier = Modifier
                    .padding(12.dp)
                    .size(24.dp)
                    .constrainAs(tvClose) {
                        top.linkTo(parent.top)
                        start.linkTo(tvTitle.end)
                        bottom.linkTo(tvTitle.bottom)
                        end.linkTo(parent.end)
                    }) {
                    // The icon requests 50dp, but it sits in a button sized to 24dp after 12dp of
                    // padding, and it is tinted opaque white.
                    Icon(
                        painterResource(id = R.drawable.ic_close),
                        modifier = Modifier.size(50.dp),
                        contentDescription = "Betatest",
                        tint = Color(
                            0xFFFFFFFFL
                        )
                    )
                }
            } else {
                IconButton(onClick = {
                    showDialog.value = false
                }, modifier = Modifier
                    .padding(12.dp)
                    .size(24.dp)
                    .constrainAs(tvClose) {
                        top.linkTo(tvTitle.top)
                        start.linkTo(tvTitle.end)
                        bottom.linkTo(tvTitle.bottom)
                        end.linkTo(parent.end)
                    }) {
                    Icon(
                        painterResource(id = R.drawable.ic_close),
                        modifier = Modifier.size(50.dp),
                        contentDescription = "Betatest",
                        tint = Color(
                            0xFFFFFFFFL
                        )
                    )
                }
            }

            // The spacer only provides a 20dp gap below the title, so the grid can anchor to its
            // bottom.
            Spacer(Modifier
                .height(20.dp)
                .constrainAs(guideline) {
                    top.linkTo(tvTitle.bottom)
                    start.linkTo(tvTitle.start)
                    end.linkTo(tvTitle.end)
                })

            // The column count comes from detail.maxSpanSize. For example, with 3 columns and five
            // seasons, the grid lays out one row of 3 and one row of 2.
            LazyVerticalGrid(GridCells.Fixed(count = detail.maxSpanSize), Modifier
                .background(
                    Color.Transparent
                )
                .constrainAs(rvSeasonList) {
                    top.linkTo(guideline.bottom)
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                    // Filling between the spacer and the parent bottom gives the grid a bounded
                    // height, so it scrolls within the remaining space instead of measuring all of
                    // its rows.
                    height = Dimension.fillToConstraints
                }
                .padding(horizontal = LayoutDimensions.smallPadding, vertical = LayoutDimensions.verticalPadding), contentPadding = PaddingValues(
                horizontal = LayoutDimensions.mediumPadding,
                vertical = LayoutDimensions.mediumPadding
            )) {
                // SeasonGridItems builds the item content and is then invoked with this grid
                // scope, so it adds its items to this grid.
                SeasonGridItems(seasonListWithoutCurrentSeason, showDialog, detail)(this)
            }
        }
        if (scope.helpersHashCode != helpersHashCode) {
            // SideEffect runs only after the composition commits, so onHelpersChanged fires once
            // per composition in which the helpers hash differed.
            SideEffect(onHelpersChanged)
        }
    }
}

/*
 * Composes the season dialog's title, close button, spacer and season grid into a ConstraintLayout
 * scope, then schedules a constraint set update once composition succeeds. Each run writes the
 * content tracker, moves the composition source from Unknown to Content, resets the scope and
 * creates four fresh references. Every child's constraint block and click handler is wrapped in
 * remember, keyed on the references or values it uses, so unchanged blocks keep their identity
 * across recompositions. The close button's icon, anchor and dismiss handler depend on whether
 * AppUtil reports a tablet.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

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
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

import kotlinx.coroutines.channels.Channel

/**
 * Content of the season selection dialog laid out inside a ConstraintLayout:
 * title, close button, spacer and the grid of the other seasons.
 */
class VODDetail2SeasonDialogContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val showDialog: MutableState<Boolean>,
    private val seasonList: Array<DataModels.NPXGetBrandIdSeriesItemModel>,
    private val detail: VODDetail2,
    private val seasonListWithoutCurrentSeason: List<DataModels.NPXGetBrandIdSeriesItemModel>,
) : @Composable () -> Unit {


    /**
     * Runs as the layout's content lambda. All children must be emitted inside the scope so that
     * constrainAs can attach them to the references created below.
     */
    @Composable
    override fun invoke() {
        // Written on every run of this content, so anything that reads this tracker, such as a
        // measure policy holding the same state, can tie recomposition to remeasurement.
        contentTracker.value = Unit
        // Only an Unknown source is overwritten, so a source already set to something else is
        // kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        with(scope) {
            // Clearing the scope first keeps references and constraints from the previous
            // composition from carrying over into this one.
            reset()
            // Destructuring follows creation order: closeBtn, then the title (named
            // dialog_top_view), then seasonGrid, then spacer.
            val (closeBtn, dialog_top_view, seasonGrid, spacer) = createRefs()
            Text(
                text = stringResource(R.string.vod2_other_season),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .constrainAs(
                        dialog_top_view,
                        remember {
                            // No keys, so this constraint block is created once and kept for the
                            // life of this composition.
                            TopToParentTop
                        }
                    )
                    .padding(start = 30.dp, top = 20.dp, end = 30.dp),
                color = npxColor.onPrimary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = npxTypography.body1,
            )
            // On tablets the button uses the back icon, TitleBandStart and DismissDialog.
            // Otherwise it uses the close icon, TitleBandEnd and DismissDialog2. Size, padding and
            // reference are the same in both branches.
            if (AppUtil.isTablet()) {
                IconButton(
                    modifier = Modifier
                        .padding(12.dp)
                        .size(24.dp)
                        .constrainAs(
                            closeBtn,
                            remember(
                                dialog_top_view
                            ) {
                                // Keyed on the title reference, so the block is rebuilt only when
                                // createRefs returns a different reference.
                                TitleBandStart(
                                    dialog_top_view
                                )
                            }
                        ),
                    onClick = remember(
                        showDialog
                    ) {
                        // Remembered per showDialog state, so the same click handler instance is
                        // reused across recompositions.
                        DismissDialog(
                            showDialog
                        )
                    },
                    content = ComposableSingletonsVODDetail2.seasonDialogBackIcon
                )
            } else {
                IconButton(
                    modifier = Modifier
                        .padding(12.dp)
                        .size(24.dp)
                        .constrainAs(
                            closeBtn,
                            remember(
                                dialog_top_view
                            ) {
                                TitleBandEnd(
                                    dialog_top_view
                                )
                            }
                        ),
                    onClick = remember(
                        showDialog
                    ) {
                        DismissDialog2(
                            showDialog
                        )
                    },
                    content = ComposableSingletonsVODDetail2.seasonDialogCloseIcon
                )
            }
            // A fixed 20 dp gap constrained against the title. The grid is constrained against
            // this spacer, not against the title directly.
            Spacer(
                modifier = Modifier
                    .height(20.dp)
                    .constrainAs(
                        spacer,
                        remember(
                            dialog_top_view
                        ) {
                            BelowTitle(
                                dialog_top_view
                            )
                        }
                    ),
            )
            LazyVerticalGrid(
                modifier = Modifier
                    .background(Color.Transparent)
                    .constrainAs(
                        seasonGrid,
                        remember(
                            spacer,
                            seasonList,
                            detail
                        ) {
                            // Keyed on all three inputs, so a new season array or a new detail
                            // object rebuilds the grid's constraints.
                            SeasonGridConstraints(
                                spacer,
                                seasonList,
                                detail
                            )
                        }
                    )
                    .padding(
                        horizontal = LayoutDimensions.smallPadding,
                        vertical = LayoutDimensions.verticalPadding
                    ),
                columns = GridCells.Fixed(
                    detail.maxSpanSize
                ),
                contentPadding = PaddingValues(
                    vertical = LayoutDimensions.mediumPadding,
                    horizontal = LayoutDimensions.mediumPadding
                ),
                content = remember(
                    seasonListWithoutCurrentSeason,
                    showDialog,
                    detail
                ) {
                    // Items come from the list without the current season, while the grid's
                    // constraints above are built from the full seasonList.
                    SeasonGridItems(
                        seasonListWithoutCurrentSeason,
                        showDialog,
                        detail
                    )
                },
            )
        }
        // Runs after each successful composition. The effect object is remembered with only scope
        // and channel as keys, so it keeps the start and end states it was first built with.
        SideEffect(
            effect = remember(scope, channel) {
                ConstraintSetUpdate(scope, start, end, channel)
            },
        )
    }
}

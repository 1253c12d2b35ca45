package com.obmemex.nowplayer.view.ondemand

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.RatingTooltipBox
import com.obmemex.nowplayer.composeUI.RatingTooltipState
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import dagger.hilt.android.AndroidEntryPoint
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// Builds the header button row of the on-demand detail screen
// (trailer, watchlist, rating tooltip, download).
@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {
    /**
     * Compose state, so a change recomposes the watchlist button with the other icon, label and
     * action.
     */
    private val watchListState: MutableState<Boolean> = mutableStateOf(false)

    private companion object

    @Composable
    fun initHeaderButtons(
        isHasChild: Boolean = false,
        scope: CoroutineScope,
        state: VODViewModel.DataLoadState,
        productDetailModel: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null,
        downloadItem: MutableStateFlow<DownloadItemState>,
        rating: MutableStateFlow<RatingState>,
        onDownload: () -> Unit
    ) {
        // Remembered so the label and content share one tooltip state across recompositions.
        val tooltipState = remember { RatingTooltipState() }
        val vod = state.vodData
        val download = downloadItem.collectAsState()
        // This shadows the rating parameter, so the rating passed to ratingToolTipLabel below is
        // this State, not the flow.
        val rating = rating.collectAsState()
        initCTAButton(isHasChild, state, productDetailModel)
        // Tablets size the row to its content at the top; phones stretch it full width.
        var rowModifier =
            if (AppUtil.isTablet()) Modifier.wrapContentWidth()
                .wrapContentHeight(Alignment.Top) else Modifier.fillMaxWidth()

        if (AppUtil.isTablet().not()) {
            Spacer(modifier = Modifier.height(LayoutDimensions.mediumPadding))
        }
        // clearAndSetSemantics with an empty block drops the child buttons' semantics, so the row
        // is one node with no accessibility description.
        Row(
            modifier = rowModifier.clearAndSetSemantics { },
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            // The local copy lets the click lambda use trailer as non-null.
            val trailer = state.trailer

            // connected TrailerButton
            if (trailer != null) {
                ButtonWithIconColumn(
                    width = LayoutDimensions.buttonWidth,
                    iconResId = com.obmemex.nowplayer.R.drawable.ic_trailer,
                    labelText = stringResource(com.obmemex.nowplayer.R.string.trailer),
                    onClick = {
                        playTrailer(getNodeId(), productDetailModel, trailer)
                    }
                )
            }

            // connected watchlist Button
            when (watchListState.value) {
                false -> {
                    ButtonWithIconColumn(
                        width = LayoutDimensions.buttonWidth,
                        iconResId = com.obmemex.nowplayer.R.drawable.ic_vod2_add,
                        labelText = stringResource(com.obmemex.nowplayer.R.string.vod2_watchlist),
                        onClick = {
                            addToWatchList()
                        }
                    )
                }

                true -> {
                    ButtonWithIconColumn(
                        width = LayoutDimensions.buttonWidth,
                        labelColor = npxColor.onSecondary,
                        iconResId = com.obmemex.nowplayer.R.drawable.ic_vod2_add_highlight,
                        labelText = stringResource(com.obmemex.nowplayer.R.string.vod2_watchlist_added),
                        onClick = {
                            removeFromWatchList()
                        }
                    )
                }
            }

            // connected RatingTooltipBox
            if (!OnDemandUtilExtension.isValidComingSoon(vod)) {
                // The series flag wins when present; otherwise the vod's flag is used, and an
                // empty string when both are null. The rating box shows unless the chosen value is
                // a true string.
                var isSportCategory = String()
                vodSeries.let {
                    if (it == null || it.isInSportsCat == null) {
                        isSportCategory = vod?.isInSportsCat ?: ""
                    } else {
                        isSportCategory = it.isInSportsCat
                    }
                }
                if (!NPXUtil.isTrueStr(isSportCategory)) {
                    // Reading .value here ties recomposition to rating changes and passes one
                    // snapshot to both tooltip slots.
                    val ratingState = rating.value
                    RatingTooltipBox(
                        modifier = Modifier.size(128.dp, 48.dp)
                            .padding(0.dp),
                        ratingState = tooltipState,
                        ratingToolTipContent = {
                            ratingToolTipContent(
                                ratingState,
                                this@VODDetail2,
                                scope,
                                tooltipState
                            )
                        },
                        ratingToolTipLabel = {
                            ratingToolTipLabel(
                                ratingState,
                                tooltipState,
                                rating,
                                this@VODDetail2,
                                scope
                            )
                        },
                    )
                }
            }

            // connected DownloadButton
            val isUserSubscribed = remember {
                // Without keys, remember computes this only on first composition; later changes to
                // isHasChild, vod or productDetailModel leave it unchanged until the composable
                // leaves and re-enters composition.
                if (isHasChild) {
                    OnDemandUtil.isVERented(productDetailModel)
                } else vod != null && (vod.isSubscribed
                        || OnDemandUtil.isFree(vod))
            }
            // Cached once like isUserSubscribed. Only items with an empty or null seriesId can
            // download, and only when the user is subscribed (or the item is free) and the item is
            // valid in period.
            val isDownloadable = remember {
                TextUtils.isEmpty(vod?.seriesId) && OnDemandUtil.isDownloadable(
                    vod,
                    isUserSubscribed && OnDemandUtilExtension.isVodValidInPeriod(
                        vod,
                        productDetailModel,
                        getParentNodeId()
                    )
                )
            }
            // A downloadable item still gets no button until the download state carries a vodId.
            if (isDownloadable && download.value.vodId != null) {
                DownloadButtonWithLabel(
                    width = LayoutDimensions.buttonWidth,
                    downloadState = download.value.downloadState,
                    progress = download.value.progress,
                    onDownload = onDownload
                )
            }
        }
    }

}

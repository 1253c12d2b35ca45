/*
 * Renders the header of a VOD detail grid and handles its download action. Content draws nothing
 * until the load state holds vodData, then builds the header buttons through
 * VODDetail2.initHeaderButtons inside a layout chosen by device type. Both layouts pass the same
 * arguments and click handler, which runs on the given coroutine scope. That handler either starts
 * a download via toggleDownload, or copies the single-item download state into
 * selectedDownloadState and opens the bottom sheet through the shared showBottomSheet flag.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.accompanist.flowlayout.FlowCrossAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * showBottomSheet is owned by the caller; this class only ever sets it to true and never back to
 * false.
 */
class VODDetailHeaderItem(
    private val state: State<VODViewModel.DataLoadState>,
    private val detail: VODDetail2,
    private val scope: CoroutineScope,
    private val selectedVE: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?,
    private val showBottomSheet: MutableState<Boolean>,
) {
    @Composable
    fun LazyGridItemScope.Content() {
        // Reading state.value here subscribes this composable, so it recomposes whenever the load
        // state changes.
        val vodData = state.value.vodData
        // Until the VOD data arrives, the item emits no UI at all.
        if (vodData == null) {
            return
        }
        // Tablets wrap the buttons in a FlowRow with medium spacing; other devices stack them in a
        // Column with small spacing.
        if (AppUtil.isTablet()) {
            FlowRow(
                modifier = Modifier
                    .background(color = npxColor.background)
                    .padding(
                        horizontal = LayoutDimensions.horizontalPadding,
                        vertical = LayoutDimensions.verticalPadding
                    ),
                mainAxisAlignment = MainAxisAlignment.Start,
                mainAxisSpacing = LayoutDimensions.mediumPadding,
                crossAxisAlignment = FlowCrossAxisAlignment.Start
            ) {
                // The trailing lambda is the download handler; the tablet and phone branches each
                // carry their own copy, so edits must go in both.
                detail.initHeaderButtons(
                    isHasChild = detail.isVE,
                    scope = scope,
                    state = state.value,
                    productDetailModel = selectedVE,
                    downloadItem = detail.vodSingleDownloadState,
                    rating = detail.ratingState,
                ) {
                    // Runs on the caller's scope, so its lifetime follows that scope rather than
                    // this composition.
                    scope.launch {
                        detail.pixelLogVOD("ProductDetailDownloadButtonClick")
                        // A null downloadItem sends the click to toggleDownload; an existing item
                        // opens the sheet instead.
                        if (detail.vodSingleDownloadState.value.downloadItem == null) {
                             // vodData is the value captured at composition and is not re-read
                             // when the click runs.
                             detail.toggleDownload(vodData,null,"")
                        } else {
                            // Copies the four fields before the sheet flag is set, so
                            // selectedDownloadState already holds this item when showBottomSheet
                            // turns true.
                            detail.selectedDownloadState.update {
                                it.copy(
                                    vodId = detail.vodSingleDownloadState.value.vodId,
                                    downloadState = detail.vodSingleDownloadState.value.downloadState,
                                    progress = detail.vodSingleDownloadState.value.progress,
                                    downloadItem = detail.vodSingleDownloadState.value.downloadItem,
                                )
                            }
                            showBottomSheet.value = true

                        }
                    }
                }
            }
        } else {
            Column(
                modifier = Modifier
                    .background(color = npxColor.background)
                    .padding(
                        horizontal = LayoutDimensions.horizontalPadding,
                        vertical = LayoutDimensions.verticalPadding
                    ),
                verticalArrangement = Arrangement.spacedBy(LayoutDimensions.smallPadding),
                horizontalAlignment = Alignment.Start
            ) {
                // Same arguments and handler as the tablet branch; only the surrounding container
                // differs.
                detail.initHeaderButtons(
                    isHasChild = detail.isVE,
                    scope = scope,
                    state = state.value,
                    productDetailModel = selectedVE,
                    downloadItem = detail.vodSingleDownloadState,
                    rating = detail.ratingState,
                ) {
                    scope.launch {
                        detail.pixelLogVOD("ProductDetailDownloadButtonClick")
                        if (detail.vodSingleDownloadState.value.downloadItem == null) {
                            detail.toggleDownload(vodData,null,"")
                        } else {
                            detail.selectedDownloadState.update {
                                it.copy(
                                    vodId = detail.vodSingleDownloadState.value.vodId,
                                    downloadState = detail.vodSingleDownloadState.value.downloadState,
                                    progress = detail.vodSingleDownloadState.value.progress,
                                    downloadItem = detail.vodSingleDownloadState.value.downloadItem,
                                )
                            }
                            showBottomSheet.value = true

                        }
                    }
                }
            }
        }
    }
}

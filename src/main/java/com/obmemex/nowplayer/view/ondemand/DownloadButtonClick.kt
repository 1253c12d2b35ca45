/*
 * Handles a tap on a VOD detail's download button. After logging the tap, it calls toggleDownload
 * if the single-download state holds no download item; otherwise it copies that state's id, state,
 * progress and item into selectedDownloadState and opens the bottom sheet.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.runtime.MutableState
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import kotlinx.coroutines.flow.update

suspend fun downloadButtonClick(
    detail: VODDetail2,
    vodMoreOption: NPXGetVodMoreOptionVodModel,
    showBottomSheet: MutableState<Boolean>
) {
    detail.pixelLogVOD("ProductDetailDownloadButtonClick")
    if (detail.vodSingleDownloadState.value.downloadItem == null) {
        detail.toggleDownload(vodMoreOption, null, "")
    } else {
        // The copy changes only these four fields and leaves any other fields of the selected
        // state as they were.
        detail.selectedDownloadState.update {
            it.copy(
                vodId = detail.vodSingleDownloadState.value.vodId,
                downloadState = detail.vodSingleDownloadState.value.downloadState,
                progress = detail.vodSingleDownloadState.value.progress,
                downloadItem = detail.vodSingleDownloadState.value.downloadItem
            )
        }
        showBottomSheet.value = true
    }

}

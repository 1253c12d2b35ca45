package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.request.ImageRequest
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.TabletBgBlurHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import dagger.hilt.android.AndroidEntryPoint
import java.util.Observer

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

    // Season picker dialog: filters out the current series, prepares the
    // blurred background when not on a tablet and shows the dialog when the
    // state flag is set.
    @Composable
    private fun SeasonDialog(
        state: MutableState<Boolean>,
        models: Array<DataModels.NPXGetBrandIdSeriesItemModel>?,
        currentSeriesId: String?,
    ) {
        // With no seasons nothing is composed, even when the state flag is true.
        if (models.isNullOrEmpty()) return

        // Hide current season in selection list
        val filteredSeasonList = models.filter { it.seriesId != currentSeriesId }

        var show = state.value
        if (show) {
            if (!AppUtil.isTablet()) {
                // Must run before the request below reads the helper's background.
                TabletBgBlurHelper.getInstance().prepareScreenBg(requireActivity())
            }

            // Remembered without keys inside the shown branch, so the blur is built once per
            // opening and rebuilt when the dialog closes and reopens; tablets get null.
            val request: ImageRequest? = remember {
                if (AppUtil.isTablet())
                    null
                else {
                    val context = requireContext()
                    val bg = TabletBgBlurHelper.getInstance().background
                    ComposeImageUtils.blurBackground(context, bg)
                }
            }

            val config = LocalConfiguration.current
            // 70% of screen width, e.g. 800dp gives 560dp; only the tablet modifier uses it.
            val dialogWidth = (config.screenWidthDp * 0.7f).dp // common width for tablet
            val modifier = if (AppUtil.isTablet())
                Modifier
                    .width(dialogWidth)
                    .fillMaxHeight()
                    .systemBarsPadding()
            else
                Modifier
                    .fillMaxSize()
                    .systemBarsPadding()

            // usePlatformDefaultWidth is off so the modifier's width applies; dismissing clears
            // the flag, which drops the dialog on recomposition.
            Dialog(
                onDismissRequest = remember(state) { { state.value = false } },
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    usePlatformDefaultWidth = false
                ),
            ) {
                // Both the full array and the filtered list are passed.
                SeasonDialogContent(
                    modifier = modifier,
                    request = request,
                    state = state,
                    models = models,
                    fragment = this@VODDetail2,
                    filteredSeasonList = filteredSeasonList
                )
            }
        }
    }
}

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.bottomSheetShapeBackgroundColor
import com.obmemex.nowplayer.composeUI.highlight_color
import com.obmemex.nowplayer.composeUI.kid_gray
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.vod_label_light_gray
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import dagger.hilt.android.AndroidEntryPoint
import java.util.Observer

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

    /**
     * Bottom sheet with the title and progress of the item being downloaded, an action
     * button matching its download status, a link to My Now downloads and a close button.
     */
    @Composable
    private fun DownloadBottomSheet(modifier: Modifier = Modifier, state: State<DownloadItemState>?=null, function:()->Unit) {
        // The same horizontal padding is reused for the close button so both cards line up.
        val horizontalPadding: Dp = LayoutDimensions.horizontalPadding
        val horizontalPaginationBoxModifier = Modifier
            .padding(horizontal = horizontalPadding, vertical = 0.dp)
            .wrapContentHeight()
            .fillMaxWidth()
            .background(
                color = bottomSheetShapeBackgroundColor,
                shape = RoundedCornerShape(12.dp)
            )
        // The caller's modifier is applied first, then the shared padding, width and rounded
        // background.
        Column(
            modifier = modifier
                .then(horizontalPaginationBoxModifier),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Without a state or a download item, only the My Now link and the close button are
            // shown. Those two sit outside this block and always render.
            state?.value?.downloadItem?.let { downloadItem ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 0.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title is the brand name, then " S<n>" and " E<n>" only for numbers above
                    // zero. For example, season 2 and episode 5 give "Show S2 E5", and season 0
                    // gives "Show E5".
                    val titleBuilder = StringBuilder(downloadItem.vodDetails.brandName)
                    if (downloadItem.vodDetails.seasonNum > 0) {
                        titleBuilder.append(" ").append("S").append(downloadItem.vodDetails.seasonNum)
                    }
                    if (downloadItem.vodDetails.episodeNum > 0) {
                        titleBuilder.append(" ").append("E").append(downloadItem.vodDetails.episodeNum)
                    }
                    Text(
                        text = titleBuilder.toString(),
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 0.dp),
                        color = vod_label_light_gray,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = montserratTypography.h6,
                    )
                    val desc: String? = when (downloadItem.status) {
                        DownloadUtil.DownloadStatus.DOWNLOADING -> {
                            // The first value is the bytes done so far, taken as progress percent
                            // of fileSize. For example, fileSize 500_000_000 at progress 40 shows
                            // the size string of 200_000_000, then "/", then that of 500_000_000.
                            // Multiplying before dividing keeps integer math from truncating
                            // progress/100 to zero below 100.
                            AppUtil.getSizeString((downloadItem.fileSize*downloadItem.progress/100)) + "/" + AppUtil.getSizeString(downloadItem.fileSize)
                        }
                        DownloadUtil.DownloadStatus.WAIT, DownloadUtil.DownloadStatus.WAITING -> {
                            stringResource(R.string.wait_to_download)
                        }
                        // PAUSING is treated as PAUSED, for both the text and the resume button
                        // below.
                        DownloadUtil.DownloadStatus.PAUSED, DownloadUtil.DownloadStatus.PAUSING->{
                            stringResource(R.string.vod2_download_paused)
                        }
                        else -> null
                    }
                    // desc is null for any other status, and then both the percent line and the
                    // status line are hidden.
                    desc?.let {
                        Text(
                            text = stringResource(R.string.vod2_downloading)+""+downloadItem.progress+"%",
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 0.dp),
                            color = kid_gray,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = montserratTypography.subtitle2,
                        )
                        Text(
                            text = desc,
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 0.dp),
                            color = highlight_color,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = montserratTypography.subtitle2,
                        )
                    }
                }
                // Every action calls function after its DownloadUtil call, so the sheet's callback
                // runs once the action is issued. WAITING shows the wait text but gets no button
                // here, because only WAIT offers cancel.
                when (downloadItem.status) {
                    DownloadUtil.DownloadStatus.DOWNLOADING -> {
                        Box(
                            modifier = Modifier
                                .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable(onClick = {
                                    DownloadUtil.getSharedInstance().pauseDownload(downloadItem, true)
                                    function()
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.vod2_download_pause),
                                color = npxColor.onPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = montserratTypography.h3,
                            )
                        }
                    }
                    DownloadUtil.DownloadStatus.WAIT-> {
                        Box(
                            modifier = Modifier
                                .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable(onClick = {
                                    DownloadUtil.getSharedInstance().removeDownload(downloadItem)
                                    function()
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.vod2_download_cancel),
                                color = npxColor.onPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = montserratTypography.h3,
                            )
                        }
                    }
                    // Resume restarts the same item through startDownload rather than a separate
                    // resume call.
                    DownloadUtil.DownloadStatus.PAUSED, DownloadUtil.DownloadStatus.PAUSING->{
                        Box(
                            modifier = Modifier
                                .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable(onClick = {
                                    DownloadUtil.getSharedInstance().startDownload(downloadItem, "")
                                    function()
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.vod2_download_resume),
                                color = npxColor.onPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = montserratTypography.h3,
                            )
                        }
                    }
                    else->{

                    }
                }

            }
                Box(
                    modifier = Modifier
                        .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(onClick = {
                            gotoMyNowDownload()
                            function()
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.vod2_goto_mynow),
                        color = npxColor.onPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = montserratTypography.h3,
                    )
                }
            // Leaves a 6dp gap between the two rounded cards.
            Spacer(Modifier.height(6.dp))
            // The close button is its own rounded card with the same padding and background as the
            // card above. It is not part of that card.
            Box(
                modifier = Modifier
                    .padding(horizontal = horizontalPadding, vertical = 0.dp)
                    .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                    .fillMaxWidth()
                    .background(bottomSheetShapeBackgroundColor, RoundedCornerShape(12.dp))
                    .clickable(onClick = function),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.close),
                    color = npxColor.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = montserratTypography.h3,
                )
            }
            // The spacer takes the system bar insets as its size, so the close button stays above
            // the navigation bar.
            Spacer(Modifier.padding(WindowInsets.systemBars.asPaddingValues()))
        }
    }

    private companion object
}

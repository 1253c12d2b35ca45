package com.obmemex.nowplayer.view.ondemand

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.DownloadButton
import com.obmemex.nowplayer.composeUI.highlight_color
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadStatus
import kotlin.math.roundToInt

/**
 * Icon stacked over a caption, both tinted with the same colour; the whole column is at least 60
 * by 40 dp.
 */
@Composable
fun ButtonWithIconColumn(
    modifier: Modifier = Modifier,
    iconSize: Dp,
    @DrawableRes iconRes: Int,
    contentString: String,
    color: Color = npxColor.onPrimary,
    onClick: () -> Unit,
) {
    // Padding is applied before clickable, so the horizontal padding lies outside the tap area;
    // swapping the two would make the padding tappable too.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .defaultMinSize(minWidth = 60.dp, minHeight = 40.dp)
            .background(Color.Transparent)
            .padding(
                PaddingValues(
                    horizontal = LayoutDimensions.mediumPadding,
                    vertical = 0.dp,
                )
            )
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier.size(iconSize),
            tint = color,
        )
        Spacer(Modifier.height(LayoutDimensions.smallPadding))
        Text(
            text = contentString,
            color = color,
            style = npxTypography.caption,
        )
    }
}


/**
 * Download button with a caption that follows the download status.
 */
@Composable
fun DownloadButtonWithLabel(
    buttonSize: Dp,
    status: DownloadStatus = DownloadStatus.None,
    progress: Float = 0f,
    onClick: () -> Unit,
) {
    // Same order as above: only the area inside the horizontal padding responds to taps.
    Column(
        modifier = Modifier
            .defaultMinSize(minWidth = 60.dp, minHeight = 40.dp)
            .background(Color.Transparent)
            .padding(
                PaddingValues(
                    horizontal = LayoutDimensions.mediumPadding,
                    vertical = 0.dp,
                )
            )
            .clickable(
                // Not tappable while the download is waiting to start
                enabled = status != DownloadStatus.Pending && status != DownloadStatus.Queued,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DownloadButton(
            buttonSize = buttonSize,
            onClick = onClick,
            status = status,
            progress = progress,
            fill = true,
        )
        Spacer(Modifier.height(LayoutDimensions.smallPadding))
        // Both values are assigned exactly once in every branch below, so a new branch must set
        // both.
        val statusText: String
        val statusTextColor: Color
        when (status) {
            DownloadStatus.Queued, DownloadStatus.Pending -> {
                statusText = stringResource(R.string.vod2_download_waiting)
                statusTextColor = highlight_color
            }
            DownloadStatus.Downloading, DownloadStatus.Paused -> {
                // Progress is a fraction, so 0.456 is shown as "46%"; Paused keeps showing the
                // last percentage instead of a label.
                statusText = "${(progress * 100).roundToInt()}%"
                statusTextColor = highlight_color
            }
            DownloadStatus.Completed -> {
                statusText = stringResource(R.string.vod2_downloaded)
                statusTextColor = highlight_color
            }
            else -> {
                statusText = stringResource(R.string.vod2_download)
                statusTextColor = npxColor.onPrimary
            }
        }
        Text(
            text = statusText,
            color = statusTextColor,
            style = npxTypography.caption,
        )
    }
}

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.text_gray

// VODCard composable: a clickable tile showing a poster image, an optional
// corner badge, a title and an optional subtitle.
@Composable
fun VODCard(
    backgroundColor: Color = Color.Transparent,
    isSub: Boolean = false,
    imageUrl: String,
    libraryLogo: String,
    title: String = "",
    subtitle: String?,
    onClick: () -> Unit
) {
    // clearAndSetSemantics with an empty block hides this whole tile, including its texts, from
    // accessibility services. The background is applied before the padding, so it fills the padded
    // area, while clickable comes after, so taps in the 4dp and 8dp margins do nothing.
    Box(
        modifier = Modifier
            .clearAndSetSemantics { }
            .wrapContentHeight()
            .background(backgroundColor)
            .padding(
                horizontal = 4.dp,
                vertical = 8.dp
            )
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // An aspect ratio of 0.667 makes the height about 1.5 times the width. For example, a
            // width of 120dp gives a height of roughly 180dp.
            BoxWithConstraints (
                modifier = Modifier.fillMaxWidth().aspectRatio(0.667F)
            ){
                val density = LocalDensity.current
                // Pixel sizes are passed to the loader so the request matches the poster's
                // on-screen size.
                val widthPx = with(density) { maxWidth.roundToPx() }
                val heightPx = with(density) { maxHeight.roundToPx() }

                val context = LocalContext.current

                val imageRequest = remember {
                    ComposeImageUtils.loadImage(context, imageUrl,  libraryLogo,  widthPx, heightPx)
                }
                // If the request is null, no poster is drawn and only the background shows.
                imageRequest?.let {
                    Image(
                        painter = rememberAsyncImagePainter(it),
                        contentDescription = "",
                        modifier = Modifier.size(maxWidth, maxHeight),
                        contentScale = ContentScale.FillBounds
                    )
                }
                // Badge placed near the bottom-right corner of the poster
                if(isSub) {
                    // A 24dp badge offset by maxWidth minus 30dp sits 6dp inside the right and
                    // bottom edges. For a 120dp width, x is 90dp and the badge ends at 114dp.
                    Image(painter = painterResource(id = R.drawable.ic_land_sub), contentDescription = "", modifier = Modifier.size(24.dp).offset(x = maxWidth - 30.dp, y = maxHeight - 30.dp))
                }
            }

            Spacer(modifier = Modifier.height(LayoutDimensions.smallPadding))
            // The minimum height keeps cards with and without a subtitle the same height, so rows
            // line up.
            val minHeight = 60.dp
            Column(
                modifier = Modifier.defaultMinSize(minHeight = minHeight),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Because softWrap is false, the title stays on one line and is ellipsized at the
                // end.
                Text(
                    text = title,
                    style = npxTypography.h1,
                    color = npxColor.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 2,
                )
                Spacer(modifier = Modifier.height(LayoutDimensions.smallPadding))

                // A null subtitle drops this line, but an empty string still takes up space.
                subtitle?.let {
                    Text(
                        text = it,
                        style = npxTypography.caption,
                        color = text_gray,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

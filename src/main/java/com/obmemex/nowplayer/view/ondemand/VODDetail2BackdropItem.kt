/*
 * Draws a full-width, decorative backdrop cell for a lazy grid by painting a gradient bitmap
 * pinned to the cell's bottom edge. The class holds only the cell height in dp, and its invoke
 * extension runs inside a LazyGridItemScope supplied by the grid item. The tablet or phone
 * gradient is chosen on each composition through AppUtil.isTablet().
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.AppUtil

import kotlin.math.roundToInt

class VODDetail2BackdropItem(
    private val backdropHeight: Int,
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        // Backdrop with dynamic height and gradient fading
        val backdropImage = ImageBitmap.imageResource(if (AppUtil.isTablet()) R.drawable.bg_vod_gradient_tablet else R.drawable.bg_vod_gradient)
        // Clearing semantics leaves this box with no accessibility content, since it only paints a
        // background.
        Box(
            modifier = Modifier
                .clearAndSetSemantics { }
                .height(backdropHeight.dp) // Dynamic height
                .fillMaxWidth()
                .drawBehind {
                    // The bitmap keeps its own pixel height but is stretched to the canvas width,
                    // and its top sits at canvasHeight - imageHeight, so a 600 px canvas with a
                    // 400 px image draws from y = 200, while an image taller than the canvas
                    // starts at a negative y.
                    val imageHeight = backdropImage.height
                    val canvasWidth = size.width.roundToInt()
                    val canvasHeight = size.height.roundToInt()
                    drawImage(
                        image = backdropImage,
                        dstOffset = IntOffset(0, canvasHeight - imageHeight),
                        dstSize = IntSize(canvasWidth, imageHeight)
                    )
                }
        )
    }
}

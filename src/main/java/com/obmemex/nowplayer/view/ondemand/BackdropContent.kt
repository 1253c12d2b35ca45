/*
 * Paints a decorative gradient backdrop as one lazy-grid cell. The bitmap resource is picked by
 * whether the device is a tablet. It is drawn behind a full-width box whose height comes from the
 * constructor, and the box is removed from the accessibility tree. The draw lambda is cached until
 * the bitmap changes.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.util.AppUtil
import kotlin.math.roundToInt

/**
 * backdropHeight is applied as dp, not pixels.
 */
class BackdropContent(
    private val backdropHeight: Int
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        val image = ImageBitmap.imageResource(
            if (AppUtil.isTablet()) R.drawable.bg_vod_gradient_tablet
            else R.drawable.bg_vod_gradient
        )

        // The empty clearAndSetSemantics block gives the box no semantics, so screen readers skip
        // this purely visual cell.
        Box(modifier = Modifier
            .clearAndSetSemantics { }
            .height(backdropHeight.dp)
            .fillMaxWidth(1f)
            .drawBehind(
                remember<DrawScope.() -> Unit>(image) {
                    {
                        // Gradient keeps its own height, stretched to full width and anchored to the bottom edge
                        val dstOffset = IntOffset(
                            x = 0,
                            y = size.height.roundToInt() - image.height
                        )
                        // Width comes from the draw size in pixels, so the bitmap is stretched
                        // sideways. Its pixel height is kept unscaled. For example, a 300 px tall
                        // box with a 120 px image gives y = 180, so the image covers rows 180 to
                        // 300. A taller image gives a negative y and starts above the box.
                        val dstSize = IntSize(
                            width = size.width.roundToInt(),
                            height = image.height
                        )
                        drawImage(
                            image = image,
                            dstOffset = dstOffset,
                            dstSize = dstSize
                        )
                    }
                }
            )
        )
    }
}

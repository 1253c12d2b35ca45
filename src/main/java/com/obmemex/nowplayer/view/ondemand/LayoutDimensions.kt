/*
 * Fixed dp sizes grouped in one object so layouts read the same values. Being dp, they scale with
 * screen density.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.ui.unit.dp

// Layout constants
object LayoutDimensions {
    val backdropHeight = 300.dp
    val shadowHeight = 30.dp
    val horizontalPadding = 12.dp
    val verticalPadding = 8.dp
    val logoWidth = 120.dp
    val logoHeight = 40.dp
    val mediumPadding = 8.dp
    val smallPadding = 4.dp
    val buttonWidth = 24.dp
    val shadowElevation = 4.dp
    val downloadButtonHeight = 52.dp
}

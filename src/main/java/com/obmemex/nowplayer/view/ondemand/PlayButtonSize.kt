package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Play button size configuration
 */
data class PlayButtonSize(
    var size: Dp = 24.dp,
    var paddingValues: PaddingValues = PaddingValues(0.dp, 0.dp)
)

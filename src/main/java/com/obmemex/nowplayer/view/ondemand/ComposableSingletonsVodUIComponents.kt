package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxColor

/**
 * Shared stateless composable lambdas of the VOD UI components.
 */
object ComposableSingletonsVodUIComponents {

    // Empty constraint layout content.
    internal val emptyConstraintContent: @Composable ConstraintLayoutScope.() -> Unit = { }

    // VOD Channel TV Box Label.
    internal val tvBoxLabel: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_tv_box_label),
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            tint = npxColor.onPrimary
        )
    }
}

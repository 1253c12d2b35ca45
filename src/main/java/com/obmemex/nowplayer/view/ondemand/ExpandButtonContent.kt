package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.vod_meta_gray

/**
 * The text + chevron content placed inside the expand-button `Button`.
 *
 * [invoke] is a [androidx.compose.foundation.layout.RowScope] extension: the
 * icon uses `alignByBaseline()` so it sits on the same baseline as the label
 * text inside the icon row.
 */
internal class ExpandButtonContent(
    private val headerExpanded: MutableState<Boolean>,
    private val btnIconAngle: State<Float>,
) {
    /**
     * The RowScope is passed in as a parameter, so `with(scope)` is needed to reach
     * `alignByBaseline()`, which exists only inside RowScope.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        // The label reads "less" while the header is expanded and "more" while it is collapsed, so
        // it always names the action a tap performs.
        val btnIconDescResId = if (VODDetail2.readBoolState(headerExpanded))
            R.string.vod2_less else R.string.vod2_more
        Text(
            text = stringResource(btnIconDescResId),
            color = vod_meta_gray,
            style = npxTypography.body2
        )
        // The same ExpandLess chevron is always drawn, and its direction comes only from the
        // rotation angle read from btnIconAngle.
        Icon(
            imageVector = Icons.Filled.ExpandLess,
            contentDescription = "",
            modifier = with(scope) { Modifier.alignByBaseline() }
                .rotate(btnIconAngle.value),
            tint = vod_meta_gray
        )
    }
}

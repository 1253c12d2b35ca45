/*
 * Lays out the season button's inner row from left to right: an 8dp gap, the label text, a 2dp
 * gap, then a 20dp next-arrow icon. The text and the icon are both tinted onPrimary so they stay
 * readable on the primary background. Because it is a RowScope extension, it can only be called
 * from a row-based slot such as a button's content.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NavigateNext
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography

// Composable content within the season button
@Composable
internal fun RowScope.seasonButtonContent(seasonStr: String) {
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = seasonStr,
        color = npxColor.onPrimary,
        style = npxTypography.body2
    )
    Spacer(modifier = Modifier.width(2.dp))
    // The empty content description gives the arrow no spoken label of its own.
    Icon(
        imageVector = Icons.Filled.NavigateNext,
        contentDescription = "",
        modifier = Modifier.size(20.dp),
        tint = npxColor.onPrimary
    )
}

/*
 * Shows a tag as one line of light gray body text; invoking an instance draws its captured tag.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.vod_meta_light_gray

private class SearchableTagLabel(private val tag: String) {
    @Composable
    operator fun invoke(button: RowScope) {
        // A tag too long for the row is cut to one line ending in an ellipsis.
        Text(
            text = tag,
            color = vod_meta_light_gray,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = npxTypography.body2
        )
    }
}

/*
 * Draws a date string as one full-width lazy grid cell, padded by the LayoutDimensions values on
 * the background color. Item is a member extension, so callers need both a VODDetailDateItem
 * receiver and a LazyGridItemScope to call it.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow

import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography

/*
 * Lazy grid item for the vod detail that shows a date on a single line
 */
class VODDetailDateItem(private val date: String) {

    @Composable
    fun LazyGridItemScope.Item() {
        // clearAndSetSemantics with an empty block removes this cell's text from accessibility
        // services, so screen readers skip the date.
        Column(
            modifier = Modifier
                .clearAndSetSemantics {}
                .fillMaxWidth()
                .background(npxColor.background)
                .padding(
                    horizontal = LayoutDimensions.horizontalPadding,
                    vertical = LayoutDimensions.verticalPadding
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // softWrap false with maxLines 1 keeps a long date on one line, cut off with an
            // ellipsis.
            Text(
                text = date,
                color = npxColor.onSecondary,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = npxTypography.subtitle2
            )
        }
    }
}

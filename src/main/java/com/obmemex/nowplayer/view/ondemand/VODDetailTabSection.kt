/*
 * Draws the tab header of the VOD detail grid between two primary-coloured spacers, each as tall
 * as the vertical padding. The size of detail.tabList decides what appears. One tab shows as a
 * plain title line, and several tabs show as a TabRow driven by the shared selectedTabIndex state.
 * An empty list leaves only the two spacers.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography

@Composable
internal fun LazyGridItemScope.VODDetailTabSection(detail: VODDetail2, selectedTabIndex: MutableState<Int>) {
    // Spacer before tabs
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(LayoutDimensions.verticalPadding)
            .background(npxColor.primary)
    )
    // With exactly one tab there is nothing to switch between, so getTabTitle's text for it is
    // shown on one line, cut off with an ellipsis.
    if (detail.tabList.size == 1) {
        // Padding comes before height, so the 30dp is the text area alone. The full line is 30dp
        // plus twice the vertical padding.
        Text(
            detail.getTabTitle(detail.tabList[0]), modifier = Modifier
                // Hidden from accessibility services
                .clearAndSetSemantics {}
                .fillMaxWidth()
                .background(npxColor.primary)
                .padding(
                    horizontal = LayoutDimensions.horizontalPadding,
                    vertical = LayoutDimensions.verticalPadding
                )
                .height(30.dp),
            color = npxColor.secondary,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = npxTypography.body1,
        )
    } else if (detail.tabList.size > 1) {
        // TabIndicator and TabRowContent are given the MutableState itself, not its value, and the
        // lambdas they return are called at once. This way all three share one selection. divider
        // = {} removes the default divider line.
        TabRow(
            selectedTabIndex = selectedTabIndex.value,
            modifier = Modifier
                // Hidden from accessibility services
                .clearAndSetSemantics {}
                .fillMaxWidth()
                .background(npxColor.primary)
                .padding(top = 8.dp)
                .height(30.dp),
            containerColor = npxColor.primary,
            indicator = { tabPositions -> TabIndicator(selectedTabIndex)(tabPositions) },
            divider = { },
            tabs = {
                TabRowContent(detail, selectedTabIndex)()
            },
        )
    }

    // Spacer after tabs
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(LayoutDimensions.verticalPadding)
            .background(npxColor.primary)
    )
}

/*
 * Builds one Material Tab per entry in detail.tabList and marks as selected the tab whose position
 * equals selectedTabIndex. Clicking a tab writes its index back into that state, which moves the
 * selection and switches that title to medium weight, while the others stay normal weight. A click
 * on the tab at position 2 also sends a pixel log.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.textDp
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.dimmed_gray
import com.obmemex.nowplayer.helper.LoggingHelper

/**
 * The tab-row body: one Material `Tab` per entry in `detail.tabList`.
 */
internal class TabRowContent(
    private val detail: VODDetail2,
    private val selectedTabIndex: MutableState<Int>,
) {
    @Composable
    operator fun invoke() {
        // Tabs are matched to the selection by their position in tabList, not by dto, so
        // reordering tabList changes which entry counts as selected.
        for ((index, dto) in detail.tabList.withIndex()) {
            Tab(
                selected = VODDetail2.readIntState(selectedTabIndex) == index,
                onClick = remember(index, detail) { {
                    VODDetail2.writeIntState(selectedTabIndex, index)
                    // Only position 2 logs; with isSingleProduct true the product-detail event
                    // name is sent, otherwise the series-detail one.
                    if (index == 2) {
                        if (detail.isSingleProduct) {
                            LoggingHelper.pixelLog("OnDemandProductDetailRecommendedClick")
                        } else {
                            LoggingHelper.pixelLog("OnDemandSeriesDetailRecommendedClick")
                        }
                    }
                } },
                modifier = Modifier
                    .background(npxColor.primary)
                    .padding(0.dp)
                    .height(30.dp),
                text = {
                    Text(
                        text = detail.getTabTitle(dto),
                        fontSize = 17.textDp,
                        fontWeight = if (VODDetail2.readIntState(selectedTabIndex) == index) FontWeight.Medium
                        else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                },
                selectedContentColor = npxColor.onPrimary,
                unselectedContentColor = dimmed_gray
            )
        }
    }

}

/*
 * Draws a header band for a detail screen inside a lazy grid item, with spacers of the primary
 * color above and below. When the detail has one tab, the band shows a plain title line. When it
 * has more than one, it shows a tab row. The caller owns selectedTabIndex: tab clicks write to it,
 * and reading it during composition moves the indicator and restyles the tabs. A click on the
 * first tab also sends a pixel log event.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.dimmed_gray
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.textDp
import com.obmemex.nowplayer.helper.LoggingHelper

/**
 * With an empty tabList, neither branch runs and only the two spacers are drawn, so the band has
 * just its vertical padding.
 */
@Composable
fun LazyGridItemScope.ThirdPartyDetailVodScreenItem(detail: ThirdPartyDetail,
                                                           selectedTabIndex: MutableState<Int>){
    // The spacer takes the primary color so the band's background runs unbroken from the grid
    // cell's top edge into the header.
    Spacer(Modifier
        .fillMaxWidth()
        .height(LayoutDimensions.verticalPadding)
        .background(npxColor.primary))
    // A single tab needs no switching, so it shows as a one-line title that ellipsizes and ignores
    // selectedTabIndex.
    if (detail.tabList.size == 1) {
        // clearAndSetSemantics with an empty block removes this text and its children from the
        // accessibility tree.
        Text(
            modifier = Modifier
                .clearAndSetSemantics {  }
                .fillMaxWidth()
                .background(npxColor.primary)
                .padding(
                    horizontal = LayoutDimensions.horizontalPadding,
                    vertical = LayoutDimensions.verticalPadding)
                .height(30.dp),
            text = detail.getTabTitle(),
            color = npxColor.secondary,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = npxTypography.body1,
        )
    } else if (detail.tabList.size > 1) {
        // Precondition: selectedTabIndex.value must be between 0 and tabList.size - 1, because the
        // indicator indexes tabPositions with it.
        TabRow(
            selectedTabIndex = selectedTabIndex.value,
            modifier = Modifier
                .clearAndSetSemantics {  }
                .fillMaxWidth()
                .background(npxColor.primary)
                .padding(top = 8.dp)
                .height(30.dp),
            containerColor = npxColor.primary,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = with(TabRowDefaults) {
                        // For example, with three tabs and a value of 2, the one-dp indicator
                        // slides under the third tab's position.
                        Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.value])
                    },
                    height = 1.dp,
                    color = npxColor.secondary
                )
            },
            divider = {}) {
            // Only the index is used from each element, and it serves as both the selection key
            // and the click target.
            detail.tabList.forEachIndexed { index, _ ->
                val onTabClick = remember(index, detail) {
                    {
                        // Writing the shared state recomposes this row, which updates the selected
                        // flag, the font weight and the indicator.
                        selectedTabIndex.value = index
                        // Only a click on the first tab is logged, and the event name depends on
                        // whether the detail is a single product.
                        if(index == 0) {
                            if (detail.isSingleProduct
                            ) {
                                LoggingHelper.pixelLog("OnDemandProductDetailRecommendedClick")
                            } else {
                                LoggingHelper.pixelLog("OnDemandSeriesDetailRecommendedClick")
                            }
                        }
                    }
                }
                Tab(
                    selected = selectedTabIndex.value == index,
                    onClick = onTabClick,
                    modifier = Modifier
                        .background(npxColor.primary)
                        .padding(0.dp)
                        .height(30.dp),
                    selectedContentColor = npxColor.onPrimary,
                    unselectedContentColor = dimmed_gray) {
                    Text(
                        text = detail.getTabTitle(),
                        fontSize = 17.textDp,
                        fontWeight = if (selectedTabIndex.value == index) FontWeight.Medium else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
    // The bottom spacer mirrors the top one, closing the band with the same padding.
    Spacer(Modifier
        .fillMaxWidth()
        .height(LayoutDimensions.verticalPadding)
        .background(npxColor.primary))
}

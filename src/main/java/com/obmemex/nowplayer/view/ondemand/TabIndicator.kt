/*
 * Draws the tab-row underline as a 1dp indicator in the secondary color, offset to the tab whose
 * index is held in selectedTabIndex.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.npxColor

/**
 * The tab-row indicator. Reads [selectedTabIndex] and draws the 1dp underline
 * at the currently-selected [tabPositions] entry.
 */
internal class TabIndicator(private val selectedTabIndex: MutableState<Int>) {
    @Composable
    operator fun invoke(tabPositions: List<TabPosition>) {
            // The stored index is used directly as a list index, so it must lie within 0 until
            // tabPositions.size; an out-of-range value throws when the list is read.
            TabRowDefaults.Indicator(
                Modifier.tabIndicatorOffset(tabPositions[VODDetail2.readIntState(selectedTabIndex)]),
                height = 1.dp,
                color = npxColor.secondary
            )
        }

}

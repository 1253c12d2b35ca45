/*
 * Renders the expandable title section inside a lazy-grid item once the load state carries
 * vodData, wrapping a VodDetailExpandableContent built from detail, that data and the
 * headerExpanded flag.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

/**
 * The expandable title / expand-button section.
 * Reads `vodData` from [state]; draws nothing when `vodData` is null.
 */
internal class VodDetailItem(
    private val state: State<VODViewModel.DataLoadState>,
    private val detail: VODDetail2,
    private val headerExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Reading state.value here makes this composable recompose when the load state changes;
        // while vodData is null it emits nothing.
        state.value.vodData?.let { vd ->
            ExpandableContent {
                with(VodDetailExpandableContent(detail, vd, headerExpanded)) { ExpandableContent() }
            }
        }
    }
}

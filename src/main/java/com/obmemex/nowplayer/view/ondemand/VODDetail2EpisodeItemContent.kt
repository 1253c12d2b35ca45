/*
 * Renders one episode cell of a series detail grid by looking up the episode at the given index
 * and handing it to the outer VODDetail2's EpisodeItem. It passes along the current detail, the
 * bookmarks, the shared expanded-id list and that episode's download state. The callback it gives
 * EpisodeItem opens a bottom sheet by setting the shared showBottomSheet flag in a coroutine on
 * the supplied scope.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class VODDetail2EpisodeItemContent(
    private val vod: DataModels.NPXGetVodMoreOptionVodModel,
    private val outer: VODDetail2,
    private val dataState: State<VODViewModel.DataLoadState>,
    private val expandedIndex: MutableStateFlow<List<String>>,
    private val scope: CoroutineScope,
    private val showBottomSheet: MutableState<Boolean>,
) {

    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // index must be within vod.episode; the cast below requires vod to be an M_VODSeries, and
        // any other model throws ClassCastException.
        val episode = vod.episode[index]
        val series = vod as M_VODSeries
        val dlState = outer.vodEpDownloadState[episode.episodeId]
        outer.EpisodeItem(
            series,
            episode,
            dataState.value.veDetail,
            dataState.value.bookmarks,
            expandedIndex,
            dlState,
        ) {
            scope.launch {
                showBottomSheet.value = true
            }
        }
    }
}

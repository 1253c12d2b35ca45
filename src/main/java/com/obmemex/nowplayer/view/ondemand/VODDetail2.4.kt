package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

    companion object {
        fun TL_SEASON(): Int {
            return 0
        }

        fun TL_TRAILER(): Int {
            return 1
        }

        fun TL_RECOMMENDED(): Int {
            return 2
        }

        fun TL_MORE_LIKE(): Int {
            return 3
        }
    }

    internal val tabList: List<Int>?
    internal val maxSpanSize: Int

    internal fun readBoolState(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    internal fun writeBoolState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    internal fun readIntState(state: MutableState<Int>): Int {
        return state.value
    }

    internal fun writeIntState(state: MutableState<Int>, value: Int) {
        state.value = value
    }

    internal fun readFlagState(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    internal fun writeFlagState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    // Fills the detail screen's lazy grid.
    private fun buildDetailGrid(
        detailData: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?,
        dataState: State<VODViewModel.DataLoadState>,
        shadowHeight: Int,
        firstVisibleItem: Int,
        scope: CoroutineScope,
        scrollToDown: MutableState<Boolean>,
        isExpanded: MutableState<Boolean>,
        tabNo: MutableState<Int>,
        showBottomDialog: MutableState<Boolean>,
        isFabVisible: MutableStateFlow<Boolean>,
        listState: LazyGridScope
    ) {
        // The fixed header items all span maxSpanSize, so each one fills a whole row above the tab
        // content.
        listState.item(key = "shadow", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "dummy") {
            ShadowItem(shadowHeight)
        }
        listState.item(key = "title", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "title") {
            TitleItem(dataState, firstVisibleItem, this@VODDetail2)
        }
        listState.item(key = "coming_soon", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "coming_soon") {
            ComingSoonItem(dataState)
        }
        listState.item(key = "metadata_1", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "metadata_1") {
            MetadataItem(
                dataState
            )
        }
        if (detailData != null) {
            // The expiry label is added only for a rented title. The HD expiry takes priority over
            // the SD one, and when neither is paid no label is added.
            if (OnDemandUtil.isVERented(detailData)) {
                //display expire text
                val text = if (detailData.isPaidHD)
                    String.format(this@VODDetail2.tryGetString(R.string.watch_exp), DateUtil.dateToString(Date(detailData.expiryTimeHD), this@VODDetail2.tryGetString(R.string.rent_expire_date_format)))
                else if (detailData.isPaidSD)
                    String.format(this@VODDetail2.tryGetString(R.string.watch_exp), DateUtil.dateToString(Date(detailData.expiryTimeSD), this@VODDetail2.tryGetString(R.string.rent_expire_date_format)))
                else
                    null
                if (text != null) {
                    listState.item(key = "rented_expired_date", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "label") {
                        RentedExpiredLabel(text)
                    }
                }
            }
        }
        listState.item(key = "buttons", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "buttons") {
            ButtonsItem(
                dataState,
                this@VODDetail2,
                scope,
                detailData,
                scrollToDown
            )
        }
        listState.item(key = "header", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "header") {
            HeaderItem(dataState, this@VODDetail2, isExpanded)
        }
        listState.item(key = "spacer", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "dummy") {
            SpacerItem()
        }

        // The tab row is left out when tabList is empty or its first entry is TL_MORE_LIKE.
        if (!this@VODDetail2.tabList.isNullOrEmpty() && TL_MORE_LIKE() != this@VODDetail2.tabList!![0]) {
            listState.item(key = "tab", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "tab") {
                TabItem(this@VODDetail2, tabNo)
            }
        }
        // The selected tab index must be inside tabList. Otherwise no tab content is added below
        // the spacer.
        if (!this@VODDetail2.tabList.isNullOrEmpty() && this@VODDetail2.tabList!!.size > readIntState(tabNo)) {
            // tabNo is a position in tabList. The entry found there, one of the TL_ codes, decides
            // which content follows.
            when (this@VODDetail2.tabList!![readIntState(tabNo)]) {
                TL_SEASON() -> {
                    val vodData = dataState.value.vodData
                    if (vodData != null) {
                        if (dataState.value.brandIdSeries != null) {
                            with(dataState.value.brandIdSeries!!) {
                                // The season button is added only when there is more than one item
                                // to pick from.
                                if (this.items != null && items!!.size > 1) {
                                    listState.item(key = "season_btn", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "season_btn") {
                                        SeasonButtonItem(
                                            vodData, showBottomDialog
                                        )
                                    }
                                }
                            }
                        }

                        if (!vodData.episode.isNullOrEmpty()) {
                            // Each key is the episodeId. Lazy grid keys must be unique, so a
                            // repeated episodeId would make the grid throw.
                            listState.items(count = vodData.episode.size,
                                key = { vodData.episode[it].episodeId },
                                span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = { "episode" }
                            ) {
                                EpisodeItem(
                                    vodData,
                                    this@VODDetail2,
                                    dataState,
                                    isFabVisible,
                                    scope,
                                    scrollToDown
                                )
                            }
                        } else {
                            // A placeholder is shown when there are no episodes. If vodData is
                            // null, nothing is added for this tab.
                            listState.item(key = "episode_empty", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }) {
                                EpisodeEmptyItem()
                            }
                        }
                    }
                }

                TL_TRAILER() -> {
                    if (dataState.value.bonusVideos != null) {
                        with(dataState.value.bonusVideos!!) {
                            if (isNotEmpty()) {
                                // On a tablet each trailer takes half the width, so two sit in one
                                // row. With maxSpanSize 4 and 5 trailers the span is 2 and one
                                // filler cell is added, making 6 cells in 3 full rows. On a phone
                                // each trailer fills its own row and nothing is added.
                                val spanCount = (if (AppUtil.isTablet()) this@VODDetail2.maxSpanSize / 2 else this@VODDetail2.maxSpanSize)
                                val fillCount = (if (AppUtil.isTablet()) this.size % 2 else 0)
                                // Halved on a tablet to match the two trailers per row.
                                val firstVisibleItem = (if (AppUtil.isTablet()) firstVisibleItem / 2 else firstVisibleItem)
                                listState.items(count = this.size + fillCount,
                                    span = { GridItemSpan(spanCount) },
                                    contentType = { "trailer" }
                                ) {
                                    TrailerItem(
                                        this@with, dataState,
                                        firstVisibleItem, this@VODDetail2, detailData,
                                        1.667f
                                    )
                                }
                            }
                        }
                    }
                }

                TL_RECOMMENDED() -> {
                    if (!dataState.value.recommended.isNullOrEmpty()) {
                        with(dataState.value.recommended!!) {
                            val sz = this.size
                            // Pads the last row to a full row so the grid ends on a complete row.
                            // With maxSpanSize 3 and 7 items, t is 1 and becomes 2, giving 9
                            // cells. With 6 items t stays 0 and nothing is added.
                            var t = sz % this@VODDetail2.maxSpanSize
                            // pad the last row up to a full row
                            t = if (t in 1..this@VODDetail2.maxSpanSize - 1) this@VODDetail2.maxSpanSize - t else t
                            // Converts the first visible item into a row index, because each
                            // recommended cell spans one column and maxSpanSize of them share a
                            // row.
                            val firstVisibleItem = firstVisibleItem / this@VODDetail2.maxSpanSize
                            listState.items(count = (sz + (t)),
                                span = { GridItemSpan(1) },
                                contentType = { "recommended" }
                            ) {
                                RecommendedItem(
                                    this@with,
                                    this@VODDetail2,
                                    firstVisibleItem,
                                    (firstVisibleItem / (0.667f)) + 60,
                                )
                            }
                        }
                    } else {
                        listState.item(key = "recommended_empty", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }) {
                            RecommendedEmptyItem()
                        }
                    }
                }

                TL_MORE_LIKE() -> {
                    // This tab only ever shows an empty item here.
                    listState.item(key = "empty", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }) {
                        EmptyItem()
                    }
                }
            }
        }
    }

}

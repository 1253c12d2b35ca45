/*
 * Holds the state of the on-demand detail screen and loads its data into a single StateFlow.
 * loadData either rebuilds everything or refreshes only the detail and bookmarks. A full load gets
 * the VOD item from VODRepository and then combines four more repository flows: detail,
 * alternatives, recommendations and brand series. For each combined result it fetches bookmarks
 * and derives the trailer list, then publishes one DataLoadState. fetchJob is shared by all loads,
 * so a new load cancels the one still running, and forceReload changes the target item before
 * loading.
 */
package com.obmemex.nowplayer.model.viewModel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.repository.VODRepository
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesDataModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXMoreLikeThisRecommendationModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The constructor parameters are vars because forceReload changes them, and loadData reads them
 * again each time it runs.
 */
class VODViewModel @Inject constructor(
    private val apiManager: APIManager,
    var isSingleProduct: Boolean,
    var nodeId: String,
    var parentNodeId: String?,
    var backupEpArray: Array<String>? = null
) : ViewModel() {

    /**
     * All the screen's data is kept in one snapshot, and every update goes through copy(). Because
     * this is a data class, StateFlow treats an equal snapshot as no change and does not emit it
     * again.
     */
    data class DataLoadState(
        var state: Int = 0,
        var error: Throwable? = null,
        var vodData: NPXGetVodMoreOptionVodModel? = null,
        var veDetail: GetProductDetailOutputModel? = null,
        var alternatives: HashMap<String, NPXMyNowGetU3ItemCaptionDataModel>? = null,
        var recommended: List<NPXMoreLikeThisRecommendationModel>? = null,
        var brandIdSeries: NPXGetBrandIdSeriesDataModel? = null,
        var bookmarks: NMAFGetBookmarkOutputModel? = null,
        var previousSeasonLastEpId: String? = null,
        var trailer: NPXGetVodMoreOptionVodModel? = null,
        var bonusVideos: List<NPXGetVodMoreOptionVodModel>? = null
    ) {
        /**
         * The state codes stored in state; loadData sets LOADING, ERROR, COMPLETED (full load) and
         * UIReady (bookmark-only refresh).
         */
        companion object {
            const val NONE = 0
            const val LOADING = 1
            const val COMPLETED = 2
            const val ERROR = -1
            const val WATCHLIST_LOAD = 3
            const val UIReady = 4
        }
    }

    /**
     * Built directly from apiManager, so every instance of this view model has its own repository.
     */
    internal val vodRepository = VODRepository(apiManager)

    private val _state = MutableStateFlow(DataLoadState())
    /**
     * Read-only view for observers; all writes go through _state inside this class.
     */
    val uiState: StateFlow<DataLoadState> = _state.asStateFlow()

    /**
     * The coroutine of the most recent loadData call, kept so the next call can cancel it before
     * it starts its own.
     */
    private var fetchJob: Job? = null

    fun forceReload(
        _isSingleProduct: Boolean,
        _nodeId: String,
        _parentNodeId: String?,
        _backupEpArray: Array<String>? = null
    ) {

        //在這裡更新參數,直接載入新的資料
        isSingleProduct = _isSingleProduct
        nodeId = _nodeId
        parentNodeId = _parentNodeId
        backupEpArray = _backupEpArray

        // 強制重置為 LOADING
        _state.update {
            // Replaces the whole snapshot rather than copying it, so vodData, bookmarks and the
            // other fields from the old item are cleared before the new one loads. The
            // updateState(LOADING) inside loadData then sets an equal value and causes no second
            // emission.
            DataLoadState(state = DataLoadState.LOADING)
        }
        loadData(false)
    }

    /**
     * Changes only the status code; if the value is already the same, StateFlow emits nothing.
     */
    fun updateState(state: Int) {
        _state.update { currentState ->
            currentState.copy(state = state)
        }
    }

    /**
     * Replaces vodData, which the bookmark-only branch of loadData later reads as the item to
     * refresh.
     */
    fun updateVOD(vod: NPXGetVodMoreOptionVodModel?) {
        _state.update { currentState ->
            currentState.copy(vodData = vod)
        }
    }

    /**
     * renewBookmarkOnly true refreshes only veDetail and bookmarks for the vodData already in the
     * state; false reloads everything from nodeId.
     */
    fun loadData(renewBookmarkOnly: Boolean) {

        //取消上一個未完成的請求
        fetchJob?.cancel()

        // Because of the cancel above, only one load runs at a time, and a result that is
        // cancelled part-way never reaches _state.
        fetchJob = viewModelScope.launch {

            updateState(DataLoadState.LOADING)

            if (renewBookmarkOnly) {
                // After a full series load this is the wrapped M_VODSeries value, not the raw item
                // returned by the repository.
                val vod = _state.value.vodData

                vod?.let {
                    val veDetailFlow = vodRepository.getVEDetail(isSingleProduct, it, backupEpArray)
                    val bookMarkFlow =
                        vodRepository.getBookmarks(initBookmarkEpArray(vod, _state.value.previousSeasonLastEpId))

                    // Each new value from either flow writes a new UIReady snapshot with the
                    // latest pair. collect() is what runs the combine; without it the lambda never
                    // executes.
                    combine(veDetailFlow, bookMarkFlow) { veDetail, bookmarks ->
                        _state.update {
                            it.copy(
                                state = DataLoadState.UIReady,
                                veDetail = veDetail,
                                bookmarks = bookmarks
                            )
                        }
                    }.collect()
                }
            } else {
                vodRepository.getVODData(isSingleProduct, nodeId, parentNodeId, backupEpArray)
                    .collect { vod ->
                        if (vod == null) {
                            // Marks the failure and then cancels the launch coroutine, which ends
                            // the collection of getVODData.
                            updateState(DataLoadState.ERROR)
                            this@launch.cancel()
                        } else {
                            // combine waits until all four flows have emitted once, then runs the
                            // block again whenever any of them emits.
                            combine(
                                vodRepository.getVEDetail(isSingleProduct, vod, backupEpArray),
                                vodRepository.getVeMoreOption(isSingleProduct, nodeId),
                                vodRepository.getRecommendedList(isSingleProduct, nodeId, vod),
                                vodRepository.getBrandIdSeries(vod.brandId)
                            ) { veDetail, alternatives, recommended, brandIdSeries ->

                                var previousSeasonLastEpId: String? = null
                                // Only series past their first season look back. For example, if
                                // vod.seasonNum is 3, the first brand item with seasonNum 2 gives
                                // its lastEpisodeId; if there is no match, the value stays null.
                                if (!isSingleProduct && vod.seasonNum > 1 && brandIdSeries != null) {
                                    if (brandIdSeries.items != null) {
                                        for (item in brandIdSeries.items!!) {
                                            if (item.seasonNum == vod.seasonNum - 1) {
                                                previousSeasonLastEpId = item.lastEpisodeId
                                                break
                                            }
                                        }
                                    }
                                }

                                // Analytics event: it falls back to the episode title and id when
                                // the series fields are null.
                                val bundle = Bundle()
                                bundle.putString(
                                    "item_name",
                                    vod.seriesTitle ?: vod.episodeTitle
                                )
                                bundle.putString(
                                    "item_id",
                                    if (vod.seriesId != null) vod.seriesId else vod.episodeId
                                )
                                bundle.putString("item_type_id", vod.libId)
                                LoggingHelper.gtmLogEvent("ondemand_detail", bundle)

                                val bookmarksFlow = vodRepository.getBookmarks(initBookmarkEpArray(vod, previousSeasonLastEpId))
                                // The combine block does not return until this bookmark flow
                                // finishes. collectLatest drops the handling of a value that is
                                // still running when a newer one arrives.
                                bookmarksFlow.collectLatest {bookmark ->

                                    //此步驟為清理之前收看過的上季最後一集的Bookmark資料
                                    bookmark?.let {
                                        // This reassigns response on the emitted object itself.
                                        // Entries for the previous season's last episode are kept
                                        // only when their time is exactly 32767L; entries for
                                        // other pids pass.
                                        bookmark.response = bookmark.response?.filter {
                                            it.pid != previousSeasonLastEpId || it.time == 32767L
                                        }?.toTypedArray()
                                    }

                                    // A single product takes its trailers from the first
                                    // ProductDetail entry, and a series takes them from
                                    // seriesDetail.
                                    val bonusVideos = if (isSingleProduct) {
                                        initSeriesTrailerArray(vod, veDetail?.ProductDetail?.get(0))
                                    } else {
                                        initSeriesTrailerArray(vod, veDetail?.seriesDetail)
                                    }

                                    // The trailer is the first entry after the final sort in
                                    // initSeriesTrailerArray, or null when the list is empty.
                                    val trailer = if (bonusVideos.isNotEmpty())
                                        bonusVideos[0]
                                    else null

                                    _state.update { currentState ->
                                        currentState.copy(
                                            state = DataLoadState.COMPLETED,
                                            vodData = if (isSingleProduct) {
                                                vod
                                            } else {
                                                // A series is published wrapped in M_VODSeries
                                                // together with seriesDetail. A null parentNodeId is
                                                // passed as an empty string.
                                                M_VODSeries(vod, veDetail?.seriesDetail, parentNodeId ?: "")
                                            },
                                            veDetail = veDetail,
                                            alternatives = alternatives,
                                            recommended = recommended,
                                            brandIdSeries = brandIdSeries,
                                            bookmarks = bookmark,
                                            previousSeasonLastEpId = previousSeasonLastEpId,
                                            trailer = trailer,
                                            bonusVideos = bonusVideos
                                        )
                                    }
                                }
                            }
                                .collect()

                            }
                    }
            }
        }
    }


    /**
     * Builds the episode ids to ask bookmarks for. An item with no seriesId gives only its own
     * episodeId.
     */
    private fun initBookmarkEpArray(
        vod: NPXGetVodMoreOptionVodModel,
        previousSeasonLastEpId: String? = null
    ): List<String> {
        if (TextUtils.isEmpty(vod.seriesId)) {
            return listOf(vod.episodeId)
        } else {
            val bookmarkEpArray = mutableListOf<String>()
            // The previous season's last episode goes first, so its bookmark is requested together
            // with the current season's.
            if (previousSeasonLastEpId != null) {
                bookmarkEpArray.add(previousSeasonLastEpId)
            }
            // The episode ids are added in reverse order. For example, episodes e1, e2, e3 with
            // previous id p give p, e3, e2, e1.
            if (!AppUtil.isEmptyArray(vod.episode)) {
                val episodeIds = vod.episode.map { it.episodeId }
                bookmarkEpArray += episodeIds.reversed() // 直接加整個 reversed list
            } else if (!AppUtil.isEmptyArray(backupEpArray)) {
                // This fallback reads the backupEpArray property, not a parameter, and keeps its
                // given order.
                backupEpArray?.let { bookmarkEpArray += it.toList() }
            }
            return bookmarkEpArray
        }
    }

    /**
     * Collects the playable trailers for the item: series-level trailers first, then each valid
     * episode's trailers in episode order, and finally a regrouping by productType.
     */
    private fun initSeriesTrailerArray(
        seriesDetailData: NPXGetVodMoreOptionVodModel,
        veDetail: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?
    ): List<NPXGetVodMoreOptionVodModel> {
        val trailerArray = mutableListOf<NPXGetVodMoreOptionVodModel>()
        seriesDetailData.trailers?.let { trailers ->
            trailerArray += sortTrailers(trailers.filter { OnDemandUtil.isAppPlayable(it) })
        }

        val episodes: List<NPXGetVodProductDetailU3DataModel>? =
            seriesDetailData.episode
                ?.filter {
                    // If the series itself is a valid coming-soon item, every episode passes.
                    // Otherwise each episode is checked with parentNodeId and the rental status
                    // from veDetail.
                    OnDemandUtilExtension.isValidComingSoon(seriesDetailData) ||
                            OnDemandUtilExtension.isValidVodMoreOptionsItem(
                                it,
                                parentNodeId,
                                OnDemandUtil.isVERented(veDetail)
                            )
                }

        if (!AppUtil.isEmptyArray(episodes)) {
            val sortedEpisodes = episodes!!
                .sortedWith(compareBy(nullsLast(naturalOrder<Int>())) {
                    // Episodes with episodeNum 0 or below are sorted last. For example, numbers 0,
                    // 2, 1 become 1, 2, 0.
                    if (it.episodeNum > 0) it.episodeNum else Int.MAX_VALUE
                })

            // Each episode's trailers go through the same playable filter and the same
            // sortTrailers ordering as the series-level ones.
            sortedEpisodes.forEach { episode ->
                episode.trailers?.let { trailers ->
                    val playableTrailersModel = trailers.filter { OnDemandUtil.isAppPlayable(it) }
                    trailerArray.addAll(sortTrailers(playableTrailersModel))
                }
            }
        }

        // sortBy is stable, so trailers with the same productType rank keep the order built above.
        // A productType missing from TRAILER_SORT_ORDER ranks after every listed one.
        if (trailerArray.size > 1) {
            trailerArray.sortBy { trailer ->
                val index = OnDemandUtilExtension.TRAILER_SORT_ORDER.indexOf(trailer.productType)
                if (index == -1) OnDemandUtilExtension.TRAILER_SORT_ORDER.size else index
            }
        }

        return trailerArray
    }

    /**
     * Orders trailers by where their type appears in TRAILER_SORT_ORDER, then by ascending
     * displayOrder, then by descending episodeId.
     */
    private fun sortTrailers(
        trailers: List<NPXGetVodMoreOptionVodModel>
    ): List<NPXGetVodMoreOptionVodModel> {
        return trailers.sortedWith(
            compareBy<NPXGetVodMoreOptionVodModel> { trailer ->
                val index = OnDemandUtilExtension.TRAILER_SORT_ORDER.indexOf(trailer.type)
                // A type that is not listed gets the list size as its rank, which places it after
                // all known types.
                if (index == -1) OnDemandUtilExtension.TRAILER_SORT_ORDER.size else index
            }.thenBy { it.displayOrder }
                .thenByDescending { it.episodeId }
        )

    }


}

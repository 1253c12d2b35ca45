/*
 * Loads a third-party VOD item and its related data into one StateFlow for the UI. loadData
 * cancels any earlier fetch and sets LOADING. For the two autoGenType values it checks, loadData
 * then collects the item flow, and each non-null item starts three more repository flows whose
 * combined values produce a COMPLETED state. forceReload replaces the state and node fields before
 * reloading.
 */
package com.obmemex.nowplayer.model.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.repository.ThirdPartyVODRepository
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeItemModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ThirdPartyVODViewModel @Inject constructor(private val apiManager: APIManager, var isSingleProduct: Boolean, var nodeId: String, var autoGenType: String) : ViewModel() {



    internal val thirdPartyVODRepository = ThirdPartyVODRepository(apiManager)


    /**
     * Snapshot held by _state. The state field holds one of the companion codes, and the other
     * fields are set only by the COMPLETED update or by updateVOD.
     */
    data class DataLoadState
    (
        var state: Int = NONE,
        var error: Throwable? = null,
        var vodData: NPXGetVodMoreOptionVodModel? = null,
        var recommended: List<NPXYouMayAlsoLikeItemModel>? = null,
        var isSubscribed: Boolean = false,
        var fallbackUrl: String? = null
    )
    {
        companion object {
            const val NONE = 0
            const val LOADING = 1
            const val COMPLETED = 2

            const val WATCHLIST_LOAD = 3

            const val UIReady = 4

            const val ERROR = -1
        }
    }

    /**
     * The mutable flow. Observers should collect the read-only uiState instead.
     */
    internal val _state = MutableStateFlow(DataLoadState())
    val uiState = _state.asStateFlow()

    private var fetchJob : Job? = null

    fun forceReload(_isSingleProduct: Boolean, _nodeId: String) {
        isSingleProduct = _isSingleProduct
        nodeId = _nodeId
        // Replaces the whole state, so previous vodData, recommendations and fallbackUrl are
        // dropped rather than merged.
        _state.update { DataLoadState(DataLoadState.LOADING) }
        loadData(autoGenType)
    }

    fun updateState(state: Int) {
        // copy keeps every other field unchanged.
        _state.update { it.copy(state = state)  }
    }

    fun updateVOD(vod: NPXGetVodMoreOptionVodModel?) {
        _state.update { it.copy(vodData = vod)  }
    }

    fun loadData(autoGenType: String) {

        // Cancelling first stops an older fetch from writing to _state after a newer one starts.
        fetchJob?.cancel()

        fetchJob = viewModelScope.launch {
            updateState(DataLoadState.LOADING)

            if (autoGenType == "hbomax" || autoGenType == "disney") {
                thirdPartyVODRepository.getDisneyVODData(isSingleProduct, nodeId).collect {
                    if (it == null) {
                        updateState(DataLoadState.ERROR)
                        // Here this is the launched coroutine's scope, so the whole fetch ends and
                        // the ERROR state stays.
                        this.cancel()
                    }
                    else {
                        val youMayAlsoLikeFlow = thirdPartyVODRepository.getYouMayAlsoLike(isSingleProduct, nodeId, it)
                        val checkEntitlementFlow = thirdPartyVODRepository.checkLibraryEntitlement(it.libId)
                        val fallbackUrl = thirdPartyVODRepository.getFallbackUrl()

                        // combine emits only after all three flows have emitted at least once. It
                        // emits again on each new value, and the outer collect waits until these
                        // flows finish. A null subscribed value becomes false.
                        combine(youMayAlsoLikeFlow, checkEntitlementFlow, fallbackUrl) { relatedResults, subscribed, url ->
                            _state.update { current -> current.copy(state = DataLoadState.COMPLETED, vodData = it, recommended = relatedResults?.filterNotNull(), isSubscribed = subscribed ?: false, fallbackUrl = url) }
                        }.collect()
                    }
                }
            }
        }
    }
}

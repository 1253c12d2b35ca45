/*
 * Holds bookmark data for a fixed list of episodes and exposes it as read-only state. Each reload
 * cancels the previous fetch and starts a new collection from the repository, so only the latest
 * fetch updates the state.
 */
package com.obmemex.nowplayer.model.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.repository.VODRepository
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

public class VODBookmarkViewModel @Inject constructor(private val apiManager: APIManager, private val episodes: List<String>) : ViewModel() {
    private val vodRepository = VODRepository(apiManager)

    /**
     * Tracks the running collection so that a reload can cancel it first.
     */
    private var fetchJob: Job? = null

    /**
     * Null until the repository's first emission arrives.
     */
    private val _state = MutableStateFlow<BasicCheckoutModels.NMAFGetBookmarkOutputModel?>(null)
    public val uiState: StateFlow<BasicCheckoutModels.NMAFGetBookmarkOutputModel?> = _state.asStateFlow()

    /**
     * Collection ends when the ViewModel's scope is cancelled.
     */
    public fun reloadBookmark() {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            vodRepository.getBookmarks(episodes).collect {
                _state.value = it
            }
        }
    }
}

package com.obmemex.nowplayer.view.ondemand

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeReceiver
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import dagger.hilt.android.AndroidEntryPoint
import java.util.Observer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

  private companion object {
    const val EPISODES = 0
    const val TRAILERS = 1

    const val RECOMMENDED = 2
    const val EMPTY = 3

    const val MAX_RECOMMENDED_ITEM = 9
  }

  private lateinit var vodViewModel: VODViewModel

  private val vodSingleDownloadState = MutableStateFlow(DownloadItemState())
  private val vodEpDownloadState = mutableStateMapOf<String, DownloadItemState>()

  private val watchListState = mutableStateOf<Boolean>(false)

  private var backupEpArray: Array<String>? = null
  private val tabList = mutableListOf<Int>()

  private val selectedDownloadState = MutableStateFlow(DownloadItemState())

  private var trailerPlayedVE: String? = null

  private val ratingState = MutableStateFlow(RatingState())

  private val shouldScrollToTop = mutableStateOf(false)

  /**
   * Span is 4 on tablets and 3 elsewhere.
   */
  private val maxSpanSize = if (AppUtil.isTablet()) 4 else 3

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    LocalBroadcastManager.getInstance(NPXApplication.getInstance())
      .registerReceiver(taskChangeReceiver, IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER"))

    return ComposeView(requireContext()).apply {
      setContent {
        VODScreen()
      }
    }
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)

    if (!hidden) {
      pixelLogVOD("OnDemandProductDetail")
    }
  }

  /**
   * Created at construction, so it already exists when onCreateView registers it. onDestroyView
   * unregisters it.
   */
  private val taskChangeReceiver = ActivityTaskChangeReceiver(this)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireArguments().apply {
      /* initialize default data */
      val vodPage: String = getString("on_demand_page", "")
      setSingleProduct(vodPage.startsWith("Half_In_PadVODSingle"))
      setParentNodeId(getString("selected_parent_node", ""))
      setNodeId(getString("selected_node", ""))
      setGenreId(getString("selected_genre", ""))
      setSubId(getString("selected_subgenre", ""))

      if (containsKey("land_ref")) {
        setRef(getString("land_ref", ""))
      }
      if (containsKey("ve_series_array")) {
        backupEpArray = getStringArray("ve_series_array")
      }

      // Throws if no node id is set.
      vodViewModel =
        VODViewModel(
          apiManager,
          isSingleProduct(),
          getNodeId()!!,
          getParentNodeId(),
          backupEpArray,
        )
      ratingState.update {
        it.copy(
          nodeId = getNodeId()
        )
      }
    }
  }

  override fun onResume() {
    val isShouldCloseTab = (activity is BaseActivity<*>) && (activity as BaseActivity<*>).isShouldCloseTab
    if (!isShouldCloseTab &&
      !NavigationHelper.chkAndShowOfflinePopup(false)
    ) {
      // A state of 1 is treated as loading, so onResume does not start a second load.
      val isLoading = (vodViewModel.uiState.value).state == 1
      if (!isLoading) {
        // The flag is true only when data is already present and the account has not been updated.
        vodViewModel.loadData((vodViewModel.uiState.value).vodData != null && !isAccountUpdated())
      }
    }
    super.onResume()
    // Download updates are observed only between onResume and onPause.
    DownloadUtil.getSharedInstance().addObserver(this)
  }

  override fun onPause() {
    super.onPause()
    DownloadUtil.getSharedInstance().deleteObserver(this)
  }

  override fun onDestroyView() {
    if (checkoutLiveData.value?.state == 5) {
      MediaPlayerHelper.clearPlayingData()
      checkoutLiveData.reset()
    }
    DialogHelperKt.dismissSingletonDialog()
    super.onDestroyView()
    LocalBroadcastManager.getInstance(NPXApplication.getInstance())
      .unregisterReceiver(taskChangeReceiver)
    // The fragment outlives its view, so per-view state is reset for the next view.
    vodEpDownloadState.clear()
    tabList.clear()
    backupEpArray = null
  }

  override fun getData() {
    // No reload while data, checkout or a download is still being processed.
    if (!VODFragment.Companion.isDataUpdating() && !MediaPlayerHelper.isCheckoutProcessing && !isDownloadProcessing()) {
      vodViewModel.loadData(false)
    }
  }

  private fun updateLayout(input: VODViewModel.DataLoadState) {
    // Cleared on every load so a reload does not append duplicate tabs.
    tabList.clear()
    setDisplayData(input.vodData)
    setVE(if (getDisplayData() is M_VODSeries) (getDisplayData() as M_VODSeries).isVE() else OnDemandUtil.isVE(
      getDisplayData()
    ))

    getDisplayData()?.apply {
      checkWatchlist()
      getRating(lifecycleScope)

      if (this is DataModels.NPXGetVodSeriesDetailDataModel) {
        if (!OnDemandUtilExtension.isValidComingSoon(this) && !episode.isNullOrEmpty()) {
          tabList.add(EPISODES)
        }
      }
      if (!input.bonusVideos.isNullOrEmpty()) {
        tabList.add(TRAILERS)
      }
      // Recommended is always the last tab, and is skipped for sports and Moov items. EMPTY is
      // added only when no other tab exists, so the list is never empty. A sports series with no
      // episodes and no bonus videos gets [EMPTY].
      if (!NPXUtil.isTrueStr(isInSportsCat) && !NPXUtil.isTrueStr(isInMoovCat)) {
        tabList.add(RECOMMENDED)
      } else if (tabList.size == 0) {
        tabList.add(EMPTY)
      }

      initSubQuery()
    }
  }

  private fun updateDownloadItemStatusManually() {
    getDisplayData()?.let { displayData ->
      if (this.isSingleProduct()) {
        vodSingleDownloadState.update {
          // updateDownloadItemState mutates the state it is given, so a copy is passed; otherwise
          // the flow's current value would change in place before update assigns it.
          updateDownloadItemState(displayData.episodeId, vodSingleDownloadState.value.copy())
        }
      } else {
        // Only episodes that pass the download check are tracked. An episode qualifies if the user
        // is subscribed, or if it is free and there is no VE detail.
        displayData.episode?.forEach { episode ->
          if (OnDemandUtil.isDownloadable(
              episode,
              displayData.isSubscribed || (OnDemandUtil.isFree(episode) && getVeDetail() == null)
            )
          ) {
            vodEpDownloadState[episode.episodeId] =
              updateDownloadItemState(episode.episodeId, vodEpDownloadState[episode.episodeId])
          }
        }
      }
    }
  }

  private fun updateDownloadItemState(vodId: String, _downloadItemState: DownloadItemState?): DownloadItemState {
    // Creates a fresh state when the episode has none yet.
    val downloadItemState: DownloadItemState = _downloadItemState ?: DownloadItemState(vodId)

    val item = DownloadUtil.getSharedInstance().findDownloadItem(vodId)
    downloadItemState.vodId = vodId
    downloadItemState.updateWithDownloadItem(item)
    return downloadItemState
  }

}

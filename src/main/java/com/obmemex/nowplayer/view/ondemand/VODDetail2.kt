/*
 * Shows the detail page of one on-demand title as a Compose screen hosted in a fragment, and keeps
 * it in step with loading, downloads, ratings and returns from the player. onViewCreated reads the
 * navigation arguments and builds the VODViewModel. onResume asks it to load, and VODDetailScreen
 * collects its uiState and reacts to each load state, calling updateLayout to rebuild tabList
 * before buildDetailGrid lays out the grid from it. Download events reach the page through the
 * shared DownloadUtil observer between onResume and onPause and are written into
 * vodSingleDownloadState, vodEpDownloadState and selectedDownloadState, which the episode rows,
 * header buttons and bottom sheet read. A local broadcast receiver, registered in onCreateView and
 * unregistered in onDestroyView, reports returns from the player and played trailers.
 */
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
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.theme_color_80
import com.obmemex.nowplayer.helper.TabletBgBlurHelper
import kotlin.math.min
import android.text.TextUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.math.MathUtils
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.black_85
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.model.M_APICallback
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import java.util.concurrent.TimeUnit
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.obmemex.nowplayer.composeUI.bottomSheetShapeBackgroundColor
import com.obmemex.nowplayer.composeUI.highlight_color
import com.obmemex.nowplayer.composeUI.kid_gray
import com.obmemex.nowplayer.composeUI.vod_label_light_gray
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.request.ImageRequest
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.semantics.clearAndSetSemantics
import com.obmemex.nowplayer.composeUI.RatingTooltipBox
import com.obmemex.nowplayer.composeUI.RatingTooltipState
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import java.text.DecimalFormat
import android.content.Context
import com.google.common.collect.Iterables
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadItem
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadUpdateModel
import com.obmemex.nowplayer.view.epg.F_MyNow_Watchlist_CidLinkagePage
import com.obmemex.nowplayer.view.landing.F_LandingSearch
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodSeriesDetailDataModel
import com.obmemex.nowtv.nmaf.npx.mynow.DataModels.NPXMyNowGetU3ItemCaptionDataModel
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXMoreLikeThisRecommendationModel
import java.util.HashMap
import java.util.Observable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

/**
 * Fragment that is both a java.util Observer of DownloadUtil, through update, and the callback of
 * its own ActivityTaskChangeReceiver, through onActivityTaskChanged. Fields such as displayData,
 * nodeId, parentNodeId, isVE and isSingleProduct are not declared in this class, and the Compose
 * code reads and writes them directly rather than through the view model.
 */
@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

  /**
   * Tab ids stored in tabList by updateLayout. They share their values with the TL_ functions
   * below: EPISODES and TL_SEASON are 0, TRAILERS and TL_TRAILER are 1, RECOMMENDED and
   * TL_RECOMMENDED are 2, and EMPTY and TL_MORE_LIKE are 3. This lets buildDetailGrid match
   * tabList entries against either form. Changing one set without the other would send a tab to
   * the wrong content.
   */
  internal companion object {
    const val EPISODES = 0
    const val TRAILERS = 1

    const val RECOMMENDED = 2
    const val EMPTY = 3

    const val MAX_RECOMMENDED_ITEM = 9

        /**
         * Function forms of the tab ids. buildDetailGrid uses them as when branches on tabList
         * entries and to test whether the first tab is the empty one.
         */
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

        /**
         * Thin accessors around MutableState values. The grid builders use them to read and write
         * flags and the selected tab index.
         */
        internal fun readBoolState(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        internal fun readIntState(state: MutableState<Int>): Int {
            return state.value
        }

        internal fun writeIntState(state: MutableState<Int>, value: Int) {
            state.value = value
        }
  }

  /**
   * Created in onViewCreated from the arguments; later content switches go through its forceReload
   * instead of replacing it. onResume, getData and every composition read it, so none of these may
   * run before onViewCreated has assigned it.
   */
  lateinit var vodViewModel: VODViewModel

  /**
   * Download state of the page's own title when it is a single product. It is only replaced
   * through update with a fresh copy, because StateFlow drops a new value that equals the current
   * one. Mutating the held instance in place would change nothing the collectors can see.
   */
  internal val vodSingleDownloadState = MutableStateFlow(DownloadItemState())
  /**
   * Per-episode download state keyed by episodeId. updateDownloadItemStatusManually adds entries
   * only for downloadable episodes. updateDownloadUI only rewrites keys that already exist, so an
   * event for an episode without an entry is ignored. Entries are replaced with copies, never
   * mutated in place.
   */
  internal val vodEpDownloadState = mutableStateMapOf<String, DownloadItemState>()

  /**
   * Whether the title is on the watchlist. updateWatchListUI writes it, and initHeaderButtons
   * reads it to pick the add or the added button.
   */
  private val watchListState = mutableStateOf<Boolean>(false)

  /**
   * Episode id array taken from the ve_series_array argument and handed to the VODViewModel.
   * reloadUIWhenBackFromPlayer and onDestroyView drop it. The reload also removes the argument, so
   * a later onViewCreated does not pick it up again.
   */
  private var backupEpArray: Array<String>? = null
  /**
   * Ordered tab ids for the current content. updateLayout clears and refills it, and onDestroyView
   * clears it. The selected tab number is an index into this list, not a tab id: with tabList
   * [TRAILERS, RECOMMENDED], tab 0 shows trailers.
   */
  internal val tabList = mutableListOf<Int>()

  /**
   * The download shown in DownloadBottomSheet. EpisodeItem copies an episode's state into it
   * before calling its setBookmark callback. updateDownloadUI keeps it current while its vodId
   * matches the reported episode.
   */
  internal val selectedDownloadState = MutableStateFlow(DownloadItemState())

  /**
   * Id reported by the task-change broadcast when a trailer has been played. The state-4 branch of
   * VODDetailScreen compares it with nodeId and may open the rental. It then sets the field back
   * to null, so the offer runs once per trailer play.
   */
  private var trailerPlayedVE: String? = null


  /**
   * Set by reloadUIWhenBackFromPlayer. VODDetailScreen clears it once the load state is COMPLETED
   * and scrolls the grid to its first item at that point.
   */
  private val shouldScrollToTop = mutableStateOf(false)

  /**
   * Column count of the detail grid: 4 on tablets, 3 on phones. Full-width rows span all columns,
   * each recommended item takes one column, and each tablet trailer takes half the row. A phone
   * therefore shows three recommended cells per row and a tablet four.
   */
  internal val maxSpanSize = if (AppUtil.isTablet()) 4 else 3

  /**
   * Registers the task-change receiver for the PIP action filter and hosts the whole page in a
   * ComposeView. onDestroyView unregisters the same receiver instance, so the two calls must stay
   * paired; registering here without that unregister would leave the receiver alive after the view
   * is gone.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    LocalBroadcastManager.getInstance(NPXApplication.getInstance())
      .registerReceiver(taskChangeReceiver, IntentFilter("com.obmemex.nowplayer.PIP_ACTION_FILTER"))

    return ComposeView(requireContext()).apply {
      setContent {
        VODScreen()
      }
    }
  }

  /**
   * Sends the product detail pixel log each time the fragment goes from hidden to shown.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)

    if (!hidden) {
      pixelLogVOD("OnDemandProductDetail")
    }
  }

  /**
   * Receiver that forwards task-change broadcasts to this fragment's onActivityTaskChanged. It is
   * created with the fragment, so it already exists when onCreateView registers it.
   */
  private val taskChangeReceiver = ActivityTaskChangeReceiver(this)

  /**
   * Reads the navigation arguments into the fields that VODViewModel and the rest of the page
   * need. The page counts as a single product only when on_demand_page starts with the
   * Half_In_PadVODSingle prefix. Any other value, and the default used when the key is missing,
   * gives a series.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireArguments().apply {
      /* initialize default data */
      val vodPage: String = getString("on_demand_page", "")
      isSingleProduct = vodPage.startsWith("Half_In_PadVODSingle")
      parentNodeId = getString("selected_parent_node", "")
      nodeId = getString("selected_node", "")
      genreId = getString("selected_genre", "")
      subId = getString("selected_subgenre", "")

      // land_ref and ve_series_array are read only when present, so a missing key leaves ref and
      // backupEpArray as they were instead of overwriting them.
      if (containsKey("land_ref")) {
        ref = getString("land_ref", "")
      }
      if (containsKey("ve_series_array")) {
        backupEpArray = getStringArray("ve_series_array")
      }

      // nodeId was just read with getString and a default, which returns the default rather than
      // null, so the non-null assertion holds. The view model receives the single/series choice,
      // the node, the parent node and the optional episode id array.
      vodViewModel =
        VODViewModel(
          apiManager,
          isSingleProduct,
          nodeId!!,
          parentNodeId,
          backupEpArray,
        )
      // Stamps the rating state with this node, so getRating and setRating act on the title being
      // shown.
      ratingState.update {
        it.copy(
          id = nodeId
        )
      }
    }
  }

  /**
   * Reloads each time the page resumes, except when the activity wants the tab closed, the offline
   * check returns true, or a load is already in progress. The flag passed to loadData is true only
   * when content is already loaded and isAccountUpdated returns false.
   */
  override fun onResume() {
    val isShouldCloseTab = (activity is BaseActivity) && (activity as BaseActivity).isShouldCloseTab
    if (!isShouldCloseTab &&
      !NavigationHelper.chkAndShowOfflinePopup(false)
    ) {
      val isLoading = (vodViewModel.uiState.value).state == VODViewModel.DataLoadState.LOADING
      if (!isLoading) {
        vodViewModel.loadData((vodViewModel.uiState.value).vodData != null && !isAccountUpdated())
      }
    }
    super.onResume()
    // The download observer is attached on resume and removed in onPause, so download events only
    // reach this page while it is resumed. State missed in between is rebuilt by
    // updateDownloadItemStatusManually when a later load reaches state 4.
    DownloadUtil.getSharedInstance().addObserver(this)
  }

  override fun onPause() {
    super.onPause()
    DownloadUtil.getSharedInstance().deleteObserver(this)
  }

  /**
   * When the checkout state is 5, clears the player's playing data and resets the checkout before
   * the view goes away. The singleton dialog is dismissed here, so dialogs this page stored there,
   * such as the TV-only alert, do not outlive its view.
   */
  override fun onDestroyView() {
    if (checkoutLiveData.value?.state == 5) {
      MediaPlayerHelper.clearPlayingData()
      checkoutLiveData.reset()
    }
    DialogHelperKt.dismissSingletonDialog()
    super.onDestroyView()
    LocalBroadcastManager.getInstance(NPXApplication.getInstance())
      .unregisterReceiver(taskChangeReceiver)
    // Per-view state is cleared, so a new view for the same fragment starts with no episode
    // download entries and no tabs. It also has no episode array until onViewCreated reads the
    // argument again.
    vodEpDownloadState.clear()
    tabList.clear()
    backupEpArray = null
  }

  /**
   * Override from VODFragment. It skips the reload while a data update, a checkout or a download
   * is in progress; otherwise it calls loadData with false.
   */
  override fun getData() {
    if (!VODFragment.isDataUpdating && !MediaPlayerHelper.isCheckoutProcessing && !isDownloadProcessing) {
      vodViewModel.loadData(false)
    }
  }

  /**
   * Rebuilds the tab list from a loaded state and refreshes the watchlist, rating and subscription
   * query for it. A series that is not coming soon, with episodes and bonus videos and neither the
   * isInSportsCat nor the isInMoovCat flag, gets [EPISODES, TRAILERS, RECOMMENDED]. A flagged
   * single product without bonus videos gets [EMPTY]. A flagged series with episodes gets
   * [EPISODES]. With no vodData, tabList stays empty and nothing else runs.
   */
  private fun updateLayout(input: VODViewModel.DataLoadState) {
    tabList.clear()
    displayData = input.vodData
    // isVE comes from the series model's own flag when the content is an M_VODSeries, and from
    // OnDemandUtil.isVE otherwise.
    isVE = if (displayData is M_VODSeries) (displayData as M_VODSeries).isVE else OnDemandUtil.isVE(
      displayData
    )

    displayData?.apply {
      checkWatchlist()
      // getRating launches on lifecycleScope, so the rating request is tied to the fragment's
      // lifecycle rather than to the composition.
      getRating(lifecycleScope)

      if (this is DataModels.NPXGetVodSeriesDetailDataModel) {
        if (!OnDemandUtilExtension.isValidComingSoon(this) && !episode.isNullOrEmpty()) {
          tabList.add(EPISODES)
        }
      }
      if (!input.bonusVideos.isNullOrEmpty()) {
        tabList.add(TRAILERS)
      }
      // RECOMMENDED is added for any title without either category flag. EMPTY is added only when
      // nothing else was, so once displayData is set tabList is never left empty.
      if (!NPXUtil.isTrueStr(isInSportsCat) && !NPXUtil.isTrueStr(isInMoovCat)) {
        tabList.add(RECOMMENDED)
      } else if (tabList.size == 0) {
        tabList.add(EMPTY)
      }

      initSubQuery()
    }
  }

  /**
   * Rebuilds download state from DownloadUtil without waiting for an observer event;
   * VODDetailScreen calls it when the data reaches state 4. A single product updates
   * vodSingleDownloadState. A series writes an entry for each downloadable episode. An episode
   * counts as entitled when the series is subscribed, or when the episode is free and veDetail is
   * null.
   */
  private fun updateDownloadItemStatusManually() {
    displayData?.let { displayData ->
      if (this.isSingleProduct) {
        vodSingleDownloadState.update {
          updateDownloadItemState(displayData.episodeId, vodSingleDownloadState.value.copy())
        }
      } else {
        // Episodes that fail the downloadable check get no entry, and updateDownloadUI never
        // creates one, so those rows get no state from this map.
        displayData.episode?.forEach { episode ->
          if (OnDemandUtil.isDownloadable(
              episode,
              displayData.isSubscribed || (OnDemandUtil.isFree(episode) && veDetail == null)
            )
          ) {
            vodEpDownloadState[episode.episodeId] =
              updateDownloadItemState(episode.episodeId, vodEpDownloadState[episode.episodeId])
          }
        }
      }
    }
  }

  /**
   * Takes the given state, or a new one for vodId when it is null, fills it from the item
   * DownloadUtil holds for that id, and returns it. The passed state is mutated, so callers hand
   * in a copy. With no stored download the state is reset to None and zero progress.
   */
  private fun updateDownloadItemState(vodId: String, _downloadItemState: DownloadItemState?): DownloadItemState {
    val downloadItemState: DownloadItemState = _downloadItemState ?: DownloadItemState(vodId)

    val item = DownloadUtil.getSharedInstance().findDownloadItem(vodId)
    downloadItemState.vodId = vodId
    downloadItemState.updateWithDownloadItem(item)
    return downloadItemState
  }



    // On tablets the detail content is shown in a card over a blurred background;
    // tapping outside the card closes the screen. On phones it fills the screen.
    @Composable
    private fun VODScreen() {
        if (AppUtil.isTablet()) {
            // The width is read from the current configuration, so rotating or resizing recomputes
            // the card width. On a 1280dp screen 70% is 896dp, so the 690dp cap applies; on an
            // 800dp screen the card is 560dp.
            val configuration = LocalConfiguration.current
            val screenWidth = configuration.screenWidthDp
            // Card occupies 70% of the screen width, capped at 690dp
            val tabletDefaultWidth = min(
                screenWidth * 0.7f,
                690f
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(npxColor.primary),
                contentAlignment = Alignment.Center
            ) {
                val context = LocalContext.current
                // The bitmap is whatever the TabletBgBlurHelper singleton holds when this
                // composes. It is blurred through ComposeImageUtils before being drawn edge to
                // edge.
                val bitmap: Bitmap = TabletBgBlurHelper.getInstance().background
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ComposeImageUtils.blurBackground(
                            context,
                            bitmap
                        )
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .background(npxColor.primary)
                        .fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                // Full-screen tinted layer above the blurred image. A tap on it closes the
                // half-screen fragment through closeInTablet with the default false flag.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(theme_color_80)
                        .clickable {
                            closeInTablet()
                        }
                )
                // The card column comes after the tint layer, so it is drawn above it at the
                // computed width. It holds the 40dp button bar and then the detail content.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(tabletDefaultWidth.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(
                                horizontal = LayoutDimensions.horizontalPadding,
                                vertical = 2.dp
                            )
                    ) {
                        // Back, close and share buttons of the tablet card
                        VodScreenConstraintContent(remember { mutableStateOf(Unit) }, this, {}, this@VODDetail2)()
                    }

                    Card(
                        modifier = Modifier
                            .fillMaxSize(),
                        shape = RectangleShape,
                        colors = CardDefaults.cardColors(
                            containerColor = npxColor.primary,
                        ),
                        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 4.dp)
                    ) {
                        // The tablet passes its card width truncated to whole dp (560.0f becomes
                        // 560), so the header image and the grid are sized to the card rather than
                        // the screen.
                        VODDetailScreen(tabletDefaultWidth.toInt())
                    }

                }
            }
        } else {
            // On phones the default width applies: the smaller of the screen's width and height.
            VODDetailScreen()
        }
    }








    // Detail page: artwork header, content grid, top bar and download sheet,
    // followed by the side effects for the current load state.
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @Composable
    private fun VODDetailScreen(screenWidth: Int = minOf(
        LocalConfiguration.current.screenWidthDp, LocalConfiguration.current.screenHeightDp)) {
        // The header image height follows 16:9 from the width: a 360dp width gives 202.5, rounded
        // to 203dp. The same height sizes the grid's first row and sets the title bar's fade
        // range.
        val vodScreenWidth = screenWidth
        val vodScreenHeight = ((vodScreenWidth * 9.toFloat()) / 16).roundToInt()

        // Both flows are collected as Compose state, so every view model update or
        // selected-download update recomposes this screen.
        val uiState = vodViewModel.uiState.collectAsState()
        val downloadScreenState = selectedDownloadState.collectAsState()

        val sheetState = rememberModalBottomSheetState()

        // Saved across configuration changes, so an open download sheet is shown again after
        // rotation.
        val isBottomSheetOpen = rememberSaveable { mutableStateOf(false) }

        // Shared by the grid, the scroll-to-top request and the phone title bar's fade.
        val listState = rememberLazyGridState()

        val coroutineScope = rememberCoroutineScope()

        // Index of the selected tab in tabList, starting at the first tab; passed to
        // buildDetailGrid as tabNo.
        val episodes = remember { mutableStateOf(0) }

        // Expanded flag handed to VodDetailItem.
        val showMore = remember { mutableStateOf(false) }

        // Not remembered: a new flow is created on every recomposition
        val showMoreRowContent: MutableStateFlow<List<String>> =
            MutableStateFlow<List<String>>(emptyList())

        // Season dialog flag, passed to the grid as showBottomDialog for the season button and
        // read by SeasonDialog.
        val isDialogOpen = remember { mutableStateOf(false) }

        // Once the data has loaded, bring the grid back to its first item if requested
        if (uiState.value.state == VODViewModel.DataLoadState.COMPLETED && shouldScrollToTop.value) {
            // The flag is cleared before the scroll is launched, so the next recomposition does
            // not launch it again.
            shouldScrollToTop.value = false
            coroutineScope.launch {
                listState.scrollToItem(0)
            }
        }

        Box(
            modifier = Modifier
                .width(vodScreenWidth.dp)
                .background(npxColor.primary)
                .safeContentPadding(),
            contentAlignment = Alignment.TopStart) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Header artwork. A landscape image fills the 16:9 box, cropped. Without one, a
                // blurred copy of the portrait image at 0.7 alpha fills the box, and the sharp
                // portrait is drawn over it at full height with 32dp padding above and below. With
                // neither image nothing is drawn.
                val vodData = uiState.value.vodData
                vodData?.run {
                    val landscapeImage2 = this.landscapeImage2
                    if (!TextUtils.isEmpty(landscapeImage2)) {
                        Box(modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter) {
                            Image(
                                painter = rememberAsyncImagePainter(
                                    ComposeImageUtils.loadImage(
                                        LocalContext.current,
                                        landscapeImage2!!, ""
                                    )
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .width(vodScreenWidth.dp)
                                    .height(vodScreenHeight.dp),
                                contentScale = ContentScale.Crop
                            )
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(vodScreenHeight.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            this@run.portraitImage?.run {
                                Image(
                                    painter = rememberAsyncImagePainter(
                                        ComposeImageUtils.loadVodImageBlur(this@VODDetail2.requireContext(), this, 0.5f, 18)
                                    ),
                                    contentDescription = "",
                                    modifier = Modifier.fillMaxSize().alpha(0.7f),
                                    contentScale = ContentScale.Crop,
                                )
                                Image(
                                    painter = rememberAsyncImagePainter(
                                        ComposeImageUtils.loadImage(
                                            LocalContext.current,
                                            this, ""
                                        )
                                    ),
                                    contentDescription = "",
                                    modifier = Modifier.padding(0.dp, 32.dp).fillMaxHeight(),
                                    contentScale = ContentScale.FillHeight
                                )
                            }
                        }
                    }
                }
            }
            // VE product used by the rental label and the header buttons. It is the series detail
            // when present, else the first product detail, and null when the state has no
            // veDetail.
            val detailItem = uiState.value.veDetail?.run {
                seriesDetail ?: ProductDetail.firstOrNull()
            }

            // The grid, season dialog, phone top bar and download sheet exist only while the state
            // is UIReady. In other states only the header artwork is drawn.
            if (uiState.value.state == VODViewModel.DataLoadState.UIReady) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(maxSpanSize),
                    modifier = Modifier.fillMaxSize(),
                    state = if (uiState.value.state == VODViewModel.DataLoadState.UIReady) listState else LazyGridState(),
                    contentPadding = PaddingValues(0.dp, 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // vodScreenHeight goes into the shadowHeight parameter and vodScreenWidth into
                    // the firstVisibleItem parameter; the trailer and recommended cells divide
                    // that width value down.
                    buildDetailGrid(
                        detailItem, uiState, vodScreenHeight,
                        vodScreenWidth, coroutineScope, isBottomSheetOpen, showMore, episodes,
                        isDialogOpen, showMoreRowContent, this
                    )
                }
                // The season dialog is set up only when content is loaded and brandIdSeries has an
                // item array. The content's seriesId marks the season to leave out of the list.
                uiState.value.vodData?.run {
                    uiState.value.brandIdSeries?.items?.run {
                        SeasonDialog(
                            isDialogOpen,
                            this,
                            seriesId
                        )
                    }
                }

                // Phone-only 40dp top bar laid over the grid; tablets use the card's own button
                // bar instead.
                if (!AppUtil.isTablet()) {
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        if (uiState.value.state == VODViewModel.DataLoadState.UIReady) {
                            val density = LocalDensity.current
                            // Fade range in pixels: half of the header height minus the shadow
                            // height. If that difference is 180dp at density 2, the range is
                            // 180px. The bar stays invisible until the first item has scrolled
                            // 180px, is half visible at 270px and is opaque from 360px.
                            val range = with(density) {
                                (vodScreenHeight.dp - LayoutDimensions.shadowHeight).toPx() * 0.5f
                            }

                            // With accessibility on, the bar is opaque at once but its background
                            // is transparent.
                            val isAccessibilityEnabled = AccessibilityUtil.isAccessibilityEnabled(requireActivity())
                            // Observe the firstVisibleItemIndex
                            val firstVisibleItemIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
                            // Observe the firstVisibleItemScrollOffset
                            val firstVisibleItemScrollOffset by remember { derivedStateOf { listState.firstVisibleItemScrollOffset } }

                            // Animate the alpha smoothly
                            val sheetAlpha by animateFloatAsState(targetValue =
                            if (isAccessibilityEnabled || firstVisibleItemIndex > 0) {
                                // Fully opaque with accessibility on or once the first item has scrolled away
                                1f
                            } else {
                                // Maps firstVisibleItemScrollOffset from [range, 2 * range] to [0, 1]
                                MathUtils.clamp((firstVisibleItemScrollOffset - range) / range, 0f, 1f)
                            }
                            )

                            Row(
                                modifier = Modifier.fillMaxSize().graphicsLayer(alpha = sheetAlpha).background(if(isAccessibilityEnabled) Color.Transparent else black_85).padding(40.dp, 0.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                uiState.value.vodData?.run {
                                    val title = OnDemandUtilExtension.getVODTitle(LocalContext.current, this)
                                    // The title is marked as a heading for accessibility services
                                    // and cut to one line with an ellipsis.
                                    Text(
                                        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min).semantics {
                                                 heading()
                                                },
                                        text = title,
                                        color = npxColor.onPrimary,
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = montserratTypography.h4,
                                    )
                                }
                            }
                        }
                        // The back and share buttons sit in a second row over the fading one, so
                        // they stay visible at every scroll position.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Back is handed to the activity's own back handling.
                            IconButton(
                                onClick = { requireActivity().onBackPressed() },
                                modifier = Modifier
                                    .padding(LayoutDimensions.mediumPadding, 5.dp)
                                    .size(30.dp)
                                    .padding(3.dp)
                            ) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                            }
                            uiState.value.vodData?.run {
                                // Share passes the activity and the loaded content to
                                // NPXUtil.shareToOtherApp. The button exists only once content is
                                // loaded.
                                IconButton(
                                    onClick = { NPXUtil.shareToOtherApp(this@VODDetail2.activity, this) },
                                    modifier = Modifier
                                        .padding(LayoutDimensions.mediumPadding, 5.dp)
                                        .size(30.dp)
                                        .padding(3.dp)
                                ) {
                                    Icon(Icons.Filled.Share, contentDescription = null)
                                }
                            }
                        }
                    }
                }

                if (isBottomSheetOpen.value) {
                    // There is no drag handle and the container is transparent, so the sheet's
                    // look comes from DownloadBottomSheet, with a 65% black scrim behind it.
                    ModalBottomSheet(
                        onDismissRequest = { isBottomSheetOpen.value = false },
                        modifier = Modifier
                            .background(Color.Transparent)
                            .safeContentPadding(),
                        sheetState = sheetState,
                        containerColor = Color.Transparent,
                        scrimColor = Color.Black.copy(alpha = 0.65f),
                        dragHandle = null
                    ) {
                        DownloadBottomSheet(
                            Modifier.align(Alignment.CenterHorizontally),
                            downloadScreenState
                        ) {
                            // The dismiss action clears the selected download, hides the sheet,
                            // and clears the open flag once the hide has finished, but only if the
                            // sheet is no longer visible. invokeOnCompletion also runs when the
                            // hide is cancelled; a sheet that is still visible then stays open.
                            selectedDownloadState.value.reset()
                            coroutineScope.launch {
                                sheetState.hide()
                            }.invokeOnCompletion {
                                if (!sheetState.isVisible) {
                                    isBottomSheetOpen.value = false
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reacts to the integer load state of the view model. UI calls are wrapped in SideEffect,
        // so they run after the composition is applied rather than while composing. The -1 branch
        // shows the error. The 1 branch shows progress and sets the shared isDataUpdating flag
        // that getData checks.
        when (uiState.value.state) {
            -1 -> {
                SideEffect {
                    showErrBack()
                }
            }
            1 -> {
                SideEffect {
                    VODFragment.isDataUpdating = true
                    showProgress()
                }
            }
            2 -> {
                // For loaded content, asks whether DCB is allowed and stores result == 0 in
                // isAllowDCB. For OTT users it then checks that the content can be watched in the
                // app before going on.
                uiState.value.vodData?.run {
                    NowIDClient.getInstance().isAllowDCB(this@VODDetail2, M_APICallback<Int> { _, _, result ->
                        this@VODDetail2.isAllowDCB.value = result == 0
                    })
                    if (NowIDClient.getInstance().isOTTUser()) {
                        // How availability is decided. A series without a coming-soon tag uses
                        // isAppContent. A tagged series with episodes is available if any episode
                        // has an app asset, or is itself tagged and flagged web. A tagged series
                        // without episodes uses isWeb. A single product needs an app asset when
                        // untagged, and an app asset or the web flag when tagged.
                        val isAppAvailable = if (this is M_VODSeries) {
                            val comingSoonTag = OnDemandUtilExtension.initComingSoonTag(LocalContext.current, this)
                            if (comingSoonTag.isNullOrEmpty()) {
                                isAppContent
                            } else if (!episode.isNullOrEmpty()) {
                                // Available when any episode can be played in the app
                                episode.any {
                                    val model = it!!
                                    val episodeTag = OnDemandUtilExtension.initComingSoonTag(
                                        LocalContext.current, model as DataModels.NPXGetVodMoreOptionVodModel)
                                    if (episodeTag.isNullOrEmpty()) {
                                        model.hasAppAsset()
                                    } else {
                                        model.hasAppAsset() || NPXUtil.isTrueStr(model.isWebPlatform)
                                    }
                                }
                            } else {
                                NPXUtil.isTrueStr(isWeb)
                            }
                        } else {
                            val comingSoonTag = OnDemandUtilExtension.initComingSoonTag(LocalContext.current, this)
                            if (comingSoonTag.isNullOrEmpty()) {
                                hasAppAsset()
                            } else {
                                hasAppAsset() || NPXUtil.isTrueStr(isWebPlatform)
                            }
                        }
                        if (!isAppAvailable) {
                            // TV-only content: tell the user and close the page
                            SideEffect {
                                VODFragment.isDataUpdating = false
                                hideProgress()
                                DialogHelperKt.dismissSingletonDialog()
                                val dialog = DialogHelper.showAlert(
                                    requireContext(),
                                    tryGetString(R.string.ott_dialog_tv_only_title),
                                    tryGetString(R.string.ott_dialog_tv_only_msg)
                                ) { _, _ -> closeInTablet(true) }
                                dialog.show()
                                DialogHelperKt.singletonDialog = dialog
                            }
                            // Returning here ends the composable once the alert is queued, so
                            // updateLayout and the move to state 4 never happen for TV-only
                            // content.
                            return
                        }
                    }
                    // updateLayout runs after this composition is applied, while updateState(4) is
                    // called during composition. The following composition takes the state-4
                    // branch, by which time tabList has been rebuilt.
                    SideEffect {
                        updateLayout(uiState.value)
                    }
                    vodViewModel.updateState(4)
                }
            }
            4 -> {
                SideEffect {
                    VODFragment.isDataUpdating = false
                    // Clearing isDataUpdating lets getData reload again. Every download state is
                    // then refreshed from DownloadUtil.
                    uiState.value.vodData?.let { vodData ->
                        updateDownloadItemStatusManually()
                        val veDetail = uiState.value.veDetail
                        // The rental is only considered for VE content that has a VE detail. It is
                        // skipped when the item is already rented or free, and the trailer id is
                        // cleared in either case.
                        if (veDetail != null && isVE) {
                            val veItem = if (uiState.value.veDetail == null) {
                                null
                            } else {
                                veDetail.seriesDetail ?: veDetail.ProductDetail.firstOrNull()
                            }
                            // Offer the rental after the trailer of this VE has been played
                            if (trailerPlayedVE != null && TextUtils.equals(nodeId, trailerPlayedVE)) {
                                if (!OnDemandUtil.isVERented(veItem) && !OnDemandUtil.isFreeVE(veItem)) {
                                    rentVE(
                                        getSelectedVODForVE(vodData),
                                        if (isSingleProduct) null else vodData as DataModels.NPXGetVodSeriesDetailDataModel,
                                        veItem,
                                        "",
                                        parentNodeId
                                    )
                                }
                                trailerPlayedVE = null
                            }
                        }
                    }
                }
                // Runs only when first entering this state
                remember {
                    hideProgress()
                    true
                }
            }
            else -> {}
        }
    }





    /**
     * Instance versions of the companion accessors; they read and write the MutableState value
     * directly.
     */
    internal fun writeBoolState(state: MutableState<Boolean>, value: Boolean) {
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
        isFabVisible: MutableStateFlow<List<String>>,
        listState: LazyGridScope
    ) {
        // Rows are added in a fixed order: backdrop, title, coming-soon tag, VodDetailLanguages,
        // optional rental expiry, header buttons, VodDetailItem and spacer. Then come the optional
        // tab bar and the selected tab's content. Every fixed row spans all maxSpanSize columns
        // and has its own key, so the scroll position follows a row when rows before it appear or
        // vanish.
        listState.item(key = "shadow", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "dummy") {
            // The backdrop row receives the header height, so the grid's first row is as tall as
            // the artwork drawn behind it.
            with(VODDetail2BackdropItem(shadowHeight)) { invoke() }
        }
        listState.item(key = "title", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "title") {
            VODDetailItemContent(dataState, firstVisibleItem, this@VODDetail2)(this)
        }
        listState.item(key = "coming_soon", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "coming_soon") {
            VodDetailComingSoonTag(dataState)
        }
        listState.item(key = "metadata_1", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "metadata_1") {
            VodDetailLanguages(
                dataState
            )
        }
        if (detailData != null) {
            // Rental expiry text, where an HD rental wins over SD. For a VE rented in HD,
            // expiryTimeHD is formatted with rent_expire_date_format and inserted into watch_exp.
            // With neither paid flag set, no label row is added.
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
                        with(VODDetailDateItem(text)) { Item() }
                    }
                }
            }
        }
        listState.item(key = "buttons", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "buttons") {
            with(VODDetailHeaderItem(
                dataState,
                this@VODDetail2,
                scope,
                detailData,
                scrollToDown
            )) { Content() }
        }
        listState.item(key = "header", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "header") {
            VodDetailItem(dataState, this@VODDetail2, isExpanded)(this)
        }
        listState.item(key = "spacer", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "dummy") {
            ComposableSingletonsVODDetail2.gridSpacer(this)
        }

        // The tab bar appears only when tabList has entries and its first tab is not 3, the EMPTY
        // id. With tabList [EMPTY] the page shows no tab bar, only the empty box.
        if (!this@VODDetail2.tabList.isNullOrEmpty() && TL_MORE_LIKE() != this@VODDetail2.tabList!![0]) {
            listState.item(key = "tab", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "tab") {
                VODDetailTabSection(this@VODDetail2, tabNo)
            }
        }
        // The selected index is checked against the tabList size, so if a reload shrinks the list
        // below the stored index, no tab content is added. For example, index 2 with tabList
        // [EPISODES] adds nothing.
        if (!this@VODDetail2.tabList.isNullOrEmpty() && this@VODDetail2.tabList!!.size > readIntState(tabNo)) {
            when (this@VODDetail2.tabList!![readIntState(tabNo)]) {
                TL_SEASON() -> {
                    val vodData = dataState.value.vodData
                    if (vodData != null) {
                        if (dataState.value.brandIdSeries != null) {
                            with(dataState.value.brandIdSeries!!) {
                                // A season button is added only when brandIdSeries lists more than
                                // one item; a title with a single season gets none.
                                if (this.items != null && items!!.size > 1) {
                                    listState.item(key = "season_btn", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = "season_btn") {
                                        SeasonButton(
                                            vodData, showBottomDialog
                                        )
                                    }
                                }
                            }
                        }

                        if (!vodData.episode.isNullOrEmpty()) {
                            // Episodes are keyed by episodeId. Lazy grid keys must be unique, so
                            // episode ids must not repeat within a series. Each episode takes a
                            // full row.
                            listState.items(count = vodData.episode.size,
                                key = { vodData.episode[it].episodeId },
                                span = { GridItemSpan(this@VODDetail2.maxSpanSize) }, contentType = { "episode" }
                            ) {
                                with(VODDetail2EpisodeItemContent(
                                    vodData,
                                    this@VODDetail2,
                                    dataState,
                                    isFabVisible,
                                    scope,
                                    scrollToDown
                                )) { invoke(it) }
                            }
                        } else {
                            // A season tab without episodes shows noResultBox instead.
                            listState.item(key = "episode_empty", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }) {
                                ComposableSingletonsVODDetail2.noResultBox(this)
                            }
                        }
                    }
                }

                TL_TRAILER() -> {
                    if (dataState.value.bonusVideos != null) {
                        with(dataState.value.bonusVideos!!) {
                            if (isNotEmpty()) {
                                // Trailer layout. On phones each trailer takes all 3 columns. On
                                // tablets each takes 2 of the 4 columns, two per row, and one
                                // extra cell is added when the count is odd so the last row is
                                // complete; 5 trailers become 6 cells. The width value is halved
                                // on tablets, and 1.667f is passed along unchanged.
                                val spanCount = (if (AppUtil.isTablet()) this@VODDetail2.maxSpanSize / 2 else this@VODDetail2.maxSpanSize)
                                val fillCount = (if (AppUtil.isTablet()) this.size % 2 else 0)
                                val firstVisibleItem = (if (AppUtil.isTablet()) firstVisibleItem / 2 else firstVisibleItem)
                                listState.items(count = this.size + fillCount,
                                    span = { GridItemSpan(spanCount) },
                                    contentType = { "trailer" }
                                ) {
                                    with(VODDetail2TrailerItemContent(
                                        this@with, dataState,
                                        firstVisibleItem, this@VODDetail2, detailData,
                                        1.667f
                                    )) { invoke(it) }
                                }
                            }
                        }
                    }
                }

                TL_RECOMMENDED() -> {
                    if (!dataState.value.recommended.isNullOrEmpty()) {
                        with(dataState.value.recommended!!) {
                            val sz = this.size
                            // The recommended count is padded up to whole rows. On a phone with 3
                            // columns, 7 items leave 1, so 2 cells are added for 9; 6 items leave
                            // 0 and nothing is added. On a tablet with 4 columns, 10 items become
                            // 12.
                            var t = sz % this@VODDetail2.maxSpanSize
                            // pad the last row up to a full row
                            t = if (t in 1..this@VODDetail2.maxSpanSize - 1) this@VODDetail2.maxSpanSize - t else t
                            // The width value is divided by the column count with integer
                            // division, so a 360 width on a phone gives 120. The second value
                            // passed is 120 / 0.667f + 60, about 239.9.
                            val firstVisibleItem = firstVisibleItem / this@VODDetail2.maxSpanSize
                            listState.items(count = (sz + (t)),
                                span = { GridItemSpan(1) },
                                contentType = { "recommended" }
                            ) {
                                with(VodMoreLikeThisItem(
                                    this@with,
                                    this@VODDetail2,
                                    firstVisibleItem,
                                    (firstVisibleItem / (0.667f)) + 60,
                                )) { invoke(it) }
                            }
                        }
                    } else {
                        // A recommended tab with no items shows noRecommendedItemBox.
                        listState.item(key = "recommended_empty", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }) {
                            ComposableSingletonsVODDetail2.noRecommendedItemBox(this)
                        }
                    }
                }

                // The EMPTY tab shows only noMessageEmptyBox.
                TL_MORE_LIKE() -> {
                    listState.item(key = "empty", span = { GridItemSpan(this@VODDetail2.maxSpanSize) }) {
                        ComposableSingletonsVODDetail2.noMessageEmptyBox(this)
                    }
                }
            }
        }
    }



    // Draws one episode card with its play, cast, download and pin actions.
    @Composable
    fun EpisodeItem(
        series: M_VODSeries,
        episode: DataModels.NPXGetVodProductDetailU3DataModel?,
        assetDetail: WebTVAPIModels.GetProductDetailOutputModel? = null,
        bookmark: BasicCheckoutModels.NMAFGetBookmarkOutputModel?,
        bookmarkedItems: MutableStateFlow<List<String>>,
        downloadItem: DownloadItemState? = null,
        setBookmark: () -> Unit,
    ) {
        // Nothing is drawn for a null episode. The pinned ids are collected, so a pin toggle
        // recomposes the card.
        if (episode == null) return
        val pinnedItems by bookmarkedItems.collectAsState()


        // seriesDetail of the asset detail. When present, its paid flags and expiry times replace
        // the subscription checks below.
        val twvSub = assetDetail?.seriesDetail
        var availableDate: Long
        // -1: none, 0: aired within the last 3 days, 1: free and ready, 2: not playable and not castable
        var labelType: Int
        // An on-air date only counts when the viewer is entitled: paid HD or SD when twvSub
        // exists, otherwise subscribed, a free episode or a guest user. Label 0 then needs the
        // on-air time to lie between zero and three days (259,200,000 ms) before
        // DateUtil.getHKCurrentTime, with some asset ready. An episode aired 4 days ago, or due
        // tomorrow, gets -1.
        if (!TextUtils.isEmpty(episode.onAirDate) && (if (twvSub != null) twvSub.isPaidHD || twvSub.isPaidSD else (!OnDemandUtil.isNotSubscribed(
                series.isSubscribed
            ) || OnDemandUtil.isFree(episode) || NowIDClient.getInstance().isGuestUser)))
        {
            // for subbed/guest user
            availableDate = OnDemandUtil.getOnOffAirDate(episode.onAirDate)
            val calendarOnAirDate = DateUtil.getHKCurrentTime()
            labelType = if ((calendarOnAirDate.timeInMillis - availableDate) >= 0L && (calendarOnAirDate.timeInMillis - availableDate) <= TimeUnit.MILLISECONDS.convert(
                    3,
                    TimeUnit.DAYS
                ) && OnDemandUtil.isAnyAssetReady(episode)
            ) 0 else -1
        } else {
            availableDate = -1L
            labelType = -1
        }

        // An empty off-air date becomes 0, which the play-type check below treats as no expiry.
        val offAirDate: Long = if (TextUtils.isEmpty(episode.offAirDate)) 0 else OnDemandUtil.getOnOffAirDate(
            episode.offAirDate
        )

        // Later checks override earlier ones. Label 2 replaces the date label when
        // displayWhenAssetReady is not true and the episode is neither app playable nor castable.
        // Label 1 then wins for a free, ready episode of an unsubscribed series with no asset
        // detail. Such a free episode aired yesterday first gets 0, then 1.
        if (!NPXUtil.isTrueStr(episode.displayWhenAssetReady) && (!OnDemandUtil.isAppPlayable(
                episode
            ) && !OnDemandUtil.isCastAvailable(
                episode
            ))
        ) {
            labelType = 2
        }

        if (OnDemandUtil.isNotSubscribed(series.isSubscribed) && OnDemandUtil.isFree(episode) && assetDetail == null && OnDemandUtil.isAssetReady(
                episode
            )
        ) {
            labelType = 1
        }
        // With twvSub, availableDate becomes 0, so the play-type check treats the episode as
        // available even without an on-air date. The expiry then comes from the paid HD or SD
        // expiry instead of the off-air date.
        var expiredTime = offAirDate
        // For Pkg
        if (twvSub != null) {
            availableDate = 0L
            if ((twvSub).isPaidHD) {
                expiredTime = (twvSub).expiryTimeHD
            } else if ((twvSub).isPaidSD) {
                expiredTime = (twvSub).expiryTimeSD
            }
        }

        // Remembered with the button type below, which sets it, so a recomposition keeps it.
        val product = remember { mutableStateOf<WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel?>(null) }
        // The play type is 2 unless availableDate is set and expiredTime is 0 or still in the
        // future. An available episode takes its type from twvSub, else from the product whose
        // productId equals the episodeId, else from getPlayBtnType with no product. An empty
        // product list gives 2. remember has no keys, so the type is worked out on the card's
        // first composition and kept.
        val playBtnType = remember {
            when {
                availableDate != -1L && !(expiredTime > 0 && DateUtil.getHKCurrentTime().time.after(
                    Date(expiredTime)
                )) -> {
                    when {
                        twvSub != null -> {
                            product.value = twvSub
                            getPlayBtnType(episode, series, twvSub)
                        }
                        assetDetail?.ProductDetail != null -> {
                            val productList = assetDetail.ProductDetail
                            if (productList.isNotEmpty()) {
                                val pList = productList.firstOrNull { it.productId.equals(episode.episodeId) }
                                // Falls back to the last product when none matches the episode
                                product.value = pList ?: productList[productList.size -1]
                                getPlayBtnType(episode, series, pList)
                            } else {
                                2
                            }
                        }
                        else -> {
                            getPlayBtnType(episode, series, null)
                        }
                    }
                }
                // Not available yet or expired
                else -> {
                    2
                }
            }
        }

        // Progress comes from the bookmark whose pid equals the episode id. All responses are
        // scanned and the last match wins; no match, or no bookmark response, gives 0.
        var objBookmark: BasicCheckoutModels.NMAFGetBookmarkDataModel? = null
        val bookmarkProgress: Float = when {
            bookmark?.response != null -> {
                run {
                    bookmark.response.forEach { response ->
                        if (episode.episodeId == response.pid) objBookmark = response
                    }
                }
                if (objBookmark != null) OnDemandUtil.getBookmarkProgress(
                    objBookmark!!.time, episode.duration
                )
                else 0f
            }
            else -> 0f
        }

        // Play uses the product chosen above as the VE product and the parent node as the
        // category. Cast goes to castVOD with the same episode and series.
        EpisodeCard(
            item = episode,
            series = series,
            endDate = offAirDate,
            bookmarkProgress = bookmarkProgress,
            downloadItemState = downloadItem,
            episodeTag = labelType,
            playType = playBtnType,
            onPlayClick = {
                pixelLogVOD("ProductDetailPlayButtonClick")
                playVOD(episode, series, veProduct = product.value, pw = "", parentCatId = parentNodeId)
                true // onPlayClicked return boolean
            },
            onTVCastClick = remember(this, episode, series) {
                {
                    pixelLogVOD("ProductDetailPlayButtonClick")

                    castVOD(episode, series)
                }
            },
            onDownloadClick = remember(
                this,
                downloadItem,
                episode,
                series,
                setBookmark
            ) {
                {
                    // The remember keys include downloadItem, so a new download state gives a new
                    // handler. Without a state the tap does nothing. Without a stored download it
                    // calls toggleDownload. With one, the state is copied into
                    // selectedDownloadState and setBookmark is called.
                    pixelLogVOD("ProductDetailDownloadButtonClick")
                    if (downloadItem != null) {
                        if (downloadItem.downloadItem == null) {
                            toggleDownload(
                                episode,
                                series,
                                pw = ""
                            )
                        } else {
                            selectedDownloadState.update {
                                it.copy(
                                    vodId = downloadItem.vodId,
                                    downloadState = downloadItem.downloadState,
                                    progress = downloadItem.progress,
                                    downloadItem = downloadItem.downloadItem
                                )
                            }
                            setBookmark()
                        }
                    }
                }
            },
            onContentClick =
                remember(pinnedItems, episode, bookmarkedItems) {
                { // onPinClicked
                    // The pin toggle replaces the list with a new one, because -= and += on a
                    // read-only list build a new list. The StateFlow therefore sees a different
                    // value and emits, and expanded follows the same membership.
                    if (pinnedItems.contains(episode.episodeId)) {
                        bookmarkedItems.value -= episode.episodeId
                    } else {
                        bookmarkedItems.value += episode.episodeId
                    }
                }
            },
            expanded = pinnedItems.contains(episode.episodeId)
        )
    }



    /**
     * Bottom sheet with the title and progress of the item being downloaded, an action
     * button matching its download status, a link to My Now downloads and a close button.
     */
    @Composable
    private fun DownloadBottomSheet(modifier: Modifier = Modifier, state: State<DownloadItemState>?=null, onDismiss:()->Unit) {
        // The first panel is drawn only when a download item exists; the go-to link and the close
        // button below it are always drawn.
        val horizontalPadding: Dp = LayoutDimensions.horizontalPadding
        val horizontalPaginationBoxModifier = Modifier
            .padding(horizontal = horizontalPadding, vertical = 0.dp)
            .wrapContentHeight()
            .fillMaxWidth()
            .background(
                color = bottomSheetShapeBackgroundColor,
                shape = RoundedCornerShape(12.dp)
            )
        Column(
            modifier = modifier
                .then(horizontalPaginationBoxModifier),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            state?.value?.downloadItem?.let { downloadItem ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 0.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title example: brand "Drama" with season 2 and episode 5 gives "Drama S2
                    // E5". A season or episode number of 0 is left out, so an item with neither
                    // shows only the brand name.
                    val titleBuilder = StringBuilder(downloadItem.vodDetails.brandName)
                    if (downloadItem.vodDetails.seasonNum > 0) {
                        titleBuilder.append(" ").append("S").append(downloadItem.vodDetails.seasonNum)
                    }
                    if (downloadItem.vodDetails.episodeNum > 0) {
                        titleBuilder.append(" ").append("E").append(downloadItem.vodDetails.episodeNum)
                    }
                    Text(
                        text = titleBuilder.toString(),
                        modifier = Modifier
                            .padding(horizontal = 12.dp, vertical = 0.dp),
                        color = vod_label_light_gray,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = montserratTypography.h6,
                    )
                    // The description depends on the status. While downloading it shows the part
                    // done over the total: fileSize times progress divided by 100, so a size of
                    // 500 at 40% gives 200, each passed through AppUtil.getSizeString. Pending and
                    // Queued show the wait text and Paused shows the paused text. Any other status
                    // has no description.
                    val desc: String? = when (downloadItem.status) {
                        DownloadUtil.DownloadStatus.Downloading -> {
                            AppUtil.getSizeString((downloadItem.fileSize*downloadItem.progress/100)) + "/" + AppUtil.getSizeString(downloadItem.fileSize)
                        }
                        DownloadUtil.DownloadStatus.Pending, DownloadUtil.DownloadStatus.Queued -> {
                            stringResource(R.string.wait_to_download)
                        }
                        DownloadUtil.DownloadStatus.Paused ->{
                            stringResource(R.string.vod2_download_paused)
                        }
                        else -> null
                    }
                    // The vod2_downloading percentage line is drawn together with the description,
                    // so it appears for every status that has one, not only while downloading.
                    desc?.let {
                        Text(
                            text = stringResource(R.string.vod2_downloading)+""+downloadItem.progress+"%",
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 0.dp),
                            color = kid_gray,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = montserratTypography.subtitle2,
                        )
                        Text(
                            text = desc,
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 0.dp),
                            color = highlight_color,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = montserratTypography.subtitle2,
                        )
                    }
                }
                // Every action calls onDismiss after its DownloadUtil call, so the sheet's callback
                // runs once the action is issued. Queued shows the wait text but gets no button
                // here, because only Pending offers cancel.
                when (downloadItem.status) {
                    DownloadUtil.DownloadStatus.Downloading -> {
                        Box(
                            modifier = Modifier
                                .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable(onClick = {
                                    DownloadUtil.getSharedInstance().pauseDownload(downloadItem, true)
                                    onDismiss()
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.vod2_download_pause),
                                color = npxColor.onPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = montserratTypography.h3,
                            )
                        }
                    }
                    DownloadUtil.DownloadStatus.Pending -> {
                        Box(
                            modifier = Modifier
                                .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable(onClick = {
                                    DownloadUtil.getSharedInstance().removeDownload(downloadItem)
                                    onDismiss()
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.vod2_download_cancel),
                                color = npxColor.onPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = montserratTypography.h3,
                            )
                        }
                    }
                    DownloadUtil.DownloadStatus.Paused ->{
                        Box(
                            modifier = Modifier
                                .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable(onClick = {
                                    DownloadUtil.getSharedInstance().startDownload(downloadItem, "")
                                    onDismiss()
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.vod2_download_resume),
                                color = npxColor.onPrimary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = montserratTypography.h3,
                            )
                        }
                    }
                    else->{

                    }
                }

            }
                // Always offered: gotoMyNowDownload switches the root to the download page, then
                // the sheet is dismissed.
                Box(
                    modifier = Modifier
                        .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(onClick = {
                            gotoMyNowDownload()
                            onDismiss()
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.vod2_goto_mynow),
                        color = npxColor.onPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = montserratTypography.h3,
                    )
                }
            Spacer(Modifier.height(6.dp))
            // Close calls onDismiss directly. The spacer below adds the system bar insets, so the
            // button clears the navigation bar.
            Box(
                modifier = Modifier
                    .padding(horizontal = horizontalPadding, vertical = 0.dp)
                    .defaultMinSize(minHeight = LayoutDimensions.downloadButtonHeight)
                    .fillMaxWidth()
                    .background(bottomSheetShapeBackgroundColor, RoundedCornerShape(12.dp))
                    .clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.close),
                    color = npxColor.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = montserratTypography.h3,
                )
            }
            Spacer(Modifier.padding(WindowInsets.systemBars.asPaddingValues()))
        }
    }



    // Season picker dialog: filters out the current series, prepares the
    // blurred background when not on a tablet and shows the dialog when the
    // state flag is set.
    @Composable
    private fun SeasonDialog(
        state: MutableState<Boolean>,
        models: Array<DataModels.NPXGetBrandIdSeriesItemModel>?,
        currentSeriesId: String?,
    ) {
        if (models.isNullOrEmpty()) return

        // Hide current season in selection list
        val filteredSeasonList = models.filter { it.seriesId != currentSeriesId }

        // While the flag is set on a phone, prepareScreenBg runs on every composition of this
        // function, before the blurred request is built.
        var show = state.value
        if (show) {
            if (!AppUtil.isTablet()) {
                TabletBgBlurHelper.getInstance().prepareScreenBg(requireActivity())
            }

            // The request is remembered inside the shown branch. It is built when the dialog opens
            // and built again after the dialog has been closed and reopened. Tablets pass null.
            val request: ImageRequest? = remember {
                if (AppUtil.isTablet())
                    null
                else {
                    val context = requireContext()
                    val bg = TabletBgBlurHelper.getInstance().background
                    ComposeImageUtils.blurBackground(context, bg)
                }
            }

            val config = LocalConfiguration.current
            // On tablets the dialog is 70% of the screen width and full height; on phones it fills
            // the screen. usePlatformDefaultWidth = false lets these sizes apply.
            val dialogWidth = (config.screenWidthDp * 0.7f).dp // common width for tablet
            val modifier = if (AppUtil.isTablet())
                Modifier
                    .width(dialogWidth)
                    .fillMaxHeight()
                    .systemBarsPadding()
            else
                Modifier
                    .fillMaxSize()
                    .systemBarsPadding()

            // remember(state) keeps one dismiss lambda per state object. The lambda sets the flag
            // to false, which removes the dialog on the next composition.
            Dialog(
                onDismissRequest = remember(state) { { state.value = false } },
                properties = DialogProperties(
                    dismissOnBackPress = true,
                    usePlatformDefaultWidth = false
                ),
            ) {
                // Calls the SeasonDialog overload that takes both the full season list and the
                // list without the current season.
                SeasonDialog(
                    modifier = modifier,
                    request = request,
                    showDialog = state,
                    seasonList = models,
                    detail = this@VODDetail2,
                    seasonListWithoutCurrentSeason = filteredSeasonList
                )
            }
        }
    }

// Builds the header button row of the on-demand detail screen
// (trailer, watchlist, rating tooltip, download).


    @Composable
    fun initHeaderButtons(
        isHasChild: Boolean = false,
        scope: CoroutineScope,
        state: VODViewModel.DataLoadState,
        productDetailModel: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null,
        downloadItem: MutableStateFlow<DownloadItemState>,
        rating: MutableStateFlow<RatingState>,
        onDownload: () -> Unit
    ) {
        // The tooltip state lives as long as this composable and is shared by the rating content
        // and its action buttons.
        val tooltipState = remember { RatingTooltipState() }
        val vod = state.vodData
        val download = downloadItem.collectAsState()
        val rating = rating.collectAsState()
        // The CTA buttons are emitted before the row, so they come ahead of the trailer,
        // watchlist, rating and download buttons.
        initCTAButton(isHasChild, state, productDetailModel)
        var rowModifier =
            if (AppUtil.isTablet()) Modifier.wrapContentWidth()
                .wrapContentHeight(Alignment.Top) else Modifier.fillMaxWidth()

        if (AppUtil.isTablet().not()) {
            Spacer(modifier = Modifier.height(LayoutDimensions.mediumPadding))
        }
        // clearAndSetSemantics with an empty block removes the children's semantics, so
        // accessibility services see the row as one node with no description.
        Row(
            modifier = rowModifier.clearAndSetSemantics { },
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) {
            val trailer = state.trailer

            // connected TrailerButton
            if (trailer != null) {
                // Shown only when the state carries a trailer. It plays that trailer for this node
                // with the VE product.
                ButtonWithIconColumn(
                    iconSize = LayoutDimensions.buttonWidth,
                    iconRes = com.obmemex.nowplayer.R.drawable.ic_trailer,
                    contentString = stringResource(com.obmemex.nowplayer.R.string.trailer),
                    onClick = {
                        playTrailer(nodeId, productDetailModel, trailer)
                    }
                )
            }

            // connected watchlist Button
            when (watchListState.value) {
                // The button swaps between the add and the added form on watchListState, and each
                // tap calls the matching add or remove. The state itself only changes through
                // updateWatchListUI.
                false -> {
                    ButtonWithIconColumn(
                        iconSize = LayoutDimensions.buttonWidth,
                        iconRes = com.obmemex.nowplayer.R.drawable.ic_vod2_add,
                        contentString = stringResource(com.obmemex.nowplayer.R.string.vod2_watchlist),
                        onClick = {
                            addToWatchList()
                        }
                    )
                }

                true -> {
                    ButtonWithIconColumn(
                        iconSize = LayoutDimensions.buttonWidth,
                        color = npxColor.onSecondary,
                        iconRes = com.obmemex.nowplayer.R.drawable.ic_vod2_add_highlight,
                        contentString = stringResource(com.obmemex.nowplayer.R.string.vod2_watchlist_added),
                        onClick = {
                            removeFromWatchList()
                        }
                    )
                }
            }

            // connected RatingTooltipBox
            if (!OnDemandUtilExtension.isValidComingSoon(vod)) {
                // Rating is hidden for valid coming-soon titles and for the sports category. The
                // category flag comes from vodSeries when it has one, otherwise from the loaded
                // content, and is "" when neither has it.
                var isSportCategory = String()
                vodSeries.let {
                    if (it == null || it.isInSportsCat == null) {
                        isSportCategory = vod?.isInSportsCat ?: ""
                    } else {
                        isSportCategory = it.isInSportsCat
                    }
                }
                if (!NPXUtil.isTrueStr(isSportCategory)) {
                    val ratingState = rating.value
                    RatingTooltipBox(
                        modifier = Modifier.size(128.dp, 48.dp)
                            .padding(0.dp),
                        state = tooltipState,
                        action = {
                            RatingButtons(
                                ratingState,
                                this@VODDetail2,
                                scope,
                                tooltipState
                            )
                        },
                        content = {
                            RatingButtonContent(
                                ratingState,
                                tooltipState,
                                rating,
                                this@VODDetail2,
                                scope
                            )(this)
                        },
                    )
                }
            }

            // connected DownloadButton
            val isUserSubscribed = remember {
                if (isHasChild) {
                    OnDemandUtil.isVERented(productDetailModel)
                } else vod != null && (vod.isSubscribed
                        || OnDemandUtil.isFree(vod))
            }
            // Entitlement and downloadability are remembered without keys, so they are fixed on
            // first composition. A VE (isHasChild) counts as entitled when rented; other content
            // when subscribed or free. Only content with an empty seriesId can pass the
            // downloadable check.
            val isDownloadable = remember {
                TextUtils.isEmpty(vod?.seriesId) && OnDemandUtil.isDownloadable(
                    vod,
                    isUserSubscribed && OnDemandUtilExtension.isVodValidInPeriod(
                        vod,
                        productDetailModel,
                        parentNodeId
                    )
                )
            }
            // vodId is filled in by updateDownloadItemState, so the button appears only after
            // download state has been built for the title.
            if (isDownloadable && download.value.vodId != null) {
                DownloadButtonWithLabel(
                    buttonSize = LayoutDimensions.buttonWidth,
                    status = download.value.downloadState,
                    progress = download.value.progress,
                    onClick = onDownload
                )
            }
        }
    }




    /********** UI **********/
    // Initiate CTA button
    @Composable
    private fun initCTAButton(
        isGeo: Boolean = false,
        state: VODViewModel.DataLoadState,
        geoInfo: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null
    ) {

        // Requires loaded content: the non-null assertion throws if vodData is null. isSubscribe
        // means a non-geo title without a subscription, and isVE means a geo title not yet rented.
        // Both are remembered, but the single-product path may turn them off for this composition.
        // Tablets size the buttons to content, at least 120dp wide; phones use the full width.
        val series: DataModels.NPXGetVodMoreOptionVodModel = state.vodData!!
        val isSeries = !TextUtils.isEmpty(series.seriesId)
        var isSubscribe = remember { !isGeo && OnDemandUtil.isNotSubscribed(series.isSubscribed) }
        var isVE = remember { isGeo && !OnDemandUtil.isVERented(geoInfo) }
        val serModel = remember { series as? M_VODSeries }

        var vod: DataModels.NPXGetVodMoreOptionVodModel? = null
        var subModel: BasicCheckoutModels.NMAFGetBookmarkDataModel? = null

        // Modifier for CTA buttons
        var frameModifier: Modifier = if (AppUtil.isTablet()) {
            Modifier
                .wrapContentSize()
                .defaultMinSize(minWidth = 120.dp)
        } else {
            Modifier.fillMaxWidth(1f)
        }

        // Episode
        if (isSeries) {
            if (serModel != null) {
                // Candidate episodes: for an unrented VE, the app-playable ones; otherwise those
                // that are available for the geo product and parent node and have assets ready.
                // The list is remembered without keys, so a later change to the episode list does
                // not refresh it.
                var filterList: List<DataModels.NPXGetVodProductDetailU3DataModel> = remember {
                    if (isVE) {
                        serModel.episode.filter { OnDemandUtil.isAppPlayable(it) }
                    } else {
                        serModel.episode.filter {
                            OnDemandUtilExtension.isVODAvailable(it!!, geoInfo, parentNodeId) && OnDemandUtil.isAssetReady(it)
                        }
                    }
                }
                // Users without the subscription only get the free episodes
                if (isSubscribe) {
                    filterList = filterList.filter { OnDemandUtil.isFree(it) }
                }
                // The bookmark picked here is the most recently updated one with progress. It only
                // steers the choice of episode; afterwards it is replaced by the chosen episode's
                // own bookmark.
                val watchable = filterList.firstOrNull { OnDemandUtil.isAppPlayable(it) }
                if (watchable != null) {
                    // Most recently updated bookmark with progress
                    state.bookmarks?.response?.filter { bookmark -> bookmark.time > 0 }?.maxByOrNull { it.UPDATEDATE }
                        ?.let { subModel = it }
                    if (filterList.isNotEmpty()) {
                        // The default episode is the first candidate with a playable asset, or the
                        // first candidate when none has one.
                        val firstEp = remember {
                            filterList.firstOrNull { OnDemandUtilExtension.isVodAssetPlayable(it) } ?: filterList.firstOrNull()
                        }
                        // Resume pick. A playable candidate matching the bookmark's pid replaces
                        // the default. When the bookmark time is 32767 and that episode has a
                        // positive number and is not the last, the next-numbered playable episode
                        // is taken instead; a bookmark on episode 4 moves to episode 5. When no
                        // such episode exists, the default stays.
                        val resumeEp = remember {
                            var ep = firstEp
                            if (subModel != null) {
                                val bookmarkedEp = filterList.firstOrNull {
                                    OnDemandUtilExtension.isVodAssetPlayable(it) && !TextUtils.isEmpty(it.episodeId) &&
                                        TextUtils.equals(it.episodeId, subModel?.pid)
                                }
                                if (bookmarkedEp != null) {
                                    if (subModel?.time == 32767L) {
                                        // Bookmarked episode was finished: continue with the next one
                                        if (bookmarkedEp.episodeNum > 0 && !NPXUtil.isTrueStr(bookmarkedEp.isLastEpisode)) {
                                            filterList.firstOrNull {
                                                it.episodeNum == bookmarkedEp.episodeNum + 1 &&
                                                    OnDemandUtilExtension.isVodAssetPlayable(it)
                                            }?.let { ep = it }
                                        }
                                    } else {
                                        ep = bookmarkedEp
                                    }
                                }
                            }
                            ep
                        }
                        // The bookmark is then looked up again for the chosen episode, this time
                        // without the time filter, so the play button shows that episode's own
                        // progress.
                        vod = resumeEp
                        if (vod == null) {
                            subModel = null
                        } else {
                            subModel = state.bookmarks?.response?.firstOrNull { it.pid == vod?.episodeId }
                        }
                    } else if (isGeo) {
                        serModel.episode?.let { episodes ->
                            if (episodes.isNotEmpty()) {
                                vod = episodes.firstOrNull {
                                    OnDemandUtilExtension.isVODAvailable(it!!, geoInfo, parentNodeId)
                                }
                            }
                        }
                    }
                } else {
                    // With no watchable candidate, geo titles and non-OTT users still get the
                    // first available episode as the target. OTT users without a geo product get
                    // none, and so no play button.
                    if (isGeo || !NowIDClient.getInstance().isOTTUser) {
                        serModel.episode?.let { episodes ->
                            if (episodes.isNotEmpty()) {
                                vod = episodes.firstOrNull {
                                    OnDemandUtilExtension.isVODAvailable(it!!, geoInfo, parentNodeId)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // An available single product targets itself, with the first bookmark for its
            // episodeId that has progress. Otherwise every CTA is suppressed by clearing the
            // target, the bookmark, isSubscribe and isVE.
            val available = remember { OnDemandUtilExtension.isVODAvailable(series, geoInfo, parentNodeId) }
            if (available) {
                vod = series
                state.bookmarks?.response?.let { response ->
                    val bookmarks = response.filter { bookmark ->
                        bookmark.time > 0 && TextUtils.equals(bookmark.pid, series.episodeId)
                    }
                    if (bookmarks.isNotEmpty()) {
                        subModel = bookmarks[0]
                    }
                }
            } else {
                vod = null
                subModel = null
                isSubscribe = false
                isVE = false
            }
        }

        // Whether a play button was shown
        var playShown = false

        // Play button
        val playVod = vod
        // Play buttons are shown only for non-VE content with a target. The type from
        // getPlayBtnType is remembered for the first target, and types other than 0 and 1 show
        // nothing. Type 1 sends the target to castVOD.
        if (!isVE && playVod != null) {
            val playAction: () -> Unit = {
                pixelLogVOD("ProductDetailPlayButtonClick")
                castVOD(vod, serModel)
            }
            when (remember {
                getPlayBtnType(playVod, series, geoInfo)
            }) {
                // Watch on TV
                1 -> {
                    // Type 1 label: single products say watch on TV. Series say latest for special
                    // categories and earliest otherwise.
                    val castLabelId = if (!isSeries) {
                        stringResource(R.string.vod2_watch_on_tv)
                    } else if (OnDemandUtil.isSpecialCat(series, playVod)) {
                        stringResource(R.string.vod2_watch_on_latest)
                    } else {
                        stringResource(R.string.vod2_watch_on_earliest)
                    }
                    HeaderOrangeButton(
                        modifier = frameModifier.clearAndSetSemantics { },
                        text = castLabelId,
                        iconId = R.drawable.ic_play_2,
                        onClick = playAction
                    )
                    if (isSubscribe && AppUtil.isTablet()) {
                        Spacer(Modifier.height(LayoutDimensions.smallPadding))
                    }
                    playShown = true
                }

                // Play / resume episode
                0 -> {
                    // Type 0 labels, with episode number 3 as an example: getEpPlayBtnString
                    // formats the numbered string with 3, while an episode number of 0 falls back
                    // to the latest or earliest string. The free label is used when isSubscribe is
                    // set.
                    val watchLabelFree =
                        if (!isSeries) stringResource(R.string.vod2_watch_free_single) else getEpPlayBtnString(
                            R.string.vod2_watch_free_ep,
                            R.string.vod2_watch_free_series,
                            playVod.episodeNum
                        )
                    val geoPlayable = isGeo && OnDemandUtilExtension.isVODAvailable(playVod, geoInfo, parentNodeId)
                    val canPlay = OnDemandUtil.isFree(playVod) || !OnDemandUtil.isNotSubscribed(series.isSubscribed)
                    val resumeTime = subModel?.time?.toInt()
                    // A bookmark time of null, 0 or 32767 counts as no resume. A stored time of
                    // 900 shows the resume label, while 0 shows the watch label.
                    val hasResume = resumeTime != null && resumeTime != 32767 && resumeTime != 0
                    val watchLabel = if (!isSeries) {
                        stringResource(R.string.vod2_watch)
                    } else if (OnDemandUtil.isSpecialCat(series, playVod)) {
                        getEpPlayBtnString(
                            R.string.vod2_watch_ep,
                            R.string.vod2_watch_latest,
                            playVod.episodeNum
                        )
                    } else {
                        getEpPlayBtnString(
                            R.string.vod2_watch_ep,
                            R.string.vod2_watch_earliest,
                            playVod.episodeNum
                        )
                    }
                    val stringId = if (!isSeries) {
                        stringResource(R.string.vod2_resume)
                    } else {
                        getEpPlayBtnString(
                            R.string.vod2_resume_ep,
                            R.string.vod2_resume,
                            playVod.episodeNum
                        )
                    }
                    // No button is shown when the viewer can neither play (free or subscribed) nor
                    // play through the geo product.
                    val playLabel = if (!canPlay && !geoPlayable) {
                        ""
                    } else if (!hasResume) {
                        if (!isSubscribe) watchLabel else watchLabelFree
                    } else {
                        stringId
                    }
                    if (playLabel.isNotEmpty()) {
                        val progress = OnDemandUtil.getBookmarkProgress(subModel?.time ?: 0L, playVod.duration)
                        val title = OnDemandUtilExtension.getVODTitle(LocalContext.current, series)
                        // frameModifier is reassigned with the title as its content description,
                        // and later buttons start from this modifier. The subscribe buttons clear
                        // it again with clearAndSetSemantics.
                        frameModifier = frameModifier.semantics {
                            contentDescription = title
                        }
                        ButtonWithProgress(
                            modifier = if (AppUtil.isTablet()) Modifier else Modifier.fillMaxWidth(),
                            progress = progress
                        ) {
                            HeaderOrangeButton(
                                modifier = frameModifier,
                                text = playLabel,
                                iconId = R.drawable.ic_play_2,
                                onClick = {
                                    pixelLogVOD("ProductDetailPlayButtonClick")
                                    playVOD(playVod, serModel, veProduct = geoInfo, pw = "", parentCatId = parentNodeId)
                                }
                            )
                        }
                        playShown = true
                    }
                }
                else -> {

                }
            }
        }

        // Geo VE CTAs: a watch-now button when alternatives exist, and a rent button for the
        // target. The price uses the cash-point HD/SD prices. It falls back to the regular HD/SD
        // prices when the balance is 0 or less, or below the cash-point price.
        if (isGeo) {
            if (geoInfo != null) {
                if (isVE) {
                    val alternatives = state.alternatives
                    if (alternatives != null && alternatives.size > 0) {
                        val header =
                            frameModifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = LayoutDimensions.smallPadding)
                        HeaderOrangeButton(
                            modifier = header,
                            text = stringResource(R.string.vod2_watch_now),
                            iconId = R.drawable.ic_play_2,
                            onClick = {
                                gotoAlts(alternatives, series)
                            }
                        )
                    }
                    val rentVod = vod
                    if (rentVod != null) {
                        var vePrice = OnDemandUtil.getVEPrice(
                            geoInfo.cashPointPriceHD, geoInfo.cashPointPriceSD
                        )
                        if (NowIDClient.getInstance().nowDollarBalance <= 0 ||
                            NowIDClient.getInstance().nowDollarBalance < vePrice
                        ) {
                            vePrice = OnDemandUtil.getVEPrice(geoInfo.priceHD, geoInfo.priceSD)
                        }
                        // When DCB is not allowed and the application's install-source flag is
                        // false, the button shows the guest text instead of a price. Otherwise
                        // "##.#" formatting gives "$12.5" for 12.5 and "$48" for 48.0. A price of
                        // 0 shows the free string in brackets. The rental period follows in normal
                        // weight after the semibold price.
                        val text = if (!isAllowDCB.value && !NPXApplication.getInstance().isInstallFromSamsung) {
                            buildAnnotatedString {
                                append(stringResource(R.string.ott_guest_cta_ve))
                            }
                        } else {
                            val priceString = buildString {
                                append(stringResource(R.string.vod2_rent))
                                append(
                                    if (vePrice > 0) "\$${DecimalFormat("##.#").format(vePrice)}"
                                    else "(${stringResource(R.string.free)})"
                                )
                            }
                            buildAnnotatedString {
                                append(AnnotatedString(priceString, SpanStyle(fontWeight = FontWeight.SemiBold)))
                                append(" ")
                                append(OnDemandUtil.getRentalPeriod(LocalContext.current, rentVod.viewingPeriod))
                            }
                        }

                        val outlinedBtn = frameModifier.clearAndSetSemantics { }
                        // The rent button is filled when there are no alternatives and outlined
                        // when a watch-now button sits above it. Both paths rent the same target
                        // through rentVE.
                        if (state.alternatives.isNullOrEmpty()) {
                            HeaderOrangeButton(
                                modifier = outlinedBtn,
                                text = text,
                                onClick = { initCtaButtonSeriesRentA(rentVod, serModel, geoInfo) }
                            )
                        } else {
                            HeaderOutlinedButton(
                                modifier = outlinedBtn,
                                text = text,
                                onClick = { initCtaButtonSeriesRentB(rentVod, serModel, geoInfo) }
                            )
                        }
                    }
                }
            }
        } else {
            // Non-geo titles without a subscription get a subscribe button. It is outlined under a
            // play button and filled when it is the only CTA, and its label depends on
            // NPXUtil.shouldDirectPay.
            if (isSubscribe) {
                val buttonTitle = if (NPXUtil.shouldDirectPay()) {
                    R.string.subscribe
                } else {
                    R.string.ott_guest_cta
                }
                if (playShown) {
                    HeaderOutlinedButton(
                        modifier = frameModifier.clearAndSetSemantics { },
                        text = stringResource(buttonTitle),
                        onClick = { subscribeClick() }
                    )
                } else {
                    HeaderOrangeButton(
                        modifier = frameModifier.clearAndSetSemantics { },
                        text = stringResource(buttonTitle),
                        onClick = { subscribeClick() }
                    )
                }
            }
        }
    }




    // Rent action for a VE under the given series
    private fun initCtaButtonSeriesRentA(
        mSingleVE: NPXGetVodMoreOptionVodModel?,
        mBundle: M_VODSeries?,
        userStatusSE: ProductDetailModel?
    ) {
        // A single VE has no series: mBundle is null and the VE is rented as a product.
        rentVE(mSingleVE, mBundle as NPXGetVodSeriesDetailDataModel?, userStatusSE, "", parentNodeId)
    }

    // Rent action for a VE under the given series
    private fun initCtaButtonSeriesRentB(
        mSingleVE: NPXGetVodMoreOptionVodModel?,
        mBundle: M_VODSeries?,
        userStatusSE: ProductDetailModel?
    ) {
        // A single VE has no series: mBundle is null and the VE is rented as a product.
        rentVE(mSingleVE, mBundle as NPXGetVodSeriesDetailDataModel?, userStatusSE, "", parentNodeId)
    }

    /**
     * A positive number picks the numbered string, formatted with that number; zero or below picks
     * the plain string.
     */
    @Composable
    private fun getEpPlayBtnString(contentIdByPx: Int, contentIdByVr: Int, freeCount: Int): String {
        return if (freeCount > 0) {
            stringResource(id = contentIdByPx, freeCount)
        } else {
            stringResource(id = contentIdByVr)
        }
    }

    // For a series, the first episode stands for the VE
    private fun getSelectedVODForVE(vod: NPXGetVodMoreOptionVodModel): NPXGetVodMoreOptionVodModel? {
        // A non-series title is returned as it is. A series gives its first episode, or null when
        // it is not an M_VODSeries or has no episodes.
        var vod: NPXGetVodMoreOptionVodModel? = vod
        if (!TextUtils.isEmpty(vod?.seriesId)) {
            val series = vod as? M_VODSeries
            vod = series?.episode?.firstOrNull()
        }
        return vod
    }

    /**
     * Position 0 is labelled includes for VE content and episodes otherwise. Positions 1 and 2 map
     * to extras and recommended, and any other value gives an empty string.
     */
    fun getTabTitle(pos: Int): String {
        val res: Int
        return when (pos) {
            0 -> {
                res = if (isVE) {
                    R.string.vod2_includes
                } else {
                    R.string.episodes
                }
                tryGetString(res)
            }
            1 -> tryGetString(R.string.vod2_extras)
            2 -> tryGetString(R.string.recommended)
            else -> ""
        }
    }

    /**
     * Free selected content takes the subscribed path with no product. With a VE product playable
     * in neither HD nor SD the type is 2; with a playable one, the base content's subscription
     * decides. Without a product, a guest user is treated like a subscriber. All other numbers
     * come from OnDemandUtilExtension.getPlayButtonType.
     */
    private fun getPlayBtnType(
        selectedMO: NPXGetVodMoreOptionVodModel,
        baseMO: NPXGetVodMoreOptionVodModel,
        ve: ProductDetailModel?
    ): Int {
        if (OnDemandUtil.isFree(selectedMO)) {
            return OnDemandUtilExtension.getPlayButtonType(true, selectedMO, null, parentNodeId)
        }
        return if (ve != null) {
            if (!ve.isPlayableHD && !ve.isPlayableSD) {
                2
            } else {
                OnDemandUtilExtension.getPlayButtonType(
                    !OnDemandUtil.isNotSubscribed(baseMO), selectedMO, ve, parentNodeId
                )
            }
        } else {
            OnDemandUtilExtension.getPlayButtonType(
                !OnDemandUtil.isNotSubscribed(baseMO)
                        || NowIDClient.getInstance().isGuestUser,
                selectedMO, null, parentNodeId
            )
        }
    }

    /**
     * Logs the clicked recommendation's type and id under the given event name.
     */
    internal fun pixelLogForClickItem(
        item: NPXMoreLikeThisRecommendationModel,
        type: String?
    ) {
        val vodBundle = Bundle()
        vodBundle.putString("productType", item.type)
        vodBundle.putString("productID", item.id)
        LoggingHelper.pixelLog(type, vodBundle)
    }

    /**
     * Logs the subscribe tap to pixel and GTM with the node, product or series, and the LibID when
     * present. It does nothing further when no content is loaded. With direct pay it opens the
     * subscription link; otherwise it shows the need-subscription dialog, whose watchlist control
     * adds the title.
     */
    private fun subscribeClick(isVE: Boolean = false) {
        val vod = displayData
        var libId = vod?.libId
        LoggingHelper.pixelLog("ProductDetailSubscribeButtonClick",
            Bundle().apply { vod?.libId?.let { putString("LibID", it) } })
        LoggingHelper.gtmLogEvent(
            "ondemand_subscribe", Bundle().apply {
                putString("item_id", nodeId)
                putString("item_type", if (isSingleProduct) "product" else "series")
                vod?.libId?.let { putString("item_type_id", it) }
            })

        vod?.let {
            if (NPXUtil.shouldDirectPay()) {
                NavigationHelper.openSubscriptionLink(
                    activity,
                    subQuery,
                    OnDemandUtilExtension.getVODTitle(activity, it),
                    NowIDClient.getInstance().userType,
                    NPXApplication.getInstance().isInstallFromSamsung
                )
            } else {
                // Every call in this class uses the default false for isVE, so the watchlist flag
                // passed to the dialog is false here.
                DialogHelperKt.showNeedSubDialog(
                    activity, this, 1105, 0,
                    subQuery, DialogHelperKt.initSubDialogUIItem(it), isVE && isAddedToWatchlist
                ) { _, _, viewId ->
                    if (viewId == R.id.ib_watchlist) {
                        this.addToWatchList()
                    }
                }
            }
        }
    }

    /**
     * Only the root activity opens the search page; anywhere else the call does nothing. The
     * search text travels in the bundle under landing_search.
     */
    fun gotoSearchPage(searchString: String?) {
        if (requireActivity() is A_Root2) {
            val b = Bundle()
            b.putString("landing_search", searchString)
            NavigationHelper.startRepeatableFragment(F_LandingSearch::class.java, b, false)
        }
    }

    /**
     * A single alternative opens its detail page directly. A vod id goes in the second argument, a
     * vodSeries id in the third, and any other type's id in the first. More than one opens the
     * linkage page with the content serialised under vod_alternative. An empty map does nothing.
     */
    private fun gotoAlts(
        alts: HashMap<String, NPXMyNowGetU3ItemCaptionDataModel>,
        vod: NPXGetVodMoreOptionVodModel
    ) {
        if (alts.size == 1) {
            // open the detail page of the only alternative
            val caption = Iterables.get(alts.values, 0)
            if (caption.itemType == "vod") {
                NPXUtil.defineAndOpenDetailPage(apiManager, "", caption.itemId, "")
            } else if (caption.itemType == "vodSeries") {
                NPXUtil.defineAndOpenDetailPage(apiManager, "", "", caption.itemId)
            } else {
                NPXUtil.defineAndOpenDetailPage(apiManager, caption.itemId, "", "")
            }
        } else if (alts.size > 1) {
            // open the page listing the alternatives
            val bundle = Bundle()
            AppUtil.setBundleViaJson(bundle, "vod_alternative", vod)
            NavigationHelper.startDetailPageFragment(
                F_MyNow_Watchlist_CidLinkagePage::class.java,
                vod.id, bundle
            )
        }
    }

    /**
     * Only under A_Root2: clears the back stack, puts the download deep link into the activity's
     * intent under key_url, then calls updateFragments(false).
     */
    private fun gotoMyNowDownload() {
        (requireActivity() as? A_Root2)?.apply {
            clearBackStack()
            intent.putExtra("key_url", "nowplayerapp://download")
            updateFragments(false)
        }
    }

    /**
     * Outside a BaseActivity nothing happens. The flag is passed through unchanged; the TV-only
     * alert passes true.
     */
    internal fun closeInTablet(isFullFragment: Boolean = false) {
        if (requireActivity() !is BaseActivity) return
        (requireActivity() as BaseActivity).closeHalfFragments(isFullFragment)
    }

    /**
     * Stores the flag both in the field that subscribeClick reads and in the Compose state that
     * redraws the watchlist button.
     */
    override fun updateWatchListUI(isAdded: Boolean) {
        isAddedToWatchlist = isAdded
        watchListState.value = isAdded
    }

    /**
     * Routes one download event to the states that show it. A series episode event updates its
     * existing map entry, and an event for the page's own episode updates the single-product
     * state. Separately, an event whose episode id matches the selected download updates the
     * sheet. updateDelete resets the state; any other action writes only when status or progress
     * changed, with progress 40 compared as 0.4f.
     */
    fun updateDownloadUI(
        item: DownloadItem?,
        action: String = "updateState"
    ) {
        // super handles the event first. Events without details, or arriving before content is
        // loaded, stop here.
        super.updateDownloadUI(item)
        if (item?.vodDetails == null) return
        val vod = displayData ?: return
        if (!TextUtils.isEmpty(item.seriesId) && TextUtils.equals(
                item.seriesId,
                vod.seriesId
            )
        ) {
            // update ep list
            val downloadState =
                vodEpDownloadState[item.vodDetails.episodeId]
            if (downloadState != null) {
                if (action == "updateDelete") {
                    vodEpDownloadState[item.vodDetails.episodeId] =
                        downloadState.copy().updateWithDownloadItem(null)
                } else {
                    if (!downloadState.isStateEqual(item.status, item.progress / 100f))
                        vodEpDownloadState[item.vodDetails.episodeId] =
                            downloadState.copy()
                                .updateWithDownloadItem(item)
                }
            }
        } else if (!TextUtils.isEmpty(item.vodDetails.episodeId) && TextUtils.equals(
                item.vodDetails.episodeId,
                vod.episodeId
            )
        ) {
            if (action == "updateDelete") {
                vodSingleDownloadState.update {
                    it.copy().updateWithDownloadItem(null)
                }
            } else {
                if (!vodSingleDownloadState.value.isStateEqual(
                        item.status,
                        item.progress / 100f
                    )
                ) {
                    vodSingleDownloadState.update {
                        it.copy().updateWithDownloadItem(item)
                    }
                }
            }
        }

        // update selectedItem state
        if (!TextUtils.isEmpty(item.vodDetails.episodeId) && TextUtils.equals(
                item.vodDetails.episodeId,
                selectedDownloadState.value.vodId
            )
        ) {
            if (action == "updateDelete") {
                selectedDownloadState.update {
                    it.copy().updateWithDownloadItem(null)
                }
            } else {
                if (!selectedDownloadState.value.isStateEqual(
                        item.status,
                        item.progress / 100f
                    )
                ) {
                    selectedDownloadState.update {
                        it.copy().updateWithDownloadItem(item)
                    }
                }
            }
        }
    }

    /**
     * java.util.Observer callback from DownloadUtil. An update model carries its own action, a
     * bare DownloadItem is treated as a state update, and other payloads are ignored.
     */
    override fun update(o: Observable?, data: Any?) {
        if (data is DownloadUpdateModel) {
            val item = data.downloadItem
            if (item != null) updateDownloadUI(item, data.action)
        } else if (data is DownloadItem) {
            updateDownloadUI(data, "updateState")
        }
    }

    /**
     * Both handled actions read their id from Action_Data and ignore broadcasts without it.
     */
    override fun onActivityTaskChanged(context: Context?, actionType: Int, innerData: Bundle?) {
        when (actionType) {
            // back from the player
            8 -> {
                if (innerData?.containsKey("Action_Data") == true) {
                    val needScrollToTopId = innerData.getString("Action_Data")
                    reloadUIWhenBackFromPlayer(needScrollToTopId)
                }
            }
            // trailer played
            7 -> {
                if (innerData?.containsKey("Action_Data") == true) {
                    val id = innerData.getString("Action_Data")
                    trailerPlayedVE = id
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Switches the page to the content the player returned from. The prefix decides single or
     * series, the episode array and parent node are dropped, and the id is what remains after
     * removing either prefix: "Half_In_PadVODSeriesabc" gives series "abc". If that equals the
     * current node, the call ends after those resets without reloading. A new id reloads through
     * forceReload and requests a scroll to top.
     */
    fun reloadUIWhenBackFromPlayer(needScrollToTopId: String?) {
        if (needScrollToTopId.isNullOrEmpty()) return
        isSingleProduct = needScrollToTopId.startsWith("Half_In_PadVODSingle")
        val args = requireArguments()
        if (args.containsKey("ve_series_array"))
            args.remove("ve_series_array")
        backupEpArray = null
        parentNodeId = ""
        val id = needScrollToTopId
            .removePrefix("Half_In_PadVODSingle")
            .removePrefix("Half_In_PadVODSeries")
        if (id == nodeId) return
        nodeId = id
        vodViewModel.forceReload(
            isSingleProduct,
            nodeId!!,
            parentNodeId,
            backupEpArray,
        )
        shouldScrollToTop.value = true
    }


    /**
     * Download specific
     */
    data class DownloadItemState(
        var vodId: String? = null,
        var downloadState: DownloadUtil.DownloadStatus = DownloadUtil.DownloadStatus.None,
        var progress: Float = 0f,
        var downloadItem: DownloadUtil.DownloadItem? = null
    ) {
        /**
         * Clears every field of this instance in place.
         */
        fun reset() {
            vodId = null
            downloadState = DownloadUtil.DownloadStatus.None
            progress = 0f
            downloadItem = null
        }

        /**
         * Compares status and progress only, not vodId or the item. The progress must be on the 0
         * to 1 scale that updateWithDownloadItem stores.
         */
        fun isStateEqual(
            _downloadState: DownloadUtil.DownloadStatus = DownloadUtil.DownloadStatus.None,
            _progress: Float = 0f
        ) = _downloadState == downloadState && _progress == progress

        /**
         * Fills this state from a download item and returns this. A non-zero expiry earlier than
         * DateUtil.getNow() marks the item expired, and an expired item resets the state exactly
         * as null does, so it shows as no download. Otherwise progress 75 becomes 0.75f and the
         * status is copied.
         */
        fun updateWithDownloadItem(_downloadItem: DownloadUtil.DownloadItem? = null): DownloadItemState {
            _downloadItem?.let {
                if (it.expiry != 0L && it.expiry < DateUtil.getNow()) {
                    it.expired = true
                }

                downloadItem = it
                if (it.expired) {
                    return updateWithDownloadItem()
                } else {
                    progress = it.progress.toFloat() / 100f
                    downloadState = it.status
                }
            } ?: run {
                downloadItem = null
                progress = 0f
                downloadState = DownloadUtil.DownloadStatus.None
                return this        }

            return this
        }
    }

    /**
     * Season dialog specific: the id of the selected filter chip
     */
    class VodDialogState(
        val selectedChip: MutableState<Int> = mutableStateOf(VODDetailsConstants.FILTER_INDEX_ZERO)
    )

    /**
     * Chip selection for the season dialog, held by the fragment so it survives recompositions of
     * the dialog.
     */
    internal val vodDialogState = VodDialogState()

    /**
     * Rating specific
     */
    data class RatingState(
        var state: Int = 0,
        var id: String? = null,
        var rating: Int = 0
    )

    /**
     * Rating for the current title. onViewCreated sets its id, the header's rating button reads
     * it, and setRating compares new ratings against it.
     */
    internal val ratingState = MutableStateFlow(RatingState())

    /**
     * Launches a coroutine to retrieve the rating status of the current VOD title.
     *
     * @param scope The coroutine scope in which to launch the coroutine.
     */
    private fun getRating(scope: CoroutineScope) {
        /**
         * The state is read once when the coroutine starts, so the request uses the id held at
         * that moment.
         */
        scope.launch {
            ratingState.value.let { state ->
                // The producer asks the server for the title's rating; the collector stores it.
                callbackFlow<com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXGetRatingOutputModel?> {
                    ratingProducer(this@VODDetail2, state)
                }.collect(VodDetailRatingCollector(this@VODDetail2))
            }
        }
    }

    /**
     * Sets the rating value for the current VOD title.
     *
     * @param scope The coroutine scope in which to launch the coroutine.
     * @param newRating The new rating value to be set for the current VOD.
     * @param dismiss A lambda function to be invoked after the rating operation completes.
     */
    internal fun setRating(scope: CoroutineScope, newRating: Int, dismiss: () -> Unit) {

        // No request is made when the rating is unchanged, nothing is loaded, or the user is not
        // logged in or not FSA-bound; the tooltip is dismissed at once instead. Tapping the
        // current rating of 3 again just closes it.
        if (newRating == ratingState.value.rating
            || this.displayData == null
            || !NowIDClient.getInstance().isLoggedIn
            || !NowIDClient.getInstance().isFSABound
        ) {
            dismiss()

        } else {
            scope.launch {
                ratingState.value.let { state ->
                    // The server's answer and a one-second delay are combined, so the tooltip is
                    // dismissed no sooner than a second after the tap.
                    combine(
                        callbackFlow<com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSetRatingOutputModel?> {
                            setRatingFlow(state, this@VODDetail2, newRating)
                        },
                        flow { emitAfterDelay() }
                    ) { output, _ ->
                        handleRatingOutput(state, newRating, output, true)
                    }.collect(RatingStateCollector(this@VODDetail2, dismiss))
                }
            }
        }
    }
}

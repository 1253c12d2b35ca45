package com.obmemex.nowplayer.view.ondemand

import android.text.TextUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.math.MathUtils
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.composeUI.black_85
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Observer
import kotlin.math.roundToInt

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer, ActivityTaskChangeCallback {

    lateinit var vodViewModel: VODViewModel
    /**
     * Backs the download bottom sheet, which is reset when the sheet is dismissed from inside.
     */
    val selectedDownloadState = MutableStateFlow(DownloadItemState())

    /**
     * Holds the nodeId of the VE whose trailer was played, or null when no rental offer is
     * pending.
     */
    private var trailerPlayedVE: String? = null

    /**
     * Compose state, so setting it from outside the composable triggers a recomposition that
     * performs the scroll.
     */
    private val shouldScrollToTop: MutableState<Boolean> = mutableStateOf(false)

    val maxSpanSize = 0

    private companion object

    // Detail page: artwork header, content grid, top bar and download sheet,
    // followed by the side effects for the current load state.
    @Composable
    private fun VODDetailScreen(screenWidth: Int = minOf(
        LocalConfiguration.current.screenWidthDp, LocalConfiguration.current.screenHeightDp)) {
        val vodScreenWidth = screenWidth
        // 16:9 header height from the width. For example, 360 wide gives 202.5, which rounds to
        // 203.
        val vodScreenHeight = ((vodScreenWidth * 9.toFloat()) / 16).roundToInt()

        val uiState = vodViewModel.uiState.collectAsState()
        val downloadScreenState = selectedDownloadState.collectAsState()

        val sheetState = rememberModalBottomSheetState()

        // Saveable, so an open download sheet is restored after a configuration change.
        val isBottomSheetOpen = rememberSaveable { mutableStateOf(false) }

        val listState = rememberLazyGridState()

        val coroutineScope = rememberCoroutineScope()

        // Remembered so the grid content keeps these values across recompositions.
        val episodes = remember { mutableStateOf(0) }

        val showMore = remember { mutableStateOf(false) }

        // Not remembered: a new flow is created on every recomposition
        val showMoreRowContent: MutableStateFlow<List<Any>> =
            MutableStateFlow<List<Any>>(emptyList())

        val isDialogOpen = remember { mutableStateOf(false) }

        // Once the data has loaded, bring the grid back to its first item if requested
        if (uiState.value.state == 2 && shouldScrollToTop.value) {
            shouldScrollToTop.value = false
            coroutineScope.launch {
                listState.scrollToItem(0)
            }
        }

        // The screen is fixed to the shorter-side width, not the full width of a landscape window.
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
                val vodData = uiState.value.vodData
                vodData?.run {
                    val landscapeImage2 = this.landscapeImage2
                    // A landscape image fills the 16:9 header. Otherwise the portrait image is
                    // shown over a blurred, 70% opaque copy of itself. With neither image, the
                    // header box stays empty at header height.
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
            // The series detail is preferred, then the first product detail. The result is null
            // when veDetail is null and the product list is empty.
            val detailItem = uiState.value.veDetail?.run {
                seriesDetail ?: ProductDetail.firstOrNull()
            }

            if (uiState.value.state == 4) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(maxSpanSize),
                    modifier = Modifier.fillMaxSize(),
                    state = if (uiState.value.state == 4) listState else LazyGridState(),
                    contentPadding = PaddingValues(0.dp, 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    buildGridContent(
                        detailItem, this@VODDetail2, uiState, vodScreenHeight,
                        vodScreenWidth, coroutineScope, isBottomSheetOpen, showMore, episodes,
                        isDialogOpen, showMoreRowContent
                    )
                }
                // The season dialog needs both the VOD data and the brand series items. If either
                // is missing, it is not composed.
                uiState.value.vodData?.run {
                    uiState.value.brandIdSeries?.items?.run {
                        SeasonDialog(
                            isDialogOpen,
                            this,
                            seriesId
                        )
                    }
                }

                // Tablets get no overlay top bar with title, back and share.
                if (!AppUtil.isTablet()) {
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        if (uiState.value.state == 4) {
                            val density = LocalDensity.current
                            // Half of the header height above the shadow, in pixels. For example,
                            // with range = 100px the bar starts fading in at 100px offset and is
                            // opaque at 200px, so 150px gives alpha 0.5.
                            val range = with(density) {
                                (vodScreenHeight.dp - LayoutDimensions.shadowHeight).toPx() * 0.5f
                            }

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

                            // With accessibility enabled the title is always shown, but over a
                            // transparent background instead of the dark backdrop.
                            Row(
                                modifier = Modifier.fillMaxSize().graphicsLayer(alpha = sheetAlpha).background(if(isAccessibilityEnabled) Color.Transparent else black_85).padding(40.dp, 0.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                uiState.value.vodData?.run {
                                    val title = OnDemandUtilExtension.getVODTitle(LocalContext.current, this)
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
                        // Drawn after the title row in the same Box, so back and share sit on top.
                        // This row is outside the alpha layer and stays fully visible.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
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
                                // Sharing is offered only once the VOD data is available.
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
                            // The download state is cleared at once, but the flag is cleared only
                            // after hide() completes. Keeping the flag set until then lets the
                            // sheet animate out before it leaves composition. The isVisible check
                            // keeps the sheet open if hiding did not finish.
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

        // Load states handled here: -1 shows the error, 1 shows progress, 2 runs the post-load
        // checks, and 4 shows the grid and finishes loading. SideEffect bodies run after every
        // successful recomposition in that state, not only once.
        when (uiState.value.state) {
            -1 -> {
                SideEffect {
                    showErrBack()
                }
            }
            1 -> {
                SideEffect {
                    VODFragment.setDataUpdating(true)
                    showProgress()
                }
            }
            2 -> {
                uiState.value.vodData?.run {
                    // A result of 0 means direct carrier billing is allowed. Any other result
                    // clears it.
                    NowIDClient.getInstance().isAllowDCB(this@VODDetail2, M_APICallback<Int> { _, _, result ->
                        this@VODDetail2.isAllowDCB.value = result == 0
                    })
                    // Only OTT users are checked for in-app availability. Everyone else goes
                    // straight to the layout update and state 4.
                    if (NowIDClient.getInstance().isOTTUser()) {
                        // Series rule: with no coming-soon tag, isAppContent decides. With a tag
                        // and episodes, at least one episode must have an app asset, or a web
                        // platform if that episode is itself tagged. With a tag and no episodes,
                        // the isWeb flag decides.
                        val isAppAvailable = if (this is M_VODSeries) {
                            val comingSoonTag = OnDemandUtilExtension.initComingSoonTag(LocalContext.current, this)
                            if (comingSoonTag.isNullOrEmpty()) {
                                isAppContent()
                            } else if (!episode.isNullOrEmpty()) {
                                // Available when any episode can be played in the app
                                episode.any {
                                    // This branch expects every episode entry to be non-null and
                                    // an NPXGetVodMoreOptionVodModel. A null entry or another type
                                    // throws here.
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
                            // Single item rule: an app asset is enough. A coming-soon item is also
                            // accepted when it is flagged for the web platform.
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
                                VODFragment.setDataUpdating(false)
                                hideProgress()
                                // Any earlier singleton dialog is closed first and the new one is
                                // stored, so at most one of these alerts is tracked at a time.
                                DialogHelperKt.dismissSingletonDialog()
                                val dialog = DialogHelper.showAlert(
                                    requireContext(),
                                    tryGetString(R.string.ott_dialog_tv_only_title),
                                    tryGetString(R.string.ott_dialog_tv_only_msg)
                                ) { _, _ -> closeInTablet(true) }
                                dialog.show()
                                DialogHelperKt.singletonDialog = dialog
                            }
                            // Returning here skips the rest of the screen, so the state stays 2.
                            // updateLayout and updateState(4) never run, and the only way out is
                            // the dialog, which closes the page.
                            return
                        }
                    }
                    SideEffect {
                        updateLayout(uiState.value)
                    }
                    // This is called during composition, not in a SideEffect. The state change
                    // triggers the recomposition that shows the grid under state 4.
                    vodViewModel.updateState(4)
                }
            }
            4 -> {
                SideEffect {
                    VODFragment.setDataUpdating(false)
                    uiState.value.vodData?.let { vodData ->
                        updateDownloadItemStatusManually()
                        val veDetail = uiState.value.veDetail
                        if (veDetail != null && isVE()) {
                            val veItem = if (uiState.value.veDetail == null) {
                                null
                            } else {
                                veDetail.seriesDetail ?: veDetail.ProductDetail.firstOrNull()
                            }
                            // Offer the rental after the trailer of this VE has been played
                            if (trailerPlayedVE != null && TextUtils.equals(nodeId, trailerPlayedVE)) {
                                // Rented or free VEs skip the offer, but the trailer marker is
                                // still cleared.
                                if (!OnDemandUtil.isVERented(veItem) && !OnDemandUtil.isFreeVE(veItem)) {
                                    rentVE(
                                        getSelectedVODForVE(vodData),
                                        if (isSingleProduct()) null else vodData as DataModels.NPXGetVodSeriesDetailDataModel,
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
                    // Pairs with showProgress from state 1. Being inside remember, it runs when
                    // this branch enters composition, not on each recomposition.
                    hideProgress()
                    true
                }
            }
            else -> {}
        }
    }

}

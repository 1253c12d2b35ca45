package com.obmemex.nowplayer.view.ondemand

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.math.MathUtils
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.composeUI.black_85
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.textDp
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.npxFontFamily
import com.obmemex.nowplayer.composeUI.theme_color_80
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelperKt
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.TabletBgBlurHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.model.viewModel.ThirdPartyVODViewModel
import com.obmemex.nowplayer.model.viewModel.ThirdPartyVODViewModel.DataLoadState
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.landing.F_LandingSearch
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import com.obmemex.nowtv.nmaf.npx.recommendationEngine.DataModels.NPXYouMayAlsoLikeItemModel
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.min
import kotlin.math.roundToInt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search

/**
 * Fragment displaying detailed information about a third-party VOD (Video on Demand) product.
 * This Compose-based fragment shows program details, recommendations, and provides different
 * call-to-action buttons based on the user's subscription status and user type.
 *
 * Key features:
 * - Displays program information (title, images)
 * - Shows subscription status and appropriate call-to-action buttons
 * - Handles different user types
 * - Provides recommendations section
 * - Supports deeplinking to third-party apps
 * - Responsive design for both tablet and mobile devices
 * - Implements pixel logging for analytics
 *
 * The fragment adjusts its layout based on device type (tablet/phone)
 * and provides different subscription flows depending on whether the user is subscribed.
 */
@AndroidEntryPoint
class ThirdPartyDetail : VODFragment() {

    /** Tabs shown below the header */
    internal val tabList: MutableList<Int> = ArrayList()

    /** ViewModel managing third-party VOD data and state */
    internal lateinit var vodViewModel: ThirdPartyVODViewModel

    /** Auto-generation type passed to the ViewModel */
    private var autoGenType: String? = null

    /** Maximum grid span size based on device type (4 for tablet, 3 for phone) */
    internal val maxSpanSize: Int = if (AppUtil.isTablet()) 4 else 3

    /** URL opened by the subscribe button */
    private var iptvUrl: String? = null

    /** URL opened from the third-party dialog */
    private var nonIptvUrl: String? = null

    /**
     * Tab ids stored in tabList. RECOMMENDED and EMPTY must stay distinct, because the tab bar and
     * content branch on them.
     */
    private companion object {
        /** Recommendation tab identifier */
        const val RECOMMENDED: Int = 0
        /** Maximum number of recommended items */
        const val MAX_RECOMMENDED_ITEM = 9

        /** Empty tab identifier */
        const val EMPTY: Int = 1
    }

    /**
     * Creates the Compose view for the third-party content detail page.
     * 
     * @param inflater Layout inflater
     * @param container Parent view group
     * @param savedInstanceState Saved state bundle
     * @return Compose view containing the detail screen UI
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = ComposeView(requireContext())
        // Set the VOD screen content
        view.setContent {
            VODScreen()
        }
        return view
    }

    /**
     * Handles fragment visibility changes.
     * 
     * @param hidden True if fragment is now hidden, false otherwise
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Initializes the fragment after view creation. Extracts arguments
     * and initializes the ViewModel.
     * 
     * @param view The created view
     * @param savedInstanceState Saved state bundle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was created without arguments.
        val bundle = requireArguments()

        // Determine if this is a single product placement
        val placement: String =
            bundle.getString("on_demand_page", "")
        // Single-product mode depends only on the placement prefix. A missing "on_demand_page"
        // gives an empty string and therefore false.
        this.isSingleProduct = placement.startsWith("Half_In_PadVODSingle")
        // Extract navigation parameters
        nodeId = bundle.getString("selected_node", "")
        // Each optional key overwrites its field only when present, so absent keys leave the
        // fields at their current values.
        if (bundle.containsKey("land_ref")) {
            ref = bundle.getString("land_ref", "")
        }
        if (bundle.containsKey("auto_gena_type")) {
            autoGenType = bundle.getString("auto_gena_type", "")
        }
        if (bundle.containsKey("iptv_url")) {
            iptvUrl = bundle.getString("iptv_url", "")
        }
        if (bundle.containsKey("non_iptv_url")) {
            nonIptvUrl = bundle.getString("non_iptv_url", "")
        }

        // Initialize ViewModel with all parameters
        if (autoGenType == null) autoGenType = ""
        vodViewModel = ThirdPartyVODViewModel(
            apiManager, this.isSingleProduct, nodeId!!, autoGenType!!
        )

        // Log page view for analytics
        pixelLogVOD("3rdPartyProgramView")
    }

    /**
     * Handles fragment resume - loads data if needed.
     */
    override fun onResume() {
        // Skip loading when the hosting activity is closing its tabs
        val shouldCloseTab = if (activity is BaseActivity) {
            (activity as BaseActivity).isShouldCloseTab
        } else {
            false
        }
        // Load data unless offline or already loading
        if (!shouldCloseTab) {
            // No load is started when this call returns true.
            if (!NavigationHelper.chkAndShowOfflinePopup(false)) {
                // State 1 means a load is already in flight, so resuming does not start a second
                // one.
                if (vodViewModel.uiState.value.state != DataLoadState.LOADING) {
                    vodViewModel.loadData(autoGenType!!)
                }
            }
        }
        super.onResume()
    }

    /**
     * Handles fragment pause.
     */
    override fun onPause() {
        super.onPause()
    }

    /**
     * Cleans up when view is destroyed.
     */
    override fun onDestroyView() {
        // Only checkout state 5 clears the player data and resets checkoutLiveData; any other
        // state is left as is.
        checkoutLiveData.value?.let {
            if (it.state == 5) {
                MediaPlayerHelper.clearPlayingData()
                checkoutLiveData.reset()
            }
        }
        // Dismiss any singleton dialogs (like subscription dialogs)
        DialogHelperKt.dismissSingletonDialog()
        super.onDestroyView()
        // tabList is emptied after the view is gone; updateLayout rebuilds it the next time data
        // reaches state 2.
        tabList.clear()
    }

    /**
     * Initiates data loading when not already updating or processing.
     */
    override fun getData() {
        // The load is skipped while another VOD update, a checkout or a download is in progress.
        // The request is dropped, not queued.
        if (!VODFragment.isDataUpdating && !MediaPlayerHelper.isCheckoutProcessing
            &&
            !isDownloadProcessing
        ) {
            vodViewModel.loadData(autoGenType!!)
        }
    }


    /**
     * Updates the layout when data becomes available.
     * Sets up the display data and available tabs based on program metadata.
     * 
     * @param input DataLoadState containing the loaded program data
     */
    private fun updateLayout(input: DataLoadState) {
        // Cleared first so that a repeated load does not add the recommendations tab twice.
        tabList.clear()

        displayData = input.vodData

        // Determine the VE flag of the content
        val isVE = when (displayData) {
            is M_VODSeries -> (displayData as M_VODSeries).isVE
            else -> OnDemandUtil.isVE(displayData)
        }
        this.isVE = isVE

        // Add recommendations tab if display data is available
        if (displayData != null) {
            // Only the recommendations tab is ever added here. With no display data the list stays
            // empty, and neither the tab bar nor any tab content is shown.
            tabList.add(RECOMMENDED)
            initSubQuery()
        }
    }

    /**
     * Main screen composable that adapts layout based on device type.
     * Tablets get a constrained width with background overlay, phones get full screen.
     */
    @Composable
    private fun VODScreen() {
        // Tablets get the blurred, dimmed backdrop with centred content of limited width. Phones
        // draw the detail screen full screen.
        if (AppUtil.isTablet()) {
            // Tablet layout with constrained width and background overlay
            val screenWidth = LocalConfiguration.current.screenWidthDp
            // Tablet content is 70% of the screen width, capped at 690 dp. An 800 dp screen gives
            // 560 dp and a 1280 dp screen gives 690 dp.
            val width = min(screenWidth * 0.7f, 690f)

            // Container with centered content
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(npxColor.primary),
                contentAlignment = Alignment.Center) {

                // Blurred background image
                Image(
                    painter = rememberAsyncImagePainter(
                        model = ComposeImageUtils.blurBackground(
                            LocalContext.current,
                            TabletBgBlurHelper.getInstance().background
                        )
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .background(npxColor.primary)
                        .fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )

                // Semi-transparent overlay that closes the screen when tapped
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = theme_color_80)
                        .clickable { closeInTablet() })

                // Main content column with constrained width
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(width.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top) {

                    // Main navigation header
                    ConstraintLayout(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .padding(
                                horizontal = LayoutDimensions.horizontalPadding, vertical = 2.dp
                            )
                    ) {
                        HeaderMain(
                            title = LocalContext.current.getString(R.string.npx_header_vod),
                            isDrawer = false,
                            isGreeting = false,
                            isSearch = true,
                            isAnimation = false,
                            isTabVible = false,
                            isOffline = false,
                            isBackStyle = true,
                            onClickDrawer = {},
                            onClickSearch = { gotoSearchPage("") },
                            onHeaderTabChange = {}
                        )
                    }

                    // Main content card with elevated surface
                    Card(
                        modifier = Modifier.fillMaxSize(),
                        shape = RectangleShape,
                        colors = CardDefaults.cardColors(containerColor = npxColor.primary),
                        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 4.dp)
                    )
                    {
                        // Render detail screen with explicit width constraint
                        VODDetailScreen(width.toInt())
                    }
                }
            }
        } else {
            // Phone layout: full screen without background overlay
            VODDetailScreen()
        }
    }

    /**
     * Main detail screen composable containing all program information.
     * Displays program image, title, call-to-action buttons and recommendations.
     *
     * @param width Width of the screen in dp (defaults to the smaller screen dimension)
     */
    @Composable
    private fun VODDetailScreen(
        width: Int = min(
            LocalConfiguration.current.screenWidthDp,
            LocalConfiguration.current.screenHeightDp
        )
    ) {
        // The header image is 16:9, so its height is width times 0.5625, rounded. 360 dp gives
        // 202.5, which rounds to 203 dp. The same height sizes the top spacer of the grid and the
        // title-bar fade.
        val currentWidth = width.toFloat()
        // Calculate 16:9 aspect ratio height for program image
        val height = (currentWidth * 0.5625f).roundToInt()

        // Subscribe to ViewModel's state changes
        val dataState by vodViewModel.uiState.collectAsState()

        // Grid state for virtualized scrolling content
        val gridState: LazyGridState = rememberLazyGridState()

        // The selected tab index lives in composition. It resets to 0 whenever this screen leaves
        // and re-enters composition.
        var tabSelectedPos by remember { mutableStateOf(0) }

        // Full screen container
        Box(
            modifier = Modifier
                .width(currentWidth.dp)
                .background(npxColor.primary)
                .safeContentPadding(),
            contentAlignment = Alignment.TopStart) {

            // Background and content layout
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

                // Program image header - prefer the landscape image
                dataState.vodData?.let { vodData ->
                    if (!TextUtils.isEmpty(vodData.landscapeImage2)) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            Image(
                                painter = rememberAsyncImagePainter(
                                    model = ComposeImageUtils.loadImage(
                                        LocalContext.current, vodData.landscapeImage2!!, ""
                                    )
                                ),
                                contentDescription = "",
                                modifier = Modifier
                                    .width(currentWidth.dp)
                                    .height(height.dp),
                                contentScale = ContentScale.Crop
                            )
                        }
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(height.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            vodData.portraitImage?.let {
                                // Blurred portrait image as background
                                Image(
                                    painter = rememberAsyncImagePainter(
                                        model = ComposeImageUtils.loadVodImageBlur(
                                            requireContext(),
                                            it,
                                            0.5f,
                                            18
                                        )
                                    ),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .alpha(0.7f),
                                    contentScale = ContentScale.Crop
                                )

                                Image(
                                    painter = rememberAsyncImagePainter(
                                        model = ComposeImageUtils.loadImage(
                                            LocalContext.current, vodData.portraitImage!!, ""
                                        )
                                    ),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(horizontal = 0.dp, vertical = 32.dp)
                                        .fillMaxHeight(),
                                    contentScale = ContentScale.FillHeight
                                )
                            }
                        }
                    }
                }

            }

            // State 4: data ready to be shown
            if (dataState.state == DataLoadState.UIReady) {
                //Grid state for virtualized scrolling
                val gridStateUsed = if (dataState.state == DataLoadState.UIReady) {
                    gridState
                } else {
                    LazyGridState()
                }

                //Main grid layout with virtualized scrolling (LazyVerticalGrid)
                LazyVerticalGrid(
                    columns = GridCells.Fixed(maxSpanSize),
                    modifier = Modifier.fillMaxSize(),
                    state = gridStateUsed,
                    contentPadding = PaddingValues(
                        horizontal = 0.dp,
                        vertical = 0.dp
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalArrangement = Arrangement.Center) {


                    //Shadow (space over the program image)
                    item(key = "shadow", span = { GridItemSpan(maxSpanSize) }, contentType = "dummy") {
                        // Reserves the header image's height at the top of the grid. The title
                        // therefore starts below the image drawn behind the grid, and scrolling
                        // slides the content over it.
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(height.dp)
                        )
                    }
                    //Title (centered)
                    item(key = "title", span = { GridItemSpan(maxSpanSize) }, contentType = "title") {
                        val title = OnDemandUtilExtension.getVODTitle(LocalContext.current,
                            dataState.vodData!!)
                        Text(
                            text = title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .semantics { heading() },
                            color = npxColor.onPrimary,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }

                    //CTA buttons (Subscribe or Open App)
                    item(key = "buttons", span = { GridItemSpan(maxSpanSize) }, contentType = "buttons") {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            initCTAButton(dataState)
                        }
                    }

                    //Header (program description)
                    item(key = "header", span = { GridItemSpan(maxSpanSize) }, contentType = "header") {
                        dataState.vodData?.let { vodData ->
                            Text(
                                text = OnDemandUtilExtension.getVODSynopsis(LocalContext.current, vodData),
                                color = npxColor.onPrimary,
                                fontSize = 16.textDp,
                                fontFamily = npxFontFamily,
                                fontWeight = FontWeight.W400
                            )
                        }
                    }

                    // Small Spacer
                    item(key = "spacer", span = { GridItemSpan(maxSpanSize) }, contentType = "dummy") {
                        Spacer(modifier = Modifier.height(0.dp))
                    }

                    //Tab bar (You May Also Like) - only show if not empty
                    if (tabList.isNotEmpty() && tabList[0] != EMPTY) {
                        // Shown only when the first tab is not EMPTY, which is the case when
                        // updateLayout has added RECOMMENDED.
                        item(key = "tab", span = { GridItemSpan(maxSpanSize) }, contentType = "tab") {
                            ScrollableTabRow(
                                selectedTabIndex = tabSelectedPos,
                                modifier = Modifier.fillMaxWidth(),
                                containerColor = npxColor.primary,
                                contentColor = npxColor.secondary,
                                edgePadding = 0.dp
                            ) {
                                // Every tab gets the same "You may also like" title, since the
                                // label ignores the tab id.
                                tabList.forEachIndexed { index, _ ->
                                    Tab(
                                        selected = index == tabSelectedPos,
                                        onClick = { tabSelectedPos = index },
                                        text = {
                                            Text(
                                                text = getTabTitle(),
                                                color = npxColor.secondary,
                                                fontSize = 16.textDp,
                                                fontFamily = npxFontFamily,
                                                fontWeight = FontWeight.W400,
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis
                                            )
                                        }
                                    )
                                }
                            }
                        }
                    }

                    //Tab content (Recommendations grid)
                    if (tabList.isNotEmpty() && tabList.size > tabSelectedPos) {
                        // The size check keeps tabSelectedPos from indexing past a list that was
                        // cleared or shortened.
                        val tab = tabList[tabSelectedPos]

                        when (tab) {
                            RECOMMENDED -> {
                                val recommended = dataState.recommended
                                if (!recommended.isNullOrEmpty()) {
                                    // Pad the last row so that it is filled completely
                                    val remainder = recommended.size % maxSpanSize
                                    // Pads the last grid row with blank cells so it is always
                                    // full; a count that divides evenly gets no padding. With 7
                                    // items on a 3-column phone grid the remainder is 1, so 2
                                    // blank cells are added for 9 cells in all; with 6 items the
                                    // remainder is 0 and nothing is added.
                                    val fillCount =
                                        if (remainder in 1..maxSpanSize - 1) maxSpanSize - remainder else remainder
                                    // Integer division, so the cell width is truncated: a 360 dp
                                    // width on a phone gives 120 dp, and 690 dp on a tablet gives
                                    // 172 dp with 2 dp left over.
                                    val itemWidth = width / maxSpanSize
                                    // Cell height follows a roughly 2:3 portrait ratio plus 60 dp
                                    // below the image. A 120 dp cell is about 180 dp of image plus
                                    // 60, close to 240 dp.
                                    val itemHeight = itemWidth / 0.667f + 60
                                    //Recommendation items
                                    items(
                                        count = recommended.size + fillCount,
                                        span = { GridItemSpan(1) },
                                        contentType = { "recommended" }
                                    ) { index ->
                                        YouMayAlsoLikeItemContent(recommended, this@ThirdPartyDetail, itemWidth, itemHeight)(this, index)
                                    }
                                } else {
                                    //Recommended is empty
                                    item(key = "recommended_empty", span = {
                                        GridItemSpan(maxSpanSize)
                                    }) {
                                    }
                                }
                            }

                            EMPTY -> {
                                item(key = "empty", span = {
                                    GridItemSpan(maxSpanSize)
                                }) {
                                }
                            }
                        }
                    }
                }

                // Phone top bar with title, back and share buttons
                if (!AppUtil.isTablet()) {
                    Box(
                        modifier = Modifier
                            .height(40.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        if (dataState.state == DataLoadState.UIReady) {
                            // This is half of the header height minus the shadow, in pixels. The
                            // title bar stays fully transparent until the grid has scrolled past
                            // this offset and is fully opaque at twice the offset. With a 400 px
                            // offset, alpha is 0 up to 400 px, 0.5 at 600 px and 1 at 800 px.
                            val fadeOffset = with(LocalDensity.current) {
                                (height.dp - LayoutDimensions.shadowHeight).toPx()
                            } * 0.5f
                            val accessibilityEnabled =
                                AccessibilityUtil.isAccessibilityEnabled(requireActivity())
                            val firstVisibleItemIndex =
                                remember { derivedStateOf { gridState.firstVisibleItemIndex } }
                            val firstVisibleItemScrollOffset =
                                remember { derivedStateOf { gridState.firstVisibleItemScrollOffset } }
                            // Fade in the title bar while the header scrolls out
                            val titleAlpha by animateFloatAsState(
                                if (!accessibilityEnabled && firstVisibleItemIndex.value <= 0) {
                                    // The fade applies only while the spacer is the first visible
                                    // item. Once it has scrolled off, or when accessibility is
                                    // enabled, the bar is fully opaque.
                                    MathUtils.clamp(
                                        (firstVisibleItemScrollOffset.value.toFloat() - fadeOffset) / fadeOffset,
                                        0f,
                                        1f
                                    )
                                } else {
                                    1f
                                }
                            )
                            // With accessibility enabled the bar is opaque but has no dark
                            // backdrop, so the title sits directly over the content.
                            val titleBackground = if (accessibilityEnabled) Color.Transparent else black_85

                            Row(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .graphicsLayer(alpha = titleAlpha)
                                    .background(titleBackground)
                                    .padding(horizontal = 40.dp, vertical = 0.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically) {
                                dataState.vodData?.let { vodData ->
                                    Text(
                                        text = OnDemandUtilExtension.getVODTitle(LocalContext.current, vodData),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(IntrinsicSize.Min)
                                            .semantics { heading() },
                                        color = npxColor.onPrimary,
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = montserratTypography.h4
                                    )
                                }
                            }
                        }

                        //Action buttons (back, share)
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically) {
                            // The close icon goes through the activity's back handling rather than
                            // removing the fragment directly.
                            IconButton(
                                onClick = {
                                    requireActivity().onBackPressed()
                                },
                                modifier = Modifier
                                    .padding(horizontal = LayoutDimensions.mediumPadding, vertical = 5.dp)
                                    .size(30.dp)
                                    .padding(3.dp)
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_close),
                                    contentDescription = "",
                                    tint = Color.White
                                )
                            }

                            // Share is offered only once vodData exists.
                            dataState.vodData?.let { vodData ->
                                IconButton(
                                    onClick = {
                                        NPXUtil.shareToOtherApp(activity, vodData, true)
                                    },
                                    modifier = Modifier
                                        .padding(horizontal = LayoutDimensions.mediumPadding, vertical = 5.dp)
                                        .size(30.dp)
                                        .padding(3.dp)
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_share),
                                        contentDescription = "",
                                        tint = Color.White
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // -1: error, 1: loading, 2: data loaded, 4: data shown
        when (dataState.state) {
            -1 -> {
                // Runs after every composition in the error state, so showErrBack can be called
                // more than once.
                SideEffect {
                    showErrBack()
                }
            }

            4 -> {
                // remember makes hideProgress run once when state 4 enters the composition, not on
                // every recomposition. It runs again only if this branch leaves and re-enters.
                remember {
                    hideProgress()
                    true
                }
            }

            1 -> {
                // Runs after every composition while loading. It sets the shared
                // VODFragment.isDataUpdating flag, which getData checks before starting a load.
                SideEffect {
                    VODFragment.isDataUpdating = true
                    showProgress()
                }
            }

            2 -> {
                // Without vodData the state stays at 2, so neither updateLayout nor the state-4
                // grid ever runs.
                dataState.vodData?.let {
                    SideEffect {
                        updateLayout(dataState)
                    }
                    // The move to state 4 happens during this composition, while updateLayout runs
                    // only after the composition is applied. tabList is not Compose state, so the
                    // state-4 grid picks up the recommendations tab only on a recomposition after
                    // updateLayout has run.
                    vodViewModel.updateState(4)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Creates the call-to-action button based on user subscription status and type.
     * Displays different buttons and text based on whether the user is subscribed
     * and on the user type.
     * 
     * @param state Current data load state containing subscription and program information
     */
    @Composable
    fun initCTAButton(state: DataLoadState) {
        var pixelEvent = ""
        var onClickAction: () -> Unit
        val text: String

        if (!state.isSubscribed) {
            // User type 3 gets the subscribe button, which opens iptvUrl as an ACTION_VIEW intent,
            // or the state's fallbackUrl when iptvUrl is empty. Every other user type gets the
            // how-to-watch dialog.
            if (NowIDClient.getInstance().userType == 3) {
                text = stringResource(R.string.subscribe)
                pixelEvent = "3rdPartySubscribeClick"
                onClickAction = {
                    context?.let { context ->
                        val uri = if (TextUtils.isEmpty(iptvUrl)) {
                            state.fallbackUrl?.let { Uri.parse(it) }
                        } else {
                            iptvUrl?.let { Uri.parse(it) }
                        }
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            } else {
                text = stringResource(R.string.ott_guest_cta)
                pixelEvent = "3rdPartyHowtoWatchClick"
                // Dialog result 0 opens nonIptvUrl, falling back to state.fallbackUrl when it is
                // empty, and logs the chat click. Result -1 only logs the close, and any other
                // result does nothing. The pop-up view is logged right after the dialog is
                // requested.
                onClickAction = {
                    DialogHelperKt.showThirdPartyDialog(
                        activity,
                        DialogHelperKt.initSubDialogUIItem(state.vodData)
                    ) { _, _, result ->
                        if (result == 0) {
                            context?.let { context ->
                                val uri = if (TextUtils.isEmpty(nonIptvUrl)) {
                                    state.fallbackUrl?.let { Uri.parse(it) }
                                } else {
                                    nonIptvUrl?.let { Uri.parse(it) }
                                }
                                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            }
                            pixelLogVOD("3rdPartyPopUpChatClick")
                        } else if (result == -1) {
                            pixelLogVOD("3rdPartyPopUpCloseClick")
                        }
                    }
                    pixelLogVOD("3rdPartyPopUpView")
                }
            }
        } else {
            // Subscribed users get a button that opens the third-party app by deep link. With no
            // deep link the click is still logged but opens nothing.
            text = stringResource(R.string.third_party_subscribed_user_cta_text, getAppName(state))
            pixelEvent = "3rdPartyOpenAppClick"
            onClickAction = {
                val deeplink = getDeeplink(state)
                if (!TextUtils.isEmpty(deeplink)) {
                    try {
                        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }
        }

        // On tablets the button wraps its text with a 120 dp minimum width; on phones it fills the
        // row.
        val modifierCTAButton = Modifier.let {
            if (AppUtil.isTablet()) it.wrapContentSize().defaultMinSize(minWidth = 120.dp)
            else it.fillMaxWidth()
        }

        // The pixel event is logged before the click action runs, so it is recorded even when the
        // action opens nothing.
        HeaderOrangeButton(
            modifier = modifierCTAButton.clearAndSetSemantics {},
            onClick = {
                pixelLogVOD(pixelEvent)
                onClickAction()
            },
            text = text,
        )

        // The secondary line with the app link is shown only to unsubscribed users. On tablets it
        // is stacked in a column after the button.
        if (!state.isSubscribed) {
            if (AppUtil.isTablet()) {
                Spacer(modifier = Modifier.width(LayoutDimensions.mediumPadding))
                Column(
                    modifier = Modifier
                        .fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top) {
                    ClickableContent()
                    ClickableText(state)
                }
            } else {
                Spacer(modifier = Modifier.height(LayoutDimensions.mediumPadding))
                // On phones, app names longer than 18 characters stack the two texts vertically;
                // shorter names sit side by side.
                if (getAppName(state).length > 18) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        ClickableContent()
                        ClickableText(state)
                    }
                } else {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        ClickableContent()
                        Spacer(Modifier.width(LayoutDimensions.smallPadding))
                        ClickableText(state)
                    }
                }
            }
        }
    }

    /**
     * Composable for the clickable content header text.
     * Displays the "third_party_clickable_content" string resource.
     */
    @Composable
    private fun ClickableContent() {
        Text(
            text = stringResource(R.string.third_party_clickable_content),
            color = Color.White,
            fontSize = 14.textDp,
            fontWeight = FontWeight.W400,
            fontFamily = npxFontFamily
        )
    }

    /**
     * Composable for the clickable text that opens the third-party app.
     * Launches the third-party app via deeplink.
     * 
     * @param dataLoadState Current data load state containing app information
     */
    @Composable
    private fun ClickableText(dataLoadState: DataLoadState) {
        Text(
            text = stringResource(R.string.third_party_subscribed_user_cta_text, getAppName(dataLoadState)),
            modifier = Modifier.clickable(enabled = true) {
                val deeplink = getDeeplink(dataLoadState)
                if (!TextUtils.isEmpty(deeplink)) {
                    try {
                        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            },
            color = npxColor.secondary,
            fontSize = 14.textDp,
            fontWeight = FontWeight.W400,
            fontFamily = npxFontFamily
        )
    }

    /**
     * Gets the display name of the third-party library/app.
     *
     * @param dataLoadState Current data load state containing program information
     * @return The third-party app's display name, or empty string if not available
     */
    private fun getAppName(dataLoadState: DataLoadState): String {
        // Returns an empty string when vodData or its libraryDisplayName is null or empty. The CTA
        // text is then formatted with an empty name.
        return if (!TextUtils.isEmpty(dataLoadState.vodData?.libraryDisplayName)) {
            dataLoadState.vodData!!.libraryDisplayName!!
        } else {
            ""
        }
    }

    /**
     * Extracts the deeplink URL for launching the third-party app.
     *
     * @param dataLoadState Current data load state containing program information
     * @return The deeplink URL with curated=true parameter, or empty string if not applicable
     */
    private fun getDeeplink(dataLoadState: DataLoadState): String {
        var link = ""
        // Only the Disney detail model yields a deep link, with "&curated=true" appended as is.
        // Every other model yields an empty string, so both open-app actions do nothing for it.
        if (dataLoadState.vodData is DataModels.NPXGetDisneyDetailModel) {
            val data: DataModels.NPXGetDisneyDetailModel =
                dataLoadState.vodData as DataModels.NPXGetDisneyDetailModel
            link = data.deeplink + "&curated=true"
        }
        return link
    }


    /**
     * Returns the localized title for the recommendations tab.
     * 
     * @return The localized "You may also like" string
     */
    fun getTabTitle(): String {
        return tryGetString(R.string.you_may_also_like)
    }

    // MARK: Watch List
    override fun updateWatchListUI(isAdded: Boolean) {
        // Third-party content doesn't support watch list functionality
    }

    /**
     * Logs pixel analytics for "You may also like" item interactions.
     * 
     * @param item The recommendation item that was interacted with
     * @param pixelEvent The specific pixel event to log
     */
    fun pixelLogForYouMayAlsoLikeItem(item: NPXYouMayAlsoLikeItemModel, pixelEvent: String) {
        // Logs the item's type and id under the given event name.
        val pixelBundle = Bundle()
        pixelBundle.putString("productType", item.type)
        pixelBundle.putString("productID", item.id)
        LoggingHelper.pixelLog(pixelEvent, pixelBundle)
    }

    /**
     * Navigates to the search page with the specified search term.
     * 
     * @param searchString The search term to pre-populate in the search page
     */
    private fun gotoSearchPage(searchString: String) {
        // Search opens only when the host is A_Root2; otherwise the tap does nothing.
        if (requireActivity() !is A_Root2) return
        val bundle = Bundle()
        bundle.putString("landing_search", searchString)
        NavigationHelper.startRepeatableFragment(F_LandingSearch::class.java, bundle, false)
    }

    /**
     * Closes the half-screen fragments on tablet if hosted in a BaseActivity.
     * @param forceClose Whether to force close
     */
    internal fun closeInTablet(forceClose: Boolean = false) {
        // Outside a BaseActivity the tap does nothing. forceClose defaults to false for the
        // backdrop tap.
        if (requireActivity() is BaseActivity) {
            val activity = requireActivity() as BaseActivity
            activity.closeHalfFragments(forceClose)
        }
    }

}

/**
 * Main navigation header row: the drawer button, shown as a back arrow with [isBackStyle], then
 * the title, then the search button when [isSearch] is set. [onClickDrawer] and [onClickSearch]
 * receive the clicks. The landing-page parts (greeting, animation, header tabs, offline mark) are
 * switched off by this screen, which passes false for them.
 */
@Composable
internal fun HeaderMain(
    title: String,
    isDrawer: Boolean,
    isGreeting: Boolean,
    isSearch: Boolean,
    isAnimation: Boolean,
    isTabVible: Boolean,
    isOffline: Boolean,
    isBackStyle: Boolean,
    onClickDrawer: () -> Unit,
    onClickSearch: () -> Unit,
    onHeaderTabChange: (Int) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isDrawer || isBackStyle) {
            IconButton(onClick = onClickDrawer, modifier = Modifier.size(36.dp)) {
                Icon(
                    if (isBackStyle) Icons.AutoMirrored.Filled.ArrowBack else Icons.Filled.Menu,
                    contentDescription = stringResource(if (isBackStyle) R.string.back else R.string.menu),
                    tint = npxColor.onPrimary
                )
            }
        }
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
            color = npxColor.onPrimary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = npxTypography.h6
        )
        if (isSearch) {
            IconButton(onClick = onClickSearch, modifier = Modifier.size(36.dp)) {
                Icon(Icons.Filled.Search, contentDescription = null, tint = npxColor.onPrimary)
            }
        }
    }
}


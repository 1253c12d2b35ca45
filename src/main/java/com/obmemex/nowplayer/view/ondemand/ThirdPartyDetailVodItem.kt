/*
 * Renders one grid item on a third-party detail page: a row with a title column on the left and a
 * logo image on the right, shown only when the view model's load state holds vod data. The class
 * is built with the observed state, a width budget in dp units and the detail object, then called
 * like a composable through its invoke operator. The title comes from the brand name plus either
 * the episode or series title, depending on the detail's single-product flag. The logo request is
 * built by ComposeImageUtils and painted asynchronously through Coil.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.viewModel.ThirdPartyVODViewModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

/**
 * [ThirdPartyDetailVodItem] compose widget for third party detail page - vod item
 *
 * @property state [ThirdPartyVODViewModel.DataLoadState]
 * @property maxWidth Maximum width of the column
 * @property detail [ThirdPartyDetail]
 */
internal class ThirdPartyDetailVodItem(
    private val state: State<ThirdPartyVODViewModel.DataLoadState>,
    private val maxWidth: Int,
    private val detail: ThirdPartyDetail
) {
    /**
     * Triggers the creation and layout of the vod item composable.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Reading state.value during composition subscribes this item to the state, so a new
        // DataLoadState recomposes it. While vodData is null nothing is emitted, not even an empty
        // row.
        state.value.vodData?.let { vodData: DataModels.NPXGetVodMoreOptionVodModel ->
            Row(
                modifier = Modifier
                    .clearAndSetSemantics {
                        /* Hides the row's contents from accessibility services */
                    }
                    .wrapContentHeight()
                    .fillMaxWidth(fraction = 1f)
                    .background(color = npxColor.background)
                    .padding(
                        horizontal = LayoutDimensions.horizontalPadding,
                        vertical = 0.dp
                    ),
                horizontalArrangement = Arrangement.spacedBy(space = LayoutDimensions.verticalPadding),
                verticalAlignment = Alignment.Bottom
            ) {
                // The column takes whatever width the logo leaves. For example, with maxWidth 360
                // and a logo width of 100.dp, the column is 260.dp wide. The minimum height equals
                // the logo height, so the text column is never shorter than the image beside it.
                Column(
                    modifier = Modifier
                        .wrapContentHeight(align = Alignment.CenterVertically)
                        .width(
                            width = maxWidth.dp - LayoutDimensions.logoWidth
                        )
                        .defaultMinSize(
                            minWidth = (maxWidth.dp - LayoutDimensions.logoWidth),
                            minHeight = LayoutDimensions.logoHeight
                        ),
                    verticalArrangement = Arrangement.spacedBy(LayoutDimensions.smallPadding),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Keyed on vodData and isSingleProduct, so the title is recomputed when
                    // either changes.
                    val title = remember(vodData, detail.isSingleProduct) {
                        // The brand name and the chosen title both go to getPriorityString, which
                        // decides the single string shown.
                        OnDemandUtil.getPriorityString(
                            vodData.brandName,
                            if (detail.isSingleProduct) {
                                // A single product is labelled by its episode title.
                                vodData.episodeTitle
                            } else {
                                // Anything else is labelled by its series title.
                                vodData.seriesTitle
                            }
                        )
                    }
                    // The text is pinned to the same width as its column. It is cut with an
                    // ellipsis after 2 lines on tablets and after 3 lines on other devices.
                    Text(
                        text = title,
                        modifier = Modifier.width(
                            width = maxWidth.dp - LayoutDimensions.logoWidth
                        ),
                        color = npxColor.onPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (AppUtil.isTablet()) 2 else 3,
                        style = montserratTypography.h2
                    )
                }

                // The composition-local context is needed to build the image request and also acts
                // as a key for remembering it.
                val context = LocalContext.current
                // Keyed on the context and logo path, so a new logoImg1Path in later vodData
                // builds a new request.
                val request: ImageRequest? = remember(context, vodData.logoImg1Path) {
                    // The result is nullable, and it is handed unchanged to
                    // rememberAsyncImagePainter as its model.
                    ComposeImageUtils.loadImage(
                        context,
                        vodData.logoImg1Path
                    )
                }
                // The logo has an empty content description, and the row's cleared semantics
                // already hide it from accessibility services. The image is scaled to fill the
                // logo width and anchored to the bottom, which matches the row's bottom alignment.
                Image(
                    painter = rememberAsyncImagePainter(model = request),
                    contentDescription = "",
                    modifier = Modifier
                        .width(LayoutDimensions.logoWidth)
                        .defaultMinSize(
                            minWidth = LayoutDimensions.logoWidth,
                            minHeight = LayoutDimensions.logoHeight
                        ),
                    alignment = Alignment.BottomCenter,
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }

}

/*
 * Draws a header row for an on-demand detail grid from the current VODViewModel load state, and
 * emits nothing while vodData is null. invoke reads state.value, so the row recomposes as the data
 * arrives. The maxWidth value, taken as dp, sets the width of the text column once the logo width
 * is taken off. A column stacks an optional sponsor line above a combined title, and Coil loads
 * the logo image asynchronously beside it. clearAndSetSemantics clears the semantics of the whole
 * row, so accessibility services see none of its text.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.viewModel.VODViewModel

// Header grid item: sponsor and title text on the left, channel logo on the right.
internal class VODDetailItemContent(val state: State<VODViewModel.DataLoadState>, val maxWidth: Int, val owner: VODDetail2) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        state.value.vodData?.also { vodObj ->
            val owner = owner
            Row(
                modifier = Modifier
                    .clearAndSetSemantics {}
                    .wrapContentHeight()
                    .fillMaxWidth(1f)
                    .background(npxColor.background)
                    .padding(horizontal = LayoutDimensions.horizontalPadding, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(LayoutDimensions.verticalPadding),
                verticalAlignment = Alignment.Bottom
            ) {
                val modf: Modifier = Modifier
                .wrapContentHeight(Alignment.CenterVertically)
                // maxWidth is an Int used directly as dp; for example, 360 with an 80.dp logo
                // leaves a 280.dp text column.
                val textWidthWithoutLogo:Dp =  maxWidth.dp - LayoutDimensions.logoWidth
                Column(
                    modifier = modf.width(textWidthWithoutLogo).defaultMinSize(minWidth = textWidthWithoutLogo, minHeight = LayoutDimensions.logoHeight),
                    verticalArrangement = Arrangement.spacedBy(LayoutDimensions.smallPadding),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The sponsor line is emitted only when sponsor is non-null, and it is capped
                    // at two lines.
                    vodObj.sponsor?.also { sponsor ->
                        Text(
                            text = sponsor,
                            color = npxColor.onPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = montserratTypography.h6,
                        )
                    }
                    // Keyed on vodData and isSingleProduct, so the title is recomputed when
                    // either changes.
                    val screenTitle = remember(vodObj, owner.isSingleProduct) {
                        // brandName is paired with episodeTitle for a single product and with
                        // seriesTitle otherwise, and OnDemandUtil.getPriorityString picks the
                        // result.
                        OnDemandUtil.getPriorityString(vodObj.brandName, if(owner.isSingleProduct) vodObj.episodeTitle else vodObj.seriesTitle)
                    }
                    // stringResource is a composable call, so it is resolved here, outside
                    // remember, and then used as a key so the subtitle updates when the resolved
                    // text changes.
                    val programTitle: String = stringResource(R.string.program_title_s_num, vodObj.seasonNum)
                    val subTitle = remember(vodObj, programTitle) {
                        // Trace: seasonName "Finals", seasonNum 2, a sports item with episodeName
                        // "Game 3" gives ":Finals <programTitle> Game 3". With an empty
                        // seasonName, seasonNum 0 and a non-sports item, the result is "".
                        var str = if (!android.text.TextUtils.isEmpty(vodObj.seasonName)) ":"+vodObj.seasonName else ""
                        // Season numbers of zero or below leave out the program title, even though
                        // it was already resolved above.
                        if (vodObj.seasonNum > 0) {
                            str = "$str $programTitle"
                        }
                        if (NPXUtil.isTrueStr(vodObj.isInSportsCat) && !android.text.TextUtils.isEmpty(vodObj.episodeName)) {
                            str = "$str ${vodObj.episodeName}"
                        }
                        str
                    }

                    Text(
                        modifier =  Modifier.width(textWidthWithoutLogo),
                        text = screenTitle + "$subTitle",
                        color = npxColor.onPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if(AppUtil.isTablet()) 2 else 3,
                        style = montserratTypography.h2,
                    )
                }
                val context = androidx.compose.ui.platform.LocalContext.current
                // LocalContext is read outside remember. The request is keyed on the context
                // and logo path.
                val imagePainter = rememberAsyncImagePainter(remember(context, vodObj.logoImg1Path){ComposeImageUtils.loadImage(context = context,imagePath=vodObj.logoImg1Path)})
                // ContentScale.FillWidth scales the logo to logoWidth, and BottomCenter keeps it
                // on the row's bottom edge when its height differs.
                Image(
                    painter = imagePainter,
                    contentDescription = "",
                    modifier = Modifier.width(LayoutDimensions.logoWidth)
                        .defaultMinSize(LayoutDimensions.logoWidth,LayoutDimensions.logoHeight),
                    contentScale = ContentScale.FillWidth,
                    alignment = Alignment.BottomCenter
                )
            }
        }
    }
}

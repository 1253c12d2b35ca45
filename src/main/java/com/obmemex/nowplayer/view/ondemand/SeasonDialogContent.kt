/*
 * Draws the season-picking dialog of a VOD detail page as a Compose layout: an optional background
 * image, with a constraint layout on top holding a title, a close button, an A/L filter chip, a
 * three-column grid of season chips and a hint line. Each chip is a GridItem that writes its id
 * into detail.vodDialogState.selectedChip on a single tap, and that same value decides which chip
 * is drawn as selected, so selection lives in that state rather than in the dialog. The dialog
 * closes when showDialog is set to false, either by the close button or by double-tapping a season
 * chip; the caller owns showDialog.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.obmemex.nowplayer.BuildConfig
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.cell_active
import com.obmemex.nowplayer.composeUI.navBarcolor
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetBrandIdSeriesItemModel

/**
 * seasonList supplies the title from its first two entries, and seasonListWithoutCurrentSeason
 * supplies the grid chips. The same modifier is passed to the surface, the box, the image and the
 * constraint layout, so any size constraint in it applies to each of them.
 */
@Composable
internal fun SeasonDialog(
    showDialog: MutableState<Boolean>,
    request: ImageRequest?,
    modifier: Modifier,
    seasonList: Array<NPXGetBrandIdSeriesItemModel>,
    detail: VODDetail2,
    seasonListWithoutCurrentSeason: List<NPXGetBrandIdSeriesItemModel>
){
    Surface(
        modifier = modifier.background(npxColor.primary)
    ) {
        Box(
            modifier = modifier
        ) {
            // Without an image request no image is drawn and the constraint layout alone fills the
            // box. When an image is drawn it is at least 120 by 120 dp.
            if(request!=null) {
                Image(
                    rememberAsyncImagePainter(
                        request
                    ), "", modifier = modifier.defaultMinSize(120.dp, 120.dp)
                )
            }
            // Declared after the image inside the Box, so it is drawn over it. On phones the 60%
            // transparent black lets the image show through, and on tablets the opaque primary
            // color covers it.
            ConstraintLayout(modifier = modifier.background(
                if (AppUtil.isTablet()) npxColor.primary else Color.Black.copy(
                    alpha = 0.6f
                )
            )) {
                // Each child gets one reference: the filter box hangs below title, the grid hangs
                // below the filter box, and the hint is pinned to the bottom.
                val (title, close, filterBox, gridColumn, divide) = createRefs()
                // Needs at least two entries because it reads indexes 0 and 1, so with one entry
                // or none no title is drawn.
                if (seasonList.size > 1) {
                    val watching1stSeason =
                        "watching".equals(seasonList[0].name, true)
                    val watching2ndSeason =
                        "watching".equals(seasonList[1].name, true)
                    // The "Season " prefix is added only when the first entry is not named
                    // watching (in any case) and the second one is. For example, names ["3",
                    // "Watching"] give "Season 3", while ["Watching", "3"] give "Watching".
                    Text(
                        if (!watching1stSeason && watching2ndSeason) "Season " + seasonList[0].name else seasonList[0].name,
                        color = npxColor.onPrimary,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        modifier = Modifier
                            .background(color = npxColor.navBarcolor)
                            .padding(start = AppUtil.getDimenInDp(R.dimen.season_dialog_title_padding).dp)
                            .padding(
                                vertical = 15.dp
                            )
                            .width(dimensionResource(id = R.dimen.label_checkbox_height))
                            .constrainAs(title) {
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                                end.linkTo(close.start)
                                width = Dimension.fillToConstraints
                            },
                        style = TextStyle(
                            textAlign = TextAlign.Center,
                            fontSize = AppUtil.getDimenInSp(R.dimen.season_title_textsize).sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = VerdanaFonts.VerdanaBoldFontFamily
                        )
                    )
                }

                // Only hides the dialog through showDialog and leaves the selected chip unchanged.
                IconButton(
                    onClick = {
                        showDialog.value = false
                    }, modifier = Modifier
                        .constrainAs(close) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)

                        }
                        .padding(top = 10.dp, end = 10.dp)
                        .background(
                            color = npxColor.cell_active,
                            shape = CircleShape
                        )
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        tint = npxColor.onPrimary,
                        contentDescription = "close view"
                    )
                }

                // Stretched between the parent's edges below the title, with 10 dp of space above
                // and below.
                Column(modifier = Modifier
                    .constrainAs(filterBox) {
                        top.linkTo(title.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
                    .padding(vertical = 10.dp)){
                    Text(
                        "Filter season pack:", color = npxColor.onPrimary, textAlign = TextAlign.Start,
                        modifier = Modifier.padding(start = 25.dp), fontFamily = VerdanaFonts.VerdanaBoldFontFamily
                    )
                    Row(modifier = Modifier
                        .padding(top = 10.dp)
                        .align(Alignment.CenterHorizontally)) {
                        // The A/L chip passes no id, so its id defaults to FILTER_INDEX_ZERO and a
                        // tap sets selectedChip to 0. It has no seriesId, so it has no double-tap
                        // action.
                        GridItem(
                            "A/L",
                             detail.vodDialogState.selectedChip.value == VODDetailsConstants.FILTER_INDEX_ZERO,
                            VODDetailsConstants.FILTER_INDEX_ZERO, isSeason = true,vodDetail = detail, showDialog = showDialog
                        )
                        // The mature icon beside the A/L chip is shown or left out by a build
                        // flag.
                        if (BuildConfig.SHOW_AL_ICON) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_seriescolour_md),
                                contentDescription = "mature icon",
                                modifier = Modifier
                                    .padding(top = 5.dp)
                                    .size(14.dp)
                            )
                        }

                    }
                }
                // Three fixed columns with 12 dp gaps in both directions, placed under the filter
                // box.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .constrainAs(gridColumn) {
                            top.linkTo(filterBox.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }
                        .padding(start = 24.dp, end = 8.dp, top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)

                ) {
                    var index = 0
                    // Entries named watching, in any case, draw no chip, but pos still counts them
                    // as positions in the list.
                    itemsIndexed(seasonListWithoutCurrentSeason) { pos, string ->
                        if("watching".equals(string.name,true)){
                            return@itemsIndexed
                        }
                        // The label gets a "Season " prefix only at position 1 when the entry at
                        // position 0 is named watching, which is the entry skipped above. For
                        // example, ["Watching", "2", "3"] shows "Season 2" and then "3". The chip
                        // looks selected when selectedChip equals the entry's id, and its seriesId
                        // makes it double-tappable.
                        GridItem(
                            if(pos==1 &&  "watching".equals(seasonListWithoutCurrentSeason[0].name,true)){
                                "Season " + string.name
                            }else{
                                string.name},
                            detail.vodDialogState.selectedChip.value == string.id,
                            isSeason = true,
                            index = if (string.id == -10) 1 else index + 2,
                            id = string.id,
                            vodDetail = detail,
                            showDialog = showDialog,
                            seriesId = string.seriesId
                        )
                    }
                }
                // Pinned to the parent's bottom with 10 dp below it, so its place does not depend
                // on the grid's height.
                Text("Double tap the season pack you would like to view", fontSize = 10.sp, color = npxColor.onPrimary, textAlign = TextAlign.Center, modifier = Modifier
                    .constrainAs(divide) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                    }
                    .padding(bottom = 10.dp))
            }

        }
    }

}

object VODDetailsConstants {
    /** Id of the A/L chip, the season dialog's first filter chip. */
    const val FILTER_INDEX_ZERO = 0
}

object VerdanaFonts {
    /** Android ships no Verdana, so this is the platform sans-serif, drawn bold by the callers. */
    val VerdanaBoldFontFamily: FontFamily = FontFamily.SansSerif
}

/**
 * A chip of the season dialog. Tapping it makes it the selected chip of [vodDetail]'s dialog; a season's chip
 * (one with a [seriesId]) double-tapped closes the dialog and opens that season's page.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
internal fun GridItem(
    name: String,
    isSelected: Boolean,
    index: Int,
    isSeason: Boolean,
    id: Int = index,
    vodDetail: VODDetail2,
    showDialog: MutableState<Boolean>,
    seriesId: String? = null
) {
    // The background comes before the padding in the modifier chain, so the circle-shaped pill and
    // the tap area both include the 12 by 6 dp padding around the text.
    Text(
        name,
        color = npxColor.onPrimary,
        textAlign = TextAlign.Center,
        maxLines = 1,
        fontFamily = if (isSeason) VerdanaFonts.VerdanaBoldFontFamily else null,
        modifier = Modifier
            .background(
                color = if (isSelected) npxColor.secondary else npxColor.cell_active,
                shape = CircleShape
            )
            .combinedClickable(onDoubleClick = seriesId?.let { { showDialog.value = false; NPXUtil.defineAndOpenDetailPage(vodDetail.apiManager, "", "", it) } }) {
                // Writes id into the dialog state that every chip's isSelected is compared
                // against.
                vodDetail.vodDialogState.selectedChip.value = id
            }
            .padding(horizontal = 12.dp, vertical = 6.dp)
    )
}


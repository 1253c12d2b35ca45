/*
 * Builds the collapsible detail header for an on-demand title inside a ConstraintLayout, drawing
 * one of two content columns and a toggle button at the bottom-end corner over them. A
 * caller-supplied MutableState<Boolean> picks the branch: true shows the full synopsis, searchable
 * cast and director tags, classification and duration, end date, audio and subtitle languages and
 * version, while false shows a shortened synopsis, a plain cast line and the classification and
 * duration row. The button flips that same state, so every click recomposes into the other branch
 * and animates the arrow angle that the button content draws.
 */
package com.obmemex.nowplayer.view.ondemand

import android.text.TextUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.vod_label_light_gray
import com.obmemex.nowplayer.composeUI.vod_meta_gray
import com.obmemex.nowplayer.composeUI.vod_meta_light_gray
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import java.util.Date

/**
 * Holds the title's detail and metadata model plus the expanded flag, which the caller owns and
 * this class both reads and writes.
 */
class VodDetailExpandableContent(

    private val detail: VODDetail2,
    private val vod: DataModels.NPXGetVodMoreOptionVodModel,
    private val headerExpanded: MutableState<Boolean>
) {

    @Composable
    fun ConstraintLayoutScope.ExpandableContent() {
        val (contentRef, expandButtonRef) = createRefs()
        // Kept across recompositions with no key, so it is looked up once per call site; -1 means
        // no classification icon, which the rows below test before drawing one.
        val classificationDrawable = remember { OnDemandUtil.getEmbeddedWebClassificationImage(OnDemandUtil.getClassification(vod)) }
        // A single product shows minutes, for example duration 45 gives the plural form for 45
        // filled with 45; otherwise a positive episode count is shown, and 0 or less gives an
        // empty label.
        val duration = if (detail.isSingleProduct) {
            "" + pluralStringResource(R.plurals.vod2_min_count, vod.duration, vod.duration)
        } else if (vod.numOfEpisode > 0) {
            "" + stringResource(R.string.vod2_meta_eps, vod.numOfEpisode)
        } else {
            ""
        }

        // Only one of the two columns exists at a time, so both can reuse contentRef.
        if (headerExpanded.value) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(npxColor.primary)
                    .padding(horizontal = LayoutDimensions.horizontalPadding, vertical = LayoutDimensions.verticalPadding)
                    .constrainAs(contentRef) {
                        // Tying all four sides to the parent centres the column in the layout, and
                        // the button, tied only to end and bottom, sits over its lower-right
                        // corner.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                verticalArrangement = Arrangement.spacedBy(LayoutDimensions.smallPadding, Alignment.Top),
                horizontalAlignment = Alignment.Start
            ) {
                // TextUtils.isEmpty is true for null or zero length; with no maxLines here the
                // whole synopsis is shown.
                if (!TextUtils.isEmpty(vod.synopsis)) {
                    Text(
                        text = vod.synopsis,
                        color = vod_meta_light_gray,
                        style = npxTypography.body2,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Because the column uses spacedBy, this spacer adds to the gaps on each side:
                    // small + medium + small between synopsis and the next item.
                    Spacer(Modifier.height(LayoutDimensions.mediumPadding))
                }

                // The raw actors string is turned into a tag array once and kept; an empty result
                // hides the whole cast block.
                val actors = remember { OnDemandUtil.getTagStringArray(vod.actors) }
                if (actors.isNotEmpty()) {
                    // Rebuilt only when detail changes, so the search target stays stable across
                    // recompositions.
                    val castSearch = remember(detail) { GotoSearchPageReference(detail) }
                    SearchableTag(
                        title = stringResource(R.string.vod2_cast),
                        tags = actors,
                        gotoSearch = castSearch
                    )
                }

                // Same handling as the cast tags, but taken from the director field and sent to
                // its own search reference.
                val directors = remember { OnDemandUtil.getTagStringArray(vod.director) }
                if (directors.isNotEmpty()) {
                    val directorSearch = remember(detail) { GotoSearchPageReference2(detail) }
                    SearchableTag(
                        title = stringResource(R.string.directors),
                        tags = directors,
                        gotoSearch = directorSearch
                    )
                }

                Spacer(Modifier.height(LayoutDimensions.mediumPadding))
                // The fixed 24 dp height is what the icon's fillMaxHeight fills, so the icon is
                // drawn 24 dp tall.
                Row(
                    modifier = Modifier
                        .height(24.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    if (classificationDrawable != -1) {
                        Icon(
                            painter = painterResource(classificationDrawable),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxHeight(),
                            tint = vod_label_light_gray
                        )
                        Spacer(Modifier.width(LayoutDimensions.mediumPadding))
                    }

                    UpperMetadataLine(duration)
                }

                // Series models carry the off-air time directly, and other models have it
                // converted through OnDemandUtil; the result is used as epoch milliseconds by Date
                // below.
                val offAir = remember { if (vod is M_VODSeries) vod.offairDate else OnDemandUtil.getOnOffAirDate(vod.offAirDate) }
                // The end date is shown only while the off-air time is not before now, equality
                // included.
                if (offAir >= DateUtil.getNow()) {
                    UpperMetadataLine(
                        stringResource(R.string.ends) + " " + DateUtil.dateToString(Date(offAir), stringResource(R.string.date_format))
                    )
                }

                // Copied into a local so the null and empty checks apply to the value that is
                // joined; for example ["EN", "ZH"] is shown as "EN, ZH".
                val audioLanguage = vod.audioLanguageShort
                if (audioLanguage != null && audioLanguage.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .height(24.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_meta_audio),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxHeight(),
                            tint = vod_label_light_gray
                        )
                        Spacer(Modifier.width(LayoutDimensions.mediumPadding))
                        UpperMetadataLine(audioLanguage.joinToString(", "))
                    }
                }

                // Same layout as the audio row, with the subtitle icon and subtitle codes.
                val subtitleLanguage = vod.subtitleLanguageShort
                if (subtitleLanguage != null && subtitleLanguage.isNotEmpty()) {
                    Row(
                        modifier = Modifier
                            .height(24.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_meta_subtitle),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxHeight(),
                            tint = vod_label_light_gray
                        )
                        Spacer(Modifier.width(LayoutDimensions.mediumPadding))
                        UpperMetadataLine(subtitleLanguage.joinToString(", "))
                    }
                }

                // The version line appears only when the model has a non-null version.
                if (vod.version != null) {
                    UpperMetadataLine(vod.version)
                }
            }
        }

        else {
            // The collapsed column uses a dimmer synopsis color and omits directors, end date,
            // languages and version.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(npxColor.primary)
                    .padding(horizontal = LayoutDimensions.horizontalPadding, vertical = LayoutDimensions.verticalPadding)
                    .constrainAs(contentRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                verticalArrangement = Arrangement.spacedBy(LayoutDimensions.smallPadding, Alignment.Top),
                horizontalAlignment = Alignment.Start
            ) {
                // Truncated to 2 lines on tablets and 3 on other devices, with an ellipsis at the
                // cut.
                if (!TextUtils.isEmpty(vod.synopsis)) {
                    Text(
                        text = vod.synopsis,
                        color = vod_meta_gray,
                        style = npxTypography.body2,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (AppUtil.isTablet()) 2 else 3
                    )
                    Spacer(Modifier.height(LayoutDimensions.mediumPadding))
                }

                // Here the actors string is shown as one plain line, "Cast: " plus the raw text,
                // with no split into search tags.
                if (!TextUtils.isEmpty(vod.actors)) {
                    UpperMetadataLine(
                        label = stringResource(R.string.vod2_cast) + ": " + vod.actors,
                        style = npxTypography.body2
                    )
                    Spacer(Modifier.height(LayoutDimensions.mediumPadding))
                }


                Row(
                    modifier = Modifier
                        .height(24.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (classificationDrawable != -1) {
                        // The explicit 24 dp height matches the row height, so the icon is the
                        // same size as in the expanded branch.
                        Icon(
                            painter = painterResource(classificationDrawable),
                            contentDescription = "",
                            modifier = Modifier
                                .height(24.dp)
                                .fillMaxHeight(),
                            tint = vod_label_light_gray
                        )
                        Spacer(Modifier.width(LayoutDimensions.mediumPadding))
                    }

                    UpperMetadataLine(duration)
                }
            }
        }

        // Targets 0 degrees when expanded and 180 when collapsed; the State itself is passed on so
        // the button content reads each animated frame.
        val angle = animateFloatAsState(
            targetValue = if (headerExpanded.value) 0f else 180f
        )

        // Each click inverts the shared flag, which recomposes this function into the other branch
        // and starts the angle animation.
        Button(
            onClick = { headerExpanded.value = !headerExpanded.value },
            modifier = Modifier
                .padding(bottom = LayoutDimensions.verticalPadding)
                .defaultMinSize(minWidth = 60.dp, minHeight = 20.dp)
                .wrapContentWidth(Alignment.End)
                .size(60.dp, 20.dp)
                .constrainAs(expandButtonRef) {
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            colors = ButtonDefaults.textButtonColors(),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
        ) {
            // ExpandButtonContent returns a composable that takes the button's RowScope, and it is
            // called at once with this scope.
            ExpandButtonContent(headerExpanded, angle)(this)
        }
    }

}

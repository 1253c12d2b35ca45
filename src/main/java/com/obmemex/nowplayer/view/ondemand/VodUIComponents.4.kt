package com.obmemex.nowplayer.view.ondemand

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.flowlayout.FlowRow
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.ClickableContainer
import com.obmemex.nowplayer.composeUI.DownloadButton
import com.obmemex.nowplayer.composeUI.kid_gray
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.npxColor
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.composeUI.text_gray
import com.obmemex.nowplayer.composeUI.vod_meta_gray
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels

/**
 * Card for a single VOD episode: poster with play button, action button,
 * episode tag, number and name, event date, synopsis and extra tags,
 * laid out inside a constraint layout.
 */
@Composable
fun EpisodeCard(
    item: DataModels.NPXGetVodProductDetailU3DataModel,
    series: M_VODSeries,
    title: String = "",
    endDate: Long = 0,
    bookmarkProgress: Float = 0f,
    downloadItemState: VODDetail2.DownloadItemState?,
    episodeTag: Int = -1,
    playType: Int = 2,
    onPlayClick: () -> Boolean,
    onTVCastClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onContentClick: () -> Unit,
    expanded: Boolean
) {

    val horizontalPadding = LayoutDimensions.horizontalPadding
    val smallPadding = LayoutDimensions.smallPadding
    val verticalPadding = LayoutDimensions.verticalPadding
    val mediumPadding = LayoutDimensions.mediumPadding

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = npxColor.primary)
            .padding(
                start = horizontalPadding,
                top = 24.dp,
                end = horizontalPadding,
                bottom = verticalPadding
            )
    ) {

        val (poster, info, synopsis, actions, tags) = createRefs()
        val playButtonSize = PlayButtonSize(24.dp, PaddingValues(mediumPadding))

        // These width and height match the DpSize passed to PlayablePoster. Change both together,
        // and also the info column's 72.dp minimum height.
        val posterSize = Modifier
            .defaultMinSize(128.dp, 72.dp)
            .size(width = 128.dp, height = 72.dp)

        val posterUrl =
            OnDemandUtil.getPriorityString(item.landscapeImage2, series.landscapeImage2)
        val logoUrl = series.logoImg1Path
        // The poster is marked as the current asset for the same playType value that shows the
        // download button.
        val isPlaying = playType == 0
        PlayablePoster(
            modifier = posterSize.constrainAs(poster) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            },
            size = DpSize(128.dp, 72.dp),
            cornerRadius = 4.dp,
            posterUrl = posterUrl,
            logoUrl = logoUrl,
            isCurrentAsset = isPlaying,
            contentDescription = item.episodeTitle +
                stringResource(id = R.string.epg_program_play),
            progress = bookmarkProgress,
            playButtonSize = playButtonSize,
            onPlayClick = onPlayClick
        )

        // Every block except the poster clears its semantics. Accessibility services therefore
        // announce only the poster's description, which is the episode title followed directly by
        // the play string, with no separator.
        Row(
            modifier = Modifier
                .clearAndSetSemantics { }
                .wrapContentSize()
                .constrainAs(actions) {
                    top.linkTo(poster.top)
                    end.linkTo(parent.end)
                }
        ) {
            // playType 0 shows the download button, but only when downloadItemState is non-null. 1
            // shows the cast button. Any other value, including the default 2, leaves this row
            // empty.
            when (playType) {
                0 -> {
                    downloadItemState?.let {
                        DownloadButton(
                            24.dp,
                            downloadState = it.downloadState,
                            progress = it.progress,
                            enabled = it.downloadState != DownloadUtil.DownloadStatus.Pending,
                            onClick = onDownloadClick
                        )
                    }
                }

                1 -> {
                    ClickableContainer(
                        Modifier
                            .size(30.dp)
                            .alpha(
                                alpha = when {
                                    // When casting is disabled the icon is only dimmed to half
                                    // opacity. onTVCastClick is still attached either way.
                                    STBRemoteUtil.getSharedInstance().isTVCastingEnabled() -> 1.0f
                                    else -> 0.5f
                                }
                            ),
                        onTVCastClick
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_tv_cast),
                            contentDescription = null
                        )
                    }
                }
            }
        }

        // This column spans from the poster's end to the start of the actions row, and vertically
        // it is pinned to the poster's top and bottom. The 72.dp minimum matches the poster
        // height. With Arrangement.Bottom, short text sits at the poster's bottom edge.
        Column(
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .clearAndSetSemantics { }
                .wrapContentHeight(Alignment.Bottom)
                .defaultMinSize(minHeight = 72.dp)
                .padding(horizontal = mediumPadding, vertical = 0.dp)
                .constrainAs(info) {
                    start.linkTo(poster.end)
                    top.linkTo(poster.top)
                    bottom.linkTo(poster.bottom)
                    end.linkTo(actions.start)
                    width = Dimension.fillToConstraints
                }) {
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The default of -1, or any value other than 0, 1 or 2, shows no tag. "Coming
                // soon" uses a gray background; the other two use the secondary colour.
                when (episodeTag) {
                    0 -> {
                        Text(
                            text = stringResource(id = R.string.new_tag),
                            modifier = Modifier
                                .background(npxColor.secondary, RoundedCornerShape(4.dp))
                                .padding(horizontal = smallPadding, vertical = 0.dp),
                            color = npxColor.primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = npxTypography.caption
                        )
                    }

                    1 -> {
                        Text(
                            text = stringResource(id = R.string.vod2_free),
                            modifier = Modifier
                                .background(npxColor.secondary, RoundedCornerShape(4.dp))
                                .padding(horizontal = smallPadding, vertical = 0.dp),
                            color = npxColor.primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = npxTypography.caption
                        )
                    }

                    2 -> {
                        Text(
                            text = stringResource(id = R.string.vod2_coming_soon),
                            modifier = Modifier
                                .background(text_gray, RoundedCornerShape(4.dp))
                                .padding(horizontal = smallPadding, vertical = 0.dp),
                            color = npxColor.primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = npxTypography.caption
                        )
                    }
                }
            }

            // An episode number of zero or less hides the number line. For example, 5 is shown as
            // "E5".
            if (item.episodeNum > 0) {
                Text(
                    text = "E${item.episodeNum}",
                    color = npxColor.onPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = montserratTypography.subtitle1
                )
            }
            // With no episode name, the brand name is used, plus the version string picked by
            // OnDemandUtil.getPriorityString from the item and the series. For example, brand
            // "Show" with version "Cantonese" gives "Show (Cantonese)". A null or empty version
            // adds nothing.
            val episodeName = if (!TextUtils.isEmpty(item.episodeName))
                item.episodeName
            else StringBuilder(item.brandName)
                .apply {
                    OnDemandUtil.getPriorityString(
                        item.version,
                        series.version
                    )?.let {
                        if (it.isNotEmpty()) {
                            append(" (")
                            append(it)
                            append(")")
                        }
                    }
                }.toString()
            episodeName?.let {
                Text(
                    text = it,
                    color = vod_meta_gray,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = montserratTypography.caption
                )
            }
        }

        // This column always keeps its 8.dp top padding, even when neither the date nor the
        // synopsis is shown. So the tags row below still starts 8.dp under the poster.
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .clearAndSetSemantics { }
                .wrapContentSize()
                .padding(top = 8.dp)
                .constrainAs(synopsis) {
                    start.linkTo(poster.start)
                    top.linkTo(poster.bottom)
                }
        ) {
            // The event date is shown only for items flagged as sports that also have a non-empty
            // eventDate.
            if (NPXUtil.isTrueStr(item.isInSportsCat) &&
                !TextUtils.isEmpty(item.eventDate)
            ) {
                // Only the first ten characters, the "yyyy-MM-dd" part, are parsed. The guard
                // above only rejects an empty string, so an eventDate shorter than ten characters
                // throws StringIndexOutOfBoundsException here.
                val date = DateUtil.dateToString(
                    DateUtil.stringToDate(item.eventDate.substring(0, 10), "yyyy-MM-dd"),
                    stringResource(R.string.vod2_event_date_format)
                )
                Text(
                    text = date,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clearAndSetSemantics { },
                    color = kid_gray,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = npxTypography.caption
                )
            }

            // TextUtils.isEmpty also returns true for null, so the let below runs only for
            // non-empty text.
            if (!TextUtils.isEmpty(item.shortSynopsis)) {
                item.shortSynopsis?.let {
                    // The synopsis is limited to 2 lines. Whether it is expanded comes from the
                    // caller, and taps are passed to onContentClick.
                    ExpandableTextView(
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clearAndSetSemantics { },
                        it,
                        npxTypography.caption,
                        2,
                        kid_gray,
                        expanded,
                        onContentClick
                    )
                }
            }

        }

        // The tags row is placed under the synopsis column, not under the poster, so it moves down
        // when the synopsis expands.
        FlowRow(
            modifier = Modifier
                .clearAndSetSemantics { }
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically)
                .background(color = npxColor.background)
                .padding(horizontal = 0.dp, vertical = 4.dp)
                .constrainAs(tags) {
                    start.linkTo(parent.start)
                    top.linkTo(synopsis.bottom)
                },
            content = {
                EpisodeCardTags(item, endDate)
            }
        )

    }
}

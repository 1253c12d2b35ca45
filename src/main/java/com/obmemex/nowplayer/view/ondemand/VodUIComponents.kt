/*
 * Builds the on-demand detail screen from stateless Compose pieces: pill header buttons,
 * icon-over-caption buttons, a download button with a status caption, poster cards, tag rows and
 * metadata labels. Callers pass in data models, download status, progress fractions and expansion
 * flags, and get user actions back through callbacks. EpisodeCard combines the others in a
 * constraint layout: PlayablePoster for the thumbnail, a DownloadButton or a TV-cast icon chosen
 * by play type, ExpandableTextView for the synopsis and EpisodeCardTags for the subtitle and
 * end-date labels. Many containers clear their children's semantics. ExpandableTextView remembers
 * its overflow flag and VODCard remembers its image request, each keyed on the inputs that change
 * it.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.composeUI.montserratTypography
import com.obmemex.nowplayer.composeUI.npxColor
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.DownloadButton
import com.obmemex.nowplayer.composeUI.highlight_color
import com.obmemex.nowplayer.composeUI.npxTypography
import com.obmemex.nowplayer.helper.util.DownloadUtil.DownloadStatus
import kotlin.math.roundToInt
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Card
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpSize
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.constraintlayout.compose.Dimension
import com.google.accompanist.flowlayout.FlowRow
import com.obmemex.nowplayer.composeUI.ClickableContainer
import com.obmemex.nowplayer.composeUI.kid_gray
import com.obmemex.nowplayer.composeUI.text_gray
import com.obmemex.nowplayer.composeUI.vod_meta_gray
import com.obmemex.nowplayer.helper.util.DateUtil
import com.obmemex.nowplayer.helper.util.DownloadUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import androidx.compose.foundation.layout.width
import androidx.compose.ui.res.colorResource
import com.obmemex.nowplayer.composeUI.vod_meta_light_gray
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.composeUI.ComposeImageUtils
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import com.obmemex.nowplayer.composeUI.dimmed_gray
import com.obmemex.nowplayer.composeUI.vod_label_light_gray
import java.util.Date

/**
 * Pill-shaped header button filled with the secondary colour.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOrangeButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: String,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // Wraps the plain string in an unstyled AnnotatedString and delegates, so both overloads
    // render the same way.
    HeaderOrangeButton(modifier, height, AnnotatedString(text), iconId, onClick)
}

/**
 * Pill-shaped header button filled with the secondary colour.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOrangeButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: AnnotatedString,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // The corner radius is half the height, which gives a pill shape. At the default 40 dp height
    // the radius is 20 dp and the icon is 20 dp. The container uses secondary while the icon and
    // text use primary, so the label contrasts with the fill.
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        colors = ButtonDefaults.buttonColors(
            containerColor = npxColor.secondary,
            contentColor = npxColor.primary
        ),
        shape = RoundedCornerShape(height * 0.5f)
    ) {
        // No icon is drawn when iconId is null. The 6 dp spacer below is still placed, so the text
        // starts 6 dp in whether or not an icon is present.
        iconId?.let {
            Icon(
                modifier = Modifier.size(height * 0.5f),
                painter = painterResource(it),
                tint = npxColor.primary,
                contentDescription = ""
            )
        }
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = text,
            color = npxColor.primary,
            style = montserratTypography.h5
        )
    }
}

/**
 * Pill-shaped transparent header button with an outline.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOutlinedButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: String,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // Same delegation as the filled variant: the string becomes an unstyled AnnotatedString.
    HeaderOutlinedButton(modifier, height, AnnotatedString(text), iconId, onClick)
}

/**
 * Pill-shaped transparent header button with an outline.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HeaderOutlinedButton(
    modifier: Modifier = Modifier,
    height: Dp = 40.dp,
    text: AnnotatedString,
    @DrawableRes iconId: Int? = null,
    onClick: () -> Unit
) {
    // Same geometry as the filled button, with a transparent container and a 1 dp onSurface
    // border. The icon tint and the text colour also use onSurface to match the outline.
    Button(
        onClick = onClick,
        modifier = modifier.height(height),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color.Transparent, contentColor = npxColor.onSurface
        ),
        shape = RoundedCornerShape(height * 0.5f),
        border = BorderStroke(1.dp, npxColor.onSurface)
    ) {
        // A null iconId skips the icon, and the 6 dp spacer still comes before the text.
        iconId?.let {
            Icon(
                modifier = Modifier.size(height * 0.5f),
                painter = painterResource(it),
                tint = npxColor.onSurface,
                contentDescription = ""
            )
        }
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = text,
            color = npxColor.onSurface,
            style = montserratTypography.h5
        )
    }
}

/**
 * Vertical button with an icon over a caption. The whole column, at least 60 by 40 dp, handles the
 * tap. The icon and caption share color, which defaults to onPrimary.
 */
@Composable
fun ButtonWithIconColumn(
    modifier: Modifier = Modifier,
    iconSize: Dp,
    @DrawableRes iconRes: Int,
    contentString: String,
    color: Color = npxColor.onPrimary,
    onClick: () -> Unit,
) {
    // Modifier order matters here: defaultMinSize is applied before padding, so the minimum
    // includes the padding, and clickable comes after padding, so the tap area is the inner
    // region.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .defaultMinSize(minWidth = 60.dp, minHeight = 40.dp)
            .background(Color.Transparent)
            .padding(
                PaddingValues(
                    horizontal = LayoutDimensions.mediumPadding,
                    vertical = 0.dp,
                )
            )
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier.size(iconSize),
            tint = color,
        )
        Spacer(Modifier.height(LayoutDimensions.smallPadding))
        Text(
            text = contentString,
            color = color,
            style = npxTypography.caption,
        )
    }
}
/**
 * Download control with a caption that follows the download status. progress is a 0..1 fraction,
 * shown as a percentage while downloading or paused.
 */
@Composable
fun DownloadButtonWithLabel(
    buttonSize: Dp,
    status: DownloadStatus = DownloadStatus.None,
    progress: Float = 0f,
    onClick: () -> Unit,
) {
    // The column is a second click target around DownloadButton, which receives the same onClick.
    Column(
        modifier = Modifier
            .defaultMinSize(minWidth = 60.dp, minHeight = 40.dp)
            .background(Color.Transparent)
            .padding(
                PaddingValues(
                    horizontal = LayoutDimensions.mediumPadding,
                    vertical = 0.dp,
                )
            )
            .clickable(
                // Not tappable while the download is waiting to start
                enabled = status != DownloadStatus.Pending && status != DownloadStatus.Queued,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DownloadButton(
            iconSize = buttonSize,
            onClick = onClick,
            status = status,
            progress = progress,
            showCircle = true,
        )
        Spacer(Modifier.height(LayoutDimensions.smallPadding))
        // Both values are declared without initialisers. Each branch of the when below assigns
        // both, and the compiler checks that they are definitely assigned before use.
        val statusText: String
        val statusTextColor: Color
        when (status) {
            // Queued and Pending share the waiting label. These are the same two states in which
            // the column's click is turned off.
            DownloadStatus.Queued, DownloadStatus.Pending -> {
                statusText = stringResource(R.string.vod2_download_waiting)
                statusTextColor = highlight_color
            }
            DownloadStatus.Downloading, DownloadStatus.Paused -> {
                // The fraction is shown as a whole percentage: 0.456 becomes 45.6 and rounds to
                // 46%. Paused shows the same number as Downloading.
                statusText = "${(progress * 100).roundToInt()}%"
                statusTextColor = highlight_color
            }
            DownloadStatus.Completed -> {
                statusText = stringResource(R.string.vod2_downloaded)
                statusTextColor = highlight_color
            }
            else -> {
                // Every other status, including the default None, shows the plain download label
                // in onPrimary instead of the highlight colour.
                statusText = stringResource(R.string.vod2_download)
                statusTextColor = npxColor.onPrimary
            }
        }
        Text(
            text = statusText,
            color = statusTextColor,
            style = npxTypography.caption,
        )
    }
}

/**
 * Wrapper of ConstraintLayout, clear overall semantics
 */
@Composable
fun ExpandableContent(
    content: @Composable ConstraintLayoutScope.() -> Unit = {},
) {
    // clearAndSetSemantics with an empty block drops all child semantics, so accessibility
    // services get no content from this block. animateContentSize animates height changes when the
    // content expands or collapses.
    return ConstraintLayout(
        modifier = Modifier
            .clearAndSetSemantics { }
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = npxColor.background)
            .animateContentSize(),
        content = content,
    )
}
/**
 * Poster card with an overlay play button; clicking it calls [onPlayClick].
 */
@Composable
fun PlayablePoster(
    modifier: Modifier,
    size: DpSize,
    cornerRadius: Dp,
    title: String,
    subtitle: String,
    contentScale: ContentScale = ContentScale.Fit,
    enabled: Boolean,
    label: String = "",
    offset: Float = 0f,
    playButtonSize: PlayButtonSize = PlayButtonSize(),
    onPlayClick: () -> Boolean,
) {
    // mergeDescendants makes the card one accessibility node. The click ignores the Boolean that
    // onPlayClick returns and is off when enabled is false.
    val cardModifier = modifier
        .padding(0.dp)
        .semantics(mergeDescendants = true) {}
        .clickable(enabled = enabled) { onPlayClick() }
    // PlayablePosterContent takes its arguments positionally in a fixed order (size, offset,
    // enabled, playButtonSize, title, subtitle, contentScale, label) and returns a composable that
    // is invoked at once. EpisodeCard passes an image URL as title and a logo path as subtitle.
    return Card(
        modifier = cardModifier,
        shape = RoundedCornerShape(cornerRadius),
        backgroundColor = npxColor.primary,
        content = {
            PlayablePosterContent(
                size,
                offset,
                enabled,
                playButtonSize,
                title,
                subtitle,
                contentScale,
                label,
            )()
        }
    )
}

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
    // The poster sits top-left and the actions top-right, with the info column between them. The
    // synopsis goes under the poster and the tags under the synopsis. Top padding is fixed at 24
    // dp while the other sides come from LayoutDimensions.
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
        // Five references from createRefs tie each child to the constraint blocks below. Adding a
        // child needs another reference here.
        val (poster, info, synopsis, actions, tags) = createRefs()
        val playButtonSize = PlayButtonSize(24.dp, PaddingValues(mediumPadding))
        // Fixed 128 by 72 dp poster. Its 72 dp height matches the minimum height of the info
        // column, so the two line up.
        val posterSize = Modifier
            .defaultMinSize(128.dp, 72.dp)
            .size(width = 128.dp, height = 72.dp)
        // The image URL is chosen by getPriorityString from the episode's and the series'
        // landscape images.
        val posterUrl =
            OnDemandUtil.getPriorityString(item.landscapeImage2, series.landscapeImage2)
        val logoUrl = series.logoImg1Path
        // playType 0 enables the poster and shows the download button, and 1 shows the cast icon.
        // Any other value, including the default 2, leaves the poster disabled and the action row
        // empty.
        val isPlaying = playType == 0
        // The label joins the episode title and the play string with no separator between them.
        // offset carries the bookmark progress.
        PlayablePoster(
            modifier = posterSize.constrainAs(poster) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            },
            size = DpSize(128.dp, 72.dp),
            cornerRadius = 4.dp,
            title = posterUrl,
            subtitle = logoUrl,
            enabled = isPlaying,
            label = item.episodeTitle +
                stringResource(id = R.string.epg_program_play),
            offset = bookmarkProgress,
            playButtonSize = playButtonSize,
            onPlayClick = onPlayClick
        )
        // Clearing semantics on this row hides the download and cast buttons inside it from
        // accessibility services.
        Row(
            modifier = Modifier
                .clearAndSetSemantics { }
                .wrapContentSize()
                .constrainAs(actions) {
                    top.linkTo(poster.top)
                    end.linkTo(parent.end)
                }
        ) {
            when (playType) {
                0 -> {
                    // No download button is drawn when downloadItemState is null. Here the button
                    // is disabled only while Pending, so Queued stays enabled.
                    downloadItemState?.let {
                        DownloadButton(
                            24.dp,
                            status = it.downloadState,
                            progress = it.progress,
                            enabled = it.downloadState != DownloadUtil.DownloadStatus.Pending,
                            onClick = onDownloadClick
                        )
                    }
                }
                1 -> {
                    // The cast icon is drawn at half opacity when casting is not enabled.
                    // onTVCastClick is passed in either state.
                    ClickableContainer(
                        Modifier
                            .size(30.dp)
                            .alpha(
                                alpha = when {
                                    STBRemoteUtil.sharedInstance.isTVCastingEnabled -> 1.0f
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
        // The info column is linked to the poster's top and bottom and to the start of actions,
        // and its width fills those bounds. Bottom arrangement and the 72 dp minimum keep the text
        // bottom-aligned beside the poster.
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
                // episodeTag picks at most one badge: 0 new and 1 free, both on the secondary
                // colour, or 2 coming soon on gray. The default -1, or any other value, shows
                // none.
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
            // The episode number is shown as E plus the number, so 12 becomes E12. A value of 0 or
            // below hides it.
            if (item.episodeNum > 0) {
                Text(
                    text = "E${item.episodeNum}",
                    color = npxColor.onPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = montserratTypography.subtitle1
                )
            }
            // When episodeName is empty, the brand name is used with the version in parentheses.
            // Brand Match with version HD gives "Match (HD)", and a null or empty version adds
            // nothing.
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
        // The synopsis column starts under the poster, left-aligned with it, and wraps its own
        // width instead of spanning the card.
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
            // The event date appears only for sports items whose eventDate is non-empty.
            if (NPXUtil.isTrueStr(item.isInSportsCat) &&
                !TextUtils.isEmpty(item.eventDate)
            ) {
                // Only the first ten characters are parsed, as yyyy-MM-dd, so eventDate must hold
                // at least ten characters. The parsed date is then formatted with the localized
                // format string.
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
            // Both the emptiness check and the null-safe let guard shortSynopsis. The text is
            // clamped to two lines, and the caller owns the expanded flag and the click that
            // toggles it.
            if (!TextUtils.isEmpty(item.shortSynopsis)) {
                item.shortSynopsis?.let {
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
        // Tags wrap onto new lines when they do not fit. They sit under the synopsis with 4 dp of
        // vertical padding.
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

/**
 * Row with a fixed title and searchable tag pills. Tapping a pill passes that tag's text to
 * gotoSearch, and an empty tags array shows the title alone.
 */
@Composable
fun SearchableTag(
    title: String,
    tags: Array<String>,
    gotoSearch: (String) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(), Arrangement.Start, Alignment.Top
    ) {
        // The title is kept to one 24 dp line at least 60 dp wide, so the pills start at a
        // consistent position.
        Text(
            title,
            Modifier
                .defaultMinSize(minWidth = 60.dp)
                .height(24.dp)
                .padding(0.dp),
            color = vod_meta_light_gray,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = npxTypography.body2
        )
        Spacer(Modifier.width(LayoutDimensions.mediumPadding))
        // Pills wrap onto new lines, spaced by medium padding across and small padding down.
        FlowRow(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.Top)
                .padding(0.dp),
            mainAxisSpacing = LayoutDimensions.mediumPadding,
            crossAxisSpacing = LayoutDimensions.smallPadding
        ) {
            // Each tag gets one 24 dp pill with fully rounded corners (50 percent) and 16 dp side
            // padding.
            tags.forEach { tag ->
                Button(
                    onClick = { gotoSearch(tag) },
                    modifier = Modifier
                        .padding(0.dp)
                        .height(24.dp)
                        .defaultMinSize(
                            minWidth = 0.dp,
                            minHeight = 24.dp
                        )
                        .weight(1f),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = colorResource(id = R.color.tag_gray_2),
                    ),
                    contentPadding = PaddingValues(
                        16.dp, 0.dp
                    )
                ) {
                    Text(tag)
                }
            }
        }
    }
}

// Trailer poster with the episode title beneath it.
@Composable
fun TrailerCard(
    item: DataModels.NPXGetVodMoreOptionVodModel,
    priority: String?,
    width: Int,
    onPlayClick: () -> Boolean,
) {
    // The poster keeps a 16:9 ratio of the given width.
    val posterHeight = width.toFloat() / 1.7777778f
    // The column height is 58 dp plus the rounded poster height. A width of 320 gives a 180 dp
    // poster and a 238 dp column.
    Column(
        modifier = Modifier
            .clearAndSetSemantics { }
            .fillMaxWidth()
            .height((58 + posterHeight).roundToInt().dp)
            .background(npxColor.primary)
            .padding(LayoutDimensions.horizontalPadding)
    ) {
        // fillMaxWidth and aspectRatio draw the poster at the column width, while the DpSize
        // passed in is derived from width. The enabled state comes from isAppPlayable, and the
        // image comes from getPriorityString with the given priority.
        PlayablePoster(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1.7777778f),
            DpSize(width.toFloat().dp, posterHeight.roundToInt().dp),
            6.dp,
            OnDemandUtil.getPriorityString(item.landscapeImage2, priority),
            "",
            ContentScale.FillHeight,
            OnDemandUtil.isAppPlayable(item),
            playButtonSize = PlayButtonSize(40.dp, PaddingValues(16.dp)),
            onPlayClick = onPlayClick,
        )
        Spacer(modifier = Modifier.height(LayoutDimensions.verticalPadding))
        // Reserves at least 50 dp for the title, which is clamped to two lines and ellipsized.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = 50.dp)
        ) {
            Text(
                item.episodeTitle,
                color = npxColor.onPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = montserratTypography.subtitle1,
            )
        }
    }
}

// VODCard composable: a clickable tile showing a poster image, an optional
// corner badge, a title and an optional subtitle.
@Composable
fun VODCard(
    backgroundColor: Color = Color.Transparent,
    isSub: Boolean = false,
    imageUrl: String,
    libraryLogo: String,
    title: String = "",
    subtitle: String?,
    onClick: () -> Unit
) {
    // The whole tile is one click target with its semantics cleared. The padding is 4 dp across
    // and 8 dp down.
    Box(
        modifier = Modifier
            .clearAndSetSemantics { }
            .wrapContentHeight()
            .background(backgroundColor)
            .padding(
                horizontal = 4.dp,
                vertical = 8.dp
            )
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The poster area has a 0.667 width-to-height ratio, so 150 dp wide gives about 225 dp
            // tall. BoxWithConstraints exposes that size to the image request.
            BoxWithConstraints (
                modifier = Modifier.fillMaxWidth().aspectRatio(0.667F)
            ){
                val density = LocalDensity.current
                // Pixel sizes come from the current density: 150 dp at density 2 is 300 px. These
                // sizes are passed to loadImage.
                val widthPx = with(density) { maxWidth.roundToPx() }
                val heightPx = with(density) { maxHeight.roundToPx() }
                val context = LocalContext.current
                // The request is rebuilt only when the URL, the logo or a pixel size changes, so
                // recompositions reuse it.
                val imageRequest = remember(imageUrl, libraryLogo, widthPx, heightPx) {
                    ComposeImageUtils.loadImage(context, imageUrl,  libraryLogo,  widthPx, heightPx)
                }
                // A null request draws no image, which leaves only the tile background.
                imageRequest?.let {
                    Image(
                        painter = rememberAsyncImagePainter(it),
                        contentDescription = "",
                        modifier = Modifier.size(maxWidth, maxHeight),
                        contentScale = ContentScale.FillBounds
                    )
                }
                // Badge placed near the bottom-right corner of the poster
                if(isSub) {
                    // The 24 dp badge is offset 30 dp in from the right and bottom edges, leaving
                    // a 6 dp margin. In a 150 dp wide box it sits at x 120 dp.
                    Image(painter = painterResource(id = R.drawable.ic_land_sub), contentDescription = "", modifier = Modifier.size(24.dp).offset(x = maxWidth - 30.dp, y = maxHeight - 30.dp))
                }
            }
            Spacer(modifier = Modifier.height(LayoutDimensions.smallPadding))
            val minHeight = 60.dp
            // Reserves at least 60 dp of height for the title and subtitle under the poster.
            Column(
                modifier = Modifier.defaultMinSize(minHeight = minHeight),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = npxTypography.h1,
                    color = npxColor.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 2,
                )
                Spacer(modifier = Modifier.height(LayoutDimensions.smallPadding))
                // A null subtitle draws no line, while an empty string still places an empty Text.
                subtitle?.let {
                    Text(
                        text = it,
                        style = npxTypography.caption,
                        color = text_gray,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Text clamped to [maxLines]. Only text that overflows becomes tappable ([onContentClick]); the
 * caller's [expanded] flag shows it whole.
 */
@Composable
fun ExpandableTextView(
    modifier: Modifier,
    text: String,
    style: TextStyle,
    maxLines: Int,
    color: Color,
    expanded: Boolean,
    onContentClick: () -> Unit
) {
    // BoxWithConstraints supplies the available width that the text is measured against.
    BoxWithConstraints(modifier = modifier) {
        val textMeasurer = rememberTextMeasurer()
        // Measured at the clamped line count, so the flag stays set while the text is expanded.
        val isEllipsized = remember(text, style, maxLines, constraints.maxWidth) {
            mutableStateOf(
                textMeasurer.measure(
                    text = text,
                    style = style,
                    maxLines = maxLines,
                    constraints = Constraints(maxWidth = constraints.maxWidth)
                ).hasVisualOverflow
            )
        }
        // TextContentPlaceable returns a composable that is invoked at once. It receives the click
        // handler, the overflow state, the expanded flag, the text and the line limit.
        TextContentPlaceable(onContentClick, Modifier, isEllipsized, expanded, text, maxLines)()
    }
}

/**
 * Tags under an episode card: its subtitle languages and, when [endDate] is set (above 0), the
 * date the episode leaves the service.
 */
@Composable
fun EpisodeCardTags(item: DataModels.NPXGetVodProductDetailU3DataModel, endDate: Long) {
    // The short subtitle languages are joined with commas, so EN and ZH give "EN, ZH". A null or
    // empty value shows no subtitle tag.
    val subtitleLanguage = item.subtitleLanguageShort
    if (!subtitleLanguage.isNullOrEmpty()) {
        LabelWithIconRow(
            iconSize = 24.dp,
            iconRes = R.drawable.ic_meta_subtitle,
            text = subtitleLanguage.joinToString(", "),
        )
    }
    // endDate is read as milliseconds since the epoch by Date. The label is the localized ends
    // string, a space, and the date formatted with the date format resource.
    if (endDate > 0) {
        Label(
            freeText = stringResource(R.string.ends) + " " + DateUtil.dateToString(Date(endDate), stringResource(R.string.date_format)),
            iconSize = 24.dp,
        )
    }
}

/**
 * [content] with the bookmark progress bar under it; a [progress] of 0 or less draws no bar.
 */
@Composable
fun ButtonWithProgress(
    modifier: Modifier,
    progress: Float,
    content: @Composable () -> Unit
) {
    // The bar is drawn below the content, full width and 4 dp tall.
    Column(modifier = modifier) {
        content()
        if (progress > 0f) {
            // A zero gap and an empty stop indicator draw the track as one plain strip behind the
            // bar. Progress is read through a lambda.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp),
                color = npxColor.onPrimary,
                trackColor = dimmed_gray,
                gapSize = 0.dp,
                drawStopIndicator = { },
            )
        }
    }
}

/**
 * One line of metadata text as tall as an icon of [iconSize].
 */
@Composable
fun Label(freeText: String, iconSize: Dp, modifier: Modifier = Modifier) {
    // heightIn with vertical centring keeps the text centred within at least the icon's height, so
    // labels with and without icons line up.
    Text(
        text = freeText,
        modifier = modifier
            .heightIn(min = iconSize)
            .wrapContentHeight(Alignment.CenterVertically),
        color = vod_label_light_gray,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = npxTypography.body2
    )
}

/**
 * Icon followed by a [Label]; an empty [text] shows the icon alone.
 */
@Composable
fun LabelWithIconRow(iconSize: Dp, @DrawableRes iconRes: Int, text: String, modifier: Modifier = Modifier) {
    // The icon and label are spaced by small padding and centred vertically, and both use the
    // light label gray.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LayoutDimensions.smallPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier.size(iconSize),
            tint = vod_label_light_gray
        )
        if (text.isNotEmpty()) {
            Label(freeText = text, iconSize = iconSize)
        }
    }
}

/**
 * One line of the metadata under the synopsis (duration, end date, languages, version).
 */
@Composable
fun UpperMetadataLine(label: String, style: TextStyle = npxTypography.body2) {
    // One ellipsized line in the light gray meta colour, with body2 as the default style.
    Text(
        text = label,
        color = vod_meta_light_gray,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = style
    )
}


package com.obmemex.nowplayer.view.ondemand

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.obmemex.nowplayer.composeUI.npxColor

/**
 * Wrapper of ConstraintLayout, clear overall semantics
 */
@Composable
fun ExpandableContent(
    content: @Composable ConstraintLayoutScope.() -> Unit = {},
) {
    // clearAndSetSemantics drops every child's semantics, so accessibility services skip this
    // whole block. animateContentSize animates height changes as content expands or collapses.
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
    // Merging descendants makes the poster, its play button and texts one accessibility node that
    // carries the click. The Boolean returned by onPlayClick is ignored here. With enabled false
    // the card takes no clicks.
    val modifier3 = modifier
        .padding(0.dp)
        .semantics(mergeDescendants = true) {}
        .clickable(enabled = enabled) { onPlayClick() }
    // The primary colour shows wherever the poster does not cover the rounded card.
    return Card(
        modifier = modifier3,
        shape = RoundedCornerShape(cornerRadius),
        backgroundColor = npxColor.primary,
        content = {
            PlayablePosterContent(
                size = size,
                offset = offset,
                enabled = enabled,
                playButtonSize = playButtonSize,
                title = title,
                subtitle = subtitle,
                contentScale = contentScale,
                label = label,
            )
        }
    )
}

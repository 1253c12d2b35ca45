/*
 * Draws an on-demand poster tile as a constraint layout: a gradient background at least minSize,
 * the image centred over the whole parent, a thin progress bar along the bottom when progress is
 * positive, and a centred play icon when the tile is clickable. The class holds every input as a
 * field and draws through invoke, so callers build an instance and call it like a composable.
 * PlayablePosterImage converts its box's constraints to pixels and hands them, with both URLs, to
 * ComposeImageUtils.loadImage. Children are placed in declaration order, so the bar and play icon
 * paint above the image.
 */
package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.CircleShape
import androidx.constraintlayout.compose.ConstraintLayout
import com.obmemex.nowplayer.composeUI.dimmed_gray
import com.obmemex.nowplayer.composeUI.npxColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import coil.compose.rememberAsyncImagePainter
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.ComposeImageUtils

/** Content slot for PlayablePoster: poster image, optional bookmark bar and optional play button. */
internal class PlayablePosterContent(
    private val minSize: DpSize,
    private val bookmarkProgress: Float,
    private val clickable: Boolean,
    private val playBtnSize: PlayButtonSize,
    private val imageUrl: String,
    private val fallbackUrl: String,
    private val contentScale: ContentScale,
    private val clickLabel: String,
) {
    @Composable
    operator fun invoke() {
        // fillMaxSize wins whenever the parent is bounded; defaultMinSize only takes effect when
        // the incoming minimum is zero, e.g. inside a scrolling row, where the tile then falls
        // back to minSize.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .defaultMinSize(minWidth = minSize.width, minHeight = minSize.height)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFF474747),
                            Color(0xFF3D3D3D),
                        )
                    )
                )
        ) {
            // Both references are created even when the bar is skipped; an unbound reference
            // constrains nothing.
            val (imageRef, bookmarkRef) = createRefs()

            BoxWithConstraints(
                modifier = Modifier
                    .padding(0.dp)
                    .constrainAs(imageRef) {
                        // Linking all four edges centres the box, and with its default
                        // wrap-content size it is measured against the parent's bounds, which is
                        // what maxWidth and maxHeight later report to the image.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
            ) {
                PlayablePosterImage(
                    imageUrl = imageUrl,
                    fallbackUrl = fallbackUrl,
                    contentScale = contentScale,
                )
            }

            // Only strictly positive progress shows the bar; for example 0.35 fills about a third
            // of the width, while 0 or a negative value hides it entirely.
            if (bookmarkProgress > 0f) {
                // clearAndSetSemantics with an empty block removes the bar from the accessibility
                // tree, while the zero gap and empty stop indicator give one continuous track with
                // no end dot.
                LinearProgressIndicator(
                    progress = { bookmarkProgress },
                    modifier = Modifier
                        .clearAndSetSemantics { }
                        .fillMaxWidth()
                        .height(4.dp)
                        .clip(CircleShape)
                        .constrainAs(bookmarkRef) {
                            // With fillMaxWidth plus start and end links the bar spans the full
                            // width, and the bottom link pins it to the tile's lower edge over the
                            // image.
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        },
                    trackColor = dimmed_gray,
                    color = npxColor.onPrimary,
                    gapSize = 0.dp,
                    drawStopIndicator = { },
                )
            }

            // No constrainAs is given, so the box starts at the top-start corner; fillMaxSize
            // makes it cover the tile so Center alignment lands the icon in the middle, inset by
            // the button size's padding.
            if (clickable) {
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(playBtnSize.paddingValues),
                    contentAlignment = Alignment.Center,
                ) {
                    PlayButtonOverlay(playBtnSize, clickLabel)
                }
            }
        }
    }
}

/**
 * Poster image filling the box it is drawn in; [fallbackUrl] is loaded when [imageUrl] is empty
 * or fails.
 */
@Composable
internal fun BoxWithConstraintsScope.PlayablePosterImage(
    imageUrl: String,
    fallbackUrl: String,
    contentScale: ContentScale,
) {
    // Dp bounds become whole pixels at the current density, e.g. 120.dp at density 2.75 gives 330
    // px.
    val widthPx = with(LocalDensity.current) { maxWidth.roundToPx() }
    val heightPx = with(LocalDensity.current) { maxHeight.roundToPx() }
    Image(
        painter = rememberAsyncImagePainter(
            ComposeImageUtils.loadImage(LocalContext.current, imageUrl, fallbackUrl, widthPx, heightPx)
        ),
        contentDescription = "",
        modifier = Modifier.fillMaxSize(),
        contentScale = contentScale,
    )
}

/**
 * Play icon centred on the poster; [clickLabel] is what accessibility services announce.
 */
@Composable
internal fun PlayButtonOverlay(playBtnSize: PlayButtonSize, clickLabel: String) {
    // The image itself passes a null description, and the semantics block instead announces
    // clickLabel with a Button role, though this node carries no click action of its own.
    Image(
        painter = painterResource(R.drawable.ic_play_2),
        contentDescription = null,
        modifier = Modifier
            .size(playBtnSize.size)
            .semantics {
                contentDescription = clickLabel
                role = Role.Button
            },
    )
}

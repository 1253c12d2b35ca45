/*
 * Composes the poster's constraint-layout children: the image pinned to the parent's top, an
 * optional bookmark bar along the image's bottom edge, and an optional centered play button. Each
 * composition writes the content tracker that the measure policy reads and resets the scope's
 * references before emitting children. It then schedules a side effect that either sets the shared
 * start and end flags or signals the channel.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.obmemex.nowplayer.view.ondemand

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.obmemex.nowplayer.composeUI.dimmed_gray
import com.obmemex.nowplayer.composeUI.npxColor

import kotlinx.coroutines.channels.Channel

/**
 * Constraint-layout content of [PlayablePoster]: the poster image, a bookmark progress bar when
 * [bookmarkProgress] is positive, and a play button when [clickable] is set.
 */
class PlayablePosterConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<Boolean>,
    private val end: MutableState<Boolean>,
    private val bookmarkProgress: Float,
    private val clickable: Boolean,
    private val playBtnSize: PlayButtonSize,
    private val imageUrl: String,
    private val fallbackUrl: String,
    private val contentScale: ContentScale,
    private val clickLabel: String,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // notify the measure policy that the content was recomposed
        contentTracker.value = Unit
        // Only a composition that finds the source still Unknown marks it as Content; a value that
        // is already set is left alone.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting the scope's reference bookkeeping lets each recomposition create its
        // references from scratch rather than add to those of the previous pass.
        scope.reset()
        // Only the image and the progress bar get references; the play button is never constrained
        // through the scope.
        val (image, progressBar) = scope.createRefs()

        BoxWithConstraints(
            modifier = with(scope) {
                Modifier
                    .padding(0.dp)
                    .constrainAs(image) {
                        top.linkTo(parent.top)
                    }
            },
        ) {

            PlayablePosterImage(
                imageUrl = imageUrl,
                fallbackUrl = fallbackUrl,
                contentScale = contentScale,
            )
        }

        // Zero or negative progress hides the bar entirely; a value of 0.35 draws the bar about a
        // third filled across the full width.
        if (bookmarkProgress > 0f) {
            LinearProgressIndicator(
                progress = { bookmarkProgress },
                modifier = with(scope) {
                    // The empty semantics block strips the bar's semantics, so accessibility
                    // services skip it.
                    Modifier
                        .clearAndSetSemantics {
                        }
                        .fillMaxWidth()
                        .height(4.dp)
                        .clip(CircleShape)
                        .constrainAs(progressBar) {
                            bottom.linkTo(image.bottom)
                            // Inside this block start resolves to the constrain scope's anchor,
                            // which shadows the class's start flag.
                            start.linkTo(parent.start)
                        }
                },
                color = npxColor.onPrimary,
                trackColor = dimmed_gray,
                gapSize = 0.dp,
                drawStopIndicator = {
                },
            )
        }

        if (clickable) {
            // The overlay fills the whole layout, inset by the size-specific padding, and centers
            // the play button over the poster.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(playBtnSize.paddingValues),
                contentAlignment = Alignment.Center,
            ) {
                PlayButtonOverlay(
                    playBtnSize = playBtnSize,
                    clickLabel = clickLabel,
                )
            }
        }
        // runs only after the current content composition is applied
        val syncEffect = remember<() -> Unit>(scope, channel) {
            {
                // While either flag is false, the effect only sets both to true; once both are
                // true, every later run sends on the channel instead. trySend never suspends and
                // its result is ignored, so a send the channel cannot accept is dropped.
                if (start.value && end.value) {
                    channel.trySend(Unit)
                } else {
                    start.value = true
                    end.value = true
                }
            }
        }
        // SideEffect runs the remembered lambda after every composition of this content that is
        // successfully applied.
        SideEffect(syncEffect)
    }
}
